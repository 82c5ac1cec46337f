/*
 * Collects flags, a countdown, titles, group-buy categories and entries, headlines, praise posts,
 * banners and yhq settings into one object. Each nested entity is static and holds only public
 * fields.
 */
package cn.prirotia.shen.commercial.affairs.mode;

import java.util.List;

public class Home {
    public String timerflag;
    public String groupbuybanner;
    public String status;
    public String countdown;
    public String activeflag;
    public List<String> threetitle;
    public List<GroupcatelistEntity> groupcatelist;
    public List<HeadnewsEntity> headnews;
    public List<PublicpraiseEntity> publicpraise;
    public List<GroupbuyEntity> groupbuy;
    public List<HomelistEntity> homelistEntities;
    public List<BannersEntity> banners;
    /**
     * actives and mygroupbuy have wildcard element types, so their elements come out as Object and
     * need a checked cast.
     */
    public List<?> actives;
    public List<?> mygroupbuy;
    /**
     * yhq1 and yhq5 each pair with a goods id field, but nothing here keeps the pairs in step.
     */
    public String yhq1;
    public String yhq5;
    public String charge_url;
    public String yhqflag;
    public String yhq1_goodsid;
    public String yhq5_goodsid;

    public static class GroupcatelistEntity {
        public String img;
        public String name;
        public String url;
    }

    /**
     * Unlike the other entities, img here is an int, and it defaults to 0 when unset.
     */
    public static class HomelistEntity {
        public int img;
        public String name;
        public String url;
    }

    public static class PublicpraiseEntity {
        public String img;
        public String id;
        public String content;
        public String goodstype;
        public String goodsid;
        public String submittime;
        public String nickname;
    }

    /**
     * Prices, discount and counts are Strings, so parse them before comparing or adding.
     */
    public static class GroupbuyEntity {

        public String id;
        public String goodsname;
        public String introduction;
        public String largelogo;
        public String watermark;
        public String goodsdisicount;
        public String groupbuy_price;
        public String original_price;
        public String peoplenum;
        public String groupbuy_num;
        public String inventory;
        public String shopname;
    }

    public static class BannersEntity {
        public String img;
        public String url;
        public String title;
    }

    public static class HeadnewsEntity {
        public String id;
        public String title;
    }

}
