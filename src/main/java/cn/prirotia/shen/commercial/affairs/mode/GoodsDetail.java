/*
 * Holds one product's detail: names, prices, stock and sales counts, group-buy settings, comments,
 * images and specification lists, mostly as Strings.
 */
package cn.prirotia.shen.commercial.affairs.mode;

import java.util.ArrayList;
import java.util.List;

public class GoodsDetail {
    /**
     * The element type is SpedetailsBean nested in Spe, while spes below holds Spe itself. Both
     * lists stay null until assigned.
     */
    public List<Spe.SpedetailsBean> spedetailsBeanList;
    public String groupbuyhelp;
    public String goodsname;
    public String groupbuystatuscode;
    public String groupbuy_price;
    public String groupbuyenable;
    public String visitcount;
    public ArrayList<Commentdata> commentdatas;
    public String inventory;
    public String commentcount;
    public String id;
    public String introduction;
    public String collected;
    public String valuestar;
    public String isonsale;
    public String followflag;
    public String productparameters;
    public String buydesc;
    public String largelogo;
    public String logo;
    public String freepay;
    public String salescount;
    public String nowprice;
    public String extdes;
    public String extdes2;
    public String save_price;
    public String oldprice;
    public String exturl;
    public String peoplenum;
    public ArrayList<String> images;
    public String parameters;

    public String ordercounts;
    public String ordercounts1;
    public String ordercounts2;
    public String ordercounts3;

    public List<Spe> spes;


    /**
     * followflag is the only field with a getter and setter. They read and write the same public
     * field that callers can also reach directly.
     */
    public String getFollowflag() {
        return followflag;
    }

    public void setFollowflag(String followflag) {
        this.followflag = followflag;
    }
}
