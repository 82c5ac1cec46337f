/*
 * Holds a user's kind, nickname, logo and id as public Strings.
 */
package cn.prirotia.shen.commercial.affairs.mode;

public class EatFriend {
    public String userkind;
    public String nickname;
    public String logo;
    public String id;
}
