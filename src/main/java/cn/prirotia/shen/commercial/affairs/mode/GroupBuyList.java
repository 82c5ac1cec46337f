/*
 * Group-buy entry with nickname, logo, needed count, id and a numeric end time.
 */
package cn.prirotia.shen.commercial.affairs.mode;

public class GroupBuyList {
    public String nickname;
    public String logo;
    public long endtime;
    public String neednum;
    public String gid;
}
