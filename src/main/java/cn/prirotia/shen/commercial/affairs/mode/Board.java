/*
 * Holds a board entry with URL, logo, name, status and a list of flash sales; all start null.
 */
package cn.prirotia.shen.commercial.affairs.mode;

import java.util.ArrayList;

public class Board {
    public String url;
    public String logo;

    public Board() {
    }
    public String name;
    public String status;
    public ArrayList<FlashSale> flashSales;
}
