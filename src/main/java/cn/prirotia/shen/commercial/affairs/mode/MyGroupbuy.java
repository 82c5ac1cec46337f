/*
 * Group-buy order record holding a payment url and flag, shop, goods, prices, counts, status text
 * and code, order id and gid, all as Strings. Any numeric use needs parsing.
 */
package cn.prirotia.shen.commercial.affairs.mode;

public class MyGroupbuy {
    public String payurl;
    public String shopname;
    public String goodsdisicount;
    public String introduction;
    public String gopayflag;
    public String largelogo;
    public String id;
    public String goodsname;
    public String peoplenum;
    public String groupbuy_num;
    public String save_price;
    public String now_price;
    public String groupbuy_price;
    public String groupbuystatus;
    public String orderid;
    public String goodslogo;
    public String gid;
    public String groupbuystatuscode;
}
