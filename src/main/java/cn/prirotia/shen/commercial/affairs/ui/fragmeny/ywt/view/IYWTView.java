/*
 * View contract the presenter drives. bindData handles a first load, refresh a reload and
 * notifyAdapter a goods page, while startActivity opens className with a key and value.
 */
package cn.prirotia.shen.commercial.affairs.ui.fragmeny.ywt.view;

import cn.prirotia.shen.commercial.affairs.mode.YWT;
import cn.prirotia.shen.commercial.affairs.mode.ZY;
import cn.prirotia.shen.commercial.affairs.ui.fragmeny.base.IView;

import java.util.List;

public interface IYWTView<T> extends IView {
    void bindData(YWT result);

    void refresh(YWT result);

    void notifyAdapter(List<ZY.RecommendgoodsEntity.GoodslistEntity> result, boolean add);

    void startActivity(String id, String value, Class<T> className);
}
