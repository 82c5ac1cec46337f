/*
 * Groups banners, DhbsgTab tabs, four boards of one shared Board type, and two ShopList lists.
 */
package cn.prirotia.shen.commercial.affairs.mode;

import java.util.ArrayList;

public class LPPZ {
    public ArrayList<Banners> banner;
    public ArrayList<DhbsgTab> dhbsgTabs;
    public Board board1;
    public Board board2;
    public Board board3;
    public Board board4;
    public ArrayList<ShopList> yhqList;
    public ArrayList<ShopList> shopLists;
}
