/*
 * Shows a shop home page: a header with an auto-playing banner pager, four images, a shop logo
 * grid, three product lists and a category tab strip, above a staggered grid of goods for the
 * selected category. loadData fetches the home JSON, and progressData parses it into the xd lists,
 * titles, cateids and hqjxs, then sends message 200; handleMessage binds the header on the main
 * thread and turns on scroll handling. Scrolling to the end runs LoadMore on a pool thread, which
 * fetches the next page of the current category and returns it with message 350 for the grid
 * adapter. The tab strip, the scroll callbacks and LoadMore share currentType, page, pagecount,
 * nowpagecount, isupdata and the isLoadmore and mHasRequestedMore flags. While the in-list tab
 * strip is scrolled off the top, a copy of it floats in its own window.
 */
package cn.prirotia.shen.commercial.affairs.ui.fragmeny;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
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

import cn.prirotia.shen.commercial.affairs.BaseApplication;
import cn.prirotia.shen.commercial.affairs.R;
import cn.prirotia.shen.commercial.affairs.activity.WebViewActivity;
import cn.prirotia.shen.commercial.affairs.http.image.ThreadManager;
import cn.prirotia.shen.commercial.affairs.mode.Banners;
import cn.prirotia.shen.commercial.affairs.mode.DhbsgTab;
import cn.prirotia.shen.commercial.affairs.mode.FlashSale;
import cn.prirotia.shen.commercial.affairs.mode.Hqjx;
import cn.prirotia.shen.commercial.affairs.mode.ShopList;
import cn.prirotia.shen.commercial.affairs.mode.XD;
import cn.prirotia.shen.commercial.affairs.ui.activity.GoodsActivity;
import cn.prirotia.shen.commercial.affairs.ui.activity.SerachActivity;
import cn.prirotia.shen.commercial.affairs.ui.adapter.RecyclingPagerAdapter;
import cn.prirotia.shen.commercial.affairs.util.HanhuoUtils;
import cn.prirotia.shen.commercial.affairs.util.LogUtils;
import cn.prirotia.shen.commercial.affairs.util.OkHttpUtil;
import cn.prirotia.shen.commercial.affairs.util.ShareUtils;
import cn.prirotia.shen.commercial.affairs.util.StringUtils;
import cn.prirotia.shen.commercial.affairs.util.SystemUtils;
import cn.prirotia.shen.commercial.affairs.util.UIUtils;
import cn.prirotia.shen.commercial.affairs.util.httpUtil.HttpUtils;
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own Handler callback, click listener, tab listener, grid scroll listener and
 * pull-to-refresh listener, so all of these callbacks share the fields below.
 */
public class XDFragment extends BaseFragment2 implements Handler.Callback, View.OnClickListener,MyPageTab.MyListener, AbsListView.OnScrollListener, SwipyRefreshLayout.OnRefreshListener {
    /**
     * Handler(Callback) binds to the looper of the thread that runs the constructor. The xd lists
     * start empty because progressData only appends to them and the header adapters wrap these
     * same list objects.
     */
    public XDFragment() {
        handler = new Handler(this);
        xd = new XD();
        xd.banner = new ArrayList<>();
        xd.shopLists = new ArrayList<>();
        xd.zdhh = new ArrayList<>();
        xd.xptj = new ArrayList<>();
        xd.mrth = new ArrayList<>();
        xd.dhbsgTabs = new ArrayList<>();
    }

    /**
     * Static, so each new instance replaces it and any instance's onDestroy sets it to null.
     * progressData and the LoadMore catch block check for null before they use it.
     */
    public static Handler handler;

    /**
     * Scratch value reused by the recommendgoods loop in progressData for each parsed item.
     */
    private Hqjx hqjx;

    private ProgressLayout pl;
    /**
     * In message 200, iv1 gets banners_bottom, iv2 gets xptjimg, iv3 gets zdhhimg and iv4 gets
     * mrthimg. Only iv1 has a click handler.
     */
    private CatchErrImageView fm_xd_top_iv1, fm_xd_top_iv2, fm_xd_top_iv3,fm_xd_top_iv4;
    private MyGridView fm_xd_top_gv1;
    private ListViewForScrollView fm_xd_top_lv1;

    /**
     * The window manager adds and removes the floating tab strip. Its layout params are built on
     * the first showSuspend and reused after that.
     */
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams suspendLayoutParams;

    //添加悬浮View的线性布局
    private LinearLayout fm_xd_top_swich;
    /**
     * The floating copy of fm_xd_mypageTab; it exists only while fm_xd_top_swich is non-null.
     */
    private MyPageTab  fm_xd_other_switch;
    /**
     * Index into both titles and cateids. The main thread writes it on tab changes and refresh,
     * and LoadMore reads it on a pool thread, hence volatile.
     */
    private volatile int currentType;
    /**
     * Rebuilt on every message 200 and captures the banner count at construction.
     */
    private MyPagerAdapter mpa;
    ChildViewPager fm_xd_top_vp;
    /**
     * The footer is added to the grid when a page comes back with no items and removed when items
     * arrive. em_tv inside it gets its height in the strip's global layout callback.
     */
    View footer,em_tv;

    private TextView fm_xd_title_tv;

    /**
     * Filled by progressData. shopid is passed to the search screen, shareurl and sharetitle feed
     * the share action, and a non-empty extdes is appended to the title in brackets.
     */
    String shopid, shareurl, extdes, sharetitle;
    /**
     * Image URLs for the header images, plus the link that the bottom banner image opens.
     */
    private String zdhhimg, xptjimg,mrthimg,banners_bottom,banners_bottom_url;

    private MyPageTab fm_xd_mypageTab;
    StaggeredGridView  fm_xd_gv;
    /**
     * Pull-to-refresh from the top only. showSuspend disables it while the floating strip is shown
     * and removeSuspend enables it again.
     */
    MySwipyRefreshLayout fm_xd_xpullandpush;

    /**
     * Width of the floating strip window, read from the default display in initView.
     */
    private int screenWidth;
    /**
     * True only while showSuspend sets up the floating strip, so that its listener ignores any
     * click fired by setTitles or setcurrentPosition during setup.
     */
    private boolean isfirst=false;
    /**
     * swich_height is measured once from the in-list strip and becomes the floating window's
     * height. It stays 0 if showSuspend builds the params before the first layout.
     */
    private int swich_height=0,swich_top=0;
    /**
     * False until message 200 has been handled. While false, refresh reloads the home data instead
     * of the goods, and LoadMore never posts clearGoods.
     */
    private boolean unfirst=false;

    /**
     * Holds the header lists; the header adapters wrap these exact lists.
     */
    private XD xd;
    /**
     * Set by onScroll just before it starts a load, so further scroll events don't queue another
     * until message 350 or loadFailed clears it.
     */
    private boolean mHasRequestedMore = false;
    /**
     * Backs the grid adapter ga. ga.clear and ga.addAll change this list, and the grid click
     * handler reads it with a one-slot offset for the header.
     */
    private ArrayList<Hqjx> hqjxs=new ArrayList<>();

    /**
     * titles and cateids are filled in step from recommendgoods, so entry i of both belongs to tab
     * i.
     */
    private ArrayList<String> titles=new ArrayList<>();
    private ArrayList<String> cateids=new ArrayList<>();
    /**
     * Set when onPause removes a floating strip, so that onResume shows it again.
     */
    private boolean isHide=false;
    MyAdapter ma;
    GvAdapter ga;

    /**
     * Copied from each page response. onScroll asks for another page only while the two are equal;
     * both start at 0 and clickItem resets them to 0.
     */
    int pagecount=0;
    int nowpagecount=0;
    /**
     * The last page requested, since LoadMore increments it before each request. It starts at 1,
     * so the first scroll-triggered load of the first category asks for page 2. clickItem and
     * refresh set it to 0, so the next load asks for page 1.
     */
    private int page=1;




    /**
     * It is also called again from refresh while the home data has never been shown. progressData
     * appends to the lists and does not clear them first.
     */
    @Override
    protected void loadData() {
        // A failed request shows the (empty) content, so a pull from the top can load it again. A
        // non-null body goes to progressData on whatever thread the callback runs.
        OkHttpUtil.getInstance().get("http://api.mall.example/hhindex.php?action=ClientInterface.HomePageXDGY", new OkHttpUtil.ResultCallback() {

            @Override
            public void onError(okhttp3.Request request, Exception e) {
                pl.showContent();
            }

            @Override
            public void onResponse(String response) {
                if (response!=null) {
                    progressData(response);
                }
            }
        });
    }

    /**
     * Called before any data is shown; it sets pl, which loadData's error callback and
     * handleMessage both use.
     */
    @Override
    protected View createLoadedView() {
        pl=(ProgressLayout) View.inflate(BaseApplication.context, R.layout.fm_xd,null);
        initView();
        return pl;
    }

    /**
     * Fired by the in-list tab strip and, through setcurrentPosition, by the floating strip and by
     * refresh. It resets paging so that LoadMore fetches page 1 of the new category. isupdata
     * makes LoadMore clear the old goods only once the new response is in, so the grid is never
     * empty while the request runs.
     */
    @Override
    public void clickItem(int currentPosition) {
        currentType=currentPosition;
        page=0;
        pagecount=0;
        nowpagecount=0;
        isupdata=true;
        onLoadMoreItems();
    }

    /**
     * One shared instance; its run is synchronized, so pool threads run it one at a time and never
     * interleave their page++ and field writes.
     */
    private LoadMore loadMore=new LoadMore();

    /**
     * Written only on the main thread: in onLoadMoreItems, in loadFailed and in message 350.
     */
    private boolean isLoadmore;

    /**
     * isLoadmore blocks onScroll and onRefresh from starting more work until message 350 or
     * loadFailed clears it. The request itself runs on the long pool, not on the main thread.
     */
    private void onLoadMoreItems() {
        isLoadmore=true;
        // A refresh reaches this method through clickItem, so stopping the spinner here ends the
        // pull gesture once the reload has started.
        fm_xd_xpullandpush.setRefreshing(false);
        ThreadManager.getLongPool().execute(loadMore);
    }

    /**
     * Required by AbsListView.OnScrollListener; paging and the floating strip are driven from
     * onScroll instead.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {


    }


    /**
     * Removing queued callbacks drops pending 200 and 350 messages and any delayed refresh, so
     * none of them touch views after destruction.
     */
    @Override
    public void onDestroy() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        handler=null;
        super.onDestroy();

        // The runnable is created in initView, so it is null if the view was never built.
        if (mAutoPlayRunnable!=null){
            mAutoPlayRunnable.stop();
        }
    }
    /**
     * Returns the top of the grid's second visible child, -1 once the header (the tab strip's
     * parent) is no longer the first child, or 0 while there is none. onScroll uses a negative
     * value as the signal that the tab strip has scrolled past the top.
     */
    public int getScroll1(){
        View c = fm_xd_gv.getChildAt(1);
        if (c == null) {
            return 0;
        }

        int top = c.getTop();
        fm_xd_gv.getHeight();
        // With a header, child 0 is the header while it is still on screen; once it scrolls away,
        // another item takes slot 0 and the method reports -1.
        if (fm_xd_gv.getChildAt(0) != fm_xd_mypageTab.getParent()) {
            top = -1;
        }

        return top;
    }

    /**
     * Set on each category change and consumed once by LoadMore, which then posts clearGoods and
     * sets it back to false.
     */
    boolean isupdata=false;

    /**
     * Adds a floating copy of the tab strip as a separate window, 45dp from the top and as wide as
     * the screen, with the same titles and selection. Its listener moves the in-list strip, which
     * in turn triggers the reload through clickItem. It does nothing if a floating strip already
     * exists.
     */
    private void showSuspend(){
        if(fm_xd_top_swich==null) {
            isfirst=true;
            fm_xd_top_swich = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.fm_east_bonded_other_swictch, null);
            //获取要悬浮的TabPageIndicator
            fm_xd_other_switch = (MyPageTab) fm_xd_top_swich.findViewById(R.id.fm_east_bonded_other_switch);
            //设置字体
            fm_xd_other_switch.setTextColorResource(R.color.xd_orange);
            fm_xd_other_switch.setIndicatorColorResource(R.color.xd_orange);
            //设置监听&数据
            fm_xd_other_switch.setListener(new MyPageTab.MyListener() {
                @Override
                public void clickItem(int currentPosition) {
                    // isfirst is true during setup, so a callback fired by setTitles or
                    // setcurrentPosition below doesn't reset paging.
                    if (!isfirst) {
                        currentType = currentPosition;
                        page = 0;
                        pagecount = 0;
                        nowpagecount = 0;
                        isupdata = true;
                        fm_xd_mypageTab.setcurrentPosition(currentType);
                    }
                }
            });
            fm_xd_other_switch.setTitles(titles);
            fm_xd_other_switch.setShouldExpand(true);
            //设置当前页
            fm_xd_other_switch.setcurrentPosition(currentType);
            isfirst=false;

            // Built once; later calls reuse the first width and height even if swich_height has
            // changed since.
            if (suspendLayoutParams == null) {
                suspendLayoutParams = new WindowManager.LayoutParams();
                suspendLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
                suspendLayoutParams.format = PixelFormat.RGBA_8888;
                // NOT_FOCUSABLE keeps key input in the activity, and NOT_TOUCH_MODAL passes
                // touches outside the strip to the window behind it, so the grid stays scrollable.
                suspendLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
                suspendLayoutParams.gravity = Gravity.TOP;
                suspendLayoutParams.width = screenWidth;
                suspendLayoutParams.height = swich_height;
                suspendLayoutParams.x = 0;
                suspendLayoutParams.y = UIUtils.dip2px(45);
            }
            //将悬浮窗控件添加到WindowManager
            mWindowManager.addView(fm_xd_top_swich, suspendLayoutParams);
            // Pull-to-refresh is off while the strip floats, because the list is not at its top
            // then.
            fm_xd_xpullandpush.setEnabled(false);

        }
    }
    /**
     * Removes the floating window and nulls the field, so the next showSuspend builds a fresh one.
     */
    private void removeSuspend(){
        if(fm_xd_top_swich!=null) {
            mWindowManager.removeView(fm_xd_top_swich);
            fm_xd_top_swich=null;
            fm_xd_xpullandpush.setEnabled(true);
        }
    }

    /**
     * On each scroll event this first shows or hides the floating strip from the sign of
     * getScroll1, then checks for paging. With firstVisibleItem 10, visibleItemCount 6 and
     * totalItemCount 16, lastInScreen is 16 >= 16, so the next page is requested if no load is
     * running and pagecount equals nowpagecount.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if(getScroll1()<0){
            if(fm_xd_top_swich==null) {
                showSuspend();
            }
        }else if(getScroll1()>=0){
            if(fm_xd_top_swich!=null) {
               removeSuspend();
            }
        }
        if (!mHasRequestedMore&&!isLoadmore) {
            if(pagecount==nowpagecount){
                int lastInScreen = firstVisibleItem + visibleItemCount;
                if (lastInScreen >= totalItemCount) {
                    mHasRequestedMore = true;
                    onLoadMoreItems();
                }
            }
        }

    }

    /**
     * A top pull runs refresh after a 1000 ms delay on the static handler. While a page load is
     * running, the pull is cancelled at once instead.
     */
    @Override
    public void onRefresh(final SwipyRefreshLayoutDirection direction) {
        if (!isLoadmore){
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (direction == SwipyRefreshLayoutDirection.TOP){
                        refresh();
                    }
                }
            }, 1000);
        }else {
            fm_xd_xpullandpush.setRefreshing(false);
        }
    }
    /**
     * A refresh returns to the first category. The reload comes from setting the in-list strip's
     * position; this method never calls onLoadMoreItems itself. Before the home data has come, it
     * loads the home data again.
     */
    private void refresh(){
        // Without the home data there are no cateids for LoadMore to use, so the whole page is
        // fetched again.
        if (!unfirst) {
            fm_xd_xpullandpush.setRefreshing(false);
            pl.showProgress();
            loadData();
            return;
        }
        // Returns to the first category. The reload itself comes from setcurrentPosition on the
        // in-list strip, via clickItem.
        currentType=0;
        page=0;
        if (fm_xd_other_switch!=null){
            // Keeps the floating copy, when shown, on the same tab.
            fm_xd_other_switch.setcurrentPositionNotChange(currentType);
        }
        fm_xd_mypageTab.setcurrentPosition(currentType);
    }



    // 换分类时清空商品列表: 在主线程清, 列表随之刷新
    private final Runnable clearGoods = new Runnable() {
        @Override
        public void run() {
            // ArrayAdapter.clear empties hqjxs, the list passed to GvAdapter, so the click handler
            // sees the empty list as well.
            ga.clear();
        }
    };

    // A failed or discarded page load clears the loading flags on the main thread, so paging can start again.
    private final Runnable loadFailed = new Runnable() {
        @Override
        public void run() {
            isLoadmore=false;
            mHasRequestedMore = false;
        }
    };

    /**
     * Runs on a pool thread, one run at a time. It fetches one page of the current category and
     * sends the items with message 350. The main thread then adds them to the grid.
     */
    class LoadMore implements Runnable{
        @Override
        public synchronized void run() {
            try {
                // The tab is read once before the request, so a tab change during the network call
                // can be detected afterwards.
                int type=currentType;
                // Runs on the pool thread; after clickItem sets page to 0, this makes the request
                // ask for page 1.
                page=page+1;
                // cateids.get throws if the home data had no categories. The catch below then
                // posts loadFailed.
                String resopnse = HttpUtils.httpGetString("http://api.mall.example/hhindex.php?action=ClientInterface.GoodsListByType&pagecount=6&type=category&code="+cateids.get(type)+"&page="+page);
                LogUtils.v("http://api.mall.example/hhindex.php?action=ClientInterface.GoodsListByType&pagecount=6&type=category&code="+cateids.get(type)+"&page="+page);
                // A tab change during the request leaves the page to the load that the change started.
                if (type!=currentType) {
                    handler.post(loadFailed);
                    return;
                }
                // A null or empty body sends no message 350. loadFailed then clears
                // mHasRequestedMore and isLoadmore.
                if (resopnse!=null&&!"".equals(resopnse)){
                    JSONObject jsonObject=new JSONObject(resopnse);
                    // A missing key or a non-numeric value throws, and the catch posts loadFailed,
                    // so the flags are still cleared.
                    pagecount=Integer.parseInt(jsonObject.getString("pagecount"));
                    nowpagecount=Integer.parseInt(jsonObject.getString("nowpagecount"));

                    JSONArray list = jsonObject.getJSONArray("list");
                    Hqjx hqjx;
                    ArrayList<Hqjx> items=new ArrayList<>();
                    if (list.length()>0) {
                        for (int i1 = 0; i1 <list.length(); i1++) {
                            hqjx = new Hqjx();
                            hqjx.id = list.getJSONObject(i1).getString("id");
                            hqjx.shopid = list.getJSONObject(i1).getString("shopid");
                            hqjx.now_price = list.getJSONObject(i1).getString("now_price");
                            hqjx.goodsname = list.getJSONObject(i1).getString("goodsname");
                            hqjx.goodslogo = list.getJSONObject(i1).getString("goodslogo");
                            hqjx.old_price = list.getJSONObject(i1).getString("old_price");
                            // clearGoods is posted before message 350 on the same handler, so the
                            // main thread clears the old goods before it adds the new ones.
                            // isupdata is cleared after the first item, so only one clear is
                            // posted.
                            if (isupdata&&unfirst) {
                                handler.post(clearGoods);
                                isupdata=false;
                            }
                            items.add(hqjx);
                        }
                    }else {
                        // An empty page after a category change still clears the old goods;
                        // message 350 then adds the "no more" footer.
                        if (isupdata&&unfirst) {
                            handler.post(clearGoods);
                            isupdata=false;
                        }
                    }
                    // items may be empty; message 350 then shows the footer instead of adding
                    // goods.
                    handler.obtainMessage(350, items).sendToTarget();
                } else {
                    handler.post(loadFailed);
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (handler != null) {
                    handler.post(loadFailed);
                }
            }
        }
    }

    /**
     * Holds the items that message 350 brings from the pool thread until they are added to the grid
     * adapter; then this list is cleared.
     */
    private ArrayList<Hqjx> hqjxstemp=new ArrayList<>();
    /**
     * Builds the header from fragment_xd_top, attaches every adapter to the xd lists and hqjxs,
     * and adds the header to the grid. The progress view stays up until message 200.
     */
    private void initView() {
        pl.showProgress();//显示进度条
        //获取屏幕宽度
        mWindowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        screenWidth = mWindowManager.getDefaultDisplay().getWidth();
        //添加下方没有更多
        footer=View.inflate(BaseApplication.context,R.layout.view_empty,null);
        em_tv=footer.findViewById(R.id.em_tv);

        fm_xd_gv = (StaggeredGridView) pl.findViewById(R.id.fm_xd_gv);
        //获取相应的头部各类视图
        ImageView fm_xd_title_iv_back=(ImageView) pl.findViewById(R.id.fm_xd_title_iv_back);
        fm_xd_title_tv=(TextView)pl.findViewById(R.id.fm_xd_title_tv);
        ImageView fm_xd_found_more_iv=(ImageView)pl.findViewById(R.id.fm_xd_found_more_iv);
        ImageView fm_xd_found_title_iv=(ImageView)pl.findViewById(R.id.fm_xd_found_title_iv);
        fm_xd_xpullandpush = (MySwipyRefreshLayout) pl.findViewById(R.id.fm_xd_xpullandpush);
        //添加下拉样式
        fm_xd_xpullandpush.setColorSchemeResources(R.color.red);
        fm_xd_xpullandpush.setDirection(SwipyRefreshLayoutDirection.TOP);
        fm_xd_xpullandpush.setOnRefreshListener(this);

        View inflate = View.inflate(BaseApplication.context, R.layout.fragment_xd_top,null);
        fm_xd_top_vp =(ChildViewPager) inflate.findViewById(R.id.fm_xd_top_vp);
        // The banner's height is half of element 0 of SystemUtils.getResolution(); for a value of
        // 1080 that is 540 pixels.
        fm_xd_top_vp.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SystemUtils.getResolution()[0] / 2));
        //自动播放
        mAutoPlayRunnable = new AutoPlayRunnable();
        fm_xd_top_vp.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the banner pauses auto-play and lifting the finger resumes it.
                // Returning false lets the pager still handle the swipe.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mAutoPlayRunnable.stop();
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    mAutoPlayRunnable.start();
                }
                return false;
            }
        });
        //底部图片
        fm_xd_top_iv1 = (CatchErrImageView) inflate.findViewById(R.id.fm_xd_top_iv1);
        fm_xd_top_iv3 = (CatchErrImageView) inflate.findViewById(R.id.fm_xd_top_iv3);
        fm_xd_top_iv4 = (CatchErrImageView) inflate.findViewById(R.id.fm_xd_top_iv4);
        fm_xd_top_iv2 = (CatchErrImageView) inflate.findViewById(R.id.fm_xd_top_iv2);
        //获取分类过度条
        fm_xd_mypageTab = (MyPageTab) inflate.findViewById(R.id.fm_xd_mypageTab);


        // One LayoutParams object is shared by all four images, so a change to it affects all of
        // them.
        LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(SystemUtils.getResolution()[0],LinearLayout.LayoutParams.WRAP_CONTENT);
        fm_xd_top_iv1.setLayoutParams(lp);
        fm_xd_top_iv2.setLayoutParams(lp);
        fm_xd_top_iv3.setLayoutParams(lp);
        fm_xd_top_iv4.setLayoutParams(lp);
        fm_xd_top_iv1.setScaleType(ImageView.ScaleType.FIT_XY);
        fm_xd_top_iv1.setAdjustViewBounds(true);
        fm_xd_top_iv2.setScaleType(ImageView.ScaleType.FIT_XY);
        fm_xd_top_iv2.setAdjustViewBounds(true);
        fm_xd_top_iv3.setScaleType(ImageView.ScaleType.FIT_XY);
        fm_xd_top_iv3.setAdjustViewBounds(true);
        fm_xd_top_iv4.setScaleType(ImageView.ScaleType.FIT_XY);
        fm_xd_top_iv4.setAdjustViewBounds(true);



        fm_xd_top_gv1 =(MyGridView)inflate.findViewById(R.id.fm_xd_top_gv1);
        MyGridView fm_xd_top_gv2 =(MyGridView) inflate.findViewById(R.id.fm_xd_top_gv2);
        fm_xd_top_lv1 =(ListViewForScrollView) inflate.findViewById(R.id.fm_xd_top_lv1);
        ListViewForScrollView fm_xd_top_lv2=(ListViewForScrollView) inflate.findViewById(R.id.fm_xd_top_lv2);

        fm_xd_top_lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This list has no header, so position indexes xd.zdhh directly.
                FlashSale fs=xd.zdhh.get(position);
                Intent intent = new Intent(getActivity(), GoodsActivity.class);
                intent.putExtra("goodsid", fs.goodsid);
                startActivity(intent);
            }
        });

        fm_xd_top_gv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ShopList.shopid holds the "url" field of each shoplist entry (see progressData),
                // so it is opened as a web page; a null or empty value does nothing.
                ShopList fs=xd.shopLists.get(position);
                if (fs.shopid!=null){
                    if (!"".equals(fs.shopid)) {
                        Intent intent_banner = new Intent(getActivity(), WebViewActivity.class);
                        intent_banner.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                        intent_banner.putExtra("Url", fs.shopid);
                        startActivity(intent_banner);
                    }
                }
            }
        });
        fm_xd_top_iv1.setOnClickListener(this);
        fm_xd_title_iv_back.setOnClickListener(this);
        fm_xd_found_more_iv.setOnClickListener(this);
        fm_xd_found_title_iv.setOnClickListener(this);

        // The second argument is not used as a layout here; MyAdapter2 treats 1 as a flag for a
        // bottom margin, and every getView inflates its own layout.
        ma=new MyAdapter(BaseApplication.context,0,xd.shopLists);
        fm_xd_top_gv1.setAdapter(ma);

        MyAdapter2 ma2=new MyAdapter2(BaseApplication.context,1,xd.zdhh);
        fm_xd_top_lv1.setAdapter(ma2);

        MyAdapter2 ma4=new MyAdapter2(BaseApplication.context,0,xd.mrth);
        fm_xd_top_lv2.setAdapter(ma4);

        MyAdapter2 ma3=new MyAdapter2(BaseApplication.context,0,xd.xptj);
        fm_xd_top_gv2.setAdapter(ma3);

        fm_xd_top_gv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ShopList fs=xd.shopLists.get(position);
                if (fs.shopid!=null){
                    if (!"".equals(fs.shopid)) {
                        Intent intent_banner = new Intent(getActivity(), WebViewActivity.class);
                        intent_banner.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                        intent_banner.putExtra("Url", fs.shopid);
                        startActivity(intent_banner);
                    }
                }
            }
        });
        fm_xd_top_gv2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FlashSale fs=xd.xptj.get(position);
                Intent intent = new Intent(getActivity(), GoodsActivity.class);
                intent.putExtra("goodsid", fs.goodsid);
                startActivity(intent);
            }
        });
        fm_xd_top_lv2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FlashSale fs=xd.mrth.get(position);
                Intent intent = new Intent(getActivity(), GoodsActivity.class);
                intent.putExtra("goodsid", fs.goodsid);
                startActivity(intent);
            }
        });
        fm_xd_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header, hence position-1 into hqjxs. A tap on the footer gives
                // an index past the end, and the catch ignores it.
                if (position>0&&hqjxs.size()!=0) {
                    try {
                        Intent intent = new Intent(getActivity(), GoodsActivity.class);
                        intent.putExtra("goodsid", hqjxs.get(position-1).id);
                        startActivity(intent);
                    } catch (IndexOutOfBoundsException e) {
                    }
                }
            }
        });

        fm_xd_mypageTab.setListener(this);
        fm_xd_mypageTab.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Measures the strip once and then removes the listener. Its height sizes both the
                // floating window and the footer's empty view.
                swich_height = fm_xd_mypageTab.getHeight();
                swich_top=fm_xd_mypageTab.getTop();
                fm_xd_mypageTab.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) em_tv.getLayoutParams();
                // The footer's empty view fills the height from element 1 of getResolution() minus
                // three strip heights; for 1920 and a 120-pixel strip that is 1920 − 360 = 1560.
                layoutParams.height=SystemUtils.getResolution()[1]-swich_height*3;
                layoutParams.width=SystemUtils.getResolution()[0];
            }
        });
        //设置字体
        fm_xd_mypageTab.setTextColorResource(R.color.xd_orange);
        //设置下划线
        fm_xd_mypageTab.setIndicatorColorResource(R.color.xd_orange);
        // The header is added before setAdapter, so it takes grid position 0, the offset the click
        // handler undoes.
        fm_xd_gv.addHeaderView(inflate);

        ga=new GvAdapter(BaseApplication.context,0,hqjxs);
        fm_xd_gv.setAdapter(ga);
    }

    /**
     * Empty override of the base class hook; loading starts from loadData instead.
     */
    @Override
    protected void LoadData() {

    }

    /**
     * Runs on the handler's looper. Message 200 binds the home data to the header; message 350
     * adds one page of goods. Returning false also passes the message to Handler.handleMessage,
     * which does nothing by default.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what){
            case 200:
                // The scroll listener is attached only after the first home data arrives, so
                // neither paging nor the floating strip can start before cateids and titles exist.
                if (!unfirst)
                    fm_xd_gv.setOnScrollListener(this);

                ImageLoader.getInstance().displayImage(banners_bottom, fm_xd_top_iv1, HanhuoUtils.getImgOpinion());
                ImageLoader.getInstance().displayImage(zdhhimg, fm_xd_top_iv3, HanhuoUtils.getImgOpinion());
                ImageLoader.getInstance().displayImage(xptjimg, fm_xd_top_iv2, HanhuoUtils.getImgOpinion());
                ImageLoader.getInstance().displayImage(mrthimg, fm_xd_top_iv4, HanhuoUtils.getImgOpinion());

                // The infinite loop makes the pager's count Integer.MAX_VALUE whenever there is at
                // least one banner.
                mpa=new MyPagerAdapter(BaseApplication.context,xd.banner).setInfiniteLoop(true);
                fm_xd_top_vp.setAdapter(mpa);
                if (extdes!=null&&!extdes.equals("")){
                    fm_xd_title_tv.setText("绿源商行"+"("+extdes+")");
                }else{
                    fm_xd_title_tv.setText("绿源商行");
                }
                fm_xd_mypageTab.setTitles(titles);
                fm_xd_mypageTab.setShouldExpand(true);
                // Shows the first category's goods, which progressData put straight into hqjxs.
                ga.notifyDataSetChanged();

                pl.showContent();
                unfirst=true;
                break;
            case 350:
                if (msg.obj!=null) {
                    hqjxstemp.addAll((ArrayList<Hqjx>) msg.obj);
                }
                // Only an empty page reaches this branch. The footer is added once and removed
                // again when a later page has items.
                if (hqjxstemp.size()==0){
                    if (fm_xd_gv.getFooterViewsCount()==0)
                        fm_xd_gv.addFooterView(footer);
                }else{
                    if (fm_xd_gv.getFooterViewsCount()>0)
                        fm_xd_gv.removeFooterView(footer);
                    ga.addAll(hqjxstemp);
                }
                hqjxstemp.clear();
                // Both flags are cleared here or in loadFailed, which lets onScroll and onRefresh load again.
                isLoadmore=false;
                mHasRequestedMore = false;
                break;
        }
        return false;
    }
    /**
     * Handles back, share, search and the bottom banner image. Share and the banner open something
     * only when their URL is non-empty.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.fm_xd_title_iv_back:
                getActivity().finish();
                break;
            case R.id.fm_xd_found_more_iv:
                if (shareurl != null&&!"".equals(shareurl)) {
                    ShareUtils.ShareShow(getActivity(), sharetitle, sharetitle, getString(R.string.logourl), shareurl, "", "shareapp");
                }
                break;
            case R.id.fm_xd_found_title_iv:
                Intent intent = new Intent(getActivity(), SerachActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                intent.putExtra("shopid",shopid);
                startActivity(intent);
                break;
            case R.id.fm_xd_top_iv1:
                if (banners_bottom_url!=null&&!"".equals(banners_bottom_url)){
                    Intent intent_banner = new Intent(getActivity(), WebViewActivity.class);
                    intent_banner.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    intent_banner.putExtra("Url", banners_bottom_url);
                    startActivity(intent_banner);
                }
        }
    }

    /**
     * Fetches the home data synchronously on the calling thread and passes a non-null body to
     * progressData, just as loadData's callback does.
     */
    class Request implements Runnable{
        @Override
        public void run() {
            String resopnse = HttpUtils.httpGetString("http://api.mall.example/hhindex.php?action=ClientInterface.HomePageXDGY");
            if (resopnse!=null){
                progressData(resopnse);
            }
        }
    }

    /**
     * Parses the home JSON in order: header strings, banners, shops, three product lists, then
     * categories. Any missing key throws JSONException, which is only logged; message 200 is then
     * never sent and the progress view stays up, while the lists keep whatever was parsed before
     * the failure.
     */
    private void progressData(String resopnse) {
        try {
            JSONObject jsonObject=new JSONObject(resopnse);
            // The value isn't kept, but getString still throws if the key is missing, so the whole
            // parse fails without it.
            jsonObject.getString("customservicephone");
            shopid= jsonObject.getString("shopid");
            shareurl= jsonObject.getString("shareurl");
            sharetitle= jsonObject.getString("sharetitle");
            extdes= jsonObject.getString("extdes");
            banners_bottom=jsonObject.getString("banners_bottom");
            banners_bottom_url=jsonObject.getString("banners_bottom_url");

            JSONArray banners = jsonObject.getJSONArray("banners") ;
            Banners b;
            for (int i=0;i<banners.length();i++){
                b=new Banners();
                b.img=banners.getJSONObject(i).getString("img");
                b.url=banners.getJSONObject(i).getString("url");
                b.title=banners.getJSONObject(i).getString("title");
                xd.banner.add(b);
            }
            JSONArray shoplist  = jsonObject.getJSONArray("shoplist");
            ShopList sl;
            for (int i=0;i<shoplist.length();i++){
                sl=new ShopList();
                sl.shopid=shoplist.getJSONObject(i).getString("url");
                sl.shopname=shoplist.getJSONObject(i).getString("shopname");
                sl.shoplogo=shoplist.getJSONObject(i).getString("shoplogo");

                xd.shopLists.add(sl);
            }

            zdhhimg=jsonObject.getString("zdhhimg");
            xptjimg=jsonObject.getString("xptjimg");
            mrthimg=jsonObject.getString("mrthimg");

            // zdhh, xptj and mrth share one item shape; each entry becomes a FlashSale, whose
            // goodsid is opened when its row is tapped.
            JSONArray zdhh = jsonObject.getJSONArray("zdhh");
            for (int i=0;i<zdhh.length();i++){
                JSONObject jo = zdhh.getJSONObject(i);
                FlashSale  fs=new FlashSale();
                fs.specialid=jo.getString("specialid");
                fs.shopid=jo.getString("shopid");
                fs.shopuserid=jo.getString("shopuserid");
                fs.goodsid=jo.getString("goodsid");
                fs.goodslogo=jo.getString("goodslogo");
                fs.realgoodslogo=jo.getString("realgoodslogo");
                fs.nowprice=jo.getString("nowprice");
                fs.oldprice=jo.getString("oldprice");
                fs.des=jo.getString("des");
                fs.describe=jo.getString("describe");
                fs.channelname=jo.getString("channelname");
                fs.goodsname=jo.getString("goodsname");
                fs.inventory=jo.getString("inventory");
                fs.salescount=jo.getString("salescount");
                fs.imgtype=jo.getString("imgtype");
                fs.is_half=jo.getString("is_half");
                fs.is_self=jo.getString("is_self");
                fs.countryarea=jo.getString("countryarea");
                fs.countryimg=jo.getString("countryimg");
                fs.parentcategory=jo.getString("parentcategory");
                fs.parentcategoryname=jo.getString("parentcategoryname");
                fs.goodsdiscount=jo.getString("goodsdiscount");
                xd.zdhh.add(fs);
            }


            JSONArray xptj  = jsonObject.getJSONArray("xptj");
            for (int i=0;i<xptj.length();i++){
                JSONObject jo = xptj.getJSONObject(i);
                FlashSale  fs=new FlashSale();
                fs.specialid=jo.getString("specialid");
                fs.shopid=jo.getString("shopid");
                fs.shopuserid=jo.getString("shopuserid");
                fs.goodsid=jo.getString("goodsid");
                fs.goodslogo=jo.getString("goodslogo");
                fs.realgoodslogo=jo.getString("realgoodslogo");
                fs.nowprice=jo.getString("nowprice");
                fs.oldprice=jo.getString("oldprice");
                fs.des=jo.getString("des");
                fs.describe=jo.getString("describe");
                fs.channelname=jo.getString("channelname");
                fs.goodsname=jo.getString("goodsname");
                fs.inventory=jo.getString("inventory");
                fs.salescount=jo.getString("salescount");
                fs.imgtype=jo.getString("imgtype");
                fs.is_half=jo.getString("is_half");
                fs.is_self=jo.getString("is_self");
                fs.countryarea=jo.getString("countryarea");
                fs.countryimg=jo.getString("countryimg");
                fs.parentcategory=jo.getString("parentcategory");
                fs.parentcategoryname=jo.getString("parentcategoryname");
                fs.goodsdiscount=jo.getString("goodsdiscount");
                xd.xptj.add(fs);
            }


            JSONArray mrth  = jsonObject.getJSONArray("mrth");
            for (int i=0;i<mrth.length();i++){
                JSONObject jo = mrth.getJSONObject(i);
                FlashSale  fs=new FlashSale();
                fs.specialid=jo.getString("specialid");
                fs.shopid=jo.getString("shopid");
                fs.shopuserid=jo.getString("shopuserid");
                fs.goodsid=jo.getString("goodsid");
                fs.goodslogo=jo.getString("goodslogo");
                fs.realgoodslogo=jo.getString("realgoodslogo");
                fs.nowprice=jo.getString("nowprice");
                fs.oldprice=jo.getString("oldprice");
                fs.des=jo.getString("des");
                fs.describe=jo.getString("describe");
                fs.channelname=jo.getString("channelname");
                fs.goodsname=jo.getString("goodsname");
                fs.inventory=jo.getString("inventory");
                fs.salescount=jo.getString("salescount");
                fs.imgtype=jo.getString("imgtype");
                fs.is_half=jo.getString("is_half");
                fs.is_self=jo.getString("is_self");
                fs.countryarea=jo.getString("countryarea");
                fs.countryimg=jo.getString("countryimg");
                fs.parentcategory=jo.getString("parentcategory");
                fs.parentcategoryname=jo.getString("parentcategoryname");
                fs.goodsdiscount=jo.getString("goodsdiscount");
                xd.mrth.add(fs);
            }


            // Each recommendgoods entry is one category tab. Its cateid and catename are appended
            // at the same index, so tab i loads cateids.get(i).
            JSONArray goods  = jsonObject.getJSONArray("recommendgoods");
            for (int i = 0; i <goods.length(); i++) {
                DhbsgTab dhbsgTab= new DhbsgTab();
                JSONObject jsonObject3 = goods.getJSONObject(i);
                dhbsgTab.cateid =jsonObject3.getString("cateid");
                cateids.add(jsonObject3.getString("cateid"));
                dhbsgTab.catename=jsonObject3.getString("catename");
                titles.add(jsonObject3.getString("catename"));
                JSONArray jsonArray=jsonObject3.getJSONArray("goodslist");
                for (int j = 0; j < jsonArray.length(); j++) {
                    hqjx=new Hqjx();
                    JSONObject jsonObject4 = jsonArray.getJSONObject(j);
                    hqjx.id=jsonObject4.getString("id");
                    hqjx.old_price=jsonObject4.getString("old_price");
                    hqjx.shopid=jsonObject4.getString("shopid");
                    hqjx.now_price=jsonObject4.getString("now_price");
                    hqjx.goodsname=jsonObject4.getString("goodsname");
                    hqjx.goodslogo=jsonObject4.getString("goodslogo");
                    // Only the first category's initial goods go into hqjxs, the list the grid
                    // adapter shows, since the first tab is selected.
                    if (i==0) {
                        hqjxs.add(hqjx);
                    }
                }
                xd.dhbsgTabs.add(dhbsgTab);
            }
            // The handler is null after onDestroy, so a parse that finishes late sends nothing.
            if (handler != null) {
                handler.sendEmptyMessage(200);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Pauses banner auto-play and removes any floating strip, since its window would otherwise
     * stay on screen. isHide records that it has to come back.
     */
    @Override
    public void onPause() {
        super.onPause();
        mAutoPlayRunnable.stop();
        if(fm_xd_top_swich!=null) {
            removeSuspend();
            isHide=true;
        }

    }

    /**
     * Restarts auto-play and brings back the floating strip if onPause removed it.
     */
    @Override
    public void onResume() {
        super.onResume();
        mAutoPlayRunnable.start();
        if(isHide) {
            showSuspend();
            isHide=false;
        }
    }

    /**
     * Binds each Hqjx in hqjxs to a grid cell: image, current price, title, and the old price,
     * struck through.
     */
    public class GvAdapter extends ArrayAdapter<Hqjx> {
        class ViewHolder {
            public SquareCenterImageView fm_east_bonded_gv_item_iv;
            public TextView fm_east_bonded_gv_item_tv_now_price;
            public TextView fm_east_bonded_gv_item_tv_old_price;
            public TextView fm_east_bonded_gv_item_tv_buy;
            public TextView fm_east_bonded_gv_item_tv_title;
            public CatchErrImageView fm_east_bonded_gv_item_no_good;
        }

        private int resource;
        private Context context;
        private List<Hqjx> hqjxs;

        public GvAdapter(Context context, int resource, List<Hqjx> hqjxs) {
            super(context, resource, hqjxs);
            this.resource = resource;
            this.context = context;
            this.hqjxs = hqjxs;
        }

        /**
         * Reuses cells through ViewHolder. The layout params and scale settings are applied again
         * on every bind.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            if (convertView == null) {
                vh = new ViewHolder();
                convertView = View.inflate(BaseApplication.context, R.layout.fm_east_bonded_gv_item, null);
                vh.fm_east_bonded_gv_item_iv = (SquareCenterImageView) convertView.findViewById(R.id.fm_east_bonded_gv_item_iv);
                vh.fm_east_bonded_gv_item_tv_now_price = (TextView) convertView.findViewById(R.id.fm_east_bonded_gv_item_tv_now_price);
                vh.fm_east_bonded_gv_item_tv_old_price = (TextView) convertView.findViewById(R.id.fm_east_bonded_gv_item_tv_old_price);
                vh.fm_east_bonded_gv_item_tv_buy = (TextView) convertView.findViewById(R.id.fm_east_bonded_gv_item_tv_buy);
                vh.fm_east_bonded_gv_item_tv_title = (TextView) convertView.findViewById(R.id.fm_east_bonded_gv_item_tv_title);
                vh.fm_east_bonded_gv_item_no_good= (CatchErrImageView) convertView.findViewById(R.id.fm_east_bonded_gv_item_no_good);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) vh.fm_east_bonded_gv_item_iv.getLayoutParams();
            layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            vh.fm_east_bonded_gv_item_iv.setScaleType(ImageView.ScaleType.FIT_XY);
            vh.fm_east_bonded_gv_item_iv.setAdjustViewBounds(true);

            ImageLoader.getInstance().displayImage(hqjxs.get(position).goodslogo, vh.fm_east_bonded_gv_item_iv, HanhuoUtils.getImgOpinion());
            vh.fm_east_bonded_gv_item_tv_now_price.setText(StringUtils.getBigText("￥", hqjxs.get(position).now_price, "", UIUtils.dip2px(15)));
            vh.fm_east_bonded_gv_item_tv_title.setText(hqjxs.get(position).goodsname);
            // The old price is hidden when it equals the current price, so only a real discount
            // shows a struck-through price.
            if(hqjxs.get(position).now_price.equals(hqjxs.get(position).old_price)){
                vh.fm_east_bonded_gv_item_tv_old_price.setVisibility(View.GONE);
            }else{
                vh.fm_east_bonded_gv_item_tv_old_price.setVisibility(View.VISIBLE);
            }
            // The flag is added with OR, so binding a reused cell again keeps the strike-through
            // without toggling it.
            vh.fm_east_bonded_gv_item_tv_old_price.getPaint().setFlags(vh.fm_east_bonded_gv_item_tv_old_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            vh.fm_east_bonded_gv_item_tv_old_price.setText(StringUtils.getBigText("￥", hqjxs.get(position).old_price, "", UIUtils.dip2px(12)));
            return convertView;
        }

    }

    /**
     * Advances the banner pager every 5000 ms through UIUtils. mShouldAutoPlay makes start and
     * stop idempotent, and run reposts itself while it is set.
     */
    private class AutoPlayRunnable implements Runnable {
        private int AUTO_PLAY_INTERVAL = 5000;// 自动播放时间间隔

        private boolean mShouldAutoPlay = false;

        public AutoPlayRunnable() {

        }

        public void start() {
            if (!mShouldAutoPlay) {
                mShouldAutoPlay = true;
                // Removing any pending run before posting keeps at most one run queued.
                UIUtils.removeCallbacks(this);
                UIUtils.postDelayed(this, AUTO_PLAY_INTERVAL);
            }
        }

        public void stop() {
            if (mShouldAutoPlay) {
                UIUtils.removeCallbacks(this);
                mShouldAutoPlay = false;
            }
        }

        @Override
        public void run() {
            if (mShouldAutoPlay) {
                UIUtils.removeCallbacks(this);
                // Moves to the next page and wraps to 0 at the banner count. With 3 banners and
                // the current page 2, position becomes 3 >= 3, so the pager goes back to 0.
                int position = fm_xd_top_vp.getCurrentItem();
                if (position >= 0) {
                    ++position;
                }

                if (position >= xd.banner.size()) {
                    position = 0;
                }
                fm_xd_top_vp.setCurrentItem(position, true);
                UIUtils.postDelayed(this, AUTO_PLAY_INTERVAL);
            }
        }
    }

    private AutoPlayRunnable mAutoPlayRunnable;

    /**
     * Banner pager adapter. With the infinite loop set, getCount reports a huge count and
     * getPosition maps each pager position back into the list.
     */
    public class MyPagerAdapter extends RecyclingPagerAdapter {
        private Context context;
        private List<Banners> imageIdList;
        private int size;
        private boolean isInfiniteLoop;

        public MyPagerAdapter(Context context, List<Banners> imageIdList) {
            this.context = context;
            this.imageIdList = imageIdList;
            size = imageIdList.size();
            isInfiniteLoop = false;
        }


        @Override
        public int getCount() {
            // Infinite loop
            return isInfiniteLoop && size > 0 ? Integer.MAX_VALUE : size;
        }


        /**
         * get really position
         */
        private int getPosition(int position) {
            // With 3 banners, pager position 7 maps to 7 % 3 = 1.
            return isInfiniteLoop ? position % size : position;
        }

        /**
         * The click listener is set again on each bind, so it always uses this bind's position.
         */
        @Override
        public View getView(final int position, View view, ViewGroup container) {
            ViewHolder holder;
            if (view == null) {
                holder = new ViewHolder();
                view = holder.imageView = new ImageView(context);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            holder.imageView.setLayoutParams(layoutParams);
            holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            holder.imageView.setAdjustViewBounds(true);

            ImageLoader.getInstance().displayImage(imageIdList.get(getPosition(position)).img,  holder.imageView, HanhuoUtils.getImgOpinion());
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null or empty banner URL makes the tap do nothing.
                    if (imageIdList.get(getPosition(position)).url!=null){
                        if (!"".equals(imageIdList.get(getPosition(position)).url)) {
                            Intent intent_banner = new Intent(getActivity(), WebViewActivity.class);
                            intent_banner.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                            intent_banner.putExtra("Url", imageIdList.get(getPosition(position)).url);
                            intent_banner.putExtra("title", imageIdList.get(getPosition(position)).title);
                            startActivity(intent_banner);
                        }
                    }
                }
            });

            return view;
        }

        public boolean isInfiniteLoop() {
            return isInfiniteLoop;
        }

        /**
         * Returns this so that the call can be chained onto the constructor, as message 200 does.
         */
        public MyPagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
            this.isInfiniteLoop = isInfiniteLoop;
            return this;
        }

        private class ViewHolder {
            ImageView imageView;
        }
    }


    /**
     * Shows each shop's logo at a quarter of element 0 of getResolution() wide, for example 1080 /
     * 4 = 270 pixels.
     */
    class MyAdapter extends ArrayAdapter<ShopList> {
        private  List<ShopList> objects;
        public MyAdapter(Context context, int resource, List<ShopList> objects) {
            super(context, resource, objects);
            this.objects=objects;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh=null;
            if (convertView!=null){
                vh=(ViewHolder)convertView.getTag();
            }else {
                convertView=View.inflate(BaseApplication.context,R.layout.fm_yfy_gv1_item,null);
                vh=new ViewHolder();
                convertView.setTag(vh);
            }
            vh.iv=(ImageView)convertView.findViewById(R.id.fm_yfy_gv1_item_iv);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) vh.iv.getLayoutParams();
            layoutParams.width=SystemUtils.getResolution()[0]/4;
            layoutParams.height=RelativeLayout.LayoutParams.WRAP_CONTENT;
            vh.iv.setScaleType(ImageView.ScaleType.FIT_XY);
            vh.iv.setAdjustViewBounds(true);
            ImageLoader.getInstance().displayImage(objects.get(position).shoplogo, vh.iv, HanhuoUtils.getImgOpinion());
            return convertView;
        }
        class ViewHolder{
            ImageView iv;
        }
    }

    /**
     * Shows each FlashSale's goodslogo at the full value of getResolution()[0] wide. resource is
     * only a flag: when it is 1 (the zdhh list), each image gets a 1-pixel bottom margin.
     */
    class MyAdapter2 extends ArrayAdapter<FlashSale> {
        private  List<FlashSale> objects;
        int resource;
        public MyAdapter2(Context context, int resource, List<FlashSale> objects) {
            super(context, resource, objects);
            this.objects=objects;
            this.resource=resource;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh=null;
            if (convertView!=null){
                vh=(ViewHolder)convertView.getTag();
            }else {
                convertView=View.inflate(BaseApplication.context,R.layout.fm_yfy_gv1_item,null);
                vh=new ViewHolder();
                convertView.setTag(vh);
            }
            vh.iv=(ImageView)convertView.findViewById(R.id.fm_yfy_gv1_item_iv);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) vh.iv.getLayoutParams();
            layoutParams.width=SystemUtils.getResolution()[0];
            layoutParams.height=RelativeLayout.LayoutParams.WRAP_CONTENT;
            if (resource==1) {
                layoutParams.bottomMargin = 1;
            }
            vh.iv.setScaleType(ImageView.ScaleType.FIT_XY);
            vh.iv.setAdjustViewBounds(true);
            ImageLoader.getInstance().displayImage(objects.get(position).goodslogo, vh.iv, HanhuoUtils.getImgOpinion());
            return convertView;
        }

        class ViewHolder{
            ImageView iv;
        }
    }


}
