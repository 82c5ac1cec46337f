/*
 * Carries one item line of a settlement: product image, name and id, unit price, count, type,
 * owning shop, totlemoney and inventory, all as text.
 */
package cn.prirotia.shen.commercial.affairs.mode;

public class Settlement {
    public String imageUrl;
    public String commodityname;
    public String commodityid;
    public String price;
    public String count;
    public String type;
    public String shopname;
    public String shopid;
    public String totlemoney;
    public String inventory;


    /**
     * Assigns each argument to the field of the same name, in order. Nothing is parsed or checked,
     * so a null or non-numeric price or count is stored unchanged.
     */
    public Settlement(String imageUrl, String commodityname, String commodityid, String price, String count, String type, String shopname, String shopid, String totlemoney, String inventory) {
        this.imageUrl = imageUrl;
        this.commodityname = commodityname;
        this.commodityid = commodityid;
        this.price = price;
        this.count = count;
        this.type = type;
        this.shopname = shopname;
        this.shopid = shopid;
        this.totlemoney = totlemoney;
        this.inventory = inventory;
    }

    public Settlement() {
    }
}
