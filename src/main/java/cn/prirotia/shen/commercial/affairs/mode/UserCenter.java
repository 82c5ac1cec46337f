/*
 * Holds a user's profile page data: shop and user identity, images, signature, counters, a
 * ShopStar rating group, a list of Says posts, a paging value and the follow flag.
 */
package cn.prirotia.shen.commercial.affairs.mode;

import java.util.ArrayList;

/**
 * <pre>
 *     desc   : 个人中心数据实体
 * </pre>
 */
public class UserCenter {
    public String shopid;
    public String shopname;
    public String logo;
    public String address;
    public String personsign;
    public String userbg;
    public String areaflag;
    public String sinceid;
    public ShopStar shopstar;
    public String fanscounts;
    public String praisedcounts;
    public String userlevel;
    public String userid;
    public String shoplevel;
    public String userimage;
    public String nickname;
    public String deposit;
    public String goodscounts;
    public String attentionedcounts;
    public String visitorcounts;
    public ArrayList<Says> says;
    public String videocounts;
    public String nowpage;
    public String followflag;

    /**
     * Returns the public followflag field, so reading the field directly gives the same value.
     */
    public String getFollowflag() {
        return followflag;
    }

    public void setFollowflag(String followflag) {
        this.followflag = followflag;
    }

}
