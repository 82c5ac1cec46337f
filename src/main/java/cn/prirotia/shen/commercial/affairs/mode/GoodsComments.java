/*
 * Wraps a list of Goodscomment entries, each holding a goods id, content, star value and image as
 * Strings.
 */
package cn.prirotia.shen.commercial.affairs.mode;

import java.util.ArrayList;

public class GoodsComments {

    public ArrayList<Goodscomment> goodscomment;

    public ArrayList<Goodscomment> getGoodscomment() {
        return goodscomment;
    }

    public void setGoodscomment(ArrayList<Goodscomment> goodscomment) {
        this.goodscomment = goodscomment;
    }

    /**
     * This class is not static, so every instance needs an enclosing GoodsComments and is created
     * as outer.new Goodscomment().
     */
    public class Goodscomment {
        public String goodsid;
        public String content;
        public String goodsvaluestar;
        public String img;

        @Override
        public String toString() {
            return "Goodscomment [goodsid=" + goodsid + ", content=" + content
                    + ", goodsvaluestar=" + goodsvaluestar + ", img=" + img
                    + "]";
        }
    }
}
