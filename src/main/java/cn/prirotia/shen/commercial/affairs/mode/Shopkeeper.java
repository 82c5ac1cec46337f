/*
 * Describes a shop owner as a serializable bean with id, image URL, phone number, user kind and
 * nickname. All five are private strings, reached through getters and setters or set at once by
 * the five-argument constructor.
 */
package cn.prirotia.shen.commercial.affairs.mode;

import java.io.Serializable;

/**
 * <pre>
 *     desc   : 店主实体
 * </pre>
 */
public class Shopkeeper implements Serializable {

    private String uid;
    private String imageUrl;
    private String phoneNum;
    private String userKind;
    private String nikeName;
    /**
     * Leaves every field null, for filling through the setters.
     */
    public Shopkeeper() {
    }
    /**
     * Assigns the five arguments in order. Since all are Strings, passing uid and phoneNum swapped
     * compiles but stores each in the wrong field.
     */
    public Shopkeeper(String uid, String imageUrl, String phoneNum,
                      String userKind, String nikeName) {
        super();
        this.uid = uid;
        this.imageUrl = imageUrl;
        this.phoneNum = phoneNum;
        this.userKind = userKind;
        this.nikeName = nikeName;
    }
    public String getUid() {
        return uid;
    }
    public void setUid(String uid) {
        this.uid = uid;
    }
    public String getImageUrl() {
        return imageUrl;
    }
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
    public String getPhoneNum() {
        return phoneNum;
    }
    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }
    public String getUserKind() {
        return userKind;
    }
    public void setUserKind(String userKind) {
        this.userKind = userKind;
    }
    public String getNikeName() {
        return nikeName;
    }
    public void setNikeName(String nikeName) {
        this.nikeName = nikeName;
    }

}
