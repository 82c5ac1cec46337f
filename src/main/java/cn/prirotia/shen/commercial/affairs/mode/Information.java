/*
 * Serializable bean for one news item. Every value is stored as a string, including the counts.
 * title can be set but has no getter here.
 */
package cn.prirotia.shen.commercial.affairs.mode;

import java.io.Serializable;

/**
 * 资讯实体,由PutList存入本地
 */
public class Information implements Serializable {
    /**
     * A fixed value keeps stored items readable while the fields are unchanged; changing fields or
     * this value affects reading saved copies.
     */
    private static final long serialVersionUID = 1L;
    private String id;
    private String title;
    private String time;         /*发布时间*/
    private String imageUrl;     /*封面图*/
    private String introduction; /*简介*/
    /**
     * The comment and trace counts are strings, so the caller must parse them before any numeric
     * use.
     */
    private String comment;      /*评论数*/
    private String trace;        /*浏览数*/

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getTrace() {
        return trace;
    }

    public void setTrace(String trace) {
        this.trace = trace;
    }
}
