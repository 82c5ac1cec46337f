/*
 * Holds one album or share entry, together with the reply and comment data shown with it, as a
 * Serializable record of public fields. Every field is a String except the int size. The four
 * constructors each fill a different subset of fields. Any field a constructor skips stays null,
 * or 0 for size, so code reading an Album must know which constructor built it.
 */
package cn.prirotia.shen.commercial.affairs.mode;

import java.io.Serializable;

/**
 * 保存相册
 */

public class Album implements Serializable {
    public String commenttype;
    public String id;
    public String uid;
    public String type;
    public String time;
    public String img;
    public String icon;
    public String title;
    public String name;
    public String description;
    public String shareid;
    public String commentId;
    public String sharecontent;
    public String contentname;
    public String contentuserid;
    public String replyusername;
    public String replytype;
    public String replyuserid;
    /**
     * size is the only primitive field; the reply-only and no-arg constructors leave it at 0.
     */
    public int size;
    public String context;
    public String lable;
    public String month;
    public String day;
    public String commentcount;
    public String commenttime;
    public String commenticon;
    public String shareimg;

    /**
     * Fills the share-oriented fields, including shareimg, which comes right after img in the
     * parameter list. month, day, commentcount, commenttime and commenticon stay null. Callers
     * passing 21 positional strings must follow this exact order, because neighbouring strings
     * swap silently.
     */
    public Album(String id, String uid, String type, String time, String img, String shareimg, String icon, String title, String name, String description, String shareid, String commentId, String sharecontent, String contentname, String contentuserid, String replyusername, String replytype, String replyuserid, int size, String context, String lable) {
        this.id = id;
        this.uid = uid;
        this.type = type;
        this.time = time;
        this.img = img;
        this.shareimg=shareimg;
        this.icon = icon;
        this.title = title;
        this.name = name;
        this.description = description;
        this.shareid = shareid;
        this.commentId = commentId;
        this.sharecontent = sharecontent;
        this.contentname = contentname;
        this.contentuserid = contentuserid;
        this.replyusername = replyusername;
        this.replytype = replytype;
        this.replyuserid = replyuserid;
        this.size = size;
        this.context = context;
        this.lable = lable;
    }

    /**
     * Fills month, day and the three comment fields but leaves shareimg null. Here commentcount,
     * commenttime and commenticon come just before size, while in the other full constructor size
     * follows replyuserid directly.
     */
    public Album(String id, String uid, String type, String time, String month, String day, String img, String icon, String title, String name, String description,String shareid, String commentId, String sharecontent, String contentname, String contentuserid, String replyusername, String replytype, String replyuserid, String commentcount, String commenttime, String commenticon, int size, String context, String lable) {
        this.id = id;
        this.uid = uid;
        this.type = type;
        this.time = time;
        this.month = month;
        this.day = day;
        this.img = img;
        this.icon = icon;
        this.title = title;
        this.name = name;
        this.description = description;
        this.shareid=shareid;
        this.commentId = commentId;
        this.sharecontent = sharecontent;
        this.contentname = contentname;
        this.contentuserid = contentuserid;
        this.replyusername = replyusername;
        this.replytype = replytype;
        this.replyuserid = replyuserid;
        this.commentcount = commentcount;
        this.commenttime = commenttime;
        this.commenticon = commenticon;
        this.size = size;
        this.context = context;
        this.lable = lable;
    }


    /**
     * Builds a reply-only record: seven fields are set, every other field is null and size is 0.
     * commentId is the second parameter here, not its declaration position.
     */
    public Album(String contentname, String commentId, String contentuserid, String replyusername, String replytype, String replyuserid, String context) {
        this.contentname = contentname;
        this.commentId = commentId;
        this.contentuserid = contentuserid;
        this.replyusername = replyusername;
        this.replytype = replytype;
        this.replyuserid = replyuserid;
        this.context = context;

    }

    /**
     * Leaves every field null and size 0, for callers that assign the public fields one by one.
     */
    public Album() {

    }
}
