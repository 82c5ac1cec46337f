/*
 * Holds one topic: texts, images, end time, icon, and comment and praise counts, all as strings.
 */
package cn.prirotia.shen.commercial.affairs.mode;

public class Topic {
    public String id;
    public String title;
    public String commentcounts;
    public String praisecounts;
    public String summary;
    public String content;
    public String imglist;
    public String backgroundimg;
    public String endtime;
    public String icon;
}
