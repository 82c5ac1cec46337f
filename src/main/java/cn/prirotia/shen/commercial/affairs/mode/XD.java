/*
 * Groups lists for one page: three FlashSale lists, DhbsgTab tabs, banners and shop entries.
 */
package cn.prirotia.shen.commercial.affairs.mode;

import java.util.ArrayList;

public class XD {
    public ArrayList<FlashSale>  xptj;
    public ArrayList<FlashSale>  mrth;
    public ArrayList<FlashSale>  zdhh;
    public ArrayList<DhbsgTab>  dhbsgTabs;
    public ArrayList<Banners> banner;
    public ArrayList<ShopList> shopLists;
}
