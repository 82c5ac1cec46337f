/*
 * Builds a storefront page: one home request fills a header of banners, shop icons, up to three
 * coupon images and four boards of goods, and a staggered grid below lists goods of the selected
 * category. More pages come in as the user scrolls. LoadMore fetches those pages on a pool thread
 * and hands results to the handler's thread through posted Runnables and messages 350; the home
 * reply arrives through message 200. The paging fields page, currentType and isupdata are shared
 * between UI callbacks and LoadMore under the fragment's lock. A copy of the category tabs floats
 * in a WindowManager window while the header tab strip is scrolled away.
 */
package cn.prirotia.shen.commercial.affairs.ui.fragmeny;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.prirotia.shen.commercial.affairs.BaseApplication;
import cn.prirotia.shen.commercial.affairs.R;
import cn.prirotia.shen.commercial.affairs.activity.WebViewActivity;
import cn.prirotia.shen.commercial.affairs.http.image.ThreadManager;
import cn.prirotia.shen.commercial.affairs.logic.Configs;
import cn.prirotia.shen.commercial.affairs.mode.Banners;
import cn.prirotia.shen.commercial.affairs.mode.Board;
import cn.prirotia.shen.commercial.affairs.mode.DhbsgTab;
import cn.prirotia.shen.commercial.affairs.mode.FlashSale;
import cn.prirotia.shen.commercial.affairs.mode.Hqjx;
import cn.prirotia.shen.commercial.affairs.mode.LPPZ;
import cn.prirotia.shen.commercial.affairs.mode.ShopList;
import cn.prirotia.shen.commercial.affairs.ui.activity.GoodsActivity;
import cn.prirotia.shen.commercial.affairs.ui.activity.LoginActivity;
import cn.prirotia.shen.commercial.affairs.ui.activity.SerachActivity;
import cn.prirotia.shen.commercial.affairs.util.HanhuoUtils;
import cn.prirotia.shen.commercial.affairs.util.LogUtils;
import cn.prirotia.shen.commercial.affairs.util.OkHttpUtil;
import cn.prirotia.shen.commercial.affairs.util.ShareUtils;
import cn.prirotia.shen.commercial.affairs.util.SystemUtils;
import cn.prirotia.shen.commercial.affairs.util.UIUtils;
import cn.prirotia.shen.commercial.affairs.util.httpUtil.HttpUtils;
import cn.prirotia.shen.commercial.affairs.widget.AdjustableImageButton;
import cn.prirotia.shen.commercial.affairs.widget.AdjustableImageView;
import cn.prirotia.shen.commercial.affairs.widget.CatchErrImageView;
import cn.prirotia.shen.commercial.affairs.widget.MoneyTextView;
import cn.prirotia.shen.commercial.affairs.widget.MyGridView;
import cn.prirotia.shen.commercial.affairs.widget.MyPageTab;
import cn.prirotia.shen.commercial.affairs.widget.MySwipyRefreshLayout;
import cn.prirotia.shen.commercial.affairs.widget.ProgressLayout;
import cn.prirotia.shen.commercial.affairs.widget.SquareCenterImageView;
import cn.prirotia.shen.commercial.affairs.widget.SwipyRefreshLayout;
import cn.prirotia.shen.commercial.affairs.widget.SwipyRefreshLayoutDirection;

import com.etsy.android.grid.StaggeredGridView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.zhy.android.percent.support.PercentRelativeLayout;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is itself the listener for clicks, grid scrolling, header tab selection and
 * pull-to-refresh, so all of these paths read and write the same paging fields below.
 */
public class LPPZFragment extends BaseFragment2 implements View.OnClickListener, AbsListView.OnScrollListener, MyPageTab.MyListener, SwipyRefreshLayout.OnRefreshListener {
    public MyPagerAdapter myPagerAdapter;
    public ViewPager fm_lppz_top_vp;
    public MyPageTab fm_lppz_top_mypageTab;
    public Myadapter ma;
    /**
     * The three coupon buttons show entries 0, 1 and 2 of lppz.yhqList, and onClick reads the same
     * indices for each button.
     */
    public AdjustableImageButton fm_lppz_top_gv_tckets1;
    public AdjustableImageButton fm_lppz_top_gv_tckets2;
    public AdjustableImageButton fm_lppz_top_gv_tckets3;


    public AdjustableImageView fm_lppz_top_iv_iv1;
    public AdjustableImageView fm_lppz_top_iv_iv2;
    public AdjustableImageView fm_lppz_top_iv_iv3;
    public AdjustableImageView fm_lppz_top_iv_iv4;
    public AdjustableImageView fm_lppz_top_iv_tips;
    /**
     * Goods grid whose header view sits at adapter position 0, so every goods card's position is
     * one more than its index in hqjxs.
     */
    public StaggeredGridView fm_lppz_gv;
    public MyGridView fm_lppz_top_gv_goods1;
    /**
     * Created lazily on the first message 200 over hqjxs, so later pages added through ga end up
     * in that same list.
     */
    public GvAdapter ga;
    public MySwipyRefreshLayout fm_lppz_xpullandpush;
    /**
     * Non-null exactly while the floating tab is attached to mWindowManager; showSuspend sets it
     * and removeSuspend nulls it, and onPause and onScroll treat it as the attached flag.
     */
    public LinearLayout fm_xd_top_swich;
    /**
     * Built on the first showSuspend and reused afterwards, so its height keeps whatever
     * swich_height was at that moment.
     */
    public WindowManager.LayoutParams suspendLayoutParams;
    public int screenWidth;
    /**
     * Set by onScroll just before a scroll-triggered load; isLoadmore is set by every
     * onLoadMoreItems. Message 350 and loadFailed clear both, and while either is true onScroll
     * starts nothing.
     */
    private boolean mHasRequestedMore = false;
    private boolean isLoadmore;
    public WindowManager mWindowManager;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the fragment, and it
     * runs messages and posts in the order they were sent, which LoadMore relies on.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // First render, sent once progressData has filled lppz, titles, cateids and hqjxs.
                case 200:
                    if (ga == null) {
                        ga = new GvAdapter(BaseApplication.context, 0, hqjxs);
                        fm_lppz_gv.setAdapter(ga);
                    }

                    // The scroll listener is attached only on this first render, because unfirst
                    // becomes true at the end of this case; no scroll-triggered load can start
                    // before the data exists.
                    if (!unfirst)
                        fm_lppz_gv.setOnScrollListener(LPPZFragment.this);

                    // getCount reads lppz.banner directly, so this makes the pager pick up the
                    // banners progressData appended.
                    myPagerAdapter.notifyDataSetChanged();
                    fm_lppz_top_mypageTab.setTitles(titles);
                    fm_lppz_top_mypageTab.setShouldExpand(true);

                    // Each coupon slot is filled only if the list is long enough: with two
                    // coupons, slots 1 and 2 get images and slot 3 stays empty.
                    if (lppz.yhqList.size() > 0) {
                        ImageLoader.getInstance().displayImage(LPPZFragment.this.lppz.yhqList.get(0).shoplogo, fm_lppz_top_gv_tckets1);
                        if (lppz.yhqList.size() > 1)
                            ImageLoader.getInstance().displayImage(LPPZFragment.this.lppz.yhqList.get(1).shoplogo, fm_lppz_top_gv_tckets2);
                        if (lppz.yhqList.size() > 2)
                            ImageLoader.getInstance().displayImage(LPPZFragment.this.lppz.yhqList.get(2).shoplogo, fm_lppz_top_gv_tckets3);
                    }

                    // The board objects come from the constructor, so these reads of board1 to
                    // board4 never hit a null board even if a board had no logo.
                    ImageLoader.getInstance().displayImage(LPPZFragment.this.lppz.board1.logo, fm_lppz_top_iv_iv1);
                    ImageLoader.getInstance().displayImage(public_img, fm_lppz_top_iv_tips);
                    ImageLoader.getInstance().displayImage(LPPZFragment.this.lppz.board2.logo, fm_lppz_top_iv_iv2);
                    ImageLoader.getInstance().displayImage(LPPZFragment.this.lppz.board3.logo, fm_lppz_top_iv_iv3);
                    ImageLoader.getInstance().displayImage(LPPZFragment.this.lppz.board4.logo, fm_lppz_top_iv_iv4);
                    // Swaps the progress view shown in initView for the real content.
                    inflate.showContent();

                    // From here on, a category change may clear the grid (LoadMore needs unfirst
                    // for clear), and refresh resets tabs instead of reloading the whole page.
                    unfirst = true;
                    break;
                // Moves the staged page into the grid. LoadMore posts the Runnable that fills
                // hqjxstemp before it sends 350 to the same queue, so the list is already staged
                // when this runs.
                case 350:
                    ga.addAll(hqjxstemp);
                    // Emptied so the next page is not added a second time.
                    hqjxstemp.clear();
                    isLoadmore = false;
                    // Unlocks paging so onScroll and onRefresh can start the next request.
                    mHasRequestedMore = false;
                    break;
            }
        }
    };
    /**
     * Backing list of ga. At first it holds only the goods of the first category in the home
     * reply.
     */
    private ArrayList<Hqjx> hqjxs = new ArrayList<Hqjx>();
    /**
     * 分类id
     */
    private ArrayList<String> cateids = new ArrayList<String>();
    /**
     * Height of the header tab strip, measured once after layout and used as the floating window's
     * height; it stays 0 until that layout pass.
     */
    public int swich_height = 0;
    /**
     * Parallel to cateids: index i in both is the same category, so a tab position picks
     * cateids.get(currentType).
     */
    private ArrayList<String> titles = new ArrayList<String>();
    /**
     * True when onPause removed the floating tab, so that onResume shows it again.
     */
    private boolean isHide = false;
    /**
     * Last page number requested for the current category. It starts at 1 because the home reply
     * already holds the first batch, so the first scroll load asks for page 2. A category change
     * resets it to 0, so the next request is page 1.
     */
    private int page = 1;
    /**
     * Copied from the last page reply. onScroll only loads while the two are equal, and a category
     * change sets both to 0 so the first request always passes.
     */
    int pagecount = 0;
    int nowpagecount = 0;
    private MyPageTab fm_xd_other_switch;
    /**
     * Set on a category change and read by the next LoadMore run, which then clears the grid
     * before adding the new category's goods.
     */
    boolean isupdata = false;
    /**
     * Index of the selected tab, used as the index into cateids.
     */
    private int currentType;
    /**
     * Staging list: filled on the handler's thread by LoadMore's posted Runnable, then drained
     * into ga by message 350.
     */
    private ArrayList<Hqjx> hqjxstemp = new ArrayList<Hqjx>();
    private boolean unfirst = false;
    /**
     * True only while showSuspend configures the floating tab, so that tab's listener ignores the
     * position set during setup.
     */
    private boolean isfirst = false;
    /**
     * One shared instance. Its run is synchronized on this object, so overlapping submissions to
     * the pool run one after another.
     */
    public LoadMore loadMore = new LoadMore();
    public String sharetitle;
    public String shareurl;
    /**
     * Holds everything parsed from the home reply. Its lists exist from the constructor on and are
     * appended to, never replaced.
     */
    public LPPZ lppz = new LPPZ();
    public String shopid;
    public String public_img;

    /**
     * Creates every list and board before initView, because the adapters built there wrap these
     * exact list objects, and progressData later appends into them.
     */
    public LPPZFragment() {
        super();
        lppz.shopLists = new ArrayList<ShopList>();
        lppz.yhqList = new ArrayList<ShopList>();
        lppz.banner = new ArrayList<Banners>();
        lppz.dhbsgTabs = new ArrayList<DhbsgTab>();
        lppz.board1 = new Board();
        lppz.board2 = new Board();
        lppz.board3 = new Board();
        lppz.board4 = new Board();
        lppz.board1.flashSales = new ArrayList<FlashSale>();
        lppz.board2.flashSales = new ArrayList<FlashSale>();
        lppz.board3.flashSales = new ArrayList<FlashSale>();
        lppz.board4.flashSales = new ArrayList<FlashSale>();
    }

    /**
     * Root ProgressLayout, switched between the spinner and the loaded content.
     */
    private ProgressLayout inflate;
    @Override
    protected void loadData() {
        OkHttpUtil.getInstance().get("http://api.shop.example/hhindex.php?action=ClientInterface.HomePageLppz", new OkHttpUtil.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                inflate.showContent();
            }

            @Override
            public void onResponse(String response) {
                if (response != null)
                    progressData(response);
            }
        });
    }

    @Override
    protected View createLoadedView() {
        // inflate must be assigned before initView, which calls inflate.showProgress through the
        // field rather than its parameter.
        inflate = (ProgressLayout) View.inflate(BaseApplication.context, R.layout.fragment_lppz, null);
        initView(inflate);

        return inflate;
    }
    @Override
    public void onResume() {
        super.onResume();
        if (isHide) {
            showSuspend();
            isHide = false;
        }
    }

    @Override
    public void onDestroy() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        handler = null;
        super.onDestroy();

    }

    @Override
    public void onPause() {
        super.onPause();
        if (fm_xd_top_swich != null) {
            removeSuspend();
            isHide = true;
        }
    }
    private void initView(View view) {
        // The spinner shows until message 200 calls showContent.
        inflate.showProgress();
        mWindowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        // Screen width in pixels, later used as the floating tab's width.
        screenWidth = mWindowManager.getDefaultDisplay().getWidth();
        fm_lppz_gv = (StaggeredGridView) view.findViewById(R.id.fm_lppz_gv);
        //标题的按钮监听
        ImageButton fm_lppz_found_more_iv = (ImageButton) view.findViewById(R.id.fm_lppz_found_more_iv);
        fm_lppz_found_more_iv.setOnClickListener(this);
        ImageButton fm_lppz_found_title_iv = (ImageButton) view.findViewById(R.id.fm_lppz_found_title_iv);
        fm_lppz_found_title_iv.setOnClickListener(this);
        ImageButton fm_lppz_title_iv_back = (ImageButton) view.findViewById(R.id.fm_lppz_title_iv_back);
        fm_lppz_title_iv_back.setOnClickListener(this);
        fm_lppz_xpullandpush = (MySwipyRefreshLayout) view.findViewById(R.id.fm_lppz_xpullandpush);
        fm_lppz_xpullandpush.setColorSchemeResources(R.color.red);
        fm_lppz_xpullandpush.setDirection(SwipyRefreshLayoutDirection.TOP);
        fm_lppz_xpullandpush.setOnRefreshListener(this);

        //添加头布局
        View fragment_lppz_top = View.inflate(getActivity(), R.layout.fragment_lppz_top, null);

        //滚动的viewpager
        fm_lppz_top_vp = (ViewPager) fragment_lppz_top.findViewById(R.id.fm_lppz_top_vp);
        // The pager adapter reads lppz.banner on every call, so it can be set before any banner
        // exists.
        myPagerAdapter = new MyPagerAdapter();
        fm_lppz_top_vp.setAdapter(myPagerAdapter);


        // Wraps lppz.shopLists while it is still empty; progressData fills the same list later.
        ma = new Myadapter(BaseApplication.context, R.layout.fm_llmy_top_item, lppz.shopLists);

        //优惠券
        fm_lppz_top_gv_tckets1 = (AdjustableImageButton) fragment_lppz_top.findViewById(R.id.fm_lppz_top_gv_tckets1);
        fm_lppz_top_gv_tckets2 = (AdjustableImageButton) fragment_lppz_top.findViewById(R.id.fm_lppz_top_gv_tckets2);
        fm_lppz_top_gv_tckets3 = (AdjustableImageButton) fragment_lppz_top.findViewById(R.id.fm_lppz_top_gv_tckets3);

        //优惠券宽度为屏幕的三分之一
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(SystemUtils.getResolution()[0] / 3, LinearLayout.LayoutParams.WRAP_CONTENT);
        // One params object shared by all three coupons: width is a third of the screen, e.g. 1080
        // px gives 360 px, and adjustViewBounds lets the height follow the image's aspect.
        fm_lppz_top_gv_tckets1.setLayoutParams(layoutParams);
        fm_lppz_top_gv_tckets2.setLayoutParams(layoutParams);
        fm_lppz_top_gv_tckets3.setLayoutParams(layoutParams);
        fm_lppz_top_gv_tckets1.setAdjustViewBounds(true);
        fm_lppz_top_gv_tckets2.setAdjustViewBounds(true);
        fm_lppz_top_gv_tckets3.setAdjustViewBounds(true);
        fm_lppz_top_gv_tckets1.setOnClickListener(this);
        fm_lppz_top_gv_tckets2.setOnClickListener(this);
        fm_lppz_top_gv_tckets3.setOnClickListener(this);

        //圆形商铺的列表
        MyGridView fm_lppz_top_gv_buttons = (MyGridView) fragment_lppz_top.findViewById(R.id.fm_lppz_top_gv_buttons);
        fm_lppz_top_gv_buttons.setAdapter(ma);
        // The Url extra is ShopList.shopid, which progressData fills from the entry's "url" field.
        fm_lppz_top_gv_buttons.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent_banner = new Intent(LPPZFragment.this.getActivity(), WebViewActivity.class);
                intent_banner.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                intent_banner.putExtra("Url", lppz.shopLists.get(position).shopid);
                LPPZFragment.this.startActivity(intent_banner);
            }
        });

        //标签广告图片
        fm_lppz_top_iv_tips = (AdjustableImageView) fragment_lppz_top.findViewById(R.id.fm_lppz_top_iv_tips);
        // Full screen width with wrap-content height; with adjustViewBounds and FIT_XY the banner
        // stretches across and its height follows the bitmap.
        PercentRelativeLayout.LayoutParams layoutParams2 = (PercentRelativeLayout.LayoutParams) fm_lppz_top_iv_tips.getLayoutParams();
        layoutParams2.width = SystemUtils.getResolution()[0];
        layoutParams2.height = PercentRelativeLayout.LayoutParams.WRAP_CONTENT;
        fm_lppz_top_iv_tips.setAdjustViewBounds(true);
        fm_lppz_top_iv_tips.setScaleType(ImageView.ScaleType.FIT_XY);

        //第一个板块的图片
        fm_lppz_top_iv_iv1 = (AdjustableImageView) fragment_lppz_top.findViewById(R.id.fm_lppz_top_iv_iv1);
        PercentRelativeLayout.LayoutParams layoutParams3 = (PercentRelativeLayout.LayoutParams) fm_lppz_top_iv_iv1.getLayoutParams();
        layoutParams3.width = SystemUtils.getResolution()[0];
        layoutParams3.height = PercentRelativeLayout.LayoutParams.WRAP_CONTENT;
        fm_lppz_top_iv_iv1.setAdjustViewBounds(true);
        fm_lppz_top_iv_iv1.setScaleType(ImageView.ScaleType.FIT_XY);

        //第一个板块的商品
        fm_lppz_top_gv_goods1 = (MyGridView) fragment_lppz_top.findViewById(R.id.fm_lppz_top_gv_goods1);
        // A local MyAdapter2 that shadows the field ma; it shows the goods of board 1.
        MyAdapter2 ma = new MyAdapter2(BaseApplication.context, 0, lppz.board1.flashSales);
        fm_lppz_top_gv_goods1.setAdapter(ma);
        fm_lppz_top_gv_goods1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent_banner = new Intent(LPPZFragment.this.getActivity(), GoodsActivity.class);
                // Reads the goods id at the tapped position from the same list the adapter
                // renders.
                intent_banner.putExtra("goodsid", lppz.board1.flashSales.get(position).goodsid);
                LPPZFragment.this.startActivity(intent_banner);
            }
        });

        //更多的按钮
        Button fm_lppz_top_bt_more = (Button) fragment_lppz_top.findViewById(R.id.fm_lppz_top_bt_more);
        // Handled in onClick, which opens board 1's url.
        fm_lppz_top_bt_more.setOnClickListener(this);

        //其余板块的图片
        fm_lppz_top_iv_iv2 = (AdjustableImageView) fragment_lppz_top.findViewById(R.id.fm_lppz_top_iv_iv2);
        // Boards 2 to 4 use the same full-width sizing as board 1.
        PercentRelativeLayout.LayoutParams layoutParams4 = (PercentRelativeLayout.LayoutParams) fm_lppz_top_iv_iv2.getLayoutParams();
        layoutParams4.width = SystemUtils.getResolution()[0];
        layoutParams4.height = PercentRelativeLayout.LayoutParams.WRAP_CONTENT;
        fm_lppz_top_iv_iv2.setAdjustViewBounds(true);
        fm_lppz_top_iv_iv2.setScaleType(ImageView.ScaleType.FIT_XY);

        fm_lppz_top_iv_iv3 = (AdjustableImageView) fragment_lppz_top.findViewById(R.id.fm_lppz_top_iv_iv3);
        PercentRelativeLayout.LayoutParams layoutParams5 = (PercentRelativeLayout.LayoutParams) fm_lppz_top_iv_iv3.getLayoutParams();
        layoutParams5.width = SystemUtils.getResolution()[0];
        layoutParams5.height = PercentRelativeLayout.LayoutParams.WRAP_CONTENT;
        fm_lppz_top_iv_iv3.setAdjustViewBounds(true);
        fm_lppz_top_iv_iv3.setScaleType(ImageView.ScaleType.FIT_XY);

        fm_lppz_top_iv_iv4 = (AdjustableImageView) fragment_lppz_top.findViewById(R.id.fm_lppz_top_iv_iv4);
        PercentRelativeLayout.LayoutParams layoutParams6 = (PercentRelativeLayout.LayoutParams) fm_lppz_top_iv_iv4.getLayoutParams();
        layoutParams6.width = SystemUtils.getResolution()[0];
        layoutParams6.height = PercentRelativeLayout.LayoutParams.WRAP_CONTENT;
        fm_lppz_top_iv_iv4.setAdjustViewBounds(true);
        fm_lppz_top_iv_iv4.setScaleType(ImageView.ScaleType.FIT_XY);

        // Boards 2 to 4 each get their own adapter, and their click handler reads that board's own
        // list.
        MyGridView fm_lppz_top_gv_goods2 = (MyGridView) fragment_lppz_top.findViewById(R.id.fm_lppz_top_gv_goods2);
        MyAdapter2 ma2 = new MyAdapter2(BaseApplication.context, 0, lppz.board2.flashSales);
        fm_lppz_top_gv_goods2.setAdapter(ma2);
        fm_lppz_top_gv_goods2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent_banner = new Intent(LPPZFragment.this.getActivity(), GoodsActivity.class);
                intent_banner.putExtra("goodsid", lppz.board2.flashSales.get(position).goodsid);
                LPPZFragment.this.startActivity(intent_banner);
            }
        });
        MyGridView fm_lppz_top_gv_goods3 = (MyGridView) fragment_lppz_top.findViewById(R.id.fm_lppz_top_gv_goods3);
        MyAdapter2 ma3 = new MyAdapter2(BaseApplication.context, 0, lppz.board3.flashSales);
        fm_lppz_top_gv_goods3.setAdapter(ma3);
        fm_lppz_top_gv_goods3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent_banner = new Intent(LPPZFragment.this.getActivity(), GoodsActivity.class);
                intent_banner.putExtra("goodsid", lppz.board3.flashSales.get(position).goodsid);
                LPPZFragment.this.startActivity(intent_banner);
            }
        });
        MyGridView fm_lppz_top_gv_goods4 = (MyGridView) fragment_lppz_top.findViewById(R.id.fm_lppz_top_gv_goods4);
        MyAdapter2 ma4 = new MyAdapter2(BaseApplication.context, 0, lppz.board4.flashSales);
        fm_lppz_top_gv_goods4.setAdapter(ma4);
        fm_lppz_top_gv_goods4.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent_banner = new Intent(LPPZFragment.this.getActivity(), GoodsActivity.class);
                intent_banner.putExtra("goodsid", lppz.board4.flashSales.get(position).goodsid);
                LPPZFragment.this.startActivity(intent_banner);
            }
        });

        fm_lppz_top_mypageTab = (MyPageTab) fragment_lppz_top.findViewById(R.id.fm_lppz_top_mypageTab);
        // Header tab taps go to clickItem on this fragment.
        fm_lppz_top_mypageTab.setListener(this);


        // Records the tab strip's height after the first layout pass and then removes itself, so
        // it does not run on every later pass.
        fm_lppz_top_mypageTab.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                swich_height = fm_lppz_top_mypageTab.getHeight();
                fm_lppz_top_mypageTab.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
        fm_lppz_top_mypageTab.setTextColorResource(R.color.red);
        fm_lppz_top_mypageTab.setIndicatorColorResource(R.color.red);


        // The whole header becomes position 0 of the goods grid.
        fm_lppz_gv.addHeaderView(fragment_lppz_top);//添加头布局

        //点击事件
        fm_lppz_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent_banner = new Intent(LPPZFragment.this.getActivity(), GoodsActivity.class);
                // Subtracts the header row: the first goods card is at position 1 and maps to
                // hqjxs.get(0).
                intent_banner.putExtra("goodsid", hqjxs.get(position - 1).id);
                LPPZFragment.this.startActivity(intent_banner);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fm_lppz_title_iv_back://返回
                getActivity().finish();
                break;
            case R.id.fm_lppz_found_more_iv://分享
                // Sharing happens only once the home reply has supplied a share URL containing
                // "http"; before that the tap does nothing.
                if (shareurl != null && shareurl.contains("http")) {
                    ShareUtils.ShareShow(getActivity(), sharetitle, sharetitle, getString(R.string.logourl), shareurl, "", "shareapp");
                }
                break;
            case R.id.fm_lppz_found_title_iv://搜索
                Intent intent = new Intent(getActivity(), SerachActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                // shopid comes from the home reply and is null until it has been parsed.
                intent.putExtra("shopid", shopid);
                startActivity(intent);
                break;
            case R.id.fm_lppz_top_gv_tckets1: //优惠券1
                // Logged-in users open the coupon page with "&token=" and the login token appended
                // to the stored URL; everyone else goes to the login screen.
                if (HanhuoUtils.isLogin()) {
                    ShopList shopList = lppz.yhqList.get(0);
                    // A null or empty URL makes the tap do nothing.
                    if (shopList.shopid != null && !shopList.shopid.equals("")) {
                        Intent intent_banner = new Intent(getActivity(), WebViewActivity.class);
                        intent_banner.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);

                        intent_banner.putExtra("Url", shopList.shopid + "&token=" + Configs.sharedConfigs().sharePreferenceUtil.getLoginToken());
                        startActivity(intent_banner);
                    }

                } else {
                    Intent intent_collection = new Intent(getActivity(), LoginActivity.class);
                    intent_collection.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    startActivity(intent_collection);
                }
                break;
            case R.id.fm_lppz_top_gv_tckets2://优惠券2
                // Slots 2 and 3 first check that the list has that many coupons, and otherwise do
                // nothing.
                if (lppz.yhqList.size() < 2) break;
                if (HanhuoUtils.isLogin()) {
                    ShopList shopList = lppz.yhqList.get(1);
                    if (shopList.shopid != null && !shopList.shopid.equals("")) {
                        Intent intent_banner = new Intent(getActivity(), WebViewActivity.class);
                        intent_banner.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);

                        intent_banner.putExtra("Url", shopList.shopid + "&token=" + Configs.sharedConfigs().sharePreferenceUtil.getLoginToken());
                        startActivity(intent_banner);
                    }

                } else {
                    Intent intent_collection = new Intent(getActivity(), LoginActivity.class);
                    intent_collection.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    startActivity(intent_collection);
                }
                break;
            case R.id.fm_lppz_top_gv_tckets3://优惠券3
                if (lppz.yhqList.size() < 3) break;
                if (HanhuoUtils.isLogin()) {
                    ShopList shopList = lppz.yhqList.get(2);
                    if (shopList.shopid != null && !shopList.shopid.equals("")) {
                        Intent intent_banner = new Intent(getActivity(), WebViewActivity.class);
                        intent_banner.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);

                        intent_banner.putExtra("Url", shopList.shopid + "&token=" + Configs.sharedConfigs().sharePreferenceUtil.getLoginToken());
                        startActivity(intent_banner);
                    }

                } else {
                    Intent intent_collection = new Intent(getActivity(), LoginActivity.class);
                    intent_collection.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    startActivity(intent_collection);
                }
                break;
            case R.id.fm_lppz_top_bt_more:
                Intent intent_banner = new Intent(getActivity(), WebViewActivity.class);
                intent_banner.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);

                // Board 1's url from the home reply.
                intent_banner.putExtra("Url", lppz.board1.url);
                startActivity(intent_banner);
                break;
        }
    }

    @Override
    public synchronized void clickItem(int currentPositon) {
        this.currentType = currentPositon;
        page = 0;
        pagecount = 0;
        nowpagecount = 0;
        isupdata = true;
        onLoadMoreItems();
    }
    private void onLoadMoreItems() {
        // Set before submitting so onScroll and onRefresh start nothing else; the pull spinner is
        // stopped because the grid itself shows the new page.
        isLoadmore = true;
        fm_lppz_xpullandpush.setRefreshing(false);
        ThreadManager.getLongPool().execute(loadMore);
    }

    @Override
    public void onRefresh(final SwipyRefreshLayoutDirection direction) {


        if (!isLoadmore) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (direction == SwipyRefreshLayoutDirection.TOP) {
                        refresh();
                    }
                }
            }, 1000);

        } else {
            fm_lppz_xpullandpush.setRefreshing(false);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, final int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, final int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        // Runs on every scroll: a negative getScroll1 means the header tab strip has left the
        // screen, so the floating copy is shown; otherwise it is removed.
        if (getScroll1() < 0) {
            if (fm_xd_top_swich == null) {
                showSuspend();
            }
        } else if (getScroll1() >= 0) {
            if (fm_xd_top_swich != null) {
                removeSuspend();
            }
        }

        // Only one page request at a time.
        if (mHasRequestedMore || isLoadmore) {
            return;
        }
        // Example: firstVisibleItem 10 with 5 visible out of 15 gives 15 >= 15, so the next page
        // is requested.
        int lastInScreen = firstVisibleItem + visibleItemCount;
        // Besides reaching the end, the two counters from the last reply must be equal; after a
        // category change both are 0.
        if (lastInScreen >= totalItemCount && pagecount == nowpagecount) {
            mHasRequestedMore = true;
            onLoadMoreItems();
        }

    }

    /**
     * 获取列表第二个子项的顶部位置, 头部(标签的父View)已滑出屏幕时为-1
     *
     * @return
     */
    public int getScroll1() {
        // Gives 0 when there is no second child, the top of the second visible child otherwise,
        // and -1 once the first visible child is no longer the header view holding the tab strip.
        int top = 0;
        View childAt = fm_lppz_gv.getChildAt(1);
        if (childAt == null) {
            return 0;
        } else {
            top = childAt.getTop();
            int fm_lppz_gv_y = fm_lppz_gv.getHeight();//控件的高度
            int firstVisiblePosition = fm_lppz_gv.getFirstVisiblePosition();
            // Identity check: the tab strip's parent is the header view, so a different first
            // child means the header has scrolled off.
            if (fm_lppz_gv.getChildAt(0) != fm_lppz_top_mypageTab.getParent()) {
                top = -1;
            }
        }

        return top;
    }
    @Override
    protected void LoadData() {

    }

    /**
     * Parses the home reply into lppz, titles, cateids and hqjxs and then sends 200. Any missing
     * key makes getString or getJSONArray throw; the catch only prints it, so 200 is not sent and
     * the spinner stays. All lists are appended to, not cleared.
     */
    private void progressData(String response) {
        try {
            JSONObject jo = new JSONObject(response);
            JSONArray shoplist = jo.getJSONArray("shoplist");
            JSONArray yhqList = jo.getJSONArray("yhqList");
            JSONArray banners = jo.getJSONArray("banners");
            // The share URL and title are used by the share button in onClick.
            shareurl = jo.getString("shareurl");
            sharetitle = jo.getString("sharetitle");
            // The value is discarded, but the key must still be present or parsing stops here.
            jo.getString("extdes");
            public_img = jo.getString("public_img");
            shopid = jo.getString("shopid");
            for (int i = 0; i < shoplist.length(); i++) {
                ShopList shopList = new ShopList();
                // ShopList.shopid holds the entry's "url"; the shop and coupon click handlers open
                // it as a web address.
                shopList.shopid = shoplist.getJSONObject(i).getString("url");
                shopList.shopname = shoplist.getJSONObject(i).getString("shopname");
                shopList.shoplogo = shoplist.getJSONObject(i).getString("shoplogo");
                lppz.shopLists.add(shopList);
            }
            for (int i = 0; i < yhqList.length(); i++) {
                ShopList shopList = new ShopList();
                shopList.shopid = yhqList.getJSONObject(i).getString("url");
                shopList.shopname = yhqList.getJSONObject(i).getString("name");
                shopList.shoplogo = yhqList.getJSONObject(i).getString("logo");
                lppz.yhqList.add(shopList);
            }
            for (int i = 0; i < banners.length(); i++) {
                Banners banner = new Banners();
                banner.img = banners.getJSONObject(i).getString("img");
                banner.url = banners.getJSONObject(i).getString("url");
                banner.title = banners.getJSONObject(i).getString("title");
                lppz.banner.add(banner);
            }
            // Each board has name, status, logo, url and a goods list; the four blocks below
            // repeat the same parsing for board1 to board4.
            JSONObject board1 = jo.getJSONObject("board1");
            lppz.board1.name = board1.getString("name");
            lppz.board1.status = board1.getString("status");
            lppz.board1.logo = board1.getString("logo");
            lppz.board1.url = board1.getString("url");
            JSONArray list = board1.getJSONArray("list");
            for (int i = 0; i < list.length(); i++) {
                JSONObject jo1 = list.getJSONObject(i);
                FlashSale flashSale = new FlashSale();
                flashSale.specialid = jo1.getString("specialid");
                flashSale.shopid = jo1.getString("shopid");
                flashSale.shopuserid = jo1.getString("shopuserid");
                flashSale.goodsid = jo1.getString("goodsid");
                flashSale.goodslogo = jo1.getString("goodslogo");
                flashSale.realgoodslogo = jo1.getString("realgoodslogo");
                flashSale.nowprice = jo1.getString("nowprice");
                flashSale.oldprice = jo1.getString("oldprice");
                flashSale.des = jo1.getString("des");
                flashSale.describe = jo1.getString("describe");
                flashSale.channelname = jo1.getString("channelname");
                flashSale.goodsname = jo1.getString("goodsname");
                flashSale.inventory = jo1.getString("inventory");
                flashSale.salescount = jo1.getString("salescount");
                flashSale.imgtype = jo1.getString("imgtype");
                flashSale.is_half = jo1.getString("is_half");
                flashSale.is_self = jo1.getString("is_self");
                flashSale.countryarea = jo1.getString("countryarea");
                flashSale.countryimg = jo1.getString("countryimg");
                flashSale.parentcategory = jo1.getString("parentcategory");
                flashSale.parentcategoryname = jo1.getString("parentcategoryname");
                flashSale.goodsdiscount = jo1.getString("goodsdiscount");
                // The icon is read from the board object, not from the item, so every goods item
                // in one board carries the same icon.
                flashSale.icon = board1.getString("icon");
                lppz.board1.flashSales.add(flashSale);
            }

            JSONObject board2 = jo.getJSONObject("board2");
            lppz.board2.name = board2.getString("name");
            lppz.board2.status = board2.getString("status");
            lppz.board2.logo = board2.getString("logo");
            lppz.board2.url = board2.getString("url");
            JSONArray list2 = board2.getJSONArray("list");
            for (int i = 0; i < list2.length(); i++) {
                JSONObject jo1 = list2.getJSONObject(i);
                FlashSale flashSale = new FlashSale();
                flashSale.specialid = jo1.getString("specialid");
                flashSale.shopid = jo1.getString("shopid");
                flashSale.shopuserid = jo1.getString("shopuserid");
                flashSale.goodsid = jo1.getString("goodsid");
                flashSale.goodslogo = jo1.getString("goodslogo");
                flashSale.realgoodslogo = jo1.getString("realgoodslogo");
                flashSale.nowprice = jo1.getString("nowprice");
                flashSale.oldprice = jo1.getString("oldprice");
                flashSale.des = jo1.getString("des");
                flashSale.describe = jo1.getString("describe");
                flashSale.channelname = jo1.getString("channelname");
                flashSale.goodsname = jo1.getString("goodsname");
                flashSale.inventory = jo1.getString("inventory");
                flashSale.salescount = jo1.getString("salescount");
                flashSale.imgtype = jo1.getString("imgtype");
                flashSale.is_half = jo1.getString("is_half");
                flashSale.is_self = jo1.getString("is_self");
                flashSale.countryarea = jo1.getString("countryarea");
                flashSale.countryimg = jo1.getString("countryimg");
                flashSale.parentcategory = jo1.getString("parentcategory");
                flashSale.parentcategoryname = jo1.getString("parentcategoryname");
                flashSale.goodsdiscount = jo1.getString("goodsdiscount");
                flashSale.icon = board2.getString("icon");
                lppz.board2.flashSales.add(flashSale);
            }

            JSONObject board3 = jo.getJSONObject("board3");
            lppz.board3.name = board3.getString("name");
            lppz.board3.status = board3.getString("status");
            lppz.board3.logo = board3.getString("logo");
            lppz.board3.url = board3.getString("url");
            JSONArray list3 = board3.getJSONArray("list");
            for (int i = 0; i < list3.length(); i++) {
                JSONObject jo1 = list3.getJSONObject(i);
                FlashSale flashSale = new FlashSale();
                flashSale.specialid = jo1.getString("specialid");
                flashSale.shopid = jo1.getString("shopid");
                flashSale.shopuserid = jo1.getString("shopuserid");
                flashSale.goodsid = jo1.getString("goodsid");
                flashSale.goodslogo = jo1.getString("goodslogo");
                flashSale.realgoodslogo = jo1.getString("realgoodslogo");
                flashSale.nowprice = jo1.getString("nowprice");
                flashSale.oldprice = jo1.getString("oldprice");
                flashSale.des = jo1.getString("des");
                flashSale.describe = jo1.getString("describe");
                flashSale.channelname = jo1.getString("channelname");
                flashSale.goodsname = jo1.getString("goodsname");
                flashSale.inventory = jo1.getString("inventory");
                flashSale.salescount = jo1.getString("salescount");
                flashSale.imgtype = jo1.getString("imgtype");
                flashSale.is_half = jo1.getString("is_half");
                flashSale.is_self = jo1.getString("is_self");
                flashSale.countryarea = jo1.getString("countryarea");
                flashSale.countryimg = jo1.getString("countryimg");
                flashSale.parentcategory = jo1.getString("parentcategory");
                flashSale.parentcategoryname = jo1.getString("parentcategoryname");
                flashSale.goodsdiscount = jo1.getString("goodsdiscount");
                flashSale.icon = board3.getString("icon");
                lppz.board3.flashSales.add(flashSale);
            }
            JSONObject board4 = jo.getJSONObject("board4");
            lppz.board4.name = board4.getString("name");
            lppz.board4.status = board4.getString("status");
            lppz.board4.logo = board4.getString("logo");
            lppz.board4.url = board4.getString("url");
            JSONArray list4 = board4.getJSONArray("list");
            for (int i = 0; i < list4.length(); i++) {
                JSONObject jo1 = list4.getJSONObject(i);
                FlashSale flashSale = new FlashSale();
                flashSale.specialid = jo1.getString("specialid");
                flashSale.shopid = jo1.getString("shopid");
                flashSale.shopuserid = jo1.getString("shopuserid");
                flashSale.goodsid = jo1.getString("goodsid");
                flashSale.goodslogo = jo1.getString("goodslogo");
                flashSale.realgoodslogo = jo1.getString("realgoodslogo");
                flashSale.nowprice = jo1.getString("nowprice");
                flashSale.oldprice = jo1.getString("oldprice");
                flashSale.des = jo1.getString("des");
                flashSale.describe = jo1.getString("describe");
                flashSale.channelname = jo1.getString("channelname");
                flashSale.goodsname = jo1.getString("goodsname");
                flashSale.inventory = jo1.getString("inventory");
                flashSale.salescount = jo1.getString("salescount");
                flashSale.imgtype = jo1.getString("imgtype");
                flashSale.is_half = jo1.getString("is_half");
                flashSale.is_self = jo1.getString("is_self");
                flashSale.countryarea = jo1.getString("countryarea");
                flashSale.countryimg = jo1.getString("countryimg");
                flashSale.parentcategory = jo1.getString("parentcategory");
                flashSale.parentcategoryname = jo1.getString("parentcategoryname");
                flashSale.goodsdiscount = jo1.getString("goodsdiscount");
                flashSale.icon = board4.getString("icon");
                lppz.board4.flashSales.add(flashSale);
            }
            // Each entry is one category: its id goes to cateids and its name to titles in the
            // same order, so tab index i selects cateids.get(i).
            JSONArray recommendgoods = jo.getJSONArray("recommendgoods");
            for (int i = 0; i < recommendgoods.length(); i++) {
                DhbsgTab dhbsgTab = new DhbsgTab();
                JSONObject jo1 = recommendgoods.getJSONObject(i);
                dhbsgTab.cateid = jo1.getString("cateid");
                cateids.add(jo1.getString("cateid"));
                dhbsgTab.catename = jo1.getString("catename");
                titles.add(jo1.getString("catename"));
                JSONArray goodslist = jo1.getJSONArray("goodslist");
                for (int j = 0; j < goodslist.length(); j++) {
                    Hqjx hqjx = new Hqjx();
                    JSONObject jo2 = goodslist.getJSONObject(j);
                    hqjx.id = jo2.getString("id");
                    hqjx.old_price = jo2.getString("old_price");
                    hqjx.shopid = jo2.getString("shopid");
                    hqjx.now_price = jo2.getString("now_price");
                    hqjx.goodsname = jo2.getString("goodsname");
                    hqjx.goodslogo = jo2.getString("goodslogo");
                    // 只有第一个分类(默认选中)的商品进入列表
                    if (i == 0) {
                        hqjxs.add(hqjx);
                    }
                }
                lppz.dhbsgTabs.add(dhbsgTab);
            }
            // The handler is null after onDestroy, in which case the parsed data is not shown.
            if (handler != null)
                handler.sendEmptyMessage(200);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    // 换分类时清空商品列表: 在主线程清, 列表随之刷新
    private final Runnable clearGoods = new Runnable() {
        // ga is non-null here: this is posted only when clear is true, clear needs unfirst, and
        // unfirst is set after message 200 has created ga.
        @Override
        public void run() {
            ga.clear();
        }
    };

    // 加载失败时恢复分页状态, 之后还能继续加载和刷新
    private final Runnable loadFailed = new Runnable() {
        @Override
        public void run() {
            // Runs on the handler's thread, the same thread where onScroll and onRefresh read
            // these flags.
            isLoadmore = false;
            mHasRequestedMore = false;
        }
    };

    /**
     * Renders hqjxs in the goods grid. The same list is handed to ArrayAdapter, so addAll and
     * clear on the adapter change what objects sees.
     */
    class GvAdapter extends ArrayAdapter<Hqjx> {
        private final List<Hqjx> objects;

        public GvAdapter(Context context, int resource, List<Hqjx> objects) {
            super(context, resource, objects);
            this.objects = objects;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a card only when there is no view to reuse, and keeps its child views in
            // the tag for later reuse.
            ViewHolder vh;
            if (convertView == null) {
                vh = new ViewHolder();
                convertView = View.inflate(BaseApplication.context, R.layout.fm_lppz_bt_item, null);
                vh.fm_lppz_bt_item_logo = (SquareCenterImageView) convertView.findViewById(R.id.fm_lppz_bt_item_logo);
                vh.fm_lppz_bt_item_name = (TextView) convertView.findViewById(R.id.fm_lppz_bt_item_name);
                vh.fm_lppz_bt_item_tip_bt = (AdjustableImageView) convertView.findViewById(R.id.fm_lppz_bt_item_tip_bt);
                vh.fm_lppz_bt_item_price = (MoneyTextView) convertView.findViewById(R.id.fm_lppz_bt_item_price);
                vh.fm_lppz_bt_item_buy = (TextView) convertView.findViewById(R.id.fm_lppz_bt_item_buy);
                vh.fm_lppz_bt_item_tip_top = (AdjustableImageView) convertView.findViewById(R.id.fm_lppz_bt_item_tip_top);
                convertView.setTag(vh);

            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            ImageLoader.getInstance().displayImage(objects.get(position).goodslogo, vh.fm_lppz_bt_item_logo, HanhuoUtils.getImgOpinion());
            vh.fm_lppz_bt_item_name.setText(objects.get(position).goodsname);
            // The price string from the server is shown as is, after a currency sign.
            vh.fm_lppz_bt_item_price.setText("￥" + objects.get(position).now_price);
            return convertView;
        }

        class ViewHolder {
            SquareCenterImageView fm_lppz_bt_item_logo;
            TextView fm_lppz_bt_item_name;
            MoneyTextView fm_lppz_bt_item_price;
            AdjustableImageView fm_lppz_bt_item_tip_bt;
            AdjustableImageView fm_lppz_bt_item_tip_top;
            TextView fm_lppz_bt_item_buy;
        }
    }


    /**
     * Renders one board's goods in the header grids, with the board icon as an overlay when it is
     * a URL.
     */
    class MyAdapter2 extends ArrayAdapter<FlashSale> {
        private final List<FlashSale> objects;

        public MyAdapter2(Context context, int resource, List<FlashSale> objects) {
            super(context, resource, objects);
            this.objects = objects;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            if (convertView == null) {
                vh = new ViewHolder();
                convertView = View.inflate(BaseApplication.context, R.layout.fm_lppz_bt_item, null);
                vh.fm_lppz_bt_item_logo = (SquareCenterImageView) convertView.findViewById(R.id.fm_lppz_bt_item_logo);
                vh.fm_lppz_bt_item_name = (TextView) convertView.findViewById(R.id.fm_lppz_bt_item_name);
                vh.fm_lppz_bt_item_tip_bt = (AdjustableImageView) convertView.findViewById(R.id.fm_lppz_bt_item_tip_bt);
                vh.fm_lppz_bt_item_price = (MoneyTextView) convertView.findViewById(R.id.fm_lppz_bt_item_price);
                vh.fm_lppz_bt_item_buy = (TextView) convertView.findViewById(R.id.fm_lppz_bt_item_buy);
                vh.fm_lppz_bt_item_tip_top = (AdjustableImageView) convertView.findViewById(R.id.fm_lppz_bt_item_tip_top);
                convertView.setTag(vh);

            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            ImageLoader.getInstance().displayImage(objects.get(position).goodslogo, vh.fm_lppz_bt_item_logo, HanhuoUtils.getImgOpinion());
            // The overlay is loaded only when the icon string contains "http".
            if (objects.get(position).icon != null && objects.get(position).icon.contains("http")) {
                ImageLoader.getInstance().displayImage(objects.get(position).icon, vh.fm_lppz_bt_item_tip_bt, HanhuoUtils.getImgOpinion());
            }
            vh.fm_lppz_bt_item_name.setText(objects.get(position).goodsname);
            vh.fm_lppz_bt_item_price.setText("￥" + objects.get(position).nowprice);
            return convertView;
        }

        class ViewHolder {
            SquareCenterImageView fm_lppz_bt_item_logo;
            TextView fm_lppz_bt_item_name;
            MoneyTextView fm_lppz_bt_item_price;
            AdjustableImageView fm_lppz_bt_item_tip_bt;
            AdjustableImageView fm_lppz_bt_item_tip_top;
            TextView fm_lppz_bt_item_buy;
        }
    }

    /**
     * One page per banner. Image views removed by destroyItem are kept in mViewCache and reused by
     * instantiateItem.
     */
    class MyPagerAdapter extends PagerAdapter {
        List<CatchErrImageView> mViewCache = new ArrayList<CatchErrImageView>();

        @Override
        public int getCount() {
            return lppz.banner.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (object != null) {
                // Only ImageView pages go back to the cache; anything else is neither removed here
                // nor reused.
                if (object instanceof ImageView) {
                    CatchErrImageView imageView = (CatchErrImageView) object;
                    container.removeView(imageView);
                    mViewCache.add(imageView);
                }
            }

        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            CatchErrImageView imageView;
            // A reused view keeps its FIT_XY scale type from creation.
            if (mViewCache.size() > 0) {
                imageView = mViewCache.remove(0);
            } else {
                imageView = new CatchErrImageView(UIUtils.getContext());
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            }
            imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The click looks up the pager's current item when tapped, not the position
                    // this view was built for, so a reused view still opens the banner shown.
                    String url = LPPZFragment.this.lppz.banner.get(fm_lppz_top_vp.getCurrentItem()).url;
                    String title = LPPZFragment.this.lppz.banner.get(fm_lppz_top_vp.getCurrentItem()).title;
                    if (!TextUtils.isEmpty(url) && !url.equals("")) {
                        Intent intent_banner = new Intent(LPPZFragment.this.getActivity(), WebViewActivity.class);
                        intent_banner.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                        intent_banner.putExtra("Url", url);
                        intent_banner.putExtra("title", title);
                        LPPZFragment.this.startActivity(intent_banner);
                    }
                }
            });
            // Since getCount equals the banner count, position is always smaller and the modulo
            // keeps it: with 3 banners, position 2 gives index 2.
            final int index = position % (LPPZFragment.this.lppz.banner.size());
            String imageurl = LPPZFragment.this.lppz.banner.get(index).img;
            // The URL is stored in the tag, and the load listener sets the bitmap only if the tag
            // still matches, so a view reused for another banner does not get an older image.
            imageView.setTag(imageurl);
            ImageLoader.getInstance().displayImage(imageurl, imageView, HanhuoUtils.getImgOpinion(), new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if (imageUri.equals(view.getTag())) {
                        ((ImageView) view).setImageBitmap(loadedImage);
                    }
                }
            });

            // Adds the page to the pager's container, which the pager then lays out.
            container.addView(imageView, 0);
            return imageView;
        }
    }


    //商铺列表的适配器
    private class Myadapter extends ArrayAdapter<ShopList> {        //自定义的布局和适配器
        private int resource;

        private Context context;
        private List<ShopList> shopList;

        private int type = 0;

        public void setType(int type) {
            this.type = type;
        }

        public Myadapter(Context context, int resource, List<ShopList> shopList) {
            super(context, resource, shopList);
            this.resource = resource;
            this.context = context;
            this.shopList = shopList;

        }

        @Override

        public View getView(int position, View convertView, ViewGroup parent) {
            Holder hd = null;
            if (convertView == null) {//当View为空时,可以通过此方法通过hd给view设置一个主键tag,用于提升线程运行效率

                hd = new Holder();
                convertView = View.inflate(context, resource, null);
                convertView.setTag(hd);
            } else {
                hd = (Holder) convertView.getTag();//当view有tag的时候(即不为空的时候,直接去找tag,即对象),直接获取到view的tag中的对象数据
            }
            // The three child views are looked up on every call, so the Holder fields always point
            // into the current convertView.
            hd.iv = (ImageView) convertView.findViewById(R.id.fm_llmy_icon);
            hd.tv = (TextView) convertView.findViewById(R.id.fm_lmy_detail);
            hd.ai = (AdjustableImageView) convertView.findViewById(R.id.fm_lmy_ai);
            if (type == 0) {
                hd.tv.setText(shopList.get(position).shopname);
                hd.iv.setVisibility(View.VISIBLE);
                hd.tv.setVisibility(View.VISIBLE);
                hd.ai.setVisibility(View.GONE);
                ImageLoader.getInstance().displayImage(shopList.get(position).shoplogo, hd.iv, HanhuoUtils.getImgOpinion());
            } else if (type == 1) {
                hd.tv.setVisibility(View.GONE);
                hd.iv.setVisibility(View.GONE);
                hd.ai.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) hd.ai.getLayoutParams();
                // In type 1 the image is a third of the screen wide, e.g. 360 px on a 1080 px
                // screen, and its height wraps the image.
                layoutParams.width = SystemUtils.getResolution()[0] / 3;
                layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                ImageLoader.getInstance().displayImage(shopList.get(position).shoplogo, hd.ai, HanhuoUtils.getImgOpinion());
            }
            return convertView;
        }

        class Holder {
            ImageView iv;
            TextView tv;
            AdjustableImageView ai;
        }
    }
    /**
     * Fetches one page of goods for the selected category on a pool thread and stages it for
     * message 350.
     */
    class LoadMore implements Runnable {
        @Override
        public synchronized void run() {
            int loadPage;
            int loadType;
            boolean clear;
            // Takes a consistent snapshot under the fragment's lock, because clickItem, refresh
            // and the floating tab's listener change these fields from the handler's thread.
            synchronized (LPPZFragment.this) {
                page++;
                loadPage = page;
                loadType = currentType;
                // Clears only when a category change is pending and the first render is done.
                // isupdata is reset at once so only this run clears.
                clear = isupdata && unfirst;
                if (clear) {
                    isupdata = false;
                }
            }
            try {
                // The category id is taken by tab index: with loadType 1 and loadPage 3, this asks
                // for page 3 of cateids.get(1), six goods per page.
                String result = HttpUtils.httpGetString("http://api.shop.example/hhindex.php?action=ClientInterface.GoodsListByType&pagecount=6&type=category&code=" + cateids.get(loadType) + "&page=" + loadPage);
                LogUtils.v("http://api.shop.example/hhindex.php?action=ClientInterface.GoodsListByType&pagecount=6&type=category&code=" + cateids.get(loadType) + "&page=" + loadPage);
                if (result != null && !result.equals("")) {
                    JSONObject jo = new JSONObject(result);
                    // A non-numeric value throws NumberFormatException, which the general catch
                    // below handles like any other failure.
                    final int newPagecount = Integer.parseInt(jo.getString("pagecount"));
                    final int newNowpagecount = Integer.parseInt(jo.getString("nowpagecount"));
                    JSONArray list = jo.getJSONArray("list");
                    final ArrayList<Hqjx> items = new ArrayList<Hqjx>();
                    if (list.length() > 0) {
                        for (int i = 0; i < list.length(); i++) {
                            Hqjx hqjx = new Hqjx();
                            hqjx.id = list.getJSONObject(i).getString("id");
                            hqjx.shopid = list.getJSONObject(i).getString("shopid");
                            hqjx.now_price = list.getJSONObject(i).getString("now_price");
                            hqjx.goodsname = list.getJSONObject(i).getString("goodsname");
                            hqjx.goodslogo = list.getJSONObject(i).getString("goodslogo");
                            hqjx.old_price = list.getJSONObject(i).getString("old_price");
                            // clearGoods is posted once, before the first item is staged, so the
                            // old category's goods go away before the new page is added.
                            if (clear) {
                                handler.post(clearGoods);
                                clear = false;
                            }
                            items.add(hqjx);
                        }

                    } else {
                        // An empty page still clears, so switching to a category with no goods
                        // leaves the grid empty.
                        if (clear) {
                            handler.post(clearGoods);
                            clear = false;
                        }
                    }
                    // Posted after any clearGoods and before message 350 on the same queue, so on
                    // the handler's thread the order is: clear, stage, append.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            pagecount = newPagecount;
                            nowpagecount = newNowpagecount;
                            hqjxstemp.addAll(items);
                        }
                    });
                    handler.sendEmptyMessage(350);

                } else {
                    // A null or empty reply is turned into an exception so it goes through the
                    // failure path below.
                    throw new JSONException("no reply");
                }


            } catch (Exception e) {
                e.printStackTrace();
                synchronized (LPPZFragment.this) {
                    // If clearGoods was never posted, clear is still true and the pending category
                    // change carries over to the next attempt.
                    isupdata = isupdata || clear;
                    // Example: page went from 2 to 3 for this run; on failure with page still 3 it
                    // returns to 2 and the next run asks for 3 again. If a tab change has set page
                    // to 0 in the meantime, it is left alone.
                    if (page == loadPage) page--;// 下次仍取这一页
                }
                // Copied to a local first, since onDestroy may null the field between the check
                // and the post.
                Handler h = handler;
                if (h != null) {
                    h.post(loadFailed);
                }
            }
        }
    }


    /**
     * 刷新,每次默认选中第一个tab
     */
    private synchronized void refresh() {
        // Before the first render a refresh reloads the whole page. After it, the grid goes back
        // to the first category from page 0, and both tab strips are moved to position 0.
        if (!unfirst) {
            fm_lppz_xpullandpush.setRefreshing(false);
            inflate.showProgress();
            loadData();
            return;
        }
        currentType = 0;
        page = 0;
        if (fm_xd_other_switch != null) {
            // The floating tab uses the NotChange setter, while the header strip uses
            // setcurrentPosition.
            fm_xd_other_switch.setcurrentPositionNotChange(currentType);
        }
        fm_lppz_top_mypageTab.setcurrentPosition(currentType);
    }

    /**
     * 显示悬浮tab
     */
    private void showSuspend() {
        // Inflates the floating tab strip, gives it the same titles and position as the header
        // strip, and attaches it to the window manager below a 45 dp offset from the top.
        if (fm_xd_top_swich == null) {
            // Set while the strip is configured, so its listener ignores the position set during
            // setup.
            isfirst = true;
            fm_xd_top_swich = (LinearLayout) LayoutInflater.from(getActivity()).inflate(
                    R.layout.fm_east_bonded_other_swictch, null);
            fm_xd_other_switch = (MyPageTab) fm_xd_top_swich.findViewById(R.id.fm_east_bonded_other_switch);
            fm_xd_other_switch.setTextColorResource(R.color.red);
            fm_xd_other_switch.setIndicatorColorResource(R.color.red);
            fm_xd_other_switch.setListener(new MyPageTab.MyListener() {
                @Override
                public void clickItem(int currentPositon) {
                    // Does the same reset as clickItem but starts no load itself; it moves the
                    // header tab strip to the same position.
                    synchronized (LPPZFragment.this) {
                        if (!isfirst) {
                            currentType = currentPositon;
                            page = 0;
                            pagecount = 0;
                            nowpagecount = 0;
                            isupdata = true;
                            fm_lppz_top_mypageTab.setcurrentPosition(currentType);
                        }
                    }

                }
            });
            fm_xd_other_switch.setTitles(titles);
            fm_xd_other_switch.setShouldExpand(true);
            fm_xd_other_switch.setcurrentPosition(currentType);
            isfirst = false;
            // Built once. Width is the screen width and height the measured tab height; the flags
            // keep it from taking focus and let touches outside it reach the windows behind.
            if (suspendLayoutParams == null) {
                suspendLayoutParams = new WindowManager.LayoutParams();

                suspendLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
                suspendLayoutParams.format = PixelFormat.RGBA_8888;
                suspendLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
                suspendLayoutParams.gravity = Gravity.TOP;
                suspendLayoutParams.width = screenWidth;
                suspendLayoutParams.height = swich_height;
                suspendLayoutParams.x = 0;
                suspendLayoutParams.y = UIUtils.dip2px(45);
            }
            mWindowManager.addView(fm_xd_top_swich, suspendLayoutParams);
            // Pull-to-refresh is turned off while the floating tab is shown; removeSuspend turns
            // it back on.
            fm_lppz_xpullandpush.setEnabled(false);
        }
    }

    /**
     * 移除悬浮tab
     */
    private void removeSuspend() {
        // Detaches the floating window and clears the attached flag, so showSuspend builds a fresh
        // view next time.
        if (fm_xd_top_swich != null) {
            mWindowManager.removeView(fm_xd_top_swich);
            fm_xd_top_swich = null;
            fm_lppz_xpullandpush.setEnabled(true);
        }
    }
}
