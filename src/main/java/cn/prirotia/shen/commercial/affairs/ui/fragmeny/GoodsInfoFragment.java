package cn.prirotia.shen.commercial.affairs.ui.fragmeny;

/**
 * 商品参数: the goods page's second tab, shown as GoodsDetailFragment2 shows its "content".
 */
public class GoodsInfoFragment extends GoodsDetailFragment2 {
}
