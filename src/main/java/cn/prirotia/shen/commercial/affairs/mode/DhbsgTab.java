/*
 * Holds one category tab: its name, its id and the entries listed under it.
 */
package cn.prirotia.shen.commercial.affairs.mode;

import java.util.ArrayList;

public class DhbsgTab {
    public String catename;
    public String cateid;
    public ArrayList<Hqjx> Hqjxs;
}
