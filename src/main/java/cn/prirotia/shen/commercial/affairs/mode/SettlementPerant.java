/*
 * Groups a settlement by shop: shop name and id, order id and the shop's totlemoney, set at once
 * through the constructor or field by field.
 */
package cn.prirotia.shen.commercial.affairs.mode;

public class SettlementPerant {
    public String shopname;
    public String totlemoney;
    public String shopid;
    public String orderid;


    public SettlementPerant(String shopname, String totlemoney, String shopid, String orderid) {
        this.shopname = shopname;
        this.totlemoney = totlemoney;
        this.shopid = shopid;
        this.orderid = orderid;
    }

    public SettlementPerant() {
    }
}
