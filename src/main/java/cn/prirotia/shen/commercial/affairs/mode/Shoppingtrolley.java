/*
 * One flat cart line: the cart record id, owner, goods id, shop id and name, goods name, spec,
 * price, count, image, add time and stock, each held as a string behind accessors. Unlike the
 * grouped cart, it keeps the shop fields on every item line.
 */
package cn.prirotia.shen.commercial.affairs.mode;

/**
 * 购物车里的一件商品(ShopCartList返回的一行)
 */
public class Shoppingtrolley {
    private String id;              /*购物车记录id*/
    private String userid;
    private String commodityid;     /*商品id(goodsid)*/
    private String shopid;
    private String shopname;
    private String commodityname;
    private String commoditytype;   /*商品规格,列表里没有时为null*/
    private String price;
    /**
     * Count and price are strings, so any totals a caller works out must parse them first and
     * handle text that is not a number.
     */
    private String count;           /*数量(quantity)*/
    private String commodityimgurl; /*商品图片(logo)*/
    private String addtime;         /*加入时间(buytime)*/
    private String inventory;       /*库存*/

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Write-only here, since no getter reads userid back.
     */
    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getCommodityid() {
        return commodityid;
    }

    public void setCommodityid(String commodityid) {
        this.commodityid = commodityid;
    }

    public String getShopid() {
        return shopid;
    }

    public void setShopid(String shopid) {
        this.shopid = shopid;
    }

    public String getShopname() {
        return shopname;
    }

    public void setShopname(String shopname) {
        this.shopname = shopname;
    }

    public String getCommodityname() {
        return commodityname;
    }

    public void setCommodityname(String commodityname) {
        this.commodityname = commodityname;
    }

    /**
     * There is no matching setter, so callers that fill this object through its setters leave it
     * null.
     */
    public String getCommoditytype() {
        return commoditytype;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getCommodityimgurl() {
        return commodityimgurl;
    }

    public void setCommodityimgurl(String commodityimgurl) {
        this.commodityimgurl = commodityimgurl;
    }

    /**
     * Like userid, the add time can be set but is never read back through this class.
     */
    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public String getInventory() {
        return inventory;
    }

    /**
     * Stock is stored as given; nothing here checks it against count.
     */
    public void setInventory(String inventory) {
        this.inventory = inventory;
    }
}
