/*
 * Defines the shop model's two fetches. Each delivers its data to an OnDataFinishedListener,
 * together with the caller's flags (isUpdate, or the position and add flag) passed back unchanged.
 */
package cn.prirotia.shen.commercial.affairs.ui.fragmeny.zy.model;

import cn.prirotia.shen.commercial.affairs.mode.GoodsListByType;
import cn.prirotia.shen.commercial.affairs.mode.ZY;

import rx.Subscription;

public interface IShop {
    Subscription getZYData(OnDataFinishedListener listener, String methodName, boolean isUpdate);

    Subscription getGoodsListType(int currentPosition, boolean add, OnDataFinishedListener listener, String methodName, String pagecount, String type, String cateid, int curPage);

    interface OnDataFinishedListener {
        void onShopDetailFinished(ZY zy, boolean isReful);
        void onGoodsListTypeFinished(int currentItem, GoodsListByType goodsListByType, boolean add);
    }

}
