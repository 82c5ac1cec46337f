/*
 * Fetches one page of seven-day-plan projects through the Retrofit service and hands the parsed
 * SevenDayPlanChild to an OnDataFinishListener. Both methods run the same request on the io
 * scheduler and deliver the result on the Android main thread, so listeners may touch views
 * directly. They differ only in the isRefresh flag, which LoadMoreSDPC passes back unchanged. A
 * failure is logged and reported to the listener as null instead of as an exception.
 */
package cn.prirotia.shen.commercial.affairs.ui.fragmeny.sevenDayPlan.SevenDayPlanChild;

import cn.prirotia.shen.commercial.affairs.mode.SevenDayPlanChild;
import cn.prirotia.shen.commercial.affairs.ui.fragmeny.base.OnDataFinishListener;
import cn.prirotia.shen.commercial.affairs.ui.fragmeny.sevenDayPlan.SevenDayPlanContract;
import cn.prirotia.shen.commercial.affairs.util.LogUtils;
import cn.prirotia.shen.commercial.affairs.util.Retrofit.RetrofitManager;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 七天计划子碎片model
 */
public class SDPChildModelImpl implements SevenDayPlanContract.SDPChildModel {

    @Override
    public Subscription requestSDPC(final OnDataFinishListener onDataFinishListener, String action, String token, String category, String page) {
        // The returned Subscription can be unsubscribed to drop the reply; SDPChildPresenterImpl
        // does not keep it.
        return RetrofitManager.getDefault().getSDPC(action, token, category, page).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<SevenDayPlanChild>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // On failure the message is logged and the listener gets null.
                LogUtils.e(e.getMessage());
                onDataFinishListener.onDataFinish(null);
            }

            @Override
            public void onNext(SevenDayPlanChild sevenDayPlanChild) {
                // The parsed page goes to the single-argument callback, which marks it as a first
                // load; onCompleted adds nothing.
                onDataFinishListener.onDataFinish(sevenDayPlanChild);
            }
        });
    }

    @Override
    public Subscription LoadMoreSDPC(final OnDataFinishListener onDataFinishListener, String action, String token, String category, String page, final boolean isRefresh) {
        return RetrofitManager.getDefault().getSDPC(action, token, category, page).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<SevenDayPlanChild>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                LogUtils.e(e.getMessage());
                onDataFinishListener.onDataFinish(null, isRefresh);
            }

            @Override
            public void onNext(SevenDayPlanChild sevenDayPlanChild) {
                onDataFinishListener.onDataFinish(sevenDayPlanChild, isRefresh);
            }
        });
    }
}
