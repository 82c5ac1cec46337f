/*
 * A cart grouped by shop: the outer list holds shops, and each shop holds its chosen goods, with
 * quantity, price and stock kept as strings. Shop and Good are inner, not static, classes, so each
 * instance needs an enclosing instance to be created.
 */
package cn.prirotia.shen.commercial.affairs.mode;

import java.util.ArrayList;

/**
 * <pre>
 *     desc   : 购物车实体(ShopCartList返回),按店铺分组
 * </pre>
 */
public class ShopCart {

    public ArrayList<Shop> shops;//所有的店铺

    public class Shop {
        public String shopid;
        public String shopuserid;//商家用户id
        public String shopname;
        public ArrayList<Good> goods;//该店铺已选的商品

        public class Good {
            public String id;//购物车记录id
            public String goodsid;
            public String goodsname;
            public String logo;
            public String quantity;//购买数量
            public String price;//单价
            public String inventory;//库存
            public String buytime;
            public String specontentstr;//规格

            /**
             * Only quantity has a setter; the other fields are changed directly.
             */
            public void setQuantity(String quantity) {
                this.quantity = quantity;
            }
        }
    }
}
