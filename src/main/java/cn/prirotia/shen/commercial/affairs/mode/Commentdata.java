/*
 * Holds one goods comment with its author details, submit time, id and a list of replies; all
 * fields start null.
 */
package cn.prirotia.shen.commercial.affairs.mode;

import java.util.ArrayList;

public class Commentdata {
    public String goodsid;
    public String commentimg;

    public String content;
    public String userlogo;
    public String nickname;
    public String userlevel;
    public String submittime;
    public String commentid;
    public ArrayList<Replylist> replylists;
}
