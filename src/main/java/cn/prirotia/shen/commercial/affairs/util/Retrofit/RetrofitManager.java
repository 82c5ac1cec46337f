/*
 * Lazily builds one shared Retrofit client and exposes the NetService calls through wrappers that
 * add thread scheduling or response post-processing. getDefault creates the single instance with
 * double-checked locking on a volatile field; the constructor configures OkHttp, Gson and the
 * RxJava adapter, then creates netService, which every wrapper delegates to. Wrappers differ in
 * threading: some subscribe on the IO scheduler, getSDPD1 and getPCL1 also deliver on the Android
 * main thread, and the rest return the bare Observable so the caller chooses threads.
 * getDetailAndListes zips the detail and comment requests into one DetailAndListes.
 */
package cn.prirotia.shen.commercial.affairs.util.Retrofit;

import cn.prirotia.shen.commercial.affairs.mode.DetailAndListes;
import cn.prirotia.shen.commercial.affairs.mode.EQZ;
import cn.prirotia.shen.commercial.affairs.mode.GoodsListByType;
import cn.prirotia.shen.commercial.affairs.mode.Home;
import cn.prirotia.shen.commercial.affairs.mode.HomePage;
import cn.prirotia.shen.commercial.affairs.mode.Newtoken;
import cn.prirotia.shen.commercial.affairs.mode.ProjectCommentList;
import cn.prirotia.shen.commercial.affairs.mode.SevenDayPlanChild;
import cn.prirotia.shen.commercial.affairs.mode.SevenDayPlanDetail;
import cn.prirotia.shen.commercial.affairs.mode.SevenDayPlanMy;
import cn.prirotia.shen.commercial.affairs.mode.SevenDayPlanShare;
import cn.prirotia.shen.commercial.affairs.mode.TTX;
import cn.prirotia.shen.commercial.affairs.mode.YWT;
import cn.prirotia.shen.commercial.affairs.mode.ZAXH;
import cn.prirotia.shen.commercial.affairs.mode.ZY;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

public class RetrofitManager {

    /**
     * Seconds, applied only to the connect timeout, so read and write timeouts stay at OkHttp's
     * defaults.
     */
    private static final int DEFAULT_TIMEOUT = 5;
    private Retrofit retrofit;
    private NetService netService;
    /**
     * volatile so a thread passing the unlocked null check in getDefault sees a fully constructed
     * instance.
     */
    private static volatile RetrofitManager defaultInstance;

    /**
     * Relative paths in NetService such as hhindex.php resolve against this; Retrofit rejects a
     * base URL without the trailing slash.
     */
    private final String baseUrl = "https://api.shop.example/";

    private RetrofitManager() {
        //OkHttpClient实例
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        //设置超时
        builder.connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS);

        // Gson turns JSON bodies into the model classes, and the RxJava adapter lets NetService
        // methods return Observable instead of Call.
        retrofit = new Retrofit.Builder()
                .client(builder.build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .baseUrl(baseUrl)
                .build();

        netService = retrofit.create(NetService.class);
    }

    public static RetrofitManager getDefault() {
        // The outer check skips locking once the instance exists; the inner one, under the lock,
        // stops two threads that both saw null from building two clients.
        if (defaultInstance == null) {
            synchronized (RetrofitManager.class) {
                if (defaultInstance == null) {
                    defaultInstance = new RetrofitManager();
                }
            }
        }

        return defaultInstance;
    }

    /**
     * No scheduler is added, so the request runs on whichever thread subscribes unless the caller
     * adds subscribeOn.
     */
    public Observable<ZY> getShopDetailObservable(String action) {
        return netService.getShopDetail(action);
    }

    public Observable<GoodsListByType> getGoodsListByType(String action, String pagecount, String type, String code, int page) {
        // Subscribes on the IO scheduler but never switches back, so observers run off the main
        // thread unless the caller adds observeOn.
        return netService.getGoodsListByType(action, pagecount, type, code, page)
                .subscribeOn(Schedulers.io());
    }

    public Observable<Home> getHomeData(String action, String token) {
        return netService.getHomeData(action, token)
                .subscribeOn(Schedulers.io());
    }

    public Observable<HomePage> getHomePageData(String action, String token) {
        return netService.getHomePageData(action, token)
                .subscribeOn(Schedulers.io());
    }

    /**
     * Like getShopDetailObservable, these four pass the call through with no scheduling.
     */
    public Observable<EQZ> getEQZData(String action) {
        return netService.requestEQZ(action);
    }

    public Observable<YWT> getYWTData(String action) {
        return netService.requestYWT(action);
    }

    public Observable<TTX> getTTXData(String action) {
        return netService.requestTTX(action);
    }

    public Observable<ZAXH> getZAXHData(String action) {
        return netService.requestZAXH(action);
    }


    public Observable<SevenDayPlanChild> getSDPC(String action, String token, String category, String page) {
        return netService.requestSDPC(action, token, category, page);
    }

    public Observable<SevenDayPlanDetail> getSDPD(String action, String token, String id, String goodsId, String gid) {
        return netService.requestSDPD(action, token, id, goodsId, gid);
    }

    public Observable<SevenDayPlanDetail> getSDPD1(String action, String token, String id, String goodsId, String gid) {
        // Post-processes the detail before delivery: derives a countdown from the server times and
        // rebuilds images as banner beans. The map runs on the IO thread with the request; only
        // the finished result is delivered on the main thread.
        return netService.requestSDPD(action, token, id, goodsId, gid).map(new Func1<SevenDayPlanDetail, SevenDayPlanDetail>() {
            @Override
            public SevenDayPlanDetail call(SevenDayPlanDetail sevenDayPlanDetail) {
                // A new formatter on each call, since SimpleDateFormat is not thread-safe; both
                // time strings must match this pattern.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date now = null;
                try {
                    now = dateFormat.parse(sevenDayPlanDetail.data.now_time);
                    Date endDate = dateFormat.parse(sevenDayPlanDetail.data.enddate); // 获取结束时间
                    // Example: a gap of 93,784 seconds gives day 1, hour 2 (7,384 / 3,600) and min
                    // 3 (184 / 60); leftover seconds are dropped, and an end time before now gives
                    // negative values.
                    long l = (endDate.getTime() - now.getTime()) / 1000; //时间差（秒）
                    long day = l / (24 * 60 * 60);
                    long hour = (l % (24 * 60 * 60)) / (60 * 60);
                    long min = (l % (60 * 60)) / 60;
                    sevenDayPlanDetail.data.day = day;
                    sevenDayPlanDetail.data.hour = hour;
                    sevenDayPlanDetail.data.mins = min;
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // banners is always replaced, and each entry of images becomes one BannersBean; a
                // null images list throws here, and map turns that into an error on the stream.
                sevenDayPlanDetail.data.banners = new ArrayList<>();
                for (int i = 0; i < sevenDayPlanDetail.data.images.size(); i++) {
                    SevenDayPlanChild.BannersBean bannersBean = new SevenDayPlanChild.BannersBean();
                    bannersBean.img = sevenDayPlanDetail.data.images.get(i);
                    sevenDayPlanDetail.data.banners.add(bannersBean);
                }
                return sevenDayPlanDetail;
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<ProjectCommentList> getPCL(String action, String projectid, String goodsId, int page) {
        return netService.requestPCL(action, projectid, page);
    }

    /**
     * Same request as getPCL, but it runs on IO and delivers on the main thread, which is the form
     * getDetailAndListes zips.
     */
    public Observable<ProjectCommentList> getPCL1(String action, String projectid, int page) {
        return netService.requestPCL(action, projectid, page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<DetailAndListes> getDetailAndListes(String action, String token, String id, String goodsId, String gid,
                                                          String action1, String projectid, int page) {
        // zip waits for one item from each request and pairs them; if either fails, the combined
        // Observable errors and no DetailAndListes is emitted. Both sources deliver on the main
        // thread, so the pairing runs there.
        return
                Observable.zip(getSDPD1(action, token, id, goodsId, gid), getPCL1(action1, projectid, page),
                        new Func2<SevenDayPlanDetail, ProjectCommentList, DetailAndListes>() {
                            @Override
                            public DetailAndListes call(SevenDayPlanDetail sevenDayPlanDetail, ProjectCommentList projectCommentList) {
                                return new DetailAndListes(sevenDayPlanDetail, projectCommentList);
                            }
                        })
                ;
    }

    /**
     * The remaining wrappers also return the unscheduled Observable.
     */
    public Observable<SevenDayPlanMy> getSDPM(String action, String token, String status, int page) {
        return netService.requestSDPM(action, token, status, page);
    }

    public Observable<SevenDayPlanShare> getSDPS(String action, String tradeno, String token) {
        return netService.requestSDPS(action, tradeno, token);
    }

    public Observable<HomePage.DoubleEleven> getDoubleEleven(String action) {
        return netService.requestDoubleEleven(action);
    }

    public Observable<Newtoken> getNewtoken(String token) {
        return netService.requestNewtoken(token);
    }
}
