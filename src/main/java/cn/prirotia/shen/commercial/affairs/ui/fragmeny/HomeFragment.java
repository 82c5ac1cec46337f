/*
 * Builds and drives the app's home screen. One home-page JSON is fetched and parsed into the
 * shared HomePage model hp, plus shoplist and a few string fields. Message 400 on homeHandler then
 * has LoadData bind that data to the banner pager and its dots, the two-line headline marquee, the
 * rotating praise card, the activity ads, the order counter, the DoubleEleven block and a tabbed
 * ListView backed by HomePageAdapter2. Tab clicks, pull-to-refresh and load-more fetch per-tab
 * pages whose parsers change hp's lists in place before the adapter is notified. Network threads
 * hand results to the static homeHandler, whose handleMessage dispatches them by message code.
 * initView, reached through createLoadedView, must run before LoadData, which reads the views and
 * adapters it creates.
 */
package cn.prirotia.shen.commercial.affairs.ui.fragmeny;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.prirotia.shen.commercial.affairs.BaseApplication;
import cn.prirotia.shen.commercial.affairs.R;
import cn.prirotia.shen.commercial.affairs.activity.WebViewActivity;
import cn.prirotia.shen.commercial.affairs.http.image.ThreadManager;
import cn.prirotia.shen.commercial.affairs.logic.Configs;
import cn.prirotia.shen.commercial.affairs.logic.SharePreferenceUtil;
import cn.prirotia.shen.commercial.affairs.mode.Banners;
import cn.prirotia.shen.commercial.affairs.mode.Comments;
import cn.prirotia.shen.commercial.affairs.mode.HomePage;
import cn.prirotia.shen.commercial.affairs.mode.Praisesicon;
import cn.prirotia.shen.commercial.affairs.mode.Says;
import cn.prirotia.shen.commercial.affairs.mode.ShopList;
import cn.prirotia.shen.commercial.affairs.mode.ShopStar;
import cn.prirotia.shen.commercial.affairs.personalcenter.AlbumClipPictureActivity;
import cn.prirotia.shen.commercial.affairs.personalcenter.ImgChoicePicActivity;
import cn.prirotia.shen.commercial.affairs.service.MyIntentService;
import cn.prirotia.shen.commercial.affairs.ui.activity.CropperActivity;
import cn.prirotia.shen.commercial.affairs.ui.activity.EatCommentActivity;
import cn.prirotia.shen.commercial.affairs.ui.activity.GoodsActivity;
import cn.prirotia.shen.commercial.affairs.ui.activity.GroupDetailActivity;
import cn.prirotia.shen.commercial.affairs.ui.activity.LoginActivity;
import cn.prirotia.shen.commercial.affairs.ui.activity.SerachActivity;
import cn.prirotia.shen.commercial.affairs.ui.activity.TransitionActivity;
import cn.prirotia.shen.commercial.affairs.ui.adapter.HomePageAdapter2;
import cn.prirotia.shen.commercial.affairs.util.HanhuoUtils;
import cn.prirotia.shen.commercial.affairs.util.ImageUtil;
import cn.prirotia.shen.commercial.affairs.util.LogUtils;
import cn.prirotia.shen.commercial.affairs.util.MyToast;
import cn.prirotia.shen.commercial.affairs.util.OkHttpUtil;
import cn.prirotia.shen.commercial.affairs.util.Retrofit.RetrofitManager;
import cn.prirotia.shen.commercial.affairs.util.StringUtils;
import cn.prirotia.shen.commercial.affairs.util.SystemUtils;
import cn.prirotia.shen.commercial.affairs.util.UIUtils;
import cn.prirotia.shen.commercial.affairs.util.httpUtil.HttpUtils;
import cn.prirotia.shen.commercial.affairs.util.httptool;
import cn.prirotia.shen.commercial.affairs.util.pop.ActionItem;
import cn.prirotia.shen.commercial.affairs.util.TitlePopup;
import cn.prirotia.shen.commercial.affairs.widget.AdjustableImageButton;
import cn.prirotia.shen.commercial.affairs.widget.AdjustableImageView;
import cn.prirotia.shen.commercial.affairs.widget.ChildViewPager;
import cn.prirotia.shen.commercial.affairs.widget.HorizontalListView;
import cn.prirotia.shen.commercial.affairs.widget.MyPageTab;
import cn.prirotia.shen.commercial.affairs.widget.ProgressLayout;
import cn.prirotia.shen.commercial.affairs.widget.SwipyRefreshLayout;
import cn.prirotia.shen.commercial.affairs.widget.SwipyRefreshLayoutDirection;
import cn.prirotia.shen.commercial.affairs.widget.UpMarqueeTextView;
import cn.prirotia.shen.commercial.affairs.widget.UpMarqueeView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.quavetia.utils.Utils;
import com.sitech.oncon.barcode.core.CaptureActivity;
import com.squareup.picasso.Picasso;
import com.zhy.android.percent.support.PercentRelativeLayout;

import java.net.URI;
import java.net.URISyntaxException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import okhttp3.Request;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * The fragment is itself the click listener for most header views, the Handler.Callback behind
 * homeHandler, the list's item-click listener, the refresh listener, the banner page listener, the
 * in-list tab listener and the headline marquee's text-change listener, so most callbacks land in
 * methods of this class.
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener, Handler.Callback, AdapterView.OnItemClickListener, SwipyRefreshLayout.OnRefreshListener, ViewPager.OnPageChangeListener, MyPageTab.MyListener, UpMarqueeView.OnTextChangeListener {

    /**
     * Opened on the "whjp_login" preference store; its login token is appended to the home-page,
     * moment, post-free and group-buy request URLs.
     */
    private SharePreferenceUtil sharePreferenceUtil;

    private ImageButton ofm_qrcode_icon;
    private SwipyRefreshLayout fm_home_page_xpullandpush;
    private ListView fm_home_page_lv;
    private View fm_home_page;
    private View fm_home_page_top;
    private TranslateAnimation praiseAnimation;
    /**
     * isRlTranslate and isRlTranslate_start both become true when the praise slide-in ends;
     * message 500 advances the card only when both are true, and clears isRlTranslate before
     * starting the next slide.
     */
    private boolean isRlTranslate = false;
    /**
     * Created in the constructor with this fragment as its Callback. Being static, it is reachable
     * without a fragment reference, and every new HomeFragment replaces it; onDestroy empties its
     * queue.
     */
    public static Handler homeHandler;
    private RelativeLayout rl;
    private AdjustableImageView speaker_right_icon;
    private UpMarqueeView speaker_right_rl;
    private int i = 0;
    /**
     * Index of the praise item on the card. It is only read as praiseIndex %
     * hp.publicpraise.size(), so it can keep counting up; with 3 items, values 0, 1, 2, 3, 4 show
     * items 0, 1, 2, 0, 1.
     */
    private int praiseIndex = 0;
    private MyPageTab fm_home_mypageTab;
    public HorizontalListView fm_home_hlv;
    private ChildViewPager viewPager;
    private LinearLayout ll;
    private MyPagerAdapter mPagerAdapter;
    /**
     * Advances the banner pager every five seconds; paused while a finger is on the pager and
     * while the fragment is paused.
     */
    private AutoPlayRunnable mAutoPlayRunnable;
    /**
     * imgs holds the banner image URLs, rebuilt on each LoadData; its size is both the pager's
     * page count and the number of indicator dots in ivs.
     */
    private ArrayList<Says> allsays = new ArrayList<>();
    private ArrayList<String> imgs = new ArrayList<>();
    /**
     * Shared model for the whole screen. Its groupbuys, mygroupbuy, postFrees and says lists are
     * handed once to HomePageAdapter2, so the parsers clear and append to them rather than
     * replacing them, or the adapter would keep showing the old lists.
     */
    private HomePage hp;
    private View inflate;

    /**
     * Full-screen empty view added as a list footer by message 310 when the my-group-buy tab has
     * nothing to show, and removed for every other case.
     */
    public View footer;
    private boolean isRlTranslate_start = false;
    private AdjustableImageView fm_home_iv_banner;
    public String groupbuybanner;
    /**
     * Indicator dots, one per entry of imgs and in the same order; onPageSelected marks exactly
     * one of them selected.
     */
    private ArrayList<ImageView> ivs;
    private ImageButton camera_icon;
    public Myadapter hlvAdapter;
    private TextView speaker_right_tv;
    private String activeflag;
    public LinearLayout fm_east_bonded_top_swich;
    /**
     * Measured height of the title bar; onScroll adds it to the scroll offset to tell when the
     * in-list tab bar has slid under the title.
     */
    public int height;
    private LinearLayout fm_home_page_title;
    private TextView super_c_comments_time;
    private RelativeLayout super_c_publicpraise;
    private boolean isTvTranslate = false;
    private TextView super_c_comments_content;
    /**
     * Height of the in-list tab bar, captured after its first layout; it becomes the height of the
     * floating copy that showSuspend adds to the window.
     */
    private int swich_height;
    private TextView speaker_right_tv2;
    private LinearLayout fm_home_page_all_confurg;
    private AdjustableImageView speaker_right_icon1;
    private LinearLayout fm_home_page_zero_eat;
    private ImageView super_c_comments_img;
    private LinearLayout super_c_comments_ll_content;
    public boolean mygroupbuy;
    private String timerflag;
    private WindowManager mWindowManager;
    private RelativeLayout fm_home_rl_ad;
    private ImageView fm_home_ad1;
    private ImageView fm_home_ad2;
    private ImageView fm_home_ad3;
    private ImageView fm_home_ad4;
    private boolean isTvTranslate_start = false;
    /**
     * Set true after a my-group-buy response with status "0" has been parsed; message 310 shows
     * the empty footer only after that, so the footer does not appear before the first response.
     */
    public boolean ismygroupbuy = false;
    /**
     * Page number appended to the per-tab list requests. clickItem and getMygroup reset it to 1, a
     * bottom pull increments it before LoadMore runs, and a click on the floating tab sets it to
     * 0.
     */
    public int page = 1;
    private ArrayList<ShopList> shoplist = new ArrayList<>();
    private AdjustableImageButton contact;
    private TextView contact_text;
    private ProgressLayout progress_layout;
    /**
     * Position of the selected tab. The adapter types that read it elsewhere are 0 group buys, 1
     * moments, 2 post-free goods and 3 the user's own group buys.
     */
    private int currentType = 0;//页卡类型
    private String charge_url;
    private HomePageAdapter2 homePageAdapter;
    private RelativeLayout home_count_bg;
    private String countdown;
    private RequestRunnable requestRunnable;
    private LoadMore loadMore;
    /**
     * Window parameters for the floating tab bar, built lazily on the first showSuspend and reused
     * for every later add.
     */
    private WindowManager.LayoutParams suspendLayoutParams;
    private int screenWidth;
    /**
     * Parses the four DoubleEleven timestamps, which must match this pattern or a ParseException
     * skips the whole DoubleEleven block in LoadData.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Set once stub1 has been inflated, so a later LoadData after a refresh does not inflate the
     * same ViewStub a second time, which a ViewStub does not allow.
     */
    private boolean isDoubleEleven = false;
    private JSONObject doubleEleven;
    private PercentRelativeLayout fm_hp_mc_parent;
    private TextView fm_hp_mc_img_tv_mid;
    private AdjustableImageView fm_hp_mc_img_mid;
    private AdjustableImageView fm_hp_mc_img_left;
    private AdjustableImageView fm_hp_mc_img_right;
    private ViewStub stub;
    /**
     * Milliseconds between the server's nowtime and starttime; the one-second ticker subtracts
     * 1000 per tick and renders it through StringUtils.formatTime.
     */
    private long between;
    private AdjustableImageView block0;
    private AdjustableImageView block1;
    private AdjustableImageView block2;
    private AdjustableImageView block3;
    private AdjustableImageView block4;
    private AdjustableImageView block5;
    private AdjustableImageView block6;
    UpMarqueeTextView home_mc_counto_mc_count_tv1;
    UpMarqueeTextView home_mc_counto_mc_count_tv2;
    UpMarqueeTextView home_mc_counto_mc_count_tv3;
    UpMarqueeTextView home_mc_counto_mc_count_tv4;
    UpMarqueeTextView home_mc_counto_mc_count2_tv1;
    UpMarqueeTextView home_mc_counto_mc_count2_tv2;
    UpMarqueeTextView home_mc_counto_mc_count2_tv3;
    UpMarqueeTextView home_mc_counto_mc_count2_tv4;
    private UpMarqueeTextView marquee;
    private UpMarqueeTextView marquee1;
    private UpMarqueeTextView marquee2;
    private UpMarqueeTextView marquee3;
    private ViewStub stub1;
    private View inflate1;
    /**
     * One Timer per fragment; LoadData schedules the order-counter polling task on it.
     */
    private final Timer timer = new Timer();
    private boolean isGetCount = false;


    private TitlePopup titlepopup;
    private TextView tv;
    /**
     * Actions of the contact popup, indexed in the order inint adds them: 0 opens the dialer, 1
     * opens a web page, 2 opens the feedback page for a logged-in user or the login screen
     * otherwise.
     */
    private TitlePopup.OnItemOnClickListener onitemClick = new TitlePopup.OnItemOnClickListener() {
        @Override
        public void onItemClick(ActionItem item, int position) {
            switch (position) {
                case 0:
                    // ACTION_DIAL only opens the dialer with the number filled in; the user still
                    // places the call.
                    Uri uri = Uri.parse("tel:4000000000");
                    Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                    // FLAG_ACTIVITY_NO_USER_ACTION stops the current activity from receiving
                    // onUserLeaveHint for this launch; the same flag is added to many launches in
                    // this class.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    startActivity(intent);
                    break;
                case 1:
                    Intent intent2 = new Intent(getActivity(), WebViewActivity.class);
                    intent2.putExtra("Url", "http://api.shop.example/hhindex.php?action=Clientinterface.WeixinguideWeb");
                    intent2.putExtra("title", "微信公众号");
                    startActivity(intent2);
                    break;
                case 2:
                    if (HanhuoUtils.isLogin()) {
                        Intent intent1 = new Intent(getActivity(), WebViewActivity.class);
                        // The login token is read at click time, so a login that happened after
                        // the popup was built is still picked up.
                        intent1.putExtra("Url", "http://api.shop.example/ClientUser/mweb/suggestionBox2.php?token=" + Configs.sharedConfigs().sharePreferenceUtil.getLoginToken());
                        intent1.putExtra("title", "意见反馈");
                        startActivity(intent1);
                    } else {
                        Intent intents = new Intent(getActivity(), LoginActivity.class);
                        intents.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                        startActivity(intents);
                    }
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Runs before any view exists. new Handler(this) binds homeHandler to the looper of the
     * constructing thread. The hp lists are created empty here so that HomePageAdapter2 can be
     * built over them before any data has arrived.
     */
    public HomeFragment() {
        homeHandler = new Handler(this);
        sharePreferenceUtil = new SharePreferenceUtil(BaseApplication.getApplication(),
                "whjp_login");
        loadMore = new LoadMore();
        allsays.clear();
        hp = new HomePage();
        hp.says = new ArrayList<>();
        hp.postFrees = new ArrayList<>();
        hp.groupbuys = new ArrayList<>();

        // Inflated with the application context and stretched to the full screen size, with index
        // 0 of getResolution used as width and index 1 as height, so the empty view fills the list
        // below the header.
        footer = View.inflate(BaseApplication.context, R.layout.view_empty, null);
        View em_tv = footer.findViewById(R.id.em_tv);
        LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) em_tv.getLayoutParams();
        layoutParams1.height = SystemUtils.getResolution()[1];
        layoutParams1.width = SystemUtils.getResolution()[0];


        hp.mygroupbuy = new ArrayList<>();
    }

    /**
     * First load. When the device is online, the home-page request is sent with the current token;
     * the response goes through processData, which ends with message 400 on success. A failed
     * request shows the content area and a network-error toast.
     */
    @Override
    protected void loadData() {
        if (SystemUtils.checkNet(BaseApplication.context)) {
            OkHttpUtil.getInstance().get("http://api.shop.example/hhindex.php?action=ClientInterface.HomePage3&token=" + sharePreferenceUtil.getLoginToken(), new OkHttpUtil.ResultCallback() {
                @Override
                public void onError(Request request, Exception e) {
                    progress_layout.showContent();
                    UIUtils.showToastSafe("网络异常");
                }

                @Override
                public void onResponse(String response) {
                    // A null response is ignored, which leaves the progress view in whatever state
                    // it was in.
                    if (response != null) {
                        processData(response);
                    }
                }
            });

        } else {
            UIUtils.showToastSafe("网络异常");
        }

    }


    /**
     * Blocking form of the same home-page request for use on a worker thread; an empty response or
     * any exception does nothing.
     */
    class RequestRunnable implements Runnable {
        @Override
        public void run() {
            try {
                String json_result = HttpUtils.httpGetString("http://api.shop.example/hhindex.php?action=ClientInterface.HomePage3&token=" + sharePreferenceUtil.getLoginToken());
                if (!TextUtils.isEmpty(json_result)) {
                    processData(json_result);

                }
            } catch (Exception e) {
            }
        }
    }


    /**
     * Link of the first activity, opened by fm_home_ad1; message 410 can replace it, with an empty
     * string when the new value has no "http".
     */
    private String ad1 = null;
    /**
     * Gate for WindowManager calls in showSuspend and removeSuspend. It starts at 0, so the first
     * floating bar is built but not added; the first removeSuspend then only drops it and sets
     * count to 1, and from then on each show adds and each remove removes.
     */
    private int count = 0;

    /**
     * True while the floating tab bar is being set up, so a clickItem fired by setcurrentPosition
     * during setup is ignored.
     */
    Boolean isfirst = false;


    /**
     * Parses the home-page response. Only status "0" is handled; any other status returns silently
     * without message 400. getString and getJSONArray throw on a missing key, so one absent field
     * drops into the catch below and nothing after it is applied.
     */
    private void processData(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            String status = jsonObject.getString("status");

            if (status.equals("0")) {
                // activeflag and timerflag are compared with "1" in LoadData to decide on showing
                // the ads and starting the ad service.
                activeflag = jsonObject.getString("activeflag");
                timerflag = jsonObject.getString("timerflag");

                charge_url = jsonObject.getString("charge_url");
                // A four-character counter string; LoadData shows it digit by digit, and "0" or
                // any other length hides the counter.
                countdown = jsonObject.getString("countdown");

                //优惠券
                hp.yhqflag = jsonObject.getString("yhqflag");
                hp.yhq1 = jsonObject.getString("yhq1");
                hp.yhq5 = jsonObject.getString("yhq5");
                hp.yhq1_goodsid = jsonObject.getString("yhq1_goodsid");
                hp.yhq5_goodsid = jsonObject.getString("yhq5_goodsid");

                JSONArray headnewsnew = jsonObject.getJSONArray("headnewsnew");
                JSONArray actives = jsonObject.getJSONArray("actives");
                Banners banner;
                // Replaced on each response. The first entry's url is kept in ad1; with activeflag
                // "1", LoadData reads entries 0 to 3.
                hp.actives = new ArrayList<>();
                for (int i = 0; i < actives.length(); i++) {
                    banner = new Banners();
                    banner.img = actives.getJSONObject(i).getString("img");
                    if (i == 0) {
                        ad1 = actives.getJSONObject(i).getString("url");
                    }
                    banner.url = actives.getJSONObject(i).getString("url");
                    hp.actives.add(banner);
                }
                // The headline list is only replaced when the response has entries, so an empty
                // array keeps the headlines from an earlier response on the marquee.
                if (headnewsnew.length() > 0) {
                    hp.headnews = new ArrayList<>();
                    for (int i = 0; i < headnewsnew.length(); i++) {
                        HomePage.Headnews headnew = hp.new Headnews();
                        headnew.id = headnewsnew.getJSONObject(i).getString("id");
                        headnew.title = headnewsnew.getJSONObject(i).getString("title");
                        headnew.icon = headnewsnew.getJSONObject(i).getString("icon");
                        headnew.url = headnewsnew.getJSONObject(i).getString("url");
                        hp.headnews.add(headnew);
                    }
                }
                JSONArray banners = jsonObject.getJSONArray("banners");
                //轮播图
                hp.banners = new ArrayList<>();
                for (int i = 0; i < banners.length(); i++) {
                    Banners banner1 = new Banners();
                    banner1.img = banners.getJSONObject(i).getString("img");
                    banner1.url = banners.getJSONObject(i).getString("url");
                    banner1.title = banners.getJSONObject(i).getString("title");
                    hp.banners.add(banner1);
                }
                JSONArray publicpraises = jsonObject.getJSONArray("publicpraise");
                // As with headlines, an empty array leaves the previous praise list in place; the
                // list stays null until a non-empty one arrives.
                if (publicpraises.length() > 0) {
                    hp.publicpraise = new ArrayList<>();
                    for (int i = 0; i < publicpraises.length(); i++) {
                        HomePage.Publicpraise publicpraise = hp.new Publicpraise();
                        publicpraise.img = publicpraises.getJSONObject(i).getString("img");
                        publicpraise.id = publicpraises.getJSONObject(i).getString("id");
                        publicpraise.nickname = publicpraises.getJSONObject(i).getString("nickname");
                        publicpraise.goodsid = publicpraises.getJSONObject(i).getString("goodsid");
                        publicpraise.content = publicpraises.getJSONObject(i).getString("content");
                        publicpraise.submittime = publicpraises.getJSONObject(i).getString("submittime");
                        publicpraise.goodstype = publicpraises.getJSONObject(i).getString("goodstype");
                        hp.publicpraise.add(publicpraise);
                    }
                }
                //主页顶部按钮
                JSONArray threetitle = jsonObject.getJSONArray("threetitle");
                hp.threetitles = new ArrayList<>();
                for (int i = 0; i < threetitle.length(); i++) {
                    hp.threetitles.add(threetitle.getString(i));
                }
                groupbuybanner = jsonObject.getString("groupbuybanner");

                JSONArray groupbuy = jsonObject.getJSONArray("groupbuy");
                // Cleared in place because the adapter holds this list. The JSON key
                // groupbuy_price lands in now_price here, while progressMore1 stores the same key
                // in groupbuy_price.
                hp.groupbuys.clear();
                for (int i = 0; i < groupbuy.length(); i++) {
                    HomePage.Groupbuy groupBuy = hp.new Groupbuy();
                    groupBuy.id = groupbuy.getJSONObject(i).getString("id");
                    groupBuy.gtype = groupbuy.getJSONObject(i).getString("gtype");
                    groupBuy.peoplenum = groupbuy.getJSONObject(i).getString("peoplenum");
                    groupBuy.goodsdisicount = groupbuy.getJSONObject(i).getString("goodsdisicount");
                    groupBuy.goodsname = groupbuy.getJSONObject(i).getString("goodsname");
                    groupBuy.introduction = groupbuy.getJSONObject(i).getString("introduction");
                    groupBuy.largelogo = groupbuy.getJSONObject(i).getString("largelogo");
                    groupBuy.now_price = groupbuy.getJSONObject(i).getString("groupbuy_price");
                    groupBuy.shopname = groupbuy.getJSONObject(i).getString("shopname");
                    groupBuy.groupbuy_num = groupbuy.getJSONObject(i).getString("groupbuy_num");
                    hp.groupbuys.add(groupBuy);
                }

                // Cleared in place because Myadapter was built over this same list.
                shoplist.clear();
                JSONArray groupcatelistnew = jsonObject.getJSONArray("groupcatelistnew");
                for (int i = 0; i < groupcatelistnew.length(); i++) {
                    ShopList sl = new ShopList();
                    sl.shopname = groupcatelistnew.getJSONObject(i).getString("name");
                    sl.shoplogo = groupcatelistnew.getJSONObject(i).getString("img");
                    // shopid holds the category's "url" field; the horizontal list's click appends
                    // the login token to it and opens it in a WebView.
                    sl.shopid = groupcatelistnew.getJSONObject(i).getString("url");
                    shoplist.add(sl);
                }

                JSONObject doubleEleven = jsonObject.getJSONObject("DoubleEleven");
                // All six DoubleEleven fields are kept as strings; the four timestamps are parsed
                // with simpleDateFormat in LoadData, and capitalpool is read digit by digit
                // through getImgBg.
                hp.doubleEleven = new HomePage.DoubleEleven();
                hp.doubleEleven.DoubleEleven = new HomePage.DoubleEleven.DoubleElevenBean();
                hp.doubleEleven.DoubleEleven.capitalpool = doubleEleven.getString("capitalpool");
                hp.doubleEleven.DoubleEleven.starttime = doubleEleven.getString("starttime");
                hp.doubleEleven.DoubleEleven.endtime = doubleEleven.getString("endtime");
                hp.doubleEleven.DoubleEleven.nowtime = doubleEleven.getString("nowtime");
                hp.doubleEleven.DoubleEleven.url = doubleEleven.getString("url");
                hp.doubleEleven.DoubleEleven.showtime = doubleEleven.getString("showtime");
                // loadSuccess is set before message 400 so the handler's case 400 calls LoadData
                // once and then clears the flag.
                loadSuccess = true;
                homeHandler.sendEmptyMessage(400);
            }
        } catch (Exception ignored) {
            progress_layout.showContent();
            fm_home_page_xpullandpush.setRefreshing(false);
            UIUtils.showToastSafe("网络异常");
        }
    }


    /**
     * Parses a page of the user's own group buys and appends it to hp.mygroupbuy. getMygroup
     * clears the list first, but LoadMore does not, so load-more pages accumulate. Only status "0"
     * sets ismygroupbuy.
     */
    private void progressMore1(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            String status1 = jsonObject.getString("status");
            if (status1.equals("0")) {
                String nowpage = jsonObject.getString("nowpage");
                String banner = jsonObject.getString("banner");
                JSONArray mygroupbuy = jsonObject.getJSONArray("mygroupbuy");

                for (int i = 0; i < mygroupbuy.length(); i++) {
                    HomePage.Groupbuy gb = hp.new Groupbuy();
                    JSONObject jsonObject1 = mygroupbuy.getJSONObject(i);
                    gb.id = jsonObject1.getString("id");
                    gb.gid = jsonObject1.getString("gid");
                    gb.peoplenum = jsonObject1.getString("peoplenum");
                    gb.goodsname = jsonObject1.getString("goodsname");
                    gb.shopname = jsonObject1.getString("shopname");
                    gb.largelogo = jsonObject1.getString("largelogo");
                    gb.groupbuy_price = jsonObject1.getString("groupbuy_price");
                    gb.save_price = jsonObject1.getString("save_price");
                    gb.payurl = jsonObject1.getString("payurl");
                    gb.gopayflag = jsonObject1.getString("gopayflag");
                    gb.groupbuystatuscode = jsonObject1.getString("groupbuystatuscode");
                    gb.groupbuystatus = jsonObject1.getString("groupbuystatus");
                    hp.mygroupbuy.add(gb);
                }
                ismygroupbuy = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Inflates the root layout and wires every view through initView. Message 200 also calls it,
     * which rebuilds and re-assigns all view fields.
     */
    @Override
    protected View createLoadedView() {

        fm_home_page = View.inflate(BaseApplication.context, R.layout.fm_home_page, null);
        initView();
        return fm_home_page;
    }

    /**
     * Top offset of the list's second child, or 0 when fewer than two children are laid out.
     */
    public int getScroll1() {
        View c = fm_home_page_lv.getChildAt(1);
        if (c == null) {
            return 0;
        }
        return c.getTop();
    }

    /**
     * Builds the contact popup. The order of the addAction calls fixes the positions that
     * onitemClick switches on: 0, 1, 2.
     */
    private void inint() {
        titlepopup= new TitlePopup(BaseApplication.context, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titlepopup.setItemOnClickListener(onitemClick);
        titlepopup.addAction(new ActionItem(BaseApplication.context, "4000000000", R.drawable.tel));
        titlepopup.addAction(new ActionItem(BaseApplication.context, "微信公众号", R.drawable.weixin));
        titlepopup.addAction(new ActionItem(BaseApplication.context, "意见反馈", R.drawable.help));
    }
    /**
     * Wires every view in the root and in the list header. getActivity() is dereferenced for the
     * WindowManager, so this needs an attached fragment. It ends by showing the progress view,
     * which stays until LoadData or an error calls showContent.
     */
    @SuppressLint("ResourceAsColor")
    private void initView() {
        inint();
        mWindowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        screenWidth = mWindowManager.getDefaultDisplay().getWidth();
        fm_home_page_lv = (ListView) fm_home_page.findViewById(R.id.fm_home_page_lv);
        contact =(AdjustableImageButton)fm_home_page.findViewById(R.id.contact);
        contact_text = (TextView)fm_home_page.findViewById(R.id.contact_text);
        contact.setOnClickListener(this);

        fm_home_page_lv.setOnItemClickListener(this);
        LinearLayout fm_home_title = (LinearLayout) fm_home_page.findViewById(R.id.fm_home_page_title);
        fm_home_page_title = (LinearLayout) fm_home_title.findViewById(R.id.fm_home_ll);
        // Measuring with UNSPECIFIED specs yields the title bar's natural height before the first
        // layout pass, so onScroll can use height from its first call.
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        fm_home_title.measure(w, h);
        height = fm_home_title.getMeasuredHeight();


        LinearLayout fm_home_page_top = (LinearLayout) View.inflate(BaseApplication.context, R.layout.fm_home_top, null);
        RelativeLayout fm_home_page_top_rl = (RelativeLayout) fm_home_page_top.findViewById(R.id.fm_home_page_top_rl);
        fm_home_mypageTab = (MyPageTab) fm_home_page_top.findViewById(R.id.fm_home_mypageTab);
        fm_home_mypageTab.setShouldExpand(true);
        fm_home_mypageTab.setIndicatorHeight(UIUtils.dip2px(2));
        fm_home_mypageTab.setTextColorResource(R.color.red);
        fm_home_mypageTab.setIndicatorColorResource(R.color.red);
        // The tab bar's height is only known after layout, so it is read in the first
        // global-layout callback; the listener then removes itself so later layouts do not
        // overwrite swich_height.
        fm_home_mypageTab.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //获取宽高
                swich_height = fm_home_mypageTab.getHeight();
                //移除监听
                fm_home_mypageTab.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });


        fm_home_mypageTab.setListener(this);
        // The banner pager is created in code inside the header's relative layout, with the dot
        // row added after it so the dots draw on top.
        viewPager = new ChildViewPager(BaseApplication.context);
        fm_home_page_top_rl.addView(viewPager);
        ll = new LinearLayout(BaseApplication.context);
        fm_home_page_top_rl.addView(ll);
        RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParam.addRule(RelativeLayout.CENTER_HORIZONTAL);

        // The pager is half as tall as the screen is wide: on a 1080 px wide screen it is 540 px
        // high.
        viewPager.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SystemUtils.getResolution()[0] / 2));
        ll.setLayoutParams(layoutParam);
        ll.setPadding(0, 0, 0, UIUtils.dip2px(10));
        ivs = new ArrayList<>();
        mPagerAdapter = new MyPagerAdapter();
        mAutoPlayRunnable = new AutoPlayRunnable();
        viewPager.setAdapter(mPagerAdapter);
        viewPager.setOnPageChangeListener(this);
        // Pressing the pager stops auto-play, and lifting or cancelling restarts it. Returning
        // false leaves the event to the pager, so swiping still works.
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mAutoPlayRunnable.stop();
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    mAutoPlayRunnable.start();
                }
                return false;
            }
        });

        // The header is added here, before LoadData sets the adapter, which older ListView
        // versions require for addHeaderView.
        fm_home_page_lv.addHeaderView(fm_home_page_top);

        speaker_right_rl = (UpMarqueeView) fm_home_page_top.findViewById(R.id.speaker_right_rl);
        speaker_right_rl.setOnTextChangeListener(this);
        AdjustableImageView speaker_icon = (AdjustableImageView) fm_home_page_top.findViewById(R.id.speaker_icon);
        speaker_right_icon = (AdjustableImageView) fm_home_page_top.findViewById(R.id.speaker_right_icon);
        speaker_right_icon1 = (AdjustableImageView) fm_home_page_top.findViewById(R.id.speaker_right_icon1);
        speaker_right_tv = (TextView) fm_home_page_top.findViewById(R.id.speaker_right_tv);
        speaker_right_tv2 = (TextView) fm_home_page_top.findViewById(R.id.speaker_right_tv2);
        home_count_bg = (RelativeLayout) fm_home_page_top.findViewById(R.id.home_count_bg);
        marquee = (UpMarqueeTextView) fm_home_page_top.findViewById(R.id.marquee);
        marquee1 = (UpMarqueeTextView) fm_home_page_top.findViewById(R.id.marquee1);
        marquee2 = (UpMarqueeTextView) fm_home_page_top.findViewById(R.id.marquee2);
        marquee3 = (UpMarqueeTextView) fm_home_page_top.findViewById(R.id.marquee3);
        speaker_right_tv.setOnClickListener(this);
        speaker_right_tv2.setOnClickListener(this);
        speaker_right_icon.setOnClickListener(this);
        speaker_right_icon1.setOnClickListener(this);
        speaker_icon.setAdjustViewBounds(true);
        speaker_right_icon.setAdjustViewBounds(true);
        speaker_right_icon1.setAdjustViewBounds(true);
        Picasso.with(getActivity()).load(R.drawable.speaker_icon).placeholder(R.drawable.no_photo).into(speaker_icon);

        LinearLayout fm_home_page_registration = (LinearLayout) fm_home_page_top.findViewById(R.id.fm_home_page_registration);
        LinearLayout fm_home_page_east_trade = (LinearLayout) fm_home_page_top.findViewById(R.id.fm_home_page_east_trade);
        LinearLayout fm_home_page_found = (LinearLayout) fm_home_page_top.findViewById(R.id.fm_home_page_found);
        LinearLayout fm_home_page_point = (LinearLayout) fm_home_page_top.findViewById(R.id.fm_home_page_point);
        LinearLayout fm_home_page_care = (LinearLayout) fm_home_page_top.findViewById(R.id.fm_home_page_care);
        LinearLayout fm_home_page_yfy = (LinearLayout) fm_home_page_top.findViewById(R.id.fm_home_page_yfy);
        fm_home_page_east_trade.setOnClickListener(this);
        fm_home_page_found.setOnClickListener(this);
        fm_home_page_point.setOnClickListener(this);
        fm_home_page_care.setOnClickListener(this);
        fm_home_page_yfy.setOnClickListener(this);
        LinearLayout fm_home_page_hypermarkets = (LinearLayout) fm_home_page_top.findViewById(R.id.fm_home_page_hypermarkets);
        LinearLayout fm_home_page_charge = (LinearLayout) fm_home_page_top.findViewById(R.id.fm_home_page_charge);
        fm_home_page_registration.setOnClickListener(this);
        fm_home_page_hypermarkets.setOnClickListener(this);
        fm_home_page_charge.setOnClickListener(this);
        fm_home_page_xpullandpush = (SwipyRefreshLayout) fm_home_page.findViewById(R.id.fm_home_page_xpullandpush);

        super_c_comments_time = (TextView) fm_home_page_top.findViewById(R.id.super_c_comments_time);
        super_c_publicpraise = (RelativeLayout) fm_home_page_top.findViewById(R.id.super_c_publicpraise);
        super_c_comments_content = (TextView) fm_home_page_top.findViewById(R.id.super_c_comments_content);
        fm_home_page_all_confurg = (LinearLayout) fm_home_page_top.findViewById(R.id.fm_home_page_all_confurg);

        fm_home_page_zero_eat = (LinearLayout) fm_home_page_top.findViewById(R.id.fm_home_page_zero_eat);
        ofm_qrcode_icon = (ImageButton) fm_home_page.findViewById(R.id.ofm_qrcode_icon);

        RelativeLayout fm_home_page_search = (RelativeLayout) fm_home_page.findViewById(R.id.fm_home_page_search);
        fm_home_page_search.setOnClickListener(this);

        camera_icon = (ImageButton) fm_home_page.findViewById(R.id.camera_icon);
        super_c_comments_ll_content = (LinearLayout) fm_home_page_top.findViewById(R.id.super_c_comments_ll_content);
        // The praise card's text column and image are both fixed at 70 dp so the card keeps one
        // height while items rotate.
        RelativeLayout.LayoutParams rll = (RelativeLayout.LayoutParams) super_c_comments_ll_content.getLayoutParams();

        rll.height = UIUtils.dip2px(70);
        super_c_comments_ll_content.setLayoutParams(rll);
        super_c_comments_img = (ImageView) fm_home_page_top.findViewById(R.id.super_c_comments_img);
        RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) super_c_comments_img.getLayoutParams();
        rl.width = UIUtils.dip2px(70);
        rl.height = UIUtils.dip2px(70);
        super_c_comments_img.setLayoutParams(rl);
        super_c_comments_img.setOnClickListener(this);
        fm_home_page_lv.setFocusable(false);
        fm_home_page_xpullandpush.setColorSchemeResources(R.color.red);
        // BOTH lets the user pull at either end: onRefresh reloads the home page for TOP and loads
        // the next page of the current tab for any other direction.
        fm_home_page_xpullandpush.setDirection(SwipyRefreshLayoutDirection.BOTH);
        fm_home_page_xpullandpush.setOnRefreshListener(this);
        fm_home_page_xpullandpush.setMarginTop(UIUtils.dip2px(25));

        fm_home_rl_ad = (RelativeLayout) fm_home_page_top.findViewById(R.id.fm_home_rl_ad);
        fm_home_ad1 = (ImageView) fm_home_page_top.findViewById(R.id.fm_home_ad1);
        fm_home_ad2 = (ImageView) fm_home_page_top.findViewById(R.id.fm_home_ad2);
        fm_home_ad3 = (ImageView) fm_home_page_top.findViewById(R.id.fm_home_ad3);
        fm_home_ad4 = (ImageView) fm_home_page_top.findViewById(R.id.fm_home_ad4);
        // The first ad spans the screen width and the other three take half of it each.
        // WRAP_CONTENT height with adjustViewBounds lets each ad's height follow its image.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.fm_home_ad1.getLayoutParams();
        layoutParams.width = SystemUtils.getResolution()[0];
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        this.fm_home_ad1.setScaleType(ImageView.ScaleType.FIT_XY);
        this.fm_home_ad1.setAdjustViewBounds(true);

        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) fm_home_ad2.getLayoutParams();
        layoutParams1.width = SystemUtils.getResolution()[0] / 2;
        layoutParams1.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        this.fm_home_ad2.setScaleType(ImageView.ScaleType.FIT_XY);
        this.fm_home_ad2.setAdjustViewBounds(true);

        RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) fm_home_ad3.getLayoutParams();
        layoutParams2.width = SystemUtils.getResolution()[0] / 2;
        layoutParams2.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        this.fm_home_ad3.setScaleType(ImageView.ScaleType.FIT_XY);
        this.fm_home_ad3.setAdjustViewBounds(true);

        RelativeLayout.LayoutParams layoutParams3 = (RelativeLayout.LayoutParams) fm_home_ad4.getLayoutParams();
        layoutParams3.width = SystemUtils.getResolution()[0] / 2;
        layoutParams3.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        this.fm_home_ad4.setScaleType(ImageView.ScaleType.FIT_XY);
        this.fm_home_ad4.setAdjustViewBounds(true);

        this.fm_home_ad1.setOnClickListener(this);
        this.fm_home_ad2.setOnClickListener(this);
        this.fm_home_ad3.setOnClickListener(this);
        this.fm_home_ad4.setOnClickListener(this);

        fm_home_iv_banner = (AdjustableImageView) fm_home_page_top.findViewById(R.id.fm_home_iv_banner);
        fm_home_hlv = (HorizontalListView) fm_home_page_top.findViewById(R.id.fm_home_hlv);
        // position indexes shoplist directly, the same list Myadapter shows, so the tapped cell
        // and its data match.
        fm_home_hlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ShopList shopList = shoplist.get(position);
                Intent intent_ = new Intent(getActivity(), WebViewActivity.class);
                intent_.putExtra("Url", shopList.shopid + Configs.sharedConfigs().sharePreferenceUtil.getLoginToken());
                intent_.putExtra("title", shopList.shopname);
                startActivity(intent_);
            }
        });
        super_c_publicpraise.setOnClickListener(this);
        // The praise rotation starts at once, before any data; its first message 500 comes five
        // seconds after this 300 ms slide ends.
        StartPublicpraiseTranslateAnimation(super_c_publicpraise);
        ofm_qrcode_icon.setOnClickListener(this);
        camera_icon.setOnClickListener(this);
        progress_layout = (ProgressLayout) fm_home_page.findViewById(R.id.progress_layout_home);
        fm_home_page_all_confurg.setOnClickListener(this);
        fm_home_page_zero_eat.setOnClickListener(this);
        // stub1 is inflated only when the DoubleEleven window applies. stub is inflated right
        // away, so inflate is non-null by the time LoadData checks it.
        stub1 = (ViewStub) fm_home_page_top.findViewById(R.id.fm_hp_top_de_stub);
        stub = (ViewStub) fm_home_page.findViewById(R.id.fm_hp_detail_pic_stub);
        inflate = stub.inflate();
        progress_layout.showProgress();

    }

    /**
     * Estimates how far the list has scrolled. It records the height of whichever position is
     * first visible and sums the recorded heights of all earlier positions. Example: heights 600
     * and 200 recorded for positions 0 and 1, position 2 first visible with top -50, gives 50 +
     * 600 + 200 = 850. Positions never seen at the top add nothing.
     */
    private int getScroll2() {
        int scrollY = 0;
        View c = fm_home_page_lv.getChildAt(0);
        if (c == null) {
            return scrollY;
        } else {
            scrollY = -c.getTop();
            listViewItemHeights.put(fm_home_page_lv.getFirstVisiblePosition(), c.getHeight());
            for (int i = 0; i < fm_home_page_lv.getFirstVisiblePosition(); i++) {
                if (listViewItemHeights.get(i) != null) // （这里注意：如果手动调用setSelection()有可能存在值为空的情况，需要做一下判断）
                    scrollY += listViewItemHeights.get(i);
            }
            return scrollY;
        }
    }

    /**
     * Heights keyed by list position, with the header at position 0; a Hashtable-backed Dictionary
     * returns null for positions never recorded.
     */
    private Dictionary<Integer, Integer> listViewItemHeights = new Hashtable<Integer, Integer>();

    /**
     * Pull-from-top reload. It sends the same request as loadData; a success ends in message 400,
     * which stops the spinner after LoadData, and a failure or no network stops the spinner here.
     */
    private void refresh() {
        RefreshSuccess = true;
        if (SystemUtils.checkNet(BaseApplication.context)) {
            isrefresh = true;
            OkHttpUtil.getInstance().get("http://api.shop.example/hhindex.php?action=ClientInterface.HomePage3&token=" + sharePreferenceUtil.getLoginToken(), new OkHttpUtil.ResultCallback() {
                @Override
                public void onError(Request request, Exception e) {
                    fm_home_page_xpullandpush.setRefreshing(false);
                }

                @Override
                public void onResponse(String response) {
                    if (response != null) {
                        processData(response);
                    }
                }
            });

        } else {
            fm_home_page_xpullandpush.setRefreshing(false);
            UIUtils.showToastSafe("网络异常");
        }

    }

    private boolean isrefresh = false;

    /**
     * Binds parsed data to the screen; called from message 400 after each successful home-page
     * parse. The first call creates the headline stream, the list adapter and the scroll listener;
     * later calls reuse them and only refresh data.
     */
    @Override
    protected void LoadData() {
        if (fm_home_mypageTab != null) {
            fm_home_mypageTab.setTitles(hp.threetitles);
        }

        if (homePageAdapter == null) {
            // Ticks every five seconds from zero. Ticks are dropped while there are no headlines,
            // and each remaining tick n picks positions (2n) % size and (2n+1) % size. With 3
            // headlines: tick 0 gives 0,1; tick 1 gives 2,0; tick 2 gives 1,2. The pair reaches
            // speaker_right_rl on the main thread.
            mCompositeSubscription.add(Observable.interval(0, 5, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.newThread())
                    .filter(new Func1<Long, Boolean>() {
                        @Override
                        public Boolean call(Long aLong) {
                            return hp.headnews != null && hp.headnews.size() > 0;
                        }
                    })
                    .map(new Func1<Long, ArrayList<HomePage.Headnews>>() {
                        @Override
                        public ArrayList<HomePage.Headnews> call(Long aLong) {
                            ArrayList<HomePage.Headnews> headnewses = new ArrayList<>();
                            // Exactly two headlines are added per tick, matching the two indices
                            // OnTextChange reads.
                            for (int i = 0; i < 2; i++) {
                                int position = (aLong.intValue() * 2 + i) % hp.headnews.size();
                                if (position < hp.headnews.size())
                                    headnewses.add(hp.headnews.get(position));
                                else headnewses.add(hp.headnews.get(0));
                            }
                            return headnewses;
                        }
                    })
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<ArrayList<HomePage.Headnews>>() {
                        @Override
                        public void call(ArrayList<HomePage.Headnews> headnewses) {
                            speaker_right_rl.start(headnewses);
                        }
                    })
            );


            // Built over hp's lists by reference, which is why every parser mutates those lists in
            // place.
            homePageAdapter = new HomePageAdapter2(getActivity(), hp.groupbuys, hp.mygroupbuy, hp.postFrees, hp.says, true, false, 0);
            fm_home_page_lv.setAdapter(homePageAdapter);
            fm_home_page_lv.setOnScrollListener(new AbsListView.OnScrollListener() {
                private int firstVisibleItem;

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // Tells the adapter whether the list is moving. When scrolling stops on the
                    // moments tab, each visible row's images whose tag is not "1" are loaded from
                    // the URL stored in the tag, and the tag becomes "1" so they are not loaded
                    // twice.
                    switch (scrollState) {
                        case SCROLL_STATE_IDLE://不滑动了
                            homePageAdapter.setScrollState(false);

                            switch (homePageAdapter.getType()) {
                                case 0:
                                    break;
                                case 1:

                                    int count = view.getChildCount();
                                    // Skipped while the first visible item is the header, so the
                                    // header is never searched for the image row.
                                    if (firstVisibleItem != 0) {
                                        for (int i = 0; i < count; i++) {
                                            LinearLayout iv_show = (LinearLayout) view.getChildAt(i).findViewById(R.id.fm_home_page_ll_other_img);
                                            if (iv_show.getChildCount() > 1) {
                                                for (int j = 0; j < iv_show.getChildCount(); j++) {
                                                    ImageView childAt = (ImageView) iv_show.getChildAt(j);
                                                    if (!childAt.getTag().equals("1")) {
                                                        ImageLoader.getInstance().displayImage(childAt.getTag().toString(), childAt);
                                                        childAt.setTag("1");
                                                    }
                                                }

                                            } else {
                                                ImageView childAt = (ImageView) iv_show.getChildAt(0);
                                                if (!childAt.getTag().equals("1")) {
                                                    ImageLoader.getInstance().displayImage(childAt.getTag().toString(),
                                                            childAt, HanhuoUtils.getImgOpinion());
                                                    childAt.setTag("1");
                                                }

                                            }


                                        }

                                    }

                                    break;
                            }
                            break;
                        case SCROLL_STATE_TOUCH_SCROLL://正在被拖动
                            homePageAdapter.setScrollState(true);
                            break;
                        case SCROLL_STATE_FLING://滑翔
                            homePageAdapter.setScrollState(true);
                            break;
                    }

                }


                // Decides whether the floating copy of the tab bar should show. Example: title
                // height 135 and tab top 1200 show the copy once getScroll2 reaches 1065 and
                // remove it below that.
                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                    //首页悬浮导航
                    if (height + getScroll2() < fm_home_mypageTab.getTop()) {
                        if (fm_east_bonded_top_swich != null) {
                            removeSuspend();

                        }

                    } else if (height + getScroll2() >= fm_home_mypageTab.getTop()) {
                        //显示悬浮view
                        if (fm_east_bonded_top_swich == null) {
                            showSuspend();
                        }
                    } else {
                        if (fm_east_bonded_top_swich != null) {
                            removeSuspend();
                        }
                    }
//首页title渐变色设置

                    this.firstVisibleItem = firstVisibleItem;

                    // Fades the title background with the getScroll estimate. Alpha rises linearly
                    // from 0 to 180 over the first 800 px: at 400 px it is 180 * 0.5 = 90, and it
                    // stays at 180 from 800 px on.
                    ColorDrawable drawable = new ColorDrawable(getResources().getColor(R.color.title_red));

                    if (getScroll() > 0 && getScroll() < 800) {

                        int alpha = (int) (180 * (getScroll() / 800f));
                        drawable.setAlpha(alpha);

                        fm_home_page_title.setBackgroundDrawable(null);
                        fm_home_page_title.setBackgroundDrawable(drawable);
                    } else if (getScroll() >= 800) {
                        int alpha = 180;
                        drawable.setAlpha(alpha);
                        fm_home_page_title.setBackgroundDrawable(null);
                        fm_home_page_title.setBackgroundDrawable(drawable);
                    } else if (getScroll() == 0) {
                        int alpha = 0;
                        drawable.setAlpha(alpha);
                        fm_home_page_title.setBackgroundDrawable(null);
                        fm_home_page_title.setBackgroundDrawable(drawable);
                    }


                }
            });
        }

        // The horizontal category list is created once over shoplist; later responses refill that
        // same list in place.
        if (hlvAdapter == null) {
            hlvAdapter = new Myadapter(BaseApplication.context, R.layout.hlv_item, shoplist);
            fm_home_hlv.setAdapter(hlvAdapter);

        }
        ImageLoader.getInstance().displayImage(groupbuybanner, fm_home_iv_banner, HanhuoUtils.getImgOpinion());
        homePageAdapter.notifyDataSetChanged();

        // Shows the first praise item. The view is tagged with the image URL, and the listener
        // only sets a bitmap whose URI still matches the tag, so a slow load cannot overwrite a
        // newer item set by message 500.
        if (hp.publicpraise != null && hp.publicpraise.size() > 0) {
            CharSequence boldText = StringUtils.getBoldText(hp.publicpraise.get(0).nickname + ":   " + hp.publicpraise.get(0).content, 0, hp.publicpraise.get(0).nickname.length());
            super_c_comments_content.setText(boldText);
            super_c_comments_time.setText(hp.publicpraise.get(0).submittime);

            super_c_comments_img.setTag(hp.publicpraise.get(0).img);
            ImageLoader.getInstance().displayImage(hp.publicpraise.get(0).img, super_c_comments_img, HanhuoUtils.getImgOpinion(), new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if (imageUri.equals(view.getTag())) {
                        ((ImageView) view).setImageBitmap(loadedImage);
                    }
                }
            });
        }
        progress_layout.showContent();

        // Only a four-character countdown other than "0" shows the counter. Its digits go to the
        // four marquees, and a task polls the order counter every 10 seconds on the Timer's thread
        // after an initial 10-second delay, posting each result as message 600.
        if (!countdown.equals("0") && countdown.length() == 4) {
            isGetCount = true;
            home_count_bg.setVisibility(View.VISIBLE);
            marquee.setText(countdown.charAt(0) + "");
            marquee1.setText(countdown.charAt(1) + "");
            marquee2.setText(countdown.charAt(2) + "");
            marquee3.setText(countdown.charAt(3) + "");
            TimerTask task = new TimerTask() {
                public void run() {
                    try {
                        String doGet = httptool
                                .doGet("http://api.shop.example/hhindex.php?action=ClientInterface.OrderCounter");
                        JSONObject jsonObject = new JSONObject(doGet);
                        Message message = Message.obtain();
                        message.what = 600;
                        message.obj = jsonObject.getString("counter");
                        homeHandler.sendMessage(message);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            timer.schedule(task, 10000, 10000); // 延时10000ms后执行，10000ms执行一次
        }

        // Rebuilds the banner URLs and one dot per banner, with the first dot selected, before the
        // pager is notified below.
        imgs.clear();
        ll.removeAllViews();
        ivs.clear();
        for (int i = 0; i < hp.banners.size(); i++) {
            imgs.add(hp.banners.get(i).img);
            ImageView iv = new ImageView(BaseApplication.context);

            // The dot is added to ll before its layout params are read, because addView is what
            // gives it the LinearLayout.LayoutParams that are cast here.
            ll.addView(iv);
            iv.setBackgroundResource(R.drawable.prompted_select);

            LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) iv.getLayoutParams();
            layoutParams2.leftMargin = UIUtils.dip2px(5);
            layoutParams2.rightMargin = UIUtils.dip2px(5);
            iv.setLayoutParams(layoutParams2);

            if (i == 0) {
                iv.setSelected(true);
            }
            ivs.add(iv);
        }

        // With activeflag "1", the four ads show the first four activity images; hp.actives must
        // then hold at least four entries, since get throws IndexOutOfBoundsException for a
        // missing index.
        if (activeflag.equals("1")) {//显示活动
            fm_home_ad1.setVisibility(View.VISIBLE);
            fm_home_rl_ad.setVisibility(View.VISIBLE);
            if (hp.actives.get(0).img != null) {
                ImageLoader.getInstance().displayImage(hp.actives.get(0).img, fm_home_ad1, HanhuoUtils.getImgOpinion());
            }
            if (hp.actives.get(1).img != null) {
                ImageLoader.getInstance().displayImage(hp.actives.get(1).img, fm_home_ad2, HanhuoUtils.getImgOpinion());
            }
            if (hp.actives.get(2).img != null) {
                ImageLoader.getInstance().displayImage(hp.actives.get(2).img, fm_home_ad3, HanhuoUtils.getImgOpinion());
            }
            if (hp.actives.get(3).img != null) {
                ImageLoader.getInstance().displayImage(hp.actives.get(3).img, fm_home_ad4, HanhuoUtils.getImgOpinion());
            }
        }

        // With timerflag "1", the first activity's image and link go to MyIntentService as
        // "img,url", the same comma-joined form that message 410 splits.
        if (timerflag.equals("1")) {
            StringBuilder sb = new StringBuilder();
            sb.append(hp.actives.get(0).img).append(",").append(ad1);
            Intent intent = new Intent(getActivity(), MyIntentService.class);
            intent.putExtra("imgAndUrl",sb.toString());
            getActivity().startService(intent);

        }


        // The pager is notified only after imgs has been rebuilt, since getCount reads imgs.
        // start() does nothing if auto-play is already running.
        mPagerAdapter.notifyDataSetChanged();
        mAutoPlayRunnable.start();

        // Any of the four timestamps failing to parse skips the rest of the DoubleEleven handling
        // for this load.
        try {
            Date starttime = simpleDateFormat.parse(hp.doubleEleven.DoubleEleven.starttime);
            Date end = simpleDateFormat.parse(hp.doubleEleven.DoubleEleven.endtime);
            Date nowtime = simpleDateFormat.parse(hp.doubleEleven.DoubleEleven.nowtime);
            Date showtime = simpleDateFormat.parse(hp.doubleEleven.DoubleEleven.showtime);

            //判断双十一活动是否开始 并且是否显示活动入口
            if (nowtime.getTime() >= showtime.getTime() && nowtime.getTime() < end.getTime() && !isDoubleEleven) {

                inflate1 = stub1.inflate();

                fm_hp_mc_parent = (PercentRelativeLayout) inflate1.findViewById(R.id.fm_hp_mc_parent);
                fm_hp_mc_img_tv_mid = (TextView) inflate1.findViewById(R.id.fm_hp_mc_img_tv_mid);
                block0 = (AdjustableImageView) inflate1.findViewById(R.id.block0);
                block1 = (AdjustableImageView) inflate1.findViewById(R.id.block1);
                block2 = (AdjustableImageView) inflate1.findViewById(R.id.block2);
                block3 = (AdjustableImageView) inflate1.findViewById(R.id.block3);
                block4 = (AdjustableImageView) inflate1.findViewById(R.id.block4);
                block5 = (AdjustableImageView) inflate1.findViewById(R.id.block5);
                block6 = (AdjustableImageView) inflate1.findViewById(R.id.block6);
                fm_hp_mc_img_left = (AdjustableImageView) inflate1.findViewById(R.id.fm_hp_mc_img_left);
                fm_hp_mc_img_right = (AdjustableImageView) inflate1.findViewById(R.id.fm_hp_mc_img_right);
                fm_hp_mc_img_mid = (AdjustableImageView) inflate1.findViewById(R.id.fm_hp_mc_img_mid);
                fm_hp_mc_img_mid.setAdjustViewBounds(true);
                fm_hp_mc_img_mid.setScaleType(ImageView.ScaleType.FIT_XY);

                inflate1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (hp.doubleEleven.DoubleEleven.url != null && hp.doubleEleven.DoubleEleven.url.contains("http")) {
                            Intent intent = new Intent(getActivity(), WebViewActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                            intent.putExtra("Url", hp.doubleEleven.DoubleEleven.url);
                            intent.putExtra("title", "双十一活动");
                            startActivity(intent);
                        }

                    }
                });

                isDoubleEleven = true;
//                还没有开始
                between = Math.abs(nowtime.getTime() - starttime.getTime());
                // Before the start: the countdown text shows, the seven blocks get fixed
                // placeholder drawables, and a one-second ticker counts down.
                if (nowtime.getTime() - starttime.getTime() < 0) {
                    fm_hp_mc_img_tv_mid.setVisibility(View.VISIBLE);

                    fm_hp_mc_img_tv_mid.setText(StringUtils.formatTime(between));

                    ImageLoader.getInstance().displayImage("drawable://2130837695", block0);
                    ImageLoader.getInstance().displayImage("drawable://2130837694", block1);
                    ImageLoader.getInstance().displayImage("drawable://2130837694", block2);
                    ImageLoader.getInstance().displayImage("drawable://2130837694", block3);
                    ImageLoader.getInstance().displayImage("drawable://2130837694", block4);
                    ImageLoader.getInstance().displayImage("drawable://2130837694", block5);
                    ImageLoader.getInstance().displayImage("drawable://2130837694", block6);
                    mCompositeSubscription.add(Observable.interval(0, 1, TimeUnit.SECONDS)
                            .subscribeOn(Schedulers.newThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Observer<Long>() {
                                @Override
                                public void onCompleted() {

                                }

                                @Override
                                public void onError(Throwable e) {
                                    LogUtils.e("zx" + e.getMessage());
                                }

                                @Override
                                public void onNext(Long number) {
                                    // While more than a second remains, each tick subtracts 1000
                                    // and redraws the text. Once 1000 ms or less remain, the side
                                    // images hide and the middle image replaces the text.
                                    if (between > 1000) {
                                        between = between - 1000;
                                        LogUtils.e("between" + between);
                                        fm_hp_mc_img_tv_mid.setText(StringUtils.formatTime(between));
                                    } else {
                                        fm_hp_mc_img_left.setVisibility(View.INVISIBLE);
                                        fm_hp_mc_img_right.setVisibility(View.INVISIBLE);
                                        fm_hp_mc_img_tv_mid.setVisibility(View.GONE);
                                        fm_hp_mc_img_mid.setVisibility(View.VISIBLE);
                                    }


                                    // Every tick also requests the current DoubleEleven state,
                                    // paints the seven blocks from its capitalpool digits, and
                                    // hides the entry once the server's nowtime passes endtime.
                                    RetrofitManager.getDefault().getDoubleEleven("Clientinterface.DoubleEleven")
                                            .subscribeOn(Schedulers.io())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(new Observer<HomePage.DoubleEleven>() {
                                                @Override
                                                public void onCompleted() {

                                                }

                                                @Override
                                                public void onError(Throwable e) {
                                                    LogUtils.e(e.getMessage());
                                                }

                                                @Override
                                                public void onNext(HomePage.DoubleEleven doubleEleven) {
                                                    ImageLoader.getInstance().displayImage("drawable://" + getImgBg(doubleEleven.DoubleEleven.capitalpool, 0), block0);
                                                    ImageLoader.getInstance().displayImage("drawable://" + getImgBg(doubleEleven.DoubleEleven.capitalpool, 1), block1);
                                                    ImageLoader.getInstance().displayImage("drawable://" + getImgBg(doubleEleven.DoubleEleven.capitalpool, 2), block2);
                                                    ImageLoader.getInstance().displayImage("drawable://" + getImgBg(doubleEleven.DoubleEleven.capitalpool, 3), block3);
                                                    ImageLoader.getInstance().displayImage("drawable://" + getImgBg(doubleEleven.DoubleEleven.capitalpool, 4), block4);
                                                    ImageLoader.getInstance().displayImage("drawable://" + getImgBg(doubleEleven.DoubleEleven.capitalpool, 5), block5);
                                                    ImageLoader.getInstance().displayImage("drawable://" + getImgBg(doubleEleven.DoubleEleven.capitalpool, 6), block6);
                                                    try {
                                                        Date end = simpleDateFormat.parse(doubleEleven.DoubleEleven.endtime);
                                                        Date nowtime = simpleDateFormat.parse(doubleEleven.DoubleEleven.nowtime);
                                                        LogUtils.e("zx" + nowtime.getTime() + "______" + end.getTime());
                                                        if (nowtime.getTime() > end.getTime()) {
                                                            inflate1.setVisibility(View.GONE);
                                                        }
                                                    } catch (ParseException e) {
                                                        e.printStackTrace();
                                                    }
                                                }

                                            });
                                }
                            })
                    );

                }

                // While the event is running (starttime < now < endtime): the detail overlay gets
                // its picture and hides on tap, the blocks are painted from the loaded
                // capitalpool, and the state is polled every five seconds. When now equals
                // starttime exactly, neither branch runs.
                if (nowtime.getTime() > starttime.getTime() && nowtime.getTime() < end.getTime()) {
                    if (inflate != null) {
                        AdjustableImageView fm_sdp_detail_pic_stub_aiv = (AdjustableImageView) inflate.findViewById(R.id.fm_sdp_detail_pic_stub_aiv);
                        Picasso.with(BaseApplication.context).load(R.drawable.fm_hp_money).into(fm_sdp_detail_pic_stub_aiv);
                        inflate.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                inflate.setVisibility(View.GONE);
                            }
                        });
                    }

                    fm_hp_mc_img_left.setVisibility(View.INVISIBLE);
                    fm_hp_mc_img_right.setVisibility(View.INVISIBLE);
                    fm_hp_mc_img_tv_mid.setVisibility(View.GONE);
                    fm_hp_mc_img_mid.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage("drawable://" + getImgBg(hp.doubleEleven.DoubleEleven.capitalpool, 0), block0);
                    ImageLoader.getInstance().displayImage("drawable://" + getImgBg(hp.doubleEleven.DoubleEleven.capitalpool, 1), block1);
                    ImageLoader.getInstance().displayImage("drawable://" + getImgBg(hp.doubleEleven.DoubleEleven.capitalpool, 2), block2);
                    ImageLoader.getInstance().displayImage("drawable://" + getImgBg(hp.doubleEleven.DoubleEleven.capitalpool, 3), block3);
                    ImageLoader.getInstance().displayImage("drawable://" + getImgBg(hp.doubleEleven.DoubleEleven.capitalpool, 4), block4);
                    ImageLoader.getInstance().displayImage("drawable://" + getImgBg(hp.doubleEleven.DoubleEleven.capitalpool, 5), block5);
                    ImageLoader.getInstance().displayImage("drawable://" + getImgBg(hp.doubleEleven.DoubleEleven.capitalpool, 6), block6);
                    mCompositeSubscription.add(Observable.interval(0, 5, TimeUnit.SECONDS)
                            .subscribeOn(Schedulers.newThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Observer<Long>() {
                                @Override
                                public void onCompleted() {

                                }

                                @Override
                                public void onError(Throwable e) {
                                    LogUtils.e("zx" + e.getMessage());
                                }

                                @Override
                                public void onNext(Long number) {
                                    RetrofitManager.getDefault().getDoubleEleven("Clientinterface.DoubleEleven")
                                            .subscribeOn(Schedulers.io())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(new Observer<HomePage.DoubleEleven>() {
                                                @Override
                                                public void onCompleted() {

                                                }

                                                @Override
                                                public void onError(Throwable e) {
                                                    LogUtils.e(e.getMessage());
                                                }

                                                @Override
                                                public void onNext(HomePage.DoubleEleven doubleEleven) {
                                                    ImageLoader.getInstance().displayImage("drawable://" + getImgBg(doubleEleven.DoubleEleven.capitalpool, 0), block0);
                                                    ImageLoader.getInstance().displayImage("drawable://" + getImgBg(doubleEleven.DoubleEleven.capitalpool, 1), block1);
                                                    ImageLoader.getInstance().displayImage("drawable://" + getImgBg(doubleEleven.DoubleEleven.capitalpool, 2), block2);
                                                    ImageLoader.getInstance().displayImage("drawable://" + getImgBg(doubleEleven.DoubleEleven.capitalpool, 3), block3);
                                                    ImageLoader.getInstance().displayImage("drawable://" + getImgBg(doubleEleven.DoubleEleven.capitalpool, 4), block4);
                                                    ImageLoader.getInstance().displayImage("drawable://" + getImgBg(doubleEleven.DoubleEleven.capitalpool, 5), block5);
                                                    ImageLoader.getInstance().displayImage("drawable://" + getImgBg(doubleEleven.DoubleEleven.capitalpool, 6), block6);
                                                    try {
                                                        Date end = simpleDateFormat.parse(doubleEleven.DoubleEleven.endtime);
                                                        Date nowtime = simpleDateFormat.parse(doubleEleven.DoubleEleven.nowtime);
                                                        LogUtils.e("zx" + nowtime.getTime() + "______" + end.getTime());
                                                        if (nowtime.getTime() > end.getTime()) {
                                                            inflate1.setVisibility(View.GONE);
                                                        }
                                                    } catch (ParseException e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            });
                                }
                            }));

                }
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }


    }


    /**
     * Maps the digit at index of capitalPool to one of the block0 to block9 drawables. Example:
     * "0012345" at index 3 is '2', giving R.drawable.block2. The callers request indices 0 to 6,
     * so capitalPool needs at least seven characters; any non-digit returns 0.
     */
    private int getImgBg(String capitalPool, int index) {
        int imgDrawable = 0;

        switch (capitalPool.charAt(index)) {
            case '0':
                imgDrawable = R.drawable.block0;
                break;
            case '1':
                imgDrawable = R.drawable.block1;
                break;
            case '2':
                imgDrawable = R.drawable.block2;
                break;
            case '3':

                imgDrawable = R.drawable.block3;
                break;
            case '4':
                imgDrawable = R.drawable.block4;
                break;
            case '5':

                imgDrawable = R.drawable.block5;
                break;
            case '6':
                imgDrawable = R.drawable.block6;
                break;
            case '7':
                imgDrawable = R.drawable.block7;
                break;
            case '8':
                imgDrawable = R.drawable.block8;
                break;
            case '9':
                imgDrawable = R.drawable.block9;
                break;
        }
        return imgDrawable;
    }

    //离开页面时移除悬浮页卡
    @Override
    public void onPause() {
        super.onPause();
        mAutoPlayRunnable.stop();
        if (fm_east_bonded_top_swich != null) {
            removeSuspend();
            isHide = true;
        }

    }

    /**
     * Shows the two headlines of the current pair. Each text view's tag holds its headline URL,
     * which onClick reads when either the icon or the text is tapped.
     */
    @Override
    public void OnTextChange(ArrayList<HomePage.Headnews> headnewses) {
        Picasso.with(getActivity()).load(headnewses.get(0).icon).into(speaker_right_icon);
        Picasso.with(getActivity()).load(headnewses.get(1).icon).into(speaker_right_icon1);
        speaker_right_tv.setText(headnewses.get(0).title);
        speaker_right_tv.setTag(headnewses.get(0).url);
        speaker_right_tv2.setText(headnewses.get(1).title);
        speaker_right_tv2.setTag(headnewses.get(1).url);

    }

    /**
     * Restarts the banner auto-play that onPause stopped.
     */
    @Override
    public void onResume() {
        super.onResume();
        mAutoPlayRunnable.start();
    }

    /**
     * Called when a tab in the list header is chosen. Tabs 1 and 2 fetch their first page and, in
     * the callback, clear their list, parse and notify; tabs 0 and 3 start no request here.
     * Message 310 switches the adapter's type right away, before any response.
     */
    @Override
    public void clickItem(int currentPosition) {
        page = 1;
        currentType = currentPosition;

        switch (currentPosition) {
            case 1:
                OkHttpUtil.getInstance().get("http://api.shop.example/hhindex.php?action=ClientInterface.AllMoment&ispublic=1&token=" + sharePreferenceUtil.getLoginToken(), new OkHttpUtil.ResultCallback() {
                    @Override
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            hp.says.clear();
                            progressMore(response);
                            homePageAdapter.notifyDataSetChanged();
                        }
                    }
                });
                break;
            case 2:
                OkHttpUtil.getInstance().get("http://api.shop.example/hhindex.php?action=ClientInterface.99postfree&token=" + sharePreferenceUtil.getLoginToken() + "&page=" + page, new OkHttpUtil.ResultCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                    }

                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            hp.postFrees.clear();
                            progressMore2(response);
                            homePageAdapter.notifyDataSetChanged();
                        }
                    }
                });
                break;
        }
        Message obtain = Message.obtain();
        obtain.what = 310;
        obtain.obj = currentPosition;
        homeHandler.sendMessage(obtain);

    }

    /**
     * Appends the next page of group buys. There is no status check, and any exception stops
     * parsing with the items added so far kept. It does not notify; message 700, sent by LoadMore
     * after this is posted, does that.
     */
    private void progressmore(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            String banner = jsonObject.getString("banner");
            JSONArray groupbuy = jsonObject.getJSONArray("list");

            for (int i = 0; i < groupbuy.length(); i++) {
                HomePage.Groupbuy groupBuy = hp.new Groupbuy();
                groupBuy.id = groupbuy.getJSONObject(i).getString("id");
                groupBuy.peoplenum = groupbuy.getJSONObject(i).getString("peoplenum");
                groupBuy.gtype = groupbuy.getJSONObject(i).getString("gtype");
                groupBuy.goodsname = groupbuy.getJSONObject(i).getString("goodsname");
                groupBuy.introduction = groupbuy.getJSONObject(i).getString("introduction");
                groupBuy.goodsdisicount = groupbuy.getJSONObject(i).getString("goodsdisicount");
                groupBuy.largelogo = groupbuy.getJSONObject(i).getString("largelogo");
                groupBuy.now_price = groupbuy.getJSONObject(i).getString("groupbuy_price");
                groupBuy.shopname = groupbuy.getJSONObject(i).getString("shopname");
                groupBuy.groupbuy_num = groupbuy.getJSONObject(i).getString("groupbuy_num");
                hp.groupbuys.add(groupBuy);

            }
        } catch (Exception e) {

        }
    }

    /**
     * Builds the post-free list from two arrays appended one after the other, with is1postfree
     * telling them apart. Only the first item of each group carries the group's image. Example: 3
     * items then 2 give 5 entries, entry 0 with nineimg and entry 3 with oneimg.
     */
    private void progressMore2(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            String nineimg = jsonObject.getString("99img");
            String oneimg = jsonObject.getString("tehuiimg");
            String banner = jsonObject.getString("banner");

            JSONArray jsonArray = jsonObject.getJSONArray("99postfree");
            for (int i = 0; i < jsonArray.length(); i++) {
                HomePage.PostFree pf = hp.new PostFree();
                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                if (i == 0) {
                    pf.nineimg = nineimg;
                } else {
                    pf.nineimg = null;
                }

                pf.id = jsonObject1.getString("id");
                pf.goodsname = jsonObject1.getString("goodsname");
                pf.logo = jsonObject1.getString("logo");
                pf.now_price = jsonObject1.getString("now_price");
                pf.old_price = jsonObject1.getString("old_price");
                pf.is1postfree = false;
                hp.postFrees.add(pf);
            }

            JSONArray jsonArray1 = jsonObject.getJSONArray("1postfree");
            for (int i = 0; i < jsonArray1.length(); i++) {

                HomePage.PostFree pf = hp.new PostFree();
                JSONObject jsonObject1 = jsonArray1.getJSONObject(i);
                if (i == 0) {
                    pf.oneimg = oneimg;
                } else {
                    pf.oneimg = null;
                }

                pf.id = jsonObject1.getString("id");
                pf.goodsname = jsonObject1.getString("goodsname");
                pf.logo = jsonObject1.getString("logo");
                pf.now_price = jsonObject1.getString("now_price");
                pf.old_price = jsonObject1.getString("old_price");
                pf.is1postfree = true;
                hp.postFrees.add(pf);
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses a page of moments into hp.says. Only status "0" is handled. Each item carries shop
     * stars, comments and praise icons, and a missing key stops the loop with earlier items
     * already appended.
     */
    private void progressMore(String json_result) {
        try {

            JSONObject jsonObject = new JSONObject(json_result);
            String status = jsonObject.getString("status");
            if (status.equals("0")) {
                hp.sinceid = jsonObject.getString("sinceid");
                hp.nowpage = jsonObject.getString("nowpage");
                JSONArray says = jsonObject.getJSONArray("says");
                if (says.length() > 0) {
                    for (int i = 0; i < says.length(); i++) {
                        Says say = new Says();
                        say.followflag = says.getJSONObject(i).getString("followflag");
                        say.usericon = says.getJSONObject(i).getString("usericon");
                        say.img = says.getJSONObject(i).getString("img");
                        say.video = says.getJSONObject(i).getString("video");
                        say.userid = says.getJSONObject(i).getString("userid");
                        say.id = says.getJSONObject(i).getString("id");
                        say.nickname = says.getJSONObject(i).getString("nickname");
                        say.level = says.getJSONObject(i).getString("userlevel");
                        say.referid = says.getJSONObject(i).getString("referid");
                        say.referurl = says.getJSONObject(i).getString("referurl");
                        say.content = says.getJSONObject(i).getString("content");
                        say.momentflag = says.getJSONObject(i).getString("momentflag");
                        say.momenttype = says.getJSONObject(i).getString("momenttype");
                        say.submittime = says.getJSONObject(i).getString("submittime");
                        say.commentcounts = says.getJSONObject(i).getString("commentcounts");
                        say.praiseflag = says.getJSONObject(i).getString("praiseflag");
                        say.userkind = says.getJSONObject(i).getString("userkind");
                        say.goodstype = says.getJSONObject(i).getString("goodstype");
                        say.deposit = says.getJSONObject(i).getString("deposit");
                        say.areaflag = says.getJSONObject(i).getString("areaflag");
                        say.shopname = says.getJSONObject(i).getString("shopname");
                        JSONObject shopStar = says.getJSONObject(i).getJSONObject("shopstar");
                        say.shopstar = new ShopStar();
                        say.shopstar.shopstar1 = shopStar.getString("shopstar1");
                        say.shopstar.shopstar2 = shopStar.getString("shopstar2");
                        say.shopstar.shopstar3 = shopStar.getString("shopstar3");
                        say.shopstar.shopstar4 = shopStar.getString("shopstar4");

                        JSONArray comments = says.getJSONObject(i).getJSONArray("comments");
                        say.comments = new ArrayList<>();

                        // An empty comments array leaves an empty, non-null list on the item.
                        if (comments.length() > 0) {
                            for (int y = 0; y < comments.length(); y++) {
                                Comments comment = new Comments();
                                comment.commentid = comments.getJSONObject(y).getString("commentid");
                                comment.content = comments.getJSONObject(y).getString("content");
                                comment.usericon = comments.getJSONObject(y).getString("usericon");
                                comment.nickname = comments.getJSONObject(y).getString("nickname");
                                comment.userid = comments.getJSONObject(y).getString("userid");
                                comment.submittime = comments.getJSONObject(y).getString("submittime");
                                comment.level = comments.getJSONObject(y).getString("userlevel");
                                comment.replynickname = comments.getJSONObject(y).getString("replynickname");
                                comment.replyuserid = comments.getJSONObject(y).getString("replyuserid");
                                say.comments.add(comment);
                            }

                        }
                        JSONArray praisesicons = says.getJSONObject(i).getJSONArray("praisesicon");
                        say.praisesicon = new ArrayList<>();

                        if (praisesicons.length() > 0) {
                            for (int z = 0; z < praisesicons.length(); z++) {
                                Praisesicon praisesicon = new Praisesicon();
                                praisesicon.logo = praisesicons.getJSONObject(z).getString("logo");
                                praisesicon.userid = praisesicons.getJSONObject(z).getString("userid");
                                praisesicon.userkind = praisesicons.getJSONObject(z).getString("userkind");
                                say.praisesicon.add(praisesicon);
                            }
                        }

                        hp.says.add(say);


                    }

                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Same mapping as progressMore, used for load-more pages of the moments tab; it appends to
     * hp.says without clearing and relies on message 700 for the notify.
     */
    private void LoadMoreData(String json_result) {
        try {

            JSONObject jsonObject = new JSONObject(json_result);
            String status = jsonObject.getString("status");
            if (status.equals("0")) {
                hp.sinceid = jsonObject.getString("sinceid");
                hp.nowpage = jsonObject.getString("nowpage");
                JSONArray says = jsonObject.getJSONArray("says");
                if (says.length() > 0) {
                    for (int i = 0; i < says.length(); i++) {
                        Says say = new Says();
                        say.followflag = says.getJSONObject(i).getString("followflag");
                        say.usericon = says.getJSONObject(i).getString("usericon");
                        say.img = says.getJSONObject(i).getString("img");
                        say.video = says.getJSONObject(i).getString("video");
                        say.userid = says.getJSONObject(i).getString("userid");
                        say.id = says.getJSONObject(i).getString("id");
                        say.nickname = says.getJSONObject(i).getString("nickname");
                        say.level = says.getJSONObject(i).getString("userlevel");
                        say.referid = says.getJSONObject(i).getString("referid");
                        say.referurl = says.getJSONObject(i).getString("referurl");
                        say.content = says.getJSONObject(i).getString("content");
                        say.momentflag = says.getJSONObject(i).getString("momentflag");
                        say.momenttype = says.getJSONObject(i).getString("momenttype");
                        say.submittime = says.getJSONObject(i).getString("submittime");
                        say.commentcounts = says.getJSONObject(i).getString("commentcounts");
                        say.goodstype = says.getJSONObject(i).getString("goodstype");
                        say.praiseflag = says.getJSONObject(i).getString("praiseflag");
                        say.userkind = says.getJSONObject(i).getString("userkind");
                        say.deposit = says.getJSONObject(i).getString("deposit");
                        say.areaflag = says.getJSONObject(i).getString("areaflag");
                        say.shopname = says.getJSONObject(i).getString("shopname");
                        JSONObject shopStar = says.getJSONObject(i).getJSONObject("shopstar");
                        say.shopstar = new ShopStar();
                        say.shopstar.shopstar1 = shopStar.getString("shopstar1");
                        say.shopstar.shopstar2 = shopStar.getString("shopstar2");
                        say.shopstar.shopstar3 = shopStar.getString("shopstar3");
                        say.shopstar.shopstar4 = shopStar.getString("shopstar4");

                        JSONArray comments = says.getJSONObject(i).getJSONArray("comments");
                        say.comments = new ArrayList<>();

                        if (comments.length() > 0) {
                            for (int y = 0; y < comments.length(); y++) {
                                Comments comment = new Comments();
                                comment.commentid = comments.getJSONObject(y).getString("commentid");
                                comment.content = comments.getJSONObject(y).getString("content");
                                comment.usericon = comments.getJSONObject(y).getString("usericon");
                                comment.nickname = comments.getJSONObject(y).getString("nickname");
                                comment.userid = comments.getJSONObject(y).getString("userid");
                                comment.submittime = comments.getJSONObject(y).getString("submittime");
                                comment.level = comments.getJSONObject(y).getString("userlevel");
                                comment.replynickname = comments.getJSONObject(y).getString("replynickname");
                                comment.replyuserid = comments.getJSONObject(y).getString("replyuserid");
                                say.comments.add(comment);
                            }

                        }
                        JSONArray praisesicons = says.getJSONObject(i).getJSONArray("praisesicon");
                        say.praisesicon = new ArrayList<>();

                        if (praisesicons.length() > 0) {
                            for (int z = 0; z < praisesicons.length(); z++) {
                                Praisesicon praisesicon = new Praisesicon();
                                praisesicon.logo = praisesicons.getJSONObject(z).getString("logo");
                                praisesicon.userid = praisesicons.getJSONObject(z).getString("userid");
                                praisesicon.userkind = praisesicons.getJSONObject(z).getString("userkind");
                                say.praisesicon.add(praisesicon);
                            }
                        }
                        hp.says.add(say);
                    }

                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Slides the praise card up 230 px into place over 300 ms and holds the end position. When the
     * slide ends, both flags turn true and message 500 is queued five seconds later. Message 500
     * calls this again, so an item changes about every 5.3 seconds.
     */
    protected void StartPublicpraiseTranslateAnimation(RelativeLayout view) {
        rl = view;
        praiseAnimation = new TranslateAnimation(0.0F, 0.0F, 230.0F, 0.0F);
        praiseAnimation.setDuration(300);
        praiseAnimation.setFillAfter(true);
        praiseAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                isRlTranslate_start = false;

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isRlTranslate = true;
                isRlTranslate_start = true;
                homeHandler.sendEmptyMessageDelayed(500, 5000);
            }
        });
        view.startAnimation(praiseAnimation);
    }

    /**
     * Photo flow. Request 114 returns a chosen picture path, which is sent to CropperActivity as
     * request 113. Request 113 decodes the bytes left in AlbumClipPictureActivity.bitmapByte and
     * scales them with ImageUtil.picZoom at 220. A null data intent skips both steps.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (data != null) {
            switch (requestCode) {
                case 113:
                    if (resultCode == Activity.RESULT_OK) {
                        if (Utils.checkNet(BaseApplication.context)) {
                            byte[] bytes = AlbumClipPictureActivity.bitmapByte;
                            Bitmap bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                            int size = 220;
                            ImageUtil.picZoom(bmp, size);
                        } else {
                            MyToast.netToast(BaseApplication.context);
                        }
                    }
                    break;
                case 114:
                    if (resultCode == Activity.RESULT_OK) {
                        String picPath = data.getStringExtra("photo_path");
                        Intent i = new Intent(BaseApplication.context, CropperActivity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                        i.putExtra("tempFile", picPath);
                        i.putExtra("SECOND", false);
                        i.putExtra("Tag", "");
                        startActivityForResult(i, 113);
                    }
                    break;
            }
        }
    }


    /**
     * Reloads the user's group buys on a worker thread from ThreadManager. The parse runs back on
     * homeHandler: it clears the list, appends page one, notifies, and sends message 310 with type
     * 3 so the adapter switches and the empty footer is handled.
     */
    private void getMygroup() {
        ThreadManager.getLongPool().execute(new Runnable() {
            @Override
            public void run() {
                page = 1;
                final String json = HttpUtils.httpGetString("http://api.shop.example/hhindex.php?action=ClientInterface.GroupBuyList&type=my&token=" + sharePreferenceUtil.getLoginToken());
                homeHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        hp.mygroupbuy.clear();
                        progressMore1(json);
                        homePageAdapter.notifyDataSetChanged();
                        Message obtain = Message.obtain();
                        obtain.what = 310;
                        obtain.obj = 3;
                        homeHandler.sendMessage(obtain);
                    }
                });
            }
        });

    }

    private boolean isHide = false;

    /**
     * Routes clicks from every view registered with this fragment by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.camera_icon:
                if (HanhuoUtils.isLogin()) {
                    Intent intent_img = new Intent(getActivity(), ImgChoicePicActivity.class);
                    intent_img.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    startActivityForResult(intent_img, 114);
                } else {
                    Intent intents = new Intent(getActivity(), LoginActivity.class);
                    intents.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    startActivity(intents);
                }
                break;

            case R.id.ofm_qrcode_icon:
                Intent intent_qrcodescan = new Intent(getActivity(), CaptureActivity.class);
                intent_qrcodescan.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                startActivity(intent_qrcodescan);
                break;
            case R.id.fm_home_page_search:
                Intent intent_serach = new Intent(getActivity(), SerachActivity.class);
                intent_serach.putExtra("", "");
                intent_serach.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                startActivity(intent_serach);
                break;
            // The popup is anchored on contact_text, not on the contact button that was tapped.
            case R.id.contact:
                titlepopup.show(contact_text);

                break;
            case R.id.fm_home_page_east_trade: {
                Intent intent_ = new Intent(getActivity(), TransitionActivity.class);
                intent_.putExtra("type", 0);
                startActivity(intent_);
                break;
            }

            case R.id.fm_home_page_registration:
                Intent intent_reg = new Intent(getActivity(), TransitionActivity.class);
                intent_reg.putExtra("type", 1);
                startActivity(intent_reg);

                break;

            case R.id.fm_home_page_zero_eat:

                Intent intent_ze = new Intent(getActivity(), WebViewActivity.class);
                intent_ze.putExtra("Url", "http://api.shop.example/tenwow/index.html");
                intent_ze.putExtra("title", "天喔");
                startActivity(intent_ze);
                break;
            case R.id.fm_home_page_point:
                Intent zaxh = new Intent(getActivity(), WebViewActivity.class);
                zaxh.putExtra("Url", "http://api.shop.example/homepage/zaxh/index.html");
                zaxh.putExtra("title", "钟爱鲜花");
                startActivity(zaxh);
                break;

            case R.id.fm_home_page_charge:
                if (HanhuoUtils.isLogin()) {
                    // The charge link comes from the home-page response; it opens only when it
                    // contains "http", so a tap before the first load does nothing.
                    if (charge_url != null && charge_url.contains("http")) {
                        Intent charge_intent = new Intent(getActivity(), WebViewActivity.class);
                        charge_intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                        charge_intent.putExtra("Url", charge_url);
                        charge_intent.putExtra("isCharge", true);
                        startActivity(charge_intent);
                    }
                } else {
                    Intent intents = new Intent(getActivity(), LoginActivity.class);
                    intents.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    startActivity(intents);
                }

                break;

            case R.id.fm_home_page_found://发现
                Intent intent_dis = new Intent(getActivity(), TransitionActivity.class);
                intent_dis.putExtra("type", 5);
                startActivity(intent_dis);
                break;
            case R.id.fm_home_page_care: {
                Intent intent_ = new Intent(getActivity(), WebViewActivity.class);
                intent_.putExtra("Url", "http://api.shop.example/homepage/llmy/index.html");
                intent_.putExtra("title", "楼兰蜜语");
                startActivity(intent_);
                break;
            }
            case R.id.fm_home_page_all_confurg:
                if (HanhuoUtils.isLogin()) {
                    Intent intent_ass = new Intent(getActivity(), TransitionActivity.class);
                    intent_ass.putExtra("type", 8);
                    startActivity(intent_ass);
                } else {
                    Intent intents = new Intent(getActivity(), LoginActivity.class);
                    intents.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    startActivity(intents);
                }
                break;
            case R.id.fm_home_page_yfy:
                Intent intent_yfy = new Intent(getActivity(), TransitionActivity.class);
                intent_yfy.putExtra("type", 6);
                startActivity(intent_yfy);
                break;
            case R.id.fm_home_page_hypermarkets: {
                Intent intent_ = new Intent(getActivity(), TransitionActivity.class);
                intent_.putExtra("type", 10);
                startActivity(intent_);
                break;
            }

            case R.id.fm_home_ad1:
                // ad1 is opened only when it contains "http"; message 410 sets it to an empty
                // string when the new link lacks it, which turns the ad's tap into a no-op.
                if (ad1 != null && ad1.contains("http")) {
                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    intent.putExtra("Url", ad1);
                    startActivity(intent);
                }
                break;
            case R.id.fm_home_ad2:
                // ads 2 to 4 read hp.actives directly at indices 1 to 3, which exist only when the
                // response had at least four activities.
                if (hp.actives.get(1).url != null && hp.actives.get(1).url.contains("http")) {
                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    intent.putExtra("Url", hp.actives.get(1).url);
                    startActivity(intent);
                }
                break;
            case R.id.fm_home_ad3:
                if (hp.actives.get(2).url != null && hp.actives.get(2).url.contains("http")) {
                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    intent.putExtra("Url", hp.actives.get(2).url);
                    startActivity(intent);
                }
                break;
            case R.id.fm_home_ad4:
                if (hp.actives.get(3).url != null && hp.actives.get(3).url.contains("http")) {
                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    intent.putExtra("Url", hp.actives.get(3).url);
                    startActivity(intent);
                }
                break;

            case R.id.speaker_right_icon:
            case R.id.speaker_right_tv:
            case R.id.speaker_right_icon1:
            case R.id.speaker_right_tv2: {
                // Headline URLs that contain "ext" are parsed for the gid and goodsid query
                // parameters and opened natively: "groupbuydetail" goes to GroupDetailActivity and
                // "goodsdetail" to GoodsActivity. Other "ext" URLs do nothing, and URLs without
                // "ext" open in a WebView.
                String url = (String) v.getTag();
                if (url != null && url.contains("http")) {

                    if (url.contains("ext")) {
                        String gid = null;
                        String goodsid = null;
                        try {
                            List<NameValuePair> params = URLEncodedUtils.parse(new URI(url), "UTF-8");
                            for (NameValuePair param : params) {
                                System.out.println(param.getName() + " : " + param.getValue());
                                if (param.getName().equals("gid")) {
                                    gid = param.getValue();
                                }
                                if (param.getName().equals("goodsid")) {
                                    goodsid = param.getValue();
                                }

                            }
                            if (url.contains("groupbuydetail")) {
                                Intent intent_ = new Intent(getActivity(), GroupDetailActivity.class);
                                intent_.putExtra("id", goodsid);
                                intent_.putExtra("gid", gid);
                                startActivity(intent_);

                            } else if (url.contains("goodsdetail")) {
                                Intent intent_ = new Intent(getActivity(), GoodsActivity.class);
                                intent_.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                                intent_.putExtra("goodsid", goodsid);
                                startActivity(intent_);

                            }

                        } catch (URISyntaxException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Intent intent_ = new Intent(getActivity(), WebViewActivity.class);
                        intent_.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);

                        intent_.putExtra("Url", url);
                        startActivity(intent_);
                    }


                }
                break;
            }
            case R.id.super_c_publicpraise:
                if (HanhuoUtils.isLogin()) {
                    Intent intent4 = new Intent(getActivity(), EatCommentActivity.class);
                    intent4.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    startActivity(intent4);
                } else {
                    Intent intents = new Intent(getActivity(), LoginActivity.class);
                    intents.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    startActivity(intents);
                }
                break;
            case R.id.super_c_comments_img:
                Intent intent8;
                // Uses the same praiseIndex % size as the card, so the tap opens the item that is
                // showing. goodstype "4" opens the group-buy detail and any other value opens the
                // goods page.
                if (hp.publicpraise.get(praiseIndex % hp.publicpraise.size()).goodstype.equals("4")) {
                    intent8 = new Intent(getActivity(), GroupDetailActivity.class);
                    intent8.putExtra("id", hp.publicpraise.get(praiseIndex % hp.publicpraise.size()).goodsid);
                } else {
                    intent8 = new Intent(getActivity(), GoodsActivity.class);
                    intent8.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    intent8.putExtra("goodsid", hp.publicpraise.get(praiseIndex % hp.publicpraise.size()).goodsid);
                }
                startActivity(intent8);

                break;
        }
    }

    /**
     * Message codes: 200 rebuild the view, 250 refresh, 310 set the list type and footer, 320
     * reload my group buys, 400 home data parsed, 410 new ad image and link, 450 coupon counters,
     * 500 next praise item, 600 order counter, 700 load-more done. Returning false lets Handler's
     * own handleMessage run as well.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 200:
                createLoadedView();
                break;
            case 250:
                refresh();
                break;

            case 310:
                int type = (int) msg.obj;
                // The empty footer is added only for type 3, once a my-group-buy response has been
                // parsed and the list is still empty; every other case removes it. Checking the
                // footer count first keeps it from being added twice.
                if (hp.mygroupbuy.size() == 0 && ismygroupbuy && type == 3) {
                    if (fm_home_page_lv.getFooterViewsCount() == 0) {
                        fm_home_page_lv.addFooterView(footer);
                    }

                } else {
                    if (fm_home_page_lv.getFooterViewsCount() > 0) {
                        fm_home_page_lv.removeFooterView(footer);
                    }
                }
                homePageAdapter.setType(type);

                break;
            case 320:
                getMygroup();
                break;
            case 400:
                //首页刷新成功的信标
                if (loadSuccess) {

                    LoadData();
                    loadSuccess = false;
                    fm_home_page_xpullandpush.setRefreshing(false);
                }
                break;

            case 700:
                //刷新完成
                fm_home_page_xpullandpush.setRefreshing(false);
                // Last step of a load-more: the parse runnable was queued before this message, so
                // by now the new items are in hp's lists and the notify shows them.
                homePageAdapter.notifyDataSetChanged();
                break;

            case 410:
                String imgAndUrl = (String) msg.obj;
                if (imgAndUrl != null) {
                    // Expects "imageUrl,linkUrl". A first part without "http" keeps the current ad
                    // image; a missing or non-http second part clears ad1 so the ad's tap does
                    // nothing.
                    String[] split = imgAndUrl.split(",");
                    if (split[0] != null && split[0].contains("http")) {
                        ImageLoader.getInstance().displayImage(split[0], fm_home_ad1, HanhuoUtils.getImgOpinion());
                    }
                    if (split.length > 1) {
                        if (split[1] != null && split[1].contains("http")) {

                            this.ad1 = split[1];
                        } else {
                            this.ad1 = "";
                        }
                    } else {
                        ad1 = "";
                    }

                }
                break;

            case 500:
                try {
                    // isRlTranslate is known to be true inside this block, so the index advances
                    // on every rotation. If hp.publicpraise is still null, the exception is
                    // swallowed and the slide is not restarted, so no further 500 is queued.
                    if (isRlTranslate && isRlTranslate_start) {
                        if (isRlTranslate) praiseIndex++;

                        ImageView super_c_comments_img = (ImageView) rl.findViewById(R.id.super_c_comments_img);
                        TextView super_c_comments_time = (TextView) rl.findViewById(R.id.super_c_comments_time);
                        TextView super_c_comments_content = (TextView) rl.findViewById(R.id.super_c_comments_content);
                        super_c_comments_time.setText(hp.publicpraise.get(praiseIndex % hp.publicpraise.size()).submittime);
                        CharSequence boldText = StringUtils.getBoldText(hp.publicpraise.get(praiseIndex % hp.publicpraise.size()).nickname + ":   " + hp.publicpraise.get(praiseIndex % hp.publicpraise.size()).content, 0, hp.publicpraise.get(praiseIndex % hp.publicpraise.size()).nickname.length());
                        super_c_comments_content.setText(boldText);
                        super_c_comments_img.setTag(hp.publicpraise.get(praiseIndex % hp.publicpraise.size()).img);
                        ImageLoader.getInstance().displayImage(hp.publicpraise.get(praiseIndex % hp.publicpraise.size()).img, super_c_comments_img, HanhuoUtils.getImgOpinion(), new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                if (imageUri.equals(view.getTag())) {

                                    ((ImageView) view).setImageBitmap(loadedImage);

                                }


                            }
                        });
                        isRlTranslate = false;
                        StartPublicpraiseTranslateAnimation(rl);

                    }

                } catch (Exception ignored) {
                }
                break;


            case 600:
                String count = (String) msg.obj;
                // Counter strings that are not exactly four characters are ignored. Only digits
                // that differ from what is showing are set again.
                if (count != null && count.length() == 4) {
                    String charAt = count.charAt(0) + "";
                    String charAt1 = count.charAt(1) + "";
                    String charAt2 = count.charAt(2) + "";
                    String charAt3 = count.charAt(3) + "";
                    if (!marquee.getText().equals(charAt)) {
                        marquee.setText(charAt);
                    }
                    if (!marquee1.getText().equals(charAt1)) {
                        marquee1.setText(charAt1);
                    }
                    if (!marquee2.getText().equals(charAt2)) {
                        marquee2.setText(charAt2);
                    }
                    if (!marquee3.getText().equals(charAt3)) {
                        marquee3.setText(charAt3);
                    }

                }


                break;

            case 450:
                try {
                    String json = (String) msg.obj;
                    if (json != null) {
                        JSONObject jsonObject = new JSONObject(json);
                        String yhq1_counter = jsonObject.getString("yhq1_counter");
                        String yhq5_counter = jsonObject.getString("yhq5_counter");

                        // Both counters must have at least four characters; charAt throws
                        // StringIndexOutOfBoundsException otherwise, which this catch, limited to
                        // JSONException, does not handle.
                        String charAt = "" + yhq1_counter.charAt(0);
                        String charAt1 = "" + yhq1_counter.charAt(1);
                        String charAt2 = "" + yhq1_counter.charAt(2);
                        String charAt3 = "" + yhq1_counter.charAt(3);
                        String charat = "" + yhq5_counter.charAt(0);
                        String charat1 = "" + yhq5_counter.charAt(1);
                        String charat2 = "" + yhq5_counter.charAt(2);
                        String charat3 = "" + yhq5_counter.charAt(3);
                        if (!home_mc_counto_mc_count_tv1.getText().equals(charAt)) {
                            home_mc_counto_mc_count_tv1.setText(charAt);
                        }
                        if (!home_mc_counto_mc_count_tv2.getText().equals(charAt1)) {
                            home_mc_counto_mc_count_tv2.setText(charAt1);
                        }
                        if (!home_mc_counto_mc_count_tv3.getText().equals(charAt2)) {
                            home_mc_counto_mc_count_tv3.setText(charAt2);
                        }
                        if (!home_mc_counto_mc_count_tv4.getText().equals(charAt3)) {
                            home_mc_counto_mc_count_tv4.setText(charAt3);
                        }

                        if (!home_mc_counto_mc_count2_tv1.getText().equals(charat)) {
                            home_mc_counto_mc_count2_tv1.setText(charat);
                        }
                        if (!home_mc_counto_mc_count2_tv2.getText().equals(charat1)) {
                            home_mc_counto_mc_count2_tv2.setText(charat1);
                        }
                        if (!home_mc_counto_mc_count2_tv3.getText().equals(charat2)) {
                            home_mc_counto_mc_count2_tv3.setText(charat2);
                        }
                        if (!home_mc_counto_mc_count2_tv4.getText().equals(charat3)) {
                            home_mc_counto_mc_count2_tv4.setText(charat3);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;


            default:
                break;
        }
        return false;
    }

    /**
     * Clearing the handler drops pending praise rotations, delayed refreshes and queued parse
     * runnables; unsubscribing stops the headline stream and the DoubleEleven tickers.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (HomeFragment.homeHandler != null) {
            HomeFragment.homeHandler.removeCallbacksAndMessages(null);
        }

        mCompositeSubscription.unsubscribe();
    }


    /**
     * position - 1 skips the header, which takes list position 0. Type 1 has no case, so tapping a
     * moment does nothing here. For type 3, a position past the list is ignored, which covers the
     * empty footer: with 0 items the footer is position 1 and 1 - 1 >= 0 breaks.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent;
        switch (homePageAdapter.getType()) {
            case 0:
                intent = new Intent(getActivity(), GroupDetailActivity.class);
                intent.putExtra("id", hp.groupbuys.get(position - 1).id);
                getActivity().startActivity(intent);
                break;

            case 2:
                intent = new Intent(getActivity(), GoodsActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                intent.putExtra("goodsid", hp.postFrees.get(position - 1).id);
                startActivity(intent);
                break;


            case 3:

                intent = new Intent(getActivity(), WebViewActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                if (position - 1 >= hp.mygroupbuy.size()) break;
                HomePage.Groupbuy groupbuy = hp.mygroupbuy.get(position - 1);
                // gopayflag "1" opens the item's own pay URL; anything else builds a page URL from
                // the item's gid.
                if (groupbuy.gopayflag.equals("1")) {
                    intent.putExtra("Url", groupbuy.payurl);
                } else {
                    intent.putExtra("Url", "http://api.shop.example//wxpay/authorization/groupbuyingWeb.php?a=1&gid=" + groupbuy.gid);
                }

                startActivity(intent);
                break;
        }
    }


    /**
     * Waits one second before acting. TOP reloads the home page, while a bottom pull advances page
     * and runs LoadMore on longPool; without network the spinner stops and a toast shows.
     */
    @Override
    public void onRefresh(final SwipyRefreshLayoutDirection direction) {
        homeHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    refresh();
                } else {

                    if (SystemUtils.checkNet(BaseApplication.context)) {
                        page++;
                        longPool.execute(loadMore);
                    } else {
                        fm_home_page_xpullandpush.setRefreshing(false);
                        UIUtils.showToastSafe("网络异常");
                    }

                }
            }
        }, 1000);

    }

    /**
     * Fetches the next page for the adapter's current type on a worker thread. The parse is posted
     * to homeHandler, then message 700 stops the spinner and notifies; both go through the same
     * queue, so the parse runs first. An exception before the last line skips message 700.
     */
    class LoadMore implements Runnable {


        @Override
        public void run() {
            try {
                String json_result;
                switch (homePageAdapter.getType()) {
                    case 0:
                        json_result = HttpUtils.httpGetString("http://api.shop.example/hhindex.php?action=ClientInterface.GroupBuyList&type=group&token=" + sharePreferenceUtil.getLoginToken() + "&page=" + page);
                        final String groupJson = json_result;
                        homeHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                progressmore(groupJson);
                            }
                        });
                        break;
                    case 1:
                        json_result = HttpUtils.httpGetString("http://api.shop.example/hhindex.php?action=ClientInterface.AllMoment&ispublic=1&token=" + sharePreferenceUtil.getLoginToken() + "&page=" + page);
                        // An empty moments response posts nothing, but message 700 still stops the
                        // spinner.
                        if (!TextUtils.isEmpty(json_result)) {
                            final String saysJson = json_result;
                            homeHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    LoadMoreData(saysJson);
                                }
                            });

                        }
                        break;
                    case 2:
                        json_result = HttpUtils.httpGetString("http://api.shop.example/hhindex.php?action=ClientInterface.99postfree&token=" + sharePreferenceUtil.getLoginToken() + "&page=" + page);

                        final String postFreeJson = json_result;
                        homeHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                progressMore2(postFreeJson);
                            }
                        });
                        break;
                    case 3:
                        json_result = HttpUtils.httpGetString("http://api.shop.example/hhindex.php?action=ClientInterface.GroupBuyList&type=my&token="
                                + sharePreferenceUtil.getLoginToken() + "&page=" + page);

                        final String myJson = json_result;
                        homeHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                progressMore1(myJson);
                            }
                        });
                        break;
                }
                homeHandler.sendEmptyMessage(700);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows a floating copy of the tab bar at the top of the window while the in-list bar is
     * scrolled out of view. The work is posted to homeHandler, and the null check inside it stops
     * two queued calls from building two copies.
     */
    private void showSuspend() {
        homeHandler.post(new Runnable() {
            @Override
            public void run() {
                if (fm_east_bonded_top_swich == null) {
                    isfirst = true;
                    fm_east_bonded_top_swich = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.fm_home_other_tab, null);

                    MyPageTab fm_east_bonded_other_switch = (MyPageTab) fm_east_bonded_top_swich.findViewById(R.id.fm_home_other_mypageTab);

                    fm_east_bonded_other_switch.setTextColorResource(R.color.red);
                    fm_east_bonded_other_switch.setIndicatorColorResource(R.color.red);
                    fm_east_bonded_other_switch.setShouldExpand(true);


                    // A click on the floating copy updates currentType and page and passes the
                    // position to the in-list tab bar through setcurrentPosition.
                    fm_east_bonded_other_switch.setListener(new MyPageTab.MyListener() {
                        @Override
                        public void clickItem(int currentPosition) {
                            if (!isfirst) {
                                currentType = currentPosition;
                                page = 0;
                                fm_home_mypageTab.setcurrentPosition(currentType);
                            }
                        }
                    });
                    fm_east_bonded_other_switch.setTitles(hp.threetitles);
                    fm_east_bonded_other_switch.setShouldExpand(true);
                    fm_east_bonded_other_switch.setcurrentPosition(currentType);
                    isfirst = false;

                    if (suspendLayoutParams == null) {
                        suspendLayoutParams = new WindowManager.LayoutParams();
                        // An attached-dialog window that is neither focusable nor touch-modal, so
                        // touches outside it still reach the activity underneath.
                        suspendLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
                        suspendLayoutParams.format = PixelFormat.RGBA_8888;
                        suspendLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
                        suspendLayoutParams.gravity = Gravity.TOP;
                        suspendLayoutParams.width = screenWidth;
                        suspendLayoutParams.height = swich_height;
                        suspendLayoutParams.x = 0;
                        // Placed 45 dp below the top of the window, full screen width, with the
                        // in-list bar's measured height.
                        suspendLayoutParams.y = UIUtils.dip2px(45);
                    }
                    // The first bar built while count is 0 is created but not attached; see count.
                    if (count > 0)
                        mWindowManager.addView(fm_east_bonded_top_swich, suspendLayoutParams);

                }
            }
        });
    }

    /**
     * Takes the floating bar down on the handler's thread. It is removed from the window only when
     * count shows it was added; the field is then cleared, pull-to-refresh is re-enabled and count
     * becomes 1.
     */
    private void removeSuspend() {
        homeHandler.post(new Runnable() {
            @Override
            public void run() {
                if (fm_east_bonded_top_swich != null) {
                    if (count > 0) mWindowManager.removeView(fm_east_bonded_top_swich);
                    fm_east_bonded_top_swich = null;
                    fm_home_page_xpullandpush.setEnabled(true);
                    count = 1;
                }
            }
        });

    }


    /**
     * Rough scroll offset for the title fade: minus the first child's top, plus first visible
     * position times that child's height, plus the list's height once the header is off screen.
     * Example: position 0 with top -300 gives 300; position 2, child height 400, top -100, list
     * height 1800 gives 100 + 800 + 1800 = 2700.
     */
    public int getScroll() {
        View c = fm_home_page_lv.getChildAt(0);
        if (c == null) {
            return 0;
        }
        int firstVisiblePosition = fm_home_page_lv.getFirstVisiblePosition();
        int top = c.getTop();
        int headerHeight = 0;
        if (firstVisiblePosition >= 1) {
            headerHeight = fm_home_page_lv.getHeight();
        }
        return -top + firstVisiblePosition * c.getHeight() + headerHeight;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /*
   * 新的页面被选中时调用
   */
    @Override
    public void onPageSelected(int position) {
        // Selects the dot for the new page and deselects the rest; with 4 banners, page 2 selects
        // dot 2.
        for (int i = 0; i < imgs.size(); i++) {
            if (position % imgs.size() == i) {
                this.ivs.get(i).setSelected(true);
            } else {
                this.ivs.get(i).setSelected(false);
            }
        }
    }


    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Banner pages, one per image URL in imgs. Destroyed ImageViews are kept in mViewCache and
     * reused by instantiateItem. isViewFromObject compares identity because instantiateItem
     * returns the view itself as the page key.
     */
    class MyPagerAdapter extends PagerAdapter {
        List<ImageView> mViewCache = new ArrayList<ImageView>();

        @Override
        public int getCount() {
            return imgs.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The removed view goes into the cache so the next instantiateItem can reuse it
            // instead of allocating a new one.
            if (object != null && object instanceof ImageView) {
                ImageView imageView = (ImageView) object;
                container.removeView(imageView);
                mViewCache.add(imageView);
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = null;
            // A cached view is reused whenever one is available; only a newly created view needs
            // its scale type set.
            if (mViewCache.size() > 0) {
                imageView = mViewCache.remove(0);
            } else {
                imageView = new ImageView(UIUtils.getContext());
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            }

            //设置轮播图点击事件
            imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The click reads the pager's current item rather than this page's position,
                    // so a reused view opens the banner that is showing.
                    String url = hp.banners.get(viewPager.getCurrentItem()).url;
                    String title = hp.banners.get(viewPager.getCurrentItem()).title;
                    if (!TextUtils.isEmpty(url) && url.contains("http")) {
                        // Banner links that contain "ext" open natively: "goodsdetail" opens
                        // GoodsActivity with goodsid, and "groupbuydetail" opens
                        // GroupDetailActivity with goodsid and gid, or the login screen when not
                        // logged in. Other "ext" links do nothing, and links without "ext" open in
                        // a WebView with the banner's title.
                        if (url.contains("ext")) {
                            try {
                                List<NameValuePair> params = URLEncodedUtils.parse(new URI(url), "UTF-8");
                                String gid = null;
                                String goodsid = null;
                                if (url.contains("goodsdetail")) {
                                    for (NameValuePair param : params) {
                                        if (param.getName().equals("goodsid")) {
                                            goodsid = param.getValue();
                                        }

                                    }
                                    Intent intent = new Intent(getActivity(), GoodsActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                                    intent.putExtra("goodsid", goodsid);
                                    startActivity(intent);

                                } else if (url.contains("groupbuydetail")) {
                                    for (NameValuePair param : params) {
                                        if (param.getName().equals("gid")) {
                                            gid = param.getValue();
                                        }
                                        if (param.getName().equals("goodsid")) {
                                            goodsid = param.getValue();
                                        }

                                    }
                                    if (!HanhuoUtils.isLogin()) {
                                        Intent intents = new Intent(getActivity(), LoginActivity.class);
                                        intents.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                                        intents.putExtra("TAG", "PERSONALCENTER");
                                        startActivity(intents);
                                    } else {
                                        Intent intents = new Intent(getActivity(), GroupDetailActivity.class);
                                        intents.putExtra("id", goodsid);
                                        intents.putExtra("gid", gid);
                                        startActivity(intents);
                                    }
                                }
                            } catch (URISyntaxException e) {
                                e.printStackTrace();
                            }

                        } else {
                            Intent intent_banner = new Intent(getActivity(), WebViewActivity.class);
                            intent_banner.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                            intent_banner.putExtra("Url", url);
                            intent_banner.putExtra("title", title);
                            startActivity(intent_banner);
                        }


                    }
                }
            });

            int index = position % imgs.size();
            String url = imgs.get(index);

            // The view is tagged with its URL, and the listener sets the bitmap only if the tag
            // still matches, so a recycled view never shows an image that finished loading for an
            // earlier page.
            imageView.setTag(url);
            ImageLoader.getInstance().displayImage(url, imageView, HanhuoUtils.getImgOpinion(), new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if (imageUri.equals(view.getTag())) {
                        ((ImageView) view).setImageBitmap(loadedImage);
                    }
                }
            });
            // The page is added at index 0 of the container, and the same view is returned as the
            // page key.
            container.addView(imageView, 0);
            return imageView;
        }
    }

    /**
     * 目的：帮助开始自动播放和停止自动播放
     */
    private class AutoPlayRunnable implements Runnable {

        private int AUTO_PLAY_INTERVAL = 5000;
        private boolean mShouldAutoPlay = false;

        @Override
        public void run() {
            if (mShouldAutoPlay) {
                UIUtils.removeCallbacks(this);

                int position = viewPager.getCurrentItem();

                // Moves to the next page and wraps past the end: with 4 banners, page 3 goes to 4
                // and is then reset to 0. With no banners, position 0 stays 0.
                if (position >= 0 && position < imgs.size()) {
                    position++;
                }
                if (position == imgs.size()) {
                    position = 0;
                }

                viewPager.setCurrentItem(position, true);

                UIUtils.postDelayed(this, AUTO_PLAY_INTERVAL);
            }
        }

        /**
         * Does nothing if auto-play is already running. Removing callbacks before posting leaves
         * at most one pending run, and the first advance comes one interval after start.
         */
        public void start() {
            if (!mShouldAutoPlay) {
                mShouldAutoPlay = true;
                UIUtils.removeCallbacks(this);
                UIUtils.postDelayed(this, AUTO_PLAY_INTERVAL);
            }
        }

        /**
         * Removing the pending run, together with the flag that run() checks, stops the cycle even
         * if a run is already queued.
         */
        public void stop() {
            if (mShouldAutoPlay) {
                UIUtils.removeCallbacks(this);
                mShouldAutoPlay = false;
            }
        }

    }

    /**
     * Cells of the horizontal category list: the shop name and a logo loaded through ImageLoader.
     * It keeps its own reference to the list it was given, which is the fragment's shoplist.
     */
    private class Myadapter extends ArrayAdapter<ShopList> {
        private int resource;
        private Context context;
        private List<ShopList> shopList;

        public Myadapter(Context context, int resource, List<ShopList> shopList) {
            super(context, resource, shopList);
            this.resource = resource;
            this.context = context;
            this.shopList = shopList;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder hd;
            // Each cell is inflated from fm_home_group_item and keeps its views in a Holder tag
            // for reuse. The icon is a square 7/64 of the screen width: 1080 * 7 / 64 = 118 px,
            // with integer division dropping the fraction.
            if (convertView == null) {
                hd = new Holder();
                convertView = View.inflate(context, R.layout.fm_home_group_item, null);
                hd.tv = (TextView) convertView.findViewById(R.id.fm_home_detail);
                hd.rl = (RelativeLayout) convertView.findViewById(R.id.fm_home_rl);
                hd.iv = (ImageView) convertView.findViewById(R.id.fm_home_icon);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) hd.iv.getLayoutParams();
                layoutParams.height = SystemUtils.getResolution()[0] * 7 / 64;
                layoutParams.width = SystemUtils.getResolution()[0] * 7 / 64;
                convertView.setTag(hd);
            } else {
                hd = (Holder) convertView.getTag();
            }
            hd.tv.setText(shopList.get(position).shopname);
            ImageLoader.getInstance().displayImage(shopList.get(position).shoplogo, hd.iv, HanhuoUtils.getImgOpinion());
            return convertView;
        }

        /**
         * View references for one category cell, stored as the convertView's tag so a reused view
         * skips findViewById.
         */
        class Holder {
            ImageView iv;
            RelativeLayout rl;
            TextView tv;
        }
    }

}
