/*
 * Flat record of one product, with prices, discount, stock, sales count, names, images, category
 * and channel all stored as public Strings with no logic.
 */
package cn.prirotia.shen.commercial.affairs.mode;

public class FlashSale {
    public String is_half;
    public String is_self;
    public String shopid;
    public String goodsid;
    public String imgtype;
    public String inventory;
    public String specialid;
    public String countryimg;
    public String channelname;
    /**
     * Prices are text, so comparison or arithmetic needs parsing first.
     */
    public String oldprice;
    public String nowprice;
    public String goodsdiscount;
    public String goodslogo;
    public String realgoodslogo;
    public String parentcategory;
    public String parentcategoryname;
    public String goodsname;
    public String countryarea;
    public String des;
    public String icon;
    public String shopuserid;
    public String describe;
    public String salescount;
}
