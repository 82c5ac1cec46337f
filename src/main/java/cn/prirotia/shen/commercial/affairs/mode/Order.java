/*
 * Order record of ids, shop, money, goods count, time, status, price, type, name, count and
 * comment status, all as public Strings. Money values are text, so sums need parsing. Values such
 * as status must be compared with equals, not ==, which tests reference identity.
 */
package cn.prirotia.shen.commercial.affairs.mode;

public class Order {
    public String orderid;//订单id
    public String totlemoney;//总价钱
    public String shopname;//店铺名称
    public String ordergoodsid;//商品id
    public String shopid;//店铺id
    public String ordermoney;//订单总钱数
    public String commodityid;//商品id
    public String logo;//商品或店铺logo
    public String goodsnum;//商品数量
    public String submittime;//提交订单的时间
    public String status;//订单状态
    public String price;//这个钱是单个商品的价钱
    public String type;//这个是区分什么类型的钱
    public String commodityname;//商品名称
    public String count;//订单数

    /**
     * 已评论为1，未评论为0
     */
    public String goodsappraisestatus;

    /**
     * Leaves every field null.
     */
    public Order() {
        super();
    }

    /**
     * Parameters follow field declaration order. With sixteen String parameters the compiler
     * cannot catch two swapped arguments, so match each position against the declaration list.
     */
    public Order(String orderid, String totlemoney, String shopname,
                 String ordergoodsid, String shopid, String ordermoney, String commodityid, String logo, String goodsnum, String submittime, String status,
                 String price, String type, String commodityname, String count, String goodsappraisestatus) {
        super();
        this.orderid = orderid;
        this.totlemoney = totlemoney;
        this.shopname = shopname;
        this.ordergoodsid = ordergoodsid;
        this.shopid = shopid;
        this.ordermoney = ordermoney;
        this.commodityid = commodityid;
        this.logo = logo;
        this.goodsnum = goodsnum;
        this.submittime = submittime;
        this.status = status;
        this.price = price;
        this.type = type;
        this.commodityname = commodityname;
        this.count = count;
        this.goodsappraisestatus = goodsappraisestatus;

    }
}
