/*
 * View contract the shop presenter drives: bindData on first load, refreshData on refresh,
 * notifyAdapter for goods lists.
 */
package cn.prirotia.shen.commercial.affairs.ui.fragmeny.zy.view;

import cn.prirotia.shen.commercial.affairs.mode.ZY;
import cn.prirotia.shen.commercial.affairs.ui.fragmeny.base.IView;

import java.util.List;

public interface IZYView extends IView {
    void bindData(ZY zy);

    void refreshData(ZY zy);

    void notifyAdapter(List<ZY.RecommendgoodsEntity.GoodslistEntity> goodslist, boolean isUpdate);
}
