/*
 * Serializable holder for one entry's data: id, message text, image address, unread count and
 * strings for deletability, collect time, last time, deposit and level, plus an int bgId. Every
 * string field starts as "", so a constructor that sets only some fields leaves the rest empty
 * rather than null.
 */
package cn.prirotia.shen.commercial.affairs;

import java.io.Serializable;

public class ImageInfo implements Serializable {
    public String id = "";
    public String imageMsg = "";
    public String imageUrl = "";
    public String unreadNum = "";
    public String iscanbedelete = "";
    public String collecttime = "";
    public String lasttime="";
    public String deposit="";
    public String level="";

    /**
     * Stays 0 when built by the no-argument, four-string or three-string constructor.
     */
    public int bgId;

    public ImageInfo() {

    }

    public ImageInfo(String id, String imageMsg, String imageUrl, int bgId) {
        super();
        this.id = id;
        this.imageMsg = imageMsg;
        this.imageUrl = imageUrl;
        this.bgId = bgId;
    }

    public ImageInfo(String id, String imageMsg, String imageUrl, int bgId,
                     String unreadNum) {
        super();
        this.id = id;
        this.imageMsg = imageMsg;
        this.imageUrl = imageUrl;
        this.bgId = bgId;
        this.unreadNum = unreadNum;
    }

    public ImageInfo(String id, String imageMsg, String imageUrl, int bgId,
                     String unreadNum, String iscanbedelete, String collecttime) {
        super();
        this.id = id;
        this.imageMsg = imageMsg;
        this.imageUrl = imageUrl;
        this.bgId = bgId;
        this.unreadNum = unreadNum;
        this.iscanbedelete = iscanbedelete;
        this.collecttime = collecttime;
    }

    /**
     * The argument order differs from the constructors above: msg is second and unreadNum is last,
     * and bgId stays 0.
     */
    public ImageInfo(String id, String msg, String imageUrl, String unreadNum) {
        this.id = id;
        this.imageUrl = imageUrl;
        this.imageMsg = msg;
        this.unreadNum = unreadNum;
    }

    /**
     * Sets only id, imageMsg and lasttime; every other string stays "".
     */
    public ImageInfo(String id, String imageMsg, String lasttime) {
        super();
        this.id = id;
        this.imageMsg = imageMsg;
        this.lasttime = lasttime;
    }
}
