/*
 * Holds the data shown on a shop's home view: owner and shop identity, counters, scores, contact
 * and service flags, and a nested ShopStar rating group. Most fields are public strings; only
 * shopid and followflag also have accessors, which read and write those same public fields.
 */
package cn.prirotia.shen.commercial.affairs.mode;

public class ShopHome {

    public String logo;
    public String address;
    public String goodscounts;
    public String areaflag;
    public String visitorcounts;
    public String praisedcounts;
    public String nickname;
    public String videocounts;
    public String shopName;

    public ShopStar shopstar;
    public String shoplevel;
    public String shopkind;
    public String userlevel;
    public String shopid;
    public String adimg;
    public String attentionedcounts;
    public String deposit;
    public String describescore;
    public String fanscounts;
    public String majorsell;
    public String onlineserviceflag;
    public String ordercounts;
    public String ordercounts1;
    public String ordercounts2;
    public String ordercounts3;
    public String personsign;
    public String phonenum;
    public String post_money_add;
    public String sendscore;
    public String servicescore;
    public String shoplogo;
    public String shopuserid;

    public String getShopid() {
        return shopid;
    }

    public void setShopid(String shopid) {
        this.shopid = shopid;
    }

    public String getFollowflag() {
        return followflag;
    }

    public void setFollowflag(String followflag) {
        this.followflag = followflag;
    }

    /**
     * Declared after its accessors, which Java allows. It starts null until set.
     */
    public String followflag;

}
