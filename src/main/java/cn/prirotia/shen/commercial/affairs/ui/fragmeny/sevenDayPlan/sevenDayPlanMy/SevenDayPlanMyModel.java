/*
 * Fetches one page of the user's orders from the server and reports the result to an
 * OnDataFinishListener. Both methods send the same request with action, token, status and page;
 * they differ only in which listener callback they use. requestSDMM serves the first load through
 * the one-argument callback. loadMoreSDMM carries a refresh flag through the two-argument callback
 * so the listener can tell a reload from an appended page. A failed request reaches the listener
 * as null.
 */
package cn.prirotia.shen.commercial.affairs.ui.fragmeny.sevenDayPlan.sevenDayPlanMy;

import cn.prirotia.shen.commercial.affairs.mode.SevenDayPlanMy;
import cn.prirotia.shen.commercial.affairs.ui.fragmeny.base.OnDataFinishListener;
import cn.prirotia.shen.commercial.affairs.ui.fragmeny.sevenDayPlan.SevenDayPlanContract;
import cn.prirotia.shen.commercial.affairs.util.LogUtils;
import cn.prirotia.shen.commercial.affairs.util.Retrofit.RetrofitManager;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SevenDayPlanMyModel implements SevenDayPlanContract.SevenDayPlanMyModel{
    @Override
    public Subscription requestSDMM(final OnDataFinishListener onDataFinishListener, String action, String token, final String status, int page) {
        // The request runs on Schedulers.io and the callbacks arrive on the Android main thread,
        // so the listener may touch views directly.
        return RetrofitManager.getDefault().getSDPM(action,token,status,page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<SevenDayPlanMy>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are turned into null rather than passed on; the listener decides
                        // how to report them.
                        onDataFinishListener.onDataFinish(null);
                    }

                    @Override
                    public void onNext(SevenDayPlanMy sevenDayPlanMy) {
                        LogUtils.e("SevenDayPlanMy+SevenDayPlanMy"+sevenDayPlanMy.myprojectlist.size());
                        onDataFinishListener.onDataFinish(sevenDayPlanMy);
                    }
                });
    }

    @Override
    public Subscription loadMoreSDMM(final OnDataFinishListener onDataFinishListener, String action, String token,
                                     final String status, int page, final boolean refresh) {
        return RetrofitManager.getDefault().getSDPM(action,token,status,page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<SevenDayPlanMy>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // The refresh flag is passed back unchanged on failure as well, so the
                        // caller still knows which kind of pull to end.
                        onDataFinishListener.onDataFinish(null, refresh);
                    }

                    @Override
                    public void onNext(SevenDayPlanMy sevenDayPlanMy) {
                        onDataFinishListener.onDataFinish(sevenDayPlanMy, refresh);
                    }
                });
    }
}
