/*
 * Serializable record of a friend's name, uid, sign, head image time and online flag.
 */
package cn.prirotia.shen.commercial.affairs.mode;

import java.io.Serializable;

public class Friend implements Serializable {
    public String name;
    public String uid;
    public String sign;
    public String headimgtime;
    public boolean isonline;//是否在线

    public Friend() {
    }

    /**
     * Leaves headimgtime null and isonline false.
     */
    public Friend(String name, String uid, String sign) {
        this.name = name;
        this.uid = uid;
        this.sign = sign;
    }
}
