/*
 * Implements IShop over RetrofitManager. getZYData adds two lists derived from the response, hands
 * the result to the listener on the main thread, and passes null on any failure. getGoodsListType
 * forwards each page with the caller's position and add flag. On failure it only prints the stack
 * trace, so its listener is not called.
 */
package cn.prirotia.shen.commercial.affairs.ui.fragmeny.zy.model;

import cn.prirotia.shen.commercial.affairs.mode.GoodsListByType;
import cn.prirotia.shen.commercial.affairs.mode.ZY;
import cn.prirotia.shen.commercial.affairs.util.Retrofit.RetrofitManager;

import java.util.ArrayList;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class IShopImpl implements IShop {

    @Override
    public Subscription getZYData(final OnDataFinishedListener listener, String methodName, final boolean isUpdate) {
        Observable<ZY> map = RetrofitManager.getDefault().getShopDetailObservable(methodName).map(new Func1<ZY, ZY>() {
            @Override
            public ZY call(ZY zy) {
                // The lists are new on every response, and titles and cateids stay parallel: index
                // i in both comes from recommendgoods entry i, so two entries give two titles and
                // two cateids in the same order. A null recommendgoods throws here, the error
                // handler takes over, and the listener gets null.
                zy.titles = new ArrayList<String>();
                zy.cateids = new ArrayList<String>();

                for (int i = 0; i < zy.recommendgoods.size(); i++) {
                    ZY.RecommendgoodsEntity recommendgoodsEntity = zy.recommendgoods.get(i);
                    zy.titles.add(recommendgoodsEntity.catename);
                    zy.cateids.add(recommendgoodsEntity.cateid);
                }
                return zy;
            }
        });
        // The map step sits upstream of observeOn, so it runs before results move to the main
        // thread.
        return map.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ZY>() {
                    @Override
                    public void call(ZY zy) {
                        listener.onShopDetailFinished(zy, isUpdate);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                        listener.onShopDetailFinished(null, isUpdate);
                    }
                });
    }

    @Override
    public Subscription getGoodsListType(final int currentPosition, final boolean add, final OnDataFinishedListener listener, String method, String pagecount, String type, String cateid, int curPage) {
        // There is no subscribeOn here, so subscription happens on the calling thread; only
        // delivery moves to the main thread.
        return RetrofitManager.getDefault()
                .getGoodsListByType(method, pagecount, type, cateid, curPage).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<GoodsListByType>() {
                    @Override
                    public void call(GoodsListByType goodsListByType) {
                        listener.onGoodsListTypeFinished(currentPosition, goodsListByType, add);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }
}
