/*
 * Requests the seven-day plan share data for a trade number and hands the parsed SevenDayPlanShare
 * to a listener. The network call runs on the io scheduler, and results are delivered on the
 * Android main thread, so the listener may update views directly. Only onNext reaches the
 * listener. Errors and completion do not call it, so a failed request leaves the caller with no
 * callback.
 */
package cn.prirotia.shen.commercial.affairs.ui.fragmeny.sevenDayPlan.sevenDayPlanShare;

import cn.prirotia.shen.commercial.affairs.mode.SevenDayPlanShare;
import cn.prirotia.shen.commercial.affairs.ui.fragmeny.base.OnDataFinishListener;
import cn.prirotia.shen.commercial.affairs.ui.fragmeny.sevenDayPlan.SevenDayPlanContract;
import cn.prirotia.shen.commercial.affairs.util.Retrofit.RetrofitManager;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SevenDayPlanShareModel implements SevenDayPlanContract.SevenDayPlanShareModel {

    /**
     * 请求七天筹分享数据
     */
    @Override
    public Subscription requestSDMS(final OnDataFinishListener onDataFinishListener, String action, String tradeno, String token) {

        return RetrofitManager
                .getDefault()
                .getSDPS(action, tradeno, token)
                //指定生产数据线程
                .subscribeOn(Schedulers.io())
                //指定消费数据在主线程
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<SevenDayPlanShare>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(SevenDayPlanShare sevenDayPlanShare) {
                        // Called once for each emitted item, on the main thread.
                        onDataFinishListener.onDataFinish(sevenDayPlanShare);
                    }
                });
    }

}
