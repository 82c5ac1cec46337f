/*
 * Product record holding id, name, shop id, old and current prices, logo and stock.
 */
package cn.prirotia.shen.commercial.affairs.mode;

public class Hqjx {
    public String id;
    public String goodsname;
    public String shopid;
    public String old_price;
    public String goodslogo;
    public String inventory;
    public String now_price;
}
