/*
 * Builds a storefront screen: a staggered grid of goods whose header holds a banner pager, a
 * countdown flash-sale block, shop shortcuts, a hot-items block, two small ad grids and a row of
 * six region tabs. loadData and refresh fetch the home JSON, progressData parses it into the
 * shared Dhbs holder and posts message 200, and handleMessage then runs dodate on the handler's
 * thread to bind the header sections. Paging runs LoadMore on a pooled thread; it appends to
 * dhbs.hqjxs and posts message 350, so the grid's list hq is copied from dhbs.hqjxs in
 * handleMessage. While the header is scrolled away, showSuspend adds a floating copy of the region
 * tabs as a separate window, and the position field keeps the two tab rows in step. removeSuspend,
 * onPause and onResume take that window down and put it back.
 */
package cn.prirotia.shen.commercial.affairs.ui.fragmeny;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.prirotia.shen.commercial.affairs.BaseApplication;
import cn.prirotia.shen.commercial.affairs.R;
import cn.prirotia.shen.commercial.affairs.activity.WebViewActivity;
import cn.prirotia.shen.commercial.affairs.http.image.ThreadManager;
import cn.prirotia.shen.commercial.affairs.logic.Configs;
import cn.prirotia.shen.commercial.affairs.mode.Banners;
import cn.prirotia.shen.commercial.affairs.mode.Dhbs;
import cn.prirotia.shen.commercial.affairs.mode.FlashSale;
import cn.prirotia.shen.commercial.affairs.mode.FlashSaleView;
import cn.prirotia.shen.commercial.affairs.mode.Hqjx;
import cn.prirotia.shen.commercial.affairs.mode.Qqrm;
import cn.prirotia.shen.commercial.affairs.mode.QqrmView;
import cn.prirotia.shen.commercial.affairs.mode.ShopList;
import cn.prirotia.shen.commercial.affairs.ui.activity.GoodsActivity;
import cn.prirotia.shen.commercial.affairs.ui.activity.LoginActivity;
import cn.prirotia.shen.commercial.affairs.ui.activity.SerachActivity;
import cn.prirotia.shen.commercial.affairs.util.DESUtil;
import cn.prirotia.shen.commercial.affairs.util.HanhuoUtils;
import cn.prirotia.shen.commercial.affairs.util.OkHttpUtil;
import cn.prirotia.shen.commercial.affairs.util.ShareUtils;
import cn.prirotia.shen.commercial.affairs.util.StringUtils;
import cn.prirotia.shen.commercial.affairs.util.SystemUtils;
import cn.prirotia.shen.commercial.affairs.util.UIUtils;
import cn.prirotia.shen.commercial.affairs.util.httpUtil.HttpUtils;
import cn.prirotia.shen.commercial.affairs.util.httptool;
import cn.prirotia.shen.commercial.affairs.util.pop.ActionItem;
import cn.prirotia.shen.commercial.affairs.util.TitlePopup;
import cn.prirotia.shen.commercial.affairs.widget.CatchErrImageView;
import cn.prirotia.shen.commercial.affairs.widget.ChildViewPager;
import cn.prirotia.shen.commercial.affairs.widget.MyGridView;
import cn.prirotia.shen.commercial.affairs.widget.MySwipyRefreshLayout;
import cn.prirotia.shen.commercial.affairs.widget.ProgressLayout;
import cn.prirotia.shen.commercial.affairs.widget.SquareCenterImageView;
import cn.prirotia.shen.commercial.affairs.widget.SwipyRefreshLayout;
import cn.prirotia.shen.commercial.affairs.widget.SwipyRefreshLayoutDirection;
import cn.prirotia.shen.commercial.affairs.widget.VerticalImageSpan;

import com.etsy.android.grid.ExtendableListView;
import com.etsy.android.grid.StaggeredGridView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import dhbs.ShopListsViews;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the handler callback, click listener, banner page listener, pull-to-refresh
 * listener and grid item listener, so these callbacks all arrive at methods of this class and
 * share its fields.
 */
public class EastBondedFragment extends BaseFragment2 implements Handler.Callback, View.OnClickListener, ViewPager.OnPageChangeListener, SwipyRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener {
    /**
     * Static and reassigned by the constructor, so it refers to the newest instance. onDestroy
     * sets it to null; after that progressData skips its post, and LoadMore's post throws inside
     * its own try block and is caught.
     */
    public static Handler handler;
    /**
     * Root layout; showProgress is called at the end of initView and showContent at the end of
     * dodate, so the loading state lasts until the first successful bind.
     */
    private ProgressLayout fm_east_bonded;
    private ChildViewPager viewPager;
    private ImageView fm_east_bonded_found_more_iv;
    private MySwipyRefreshLayout fm_east_bonded_xpullandpush;
    private View footer;
    private StaggeredGridView fm_east_bonded_gv;
    /**
     * Adapter for the main grid. It reads hq directly, so hq has to be changed on the thread that
     * owns the grid and followed by notifyDataSetChanged.
     */
    private GvAdapter ga;
    private TextView fm_east_bonded_found_title_tv;

    /**
     * Header tab buttons. Index i here, in views, in buttons2 and in views2 is the same region as
     * types[i].
     */
    private ArrayList<Button> buttons = new ArrayList<Button>();
    /**
     * Buttons of the floating tab row. showSuspend refills this list each time it inflates a new
     * floating row.
     */
    private ArrayList<Button> buttons2 = new ArrayList<Button>();
    private ArrayList<View> views = new ArrayList<View>();
    private ArrayList<View> views2 = new ArrayList<View>();
    /**
     * The three flash-sale slots, in header order. dodate pairs slot i with dhbs.flashSales entry
     * i.
     */
    private ArrayList<FlashSaleView> fsvs = new ArrayList<FlashSaleView>();
    private TitlePopup titlepopup;
    /**
     * Shared data holder. progressData replaces flashSales, banners, qqrms, shopLists and ads with
     * new objects on each parse, but it clears and refills hqjxs, yhqList and adgoods in place.
     * The two ad-grid adapters hold references to yhqList and adgoods, so replacing those two
     * lists would leave the adapters reading the old ones.
     */
    private Dhbs dhbs = new Dhbs();
    /**
     * Copy of dhbs.hqjxs that the grid shows. LoadMore changes dhbs.hqjxs on a worker thread, and
     * hq is refilled from it in handleMessage and dodate.
     */
    public ArrayList<Hqjx> hq = new ArrayList<Hqjx>();
    /**
     * Six hot-item slots, filled in initView and paired by index with dhbs.qqrms in dodate.
     */
    public ArrayList<QqrmView> qv = new ArrayList<QqrmView>();
    /**
     * Set when a scroll reaches the end of the grid and cleared when message 350 arrives. Together
     * with isLoadmore it keeps a second page request from being queued while one is in flight.
     */
    private boolean mHasRequestedMore = false;
    private ImageLoader imageloader;
    /**
     * Five shop-shortcut slots. Their order matches the indices 0 to 4 that onClick reads from
     * dhbs.shopLists.
     */
    public ArrayList<ShopListsViews> slv = new ArrayList<ShopListsViews>();
    /**
     * Region codes sent as the code parameter of the page request. The index is type, which the
     * tab clicks set to the tab's index.
     */
    private String types[] = {"MEIZHOU", "RIHAN", "GANGAOTAI", "OUZHOU", "AOZHOU", "DONGNANYA"};
    private int type = 0;
    /**
     * LoadMore adds one before each request. A tab switch sets this to 0, so the first request for
     * the new region asks for page 1. refresh sets it to 1, so the next page request after a
     * refresh asks for page 2.
     */
    private int page = 1;
    /**
     * Page counters copied from the last page response. The scroll listener only starts a request
     * while the two are equal. Both start at 0, and a tab switch sets both back to 0 so the
     * equality holds for the new region.
     */
    private int pagecount = 0;
    private int nowpagecount = 0;
    /**
     * True from onLoadMoreItems until message 350. onRefresh refuses to start while it is set.
     */
    private boolean isLoadmore = false;
    /**
     * Records that the floating tab row was removed because the fragment paused or navigated away.
     * onResume uses it to put the row back.
     */
    boolean isHide = false;
    /**
     * Stays false until the first dodate or the first page load finishes. LoadMore clears the old
     * goods list on a tab switch only once this is true.
     */
    private boolean unfirst = false;
    // Floating copy of the category tabs, shown in a window while the header is scrolled away
    private static LinearLayout fm_east_bonded_top_swich;
    /**
     * Static and created on the first showSuspend. Its width and height are fixed from screenWidth
     * and swich_height at that moment and reused for later floating rows.
     */
    private static WindowManager.LayoutParams suspendLayoutParams;
    /**
     * Height and top of the header tab row, captured once by the global layout listener in
     * initView. swich_height sizes the floating window, and swich_top feeds getScroll.
     */
    int swich_height = 0;
    int swich_top = 0;
    int gv_top = 0;
    private WindowManager mWindowManager;
    private int screenWidth;
    /**
     * Reused argument bundle. A new Bundle is assigned before each fragment navigation.
     */
    private Bundle bundle;
    /**
     * Shop id from the home response, passed to the search screen.
     */
    private String shopid;
    /**
     * Loop cursors shared by the dodate binding loop and the countdown's onFinish.
     */
    private FlashSale flashSale;
    private FlashSaleView flashSaleView;
    /**
     * Empty LinearLayout placed under the banner at the bottom centre. dodate clears its children
     * on each bind.
     */
    private LinearLayout ll;
    /**
     * Banner image URLs in the same order as dhbs.banners. MyPagerAdapter counts and loads from
     * this list.
     */
    private ArrayList<String> imgs = new ArrayList<String>();
    /**
     * Index of the selected region tab. Both tab rows, showSuspend and removeSuspend read it so
     * the rows agree.
     */
    int position = 0;
    /**
     * Extra text from the home response, appended to the page title in dodate.
     */
    private String exttile;
    private Qqrm qqrm;
    /**
     * Countdown for the flash-sale block. onRefresh and onDestroy cancel it.
     */
    private CountDownTimer timer;
    /**
     * Set by a tab click. LoadMore reads it to clear the previous region's goods before adding the
     * first item of the new region.
     */
    private boolean isupdata = false;
    private TextView fm_east_bonded_top_tv_second;
    private TextView fm_east_bonded_top_tv_min;
    private TextView fm_east_bonded_top_tv_hour;
    private MyPagerAdapter mPagerAdapter;

    /**
     * Underline indicators under the six header tabs. The one matching position is visible and the
     * rest are gone.
     */
    private View fm_east_bonded_top_view_item1;
    private View fm_east_bonded_top_view_item2;
    private View fm_east_bonded_top_view_item3;
    private View fm_east_bonded_top_view_item4;
    private View fm_east_bonded_top_view_item5;
    private View fm_east_bonded_top_view_item6;
    /**
     * Flash-sale product images. initView gives all three one shared square size.
     */
    private ImageView fm_east_bonded_top_iv_flash_sales_img1;
    private ImageView fm_east_bonded_top_iv_flash_sales_img2;
    private ImageView fm_east_bonded_top_iv_flash_sales_img3;
    /**
     * Advertising banner in the header. Its image comes from dhbs.ads.shoplogo and a click opens
     * dhbs.ads.shopid in a web view.
     */
    private ImageView fm_eb_ad;


    /**
     * Moves the banner pager forward one page per interval and wraps to the first page. start and
     * stop switch the loop on and off through mShouldAutoPlay.
     */
    private class AutoPlayRunnable implements Runnable {

        /**
         * Interval between banner pages, in milliseconds
         */
        private int AUTO_PLAY_INTERVAL = 5 * 1000;

        /**
         * run reschedules itself only while this is true, so stop ends the loop even if a run is
         * already queued.
         */
        private boolean mShouldAutoPlay = false;

        /**
         * Has no effect if auto-play is already on, so calling it twice does not post a second
         * runnable.
         */
        public void start() {
            if (!mShouldAutoPlay) {
                mShouldAutoPlay = true;

                // Remove before posting so repeated starts don't speed up the rotation
                UIUtils.removeCallbacks(this);
                UIUtils.postDelayed(this, AUTO_PLAY_INTERVAL);
            }
        }

        /**
         * Removes the pending run and clears the flag. The order does not matter because run
         * checks the flag first.
         */
        public void stop() {
            if (mShouldAutoPlay) {
                UIUtils.removeCallbacks(this);
                mShouldAutoPlay = false;
            }
        }

        @Override
        public void run() {
            // Example with three images: at page 2 the index becomes 3, which equals the size, so
            // it wraps to page 0. With no images the index stays 0 and setCurrentItem(0) is
            // called.
            if (mShouldAutoPlay) {
                // Removes any queued copy before reposting, so only one timed run stays pending.
                UIUtils.removeCallbacks(this);

                int position = viewPager.getCurrentItem();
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
    }

    /**
     * Measured height of a flash-sale title line. It is used as the width and height of the
     * country flag drawn into the title text.
     */
    private int measuredHeight;
    /**
     * A single Runnable reused for every page request. Its run method is synchronized, so two
     * executions queued on the pool run one after the other.
     */
    private LoadMore loadMore;
    /**
     * Allocates the three lists that are later cleared in place, so the adapters and clear calls
     * have a list to use before the first response is parsed.
     */
    public EastBondedFragment() {
        handler = new Handler(this);
        dhbs.hqjxs = new ArrayList<Hqjx>();
        dhbs.yhqList = new ArrayList<ShopList>();
        dhbs.adgoods = new ArrayList<FlashSale>();
        imageloader = ImageLoader.getInstance();
        loadMore = new LoadMore();
    }

    /**
     * Fetches the home JSON with the login token appended. onError does nothing, so on failure the
     * layout stays in the progress state set by initView. A non-null body goes to progressData,
     * which parses it and posts message 200.
     */
    @Override
    protected void loadData() {
        OkHttpUtil.getInstance().get("http://api.shop.example/hhindex.php?action=ClientInterface.HomePageBsq&token=" + Configs.sharedConfigs().sharePreferenceUtil.getLoginToken(), new OkHttpUtil.ResultCallback() {
            @Override
            public void onError(okhttp3.Request request, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                if (response != null) {
                    progressData(response);
                }
            }
        });
    }

    /**
     * Creates the view shown once loading has succeeded
     *
     * @return
     */
    @Override
    protected View createLoadedView() {
        // Inflates the root layout and wires everything through initView before returning it, so
        // every view field is assigned before data arrives.
        fm_east_bonded = (ProgressLayout) View.inflate(BaseApplication.context, R.layout.fm_east_bonded, null);
        initView();
        return fm_east_bonded;
    }

    /**
     * Initializes the views
     */
    private void initView() {
        // Builds the title popup first, because the more icon's click handler calls
        // titlepopup.show.
        inint();
        // Clears the tab and indicator lists before refilling them, so rebuilding the view does
        // not leave stale buttons from an earlier inflation.
        buttons.clear();
        views.clear();
        mWindowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        // Screen width taken from the default display. It becomes the width of the floating tab
        // window.
        screenWidth = mWindowManager.getDefaultDisplay().getWidth();
        // Unmeasured specs
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);

        fm_east_bonded_gv = (StaggeredGridView) fm_east_bonded.findViewById(R.id.fm_east_bonded_gv);
        fm_east_bonded_found_title_tv = (TextView) fm_east_bonded.findViewById(R.id.fm_east_bonded_found_title_tv);
        footer = View.inflate(BaseApplication.context, R.layout.view_empty, null);
        // The footer is as large as the screen resolution. It is added to the grid only while the
        // goods list is empty.
        footer.setLayoutParams(new ExtendableListView.LayoutParams(SystemUtils.getResolution()[0], SystemUtils.getResolution()[1]));
        ImageView fm_east_bonded_found_title_iv = (ImageView) fm_east_bonded.findViewById(R.id.fm_east_bonded_found_title_iv);
        fm_east_bonded_found_title_iv.setOnClickListener(this);
        fm_east_bonded_found_more_iv = (ImageView) fm_east_bonded.findViewById(R.id.fm_east_bonded_found_more_iv);
        fm_east_bonded_found_more_iv.setOnClickListener(this);
        fm_east_bonded_xpullandpush = (MySwipyRefreshLayout) fm_east_bonded.findViewById(R.id.fm_east_bonded_xpullandpush);
        // The header is inflated separately and attached with addHeaderView further down, so it
        // scrolls with the grid and takes adapter position 0.
        LinearLayout fm_east_bonded_top = (LinearLayout) View.inflate(BaseApplication.context, R.layout.fm_east_bonded_top, null);
        final RelativeLayout fm_east_bonded_top_rl_banner = (RelativeLayout) fm_east_bonded_top.findViewById(R.id.fm_east_bonded_top_rl_banner);
        final RelativeLayout fm_east_bonded_top_rl_flash_sales = (RelativeLayout) fm_east_bonded_top.findViewById(R.id.fm_east_bonded_top_rl_flash_sales);
        final RelativeLayout fm_east_bonded_top_tv_hot_rl = (RelativeLayout) fm_east_bonded_top.findViewById(R.id.fm_east_bonded_top_tv_hot_rl1);
        RelativeLayout fm_east_bonded_top_rl_rule1 = (RelativeLayout) fm_east_bonded_top.findViewById(R.id.fm_east_bonded_top_rl_rule1);
        RelativeLayout fm_east_bonded_top_rl_rule2 = (RelativeLayout) fm_east_bonded_top.findViewById(R.id.fm_east_bonded_top_rl_rule2);
        RelativeLayout fm_east_bonded_top_rl_rule3 = (RelativeLayout) fm_east_bonded_top.findViewById(R.id.fm_east_bonded_top_rl_rule3);
        fm_east_bonded_top_rl_rule1.setOnClickListener(this);
        fm_east_bonded_top_rl_rule2.setOnClickListener(this);
        fm_east_bonded_top_rl_rule3.setOnClickListener(this);
        final Button fm_east_bonded_top_bt_item1 = (Button) fm_east_bonded_top.findViewById(R.id.fm_east_bonded_top_bt_item1);
        final Button fm_east_bonded_top_bt_item2 = (Button) fm_east_bonded_top.findViewById(R.id.fm_east_bonded_top_bt_item2);
        final Button fm_east_bonded_top_bt_item3 = (Button) fm_east_bonded_top.findViewById(R.id.fm_east_bonded_top_bt_item3);
        final Button fm_east_bonded_top_bt_item4 = (Button) fm_east_bonded_top.findViewById(R.id.fm_east_bonded_top_bt_item4);
        final Button fm_east_bonded_top_bt_item5 = (Button) fm_east_bonded_top.findViewById(R.id.fm_east_bonded_top_bt_item5);
        final Button fm_east_bonded_top_bt_item6 = (Button) fm_east_bonded_top.findViewById(R.id.fm_east_bonded_top_bt_item6);
        fm_east_bonded_top_view_item1 = fm_east_bonded_top.findViewById(R.id.fm_east_bonded_top_view_item1);
        fm_east_bonded_top_view_item2 = fm_east_bonded_top.findViewById(R.id.fm_east_bonded_top_view_item2);
        fm_east_bonded_top_view_item3 = fm_east_bonded_top.findViewById(R.id.fm_east_bonded_top_view_item3);
        fm_east_bonded_top_view_item4 = fm_east_bonded_top.findViewById(R.id.fm_east_bonded_top_view_item4);
        fm_east_bonded_top_view_item5 = fm_east_bonded_top.findViewById(R.id.fm_east_bonded_top_view_item5);
        fm_east_bonded_top_view_item6 = fm_east_bonded_top.findViewById(R.id.fm_east_bonded_top_view_item6);
        fm_east_bonded_top_iv_flash_sales_img1 = (ImageView) fm_east_bonded_top.findViewById(R.id.fm_east_bonded_top_iv_flash_sales_img1);
        fm_east_bonded_top_iv_flash_sales_img2 = (ImageView) fm_east_bonded_top.findViewById(R.id.fm_east_bonded_top_iv_flash_sales_img2);
        fm_east_bonded_top_iv_flash_sales_img3 = (ImageView) fm_east_bonded_top.findViewById(R.id.fm_east_bonded_top_iv_flash_sales_img3);

        RelativeLayout fm_east_bonded_top_rl_flash_sales1 = (RelativeLayout) fm_east_bonded_top.findViewById(R.id.fm_east_bonded_top_rl_flash_sales1);
        RelativeLayout fm_east_bonded_top_rl_flash_sales2 = (RelativeLayout) fm_east_bonded_top.findViewById(R.id.fm_east_bonded_top_rl_flash_sales2);
        RelativeLayout fm_east_bonded_top_rl_flash_sales3 = (RelativeLayout) fm_east_bonded_top.findViewById(R.id.fm_east_bonded_top_rl_flash_sales3);
        TextView fm_east_bonded_top_tv_title = (TextView) fm_east_bonded_top.findViewById(R.id.fm_east_bonded_top_tv_title);
        TextView fm_east_bonded_top_immediate = (TextView) fm_east_bonded_top.findViewById(R.id.fm_east_bonded_top_immediate);
        TextView fm_east_bonded_top_discount = (TextView) fm_east_bonded_top.findViewById(R.id.fm_east_bonded_top_discount);
        TextView fm_east_bonded_top_inshop = (TextView) fm_east_bonded_top.findViewById(R.id.fm_east_bonded_top_inshop);
        RelativeLayout fm_east_bonded_top_rl_bt = (RelativeLayout) fm_east_bonded_top.findViewById(R.id.fm_east_bonded_top_rl_bt);
        TextView fm_east_bonded_top_tv_count = (TextView) fm_east_bonded_top.findViewById(R.id.fm_east_bonded_top_tv_count);
        TextView fm_east_bonded_top_tv_now_prive1 = (TextView) fm_east_bonded_top.findViewById(R.id.fm_east_bonded_top_tv_now_prive1);
        TextView fm_east_bonded_top_tv_old_prive1 = (TextView) fm_east_bonded_top.findViewById(R.id.fm_east_bonded_top_tv_old_prive1);
        ProgressBar fm_east_bonded_top_pb1 = (ProgressBar) fm_east_bonded_top.findViewById(R.id.fm_east_bonded_top_pb1);
        TextView fm_east_bonded_top_tv_title2 = (TextView) fm_east_bonded_top.findViewById(R.id.fm_east_bonded_top_tv_title2);
        TextView fm_east_bonded_top_immediate2 = (TextView) fm_east_bonded_top.findViewById(R.id.fm_east_bonded_top_immediate2);
        TextView fm_east_bonded_top_discount2 = (TextView) fm_east_bonded_top.findViewById(R.id.fm_east_bonded_top_discount2);
        TextView fm_east_bonded_top_inshop2 = (TextView) fm_east_bonded_top.findViewById(R.id.fm_east_bonded_top_inshop2);
        RelativeLayout fm_east_bonded_top_rl_bt2 = (RelativeLayout) fm_east_bonded_top.findViewById(R.id.fm_east_bonded_top_rl_bt2);
        TextView fm_east_bonded_top_tv_count2 = (TextView) fm_east_bonded_top.findViewById(R.id.fm_east_bonded_top_tv_count2);
        TextView fm_east_bonded_top_tv_now_prive2 = (TextView) fm_east_bonded_top.findViewById(R.id.fm_east_bonded_top_tv_now_prive2);
        TextView fm_east_bonded_top_tv_old_prive2 = (TextView) fm_east_bonded_top.findViewById(R.id.fm_east_bonded_top_tv_old_prive2);
        ProgressBar fm_east_bonded_top_pb2 = (ProgressBar) fm_east_bonded_top.findViewById(R.id.fm_east_bonded_top_pb2);
        TextView fm_east_bonded_top_tv_title3 = (TextView) fm_east_bonded_top.findViewById(R.id.fm_east_bonded_top_tv_title3);
        TextView fm_east_bonded_top_immediate3 = (TextView) fm_east_bonded_top.findViewById(R.id.fm_east_bonded_top_immediate3);
        TextView fm_east_bonded_top_discount3 = (TextView) fm_east_bonded_top.findViewById(R.id.fm_east_bonded_top_discount3);
        TextView fm_east_bonded_top_inshop3 = (TextView) fm_east_bonded_top.findViewById(R.id.fm_east_bonded_top_inshop3);
        RelativeLayout fm_east_bonded_top_rl_bt3 = (RelativeLayout) fm_east_bonded_top.findViewById(R.id.fm_east_bonded_top_rl_bt3);
        TextView fm_east_bonded_top_tv_count3 = (TextView) fm_east_bonded_top.findViewById(R.id.fm_east_bonded_top_tv_count3);
        TextView fm_east_bonded_top_tv_now_prive3 = (TextView) fm_east_bonded_top.findViewById(R.id.fm_east_bonded_top_tv_now_prive3);
        TextView fm_east_bonded_top_tv_old_prive3 = (TextView) fm_east_bonded_top.findViewById(R.id.fm_east_bonded_top_tv_old_prive3);
        ProgressBar fm_east_bonded_top_pb3 = (ProgressBar) fm_east_bonded_top.findViewById(R.id.fm_east_bonded_top_pb3);
        // Each flash-sale row is one quarter of the screen height, for example 1920 / 4 = 480 px
        // on a 1080 x 1920 screen.
        fm_east_bonded_top_rl_flash_sales1.setLayoutParams(new LinearLayout.LayoutParams(SystemUtils.getResolution()[0], SystemUtils.getResolution()[1] / 4));
        fm_east_bonded_top_rl_flash_sales2.setLayoutParams(new LinearLayout.LayoutParams(SystemUtils.getResolution()[0], SystemUtils.getResolution()[1] / 4));
        fm_east_bonded_top_rl_flash_sales3.setLayoutParams(new LinearLayout.LayoutParams(SystemUtils.getResolution()[0], SystemUtils.getResolution()[1] / 4));
        // Square side for the flash-sale images: screen width divided by 3.5, truncated. For
        // example 1080 / 3.5 = 308.57, which gives 308 px. One LayoutParams object is shared by
        // all three images.
        int pow = (int) (SystemUtils.getResolution()[0] / 3.5);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(pow, pow);
        layoutParams.leftMargin = UIUtils.dip2px(10);
        layoutParams.rightMargin = UIUtils.dip2px(30);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        fm_east_bonded_top_iv_flash_sales_img1.setLayoutParams(layoutParams);
        fm_east_bonded_top_iv_flash_sales_img2.setLayoutParams(layoutParams);
        fm_east_bonded_top_iv_flash_sales_img3.setLayoutParams(layoutParams);
        // Groups the widgets of one flash-sale row. dodate and the countdown's onFinish reach them
        // through the FlashSaleView fields.
        FlashSaleView flashSaleView = new FlashSaleView(fm_east_bonded_top_iv_flash_sales_img1, fm_east_bonded_top_tv_title, fm_east_bonded_top_tv_count, fm_east_bonded_top_immediate, fm_east_bonded_top_pb1, fm_east_bonded_top_tv_now_prive1, fm_east_bonded_top_tv_old_prive1, fm_east_bonded_top_rl_bt, fm_east_bonded_top_discount, fm_east_bonded_top_inshop);
        FlashSaleView flashSaleView2 = new FlashSaleView(fm_east_bonded_top_iv_flash_sales_img2, fm_east_bonded_top_tv_title2, fm_east_bonded_top_tv_count2, fm_east_bonded_top_immediate2, fm_east_bonded_top_pb2, fm_east_bonded_top_tv_now_prive2, fm_east_bonded_top_tv_old_prive2, fm_east_bonded_top_rl_bt2, fm_east_bonded_top_discount2, fm_east_bonded_top_inshop2);
        FlashSaleView flashSaleView3 = new FlashSaleView(fm_east_bonded_top_iv_flash_sales_img3, fm_east_bonded_top_tv_title3, fm_east_bonded_top_tv_count3, fm_east_bonded_top_immediate3, fm_east_bonded_top_pb3, fm_east_bonded_top_tv_now_prive3, fm_east_bonded_top_tv_old_prive3, fm_east_bonded_top_rl_bt3, fm_east_bonded_top_discount3, fm_east_bonded_top_inshop3);
        // The order of fsvs decides which dhbs.flashSales entry each row shows.
        fsvs.add(flashSaleView);
        fsvs.add(flashSaleView2);
        fsvs.add(flashSaleView3);
        fm_east_bonded_top_tv_title.measure(w, h);
        // Measures the title with unspecified specs to get one line's height before layout. The
        // flag image span in dodate is sized with this value.
        measuredHeight = fm_east_bonded_top_tv_title.getMeasuredHeight();
        // Tabs are added in region order, so buttons.get(i) matches types[i] and the type value
        // set in onClick.
        buttons.add(fm_east_bonded_top_bt_item1);
        buttons.add(fm_east_bonded_top_bt_item2);
        buttons.add(fm_east_bonded_top_bt_item3);
        buttons.add(fm_east_bonded_top_bt_item4);
        buttons.add(fm_east_bonded_top_bt_item5);
        buttons.add(fm_east_bonded_top_bt_item6);
        views.add(fm_east_bonded_top_view_item1);
        views.add(fm_east_bonded_top_view_item2);
        views.add(fm_east_bonded_top_view_item3);
        views.add(fm_east_bonded_top_view_item4);
        views.add(fm_east_bonded_top_view_item5);
        views.add(fm_east_bonded_top_view_item6);
        ImageView fm_east_bonded_found_title_iv_back = (ImageView) fm_east_bonded.findViewById(R.id.fm_east_bonded_found_title_iv_back);
        fm_east_bonded_found_title_iv_back.setOnClickListener(this);
        fm_east_bonded_top_tv_second = (TextView) fm_east_bonded_top.findViewById(R.id.fm_east_bonded_top_tv_second);
        fm_east_bonded_top_tv_min = (TextView) fm_east_bonded_top.findViewById(R.id.fm_east_bonded_top_tv_min);
        fm_east_bonded_top_tv_hour = (TextView) fm_east_bonded_top.findViewById(R.id.fm_east_bonded_top_tv_hour);
        final LinearLayout fm_east_bonded_top_bt_swich = (LinearLayout) fm_east_bonded_top.findViewById(R.id.fm_east_bonded_top_bt_swich);
        // Reads the tab row's height and top after the first layout pass, then removes itself so
        // later layouts do not overwrite them. If the floating row is shown before this runs,
        // swich_height is still 0.
        fm_east_bonded_top_bt_swich.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                swich_height = fm_east_bonded_top_bt_swich.getHeight();
                swich_top = fm_east_bonded_top_bt_swich.getTop();
                fm_east_bonded_top_bt_swich.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
        TextView fm_east_bonded_top_tv_flash_sales_more = (TextView) fm_east_bonded_top.findViewById(R.id.fm_east_bonded_top_tv_flash_sales_more);
        fm_east_bonded_top_tv_flash_sales_more.setOnClickListener(this);
        TextView fm_east_bonded_top_tv_hot_more = (TextView) fm_east_bonded_top.findViewById(R.id.fm_east_bonded_top_tv_hot_more);
        fm_east_bonded_top_tv_hot_more.setOnClickListener(this);
        fm_east_bonded_gv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // getScroll1 turns negative once the header's tab row has left the first visible
                // child. The floating row is then added, and it is removed when the value is 0 or
                // more again. The null checks make each transition add or remove the window once.
                if (getScroll1() < 0) {
                    if (fm_east_bonded_top_swich == null) {
                        showSuspend();
                    }
                } else if (getScroll1() >= 0) {
                    if (fm_east_bonded_top_swich != null) {
                        removeSuspend();
                    }
                }
                // A page request starts when no request is pending, the page counters agree, and
                // the last item is on screen. For example, firstVisibleItem 10 plus 6 visible
                // gives 16, which is at least a total of 16, so a request starts. The total
                // includes the header and any footer.
                if (!mHasRequestedMore && !isLoadmore) {
                    if (pagecount == nowpagecount) {
                        int lastInScreen = firstVisibleItem + visibleItemCount;
                        if (lastInScreen >= totalItemCount) {
                            mHasRequestedMore = true;
                            onLoadMoreItems();
                        }
                    }
                }
            }
        });
        final View fm_east_bonded_top_v_ver = fm_east_bonded_top.findViewById(R.id.fm_east_bonded_top_v_ver);
        final View fm_east_bonded_top_v_ver2 = fm_east_bonded_top.findViewById(R.id.fm_east_bonded_top_v_ver2);
        // Measures the flash-sale and hot-item sections so the two 3 dp vertical bars can be as
        // tall as their sections.
        fm_east_bonded_top_rl_flash_sales.measure(w, h);
        int height = fm_east_bonded_top_rl_flash_sales.getMeasuredHeight();
        fm_east_bonded_top_tv_hot_rl.measure(w, h);
        int height2 = fm_east_bonded_top_tv_hot_rl.getMeasuredHeight();
        fm_east_bonded_top_v_ver2.setLayoutParams(new RelativeLayout.LayoutParams(UIUtils.dip2px(3), height2));
        fm_east_bonded_top_v_ver.setLayoutParams(new RelativeLayout.LayoutParams(UIUtils.dip2px(3), height));
        // The banner pager is created in code. ll is added to the banner container first, so the
        // pager, added second, is drawn above it.
        viewPager = new ChildViewPager(BaseApplication.context);
        ll = new LinearLayout(BaseApplication.context);
        fm_east_bonded_top_rl_banner.addView(ll);
        viewPager.setOnPageChangeListener(this);
        mPagerAdapter = new MyPagerAdapter();
        viewPager.setAdapter(mPagerAdapter);
        // Returning false leaves the event unconsumed, so the pager still handles swipes and
        // clicks on its pages.
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        fm_east_bonded_top_rl_banner.addView(viewPager);
        RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        ll.setLayoutParams(layoutParam);
        // Banner height is half the screen width, for example 540 px on a 1080 px wide screen.
        viewPager.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SystemUtils.getResolution()[0] / 2));
        // Once this header is added, grid position 0 is the header. onItemClick subtracts one to
        // index hq.
        fm_east_bonded_gv.addHeaderView(fm_east_bonded_top);
        ga = new GvAdapter();
        fm_east_bonded_gv.setAdapter(ga);
        fm_east_bonded_gv.setOnItemClickListener(this);

        fm_east_bonded_top_bt_item1.setOnClickListener(this);
        fm_east_bonded_top_bt_item2.setOnClickListener(this);
        fm_east_bonded_top_bt_item3.setOnClickListener(this);
        fm_east_bonded_top_bt_item4.setOnClickListener(this);
        fm_east_bonded_top_bt_item5.setOnClickListener(this);
        fm_east_bonded_top_bt_item6.setOnClickListener(this);
        // Starts with the first tab selected, which matches the defaults type 0 and position 0.
        fm_east_bonded_top_bt_item1.setSelected(true);
        fm_east_bonded_top_bt_item1.setTextColor(Color.parseColor("#7542e5"));
        fm_east_bonded_top_view_item1.setVisibility(View.VISIBLE);

        LinearLayout fm_east_bonded_top_ll_hot_pa = (LinearLayout) fm_east_bonded_top.findViewById(R.id.fm_east_bonded_top_ll_hot_pa);
        // The hot-item block takes 70 percent of the screen height, for example 1920 * 7 / 10 =
        // 1344 px. Images 2 to 5 are then squares of hm / 5 = 268 px, while images 1 and 6 keep
        // the size from the layout.
        int hm = SystemUtils.getResolution()[1] * 7 / 10;
        fm_east_bonded_top_ll_hot_pa.setLayoutParams(new LinearLayout.LayoutParams(SystemUtils.getResolution()[0], hm));
        final SquareCenterImageView fm_east_bonded_top_iv_hot_img1 = (SquareCenterImageView) fm_east_bonded_top.findViewById(R.id.fm_east_bonded_top_iv_hot_img1);
        final SquareCenterImageView fm_east_bonded_top_iv_hot_img2 = (SquareCenterImageView) fm_east_bonded_top.findViewById(R.id.fm_east_bonded_top_iv_hot_img2);
        final SquareCenterImageView fm_east_bonded_top_iv_hot_img3 = (SquareCenterImageView) fm_east_bonded_top.findViewById(R.id.fm_east_bonded_top_iv_hot_img3);
        final SquareCenterImageView fm_east_bonded_top_iv_hot_img4 = (SquareCenterImageView) fm_east_bonded_top.findViewById(R.id.fm_east_bonded_top_iv_hot_img4);
        final SquareCenterImageView fm_east_bonded_top_iv_hot_img5 = (SquareCenterImageView) fm_east_bonded_top.findViewById(R.id.fm_east_bonded_top_iv_hot_img5);
        final SquareCenterImageView fm_east_bonded_top_iv_hot_img6 = (SquareCenterImageView) fm_east_bonded_top.findViewById(R.id.fm_east_bonded_top_iv_hot_img6);
        final TextView fm_east_bonded_top_tv_hot_price1 = (TextView) fm_east_bonded_top.findViewById(R.id.fm_east_bonded_top_tv_hot_price1);
        final TextView fm_east_bonded_top_tv_hot_price2 = (TextView) fm_east_bonded_top.findViewById(R.id.fm_east_bonded_top_tv_hot_price2);
        final TextView fm_east_bonded_top_tv_hot_price3 = (TextView) fm_east_bonded_top.findViewById(R.id.fm_east_bonded_top_tv_hot_price3);
        final TextView fm_east_bonded_top_tv_hot_price4 = (TextView) fm_east_bonded_top.findViewById(R.id.fm_east_bonded_top_tv_hot_price4);
        final TextView fm_east_bonded_top_tv_hot_price5 = (TextView) fm_east_bonded_top.findViewById(R.id.fm_east_bonded_top_tv_hot_price5);
        final TextView fm_east_bonded_top_tv_hot_price6 = (TextView) fm_east_bonded_top.findViewById(R.id.fm_east_bonded_top_tv_hot_price6);
        final TextView fm_east_bonded_top_tv_hot_more1 = (TextView) fm_east_bonded_top.findViewById(R.id.fm_east_bonded_top_tv_hot_more1);
        final TextView fm_east_bonded_top_tv_hot_more2 = (TextView) fm_east_bonded_top.findViewById(R.id.fm_east_bonded_top_tv_hot_more2);
        final TextView fm_east_bonded_top_tv_hot_more3 = (TextView) fm_east_bonded_top.findViewById(R.id.fm_east_bonded_top_tv_hot_more3);
        final TextView fm_east_bonded_top_tv_hot_more4 = (TextView) fm_east_bonded_top.findViewById(R.id.fm_east_bonded_top_tv_hot_more4);
        final TextView fm_east_bonded_top_tv_hot_more5 = (TextView) fm_east_bonded_top.findViewById(R.id.fm_east_bonded_top_tv_hot_more5);
        final TextView fm_east_bonded_top_tv_hot_more6 = (TextView) fm_east_bonded_top.findViewById(R.id.fm_east_bonded_top_tv_hot_more6);
        final TextView fm_east_bonded_top_rl_hot_title1 = (TextView) fm_east_bonded_top.findViewById(R.id.fm_east_bonded_top_rl_hot_title1);
        final TextView fm_east_bonded_top_rl_hot_title2 = (TextView) fm_east_bonded_top.findViewById(R.id.fm_east_bonded_top_rl_hot_title2);
        final TextView fm_east_bonded_top_rl_hot_title3 = (TextView) fm_east_bonded_top.findViewById(R.id.fm_east_bonded_top_rl_hot_title3);
        final TextView fm_east_bonded_top_rl_hot_title4 = (TextView) fm_east_bonded_top.findViewById(R.id.fm_east_bonded_top_rl_hot_title4);
        final TextView fm_east_bonded_top_rl_hot_title5 = (TextView) fm_east_bonded_top.findViewById(R.id.fm_east_bonded_top_rl_hot_title5);
        final TextView fm_east_bonded_top_rl_hot_title6 = (TextView) fm_east_bonded_top.findViewById(R.id.fm_east_bonded_top_rl_hot_title6);
        final RelativeLayout fm_east_bonded_top_iv_hot_rl1 = (RelativeLayout) fm_east_bonded_top.findViewById(R.id.fm_east_bonded_top_iv_hot_rl1);
        final RelativeLayout fm_east_bonded_top_iv_hot_rl2 = (RelativeLayout) fm_east_bonded_top.findViewById(R.id.fm_east_bonded_top_iv_hot_rl2);
        final RelativeLayout fm_east_bonded_top_iv_hot_rl3 = (RelativeLayout) fm_east_bonded_top.findViewById(R.id.fm_east_bonded_top_iv_hot_rl3);
        final RelativeLayout fm_east_bonded_top_iv_hot_rl4 = (RelativeLayout) fm_east_bonded_top.findViewById(R.id.fm_east_bonded_top_iv_hot_rl4);
        final RelativeLayout fm_east_bonded_top_iv_hot_rl5 = (RelativeLayout) fm_east_bonded_top.findViewById(R.id.fm_east_bonded_top_iv_hot_rl5);
        final RelativeLayout fm_east_bonded_top_iv_hot_rl6 = (RelativeLayout) fm_east_bonded_top.findViewById(R.id.fm_east_bonded_top_iv_hot_rl6);
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(hm / 5, hm / 5);
        layoutParams2.addRule(RelativeLayout.CENTER_HORIZONTAL);
        fm_east_bonded_top_iv_hot_img2.setLayoutParams(layoutParams2);
        fm_east_bonded_top_iv_hot_img3.setLayoutParams(layoutParams2);
        fm_east_bonded_top_iv_hot_img4.setLayoutParams(layoutParams2);
        fm_east_bonded_top_iv_hot_img5.setLayoutParams(layoutParams2);
        // The six QqrmView slots are added in header order. dodate pairs slot i with dhbs.qqrms
        // entry i.
        qv.add(new QqrmView(fm_east_bonded_top_iv_hot_img1, fm_east_bonded_top_tv_hot_price1, fm_east_bonded_top_tv_hot_more1, fm_east_bonded_top_rl_hot_title1, fm_east_bonded_top_iv_hot_rl1));
        qv.add(new QqrmView(fm_east_bonded_top_iv_hot_img2, fm_east_bonded_top_tv_hot_price2, fm_east_bonded_top_tv_hot_more2, fm_east_bonded_top_rl_hot_title2, fm_east_bonded_top_iv_hot_rl2));
        qv.add(new QqrmView(fm_east_bonded_top_iv_hot_img3, fm_east_bonded_top_tv_hot_price3, fm_east_bonded_top_tv_hot_more3, fm_east_bonded_top_rl_hot_title3, fm_east_bonded_top_iv_hot_rl3));
        qv.add(new QqrmView(fm_east_bonded_top_iv_hot_img4, fm_east_bonded_top_tv_hot_price4, fm_east_bonded_top_tv_hot_more4, fm_east_bonded_top_rl_hot_title4, fm_east_bonded_top_iv_hot_rl4));
        qv.add(new QqrmView(fm_east_bonded_top_iv_hot_img5, fm_east_bonded_top_tv_hot_price5, fm_east_bonded_top_tv_hot_more5, fm_east_bonded_top_rl_hot_title5, fm_east_bonded_top_iv_hot_rl5));
        qv.add(new QqrmView(fm_east_bonded_top_iv_hot_img6, fm_east_bonded_top_tv_hot_price6, fm_east_bonded_top_tv_hot_more6, fm_east_bonded_top_rl_hot_title6, fm_east_bonded_top_iv_hot_rl6));

        fm_east_bonded_xpullandpush.setColorSchemeResources(R.color.red);

        // Pull-to-refresh works from the top only. onRefresh still checks the direction before it
        // calls refresh.
        fm_east_bonded_xpullandpush.setDirection(SwipyRefreshLayoutDirection.TOP);
        fm_east_bonded_xpullandpush.setOnRefreshListener(this);
        fm_east_bonded_xpullandpush.setMarginTop(UIUtils.dip2px(25));
        RelativeLayout fm_east_bonded_top_bt_fruitshop = (RelativeLayout) fm_east_bonded_top.findViewById(R.id.fm_east_bonded_top_bt_fruitshop);
        RelativeLayout fm_east_bonded_top_bt_importedfood = (RelativeLayout) fm_east_bonded_top.findViewById(R.id.fm_east_bonded_top_bt_importedfood);
        RelativeLayout fm_east_bonded_top_bt_drinkswine = (RelativeLayout) fm_east_bonded_top.findViewById(R.id.fm_east_bonded_top_bt_drinkswine);
        RelativeLayout fm_east_bonded_top_bt_babyproducts = (RelativeLayout) fm_east_bonded_top.findViewById(R.id.fm_east_bonded_top_bt_babyproducts);
        RelativeLayout fm_east_bonded_top_bt_nutrition = (RelativeLayout) fm_east_bonded_top.findViewById(R.id.fm_east_bonded_top_bt_nutrition);
        fm_east_bonded_top_bt_fruitshop.setOnClickListener(this);
        fm_east_bonded_top_bt_importedfood.setOnClickListener(this);
        fm_east_bonded_top_bt_drinkswine.setOnClickListener(this);
        fm_east_bonded_top_bt_babyproducts.setOnClickListener(this);
        fm_east_bonded_top_bt_nutrition.setOnClickListener(this);
        ImageView fm_east_bonded_top_iv_fruitshop = (ImageView) fm_east_bonded_top.findViewById(R.id.fm_east_bonded_top_iv_fruitshop);
        ImageView fm_east_bonded_top_iv_importedfood = (ImageView) fm_east_bonded_top.findViewById(R.id.fm_east_bonded_top_iv_importedfood);
        ImageView fm_east_bonded_top_iv_drinkswine = (ImageView) fm_east_bonded_top.findViewById(R.id.fm_east_bonded_top_iv_drinkswine);
        ImageView fm_east_bonded_top_iv_babyproducts = (ImageView) fm_east_bonded_top.findViewById(R.id.fm_east_bonded_top_iv_babyproducts);
        ImageView fm_east_bonded_top_iv_nutrition = (ImageView) fm_east_bonded_top.findViewById(R.id.fm_east_bonded_top_iv_nutrition);
        TextView fm_east_bonded_top_tv_fruitshop = (TextView) fm_east_bonded_top.findViewById(R.id.fm_east_bonded_top_tv_fruitshop);
        TextView fm_east_bonded_top_tv_importedfood = (TextView) fm_east_bonded_top.findViewById(R.id.fm_east_bonded_top_tv_importedfood);
        TextView fm_east_bonded_top_tv_drinkswine = (TextView) fm_east_bonded_top.findViewById(R.id.fm_east_bonded_top_tv_drinkswine);
        TextView fm_east_bonded_top_tv_babyproducts = (TextView) fm_east_bonded_top.findViewById(R.id.fm_east_bonded_top_tv_babyproducts);
        TextView fm_east_bonded_top_tv_nutrition = (TextView) fm_east_bonded_top.findViewById(R.id.fm_east_bonded_top_tv_nutrition);
        // Shop icons are squares one ninth of the screen width, for example 1080 / 9 = 120 px,
        // centred horizontally.
        RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(SystemUtils.getResolution()[0] / 9, SystemUtils.getResolution()[0] / 9);
        layoutParams3.addRule(RelativeLayout.CENTER_HORIZONTAL);
        fm_east_bonded_top_iv_fruitshop.setLayoutParams(layoutParams3);
        fm_east_bonded_top_iv_importedfood.setLayoutParams(layoutParams3);
        fm_east_bonded_top_iv_drinkswine.setLayoutParams(layoutParams3);
        fm_east_bonded_top_iv_babyproducts.setLayoutParams(layoutParams3);
        fm_east_bonded_top_iv_nutrition.setLayoutParams(layoutParams3);
        // Pairs each shortcut's icon and label. dodate fills them from dhbs.shopLists in this
        // order.
        ShopListsViews shopListsViews1 = new ShopListsViews(fm_east_bonded_top_iv_fruitshop, fm_east_bonded_top_tv_fruitshop);
        ShopListsViews shopListsViews2 = new ShopListsViews(fm_east_bonded_top_iv_importedfood, fm_east_bonded_top_tv_importedfood);
        ShopListsViews shopListsViews3 = new ShopListsViews(fm_east_bonded_top_iv_drinkswine, fm_east_bonded_top_tv_drinkswine);
        ShopListsViews shopListsViews4 = new ShopListsViews(fm_east_bonded_top_iv_babyproducts, fm_east_bonded_top_tv_babyproducts);
        ShopListsViews shopListsViews5 = new ShopListsViews(fm_east_bonded_top_iv_nutrition, fm_east_bonded_top_tv_nutrition);
        slv.add(shopListsViews1);
        slv.add(shopListsViews2);
        slv.add(shopListsViews3);
        slv.add(shopListsViews4);
        slv.add(shopListsViews5);
        MyGridView fm_eb_top_gv = (MyGridView) fm_east_bonded_top.findViewById(R.id.fm_eb_top_gv);
        fm_eb_ad = (ImageView) fm_east_bonded_top.findViewById(R.id.fm_eb_ad);
        // The ad image spans the screen width with wrap_content height. With FIT_XY and
        // adjustViewBounds it keeps the image's aspect ratio.
        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) fm_eb_ad.getLayoutParams();
        params2.width = SystemUtils.getResolution()[0];
        params2.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        fm_eb_ad.setScaleType(ImageView.ScaleType.FIT_XY);
        fm_eb_ad.setAdjustViewBounds(true);
        MyGridView fm_eb_top_gv2 = (MyGridView) fm_east_bonded_top.findViewById(R.id.fm_eb_top_gv2);
        // Both small grids are bound to dhbs lists that progressData clears and refills in place,
        // so these adapters keep pointing at current data.
        Myadapter ma = new Myadapter(getActivity(), 0, dhbs.yhqList);
        Myadapter2 ma2 = new Myadapter2(getActivity(), 0, dhbs.adgoods);
        fm_eb_top_gv.setAdapter(ma);
        fm_eb_top_gv2.setAdapter(ma2);
        fm_eb_top_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent,
                                    View view, int position, long id) {
                // For these entries, shopid holds the response's url field, because progressData
                // stores url in shopid. A logged-in user gets that URL with the token appended in
                // a web view. Otherwise the login screen opens. Entries with a null or empty value
                // do nothing.
                ShopList shopList = dhbs.yhqList.get(position);
                if (shopList.shopid != null && !shopList.shopid.equals("")) {
                    if (HanhuoUtils.isLogin()) {
                        Intent intent4 = new Intent(getActivity(), WebViewActivity.class);
                        intent4.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                        intent4.putExtra("Url", shopList.shopid + "&token=" + Configs.sharedConfigs().sharePreferenceUtil.getLoginToken());
                        startActivity(intent4);
                    } else {
                        Intent intents = new Intent(getActivity(), LoginActivity.class);
                        intents.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                        startActivity(intents);
                    }
                }
            }
        });
        fm_eb_top_gv2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent,
                                    View view, int position, long id) {
                // Opens the product page for the tapped ad good. Entries without a goodsid are
                // ignored.
                FlashSale flashSale = dhbs.adgoods.get(position);

                if (flashSale.goodsid != null && !flashSale.goodsid.equals("")) {
                    Intent intent = new Intent(BaseApplication.context, GoodsActivity.class);
                    intent.putExtra("goodsid", flashSale.goodsid);
                    startActivity(intent);
                }
            }
        });
        fm_eb_ad.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // dhbs.ads is assigned by progressData. Its url field is stored in shopid and
                // opened in a web view without a token.
                if (dhbs.ads.shopid != null && !dhbs.ads.shopid.equals("")) {
                    Intent intent4 = new Intent(getActivity(), WebViewActivity.class);
                    intent4.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    intent4.putExtra("Url", dhbs.ads.shopid);
                    startActivity(intent4);
                }
            }
        });
        // Keeps the progress state until dodate finishes its first bind and calls showContent.
        fm_east_bonded.showProgress();

    }

    // Top of the second visible child; negative once the header has scrolled past
    public int getScroll1() {
        // Uses the second visible child's top edge. When no second child exists, the result stays
        // 0, which the scroll listener reads as header visible.
        View c = fm_east_bonded_gv.getChildAt(1);
        int scrolly = 0;
        if (c != null) {
            scrolly = c.getTop();
            int height = fm_east_bonded_gv.getHeight();
            int firstVisiblePosition = fm_east_bonded_gv.getFirstVisiblePosition();
            // the header (with the region buttons) is no longer the first child
            if (fm_east_bonded_gv.getChildAt(0).findViewById(R.id.fm_east_bonded_top_bt_swich) == null) {
                scrolly = -1;
            }
        }
        return scrolly;
    }

    /**
     * Estimates the grid's scroll offset from the first visible child. Example with first child at
     * top -50, height 400 and first visible position 0: the result is 50. When swich_top is larger
     * than that child's height, it returns swich_top + 1 instead.
     */
    public int getScroll() {
        int scrolly = 0;
        View c = fm_east_bonded_gv.getChildAt(0);
        if (c != null) {
            int firstVisiblePosition = fm_east_bonded_gv.getFirstVisiblePosition();
            int top = c.getTop();
            int height = 0;
            if (firstVisiblePosition >= 1) {
                height = fm_east_bonded_gv.getHeight();
            }
            if (swich_top > c.getHeight()) {
                scrolly = swich_top + 1;
            } else {
                scrolly = -top + c.getHeight() * firstVisiblePosition + height;
            }
        }
        return scrolly;
    }

    /**
     * Sets isLoadmore before queuing LoadMore, so scroll events and pull-to-refresh back off until
     * message 350 clears it. Any running refresh spinner is stopped.
     */
    private void onLoadMoreItems() {
        isLoadmore = true;
        fm_east_bonded_xpullandpush.setRefreshing(false);
        ThreadManager.getLongPool().execute(loadMore);
    }

    /**
     * The floating row is a separate window added through the WindowManager, not part of the
     * fragment's view, so it stays on screen until removed. It is removed here and isHide records
     * that it should come back.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (fm_east_bonded_top_swich != null) {
            removeSuspend();
            isHide = true;
        }
    }

    /**
     * Puts the floating row back if onPause or a navigation handler removed it, then clears the
     * mark.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isHide) {
            showSuspend();
            isHide = false;
        }

    }

    @Override
    protected void LoadData() {
    }

    /**
     * Message 200 comes from progressData after the home JSON is parsed; 350 comes from LoadMore
     * after a page is added. Both change views, so both are handled here.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 200:
                dodate();
                break;
            case 350:
                // 商品列表只在主线程改, 列表随即刷新
                hq.clear();
                hq.addAll(dhbs.hqjxs);
                // With no goods, the full-screen footer is added once so the grid keeps some
                // height. It is removed once goods are present.
                if (hq.size() == 0) {
                    if (fm_east_bonded_gv.getFooterViewsCount() == 0) {
                        fm_east_bonded_gv.addFooterView(footer);
                    }
                } else if (fm_east_bonded_gv.getFooterViewsCount() > 0) {
                    fm_east_bonded_gv.removeFooterView(footer);
                }
                ga.notifyDataSetChanged();
                // Clears both paging flags, so the next scroll to the end can request another
                // page.
                isLoadmore = false;
                mHasRequestedMore = false;
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Binds parsed home data to the header. Everything runs in one try block that swallows
     * exceptions, so a failure partway, such as a non-numeric field or more items than slots,
     * skips the remaining sections, including showContent.
     */
    private void dodate() {
        try {
            // sgqq_time is treated as seconds. Appending three zeros to the string turns it into
            // milliseconds, for example "3600" becomes 3600000 ms, or one hour. Ticks arrive every
            // 100 ms. A non-numeric value throws NumberFormatException, which the outer catch
            // swallows.
            timer = new CountDownTimer(Long.parseLong(dhbs.sgqq_time + "000"), 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Worked example for 3723456 ms left: tenths = 456 / 100 = 4, total seconds =
                    // 3723, minutes = 62 % 60 = 2, seconds = 3, hours = 1. The display shows 3.4,
                    // 02 and 01. Minutes and hours are padded to two digits; seconds are not.
                    long millisecond = millisUntilFinished % 1000 / 100;
                    long seconds = millisUntilFinished / 1000;
                    long minute = seconds / 60;
                    long second = seconds % 60;
                    minute %= 60;
                    long hour = seconds / 60 / 60 % 60;
                    fm_east_bonded_top_tv_second.setText(second + "." + millisecond);
                    if (minute < 10) {
                        fm_east_bonded_top_tv_min.setText("0" + minute);
                    } else {
                        fm_east_bonded_top_tv_min.setText(minute + "");
                    }
                    if (hour < 10) {
                        fm_east_bonded_top_tv_hour.setText("0" + hour);
                    } else {
                        fm_east_bonded_top_tv_hour.setText(hour + "");
                    }
                }

                @Override
                public void onFinish() {
                    fm_east_bonded_top_tv_second.setText("00");
                    fm_east_bonded_top_tv_min.setText("00");
                    fm_east_bonded_top_tv_hour.setText("00");
                    // Iterates dhbs.flashSales and indexes fsvs with the same i, which assumes no
                    // more than the three slots. A fourth entry throws IndexOutOfBoundsException
                    // in this callback, outside the try block in dodate.
                    for (int i = 0; i < dhbs.flashSales.size(); i++) {
                        flashSale = dhbs.flashSales.get(i);
                        flashSaleView = fsvs.get(i);
                        flashSaleView.fm_east_bonded_top_inshop2.setVisibility(View.VISIBLE);
                        flashSaleView.fm_east_bonded_top_discount2.setVisibility(View.GONE);
                        flashSaleView.tv3.setVisibility(View.GONE);
                        flashSaleView.fm_east_bonded_top_rl_bt2.setSelected(true);

                    }
                }
            };
            timer.start();
            // Builds the title from a fixed prefix and exttile, with exttile drawn at 10 dp
            // through StringUtils.getBigText.
            fm_east_bonded_found_title_tv.setText(StringUtils.getBigText("\u5168\u7403\u4fdd\u7a0e", exttile, "", UIUtils.dip2px(10)));
            flashSale = null;
            flashSaleView = null;
            for (int i = 0; i < dhbs.flashSales.size(); i++) {
                flashSale = dhbs.flashSales.get(i);
                flashSaleView = fsvs.get(i);
                // The tag stores the URL just requested. The listener sets the bitmap only when
                // the finished URL matches the tag, so a slow earlier load cannot overwrite a
                // later one.
                fsvs.get(i).iv1.setTag(flashSale.goodslogo);
                imageloader.displayImage(flashSale.goodslogo, flashSaleView.iv1, HanhuoUtils.getImgOpinion(), new SimpleImageLoadingListener(){
                    @Override
                    public void onLoadingComplete(String imageUri,
                            View view, Bitmap loadedImage) {
                        if(imageUri.equals(view.getTag())) {
                            ((ImageView) view).setImageBitmap(loadedImage);
                        }
                    }
                });
                // The goods id is copied into a final local so each click listener keeps its own
                // row's id, not the shared loop cursor.
                final String id = flashSale.goodsid;
                flashSaleView.iv1.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(BaseApplication.context, GoodsActivity.class);
                        intent.putExtra("goodsid", id);
                        startActivity(intent);
                        if (fm_east_bonded_top_swich != null) {
                            removeSuspend();
                            isHide = true;
                        }
                    }
                });
                // Shows the total quantity as salescount plus inventory between two fixed text
                // parts, for example 30 sold and 20 left gives 50. Either field failing
                // Integer.parseInt ends dodate through the outer catch.
                flashSaleView.tv2.setText("\u9650\u91cf" + (Integer.parseInt(flashSale.salescount) + Integer.parseInt(flashSale.inventory)) + "\u4ef6");
                String url = flashSale.countryimg;
                final String goodsname = flashSale.goodsname;
                final TextView tv = flashSaleView.tv1;
                // The title is drawn as spannable text holding the country flag image. The tag
                // lets both callbacks check that the text view still belongs to this URL.
                tv.setTag(url);
                imageloader.loadImage(url, HanhuoUtils.getImgOpinion(), new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri,
                                                 View view) {
                        // While the flag downloads, a placeholder drawable fills the flag slot.
                        // onLoadingComplete later rebuilds the same text with the real bitmap.
                        if (imageUri == tv.getTag()) {
                            Drawable bitmapDrawable = getResources().getDrawable(R.drawable.no_photo);
                            // The flag icon is sized to the title's line height
                            bitmapDrawable.setBounds(0, 0, measuredHeight, measuredHeight);
                            // The text is a bracketed prefix, the six characters "[flag]" and the
                            // goods name. The prefix is six characters long, so the image span
                            // covers characters 6 to 12, replacing "[flag]", and the colour span
                            // covers 0 to 6.
                            SpannableString spannable = new SpannableString("[\u5168\u7403\u4fdd\u7a0e][flag]" + goodsname);
                            ForegroundColorSpan span1 = new ForegroundColorSpan(Color.parseColor("#c0272d"));
                            VerticalImageSpan span = new VerticalImageSpan(bitmapDrawable);
                            spannable.setSpan(span, "[\u5168\u7403\u4fdd\u7a0e]".length(), "[\u5168\u7403\u4fdd\u7a0e]".length() + "[flag]".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            spannable.setSpan(span1, 0, "[\u5168\u7403\u4fdd\u7a0e]".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            tv.setText(spannable);
                        }
                    }
                    @Override
                    public void onLoadingComplete(String imageUri,
                                                  View view, Bitmap loadedImage) {
                        if (imageUri == tv.getTag()) {
                            // The loaded bitmap is wrapped and set to the same square bounds as
                            // the placeholder, so the title line height stays the same.
                            Drawable bitmapDrawable = new BitmapDrawable(loadedImage);
                            bitmapDrawable.setBounds(0, 0, measuredHeight, measuredHeight);
                            SpannableString spannable = new SpannableString("[\u5168\u7403\u4fdd\u7a0e][flag]" + goodsname);
                            ForegroundColorSpan span1 = new ForegroundColorSpan(Color.parseColor("#c0272d"));
                            VerticalImageSpan span = new VerticalImageSpan(bitmapDrawable);
                            spannable.setSpan(span, "[\u5168\u7403\u4fdd\u7a0e]".length(), "[\u5168\u7403\u4fdd\u7a0e]".length() + "[flag]".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            spannable.setSpan(span1, 0, "[\u5168\u7403\u4fdd\u7a0e]".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            tv.setText(spannable);
                        }
                    }

                });
                // This call sits inside the flash-sale loop, so the ad image is requested once per
                // flash item and not at all when dhbs.flashSales is empty.
                imageloader.displayImage(dhbs.ads.shoplogo, fm_eb_ad,
                        HanhuoUtils.getImgOpinion());
                // Percentage sold: salescount / (salescount + inventory) * 100, for example 30 /
                // 50 * 100 = 60. When both are 0 the division gives NaN, and the int cast of NaN
                // is 0.
                double l = (Double.parseDouble(flashSale.salescount) / (Double.parseDouble(flashSale.salescount) + Double.parseDouble(flashSale.inventory))) * 100;
                flashSaleView.pb.setProgress((int) l);
                // The buy button is one fifth of the screen width, for example 216 px at 1080 px.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) flashSaleView.fm_east_bonded_top_rl_bt2.getLayoutParams();
                layoutParams.width = SystemUtils.getResolution()[0] / 5;
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                flashSaleView.fm_east_bonded_top_rl_bt2.setLayoutParams(layoutParams);
                flashSaleView.tv4.setText(StringUtils.getBigText("\uffe5", flashSale.nowprice, "", UIUtils.dip2px(16)));
                // ORs in the strike-through flag and keeps the paint's other flags, so the old
                // price is drawn crossed out.
                flashSaleView.tv5.getPaint().setFlags(flashSaleView.tv5.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                flashSaleView.tv5.setText(StringUtils.getBigText("\uffe5", flashSale.oldprice, "", UIUtils.dip2px(12)));
                flashSaleView.tv3.setText("\u9a6c\u4e0a\u62a2");
                flashSaleView.fm_east_bonded_top_discount2.setText(flashSale.goodsdiscount);
                // Sold out is an exact string match on "0". It shows the sold-out mark, hides the
                // discount and the buy text, and marks the button selected. The else branch undoes
                // all four, because these views are reused on every bind.
                if (flashSale.inventory.equals("0")) {
                    flashSaleView.fm_east_bonded_top_inshop2.setVisibility(View.VISIBLE);
                    flashSaleView.fm_east_bonded_top_discount2.setVisibility(View.GONE);
                    flashSaleView.tv3.setVisibility(View.GONE);
                    flashSaleView.fm_east_bonded_top_rl_bt2.setSelected(true);
                } else {
                    flashSaleView.fm_east_bonded_top_inshop2.setVisibility(View.GONE);
                    flashSaleView.fm_east_bonded_top_discount2.setVisibility(View.VISIBLE);
                    flashSaleView.tv3.setVisibility(View.VISIBLE);
                    flashSaleView.fm_east_bonded_top_rl_bt2.setSelected(false);
                }
                // Copies the row's values into finals, because the listener runs later when the
                // flashSale cursor points at another entry.
                final String inventory = flashSale.inventory;
                final String parentcategory = flashSale.parentcategory;
                final String parentcategoryname = flashSale.parentcategoryname;
                // A sold-out item opens the category fragment with the parent category id and
                // name. Otherwise it opens the product page and first takes down the floating row,
                // noting that it should come back on resume.
                flashSaleView.fm_east_bonded_top_rl_bt2.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (inventory.equals("0")) {
                            bundle = new Bundle();
                            bundle.putString("id", parentcategory);
                            bundle.putString("title", parentcategoryname);
                            startFragment(new EastBondedOtherFragment(), bundle, true);
                        } else {
                            Intent intent = new Intent(BaseApplication.context, GoodsActivity.class);
                            intent.putExtra("goodsid", id);
                            startActivity(intent);
                            if (fm_east_bonded_top_swich != null) {
                                removeSuspend();
                                isHide = true;
                            }
                        }
                    }
                });
            }
            // Binds the shop shortcuts by index. slv has five slots, so a sixth shop throws, and
            // the outer catch ends the bind there.
            for (int i = 0; i < dhbs.shopLists.size(); i++) {
                ShopListsViews shopListsViews = slv.get(i);
                ShopList shopList = dhbs.shopLists.get(i);
                shopListsViews.fm_east_bonded_top_tv.setText(shopList.shopname);
                shopListsViews.fm_east_bonded_top_iv.setTag(shopList.shoplogo);
                imageloader.displayImage(shopList.shoplogo, shopListsViews.fm_east_bonded_top_iv, HanhuoUtils.getImgOpinion(), new SimpleImageLoadingListener(){
                    @Override
                    public void onLoadingComplete(String imageUri,
                            View view, Bitmap loadedImage) {
                        if(imageUri.equals(view.getTag())) {
                            ((ImageView) view).setImageBitmap(loadedImage);
                        }
                    }

                });
            }
            qqrm = null;
            // Binds hot items to the six QqrmView slots by index. Tag and listener keep a late
            // image from landing on a slot that has since been given another URL.
            for (int i = 0; i < dhbs.qqrms.size(); i++) {
                QqrmView qqrmView = qv.get(i);
                qqrm = dhbs.qqrms.get(i);
                qqrmView.fm_east_bonded_top_iv_hot_img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                qqrmView.fm_east_bonded_top_rl_hot_title.setText(qqrm.goodsname);
                qqrmView.fm_east_bonded_top_tv_hot_price.setText(StringUtils.getBigText("\uffe5", qqrm.nowprice, "", UIUtils.dip2px(12)));
                qqrmView.fm_east_bonded_top_iv_hot_img.setTag(qqrm.goodslogo);
                imageloader.displayImage(qqrm.goodslogo, qqrmView.fm_east_bonded_top_iv_hot_img, HanhuoUtils.getImgOpinion(), new SimpleImageLoadingListener(){
                    @Override
                    public void onLoadingComplete(String imageUri,
                            View view, Bitmap loadedImage) {
                        if(imageUri.equals(view.getTag())) {
                            ((ImageView) view).setImageBitmap(loadedImage);
                        }
                    }

                });
                // Final copy of this item's id for the click listener, for the same reason as in
                // the flash-sale loop.
                final String id = qqrm.goodsid;
                qqrmView.fm_east_bonded_top_iv_hot_rl.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), GoodsActivity.class);
                        intent.putExtra("goodsid", id);
                        startActivity(intent);
                        if (fm_east_bonded_top_swich != null) {
                            removeSuspend();
                            isHide = true;
                        }
                    }
                });
            }
            // Rebuilds the banner URL list in the same order as dhbs.banners, so the pager's click
            // handler can index dhbs.banners with the current page.
            imgs.clear();
            ll.removeAllViews();
            for (int i = 0; i < dhbs.banners.size(); i++) {
                imgs.add(dhbs.banners.get(i).img);
            }
            // Refills hq from the freshly parsed first page and applies the same footer rule as
            // message 350.
            hq.clear();
            hq.addAll(dhbs.hqjxs);
            if (hq.size() == 0) {
                if (fm_east_bonded_gv.getFooterViewsCount() == 0) {
                    fm_east_bonded_gv.addFooterView(footer);
                }
            } else if (fm_east_bonded_gv.getFooterViewsCount() > 0) {
                fm_east_bonded_gv.removeFooterView(footer);
            }

            ga.notifyDataSetChanged();
            // Stops the refresh spinner, has the pager recount imgs, marks the first load done so
            // later tab switches clear old goods, and replaces the progress state with the
            // content.
            fm_east_bonded_xpullandpush.setRefreshing(false);
            mPagerAdapter.notifyDataSetChanged();
            unfirst = true;
            fm_east_bonded.showContent();
        } catch (Exception e) {
        }
    }

    /**
     * Inflates a new floating tab row each time, because removeSuspend drops the old one. It
     * copies the current position into the new row and adds it as a window below the title bar.
     * Pull-to-refresh is disabled while the row is shown.
     */
    private void showSuspend() {
        if (fm_east_bonded_top_swich == null) {
            buttons2.clear();
            views2.clear();
            fm_east_bonded_top_swich = (LinearLayout) LayoutInflater.from(BaseApplication.context).inflate(R.layout.fm_east_bonded_top_swich, null);
            Button fm_east_bonded_top_swich_item1 = (Button) fm_east_bonded_top_swich.findViewById(R.id.fm_east_bonded_top_swich_item1);
            Button fm_east_bonded_top_swich_item2 = (Button) fm_east_bonded_top_swich.findViewById(R.id.fm_east_bonded_top_swich_item2);
            Button fm_east_bonded_top_swich_item3 = (Button) fm_east_bonded_top_swich.findViewById(R.id.fm_east_bonded_top_swich_item3);
            Button fm_east_bonded_top_swich_item4 = (Button) fm_east_bonded_top_swich.findViewById(R.id.fm_east_bonded_top_swich_item4);
            Button fm_east_bonded_top_swich_item5 = (Button) fm_east_bonded_top_swich.findViewById(R.id.fm_east_bonded_top_swich_item5);
            Button fm_east_bonded_top_swich_item6 = (Button) fm_east_bonded_top_swich.findViewById(R.id.fm_east_bonded_top_swich_item6);
            View fm_east_bonded_top_swich_view_item1 = fm_east_bonded_top_swich.findViewById(R.id.fm_east_bonded_top_swich_view_item1);
            View fm_east_bonded_top_swich_view_item2 = fm_east_bonded_top_swich.findViewById(R.id.fm_east_bonded_top_swich_view_item2);
            View fm_east_bonded_top_swich_view_item3 = fm_east_bonded_top_swich.findViewById(R.id.fm_east_bonded_top_swich_view_item3);
            View fm_east_bonded_top_swich_view_item4 = fm_east_bonded_top_swich.findViewById(R.id.fm_east_bonded_top_swich_view_item4);
            View fm_east_bonded_top_swich_view_item5 = fm_east_bonded_top_swich.findViewById(R.id.fm_east_bonded_top_swich_view_item5);
            View fm_east_bonded_top_swich_view_item6 = fm_east_bonded_top_swich.findViewById(R.id.fm_east_bonded_top_swich_view_item6);
            buttons2.add(fm_east_bonded_top_swich_item1);
            buttons2.add(fm_east_bonded_top_swich_item2);
            buttons2.add(fm_east_bonded_top_swich_item3);
            buttons2.add(fm_east_bonded_top_swich_item4);
            buttons2.add(fm_east_bonded_top_swich_item5);
            buttons2.add(fm_east_bonded_top_swich_item6);
            views2.add(fm_east_bonded_top_swich_view_item1);
            views2.add(fm_east_bonded_top_swich_view_item2);
            views2.add(fm_east_bonded_top_swich_view_item3);
            views2.add(fm_east_bonded_top_swich_view_item4);
            views2.add(fm_east_bonded_top_swich_view_item5);
            views2.add(fm_east_bonded_top_swich_view_item6);
            // Fixed at six to match the six buttons collected above. Each button gets this
            // fragment as its click listener, so its ids land in the floating-tab cases of
            // onClick.
            for (int i = 0; i < 6; i++) {
                Button button = buttons2.get(i);
                if (i == position) {
                    button.setSelected(true);
                    button.setTextColor(Color.parseColor("#7542e5"));
                    views2.get(i).setVisibility(View.VISIBLE);
                } else {
                    button.setSelected(false);
                    views2.get(i).setVisibility(View.GONE);
                }
                button.setOnClickListener(this);
            }
            // The window parameters are created once and kept in a static field, so the width and
            // height from the first call are reused later.
            if (suspendLayoutParams == null) {
                suspendLayoutParams = new WindowManager.LayoutParams();
                suspendLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
                suspendLayoutParams.format = PixelFormat.RGBA_8888;
                // Not focusable, and touches outside pass through to the windows below
                suspendLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
                suspendLayoutParams.gravity = Gravity.TOP;
                suspendLayoutParams.width = screenWidth;
                suspendLayoutParams.height = swich_height;
                suspendLayoutParams.x = 0;
                // The window sits 45 dp from the top, with top gravity, which places it just under
                // the title area.
                suspendLayoutParams.y = UIUtils.dip2px(45);
            }
            mWindowManager.addView(fm_east_bonded_top_swich, suspendLayoutParams);
            fm_east_bonded_xpullandpush.setEnabled(false);
        }
    }

    /**
     * Removes the window and re-enables pull-to-refresh. It then copies position into the header
     * row, because tab taps on the floating row select a tab there but do not set the header
     * buttons' selected state.
     */
    private void removeSuspend() {
        if (fm_east_bonded_top_swich != null) {
            mWindowManager.removeView(fm_east_bonded_top_swich);
            fm_east_bonded_top_swich = null;
            fm_east_bonded_xpullandpush.setEnabled(true);
            for (int i = 0; i < buttons.size(); i++) {
                if (position == i) {
                    buttons.get(i).setSelected(true);
                    views.get(i).setVisibility(View.VISIBLE);
                } else {
                    buttons.get(i).setSelected(false);
                    views.get(i).setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Handles navigation, popup, tab and section clicks. Handlers that open another screen also
     * remove the floating row and set isHide, so onResume brings the row back.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fm_east_bonded_found_title_iv_back:
                getActivity().finish();
                break;
            case R.id.fm_east_bonded_found_more_iv:
                // titlepopup is built in inint, which initView calls first, so it exists before
                // this click can happen.
                titlepopup.show(fm_east_bonded_found_more_iv);
                break;
            case R.id.fm_east_bonded_found_title_iv:
                Intent intent = new Intent(getActivity(), SerachActivity.class);
                intent.putExtra("shopid", shopid);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                startActivity(intent);
                if (fm_east_bonded_top_swich != null) {
                    removeSuspend();
                    isHide = true;
                }
                break;
            // All three rule entries open the same service page, with a signature string and the
            // login token appended.
            case R.id.fm_east_bonded_top_rl_rule1:
            case R.id.fm_east_bonded_top_rl_rule2:
            case R.id.fm_east_bonded_top_rl_rule3:
                Intent intent3 = new Intent(getActivity(), WebViewActivity.class);
                intent3.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                intent3.putExtra("Url", "http://api.shop.example/hhindex.php?action=ClientInterface.bsqserviceweb" + DESUtil.getDsgin() + "&token=" + sharePreferenceUtil.getLoginToken());
                startActivity(intent3);
                if (fm_east_bonded_top_swich != null) {
                    removeSuspend();
                    isHide = true;
                }
                break;
            // Shortcut i opens the category fragment for dhbs.shopLists entry i. This needs the
            // home data to have been parsed and to hold at least i + 1 shops.
            case R.id.fm_east_bonded_top_bt_fruitshop:
                bundle = new Bundle();
                bundle.putString("id", dhbs.shopLists.get(0).shopid);
                bundle.putString("title", dhbs.shopLists.get(0).shopname);
                startFragment(new EastBondedOtherFragment(), bundle, true);
                break;
            case R.id.fm_east_bonded_top_bt_importedfood:
                bundle = new Bundle();
                bundle.putString("id", dhbs.shopLists.get(1).shopid);
                bundle.putString("title", dhbs.shopLists.get(1).shopname);
                startFragment(new EastBondedOtherFragment(), bundle, true);
                break;
            case R.id.fm_east_bonded_top_bt_drinkswine:
                bundle = new Bundle();
                bundle.putString("id", dhbs.shopLists.get(2).shopid);
                bundle.putString("title", dhbs.shopLists.get(2).shopname);
                startFragment(new EastBondedOtherFragment(), bundle, true);
                break;
            case R.id.fm_east_bonded_top_bt_babyproducts:
                bundle = new Bundle();
                bundle.putString("id", dhbs.shopLists.get(3).shopid);
                bundle.putString("title", dhbs.shopLists.get(3).shopname);
                startFragment(new EastBondedOtherFragment(), bundle, true);
                break;
            case R.id.fm_east_bonded_top_bt_nutrition:
                bundle = new Bundle();
                bundle.putString("id", dhbs.shopLists.get(4).shopid);
                bundle.putString("title", dhbs.shopLists.get(4).shopname);
                startFragment(new EastBondedOtherFragment(), bundle, true);
                break;
            case R.id.fm_east_bonded_top_tv_flash_sales_more:
                Intent intent4 = new Intent(getActivity(), WebViewActivity.class);
                intent4.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                intent4.putExtra("Url", dhbs.sgqq_moreurl);
                startActivity(intent4);
                if (fm_east_bonded_top_swich != null) {
                    removeSuspend();
                    isHide = true;
                }
                break;
            case R.id.fm_east_bonded_top_tv_hot_more:
                Intent intent5 = new Intent(getActivity(), WebViewActivity.class);
                intent5.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                intent5.putExtra("Url", dhbs.qqrm_moreurl);
                startActivity(intent5);
                if (fm_east_bonded_top_swich != null) {
                    removeSuspend();
                    isHide = true;
                }
                break;
            // A tap on the tab already selected does nothing. Otherwise the tab sets type, sets
            // page to 0 so LoadMore's increment asks for page 1, and zeroes both counters so
            // paging is allowed. It then moves the highlight, sets isupdata so the old region's
            // goods are cleared, and loads the first page.
            case R.id.fm_east_bonded_top_bt_item1:
                if (!v.isSelected()) {
                    type = 0;
                    page = 0;
                    pagecount = 0;
                    nowpagecount = 0;
                    for (int i = 0; i < buttons.size(); i++) {
                        if (i == 0) {
                            position = i;
                            buttons.get(i).setSelected(true);
                            buttons.get(i).setTextColor(Color.parseColor("#7542e5"));
                            views.get(i).setVisibility(View.VISIBLE);
                        } else {
                            buttons.get(i).setSelected(false);
                            buttons.get(i).setTextColor(Color.parseColor("#aaaaaa"));
                            views.get(i).setVisibility(View.GONE);
                        }
                    }
                    isupdata = true;
                    onLoadMoreItems();
                }
                break;
            // Same steps as the first tab, for region index 1.
            case R.id.fm_east_bonded_top_bt_item2:
                if (!v.isSelected()) {
                    type = 1;
                    page = 0;
                    pagecount = 0;
                    nowpagecount = 0;
                    for (int i = 0; i < buttons.size(); i++) {
                        if (i == 1) {
                            position = i;
                            buttons.get(i).setSelected(true);
                            buttons.get(i).setTextColor(Color.parseColor("#7542e5"));
                            views.get(i).setVisibility(View.VISIBLE);
                        } else {
                            buttons.get(i).setSelected(false);
                            buttons.get(i).setTextColor(Color.parseColor("#aaaaaa"));
                            views.get(i).setVisibility(View.GONE);
                        }
                    }
                    isupdata = true;
                    onLoadMoreItems();
                }
                break;
            // Same steps as the first tab, for region index 2.
            case R.id.fm_east_bonded_top_bt_item3:
                if (!v.isSelected()) {
                    type = 2;
                    page = 0;
                    pagecount = 0;
                    nowpagecount = 0;
                    for (int i = 0; i < buttons.size(); i++) {
                        if (i == 2) {
                            position = i;
                            buttons.get(i).setTextColor(Color.parseColor("#7542e5"));
                            buttons.get(i).setSelected(true);
                            views.get(i).setVisibility(View.VISIBLE);
                        } else {
                            buttons.get(i).setTextColor(Color.parseColor("#aaaaaa"));
                            buttons.get(i).setSelected(false);
                            views.get(i).setVisibility(View.GONE);
                        }
                    }
                    isupdata = true;
                    onLoadMoreItems();
                }
                break;
            // Same steps as the first tab, for region index 3.
            case R.id.fm_east_bonded_top_bt_item4:
                if (!v.isSelected()) {
                    type = 3;
                    page = 0;
                    pagecount = 0;
                    nowpagecount = 0;
                    for (int i = 0; i < buttons.size(); i++) {
                        if (i == 3) {
                            position = i;
                            buttons.get(i).setTextColor(Color.parseColor("#7542e5"));
                            buttons.get(i).setSelected(true);
                            views.get(i).setVisibility(View.VISIBLE);
                        } else {
                            buttons.get(i).setTextColor(Color.parseColor("#aaaaaa"));
                            buttons.get(i).setSelected(false);
                            views.get(i).setVisibility(View.GONE);
                        }
                    }
                    isupdata = true;
                    onLoadMoreItems();
                }
                break;
            // Same steps as the first tab, for region index 4.
            case R.id.fm_east_bonded_top_bt_item5:
                if (!v.isSelected()) {
                    type = 4;
                    page = 0;
                    pagecount = 0;
                    nowpagecount = 0;
                    for (int i = 0; i < buttons.size(); i++) {
                        if (i == 4) {
                            buttons.get(i).setTextColor(Color.parseColor("#7542e5"));
                            position = i;
                            buttons.get(i).setSelected(true);
                            views.get(i).setVisibility(View.VISIBLE);
                        } else {
                            buttons.get(i).setTextColor(Color.parseColor("#aaaaaa"));
                            buttons.get(i).setSelected(false);
                            views.get(i).setVisibility(View.GONE);
                        }
                    }
                    isupdata = true;
                    onLoadMoreItems();
                }
                break;
            // Same steps as the first tab, for region index 5.
            case R.id.fm_east_bonded_top_bt_item6:
                if (!v.isSelected()) {
                    type = 5;
                    page = 0;
                    pagecount = 0;
                    nowpagecount = 0;
                    for (int i = 0; i < buttons.size(); i++) {
                        if (i == 5) {
                            buttons.get(i).setTextColor(Color.parseColor("#7542e5"));
                            position = i;
                            buttons.get(i).setSelected(true);
                            views.get(i).setVisibility(View.VISIBLE);
                        } else {
                            buttons.get(i).setTextColor(Color.parseColor("#aaaaaa"));
                            buttons.get(i).setSelected(false);
                            views.get(i).setVisibility(View.GONE);
                        }
                    }
                    isupdata = true;
                    onLoadMoreItems();
                }
                break;
            // Floating-row version of the first tab. The isSelected guard checks the floating
            // button's state. It sets text colour on both rows but selection and indicators only
            // on the floating row; removeSuspend copies position back to the header row later.
            case R.id.fm_east_bonded_top_swich_item1:
                if (!v.isSelected()) {
                    type = 0;
                    page = 0;
                    pagecount = 0;
                    nowpagecount = 0;
                    for (int i = 0; i < buttons.size(); i++) {
                        if (i == 0) {
                            position = i;
                            buttons.get(i).setTextColor(Color.parseColor("#7542e5"));
                            buttons2.get(i).setSelected(true);
                            buttons2.get(i).setTextColor(Color.parseColor("#7542e5"));
                            views2.get(i).setVisibility(View.VISIBLE);
                        } else {
                            buttons2.get(i).setSelected(false);
                            buttons.get(i).setTextColor(Color.parseColor("#aaaaaa"));
                            buttons2.get(i).setTextColor(Color.parseColor("#aaaaaa"));
                            views2.get(i).setVisibility(View.GONE);
                        }
                    }
                    isupdata = true;
                    onLoadMoreItems();
                }
                break;
            // Floating-row version for region index 1, with the same split between the two rows as
            // the first floating tab.
            case R.id.fm_east_bonded_top_swich_item2:
                if (!v.isSelected()) {
                    type = 1;
                    page = 0;
                    pagecount = 0;
                    nowpagecount = 0;
                    for (int i = 0; i < buttons.size(); i++) {
                        if (i == 1) {
                            position = i;
                            buttons.get(i).setTextColor(Color.parseColor("#7542e5"));
                            buttons2.get(i).setSelected(true);
                            buttons2.get(i).setTextColor(Color.parseColor("#7542e5"));
                            views2.get(i).setVisibility(View.VISIBLE);
                        } else {
                            buttons.get(i).setTextColor(Color.parseColor("#aaaaaa"));
                            buttons2.get(i).setSelected(false);
                            buttons2.get(i).setTextColor(Color.parseColor("#aaaaaa"));
                            views2.get(i).setVisibility(View.GONE);
                        }
                    }
                    isupdata = true;
                    onLoadMoreItems();
                }
                break;
            // Floating-row version for region index 2.
            case R.id.fm_east_bonded_top_swich_item3:
                if (!v.isSelected()) {
                    type = 2;
                    page = 0;
                    pagecount = 0;
                    nowpagecount = 0;
                    for (int i = 0; i < buttons.size(); i++) {
                        if (i == 2) {
                            position = i;
                            buttons.get(i).setTextColor(Color.parseColor("#7542e5"));
                            buttons2.get(i).setSelected(true);
                            buttons2.get(i).setTextColor(Color.parseColor("#7542e5"));
                            views2.get(i).setVisibility(View.VISIBLE);
                        } else {
                            buttons.get(i).setTextColor(Color.parseColor("#aaaaaa"));
                            buttons2.get(i).setSelected(false);
                            buttons2.get(i).setTextColor(Color.parseColor("#aaaaaa"));
                            views2.get(i).setVisibility(View.GONE);
                        }
                    }
                    isupdata = true;
                    onLoadMoreItems();
                }
                break;
            // Floating-row version for region index 3.
            case R.id.fm_east_bonded_top_swich_item4:
                if (!v.isSelected()) {
                    type = 3;
                    page = 0;
                    pagecount = 0;
                    nowpagecount = 0;
                    for (int i = 0; i < buttons.size(); i++) {
                        if (i == 3) {
                            buttons.get(i).setTextColor(Color.parseColor("#7542e5"));
                            position = i;
                            buttons2.get(i).setSelected(true);
                            buttons2.get(i).setTextColor(Color.parseColor("#7542e5"));
                            views2.get(i).setVisibility(View.VISIBLE);
                        } else {
                            buttons.get(i).setTextColor(Color.parseColor("#aaaaaa"));
                            buttons2.get(i).setSelected(false);
                            buttons2.get(i).setTextColor(Color.parseColor("#aaaaaa"));
                            views2.get(i).setVisibility(View.GONE);
                        }
                    }
                    isupdata = true;
                    onLoadMoreItems();
                }
                break;
            // Floating-row version for region index 4.
            case R.id.fm_east_bonded_top_swich_item5:
                if (!v.isSelected()) {
                    type = 4;
                    page = 0;
                    pagecount = 0;
                    nowpagecount = 0;
                    for (int i = 0; i < buttons.size(); i++) {
                        if (i == 4) {
                            buttons.get(i).setTextColor(Color.parseColor("#7542e5"));
                            position = i;
                            buttons2.get(i).setSelected(true);
                            buttons2.get(i).setTextColor(Color.parseColor("#7542e5"));
                            views2.get(i).setVisibility(View.VISIBLE);
                        } else {
                            buttons.get(i).setTextColor(Color.parseColor("#aaaaaa"));
                            buttons2.get(i).setSelected(false);
                            buttons2.get(i).setTextColor(Color.parseColor("#aaaaaa"));
                            views2.get(i).setVisibility(View.GONE);
                        }
                    }
                    isupdata = true;
                    onLoadMoreItems();
                }
                break;
            // Floating-row version for region index 5.
            case R.id.fm_east_bonded_top_swich_item6:
                if (!v.isSelected()) {
                    type = 5;
                    page = 0;
                    pagecount = 0;
                    nowpagecount = 0;
                    for (int i = 0; i < buttons.size(); i++) {
                        if (i == 5) {
                            buttons.get(i).setTextColor(Color.parseColor("#7542e5"));
                            position = i;
                            buttons2.get(i).setSelected(true);
                            buttons2.get(i).setTextColor(Color.parseColor("#7542e5"));
                            views2.get(i).setVisibility(View.VISIBLE);
                        } else {
                            buttons.get(i).setTextColor(Color.parseColor("#aaaaaa"));
                            buttons2.get(i).setSelected(false);
                            buttons2.get(i).setTextColor(Color.parseColor("#aaaaaa"));
                            views2.get(i).setVisibility(View.GONE);
                        }
                    }
                    isupdata = true;
                    onLoadMoreItems();
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Drops queued messages and runnables, so no pending 200 or 350 message binds views after
        // destruction. The static handler is then cleared.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        handler = null;
        // Cancelling the countdown stops onTick and onFinish from writing into the destroyed
        // view's text fields.
        if (timer != null) {
            timer.cancel();
        }
        timer = null;
        super.onDestroy();
    }

    /**
     * Fetches one page of goods for the current region on a pool thread, updates the page counters
     * and appends to dhbs.hqjxs. It then posts 350 so the grid is updated on the handler's thread.
     */
    class LoadMore implements Runnable {
        @Override
        public synchronized void run() {
            try {
                // page is incremented before the request. After a tab switch this turns 0 into 1;
                // after a refresh it turns 1 into 2.
                page = page + 1;
                String doGet = httptool.doGet("http://api.shop.example/hhindex.php?action=ClientInterface.GoodsListBsqByType&type=countryarea&code=" + types[type] + "&page=" + page);
                // A null or empty body posts nothing. In that case isLoadmore and
                // mHasRequestedMore stay set until a later 350 message clears them.
                if (doGet != null && !doGet.equals("")) {
                    JSONObject jsonObject = new JSONObject(doGet);
                    // The counters come back as strings. A non-numeric value throws, the catch
                    // below logs it, and no 350 message is posted.
                    pagecount = Integer.parseInt(jsonObject.getString("pagecount"));
                    nowpagecount = Integer.parseInt(jsonObject.getString("nowpagecount"));
                    JSONArray list = jsonObject.getJSONArray("list");
                    if (list.length() > 0) {
                        for (int i = 0; i < list.length(); i++) {
                            Hqjx hqjx = new Hqjx();
                            hqjx.id = list.getJSONObject(i).getString("id");
                            hqjx.shopid = list.getJSONObject(i).getString("shopid");
                            hqjx.now_price = list.getJSONObject(i).getString("now_price");
                            hqjx.goodsname = list.getJSONObject(i).getString("goodsname");
                            hqjx.goodslogo = list.getJSONObject(i).getString("goodslogo");
                            hqjx.old_price = list.getJSONObject(i).getString("old_price");
                            hqjx.inventory = list.getJSONObject(i).getString("inventory");
                            // A new category was chosen: drop the previous list before the first new item
                            if (isupdata && unfirst) {
                                dhbs.hqjxs.clear();
                                isupdata = false;
                            }
                            dhbs.hqjxs.add(hqjx);
                        }
                    } else {
                        // When a tab switch returns an empty page, the previous region's goods are
                        // still cleared, so the grid shows the empty-list footer instead of stale
                        // items.
                        if (isupdata && unfirst) {
                            dhbs.hqjxs.clear();
                            isupdata = false;
                        }
                    }
                    // Marks the first load as done even if dodate has not yet run, so later tab
                    // switches clear the list.
                    unfirst = true;
                    handler.sendEmptyMessage(350);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Adapter for the main staggered grid, backed by hq. getItem and getItemId return
     * placeholders; onItemClick reads hq directly.
     */
    public class GvAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return hq.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            // Inflates a cell and caches its widgets in a ViewHolder on first use. Recycled cells
            // read the holder back from their tag.
            if (convertView == null) {
                vh = new ViewHolder();
                convertView = View.inflate(BaseApplication.context, R.layout.fm_east_bonded_gv_item, null);
                vh.fm_east_bonded_gv_item_iv = (SquareCenterImageView) convertView.findViewById(R.id.fm_east_bonded_gv_item_iv);
                vh.fm_east_bonded_gv_item_tv_now_price = (TextView) convertView.findViewById(R.id.fm_east_bonded_gv_item_tv_now_price);
                vh.fm_east_bonded_gv_item_tv_old_price = (TextView) convertView.findViewById(R.id.fm_east_bonded_gv_item_tv_old_price);
                vh.fm_east_bonded_gv_item_tv_buy = (TextView) convertView.findViewById(R.id.fm_east_bonded_gv_item_tv_buy);
                vh.fm_east_bonded_gv_item_tv_title = (TextView) convertView.findViewById(R.id.fm_east_bonded_gv_item_tv_title);
                vh.fm_east_bonded_gv_item_no_good = (CatchErrImageView) convertView.findViewById(R.id.fm_east_bonded_gv_item_no_good);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            // Changes the image's existing LayoutParams to full width and wrap_content height.
            // With FIT_XY and adjustViewBounds the cell height follows the image's aspect ratio.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) vh.fm_east_bonded_gv_item_iv.getLayoutParams();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            vh.fm_east_bonded_gv_item_iv.setScaleType(ImageView.ScaleType.FIT_XY);
            vh.fm_east_bonded_gv_item_iv.setAdjustViewBounds(true);
            imageloader.displayImage(hq.get(position).goodslogo, vh.fm_east_bonded_gv_item_iv, HanhuoUtils.getImgOpinion());
            vh.fm_east_bonded_gv_item_tv_now_price.setText(StringUtils.getBigText("\uffe5", hq.get(position).now_price, "", UIUtils.dip2px(15)));
            vh.fm_east_bonded_gv_item_tv_title.setText(hq.get(position).goodsname);
            // Compares the price strings as text. When they are equal the old price is hidden;
            // otherwise it is shown struck through.
            if (hq.get(position).now_price.equals(hq.get(position).old_price)) {
                vh.fm_east_bonded_gv_item_tv_old_price.setVisibility(View.GONE);
            } else {
                vh.fm_east_bonded_gv_item_tv_old_price.setVisibility(View.VISIBLE);
            }
            // The sold-out image shows only when inventory is exactly "0".
            if (hq.get(position).inventory.equals("0")) {
                vh.fm_east_bonded_gv_item_no_good.setVisibility(View.VISIBLE);
            } else {
                vh.fm_east_bonded_gv_item_no_good.setVisibility(View.GONE);
            }
            vh.fm_east_bonded_gv_item_tv_old_price.getPaint().setFlags(vh.fm_east_bonded_gv_item_tv_old_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            vh.fm_east_bonded_gv_item_tv_old_price.setText(StringUtils.getBigText("\uffe5", hq.get(position).old_price, "", UIUtils.dip2px(12)));
            return convertView;
        }

    }

    class ViewHolder {
        public SquareCenterImageView fm_east_bonded_gv_item_iv;
        public TextView fm_east_bonded_gv_item_tv_now_price;
        public TextView fm_east_bonded_gv_item_tv_old_price;
        public TextView fm_east_bonded_gv_item_tv_buy;
        public TextView fm_east_bonded_gv_item_tv_title;
        public CatchErrImageView fm_east_bonded_gv_item_no_good;
    }

    /**
     * Image-only adapter for the coupon grid, reading shoplogo from the list it was given, which
     * is dhbs.yhqList.
     */
    class Myadapter extends ArrayAdapter<ShopList> {
        private int resource;
        private Context context;
        private List<ShopList> objects;

        class ViewHolder {
            public ImageView iv;
        }

        public Myadapter(Context context, int resource, List<ShopList> objects) {
            super(context, resource, objects);
            this.resource = resource;
            this.context = context;
            this.objects = objects;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder;
            if (convertView != null) {
                viewHolder = (ViewHolder) convertView.getTag();
            } else {
                convertView = View.inflate(BaseApplication.context, R.layout.fm_yfy_gv1_item, null);
                viewHolder = new ViewHolder();
                convertView.setTag(viewHolder);
            }
            // The image view is looked up again on every bind, so a recycled cell still gets its
            // widget even though the holder is created empty.
            viewHolder.iv = (ImageView) convertView.findViewById(R.id.fm_yfy_gv1_item_iv);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) viewHolder.iv.getLayoutParams();
            // Each cell image is half the screen width, with wrap_content height and
            // adjustViewBounds, so the height follows the image's aspect ratio.
            lp.width = SystemUtils.getResolution()[0] / 2;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            viewHolder.iv.setScaleType(ImageView.ScaleType.FIT_XY);
            viewHolder.iv.setAdjustViewBounds(true);
            ImageLoader.getInstance().displayImage(objects.get(position).shoplogo,
                    viewHolder.iv,
                    HanhuoUtils.getImgOpinion());
            return convertView;
        }
    }

    /**
     * Same layout as Myadapter, but it shows goodslogo from the FlashSale list it was given, which
     * is dhbs.adgoods.
     */
    class Myadapter2 extends ArrayAdapter<FlashSale> {
        private int resource;
        private Context context;
        private List<FlashSale> objects;

        class ViewHolder {
            public ImageView iv;
        }

        public Myadapter2(Context context, int resource, List<FlashSale> objects) {
            super(context, resource, objects);
            this.resource = resource;
            this.context = context;
            this.objects = objects;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder;
            if (convertView != null) {
                viewHolder = (ViewHolder) convertView.getTag();
            } else {
                convertView = View.inflate(BaseApplication.context, R.layout.fm_yfy_gv1_item, null);
                viewHolder = new ViewHolder();
                convertView.setTag(viewHolder);
            }
            viewHolder.iv = (ImageView) convertView.findViewById(R.id.fm_yfy_gv1_item_iv);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) viewHolder.iv.getLayoutParams();
            lp.width = SystemUtils.getResolution()[0] / 2;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            viewHolder.iv.setScaleType(ImageView.ScaleType.FIT_XY);
            viewHolder.iv.setAdjustViewBounds(true);
            ImageLoader.getInstance().displayImage(objects.get(position).goodslogo,
                    viewHolder.iv,
                    HanhuoUtils.getImgOpinion());
            return convertView;
        }

    }

    /**
     * Banner pager adapter. It has one page per entry in imgs, and image views from destroyed
     * pages go into mViewCache for reuse.
     */
    class MyPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return imgs.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (object != null && object instanceof CatchErrImageView) {
                CatchErrImageView view = (CatchErrImageView) object;
                container.removeView(view);
                mViewCache.add(view);
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            CatchErrImageView imageView;
            // Takes a cached view if one exists. New views get FIT_XY once; reused views keep it.
            if (mViewCache.size() > 0) {
                imageView = mViewCache.remove(0);
            } else {
                imageView = new CatchErrImageView(UIUtils.getContext());
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            }
            // The click handler reads viewPager.getCurrentItem() rather than this page's position,
            // so it opens the banner that is on screen. It then indexes dhbs.banners, which
            // matches imgs order. Banners with an empty URL are ignored.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = dhbs.banners.get(viewPager.getCurrentItem()).url;
                    String title = dhbs.banners.get(viewPager.getCurrentItem()).title;
                    if (!TextUtils.isEmpty(url) && !url.equals("")) {
                        Intent intent_banner = new Intent(getActivity(), WebViewActivity.class);
                        intent_banner.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                        intent_banner.putExtra("Url", url);
                        intent_banner.putExtra("title", title);
                        startActivity(intent_banner);
                        if (fm_east_bonded_top_swich != null) {
                            removeSuspend();
                            isHide = true;
                        }
                    }
                }
            });
            // Index of the image that belongs to this page
            int imgIndex = position%imgs.size();
            String url = imgs.get(imgIndex);
            ImageLoader.getInstance().displayImage(url,
                    imageView, HanhuoUtils.getImgOpinion());
            // Inserting at index 0 puts the new page at the bottom of the container's drawing
            // order.
            container.addView(imageView, 0);
            return imageView;
        }
    }

    /**
     * Blocking version of the home fetch through HttpUtils. A non-empty body goes to progressData,
     * and exceptions are logged.
     */
    class Request implements Runnable {
        @Override
        public void run() {
            try {
                String doGet = HttpUtils.httpGetString("http://api.shop.example/hhindex.php?action=ClientInterface.HomePageBsq&token=" + Configs.sharedConfigs().sharePreferenceUtil.getLoginToken());
                if (!TextUtils.isEmpty(doGet)) {
                    progressData(doGet);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The guard keeps clicks from indexing an empty hq, for example on the footer shown when
        // the list is empty.
        if (hq.size() != 0) {
            Intent intent = new Intent(getActivity(), GoodsActivity.class);
            // position 0 is the header view
            intent.putExtra("goodsid", hq.get(position -1).id);
            startActivity(intent);
            if (fm_east_bonded_top_swich != null) {
                removeSuspend();
                isHide = true;
            }
        }

    }

    /**
     * Pool of image views returned by destroyItem and taken again by instantiateItem.
     */
    List<CatchErrImageView> mViewCache = new ArrayList<CatchErrImageView>();

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Handles the title popup. Index 0 shares the page and index 1 opens the dialer, which matches
     * the order in which inint adds the two action items.
     */
    private TitlePopup.OnItemOnClickListener onitemClick = new TitlePopup.OnItemOnClickListener() {
        @Override
        public void onItemClick(ActionItem item, int position) {
            switch (position) {
                case 0:
                    ShareUtils.ShareShow(getActivity(), "\u4e1c\u6e56\u4fdd\u7a0e", "\u4e1c\u6e56\u4fdd\u7a0e", getString(R.string.logourl),
                            "http://api.shop.example/hhindex.php?action=clientinterface.bsqindexweb", "", "shareapp");
                    break;
                case 1:
                    // A missing or empty number is replaced with a fixed fallback and written back
                    // into dhbs, so later taps reuse it until the next parse.
                    if (dhbs.customservicephone == null
                            || dhbs.customservicephone.equals("")) {
                        dhbs.customservicephone = "02700000000";
                    }
                    // ACTION_DIAL opens the dialer with the number filled in; the user still has
                    // to place the call.
                    Uri uri = Uri.parse("tel:" + dhbs.customservicephone);
                    Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onRefresh(final SwipyRefreshLayoutDirection direction) {
        // A refresh is refused while a page load is running, and the spinner is stopped at once.
        // Otherwise the countdown is cancelled so dodate can start a new one, and the reload runs
        // one second later through the fragment's handler.
        if (!isLoadmore) {
            if (timer != null) {
                timer.cancel();
            }
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (direction == SwipyRefreshLayoutDirection.TOP) {
                        refresh();
                    }
                }
            }, 1000);
        } else {
            fm_east_bonded_xpullandpush.setRefreshing(false);
        }
    }

    /**
     * Refetches the home JSON and resets to the first region without waiting for the response.
     * page becomes 1, treating the hqjx list in the home response as page 1, so the next LoadMore
     * asks for page 2. On error the spinner is stopped through a post.
     */
    protected void refresh() {
        OkHttpUtil.getInstance().get("http://api.shop.example/hhindex.php?action=ClientInterface.HomePageBsq&token=" + Configs.sharedConfigs().sharePreferenceUtil.getLoginToken(), new OkHttpUtil.ResultCallback() {
            @Override
            public void onError(okhttp3.Request request, Exception e) {
                UIUtils.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        fm_east_bonded_xpullandpush.setRefreshing(false);
                    }
                }, 0);
            }

            @Override
            public void onResponse(String response) {
                if (response != null) {
                    progressData(response);
                }
            }
        });
        type = 0;
        page = 1;
        for (int i = 0; i < buttons.size(); i++) {
            if (i == 0) {
                buttons.get(i).setTextColor(Color.parseColor("#7542e5"));
                position = i;
                buttons.get(i).setSelected(true);
                views.get(i).setVisibility(View.VISIBLE);
            } else {
                buttons.get(i).setTextColor(Color.parseColor("#aaaaaa"));
                buttons.get(i).setSelected(false);
                views.get(i).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds the title popup with two action items. Their order fixes the positions 0 and 1 that
     * onitemClick handles.
     */
    private void inint() {
        titlepopup = new TitlePopup(BaseApplication.context, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        titlepopup.setItemOnClickListener(onitemClick);
        titlepopup.addAction(new ActionItem(BaseApplication.context, "\u5206\u4eab"));
        titlepopup.addAction(new ActionItem(BaseApplication.context, "\u8054\u7cfb\u5ba2\u670d"));
    }

    /**
     * Parses the home JSON into dhbs in a fixed order. getString and getJSONArray throw
     * JSONException on a missing key; the catch then logs it and posts nothing, but sections
     * parsed before the failure have already been replaced.
     */
    public void progressData(String doGet) {
        try {
            JSONObject jsonObject = new JSONObject(doGet);
            JSONArray sgqq = jsonObject.getJSONArray("sgqq");
            shopid = jsonObject.getString("shopid");
            exttile = jsonObject.getString("exttile");
            // Replaced with a new list on each parse, so dodate's loops see just this response's
            // flash sales.
            dhbs.flashSales = new ArrayList<FlashSale>();
            for (int i = 0; i < sgqq.length(); i++) {
                JSONObject jo = sgqq.getJSONObject(i);
                FlashSale flashSale = new FlashSale();
                flashSale.specialid = jo.getString("specialid");
                flashSale.shopid = jo.getString("shopid");
                flashSale.shopuserid = jo.getString("shopuserid");
                flashSale.goodsid = jo.getString("goodsid");
                flashSale.goodslogo = jo.getString("goodslogo");
                flashSale.realgoodslogo = jo.getString("realgoodslogo");
                flashSale.nowprice = jo.getString("nowprice");
                flashSale.oldprice = jo.getString("oldprice");
                flashSale.des = jo.getString("des");
                flashSale.describe = jo.getString("describe");
                flashSale.channelname = jo.getString("channelname");
                flashSale.goodsname = jo.getString("goodsname");
                flashSale.inventory = jo.getString("inventory");
                flashSale.salescount = jo.getString("salescount");
                flashSale.imgtype = jo.getString("imgtype");
                flashSale.is_half = jo.getString("is_half");
                flashSale.is_self = jo.getString("is_self");
                flashSale.countryarea = jo.getString("countryarea");
                flashSale.countryimg = jo.getString("countryimg");
                flashSale.parentcategory = jo.getString("parentcategory");
                flashSale.parentcategoryname = jo.getString("parentcategoryname");
                flashSale.goodsdiscount = jo.getString("goodsdiscount");
                dhbs.flashSales.add(flashSale);
            }
            dhbs.banners = new ArrayList<Banners>();
            JSONArray jsonArray3 = jsonObject.getJSONArray("banners");
            for (int i = 0; i < jsonArray3.length(); i++) {
                Banners banner = new Banners();
                banner.img = jsonArray3.getJSONObject(i).getString("img");
                banner.url = jsonArray3.getJSONObject(i).getString("url");
                banner.title = jsonArray3.getJSONObject(i).getString("title");
                dhbs.banners.add(banner);
            }
            // Kept as a string of seconds. dodate appends three zeros to make it milliseconds for
            // the countdown.
            dhbs.sgqq_time = jsonObject.getString("sgqq_time");
            dhbs.sgqq_moreurl = jsonObject.getString("sgqq_moreurl");
            dhbs.qqrm_moreurl = jsonObject.getString("qqrm_moreurl");
            dhbs.customservicephone = jsonObject.getString("customservicephone");
            JSONArray jsonArray = jsonObject.getJSONArray("hqjx");
            // Cleared in place rather than replaced, because LoadMore appends to this same list
            // object.
            dhbs.hqjxs.clear();
            for (int i = 0; i < jsonArray.length(); i++) {
                Hqjx hqjx = new Hqjx();
                hqjx.id = jsonArray.getJSONObject(i).getString("id");
                hqjx.shopid = jsonArray.getJSONObject(i).getString("shopid");
                hqjx.now_price = jsonArray.getJSONObject(i).getString("now_price");
                hqjx.goodsname = jsonArray.getJSONObject(i).getString("goodsname");
                hqjx.goodslogo = jsonArray.getJSONObject(i).getString("goodslogo");
                hqjx.old_price = jsonArray.getJSONObject(i).getString("old_price");
                hqjx.inventory = jsonArray.getJSONObject(i).getString("inventory");
                dhbs.hqjxs.add(hqjx);
            }
            dhbs.qqrms = new ArrayList<Qqrm>();
            JSONArray jsonArray2 = jsonObject.getJSONArray("qqrm");
            for (int i = 0; i < jsonArray2.length(); i++) {
                Qqrm qqrm = new Qqrm();
                qqrm.goodslogo = jsonArray2.getJSONObject(i).getString("goodslogo");
                qqrm.nowprice = jsonArray2.getJSONObject(i).getString("nowprice");
                qqrm.goodsid = jsonArray2.getJSONObject(i).getString("goodsid");
                qqrm.goodsname = jsonArray2.getJSONObject(i).getString("goodsname");
                dhbs.qqrms.add(qqrm);
            }
            JSONArray jsonArray4 = jsonObject.getJSONArray("shoplist");
            // Replaced on each parse. onClick reads indices 0 to 4 of this list, so shortcuts work
            // only after it is filled.
            dhbs.shopLists = new ArrayList<ShopList>();
            for (int i = 0; i < jsonArray4.length(); i++) {
                ShopList shopList = new ShopList();
                shopList.shopid = jsonArray4.getJSONObject(i).getString("shopid");
                shopList.shopname = jsonArray4.getJSONObject(i).getString("shopname");
                shopList.shoplogo = jsonArray4.getJSONObject(i).getString("shoplogo");
                dhbs.shopLists.add(shopList);
            }
            // Reuses ShopList for coupon entries: url is stored in shopid, name in shopname and
            // logo in shoplogo. The list is cleared in place because Myadapter holds it.
            JSONArray yhqList = jsonObject.getJSONArray("yhqList");
            dhbs.yhqList.clear();
            for (int i = 0; i < yhqList.length(); i++) {
                ShopList shopList = new ShopList();
                shopList.shopid = yhqList.getJSONObject(i).getString("url");
                shopList.shopname = yhqList.getJSONObject(i).getString("name");
                shopList.shoplogo = yhqList.getJSONObject(i).getString("logo");
                dhbs.yhqList.add(shopList);
            }
            // The single ad also uses ShopList, with its url in shopid. fm_eb_ad's click handler
            // opens that value.
            JSONObject ad = jsonObject.getJSONObject("ad");
            dhbs.ads = new ShopList();
            dhbs.ads.shopname = ad.getString("name");
            dhbs.ads.shoplogo = ad.getString("logo");
            dhbs.ads.shopid = ad.getString("url");
            // Ad goods use the same fields as the flash sales. The list is cleared in place
            // because Myadapter2 holds it.
            JSONArray adgood = jsonObject.getJSONArray("adgoods");
            dhbs.adgoods.clear();
            for (int i = 0; i < adgood.length(); i++) {
                JSONObject jo = adgood.getJSONObject(i);
                FlashSale flashSale = new FlashSale();
                flashSale.specialid = jo.getString("specialid");
                flashSale.shopid = jo.getString("shopid");
                flashSale.shopuserid = jo.getString("shopuserid");
                flashSale.goodsid = jo.getString("goodsid");
                flashSale.goodslogo = jo.getString("goodslogo");
                flashSale.realgoodslogo = jo.getString("realgoodslogo");
                flashSale.nowprice = jo.getString("nowprice");
                flashSale.oldprice = jo.getString("oldprice");
                flashSale.des = jo.getString("des");
                flashSale.describe = jo.getString("describe");
                flashSale.channelname = jo.getString("channelname");
                flashSale.goodsname = jo.getString("goodsname");
                flashSale.inventory = jo.getString("inventory");
                flashSale.salescount = jo.getString("salescount");
                flashSale.imgtype = jo.getString("imgtype");
                flashSale.is_half = jo.getString("is_half");
                flashSale.is_self = jo.getString("is_self");
                flashSale.countryarea = jo.getString("countryarea");
                flashSale.countryimg = jo.getString("countryimg");
                flashSale.parentcategory = jo.getString("parentcategory");
                flashSale.parentcategoryname = jo.getString("parentcategoryname");
                flashSale.goodsdiscount = jo.getString("goodsdiscount");
                dhbs.adgoods.add(flashSale);
            }
            // After onDestroy the handler is null, so a response that arrives later is parsed but
            // never bound.
            if (handler != null) {
                handler.sendEmptyMessage(200);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
