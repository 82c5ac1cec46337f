/*
 * Gathers headlines, praise posts, group buys, banners, PostFree items, a DoubleEleven block,
 * titles, says and paging values into one object. DoubleEleven is a static nested class. PostFree,
 * Headnews, Publicpraise and Groupbuy are inner classes, so each of those needs an existing
 * HomePage to be created. Only headnews and status have accessor methods.
 */
package cn.prirotia.shen.commercial.affairs.mode;

import java.util.ArrayList;
import java.util.List;

public class HomePage {

    public List<Headnews> headnews;
    public List<Publicpraise> publicpraise;
    /**
     * groupbuys and mygroupbuy share the Groupbuy element type, just as banners and actives share
     * Banners.
     */
    public List<Groupbuy> groupbuys;
    public List<Groupbuy> mygroupbuy;
    public String nowpage;
    public String status;
    public String sinceid;
    public ArrayList<Banners> banners;
    public ArrayList<Banners> actives;
    public List<PostFree> postFrees;
    public DoubleEleven doubleEleven;

    public List<String> threetitles;
    public String yhqflag;
    public String yhq1;
    public String yhq5;
    public String yhq1_goodsid;
    public String yhq5_goodsid;
    public List<Says> says;

    public static class DoubleEleven {

        /**
         * This field shares its name with the enclosing class. Inside DoubleEleven, that simple
         * name in an expression resolves to the field, while the type is reached as
         * HomePage.DoubleEleven.
         */
        public DoubleElevenBean DoubleEleven;
        public String status;

        public static class DoubleElevenBean {
            public String capitalpool;
            public String endtime;
            public String url;
            public String starttime;
            public String showtime;
            public String nowtime;
        }
    }

    /**
     * Inner class created as homePage.new PostFree(). is1postfree defaults to false.
     */
    public class PostFree {
        public String logo;
        public String nineimg;
        public String oneimg;
        public String old_price;
        public String now_price;
        public String goodsname;
        public String id;
        public boolean is1postfree;
    }

    /**
     * Returns the field itself, not a copy, so changes made through the returned list show up in
     * this object.
     */
    public List<Headnews> getHeadnews() {
        return headnews;
    }

    public void setHeadnews(List<Headnews> headnews) {
        this.headnews = headnews;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public class Headnews {
        public String id;
        public String title;
        public String url;
        public String icon;
    }

    public class Publicpraise {
        public String content;
        public String goodstype;
        public String goodsid;
        public String id;
        public String img;
        public String nickname;
        public String submittime;

        @Override
        public String toString() {
            return "Publicpraise [img=" + img + ", id=" + id + ", nickname="
                    + nickname + ", content=" + content + ", submittime="
                    + submittime + "]";
        }
    }

    /**
     * Inner class like PostFree, with all its prices, counts and status codes stored as Strings.
     */
    public class Groupbuy {
        public String gid;
        public String goodsname;
        public String now_price;
        public String save_price;
        public String groupbuy_num;
        public String shopname;
        public String introduction;
        public String largelogo;
        public String groupbuy_price;
        public String peoplenum;
        public String goodsdisicount;
        public String groupbuystatuscode;
        public String groupbuystatus;
        public String gopayflag;
        public String id;
        public String payurl;
        public String gtype;
        public String orderid;
    }

}
