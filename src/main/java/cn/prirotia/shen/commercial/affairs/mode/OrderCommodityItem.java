/*
 * Line item holding a name, image url, purchase count, unit price, total count, type and id.
 */
package cn.prirotia.shen.commercial.affairs.mode;

public class OrderCommodityItem {
    public String name;//商品名称
    public String imageUrl;//商品图片网址
    public String totlenum;//购买数目
    public String price;//这个钱是单个商品的价钱
    public String count;//宝贝总数
    public String type;//这个是区分什么类型的钱
    public String id;// 商品id

    public OrderCommodityItem() {
        super();
    }

    /**
     * Parameter order differs from field order: id comes first and name last, so check positions
     * when calling.
     */
    public OrderCommodityItem(String id, String imageUrl, String price, String totlenum, String count, String type, String name) {
        super();
        this.id = id;
        this.imageUrl = imageUrl;
        this.price = price;
        this.totlenum = totlenum;
        this.count = count;
        this.type = type;
        this.name = name;
    }

}
