/*
 * Holds one user review: the reviewer's image URL, name and id, the review text, a time, and three
 * separate star values, all kept as strings. Fields are private and reached through getters and
 * setters, and the class is Serializable. A full constructor sets all eight fields at once, and
 * the no-arg one leaves all of them null for setter-based filling.
 */
package cn.prirotia.shen.commercial.affairs.mode;

import java.io.Serializable;

/**
 * 评论实体类
 */

public class Appraise implements Serializable {
    private String imageUrl;
    private String name;
    private String appraisetxt;
    private String time;
    private String valuestar;
    /**
     * One of three star values, all strings, so any numeric comparison needs parsing by the
     * caller.
     */
    private String svaluestar;
    private String dvaluestar;
    private String userid;

    /**
     * Leaves all eight fields null; callers fill them through the setters.
     */
    public Appraise() {


    }


    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAppraisetxt() {
        return appraisetxt;
    }

    public void setAppraisetxt(String appraisetxt) {
        this.appraisetxt = appraisetxt;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getValuestar() {
        return valuestar;
    }

    public void setValuestar(String valuestar) {
        this.valuestar = valuestar;
    }

    public String getSvaluestar() {
        return svaluestar;
    }

    public void setSvaluestar(String svaluestar) {
        this.svaluestar = svaluestar;
    }

    public String getDvaluestar() {
        return dvaluestar;
    }

    public void setDvaluestar(String dvaluestar) {
        this.dvaluestar = dvaluestar;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    /**
     * Parameters follow declaration order, from imageUrl through userid. All are strings, so
     * swapping two arguments compiles without error.
     */
    public Appraise(String imageUrl, String name, String appraisetxt, String time, String valuestar, String svaluestar, String dvaluestar, String userid) {
        this.imageUrl = imageUrl;
        this.name = name;
        this.appraisetxt = appraisetxt;
        this.time = time;
        this.valuestar = valuestar;
        this.svaluestar = svaluestar;
        this.dvaluestar = dvaluestar;
        this.userid = userid;
    }
}
