/*
 * Groups lists for one page: shop entries, banners, three FlashSale lists, DhbsgTab tabs, and
 * yhqList, which reuses ShopList.
 */
package cn.prirotia.shen.commercial.affairs.mode;

import java.util.ArrayList;

public class Yfy {
    public ArrayList<ShopList> shopLists;
    public ArrayList<Banners> banner;
    public ArrayList<FlashSale> bkrx;
    public ArrayList<FlashSale> xsms;
    public ArrayList<FlashSale> xsmssingle;
    public ArrayList<DhbsgTab> dhbsgTabs;
    public ArrayList<ShopList> yhqList;
}
