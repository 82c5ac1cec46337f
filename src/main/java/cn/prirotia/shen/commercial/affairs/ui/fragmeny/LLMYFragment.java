/*
 * Builds a store page whose scrolling goods grid carries a large header holding a shop grid, a
 * hot-goods list, a special-goods grid, coupon and activity images, a banner carousel and a row of
 * category tabs. loadData fetches one JSON document, and progressData parses it into the Llmy
 * lists, the tab titles, the category ids and loadedGoods, then sends message 200 so handleMessage
 * binds everything on the handler's thread. Tab switches and scrolling to the bottom go through
 * onLoadMoreItems, which runs LoadMore on a pool thread; LoadMore fills hqjxstemp and always ends
 * with message 350, which appends that page and clears the busy flags. The flags isLoadmore,
 * mHasRequestedMore, pendingType, isupdata and unfirst are shared between both threads and keep
 * paging and category switches in order. While the header tabs are scrolled off screen, a second
 * tab bar is attached to the window through WindowManager; onPause removes it and onResume puts it
 * back.
 */
package cn.prirotia.shen.commercial.affairs.ui.fragmeny;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.prirotia.shen.commercial.affairs.R;
import cn.prirotia.shen.commercial.affairs.activity.WebViewActivity;
import cn.prirotia.shen.commercial.affairs.http.image.ThreadManager;
import cn.prirotia.shen.commercial.affairs.logic.Configs;
import cn.prirotia.shen.commercial.affairs.mode.Banners;
import cn.prirotia.shen.commercial.affairs.mode.DhbsgTab;
import cn.prirotia.shen.commercial.affairs.mode.FlashSale;
import cn.prirotia.shen.commercial.affairs.mode.Hqjx;
import cn.prirotia.shen.commercial.affairs.mode.Llmy;
import cn.prirotia.shen.commercial.affairs.mode.ShopList;
import cn.prirotia.shen.commercial.affairs.ui.activity.GoodsActivity;
import cn.prirotia.shen.commercial.affairs.ui.activity.LoginActivity;
import cn.prirotia.shen.commercial.affairs.ui.activity.SerachActivity;
import cn.prirotia.shen.commercial.affairs.util.HanhuoUtils;
import cn.prirotia.shen.commercial.affairs.util.OkHttpUtil;
import cn.prirotia.shen.commercial.affairs.util.ShareUtils;
import cn.prirotia.shen.commercial.affairs.util.StringUtils;
import cn.prirotia.shen.commercial.affairs.util.SystemUtils;
import cn.prirotia.shen.commercial.affairs.util.UIUtils;
import cn.prirotia.shen.commercial.affairs.util.httptool;
import cn.prirotia.shen.commercial.affairs.widget.CatchErrImageView;
import cn.prirotia.shen.commercial.affairs.widget.ChildViewPager;
import cn.prirotia.shen.commercial.affairs.widget.ListViewForScrollView;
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LLMYFragment extends BaseFragment2 implements Handler.Callback, MyPageTab.MyListener, View.OnClickListener, SwipyRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener {

    /**
     * Main goods grid. The inflated fm_llmy_header view is added to it as a header, so adapter
     * position 0 is that header and goods start at position 1.
     */
    private StaggeredGridView fm_llmy_gv;
    private ImageView fm_llmy_title_iv;
    private ImageView fm_llmy_more_iv;
    private MyPageTab fm_llmy_mypageTab;
    private ChildViewPager viewPager;//焦点图
    private MySwipyRefreshLayout fm_llmy_xpullandpush;//刷新控件
    private ImageView fm_llmy_top_banner_iv;//广告图
    private ImageView fm_llmy_hot_goods_specialgoods_iv;
    private TextView fm_lllmy_title_tv;
    private ImageView fm_llmy_iv_coupon1,fm_llmy_iv_coupon2,fm_llmy_iv_coupon3;
    private ImageView fm_llmy_iv_bt1,fm_llmy_iv_bt2,fm_llmy_iv_bt3;
    private ImageView fm_llmy_iv_singleactive;
    private String sharetitle;//分享标题
    private String shareurl;//分享链接
    /**
     * Backing list of the grid adapter ma. ArrayAdapter keeps this same list object, so ma.addAll
     * and ma.clear change hqjxs directly.
     */
    private ArrayList<Hqjx> hqjxs = new ArrayList<Hqjx>();
    /**
     * Buffer for one page of goods. LoadMore fills it on a pool thread, and message 350 appends it
     * to the grid and empties it.
     */
    private ArrayList<Hqjx> hqjxstemp = new ArrayList<Hqjx>();
    // 后台读到的首页商品, 在主线程换进 hqjxs (列表只在主线程改)
    private ArrayList<Hqjx> loadedGoods = new ArrayList<Hqjx>();
    /**
     * Category ids, filled in the same order as titles. Tab index i maps to cateids.get(i), and
     * LoadMore puts cateids.get(currentType) into its request.
     */
    private ArrayList<String> cateids = new ArrayList<String>();
    /**
     * A single LoadMore instance is reused for every page request that onLoadMoreItems queues.
     */
    private LoadMore loadMore = new LoadMore();
    private Request request = new Request();
    /**
     * Set from each LoadMore response. The scroll listener pages only while the two counts are
     * equal; both start at 0, and a tab switch resets both to 0.
     */
    int pagecount = 0;//总页数
    int nowpagecount = 0;//当前页数
    boolean isLoadmore = false;//是加载更多操作
    /**
     * LoadMore increments this before each request and decrements it again when the request fails.
     * A tab switch sets it to 0, so the next request asks for page 1.
     */
    int page = 1;//请求页数
    /**
     * Stays false until the first message 200 has been handled. It decides whether the scroll
     * listener still needs installing, whether LoadMore may clear the grid, and whether refresh
     * does a full reload.
     */
    boolean unfirst = false;
    private ImageLoader il;
    private Handler handler;
    /**
     * Set by the scroll listener when it asks for another page, and cleared by message 350.
     * Together with isLoadmore it keeps the scroll listener from queuing a second request while
     * one is pending.
     */
    private boolean mHasRequestedMore = false;
    /**
     * Message 350 reads this after a page finishes, resets it to -1 and replays the switch through
     * clickItem.
     */
    private int pendingType = -1;// 加载中切换的分类
    /**
     * Height and top of the header tab row, captured on its first layout. The height becomes the
     * height of the floating tab bar.
     */
    int swich_height = 0;//item高
    int swich_top = 0;//item距离顶层距离
    int gv_top = 0;//gv头部距离距离
    private ArrayList<String> titles = new ArrayList<>();
    /**
     * Index of the selected category, valid for both titles and cateids.
     */
    int currentType = 0;//当前的类型
    /**
     * Set on a category switch. LoadMore posts clearGoods once and resets the flag, so the first
     * page of the new category replaces the old goods instead of being appended to them.
     */
    boolean isupdata = false;//切换类型
    private ProgressLayout fm_progress;
    private WindowManager mWindowManager;  //  窗口管理类
    private WindowManager.LayoutParams suspendLayoutParams;  // 悬浮标签布局参数
    private int screenWidth;//屏幕宽度
    /**
     * Root view of the floating tab bar. It is non-null exactly while showSuspend has added it to
     * the window and removeSuspend has not yet taken it away.
     */
    private LinearLayout fm_east_bonded_top_swich;
    private MyPageTab fm_east_bonded_other_switch;
    /**
     * True only while showSuspend sets up the floating tabs. Its listener checks this flag, so the
     * selection made during setup does not count as a user tap.
     */
    private boolean isfirst = false;
    /**
     * Records that onPause took the floating bar off the window, so onResume knows to show it
     * again.
     */
    private boolean isHide = false;//标记当前hide状态
    private String extdes;
    /**
     * Holds every header list. The constructor allocates the lists so the adapters in InitView can
     * wrap them before any data arrives.
     */
    private Llmy llmy = new Llmy();
    private String banners_bottom;
    private String banners_bottom_url;
    private Myadapter myadapter;
    private MyPagerAdapter mPagerAdapter;
    private String shopid;
    private String specialgoods_moreurl;
    private String specialgoods_img;
    private Myadapter3 ma;

    /**
     * Allocates the Llmy lists and a Handler that calls back into handleMessage on the Looper of
     * the constructing thread. Messages 200 and 350 are handled there.
     */
    public LLMYFragment() {
        //初始化集合
        llmy.shopLists = new ArrayList<>();
        llmy.yhqList = new ArrayList<>();
        llmy.activeList = new ArrayList<>();
        llmy.singleActive = new ArrayList<>();
        llmy.flashSales = new ArrayList<>();
        llmy.specialGoods = new ArrayList<>();
        llmy.banner = new ArrayList<>();
        llmy.dhbsgTabs = new ArrayList<>();
        il = ImageLoader.getInstance();
// UI线程中创建handler，默认Looper属于UI线程
        handler = new Handler(this);

    }

    /**
     * Drops every pending message and runnable of handler, including a delayed refresh and a
     * queued clearGoods. The carousel posts through UIUtils instead of handler, so it is stopped
     * on its own.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // 清除整个消息队列
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (mAutoPlayRunnable != null) {
            mAutoPlayRunnable.stop();
        }
    }
    @Override
    protected void loadData() {
        OkHttpUtil.getInstance().get("http://api.mall.example/hhindex.php?action=ClientInterface.HomePageLlmy", new OkHttpUtil.ResultCallback() {
            @Override
            public void onError(final okhttp3.Request request, Exception e) {
                fm_progress.showContent();
            }

            @Override
            public void onResponse(String response) {
                if (response == null) {
                    return;
                } else {
                    progressData(response);
                }
            }
        });
    }
    /**
     * Any missing key or wrong type throws JSONException, which ends the parse partway with some
     * lists already filled and no message 200 sent. Parsed entries are appended to the existing
     * llmy lists, cateids and titles; of these, only titles is cleared beforehand, by Request.run.
     */
    private void progressData(String doGet) {
        try {
            JSONObject jsonObject = new JSONObject(doGet);
            /*楼兰蜜语*/
            JSONArray shoplist = jsonObject.getJSONArray("shoplist");
            /*优惠券列表*/
            JSONArray yhqlist = jsonObject.getJSONArray("yhqList");
            /*活动list*/
            JSONArray activelist = jsonObject.getJSONArray("activeList");
            /*单个活动*/
            JSONArray singleactive = jsonObject.getJSONArray("singleactive");
            /*特惠商品*/
            JSONArray specialgoods = jsonObject.getJSONArray("specialgoods");
            /*广告*/
            JSONArray banners = jsonObject.getJSONArray("banners");

            //更多热品地址
            specialgoods_moreurl = jsonObject.getString("specialgoods_moreurl");
            //底部广告图
            banners_bottom = jsonObject.getString("banners_bottom");
            //分享联接
            shareurl = jsonObject.getString("shareurl");
            //分享标题
            sharetitle = jsonObject.getString("sharetitle");
            //标题附加描述
            extdes = jsonObject.getString("extdes");
            //底部广告链接
            banners_bottom_url = jsonObject.getString("banners_bottom_url");
            //特惠商品图片
            specialgoods_img = jsonObject.getString("specialgoods_img");
            //搜索用店铺id
            shopid = jsonObject.getString("shopid");

            /**楼兰蜜语*/
            for (int i = 0; i < shoplist.length(); i++) {
                // For these entries, the shopid field holds the item's url value. Click handlers
                // later open it as a web address.
                ShopList shopList = new ShopList();
                shopList.shopid = shoplist.getJSONObject(i).getString("url");
                shopList.shopname = shoplist.getJSONObject(i).getString("shopname");
                shopList.shoplogo = shoplist.getJSONObject(i).getString("shoplogo");
                llmy.shopLists.add(shopList);
            }
            /*优惠券列表*/
            for (int i = 0; i < yhqlist.length(); i++) {
                ShopList shopList = new ShopList();
                shopList.shopid = yhqlist.getJSONObject(i).getString("url");
                shopList.shopname = yhqlist.getJSONObject(i).getString("name");
                shopList.shoplogo = yhqlist.getJSONObject(i).getString("logo");
                llmy.yhqList.add(shopList);
            }
            /*活动list*/
            for (int i = 0; i < activelist.length(); i++) {
                ShopList shopList = new ShopList();
                shopList.shopid = activelist.getJSONObject(i).getString("url");
                shopList.shopname = activelist.getJSONObject(i).getString("name");
                shopList.shoplogo = activelist.getJSONObject(i).getString("logo");
                llmy.activeList.add(shopList);
            }
            /*单个活动*/
            for (int i = 0; i < singleactive.length(); i++) {
                ShopList shopList = new ShopList();
                shopList.shopid = singleactive.getJSONObject(i).getString("url");
                shopList.shopname = singleactive.getJSONObject(i).getString("name");
                shopList.shoplogo = singleactive.getJSONObject(i).getString("logo");
                llmy.singleActive.add(shopList);
            }
            /*热品HOT*/
            JSONArray hotgoods = jsonObject.getJSONArray("hotgoods");
            for (int i = 0; i < hotgoods.length(); i++) {
                JSONObject jo = hotgoods.getJSONObject(i);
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
                llmy.flashSales.add(flashSale);
            }
            /*特惠商品*/
            for (int i = 0; i < specialgoods.length(); i++) {
                JSONObject jo = specialgoods.getJSONObject(i);
                FlashSale flashSale = new FlashSale();
                flashSale.goodsid = jo.getString("goodsid");
                flashSale.shopid = jo.getString("shopid");
                flashSale.oldprice = jo.getString("oldprice");
                flashSale.nowprice = jo.getString("nowprice");
                flashSale.goodsname = jo.getString("goodsname");
                flashSale.goodslogo = jo.getString("goodslogo");
                llmy.specialGoods.add(flashSale);
            }
            /*广告*/
            for (int i = 0; i < banners.length(); i++) {
                Banners banner = new Banners();
                banner.img = banners.getJSONObject(i).getString("img");
                banner.url = banners.getJSONObject(i).getString("url");
                banner.title = banners.getJSONObject(i).getString("title");
                llmy.banner.add(banner);
            }
            /*获取标签*/
            JSONArray recommendgoods = jsonObject.getJSONArray("recommendgoods");
            for (int i = 0; i < recommendgoods.length(); i++) {
                DhbsgTab dhbsgTab = new DhbsgTab();
                JSONObject jo = recommendgoods.getJSONObject(i);
                dhbsgTab.cateid = jo.getString("cateid");
                cateids.add(jo.getString("cateid"));
                dhbsgTab.catename = jo.getString("catename");
                titles.add(jo.getString("catename"));
                /*获取此标签的list*/
                JSONArray goodslist = jo.getJSONArray("goodslist");
                for (int j=0;j<goodslist.length();j++){
                    Hqjx hqjx = new Hqjx();
                    JSONObject jo1 = goodslist.getJSONObject(j);
                    hqjx.id = jo1.getString("id");
                    hqjx.old_price = jo1.getString("old_price");
                    hqjx.shopid = jo1.getString("shopid");
                    hqjx.now_price = jo1.getString("now_price");
                    hqjx.goodsname = jo1.getString("goodsname");
                    hqjx.goodslogo = jo1.getString("goodslogo");
                    // 只有第一个分类(默认选中)的商品进入列表
                    if (i == 0) {
                        loadedGoods.add(hqjx);
                    }
                }
                llmy.dhbsgTabs.add(dhbsgTab);
            }
            // Hands the parsed data to handleMessage, which touches the views on the handler's
            // thread.
            handler.sendEmptyMessage(200);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected View createLoadedView() {
        // The layout root is a ProgressLayout. InitView wires every child view and leaves it
        // showing progress until data arrives.
        fm_progress = (ProgressLayout) View.inflate(getActivity(), R.layout.fm_llmy, null);
        InitView();
        return fm_progress;
    }
    private void InitView() {
        // The screen width is kept for the width of the floating tab bar.
        mWindowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        screenWidth = mWindowManager.getDefaultDisplay().getWidth();
        fm_llmy_gv = (StaggeredGridView) fm_progress.findViewById(R.id.fm_llmy_gv);
        fm_llmy_more_iv = (ImageView) fm_progress.findViewById(R.id.fm_llmy_more_iv);//搜索按钮
        fm_llmy_more_iv.setOnClickListener(this);
        // The search button is measured with UNSPECIFIED specs so its natural size is known before
        // layout; the share button then copies that width and height.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);//会按照view大小的实际情况去重画
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        fm_llmy_title_iv = (ImageView) fm_progress.findViewById(R.id.fm_llmy_title_iv);//右边分享按钮
        fm_llmy_more_iv.measure(w, h);
        fm_llmy_title_iv.setOnClickListener(this);
        RelativeLayout.LayoutParams fm_llmy_title_iv_layoutparams = (RelativeLayout.LayoutParams) fm_llmy_title_iv.getLayoutParams();
        fm_llmy_title_iv_layoutparams.width = fm_llmy_more_iv.getMeasuredWidth();//等同于搜索按钮一样的大小
        fm_llmy_title_iv_layoutparams.height = fm_llmy_more_iv.getMeasuredHeight();
        fm_llmy_xpullandpush = (MySwipyRefreshLayout) fm_progress.findViewById(R.id.fm_llmy_xpullandpush);//刷新布局
        fm_lllmy_title_tv = (TextView) fm_progress.findViewById(R.id.fm_lllmy_title_tv);//顶部标题 楼兰密语

        ImageView fm_llmy_title_iv_back= (ImageView) fm_progress.findViewById(R.id.fm_llmy_title_iv_back);//返回按钮
        fm_llmy_title_iv_back.setOnClickListener(this);
        /**加载顶部布局*/
        View fm_llmy = View.inflate(getActivity(), R.layout.fm_llmy_header, null);
        MyGridView fm_llmy_top_gv = (MyGridView) fm_llmy.findViewById(R.id.fm_llmy_top_gv);//楼兰蜜语
        fm_llmy_mypageTab = (MyPageTab) fm_llmy.findViewById(R.id.fm_llmy_mypageTab);//标签
        RelativeLayout fm_llmy_top_banner_rl = (RelativeLayout) fm_llmy.findViewById(R.id.fm_llmy_top_banner_rl);//焦点图容器
        fm_llmy_top_banner_iv = (ImageView) fm_llmy.findViewById(R.id.fm_llmy_top_banner_iv);
       /*调整图片*/
        LinearLayout.LayoutParams fm_llmy_top_banner_iv_lp = (LinearLayout.LayoutParams) fm_llmy_top_banner_iv.getLayoutParams();
        // The image spans the full screen width, its height wraps the content, and it is stretched
        // with FIT_XY.
        fm_llmy_top_banner_iv_lp.width = SystemUtils.getResolution()[0];
        fm_llmy_top_banner_iv_lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        fm_llmy_top_banner_iv.setScaleType(ImageView.ScaleType.FIT_XY);
        fm_llmy_top_banner_iv.setAdjustViewBounds(true);
        fm_llmy_top_banner_iv.setOnClickListener(this);

        ListViewForScrollView fm_llmy_hot_goods_lv = (ListViewForScrollView) fm_llmy.findViewById(R.id.fm_llmy_hot_goods_lv);//热品
        fm_llmy_hot_goods_specialgoods_iv = (ImageView) fm_llmy.findViewById(R.id.fm_llmy_hot_goods_specialgoods_iv);//特惠商品图片
       /*调整图片*/
        LinearLayout.LayoutParams fm_llmy_hot_goods_specialgoods_iv_lp = (LinearLayout.LayoutParams) fm_llmy_hot_goods_specialgoods_iv.getLayoutParams();
        fm_llmy_hot_goods_specialgoods_iv_lp.width = SystemUtils.getResolution()[0];
        fm_llmy_hot_goods_specialgoods_iv_lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        fm_llmy_hot_goods_specialgoods_iv.setScaleType(ImageView.ScaleType.FIT_XY);
        fm_llmy_hot_goods_specialgoods_iv.setAdjustViewBounds(true);
        fm_llmy_hot_goods_specialgoods_iv.setOnClickListener(this);
        MyGridView fm_llmy_hot_goods_specialgoods_gv = (MyGridView) fm_llmy.findViewById(R.id.fm_llmy_hot_goods_specialgoods_gv);//特惠商品
        // This grid has no header, so the tapped position indexes llmy.specialGoods directly.
        fm_llmy_hot_goods_specialgoods_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent= new Intent(getActivity(), GoodsActivity.class);
                intent.putExtra("goodsid",llmy.specialGoods.get(position).goodsid);
                startActivity(intent);
            }
        });
        fm_llmy_iv_coupon1 = (ImageView) fm_llmy.findViewById(R.id.fm_llmy_iv_coupon1);//优惠券1
        fm_llmy_iv_coupon2 = (ImageView) fm_llmy.findViewById(R.id.fm_llmy_iv_coupon2);//优惠券2
        fm_llmy_iv_coupon3 = (ImageView) fm_llmy.findViewById(R.id.fm_llmy_iv_coupon3);//优惠券3
       /*计算布局*/
        LinearLayout.LayoutParams fm_llmy_iv_coupon1_layoutparams = (LinearLayout.LayoutParams) fm_llmy_iv_coupon1.getLayoutParams();
        // All three coupon images get the same weight, width/3, so they share the row equally;
        // height is width/6. On a 1080-pixel-wide screen each gets weight 360 and height 180.
        fm_llmy_iv_coupon1_layoutparams.weight = SystemUtils.getResolution()[0] / 3;
        fm_llmy_iv_coupon1_layoutparams.height = SystemUtils.getResolution()[0] / 6;
        LinearLayout.LayoutParams fm_llmy_iv_coupon2_layoutparams = (LinearLayout.LayoutParams) fm_llmy_iv_coupon2.getLayoutParams();
        fm_llmy_iv_coupon2_layoutparams.weight = SystemUtils.getResolution()[0] / 3;
        fm_llmy_iv_coupon2_layoutparams.height = SystemUtils.getResolution()[0] / 6;
        LinearLayout.LayoutParams fm_llmy_iv_coupon3_layoutparams = (LinearLayout.LayoutParams) fm_llmy_iv_coupon3.getLayoutParams();
        fm_llmy_iv_coupon3_layoutparams.weight = SystemUtils.getResolution()[0] / 3;
        fm_llmy_iv_coupon3_layoutparams.height = SystemUtils.getResolution()[0] / 6;
        fm_llmy_iv_coupon1.setOnClickListener(this);
        fm_llmy_iv_coupon2.setOnClickListener(this);
        fm_llmy_iv_coupon3.setOnClickListener(this);
        fm_llmy_iv_bt1 = (ImageView) fm_llmy.findViewById(R.id.fm_llmy_iv_bt1);//按钮1
        fm_llmy_iv_bt2 = (ImageView) fm_llmy.findViewById(R.id.fm_llmy_iv_bt2);//按钮2
        fm_llmy_iv_bt3 = (ImageView) fm_llmy.findViewById(R.id.fm_llmy_iv_bt3);//按钮3
        fm_llmy_iv_bt1.setOnClickListener(this);
        fm_llmy_iv_bt2.setOnClickListener(this);
        fm_llmy_iv_bt3.setOnClickListener(this);
        fm_llmy_iv_singleactive = (ImageView) fm_llmy.findViewById(R.id.fm_llmy_iv_singleactive);//单个活动
      /*计算布局*/
        LinearLayout.LayoutParams fm_llmy_iv_singleactive_lp = (LinearLayout.LayoutParams) fm_llmy_iv_singleactive.getLayoutParams();
        fm_llmy_iv_singleactive_lp.width = SystemUtils.getResolution()[0];
        fm_llmy_iv_singleactive_lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        fm_llmy_iv_singleactive.setScaleType(ImageView.ScaleType.FIT_XY);
        fm_llmy_iv_singleactive.setAdjustViewBounds(true);
        fm_llmy_iv_singleactive.setOnClickListener(this);
      /*计算布局*/
        LinearLayout.LayoutParams fm_llmy_iv_bt1_layoutparams = (LinearLayout.LayoutParams) fm_llmy_iv_bt1.getLayoutParams();
        // The activity buttons also share their row equally, but their height is width/3; on a
        // 1080-pixel-wide screen that is 360.
        fm_llmy_iv_bt1_layoutparams.weight = SystemUtils.getResolution()[0] / 3;
        fm_llmy_iv_bt1_layoutparams.height = SystemUtils.getResolution()[0] / 3;
        LinearLayout.LayoutParams fm_llmy_iv_bt2_layoutparams = (LinearLayout.LayoutParams) fm_llmy_iv_bt2.getLayoutParams();
        fm_llmy_iv_bt2_layoutparams.weight = SystemUtils.getResolution()[0] / 3;
        fm_llmy_iv_bt2_layoutparams.height = SystemUtils.getResolution()[0] / 3;
        LinearLayout.LayoutParams fm_llmy_iv_bt3_layoutparams = (LinearLayout.LayoutParams) fm_llmy_iv_bt3.getLayoutParams();
        fm_llmy_iv_bt3_layoutparams.weight = SystemUtils.getResolution()[0] / 3;
        fm_llmy_iv_bt3_layoutparams.height = SystemUtils.getResolution()[0] / 3;

        // These adapters wrap the same list objects that progressData appends to.
        myadapter = new Myadapter(getActivity(), R.layout.fm_llmy_top_item, llmy.shopLists);
        fm_llmy_top_gv.setAdapter(myadapter);
        final Myadapter1 myadapter1 = new Myadapter1(getActivity(), R.layout.fm_llmy_hot_goods_item, llmy.flashSales);
        fm_llmy_hot_goods_lv.setAdapter(myadapter1);
        fm_llmy_hot_goods_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent= new Intent(getActivity(), GoodsActivity.class);
                intent.putExtra("goodsid",llmy.flashSales.get(position).goodsid);
                startActivity(intent);
            }
        });

        Myadapter2  myadapter2= new Myadapter2(getActivity(), R.layout.fm_llmy_hot_goods_specialgoods_gv_item, llmy.specialGoods);
        fm_llmy_hot_goods_specialgoods_gv.setAdapter(myadapter2);

        // The shopid field carries the entry's url value, which opens in WebViewActivity. An empty
        // string still passes the null check.
        fm_llmy_top_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ShopList shopList = llmy.shopLists.get(position);
                if (shopList.shopid != null) {
                    Intent intent_banner = new Intent(getActivity(), WebViewActivity.class);
                    intent_banner.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    intent_banner.putExtra("Url", shopList.shopid);
                    startActivity(intent_banner);
                }
            }
        });

        //顶部焦点图
        viewPager = new ChildViewPager(getActivity());
        /*适配器*/
        mPagerAdapter = new MyPagerAdapter();
        viewPager.setAdapter(mPagerAdapter);
        /*自动轮播*/
        mAutoPlayRunnable = new AutoPlayRunnable();
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //返回true,事件就不会向下传递了
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mAutoPlayRunnable.stop();//停止轮播功能
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    mAutoPlayRunnable.start();//开始轮播功能
                }
                // Returning false lets the pager still receive the gesture and swipe; this
                // listener only pauses and resumes auto play around it.
                return false;
            }
        });
        fm_llmy_top_banner_rl.addView(viewPager);/*焦点图放入容器*/
        RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);//底部
        layoutParam.addRule(RelativeLayout.CENTER_HORIZONTAL);//水平居中
        // The pager fills the container's width, and its height is half the screen width: 540
        // pixels on a 1080-pixel-wide screen.
        viewPager.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, SystemUtils.getResolution()[0] / 2));//设置Viewpager的位置

        fm_llmy_mypageTab.setListener(this);// PageTab
        // Captures the tab row's size and position once, then removes itself. Until that first
        // layout both values are 0.
        fm_llmy_mypageTab.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                swich_height = fm_llmy_mypageTab.getHeight();
                swich_top = fm_llmy_mypageTab.getTop();
                fm_llmy_mypageTab.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
        fm_llmy_mypageTab.setTextColorResource(R.color.red);//标签控件字体颜色
        fm_llmy_mypageTab.setIndicatorColorResource(R.color.red);//标签控件指示条颜色
        // With the header in place, grid position 0 is the header, which is why onItemClick
        // subtracts one.
        fm_llmy_gv.addHeaderView(fm_llmy);//填充头布局
        // ma wraps hqjxs itself, so filling or clearing hqjxs and then notifying ma updates the
        // grid.
        ma = new Myadapter3(getActivity(), R.layout.fm_llmy_gv_item, hqjxs);
        fm_llmy_gv.setAdapter(ma);//设置适配器
        fm_llmy_gv.setOnItemClickListener(this);//Item点击监听事件
        fm_llmy_xpullandpush.setColorSchemeResources(R.color.red);//刷新样式
        fm_llmy_xpullandpush.setDirection(SwipyRefreshLayoutDirection.TOP);//顶部下拉
        fm_llmy_xpullandpush.setOnRefreshListener(this);//刷新监听
        // The progress view stays until message 200 arrives or the first request fails.
        fm_progress.showProgress();
    }

    @Override
    protected void LoadData()
    {
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent= new Intent(getActivity(), GoodsActivity.class);
        intent.putExtra("goodsid",hqjxs.get(position-1).id);
        startActivity(intent);
    }


    /**
     * isLoadmore is set before the task is queued, so the scroll listener, clickItem and onRefresh
     * already see a load in progress. Message 350 clears the flag when LoadMore finishes.
     */
    private void onLoadMoreItems() {
        isLoadmore = true;
        fm_llmy_xpullandpush.setRefreshing(false);
        ThreadManager.getLongPool().execute(loadMore);
    }

    /**
     * Estimates the scroll offset. If the tab's top is greater than the first child's height, it
     * returns swich_top + 1. Otherwise it returns -top plus the first child's height times the
     * first visible position, plus the grid's height once that position is 1 or more. With
     * position 0 and a child top of -120, the result is 120.
     */
    public int getScroll() {
        int scrollY = 0;
        View c = fm_llmy_gv.getChildAt(0);
        if (c != null) {
            int firstVisiblePosition = fm_llmy_gv.getFirstVisiblePosition();
            int top = c.getTop();
            int headerHeight = 0;
            if (firstVisiblePosition >= 1) {
                headerHeight = fm_llmy_gv.getHeight();
            }
            if (swich_top > c.getHeight()) {
                scrollY = swich_top + 1;
            } else {
                scrollY = -top + headerHeight + c.getHeight() * firstVisiblePosition;
            }
        }
        return scrollY;
    }


    /**
     * Returns 0 when the grid has fewer than two children. It returns -1 once the header is no
     * longer child 0, and otherwise the top of child 1. The scroll listener treats a negative
     * result as the header having left the screen.
     */
    public int getScroll1() {
        int top = 0;
        View c = fm_llmy_gv.getChildAt(1);
        if (c == null) {
            return 0;
        } else {
            top = c.getTop();
            int height = fm_llmy_gv.getHeight();
            int firstVisiblePosition = fm_llmy_gv.getFirstVisiblePosition();
            // 头部已滑出屏幕: 它不再是第一个子View
            if (fm_llmy_gv.getChildAt(0) != fm_llmy_mypageTab.getParent()) {
                top = -1;
            }
        }
        return top;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 200:
                // unfirst becomes true at the end of this case, so the scroll listener is
                // installed only once, even if message 200 arrives again.
                if (!unfirst) {
                    fm_llmy_gv.setOnScrollListener(new AbsListView.OnScrollListener() {
                        @Override
                        public void onScrollStateChanged(AbsListView view, int scrollState) {
                        }

                        @Override
                        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                            // While the header is off screen, the floating tab bar is attached
                            // once; when the header returns, the bar is removed. The null checks
                            // keep the window from getting two copies.
                            if (getScroll1() < 0) {
                                if (fm_east_bonded_top_swich == null) {
                                    showSuspend();
                                }
                            } else if (getScroll1() >= 0) {
                                if (fm_east_bonded_top_swich != null){
                                    removeSuspend();
                                }
                            }
                            // Paging starts only when no request is pending and both page counts
                            // are equal. They begin at 0, so the first time the bottom is reached,
                            // a request goes out. If a response reports pagecount 5 and
                            // nowpagecount 2, the listener returns without requesting.
                            if (!mHasRequestedMore && !isLoadmore) {
                                if (pagecount != nowpagecount) {
                                    return;
                                }
                                // With firstVisibleItem 10, visibleItemCount 8 and totalItemCount
                                // 18, lastInScreen is 18, which triggers a request.
                                int lastInScreen = firstVisibleItem + visibleItemCount;
                                if (lastInScreen >= totalItemCount) {
                                    mHasRequestedMore = true;
                                    onLoadMoreItems();
                                }
                            }
                        }
                    });
                }
                mPagerAdapter.notifyDataSetChanged();
                // The goods parsed by progressData are swapped in here, so hqjxs is changed only
                // on the handler's thread and the adapter is notified right after.
                hqjxs.clear();
                hqjxs.addAll(loadedGoods);
                ma.notifyDataSetChanged();
                // When extdes is present, it is appended to the title in brackets.
                if (extdes != null&&!extdes.equals("")) {
                    fm_lllmy_title_tv.setText("楼兰蜜语(" + extdes + ")");
                } else {
                    fm_lllmy_title_tv.setText("楼兰蜜语");
                }

                // The share icon shows only when a share link arrived; onClick checks the link
                // again before sharing.
                if (shareurl != null&&!shareurl.equals("")) {
                    fm_llmy_title_iv.setVisibility(View.VISIBLE);
                } else {
                    fm_llmy_title_iv.setVisibility(View.GONE);
                }
                // Each coupon and activity image is loaded only if the list has an entry for it,
                // so missing entries leave those views as the layout draws them.
                if (llmy.yhqList.size() > 0) il.displayImage(llmy.yhqList.get(0).shoplogo,fm_llmy_iv_coupon1,HanhuoUtils.getDisplay());
                if (llmy.yhqList.size() > 1) il.displayImage(llmy.yhqList.get(1).shoplogo,fm_llmy_iv_coupon2,HanhuoUtils.getDisplay());
                if (llmy.yhqList.size() > 2) il.displayImage(llmy.yhqList.get(2).shoplogo,fm_llmy_iv_coupon3,HanhuoUtils.getDisplay());
                if (llmy.activeList.size() > 0) il.displayImage(llmy.activeList.get(0).shoplogo,fm_llmy_iv_bt1,HanhuoUtils.getDisplay());
                if (llmy.activeList.size() > 1) il.displayImage(llmy.activeList.get(1).shoplogo,fm_llmy_iv_bt2,HanhuoUtils.getDisplay());
                if (llmy.activeList.size() > 2) il.displayImage(llmy.activeList.get(2).shoplogo,fm_llmy_iv_bt3,HanhuoUtils.getDisplay());
                // The single-activity image is hidden when there is no entry. Its click case reads
                // get(0) without a size check, and that case is reached only while the view is
                // visible.
                if (llmy.singleActive.size()>0){
                    fm_llmy_iv_singleactive.setTag(llmy.singleActive.get(0).shoplogo);
                    il.displayImage(llmy.singleActive.get(0).shoplogo,fm_llmy_iv_singleactive,HanhuoUtils.getImgOpinion());
                }else{
                    fm_llmy_iv_singleactive.setVisibility(View.GONE);
                }
                fm_llmy_hot_goods_specialgoods_iv.setTag(specialgoods_img);
                il.displayImage(specialgoods_img,fm_llmy_hot_goods_specialgoods_iv,HanhuoUtils.getImgOpinion());
                fm_llmy_top_banner_iv.setTag(banners_bottom);
                il.displayImage(banners_bottom,fm_llmy_top_banner_iv,HanhuoUtils.getImgOpinion());
                // The same titles list later feeds the floating tab bar, so both bars show the
                // same categories in the same order.
                fm_llmy_mypageTab.setTitles(titles);
                fm_llmy_mypageTab.setShouldExpand(true);
                unfirst = true;
                fm_llmy_xpullandpush.setRefreshing(false);
                fm_progress.showContent();
                break;
            case 350:
                // addAll copies hqjxstemp into the adapter's list and notifies the grid; only then
                // is the buffer cleared. A page that failed leaves the buffer empty, so nothing is
                // added.
                ma.addAll(hqjxstemp);
                isLoadmore = false;
                mHasRequestedMore = false;
                hqjxstemp.clear();
                // A tab tapped while the page was loading is replayed now. pendingType is reset
                // first, and isLoadmore is already false, so clickItem starts a new load instead
                // of queuing the tap again.
                if (pendingType >= 0) {
                    int type = pendingType;
                    pendingType = -1;
                    clickItem(type);
                }
                break;
        }
        return false;
    }
    @Override
    public void clickItem(int currentPosition) {
        if (isLoadmore) {
            pendingType = currentPosition;
            return;
        }
        currentType = currentPosition;
        page = 0;
        pagecount = 0;
        nowpagecount = 0;
        isupdata = true;
        onLoadMoreItems();
    }
    @Override
    public void onClick(View v)
    {
        switch (v.getId()) {
            case R.id.fm_llmy_title_iv_back ://返回按钮
                getActivity().finish();
                break;
            case R.id.fm_llmy_title_iv ://分享按钮
                if (shareurl != null&&!shareurl.equals("")) {
                    ShareUtils.ShareShow(getActivity(), sharetitle, sharetitle, getString(R.string.logourl), shareurl, "", "shareapp");
                }
                break;
            case R.id.fm_llmy_more_iv ://搜索按钮
                Intent intent1 = new Intent(getActivity(), SerachActivity.class);
                intent1.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                // The shop id from the page response goes to the search screen.
                intent1.putExtra("shopid", shopid);
                startActivity(intent1);
                break;
            case R.id.fm_llmy_top_banner_iv ://底部广告
                if (banners_bottom_url != null&&!banners_bottom_url.equals("")) {
                    Intent intent_banner = new Intent(getActivity(), WebViewActivity.class);
                    intent_banner.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    intent_banner.putExtra("Url", banners_bottom_url);
                    startActivity(intent_banner);
                }
                break;
            case R.id.fm_llmy_iv_coupon1 ://优惠券1
                // The size check skips the tap when this coupon has no entry. A logged-in user
                // gets the coupon's url with an &token= parameter carrying the saved login token
                // appended; anyone else is sent to the login screen.
                if (llmy.yhqList.size() < 1) break;
                if (HanhuoUtils.isLogin()){
                    Intent intent_banner = new Intent(getActivity(), WebViewActivity.class);
                    intent_banner.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    intent_banner.putExtra("Url", llmy.yhqList.get(0).shopid+"&token="+ Configs.sharedConfigs().sharePreferenceUtil.getLoginToken());
                    startActivity(intent_banner);

                }else{
                    Intent intents = new Intent(getActivity(), LoginActivity.class);
                    intents.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    startActivity(intents);
                }
                break;
            case R.id.fm_llmy_iv_coupon2 ://优惠券2
                if (llmy.yhqList.size() < 2) break;
                if (HanhuoUtils.isLogin()){
                    Intent intent_banner = new Intent(getActivity(), WebViewActivity.class);
                    intent_banner.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    intent_banner.putExtra("Url", llmy.yhqList.get(1).shopid+"&token="+ Configs.sharedConfigs().sharePreferenceUtil.getLoginToken());
                    startActivity(intent_banner);
                }else{
                    Intent intents = new Intent(getActivity(), LoginActivity.class);
                    intents.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    startActivity(intents);
                }
                break;
            case R.id.fm_llmy_iv_coupon3 ://优惠券3
                if (llmy.yhqList.size() < 3) break;
                if (HanhuoUtils.isLogin()){
                    Intent intent_banner = new Intent(getActivity(), WebViewActivity.class);
                    intent_banner.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    intent_banner.putExtra("Url", llmy.yhqList.get(2).shopid+"&token="+ Configs.sharedConfigs().sharePreferenceUtil.getLoginToken());
                    startActivity(intent_banner);
                }else{
                    Intent intents = new Intent(getActivity(), LoginActivity.class);
                    intents.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    startActivity(intents);
                }
                break;
            case R.id.fm_llmy_iv_bt1 ://活动按钮1
                if (llmy.activeList.size() < 1) break;
                if (llmy.activeList.get(0).shopid != null&&!llmy.activeList.get(0).shopid.equals("")) {
                    // Activity links containing "ext-goodsdetail" open the native goods page with
                    // the text after "goodsid=" as the id. For a link ending in goodsid=123 that
                    // id is "123"; for goodsid=123&x=1 it is "123&x=1". All other links open in
                    // WebViewActivity.
                    if (llmy.activeList.get(0).shopid.contains("ext-goodsdetail")){
                        String[] split = llmy.activeList.get(0).shopid.split("goodsid=");
                        Intent intent= new Intent(getActivity(), GoodsActivity.class);
                        intent.putExtra("goodsid",split[1]);
                        startActivity(intent);
                    }else{
                        Intent intent_banner = new Intent(getActivity(), WebViewActivity.class);
                        intent_banner.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                        intent_banner.putExtra("Url", llmy.activeList.get(0).shopid);
                        startActivity(intent_banner);
                    }
                }
                break;
            case R.id.fm_llmy_iv_bt2 ://活动按钮2
                if (llmy.activeList.size() < 2) break;
                if (llmy.activeList.get(1).shopid != null&&!llmy.activeList.get(1).shopid.equals("")) {
                    if (llmy.activeList.get(1).shopid.contains("ext-goodsdetail")){
                        String[] split = llmy.activeList.get(1).shopid.split("goodsid=");
                        Intent intent= new Intent(getActivity(), GoodsActivity.class);
                        intent.putExtra("goodsid",split[1]);
                        startActivity(intent);
                    }else{
                        Intent intent_banner = new Intent(getActivity(), WebViewActivity.class);
                        intent_banner.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                        intent_banner.putExtra("Url", llmy.activeList.get(1).shopid);
                        startActivity(intent_banner);
                    }
                }
                break;
            case R.id.fm_llmy_iv_bt3 ://活动按钮3
                if (llmy.activeList.size() < 3) break;
                if (llmy.activeList.get(2).shopid != null&&!llmy.activeList.get(2).shopid.equals("")) {
                    if (llmy.activeList.get(2).shopid.contains("ext-goodsdetail")){
                        String[] split = llmy.activeList.get(2).shopid.split("goodsid=");
                        Intent intent= new Intent(getActivity(), GoodsActivity.class);
                        intent.putExtra("goodsid",split[1]);
                        startActivity(intent);
                    }else{
                        Intent intent_banner = new Intent(getActivity(), WebViewActivity.class);
                        intent_banner.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                        intent_banner.putExtra("Url",  llmy.activeList.get(2).shopid);
                        startActivity(intent_banner);
                    }
                }
                break;
            case R.id.fm_llmy_iv_singleactive ://单个活动
                // Same routing as the activity buttons, applied to the first single-activity
                // entry.
                if (llmy.singleActive.get(0).shopid != null&&!llmy.singleActive.get(0).shopid.equals("")) {
                    if (llmy.singleActive.get(0).shopid.contains("ext-goodsdetail")){
                        String[] split = llmy.singleActive.get(0).shopid.split("goodsid=");
                        Intent intent= new Intent(getActivity(), GoodsActivity.class);
                        intent.putExtra("goodsid",split[1]);
                        startActivity(intent);
                    }else{
                        Intent intent_banner = new Intent(getActivity(), WebViewActivity.class);
                        intent_banner.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                        intent_banner.putExtra("Url", llmy.singleActive.get(0).shopid);
                        startActivity(intent_banner);
                    }
                }
                break;
            case R.id.fm_llmy_hot_goods_specialgoods_iv :
                // Tapping the special-goods banner opens the "more" page, if one was sent.
                if (specialgoods_moreurl != null&&!specialgoods_moreurl.equals("")) {
                    Intent intent_banner = new Intent(getActivity(), WebViewActivity.class);
                    intent_banner.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    intent_banner.putExtra("Url", specialgoods_moreurl);
                    startActivity(intent_banner);
                }
                break;
        }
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
            fm_llmy_xpullandpush.setRefreshing(false);
        }
    }
    /**
     * Before the first successful load, this repeats the full request with the progress view
     * showing. After that, it selects category 0 again, setting the floating tabs without the
     * change callback and moving the header tab through setcurrentPosition.
     */
    protected void refresh() {
        if (!unfirst) {
            fm_llmy_xpullandpush.setRefreshing(false);
            fm_progress.showProgress();
            loadData();
            return;
        }
        currentType = 0;
        page = 0;
        if (fm_east_bonded_other_switch != null) {
            fm_east_bonded_other_switch.setcurrentPositionNotChange(currentType);
        }
        fm_llmy_mypageTab.setcurrentPosition(currentType);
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
    public void onPause() {
        super.onPause();
        if (fm_east_bonded_top_swich != null) {
            removeSuspend();
            isHide = true;
        }
    }

    /**
     * Inflates the floating tab bar, fills it with the same titles and the current category, and
     * adds it to the window 45dp below the top. Pull-to-refresh is disabled while the bar is
     * showing. A tap on the floating tabs resets paging and moves the header tab to match.
     */
    private void showSuspend() {
        if (fm_east_bonded_top_swich == null) {
            isfirst = true;
            fm_east_bonded_top_swich = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.fm_east_bonded_other_swictch, null);
            fm_east_bonded_other_switch = (MyPageTab) fm_east_bonded_top_swich.findViewById(R.id.fm_east_bonded_other_switch);
            fm_east_bonded_other_switch.setTextColorResource(R.color.red);//标签控件字体颜色
            fm_east_bonded_other_switch.setIndicatorColorResource(R.color.red);//标签控件指示条颜色
            fm_east_bonded_other_switch.setListener(new MyPageTab.MyListener() {
                @Override
                public void clickItem(int currentPosition) {
                    // isfirst is true only during the setcurrentPosition call below, so that
                    // call's own selection does not reset paging.
                    if (!isfirst) {
                        currentType = currentPosition;
                        page = 0;
                        pagecount = 0;
                        nowpagecount = 0;
                        isupdata = true;
                        fm_llmy_mypageTab.setcurrentPosition(currentType);
                    }
                }
            });
            fm_east_bonded_other_switch.setTitles(titles);
            fm_east_bonded_other_switch.setShouldExpand(true);
            fm_east_bonded_other_switch.setcurrentPosition(currentType);
            isfirst = false;
            if (suspendLayoutParams == null) {
                suspendLayoutParams = new WindowManager.LayoutParams();
                // The bar is an attached dialog window that never takes focus. With
                // FLAG_NOT_TOUCH_MODAL, touches outside it reach the window behind. The params are
                // built once, so the swich_height read here is reused by every later show.
                suspendLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
                suspendLayoutParams.format = PixelFormat.RGBA_8888;
                suspendLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
                suspendLayoutParams.gravity = Gravity.TOP;
                suspendLayoutParams.width = screenWidth;
                suspendLayoutParams.height = swich_height;
                suspendLayoutParams.x = 0;
                suspendLayoutParams.y = UIUtils.dip2px(45);
            }
            mWindowManager.addView(fm_east_bonded_top_swich, suspendLayoutParams);
            fm_llmy_xpullandpush.setEnabled(false);
        }
    }

    /**
     * Clearing the field lets the next showSuspend inflate a fresh bar, and pull-to-refresh is
     * enabled again.
     */
    private void removeSuspend() {
        if (fm_east_bonded_top_swich != null) {
            mWindowManager.removeView(fm_east_bonded_top_swich);
            fm_east_bonded_top_swich = null;
            fm_llmy_xpullandpush.setEnabled(true);
        }
    }
    /**
     * Full reload on the calling thread. It clears titles, loadedGoods and hqjxstemp, makes a
     * blocking GET, and passes a non-empty body to progressData, which sends message 200. Any
     * exception is only printed.
     */
    class Request implements Runnable {

        @Override
        public void run() {
            try {
                titles.clear();
                loadedGoods.clear();
                hqjxstemp.clear();
                String doGet = httptool.doGet("http://api.mall.example/hhindex.php?action=ClientInterface.HomePageLlmy");
                if (doGet != null && !doGet.equals("")) {
                    progressData(doGet);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    // 换分类时清空商品列表: 在主线程清, 列表随之刷新
    private final Runnable clearGoods = new Runnable() {
        @Override
        public void run() {
            ma.clear();
        }
    };
    /**
     * Runs on a pool thread. It requests the next page, six items per page, for the selected
     * category and parses the page counts and goods into hqjxstemp. Every path, including failure,
     * ends with message 350, so isLoadmore is always reset.
     */
    class LoadMore implements Runnable {

        @Override
        public void run() {
            try {
                // Incremented before the request, so after a tab switch has set page to 0 the
                // first request asks for page 1.
                page++;
                /*加载更多通讯*/
                String doGet = httptool.doGet("http://api.mall.example/hhindex.php?action=ClientInterface.GoodsListByType&pagecount=6&type=category&code=" + cateids.get(currentType) + "&page=" + page);
                if (doGet != null && !doGet.equals("")) {
                    JSONObject jsonObject = new JSONObject(doGet);
                    // Both counts arrive as strings. A value that is not a number throws
                    // NumberFormatException, which the catch below handles like a failed request.
                    pagecount = Integer.parseInt(jsonObject.getString("pagecount"));
                    nowpagecount = Integer.parseInt(jsonObject.getString("nowpagecount"));
                    JSONArray list = jsonObject.getJSONArray("list");
                    if (list.length()>0){
                        for (int i=0;i<list.length();i++){
                            Hqjx hqjx = new Hqjx();
                            hqjx.id = list.getJSONObject(i).getString("id");
                            hqjx.shopid = list.getJSONObject(i).getString("shopid");
                            hqjx.now_price = list.getJSONObject(i).getString("now_price");
                            hqjx.goodsname = list.getJSONObject(i).getString("goodsname");
                            hqjx.goodslogo = list.getJSONObject(i).getString("goodslogo");
                            hqjx.old_price = list.getJSONObject(i).getString("old_price");
                            // On a category switch, the grid is cleared once, when the first new
                            // item is parsed. The branch below clears it for an empty page as
                            // well, so the old category's goods never stay visible under the new
                            // tab.
                            if (isupdata&&unfirst){
                                handler.post(clearGoods);
                                isupdata = false;
                            }
                            hqjxstemp.add(hqjx);
                        }
                    }else{
                        if (isupdata&&unfirst){
                            handler.post(clearGoods);
                            isupdata = false;
                        }
                    }
                    unfirst = true;
                    handler.sendEmptyMessage(350);
                } else {
                    // An empty or null body means the request failed, so page goes back and the
                    // same page is asked for next time.
                    page--;
                    handler.sendEmptyMessage(350);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // On any exception, the page number is restored and partial results are dropped,
                // so message 350 appends nothing.
                page--;
                hqjxstemp.clear();
                handler.sendEmptyMessage(350);
            }
        }
    }
    /**
     * Adapter for the shop grid: each cell shows the entry's shopname and its shoplogo image.
     */
    private class Myadapter extends ArrayAdapter<ShopList> {
        private int resource;
        private Context context;
        private List<ShopList> shopList;

        public Myadapter(Context context, int resource, List<ShopList> objects) {
            super(context, resource, objects);
            this.resource = resource;
            this.context = context;
            this.shopList = objects;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Holder hd = null;
            if (convertView == null) {
                hd = new Holder();
                convertView = View.inflate(context, resource, null);
                convertView.setTag(hd);
            } else {
                hd = (Holder) convertView.getTag();
            }
            hd.tv = (TextView) convertView.findViewById(R.id.fm_lmy_detail);
            hd.tv.setText(shopList.get(position).shopname);
            hd.iv = (ImageView) convertView.findViewById(R.id.fm_llmy_icon);
            ImageLoader.getInstance().displayImage(shopList.get(position).shoplogo, hd.iv, HanhuoUtils.getImgOpinion());
            return convertView;
        }

        class Holder {
            TextView tv;
            ImageView iv;
        }
    }

    /**
     * Pages the banner list, one page per banner. Image views removed from the pager are kept in
     * mViewCache and reused by instantiateItem before new ones are created.
     */
    class MyPagerAdapter extends PagerAdapter {
        List<CatchErrImageView> mViewCache = new ArrayList<>();

        @Override
        public int getCount() {
            return llmy.banner.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // A removed page view goes to the cache instead of being dropped.
            if (object != null && object instanceof ImageView) {
                CatchErrImageView imageView = (CatchErrImageView) object;
                container.removeView(imageView);
                mViewCache.add(imageView);
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            CatchErrImageView imageView;
            if (mViewCache.size() > 0) {
                imageView = mViewCache.remove(0);
            } else {
                imageView = new CatchErrImageView(UIUtils.getContext());
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);//可调节大小
            }
            // The click reads the pager's current item rather than the position passed in, so a
            // recycled view always opens the banner that is on screen. Banners without a url do
            // nothing.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = llmy.banner.get(viewPager.getCurrentItem()).url;
                    String title = llmy.banner.get(viewPager.getCurrentItem()).title;
                    if (TextUtils.isEmpty(url)||url.equals("")) {
                        return;
                    }
                    Intent intent_banner = new Intent(getActivity(), WebViewActivity.class);
                    intent_banner.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    intent_banner.putExtra("Url", url);
                    intent_banner.putExtra("title", title);
                    startActivity(intent_banner);
                }
            });
            // getCount equals the banner count, so the modulo leaves positions unchanged; with 3
            // banners, position 2 stays 2. When there are no banners, getCount is 0 and this
            // method is not called.
            position = position % llmy.banner.size();
            String url = llmy.banner.get(position).img;
            // The tag records which URL the view should show. A recycled view may be rebound
            // before an earlier load completes, and the listener sets the bitmap only when the
            // finished URI still matches the tag.
            imageView.setTag(url);
            ImageLoader.getInstance().displayImage(url, imageView, HanhuoUtils.getImgOpinion(), new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if (imageUri.equals(view.getTag())) {
                        ((ImageView) view).setImageBitmap(loadedImage);
                    }
                }
            });
            container.addView(imageView, 0);
            return imageView;
        }
    }
    /**
     * Adapter for the hot-goods list: each row shows a large image, name, current price and a
     * struck-through old price.
     */
    private class Myadapter1 extends ArrayAdapter<FlashSale> {

        private int resource;
        private Context context;
        private List<FlashSale> flashSales;
        public Myadapter1(Context context, int resource, List<FlashSale> objects) {
            super(context, resource, objects);
            this.resource = resource;
            this.context = context;
            this.flashSales = objects;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder vh = null;
            if(convertView == null){
                convertView = View.inflate(getContext(), resource, null);
                vh = new ViewHolder();
                convertView.setTag(vh);
            }else{
                vh = (ViewHolder) convertView.getTag();
            }
            vh.fm_llmy_hot_goods_item_iv = (ImageView) convertView.findViewById(R.id.fm_llmy_hot_goods_item_iv);
            vh.fm_llmy_hot_goods_item_goods_name = (TextView) convertView.findViewById(R.id.fm_llmy_hot_goods_item_goods_name);
            vh.fm_llmy_hot_goods_item_goods_price = (TextView) convertView.findViewById(R.id.fm_llmy_hot_goods_item_goods_price);
            vh.fm_llmy_hot_goods_item_buy_now = (TextView) convertView.findViewById(R.id.fm_llmy_hot_goods_item_buy_now);
            vh.fm_llmy_hot_goods_item_old_price = (TextView) convertView.findViewById(R.id.fm_llmy_hot_goods_item_old_price);
            vh.fm_llmy_hot_goods_item_ll = (RelativeLayout) convertView.findViewById(R.id.fm_llmy_hot_goods_item_ll);
            RelativeLayout.LayoutParams fm_llmy_hot_goods_item_ll_lp = (RelativeLayout.LayoutParams) vh.fm_llmy_hot_goods_item_ll.getLayoutParams();
            // Row and image height are width/2.8, and image width is half the screen. On a
            // 1080-pixel-wide screen that gives 385 and 540 pixels.
            fm_llmy_hot_goods_item_ll_lp.height = (int) (SystemUtils.getResolution()[0]/2.8);
            RelativeLayout.LayoutParams fm_llmy_hot_goods_item_iv_lp = (RelativeLayout.LayoutParams) vh.fm_llmy_hot_goods_item_iv.getLayoutParams();
            fm_llmy_hot_goods_item_iv_lp.width = SystemUtils.getResolution()[0]/2;
            fm_llmy_hot_goods_item_iv_lp.height = (int) (SystemUtils.getResolution()[0]/2.8);
            ImageLoader.getInstance().displayImage(flashSales.get(position).goodslogo, vh.fm_llmy_hot_goods_item_iv, HanhuoUtils.getImgOpinion());
            // The strike-through flag is OR-ed into the existing paint flags, so the other text
            // flags are kept.
            vh.fm_llmy_hot_goods_item_old_price.getPaint().setFlags(vh.fm_llmy_hot_goods_item_old_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            vh.fm_llmy_hot_goods_item_old_price.setText("¥"+flashSales.get(position).oldprice);
            vh.fm_llmy_hot_goods_item_goods_price.setText(StringUtils.getBigText("¥",flashSales.get(position).nowprice,"", UIUtils.dip2px(55)));
            vh.fm_llmy_hot_goods_item_goods_name.setText(flashSales.get(position).goodsname);
            return convertView;
        }
        class ViewHolder {
            ImageView fm_llmy_hot_goods_item_iv;//热品商品大图
            TextView fm_llmy_hot_goods_item_goods_name;//热品商品描述
            TextView fm_llmy_hot_goods_item_goods_price;//热品商品现价
            TextView fm_llmy_hot_goods_item_buy_now;//热品商品立即购买
            TextView fm_llmy_hot_goods_item_old_price;//热品商品原价
            RelativeLayout fm_llmy_hot_goods_item_ll;//热品商品布局
        }
    }
    /**
     * Adapter for the special-goods grid: each cell shows a square logo, name, both prices and a
     * buy icon.
     */
    class Myadapter2 extends ArrayAdapter<FlashSale> {

        private int resource;
        private Context context;
        private List<FlashSale> flashSales;
        public Myadapter2(Context context, int resource, List<FlashSale> objects) {
            super(context, resource, objects);
            this.resource = resource;
            this.context = context;
            this.flashSales = objects;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder vh = null;
            if(convertView == null){
                convertView = View.inflate(getContext(), resource, null);
                vh = new ViewHolder();
                convertView.setTag(vh);
            }else{
                vh = (ViewHolder) convertView.getTag();
            }
            vh.fm_llmy_hot_goods_specialgoods_gv_item_logo = (SquareCenterImageView) convertView.findViewById(R.id.fm_llmy_hot_goods_specialgoods_gv_item_logo);
            vh.fm_llmy_hot_goods_specialgoods_gv_item_name = (TextView) convertView.findViewById(R.id.fm_llmy_hot_goods_specialgoods_gv_item_name);
            vh.fm_llmy_hot_goods_specialgoods_gv_item_old_price = (TextView) convertView.findViewById(R.id.fm_llmy_hot_goods_specialgoods_gv_item_old_price);
            vh.fm_llmy_hot_goods_specialgoods_gv_item_now_price = (TextView) convertView.findViewById(R.id.fm_llmy_hot_goods_specialgoods_gv_item_now_price);
            vh.fm_llmy_hot_goods_specialgoods_gv_item_buy = (ImageView) convertView.findViewById(R.id.fm_llmy_hot_goods_specialgoods_gv_item_buy);
            vh.fm_llmy_hot_goods_specialgoods_gv_item_name.setText(flashSales.get(position).goodsname);
            vh.fm_llmy_hot_goods_specialgoods_gv_item_old_price.getPaint().setFlags(vh.fm_llmy_hot_goods_specialgoods_gv_item_old_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            vh.fm_llmy_hot_goods_specialgoods_gv_item_old_price.setText("¥"+flashSales.get(position).oldprice);
            vh.fm_llmy_hot_goods_specialgoods_gv_item_now_price.setText(StringUtils.getBigText("¥",flashSales.get(position).nowprice,"", UIUtils.dip2px(16)));
            RelativeLayout.LayoutParams fm_llmy_hot_goods_specialgoods_gv_item_buy_LayoutParams = (RelativeLayout.LayoutParams) vh.fm_llmy_hot_goods_specialgoods_gv_item_buy.getLayoutParams();
            // The buy icon is width/6.5 by width/17: 166 by 63 pixels on a 1080-pixel-wide screen.
            fm_llmy_hot_goods_specialgoods_gv_item_buy_LayoutParams.width = (int) (SystemUtils.getResolution()[0]/6.5);
            fm_llmy_hot_goods_specialgoods_gv_item_buy_LayoutParams.height = SystemUtils.getResolution()[0]/17;
            il.displayImage(flashSales.get(position).goodslogo,vh.fm_llmy_hot_goods_specialgoods_gv_item_logo,HanhuoUtils.getImgOpinion());
            return convertView;
        }
        class ViewHolder {
            SquareCenterImageView fm_llmy_hot_goods_specialgoods_gv_item_logo;
            TextView fm_llmy_hot_goods_specialgoods_gv_item_name;
            TextView fm_llmy_hot_goods_specialgoods_gv_item_old_price;
            TextView fm_llmy_hot_goods_specialgoods_gv_item_now_price;
            ImageView fm_llmy_hot_goods_specialgoods_gv_item_buy;
        }
    }

    /***
     * 内部类,自动轮播任务
     */
    private AutoPlayRunnable mAutoPlayRunnable;
    /**
     * Advances the banner pager every 5000 ms by reposting itself through UIUtils while
     * mShouldAutoPlay is true. start and stop do nothing when already in the requested state, and
     * each post is preceded by removeCallbacks, so at most one copy is queued.
     */
    private class AutoPlayRunnable implements Runnable {
        private int AUTO_PLAY_INTERVAL = 5000;/*图片轮播时间*/
        private boolean mShouldAutoPlay = false;/*是否自动轮播*/
        public AutoPlayRunnable() {
        }
        /**
         * 开始轮播
         */
        public void start() {
            if (!mShouldAutoPlay) {
                mShouldAutoPlay = true;
                UIUtils.removeCallbacks(this);
                UIUtils.postDelayed(this, AUTO_PLAY_INTERVAL);
            }
        }
        /**
         * 停止轮播
         */
        public void stop() {
            if (mShouldAutoPlay) {
                UIUtils.removeCallbacks(this);
                mShouldAutoPlay = false;
            }
        }

        @Override
        public void run() {
            // The page after the last one wraps to the first: with 4 banners, current item 3
            // becomes 4 and then 0. With no banners the position stays 0.
            if (mShouldAutoPlay) {
                UIUtils.removeCallbacks(this);
                int position = viewPager.getCurrentItem();
                if (position>=0&&position<llmy.banner.size()){
                    position++;
                }
                if (position == llmy.banner.size()){
                    position = 0;
                }
                viewPager.setCurrentItem(position, true);/*跳转下一页并平滑动画*/
                UIUtils.postDelayed(this,AUTO_PLAY_INTERVAL);
            }
        }
    }
    /**
     * Adapter for the main goods grid: each card shows a square logo, the name and the current
     * price. The list it reads is hqjxs itself.
     */
    class Myadapter3 extends ArrayAdapter<Hqjx> {
        private int resource;
        private Context context;
        private List<Hqjx> hqjxs;

        public Myadapter3(Context context, int resource, List<Hqjx> objects) {
            super(context, resource, objects);
            this.resource = resource;
            this.context = context;
            this.hqjxs = objects;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Viewholder vh = null;
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.fm_llmy_gv_item, null);
                vh = new Viewholder();
                convertView.setTag(vh);
            } else {
                vh = (Viewholder) convertView.getTag();
            }
            vh.fm_llmy_gv_item_logo = (SquareCenterImageView) convertView.findViewById(R.id.fm_llmy_gv_item_logo);
            vh.fm_llmy_gv_item_name = (TextView) convertView.findViewById(R.id.fm_llmy_gv_item_name);
            vh.fm_llmy_gv_item_now_price = (TextView) convertView.findViewById(R.id.fm_llmy_gv_item_now_price);
            ImageLoader.getInstance().displayImage(hqjxs.get(position).goodslogo, vh.fm_llmy_gv_item_logo, HanhuoUtils.getImgOpinion());
            vh.fm_llmy_gv_item_now_price.setText(StringUtils.getBigText("  ¥",hqjxs.get(position).now_price,"", UIUtils.dip2px(18)));
            vh.fm_llmy_gv_item_name.setText(hqjxs.get(position).goodsname);
            return convertView;
        }

        class Viewholder {
            SquareCenterImageView fm_llmy_gv_item_logo;
            TextView fm_llmy_gv_item_now_price;
            TextView fm_llmy_gv_item_name;
        }
    }
}
