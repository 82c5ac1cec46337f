/*
 * Groups banners, four product boards, a bottom board, shop and sharing details, yhq data and item
 * entries into one object, all as public fields with no logic. Each board type holds its own
 * header values and a list of product rows. Every product value, prices and counts included, is
 * kept as a String, so callers parse numbers themselves. The nested types are static, so they can
 * be created without an EQZ instance. Nothing here checks or defaults values: unset references
 * stay null and no list is created.
 */
package cn.prirotia.shen.commercial.affairs.mode;

import java.util.List;

public class EQZ {
    /**
     * Ordered list of BannersEntity that is null until assigned, so callers check before
     * iterating.
     */
    public List<BannersEntity> banners;
    public String banners_bottom;
    public String banners_bottom_url;
    /**
     * The four board fields have distinct types even though their members match. A method written
     * for one board type therefore cannot accept another without a shared supertype or copying.
     */
    public Board1Entity board1;
    public Board2Entity board2;
    public Board3Entity board3;
    public Board4Entity board4;
    public BoardBottomEntity board_bottom;
    public String status;
    public String shopid;
    public String notice;
    public String customservicephone;
    public String sharetitle;
    public String shareurl;
    public String extdes;
    public String public_img;
    public String public_img_url;
    public String recommendgoods_img;
    /**
     * The element type is a wildcard, so elements can be read only as Object and any use needs a
     * cast that is checked at run time.
     */
    public List<?> yhqList;
    /**
     * Uses the top-level Items type rather than a nested one.
     */
    public List<Items> items;

    public static class BannersEntity {
        public String img;
        public String title;
        public String url;
    }

    public static class Board1Entity {

        public String status;
        public String icon;
        public String url;
        public String logo;
        public String top;
        public String name;
        public List<ListEntity> list;

        /**
         * Each board declares its own ListEntity, so Board1Entity.ListEntity and
         * Board2Entity.ListEntity are unrelated types and a list of one cannot be stored in
         * another board.
         */
        public static class ListEntity {
            /**
             * Prices, discount and counts are Strings, so arithmetic needs parsing first.
             * Integer.parseInt and Double.parseDouble throw on null or non-numeric text.
             */
            public String oldprice;
            public String nowprice;
            public String goodslogo;
            public String realgoodslogo;
            public String parentcategory;
            public String goodsdiscount;
            public String is_half;
            public String channelname;
            public String countryimg;
            public String specialid;
            public String goodsname;
            public String salescount;
            public String is_self;
            public String shopid;
            public String goodsid;
            public String imgtype;
            public String inventory;
            public String parentcategoryname;
            public String shopuserid;
            public String countryarea;

            public String describe;
            public String des;
        }
    }

    public static class Board2Entity {

        public String status;
        public String icon;
        public String url;
        public String logo;
        public String top;
        public String name;
        public List<ListEntity> list;

        /**
         * Has the same members as Board1Entity.ListEntity, so a change to the row shape must be
         * repeated in each of the four copies.
         */
        public static class ListEntity {
            public String oldprice;
            public String nowprice;
            public String goodslogo;
            public String realgoodslogo;
            public String parentcategory;
            public String goodsdiscount;
            public String is_half;
            public String channelname;
            public String countryimg;
            public String specialid;
            public String goodsname;
            public String salescount;
            public String is_self;
            public String shopid;
            public String goodsid;
            public String imgtype;
            public String inventory;
            public String parentcategoryname;
            public String shopuserid;
            public String countryarea;

            public String describe;
            public String des;
        }
    }

    public static class Board3Entity {

        public String status;
        public String icon;
        public String url;
        public String logo;
        public String top;
        public String name;
        public List<ListEntity> list;

        public static class ListEntity {
            public String oldprice;
            public String nowprice;
            public String goodslogo;
            public String realgoodslogo;
            public String parentcategory;
            public String goodsdiscount;
            public String is_half;
            public String channelname;
            public String countryimg;
            public String specialid;
            public String goodsname;
            public String salescount;
            public String is_self;
            public String shopid;
            public String goodsid;
            public String imgtype;
            public String inventory;
            public String parentcategoryname;
            public String shopuserid;
            public String countryarea;

            public String describe;
            public String des;
        }
    }

    public static class Board4Entity {

        public String status;
        public String icon;
        public String url;
        public String logo;
        public String top;
        public String name;
        public List<ListEntity> list;

        public static class ListEntity {
            public String oldprice;
            public String nowprice;
            public String goodslogo;
            public String realgoodslogo;
            public String parentcategory;
            public String goodsdiscount;
            public String is_half;
            public String channelname;
            public String countryimg;
            public String specialid;
            public String goodsname;
            public String salescount;
            public String is_self;
            public String shopid;
            public String goodsid;
            public String imgtype;
            public String inventory;
            public String parentcategoryname;
            public String shopuserid;
            public String countryarea;

            public String describe;
            public String des;
        }
    }

    /**
     * Shares the header members of the numbered boards, but its list is untyped, so rows come back
     * as Object.
     */
    public static class BoardBottomEntity {

        public String status;
        public String icon;
        public String url;
        public String logo;
        public String top;
        public String name;
        public List<?> list;
    }
}
