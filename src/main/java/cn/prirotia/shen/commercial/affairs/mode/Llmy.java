/*
 * Groups ShopList lists, FlashSale lists, banners and DhbsgTab tabs. Every field is an ArrayList
 * that stays null until assigned.
 */
package cn.prirotia.shen.commercial.affairs.mode;

import java.util.ArrayList;

public class Llmy {
    public ArrayList<ShopList> activeList;
    public ArrayList<ShopList> yhqList;
    public ArrayList<ShopList> singleActive;
    public ArrayList<ShopList> shopLists;
    public ArrayList<FlashSale> flashSales;
    public ArrayList<FlashSale> specialGoods;
    public ArrayList<Banners> banner;
    public ArrayList<DhbsgTab> dhbsgTabs;
}
