/*
 * Maps a page response: status, shop id, share and notice text, service phone, promotional images,
 * a board list with two goods boards, a bottom board, yhqList, category titles and ids,
 * recommended goods, banners and a shop list. Its nested board types are also the declared types
 * of TTX's board1 and board2, so edits here change both responses. The recommendgoods and banners
 * fields use ZY's types instead of the same-named classes nested here.
 */
package cn.prirotia.shen.commercial.affairs.mode;

import java.util.List;

public class YWT {

    public String status;
    public String shopid;
    public String shareurl;
    public String sharetitle;
    public String extdes;
    public String customservicephone;
    public String notice;
    public String public_img;
    public String recommendgoods_img;
    public String banners_bottom_url;
    public String banners_bottom;

    /**
     * boardList wraps board1 and board2 one level deeper, whereas TTX holds them directly, so the
     * same board data sits at different paths in the two responses.
     */
    public BoardListEntity boardList;
    public BoardBottomEntity board_bottom;

    public String public_img_url;
    public List<YhqListEntity> yhqList;
    /**
     * titles and cateids are independent lists. Nothing here keeps their lengths equal, so any
     * pairing by index should check both sizes.
     */
    public List<String> titles;
    public List<String> cateids;
    /**
     * Typed with ZY.RecommendgoodsEntity, not YWT.RecommendgoodsEntity below. The two are separate
     * classes and cannot be assigned to each other.
     */
    public List<ZY.RecommendgoodsEntity> recommendgoods;
    public List<ZY.BannersEntity> banners;

    public List<ShoplistEntity>  shoplist;
    public static class BoardListEntity {

        public Board1Entity board1;

        public Board2Entity board2;
        /**
         * Board1Entity and Board2Entity have identical fields, including top, yet are distinct
         * types, so a value of one cannot be assigned to a field of the other.
         */
        public static class Board1Entity {
            public String icon;
            public String logo;
            public String name;
            public String status;
            public String top;
            public String url;

            public List<ListEntity> list;
            /**
             * Each board item holds twenty-two strings describing one goods entry, with prices,
             * discount, inventory, sales count and owning shop.
             */
            public static class ListEntity {
                public String is_half;
                public String specialid;
                public String salescount;
                /**
                 * nowprice and oldprice are strings, so compare them only after parsing; as text,
                 * "100" sorts before "99".
                 */
                public String nowprice;
                public String goodslogo;
                public String channelname;
                public String shopid;
                public String goodsdiscount;
                public String parentcategory;
                public String goodsid;
                public String inventory;
                public String shopuserid;
                public String imgtype;
                public String is_self;
                public String parentcategoryname;
                public String realgoodslogo;
                public String countryarea;
                public String describe;
                public String oldprice;
                public String countryimg;
                public String des;
                public String goodsname;
            }
        }
        public static class Board2Entity {
            public String icon;
            public String logo;
            public String name;
            public String status;
            public String top;
            public String url;

            public List<ListEntity> list;
            public static class ListEntity {
                public String is_half;
                public String specialid;
                public String salescount;
                public String nowprice;
                public String goodslogo;
                public String channelname;
                public String shopid;
                public String goodsdiscount;
                public String parentcategory;
                public String goodsid;
                public String inventory;
                public String shopuserid;
                public String imgtype;
                public String is_self;
                public String parentcategoryname;
                public String realgoodslogo;
                public String countryarea;
                public String describe;
                public String oldprice;
                public String countryimg;
                public String des;
                public String goodsname;
            }
        }
    }

    public static class BoardBottomEntity {
        public String icon;
        public String logo;
        public String name;
        public String status;
        public String top;
        public String url;
        /**
         * list is a wildcard List with unknown element types, so read items as Object and check
         * their type before any cast.
         */
        public List<?> list;
    }

    public static class YhqListEntity {
        public String url;
        public String name;
        public String logo;

    }

    /**
     * Its goodslist elements are typed with ZY.RecommendgoodsEntity.GoodslistEntity, not the
     * GoodslistEntity nested in this class.
     */
    public static class RecommendgoodsEntity {

        public String cateid;
        public String catename;
        public List<ZY.RecommendgoodsEntity.GoodslistEntity> goodslist;
        public static class GoodslistEntity {
            public String id;
            public String salescount;
            public String now_price;
            public String old_price;
            public String post_money_price;
            public String purchasedshop;
            public String goodsname;
            public String sourcearea;
            public String goodslogo;
            public String shopid;
        }
    }

    public static class ShoplistEntity {
        public String url;
        public String shoplogo;
        public String shopname;
    }
    public static class  BannersEntity{
        public String url;
        public String img;
        public String title;
    }
}
