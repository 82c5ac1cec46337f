/*
 * Runs this screen's two requests through RetrofitManager with RxJava and hands the results to an
 * OnDataFinishListener on the Android main thread. The page request has its tab titles and
 * category ids built before delivery. The goods-by-type request passes through unchanged, tagged
 * with the tab position and add flag the caller supplied.
 */
package cn.prirotia.shen.commercial.affairs.ui.fragmeny.ywt.model;

import cn.prirotia.shen.commercial.affairs.mode.GoodsListByType;
import cn.prirotia.shen.commercial.affairs.mode.YWT;
import cn.prirotia.shen.commercial.affairs.mode.ZY;
import cn.prirotia.shen.commercial.affairs.ui.fragmeny.base.OnDataFinishListener;
import cn.prirotia.shen.commercial.affairs.util.Retrofit.RetrofitManager;

import java.util.ArrayList;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class IYWTModelImpl implements IYWTModel {

    @Override
    public Subscription getYWTData(final OnDataFinishListener onDataFinishListener, String action, final boolean refresh) {
        return RetrofitManager.getDefault().getYWTData(action)
                .map(new Func1<YWT, YWT>() {
                    @Override
                    public YWT call(YWT ywt) {
                        // Collect tab titles and category ids from the recommended goods
                        ywt.titles = new ArrayList<>();
                        // New lists are made for every response, so a refresh replaces the
                        // previous titles and ids instead of extending them.
                        ywt.cateids = new ArrayList<>();
                        // titles and cateids stay index-aligned with recommendgoods, so tab i
                        // shows titles[i] and the presenter looks up cateids[i] for it. A null
                        // recommendgoods throws here, and that error reaches the error callback
                        // below.
                        for (int i = 0; i < ywt.recommendgoods.size(); i++) {
                            ZY.RecommendgoodsEntity recommendgoodsEntity = ywt.recommendgoods.get(i);
                            ywt.titles.add(recommendgoodsEntity.catename);
                            ywt.cateids.add(recommendgoodsEntity.cateid);
                        }
                        return ywt;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<YWT>() {
                    @Override
                    public void call(YWT result) {
                        // refresh is passed back unchanged so the listener can tell a refresh from
                        // a first load.
                        onDataFinishListener.onDataFinish(result, refresh);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Request failed: the listener gets null
                        onDataFinishListener.onDataFinish(null, refresh);
                    }
                });
    }

    @Override
    public Subscription getGoodsListType(final int currentPosition, final boolean add, final OnDataFinishListener onDataFinishedListener, String action, String pagecount, String type, String code, int page) {
        // Only observeOn is set here, so callbacks run on the main thread. The thread that does
        // the request is left to the observable that RetrofitManager returns.
        return RetrofitManager.getDefault().getGoodsListByType(action, pagecount, type, code, page)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<GoodsListByType>() {
                    @Override
                    public void call(GoodsListByType goodsListByType) {
                        // currentPosition and add come back exactly as they were at call time,
                        // which lets the listener drop pages for tabs that are no longer shown.
                        onDataFinishedListener.onGoodsListTypeFinished(currentPosition, goodsListByType, add);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Request failed; there is no page to deliver to the listener
                    }
                });
    }
}
