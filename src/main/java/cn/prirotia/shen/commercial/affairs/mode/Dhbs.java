/*
 * Holds the data for one exchange page: a service phone number, banners, a single ad entry,
 * several shop and goods lists, two "more" URLs and a time string. Every field starts null and is
 * assigned directly.
 */
package cn.prirotia.shen.commercial.affairs.mode;

import java.util.ArrayList;

/**
 * 兑换百枢
 */

public class Dhbs {
    public String customservicephone;

    public ArrayList<Banners> banners;
    /**
     * A single ShopList, unlike shopLists and yhqList, which hold several.
     */
    public ShopList ads;
    public ArrayList<ShopList> shopLists;
    public ArrayList<FlashSale> flashSales;

    public String sgqq_moreurl;
    public String qqrm_moreurl;

    public ArrayList<ShopList> yhqList;
    public ArrayList<Hqjx> hqjxs;
    public ArrayList<FlashSale> adgoods;
    public ArrayList<Qqrm> qqrms;
    public String sgqq_time;


}
