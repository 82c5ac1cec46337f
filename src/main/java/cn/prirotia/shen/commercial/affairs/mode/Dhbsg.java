/*
 * Holds the data for one exchange-purchase page: a service phone number, one banner, a quick-send
 * string and a list of category tabs.
 */
package cn.prirotia.shen.commercial.affairs.mode;

import java.util.ArrayList;

/**
 * 兑换百枢购
 */

public class Dhbsg {
    public String customservicephone;
    //热销购banner配图
    public Banners banners;
    public String banner_quicksend;
    public ArrayList<DhbsgTab> dhbsgTabs;
}
