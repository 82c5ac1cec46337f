/*
 * Holds the text, images, ids and link describing one project share, all as plain strings.
 */
package cn.prirotia.shen.commercial.affairs.mode;

public class SevenDayPlanShare {

    public String title;
    public String imgUrl;
    public String adimg;
    public String desc;
    public String adarea;
    public String projectid;
    public String goodsid;
    public String gid;
    public String status;
    public String link;
}
