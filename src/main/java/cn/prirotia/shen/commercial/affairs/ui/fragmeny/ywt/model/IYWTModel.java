/*
 * Model contract for this screen: each call starts one asynchronous request, reports the outcome
 * to the given OnDataFinishListener and returns its Subscription, which can cancel it.
 */
package cn.prirotia.shen.commercial.affairs.ui.fragmeny.ywt.model;

import cn.prirotia.shen.commercial.affairs.ui.fragmeny.base.IModel;
import cn.prirotia.shen.commercial.affairs.ui.fragmeny.base.OnDataFinishListener;

import rx.Subscription;

public interface IYWTModel extends IModel {
    Subscription getYWTData(OnDataFinishListener onDataFinishListener, String action, boolean refresh);

    Subscription getGoodsListType(int currentPosition, boolean add, OnDataFinishListener onDataFinishListener, String action, String pagecount, String type, String code, int page);
}
