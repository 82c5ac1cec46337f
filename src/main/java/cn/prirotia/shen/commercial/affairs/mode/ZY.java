/*
 * Plain data holder for one page of shop data: top-level strings, three boards of goods, banners,
 * a shop list and recommended goods grouped by category. It has no methods. Every field is public
 * and stays null until something assigns it, so readers must null-check each list and board. All
 * prices, counts and flags are kept as strings, so any arithmetic or comparison needs a conversion
 * by the caller. ZAXH reuses its BannersEntity type.
 */
package cn.prirotia.shen.commercial.affairs.mode;

import java.util.List;

public class ZY {
    public String shopid;
    public String status;
    public String notice;
    public String shareurl;
    public String banners_bottom;
    public String banners_bottom_url;
    public String customservicephone;
    public String recommendgoods_img;
    public Board2Entity board2;
    /**
     * Declared as Object rather than as a typed list, so code that reads it must check and cast
     * the runtime type before use.
     */
    public Object yhqList;
    public String public_img;
    public Board1Entity board1;
    public Board3Entity board3;
    public String sharetitle;
    public String extdes;
    public List<BannersEntity> banners;
    public List<ShoplistEntity> shoplist;
    /**
     * Two independent string lists; nothing in this class ties their lengths or order to each
     * other or to recommendgoods.
     */
    public List<String> cateids;
    public List<String> titles;
    public List<RecommendgoodsEntity> recommendgoods;


    /**
     * Board1Entity, Board2Entity and Board3Entity declare the same fields but are distinct types,
     * as are their nested ListEntity classes, so an item from one board cannot go into another
     * board's list without copying it field by field.
     */
    public static class Board2Entity {
        public String logo;
        public String status;
        public String name;
        public String icon;
        public String url;
        public List<ListEntity> list;

        /**
         * One goods entry of a board; is_self and is_half are strings rather than booleans, so
         * what counts as set depends on the values that fill them.
         */
        public static class ListEntity {
            public String channelname;
            public String describe;
            public String oldprice;
            public String specialid;
            public String realgoodslogo;
            public String imgtype;
            public String inventory;
            public String nowprice;
            public String is_self;
            public String is_half;
            public String salescount;
            public String shopid;
            public String countryimg;
            public String parentcategory;
            public String countryarea;
            public String shopuserid;
            public String goodsdiscount;
            public String goodslogo;
            public String goodsname;
            public String parentcategoryname;
            public String goodsid;
            public String des;
        }
    }

    public static class Board1Entity {


        public String logo;
        public String status;
        public String name;
        public String icon;
        public String url;
        public List<ListEntity> list;

        public static class ListEntity {


            public String channelname;
            public String describe;
            public String oldprice;
            public String specialid;
            public String realgoodslogo;
            public String imgtype;
            public String inventory;
            public String nowprice;
            public String is_self;
            public String is_half;
            public String salescount;
            public String shopid;
            public String countryimg;
            public String parentcategory;
            public String countryarea;
            public String shopuserid;
            public String goodsdiscount;
            public String goodslogo;
            public String goodsname;
            public String parentcategoryname;
            public String goodsid;
            public String des;
        }
    }

    public static class Board3Entity {


        public String logo;
        public String status;
        public String name;
        public String icon;
        public String url;
        public List<ListEntity> list;

        public static class ListEntity {

            public String channelname;
            public String describe;
            public String oldprice;
            public String specialid;
            public String realgoodslogo;
            public String imgtype;
            public String inventory;
            public String nowprice;
            public String is_self;
            public String is_half;
            public String salescount;
            public String shopid;
            public String countryimg;
            public String parentcategory;
            public String countryarea;
            public String shopuserid;
            public String goodsdiscount;
            public String goodslogo;
            public String goodsname;
            public String parentcategoryname;
            public String goodsid;
            public String des;
        }
    }

    /**
     * ZAXH types its banners field with this class, so changing these fields changes both holders.
     */
    public static class BannersEntity {
        public String url;
        public String title;
        public String img;
    }

    public static class ShoplistEntity {
        public String shopname;
        public String url;
        public String shoplogo;
    }

    /**
     * Groups goods under one category; its goods spell prices as old_price and now_price, unlike
     * the board entries' oldprice and nowprice, so the two item types are not interchangeable.
     */
    public static class RecommendgoodsEntity {
        public String cateid;
        public String catename;
        public List<GoodslistEntity> goodslist;

        public static class GoodslistEntity {
            public String id;
            public String sourcearea;
            public String shopid;
            public String goodsname;
            public String goodslogo;
            public String old_price;
            public String now_price;
            public String salescount;
            public String post_money_price;
            public String purchasedshop;
        }
    }
}
