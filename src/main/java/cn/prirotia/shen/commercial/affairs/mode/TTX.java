/*
 * Maps a page response: status, share data, service phone, notice and promotional images, two
 * goods boards, banners, two category logo lists, yhqList and a shop list. The board and banner
 * fields reuse nested types from YWT and ZY, so the data under board1, board2 and banners must fit
 * those shapes. The nested Bean classes give the element shapes for the logo, yhq and shop lists,
 * plus standalone board shapes.
 */
package cn.prirotia.shen.commercial.affairs.mode;

import java.util.List;

public class TTX {

    public String status;
    public String shareurl;
    public String sharetitle;
    public String extdes;
    public String shopid;
    public String customservicephone;
    public String notice;
    public String public_img;
    public String banners_bottom_url;
    public String banners_bottom;
    /**
     * logoList1_moreurl and logoList1_banner go with logoList1, and the logoList2_ pair with
     * logoList2. All four are single strings, not lists.
     */
    public String logoList1_moreurl;
    public String logoList1_banner;
    public String logoList2_moreurl;
    public String logoList2_banner;

    /**
     * Typed with YWT's Board1Entity rather than this class's Board1Bean, so changes to the YWT
     * type change what this field accepts.
     */
    public YWT.BoardListEntity.Board1Entity board1;

    public YWT.BoardListEntity.Board2Entity board2;

    /**
     * Elements use ZY.BannersEntity, so banner items follow that type's fields.
     */
    public List<ZY.BannersEntity> banners;
    public List<LogoList1Bean> logoList1;

    public List<LogoList2Bean> logoList2;
    public List<YhqListBean> yhqList;
    public List<ShoplistBean> shoplist;
    public static class LogoList2Bean {
        public String url;
        public String categoryname;
        public String categoryimg;
    }
    public static class YhqListBean {
        public String url;
        public String name;
        public String logo;
    }
    public static class ShoplistBean {
        public String url;
        public String shoplogo;
        public String shopname;
    }
    public static class BannersBean {
        public String img;
        public String title;
        public String url;
    }
    public static class LogoList1Bean {
        public String url;
        public String categoryname;
        public String categoryimg;
    }
    public static class Board2Bean {
        public String url;
        public String logo;
        public String icon;
        public String name;
        public String status;
        public List<ListBean> list;
        /**
         * Has the same twenty-two string fields as Board1Bean.ListBean and YWT's board item types,
         * but as a separate class, so a change to one shape does not reach the others.
         */
        public static class ListBean {
            public String des;
            public String countryarea;
            public String goodslogo;
            public String countryimg;
            public String describe;
            public String imgtype;
            public String realgoodslogo;
            public String is_self;
            public String goodsname;
            public String parentcategory;
            public String parentcategoryname;
            public String channelname;
            /**
             * Prices, inventory, discount and sales count are strings. Parse them before comparing
             * or summing, since as text "10" sorts before "9".
             */
            public String oldprice;
            public String inventory;
            public String goodsdiscount;
            public String nowprice;
            public String is_half;
            public String goodsid;
            public String shopuserid;
            public String salescount;
            public String shopid;
            public String specialid;
        }
    }
    public static class Board1Bean {
        public String url;
        public String logo;
        public String icon;
        public String name;
        public String status;
        public List<ListBean> list;
        public static class ListBean {
            public String des;
            public String countryarea;
            public String goodslogo;
            public String countryimg;
            public String describe;
            public String imgtype;
            public String realgoodslogo;
            public String is_self;
            public String goodsname;
            public String parentcategory;
            public String parentcategoryname;
            public String channelname;
            public String oldprice;
            public String inventory;
            public String goodsdiscount;
            public String nowprice;
            public String is_half;
            public String goodsid;
            public String shopuserid;
            public String salescount;
            public String shopid;
            public String specialid;
        }
    }
}
