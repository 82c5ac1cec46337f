/*
 * Fetches TTX data over Retrofit for the given action on the io scheduler and delivers the result
 * to the listener's onDataFinish on the main thread. On error the stack trace is printed and the
 * listener is not called. A caller that showed progress before the request then gets no callback
 * to hide it.
 */
package cn.prirotia.shen.commercial.affairs.ui.fragmeny.ttx.model;

import cn.prirotia.shen.commercial.affairs.mode.TTX;
import cn.prirotia.shen.commercial.affairs.ui.fragmeny.base.OnDataFinishListener;
import cn.prirotia.shen.commercial.affairs.util.Retrofit.RetrofitManager;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ITTXModelImpl implements ITTXModel {

    /**
     * return subscribe
     */
    @Override
    public Subscription getTTX(final OnDataFinishListener onDataFinishListener, String action) {



        // A success callback and an error callback are given. Results reach the listener on the main thread through
        // observeOn.
        return RetrofitManager
                .getDefault()
                .getTTXData(action)
                //指定生产数据线程
                .subscribeOn(Schedulers.io())
                //指定消费数据在主线程
                .observeOn(AndroidSchedulers.mainThread())

                .subscribe(new Action1<TTX>() {
                    @Override
                    public void call(TTX ttx) {
                        onDataFinishListener.onDataFinish(ttx);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // The error is only logged; nothing is reported to the listener.
                        throwable.printStackTrace();
                    }
                });
    }

}
