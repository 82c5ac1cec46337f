/*
 * Callback through which a model returns loaded data, with variants taking a flag or a positioned
 * goods list.
 */
package cn.prirotia.shen.commercial.affairs.ui.fragmeny.base;

import cn.prirotia.shen.commercial.affairs.mode.GoodsListByType;

/**
 * 数据有变化的监听
 *
 */
public interface OnDataFinishListener<T> {

    void onDataFinish(T data);

    void onDataFinish(T data, boolean b);

    void onGoodsListTypeFinished(int currentPosition, GoodsListByType newsData, boolean b);
}
