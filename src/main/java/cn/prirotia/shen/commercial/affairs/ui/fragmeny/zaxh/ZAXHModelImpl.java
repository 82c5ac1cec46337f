/*
 * Fetches the ZAXH page data through RetrofitManager and reports each result, or null on error, to
 * an OnDataFinishListener. The method name passed in selects the remote call; the presenter passes
 * ClientInterface.HomePageZAXH. The caller can use the returned Subscription to stop delivery.
 */
package cn.prirotia.shen.commercial.affairs.ui.fragmeny.zaxh;

import cn.prirotia.shen.commercial.affairs.mode.ZAXH;
import cn.prirotia.shen.commercial.affairs.ui.fragmeny.base.OnDataFinishListener;
import cn.prirotia.shen.commercial.affairs.util.Retrofit.RetrofitManager;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ZAXHModelImpl implements ZAXHContract.IZAXHModel {

    @Override
    public Subscription getZAXH(final OnDataFinishListener onDataFinishListener, String methodName) {
        // The request runs on the io scheduler, and the listener is called on the main thread so
        // it can touch views. onError hands it null.
        return RetrofitManager.getDefault().getZAXHData(methodName).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ZAXH>() {
                    // Nothing to do on completion, because onNext has already handed the data
                    // over.
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        onDataFinishListener.onDataFinish(null);
                    }

                    @Override
                    public void onNext(ZAXH zaxh) {
                        onDataFinishListener.onDataFinish(zaxh);
                    }
                });
    }
}
