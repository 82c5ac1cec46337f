/*
 * Holds one page of a keyword search over goods: the searched key, paging counters and a list of
 * goods rows, each row keeping prices and counts as strings.
 */
package cn.prirotia.shen.commercial.affairs.mode;

public class Search {
    public class Goodslist{
        public String id;
        public String salescount;
        public java.lang.String now_price;
        public java.lang.String post_money_price;
        public java.lang.String purchasedshop;
        public java.lang.String goodsname;
        public java.lang.String sourcearea;
        public java.lang.String goodslogo;
        public java.lang.String goodstype;

    }
   public int nowpage;
    public java.lang.String key;
    public int nowpagecount;
    public int pagecount;
    public java.util.ArrayList<Goodslist> goodlists;
}
