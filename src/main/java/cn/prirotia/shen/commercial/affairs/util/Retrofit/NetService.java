/*
 * Declares the backend's HTTP endpoints as RxJava 1 Observables; RetrofitManager creates the live
 * implementation with retrofit.create and wraps each call. Every method except requestNewtoken
 * targets the same script, hhindex.php, and picks the server operation only through the action
 * query parameter, so the caller must pass the action matching the declared response type. Each
 * @Query argument becomes a URL query parameter resolved against the base URL, the request is sent
 * only once the Observable is subscribed, and Gson maps the JSON body onto the declared model.
 */
package cn.prirotia.shen.commercial.affairs.util.Retrofit;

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

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface NetService {

    @GET("hhindex.php")
    Observable<Home> getHomeData(@Query("action") String action, @Query("token") String token);

    @GET("hhindex.php")
    Observable<ZY> getShopDetail(@Query("action") String action);

    /**
     * page is an int written in decimal, while pagecount, type and code are sent as given; a null
     * String argument leaves that parameter out of the URL.
     */
    @GET("hhindex.php")
    Observable<GoodsListByType> getGoodsListByType(@Query("action") String action, @Query("pagecount") String pagecount,
                                                   @Query("type") String type, @Query("code") String code, @Query("page") int page);

    @GET("hhindex.php")
    Observable<EQZ> requestEQZ(@Query("action") String action);


    @GET("hhindex.php")
    Observable<TTX> requestTTX(@Query("action") String action);

    @GET("hhindex.php")
    Observable<ZAXH> requestZAXH(@Query("action") String action);

    @GET("hhindex.php")
    Observable<YWT> requestYWT(@Query("action") String action);


    /**
     * page is a String here, unlike requestPCL and requestSDPM, so callers format it themselves.
     */
    @GET("hhindex.php")
    Observable<SevenDayPlanChild> requestSDPC(@Query("action") String action, @Query("token") String token, @Query("category") String category, @Query("page") String page);


    @GET("hhindex.php")
    Observable<SevenDayPlanDetail> requestSDPD(@Query("action") String action, @Query("token") String token, @Query("id") String id, @Query("goodsid") String goodsid, @Query("gid") String gid);


    @GET("hhindex.php")
    Observable<ProjectCommentList> requestPCL(@Query("action") String action, @Query("projectid") String projectid, @Query("page") int page);


    @GET("hhindex.php")
    Observable<SevenDayPlanMy> requestSDPM(@Query("action") String action, @Query("token") String token, @Query("status") String status, @Query("page") int page);


    @GET("hhindex.php")
    Observable<SevenDayPlanShare> requestSDPS(@Query("action") String action, @Query("tradeno") String tradeno, @Query("token") String token);


    /**
     * Reads into the nested HomePage.DoubleEleven type rather than a top-level model.
     */
    @GET("hhindex.php")
    Observable<HomePage.DoubleEleven> requestDoubleEleven(@Query("action") String action);

    @GET("hhindex.php")
    Observable<HomePage> getHomePageData(@Query("action") String action, @Query("token") String token);


    /**
     * The only endpoint outside hhindex.php; it sends just the current token and reads a Newtoken.
     */
    @GET("Admin/AutoTokenNewAPP.php")
    Observable<Newtoken> requestNewtoken(@Query("token") String token);
}
