/*
 * Turns three server requests into callbacks on an OnDataFinishListener and returns each
 * Subscription to the caller. requestSDPD fills in the countdown and the banner list on the detail
 * before delivering it. requestDetailandListes fetches the detail together with the first comment
 * page, and requestListes fetches one comment page and hands back the refresh flag. requestSDPD
 * and requestListes run the request on the io scheduler and call the listener on the Android main
 * thread.
 */
package cn.prirotia.shen.commercial.affairs.ui.fragmeny.sevenDayPlan.sevenDayPlanDetail;

import cn.prirotia.shen.commercial.affairs.mode.DetailAndListes;
import cn.prirotia.shen.commercial.affairs.mode.ProjectCommentList;
import cn.prirotia.shen.commercial.affairs.mode.SevenDayPlanChild;
import cn.prirotia.shen.commercial.affairs.mode.SevenDayPlanDetail;
import cn.prirotia.shen.commercial.affairs.ui.fragmeny.base.OnDataFinishListener;
import cn.prirotia.shen.commercial.affairs.ui.fragmeny.sevenDayPlan.SevenDayPlanContract;
import cn.prirotia.shen.commercial.affairs.util.LogUtils;
import cn.prirotia.shen.commercial.affairs.util.Retrofit.RetrofitManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class SevenDayPlanDetailModelImpl implements SevenDayPlanContract.SevenDayPlanDetailModel {
    @Override
    public Subscription requestSDPD(final OnDataFinishListener onDataFinishListener, String action, String token, String id, String goodsid, String gid) {
        return RetrofitManager.getDefault().getSDPD(action, token, id, goodsid, gid).map(new Func1<SevenDayPlanDetail, SevenDayPlanDetail>() {
            @Override
            public SevenDayPlanDetail call(SevenDayPlanDetail sevenDayPlanDetail) {
                // This map step runs on the io thread, since the subscribeOn below covers it. A
                // new SimpleDateFormat is made on each call, so no instance is shared between
                // calls.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date begin = null;
                try {
                    begin = sdf.parse(sevenDayPlanDetail.data.now_time);
                    Date end = sdf.parse(sevenDayPlanDetail.data.enddate);
                    LogUtils.e("begin" + sevenDayPlanDetail.data.now_time);
                    LogUtils.e("end" + sevenDayPlanDetail.data.enddate);
                    // Seconds between the server's current time and the end date. If the end is
                    // earlier, the result is negative, and day, hour and mins come out negative
                    // too.
                    long between = (end.getTime() - begin.getTime()) / 1000;//除以1000是为了转换成秒

                    // Example: 90,061 seconds gives day 1 with 3,661 left over, then hour 1 with
                    // 61 left over, then mins 1. Leftover seconds are dropped.
                    sevenDayPlanDetail.data.day = between / (24 * 60 * 60);
                    long hour = between % (24 * 60 * 60); //小时剩余的秒数
                    sevenDayPlanDetail.data.hour = hour / (60 * 60);
                    long minute = hour % (60 * 60);//分钟剩余的秒数
                    sevenDayPlanDetail.data.mins = minute / 60;
                    LogUtils.e(sevenDayPlanDetail.data.day + "天" + sevenDayPlanDetail.data.hour + ":" + sevenDayPlanDetail.data.mins);

                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Each image address becomes one BannersBean, in the same order. This replaces any
                // banner list the response carried.
                sevenDayPlanDetail.data.banners = new ArrayList<>();
                for (int i = 0; i < sevenDayPlanDetail.data.images.size(); i++) {
                    SevenDayPlanChild.BannersBean bannersBean = new SevenDayPlanChild.BannersBean();
                    bannersBean.img = sevenDayPlanDetail.data.images.get(i);
                    sevenDayPlanDetail.data.banners.add(bannersBean);
                }
                return sevenDayPlanDetail;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<SevenDayPlanDetail>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(SevenDayPlanDetail sevenDayPlanDetail) {
                // Only onNext reaches the listener. Completion and errors call nothing.
                onDataFinishListener.onDataFinish(sevenDayPlanDetail);
            }
        });
    }

    @Override
    public Subscription requestDetailandListes(final OnDataFinishListener onDataFinishListener, String action, String token, String id, String goodsId, String gid, String action1, String projectId, int page) {

        // No schedulers are set here, so the listener runs on whatever thread the returned
        // Observable emits on. An error is logged and reaches the listener as null.
        return RetrofitManager.getDefault().getDetailAndListes(action, token, id, goodsId, gid, action1, projectId, page).subscribe(new Subscriber<DetailAndListes>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                LogUtils.e(e.getMessage());
                onDataFinishListener.onDataFinish(null);
            }

            @Override
            public void onNext(DetailAndListes detailAndListes) {
                onDataFinishListener.onDataFinish(detailAndListes);
            }
        });
    }

    @Override
    public Subscription requestListes(final OnDataFinishListener onDataFinishListener, String action1, String projectId, String goodsid, int page, final boolean isrefresh) {
        // isrefresh is passed through so the listener receives this result in its two-argument
        // onDataFinish. An error reaches it as null, so that the pull ends.
        return RetrofitManager.getDefault().getPCL(action1, projectId, goodsid, page).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<ProjectCommentList>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                onDataFinishListener.onDataFinish(null, isrefresh);
            }

            @Override
            public void onNext(ProjectCommentList projectCommentList) {
                onDataFinishListener.onDataFinish(projectCommentList, isrefresh);
            }
        });
    }


}
