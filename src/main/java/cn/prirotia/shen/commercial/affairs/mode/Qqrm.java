/*
 * Product record holding id, old and current prices, shop id, logo, name and goods id.
 */
package cn.prirotia.shen.commercial.affairs.mode;

public class Qqrm {
    public String id;
    public String old_price;
    public String nowprice;
    public String shopid;
    public String goodslogo;
    public String goodsname;
    public String goodsid;
}
