/*
 * Shows a shop home page that scrolls as one list. One JSON response is parsed into the shared yfy
 * model, the banner image views and the category lists, and message 200 is then sent to the
 * main-thread handler. That message fills the banner pager, the header grids, the image strips and
 * the category tab. Picking a category, or scrolling to the bottom of the goods grid, runs
 * LoadMore on a background pool. LoadMore stages goods in hqjxstemp, and message 350 moves them
 * into the grid adapter. When the tab scrolls out of view, a second copy of it is added as a
 * floating window and removed once the header comes back, while AutoPlayRunnable advances the
 * banner every five seconds.
 */
package cn.prirotia.shen.commercial.affairs.ui.fragmeny;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.PixelFormat;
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
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.prirotia.shen.commercial.affairs.BaseApplication;
import cn.prirotia.shen.commercial.affairs.R;
import cn.prirotia.shen.commercial.affairs.activity.WebViewActivity;
import cn.prirotia.shen.commercial.affairs.http.image.ThreadManager;
import cn.prirotia.shen.commercial.affairs.logic.Configs;
import cn.prirotia.shen.commercial.affairs.mode.Banners;
import cn.prirotia.shen.commercial.affairs.mode.DhbsgTab;
import cn.prirotia.shen.commercial.affairs.mode.FlashSale;
import cn.prirotia.shen.commercial.affairs.mode.Hqjx;
import cn.prirotia.shen.commercial.affairs.mode.ShopList;
import cn.prirotia.shen.commercial.affairs.mode.Yfy;
import cn.prirotia.shen.commercial.affairs.ui.activity.GoodsActivity;
import cn.prirotia.shen.commercial.affairs.ui.activity.LoginActivity;
import cn.prirotia.shen.commercial.affairs.ui.activity.SerachActivity;
import cn.prirotia.shen.commercial.affairs.util.HanhuoUtils;
import cn.prirotia.shen.commercial.affairs.util.MyScrollView;
import cn.prirotia.shen.commercial.affairs.util.OkHttpUtil;
import cn.prirotia.shen.commercial.affairs.util.ShareUtils;
import cn.prirotia.shen.commercial.affairs.util.StringUtils;
import cn.prirotia.shen.commercial.affairs.util.SystemUtils;
import cn.prirotia.shen.commercial.affairs.util.UIUtils;
import cn.prirotia.shen.commercial.affairs.util.httptool;
import cn.prirotia.shen.commercial.affairs.widget.CatchErrImageView;
import cn.prirotia.shen.commercial.affairs.widget.ChildViewPager;
import cn.prirotia.shen.commercial.affairs.widget.MyGridView;
import cn.prirotia.shen.commercial.affairs.widget.MyPageTab;
import cn.prirotia.shen.commercial.affairs.widget.MySwipyRefreshLayout;
import cn.prirotia.shen.commercial.affairs.widget.ProgressLayout;
import cn.prirotia.shen.commercial.affairs.widget.SwipyRefreshLayout;
import cn.prirotia.shen.commercial.affairs.widget.SwipyRefreshLayoutDirection;

import com.etsy.android.grid.StaggeredGridView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own handler callback, tab listener, refresh listener, list scroll listener
 * and click listener. The ViewPager page callbacks and MyScrollView.onScroll are empty, so only
 * the list scroll, tab, refresh and click callbacks do work.
 */
public class YFYFragment extends BaseFragment implements Handler.Callback, MyScrollView.OnScrollListener,
		ViewPager.OnPageChangeListener, MyPageTab.MyListener, SwipyRefreshLayout.OnRefreshListener,
		AbsListView.OnScrollListener, View.OnClickListener {

	/**
	 * Backing list of Myadapter3. ArrayAdapter keeps this same list, so ma3.addAll and ma3.clear
	 * change it too, and the grid click handler reads it with a header-adjusted index.
	 */
	private ArrayList<Hqjx> hqjxs = new ArrayList<Hqjx>();
	/**
	 * Staging list that LoadMore fills on a worker thread. Every access synchronizes on the list
	 * itself, and it is drained into ma3 on the main thread when message 350 arrives.
	 */
	private ArrayList<Hqjx> hqjxstemp = new ArrayList<Hqjx>();
	private MyAdapter ma;
	private MyAdapter1 ma1;
	private MyAdapter2 ma2;
	/**
	 * Parallel to titles: index i holds the category code of tab i, and currentType indexes into
	 * it when LoadMore builds its request. Both lists are appended in response order.
	 */
	private ArrayList<String> cateids = new ArrayList<String>();
	private ArrayList<String> titles = new ArrayList<String>();
	/**
	 * One LoadMore instance is reused for every page request. Its run method is synchronized, so
	 * two queued executions run one after the other, never at the same time.
	 */
	private LoadMore loadMore = new LoadMore();
	private Myadapter3 ma3;
	private String xsmsimg;
	private String bkrximg;
	private String shopid;
	private String extdes;
	private String shareurl;
	private String sharetitle;
	/**
	 * Measured once by the global layout listener in initView; the height becomes the height of
	 * the floating tab window.
	 */
	private int swich_height = 0;
	private int swich_top = 0;
	/**
	 * True only while showSuspend sets up the floating tab, so that its listener ignores any
	 * clickItem raised during setTitles or setcurrentPosition.
	 */
	private boolean isfirst = false;
	private int screenWidth;
	private WindowManager mWindowManager;
	private LinearLayout fm_yfy_top_swich;
	private MyPageTab fm_yfy_other_switch;
	private WindowManager.LayoutParams suspendLayoutParams;
	/**
	 * One image view per banner, created in progressData in banner order; MyPagerAdapter adds and
	 * removes these same views by page position.
	 */
	List<CatchErrImageView> mViewCache = new ArrayList<CatchErrImageView>();

	/**
	 * Last page requested. LoadMore increments it before each request and decrements it on an
	 * empty response or an exception, so the next attempt asks for the same page. Category changes
	 * reset it to 0, which makes the first request page 1.
	 */
	private int page = 1;

	/**
	 * Set on a category change. LoadMore posts clearGoods for the first result of the new
	 * category, then clears this flag.
	 */
	boolean isupdata = false;
	/**
	 * pagecount and nowpagecount are copied from each page response, and onScroll requests more
	 * only while the two are equal. Both are reset to 0 on a category change, so the first load
	 * for a new category is not blocked.
	 */
	int pagecount = 0;
	int nowpagecount = 0;
	private ProgressLayout fm_yfy_parent;
	private StaggeredGridView fm_yfy_gv;
	private MyPageTab fm_yfy_mypageTab;
	private Hqjx hqjx;
	private ChildViewPager fm_yfy_top_vp;
	private MyGridView fm_yfy_top_gv1;
	private ImageView fm_yfy_top_iv2;
	private MySwipyRefreshLayout fm_yfy_xpullandpush;
	/**
	 * False until the first message 200 is handled. It controls whether the scroll listener is
	 * attached, which path refresh takes, and whether clearGoods may be posted.
	 */
	private boolean unfirst = false;
	private ImageView fm_yfy_top_iv1;
	private ImageView fm_yfy_top_iv3;
	private TextView fm_yfy_title_tv;

	@SuppressWarnings("deprecation")
	@Override
	protected void loadData() {
		// Fetches the whole home page in one request. On error the progress view is swapped for
		// the content view and the lists stay empty; a response goes through progressData.
		OkHttpUtil.getInstance().get("http://api.mall.example/hhindex.php?action=ClientInterface.HomePageYfy",
				new OkHttpUtil.ResultCallback() {
			@Override
			public void onError(Request request, Exception e) {
				fm_yfy_parent.showContent();
			}

			@Override
			public void onResponse(String response) {
				progressData(response);
			}
		});
	}

	/**
	 * The constructor gives every list an empty instance, so initView can bind adapters to these
	 * lists before any data arrives.
	 */
	private Yfy yfy = new Yfy();

	public YFYFragment() {
		yfy.shopLists = new ArrayList<ShopList>();
		yfy.yhqList = new ArrayList<ShopList>();
		yfy.xsmssingle = new ArrayList<FlashSale>();
		yfy.xsms = new ArrayList<FlashSale>();
		yfy.bkrx = new ArrayList<FlashSale>();
		yfy.dhbsgTabs = new ArrayList<DhbsgTab>();
		yfy.banner = new ArrayList<Banners>();
	}

	/**
	 * Any missing key makes getString or getJSONArray throw JSONException, which is only printed.
	 * In that case message 200 is never sent and the progress view set in initView stays up.
	 * Sections parsed before the failing key remain in their lists.
	 */
	private void progressData(String doGet) {
		try {

			JSONObject jsonObject = new JSONObject(doGet);

			// The value is discarded, but getString still throws when the key is absent, so the
			// response must contain it.
			jsonObject.getString("customservicephone");
			shopid = jsonObject.getString("shopid");
			shareurl = jsonObject.getString("shareurl");
			sharetitle = jsonObject.getString("sharetitle");
			extdes = jsonObject.getString("extdes");
			// ------------shoplist--------------
			JSONArray shoplist = jsonObject.getJSONArray("shoplist");
			// Banners are parsed before the shop list. Each banner also gets a new
			// CatchErrImageView, keeping mViewCache the same length as yfy.banner, which
			// MyPagerAdapter relies on.
			JSONArray banners = jsonObject.getJSONArray("banners");
			for (int i = 0; i < banners.length(); i++) {
				Banners banner = new Banners();
				banner.img = banners.getJSONObject(i).getString("img");
				banner.url = banners.getJSONObject(i).getString("url");
				banner.title = banners.getJSONObject(i).getString("title");
				yfy.banner.add(banner);
				CatchErrImageView iv = new CatchErrImageView(BaseApplication.context);
				mViewCache.add(iv);

			}

			for (int i = 0; i < shoplist.length(); i++) {
				ShopList shopList = new ShopList();
				// The url field is stored in shopid; the shop grid click handler later opens this
				// value as a web page address.
				shopList.shopid = shoplist.getJSONObject(i).getString("url");
				shopList.shopname = shoplist.getJSONObject(i).getString("shopname");
				shopList.shoplogo = shoplist.getJSONObject(i).getString("shoplogo");
				yfy.shopLists.add(shopList);
			}
			// ------------------end--------------------

			// --------------------yhqlist--------------------------

			JSONArray yhqlist = jsonObject.getJSONArray("yhqList");
			for (int i = 0; i < yhqlist.length(); i++) {
				ShopList shopList = new ShopList();
				shopList.shopid = yhqlist.getJSONObject(i).getString("url");
				shopList.shopname = yhqlist.getJSONObject(i).getString("name");
				shopList.shoplogo = yhqlist.getJSONObject(i).getString("logo");
				yfy.yhqList.add(shopList);
			}
			// -----------------end---------------------

			// -----------------xsmsingle--------------

			xsmsimg = jsonObject.getString("xsmsimg");

			// Only the first entry of this list is used, for the image and click target of
			// fm_yfy_top_iv2.
			JSONArray xsmssingle = jsonObject.getJSONArray("xsmssingle");
			for (int i = 0; i < xsmssingle.length(); i++) {
				JSONObject jo = xsmssingle.getJSONObject(i);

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
				yfy.xsmssingle.add(flashSale);
			}
			// ---------------------- end
			// ---------------------------------

			// -------------xsms-----------------
			JSONArray xsms = jsonObject.getJSONArray("xsms");
			for (int i = 0; i < xsms.length(); i++) {
				JSONObject jo = xsms.getJSONObject(i);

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
				yfy.xsms.add(flashSale);
			}
			// ----------------end---------------------------

			bkrximg = jsonObject.getString("bkrximg");
			// -------------------bkrx----------------------
			JSONArray bkrx = jsonObject.getJSONArray("bkrx");
			for (int i = 0; i < bkrx.length(); i++) {
				JSONObject jo = bkrx.getJSONObject(i);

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
				yfy.bkrx.add(flashSale);
			}
			// ---------------end------------------------------'

			// -------------recommendgoods
			// --------------------------------
			JSONArray recommendgoods = jsonObject.getJSONArray("recommendgoods");
			// Each entry becomes one category tab: its code goes to cateids and its name to
			// titles. For example, three entries give three tabs, and only the goods of entry 0
			// (the tab selected by default) reach hqjxs.
			for (int i = 0; i < recommendgoods.length(); i++) {
				DhbsgTab dhbsgTab = new DhbsgTab();
				JSONObject jsonObject3 = recommendgoods.getJSONObject(i);
				dhbsgTab.cateid = jsonObject3.getString("cateid");
				cateids.add(jsonObject3.getString("cateid"));
				dhbsgTab.catename = jsonObject3.getString("catename");
				titles.add(jsonObject3.getString("catename"));
				JSONArray jsonArray = jsonObject3.getJSONArray("goodslist");
				for (int j = 0; j < jsonArray.length(); j++) {
					// The hqjx field is overwritten for every parsed item, so it ends up holding
					// the last goods item of the last category.
					hqjx = new Hqjx();
					JSONObject jsonObject4 = jsonArray.getJSONObject(j);
					hqjx.id = jsonObject4.getString("id");
					hqjx.old_price = jsonObject4.getString("old_price");
					hqjx.shopid = jsonObject4.getString("shopid");
					hqjx.now_price = jsonObject4.getString("now_price");
					hqjx.goodsname = jsonObject4.getString("goodsname");
					hqjx.goodslogo = jsonObject4.getString("goodslogo");
					// 只有第一个分类(默认选中)的商品进入列表
					if (i == 0) {
						hqjxs.add(hqjx);
					}
				}
				yfy.dhbsgTabs.add(dhbsgTab);
			}
			// -----------------------end-------------------------

			handler.sendEmptyMessage(200);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Stops the banner timer and drops every queued message and posted clearGoods runnable, so
	 * none of them reaches the views after the fragment is destroyed.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mAutoPlayRunnable != null) {
			mAutoPlayRunnable.stop();
		}

		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
	}

	/**
	 * Uses this fragment as the Handler.Callback. It is bound to the looper of the thread that
	 * constructs the fragment.
	 */
	private Handler handler = new Handler(this);

	private MyPagerAdapter mpa;
	private boolean mHasRequestedMore = false;
	private AutoPlayRunnable mAutoPlayRunnable;

	@Override
	protected View createLoadedView() {
		// The root ProgressLayout must exist before initView runs, because initView looks up every
		// view through it.
		fm_yfy_parent = (ProgressLayout) View.inflate(BaseApplication.context, R.layout.fm_yfy, null);
		initView();
		return fm_yfy_parent;
	}

	private MyAdapter ma4;

	/**
	 * The top section is inflated separately and added as the header of the staggered grid, so
	 * grid positions are shifted by one and position 0 is the header.
	 */
	private void initView() {
		mWindowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		// The screen width is kept for the width of the floating tab window.
		screenWidth = mWindowManager.getDefaultDisplay().getWidth();
		fm_yfy_gv = (StaggeredGridView) fm_yfy_parent.findViewById(R.id.fm_yfy_gv);
		ImageView fm_yfy_title_iv = (ImageView) fm_yfy_parent.findViewById(R.id.fm_yfy_title_iv_back);
		ImageView fm_yfy_found_more_iv = (ImageView) fm_yfy_parent.findViewById(R.id.fm_yfy_found_more_iv);
		ImageView fm_yfy_found_title_iv = (ImageView) fm_yfy_parent.findViewById(R.id.fm_yfy_found_title_iv);
		fm_yfy_found_more_iv.setOnClickListener(this);
		fm_yfy_found_title_iv.setOnClickListener(this);
		fm_yfy_title_iv.setOnClickListener(this);
		fm_yfy_title_tv = (TextView) fm_yfy_parent.findViewById(R.id.fm_yfy_title_tv);
		View fm_yfy = View.inflate(BaseApplication.context, R.layout.fm_yfy_top, null);
		fm_yfy_top_vp = (ChildViewPager) fm_yfy.findViewById(R.id.fm_yfy_top_vp);
		fm_yfy_xpullandpush = (MySwipyRefreshLayout) fm_yfy_parent.findViewById(R.id.fm_yfy_xpullandpush);
		fm_yfy_mypageTab = (MyPageTab) fm_yfy.findViewById(R.id.fm_yfy_mypageTab);
		mpa = new MyPagerAdapter();
		fm_yfy_top_vp.setAdapter(mpa);
		// The banner height is half of the first value from SystemUtils.getResolution(); for 1080
		// that is 540.
		fm_yfy_top_vp.setLayoutParams(
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, SystemUtils.getResolution()[0] / 2));

		mAutoPlayRunnable = new AutoPlayRunnable();

		// 触摸轮播图时暂停自动播放，松开后恢复
		fm_yfy_top_vp.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					mAutoPlayRunnable.stop();
				} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
					mAutoPlayRunnable.start();
				}
				// Returning false leaves the event to the pager, so swiping still works while the
				// timer is paused.
				return false;
			}
		});

		MyGridView fm_yfy_top_gv = (MyGridView) fm_yfy.findViewById(R.id.fm_yfy_top_gv);
		fm_yfy_top_gv1 = (MyGridView) fm_yfy.findViewById(R.id.fm_yfy_top_gv1);
		MyGridView fm_yfy_top_gv2 = (MyGridView) fm_yfy.findViewById(R.id.fm_yfy_top_gv2);
		MyGridView fm_yfy_top_gv3 = (MyGridView) fm_yfy.findViewById(R.id.fm_yfy_top_gv3);
		fm_yfy_top_iv2 = (ImageView) fm_yfy.findViewById(R.id.fm_yfy_top_iv2);
		// iv2 and iv3 share this one params object; a change to it affects both images.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(SystemUtils.getResolution()[0],
				LinearLayout.LayoutParams.WRAP_CONTENT);
		fm_yfy_top_iv2.setLayoutParams(layoutParams);
		fm_yfy_top_iv2.setScaleType(ScaleType.FIT_XY);
		fm_yfy_top_iv2.setAdjustViewBounds(true);

		fm_yfy_top_iv2.setOnClickListener(this);
		fm_yfy_top_iv1 = (ImageView) fm_yfy.findViewById(R.id.fm_yfy_top_iv1);

		LinearLayout.LayoutParams layoutParam = ((LinearLayout.LayoutParams) fm_yfy_top_iv1.getLayoutParams());
		// The first value of getResolution minus two 2dp margins; for 1080 with dip2px(2) = 6 this
		// gives 1068.
		layoutParam.width = SystemUtils.getResolution()[0] - UIUtils.dip2px(2) * 2;
		layoutParam.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		fm_yfy_top_iv1.setScaleType(ScaleType.FIT_XY);
		fm_yfy_top_iv1.setAdjustViewBounds(true);
		fm_yfy_top_iv3 = (ImageView) fm_yfy.findViewById(R.id.fm_yfy_top_iv3);
		fm_yfy_top_iv3.setLayoutParams(layoutParams);
		fm_yfy_top_iv3.setScaleType(ScaleType.FIT_XY);
		fm_yfy_top_iv3.setAdjustViewBounds(true);

		ma = new MyAdapter(BaseApplication.context, 0, yfy.yhqList);
		fm_yfy_top_gv1.setAdapter(ma);
		ma4 = new MyAdapter(BaseApplication.context, 0, yfy.shopLists);
		fm_yfy_top_gv.setAdapter(ma4);
		ma1 = new MyAdapter1(BaseApplication.context, 0, yfy.xsms);
		fm_yfy_top_gv2.setAdapter(ma1);
		ma2 = new MyAdapter2(BaseApplication.context, 0, yfy.bkrx);
		fm_yfy_top_gv3.setAdapter(ma2);

		// The header is added before setAdapter is called on the grid.
		fm_yfy_gv.addHeaderView(fm_yfy);

		ma3 = new Myadapter3(BaseApplication.context, 0, hqjxs);
		fm_yfy_gv.setAdapter(ma3);
		fm_yfy_mypageTab.setListener(this);

		// Runs once, after the first layout, to record the tab's real height and top, then removes
		// itself so later layouts do not overwrite the values.
		fm_yfy_mypageTab.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				swich_height = fm_yfy_mypageTab.getHeight();
				swich_top = fm_yfy_mypageTab.getTop();
				fm_yfy_mypageTab.getViewTreeObserver().removeGlobalOnLayoutListener(this);

			}
		});

		fm_yfy_mypageTab.setTextColorResource(R.color.red);
		fm_yfy_mypageTab.setIndicatorColorResource(R.color.red);
		fm_yfy_xpullandpush.setColorSchemeResources(R.color.red);
		fm_yfy_xpullandpush.setDirection(SwipyRefreshLayoutDirection.TOP);
		fm_yfy_xpullandpush.setOnRefreshListener(this);

		// The shop logo grid opens the stored address in the web view. Entries with a null or
		// empty address do nothing.
		fm_yfy_top_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ShopList shopList = yfy.shopLists.get(position);

				if (shopList.shopid != null && !shopList.shopid.equals("")) {
					Intent intent_banner = new Intent(getActivity(), WebViewActivity.class);
					intent_banner.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
					intent_banner.putExtra("Url", shopList.shopid);
					startActivity(intent_banner);
				}
			}
		});
		// The coupon grid needs a login: a logged-in user gets the address with the login token
		// appended, anyone else is sent to the login screen.
		fm_yfy_top_gv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (HanhuoUtils.isLogin()) {
					ShopList shopList = yfy.yhqList.get(position);
					if (shopList.shopid != null && !shopList.shopid.equals("")) {
						Intent intent_banner = new Intent(getActivity(), WebViewActivity.class);
						intent_banner.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
						intent_banner.putExtra("Url",
								shopList.shopid + "&token=" + Configs.sharedConfigs().sharePreferenceUtil.getLoginToken());
						startActivity(intent_banner);
					}
				} else {
					Intent intents = new Intent(getActivity(), LoginActivity.class);
					intents.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
					startActivity(intents);
				}

			}
		});

		fm_yfy_top_gv2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				FlashSale flashSale = yfy.xsms.get(position);
				Intent intent = new Intent(getActivity(), GoodsActivity.class);
				intent.putExtra("goodsid", flashSale.goodsid);
				startActivity(intent);

			}
		});

		fm_yfy_top_gv3.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				FlashSale flashSale = yfy.bkrx.get(position);
				Intent intent = new Intent(getActivity(), GoodsActivity.class);
				intent.putExtra("goodsid", flashSale.goodsid);
				startActivity(intent);

			}
		});

		fm_yfy_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), GoodsActivity.class);
				// position 0 is the header view
				intent.putExtra("goodsid", hqjxs.get(position - 1).id);
				startActivity(intent);
			}
		});

		// The progress view stays until message 200 calls showContent.
		fm_yfy_parent.showProgress();

	}

	@Override
	protected void LoadData() {
	}

	/**
	 * Shared by the coupon grid and the shop logo grid. It sizes each logo so that all items fit
	 * in one row.
	 */
	class MyAdapter extends ArrayAdapter<ShopList> {

		private List<ShopList> objects;

		public MyAdapter(Context context, int resource, List<ShopList> objects) {
			super(context, resource, objects);
			this.objects = objects;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			if (convertView != null) {
				vh = (ViewHolder) convertView.getTag();
			} else {
				convertView = View.inflate(BaseApplication.context, R.layout.fm_yfy_gv1_item, null);
				vh = new ViewHolder();
				convertView.setTag(vh);

			}
			vh.iv = ((ImageView) convertView.findViewById(R.id.fm_yfy_gv1_item_iv));
			RelativeLayout.LayoutParams layoutParams = ((RelativeLayout.LayoutParams) vh.iv.getLayoutParams());
			// Each item width is (resolution - n * 2dp) / n. With 1080, four items and 2dp = 6
			// this is (1080 - 24) / 4 = 264. getView runs only for positions below the list size,
			// so the division never sees zero.
			layoutParams.width = (SystemUtils.getResolution()[0] - objects.size() * UIUtils.dip2px(2)) / objects.size();
			layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;

			vh.iv.setScaleType(ScaleType.FIT_XY);
			vh.iv.setAdjustViewBounds(true);
			ImageLoader.getInstance().displayImage(objects.get(position).shoplogo, vh.iv, HanhuoUtils.getImgOpinion());

			return convertView;
		}

		class ViewHolder {
			ImageView iv;
		}
	}

	/**
	 * Adapter for the main goods grid. Each cell shows the goods image, a buy icon, the name, the
	 * current price and the struck-through old price.
	 */
	class Myadapter3 extends ArrayAdapter<Hqjx> {

		private int resource;
		private Context context;
		private List<Hqjx> hqjxs;

		public Myadapter3(Context context, int resource, List<Hqjx> hqjxs) {
			super(context, resource, hqjxs);
			this.resource = resource;
			this.context = context;
			this.hqjxs = hqjxs;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Viewholder vh;
			if (convertView == null) {
				convertView = View.inflate(getActivity(), R.layout.fm_yfy_gv_item, null);
				vh = new Viewholder();
				convertView.setTag(vh);
			} else {
				vh = (Viewholder) convertView.getTag();
			}
			vh.fm_yfy_gv_iv = (CatchErrImageView) convertView.findViewById(R.id.fm_yfy_gv_iv);
			vh.fm_yfy_gv_buy = (CatchErrImageView) convertView.findViewById(R.id.fm_yfy_gv_buy);
			vh.fm_yfy_gv_name = (TextView) convertView.findViewById(R.id.fm_yfy_gv_name);
			vh.fm_yfy_gv_now_price = (TextView) convertView.findViewById(R.id.fm_yfy_gv_now_price);
			vh.fm_yfy_gv_old_price = (TextView) convertView.findViewById(R.id.fm_yfy_gv_old_price);
			RelativeLayout.LayoutParams layoutParams2 = ((RelativeLayout.LayoutParams) vh.fm_yfy_gv_buy.getLayoutParams());
			// The buy icon width is (resolution - 4dp) / 5; for 1080 with 4dp = 12 this is 213.
			layoutParams2.width = (SystemUtils.getResolution()[0] - UIUtils.dip2px(4)) / 5;
			layoutParams2.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
			vh.fm_yfy_gv_buy.setScaleType(ScaleType.FIT_XY);
			vh.fm_yfy_gv_buy.setAdjustViewBounds(true);
			ImageLoader.getInstance().displayImage("drawable://2130837943", vh.fm_yfy_gv_buy,
					HanhuoUtils.getImgOpinion());
			RelativeLayout.LayoutParams layoutParams = ((RelativeLayout.LayoutParams) vh.fm_yfy_gv_iv.getLayoutParams());
			layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
			layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
			vh.fm_yfy_gv_iv.setScaleType(ScaleType.FIT_XY);
			vh.fm_yfy_gv_iv.setAdjustViewBounds(true);
			ImageLoader.getInstance().displayImage(hqjxs.get(position).goodslogo, vh.fm_yfy_gv_iv, HanhuoUtils.getImgOpinion());
			vh.fm_yfy_gv_now_price
					.setText(StringUtils.getBigText("  ¥", hqjxs.get(position).now_price, "", UIUtils.dip2px(18)));
			vh.fm_yfy_gv_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			vh.fm_yfy_gv_old_price
					.setText(StringUtils.getBigText("¥" + hqjxs.get(position).old_price, " ", "", UIUtils.dip2px(18)));
			vh.fm_yfy_gv_name.setText(hqjxs.get(position).goodsname);

			return convertView;
		}

		class Viewholder {
			CatchErrImageView fm_yfy_gv_iv;
			CatchErrImageView fm_yfy_gv_buy;
			TextView fm_yfy_gv_name;
			TextView fm_yfy_gv_now_price;
			TextView fm_yfy_gv_old_price;
		}
	}

	/**
	 * Returns the top of child 1, or -1 when child 0 is no longer the view that holds the tab.
	 * Child 0 stops being that view once the header has scrolled out and another view takes the
	 * first slot. With fewer than two children it returns 0. onScroll reads a negative result as
	 * "show the floating tab".
	 */
	public int getScroll1() {
		View c = fm_yfy_gv.getChildAt(1);
		if (c == null) {
			return 0;
		}

		fm_yfy_gv.getHeight();
		fm_yfy_gv.getFirstVisiblePosition();

		int top = c.getTop();
		// 头部已滑出屏幕: 它不再是第一个子View
		if (fm_yfy_gv.getChildAt(0) != fm_yfy_mypageTab.getParent()) {
			top = -1;
		}
		return top;
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 200:
			// The scroll listener is attached only once cateids has been filled. A load-more
			// started by onScroll then has a category code to request.
			if (!unfirst) {
				fm_yfy_gv.setOnScrollListener(this);
			}
			fm_yfy_title_tv.setText("誉福园(" + extdes + ")");
			mpa.notifyDataSetChanged();
			// The timer starts once the banner count is known, because AutoPlayRunnable wraps
			// around on yfy.banner.size().
			mAutoPlayRunnable.start();
			ImageLoader.getInstance().displayImage(xsmsimg, fm_yfy_top_iv1, HanhuoUtils.getImgOpinion());

			// With no single flash-sale item the image is hidden. That keeps its click handler
			// from calling get(0) on an empty list.
			if (yfy.xsmssingle.size() > 0) {
				ImageLoader.getInstance().displayImage(yfy.xsmssingle.get(0).goodslogo, fm_yfy_top_iv2,
						HanhuoUtils.getImgOpinion());
			} else {
				fm_yfy_top_iv2.setVisibility(View.GONE);

			}
			ImageLoader.getInstance().displayImage(bkrximg, fm_yfy_top_iv3, HanhuoUtils.getImgOpinion());
			fm_yfy_mypageTab.setTitles(titles);
			fm_yfy_mypageTab.setShouldExpand(true);

			// Redraws the grid with the first category's goods, which progressData put into hqjxs.
			ma3.notifyDataSetChanged();
			unfirst = true;
			fm_yfy_parent.showContent();
			break;
		case 350:
			// Synchronizes on the same lock LoadMore uses while adding. ma3.addAll appends to
			// hqjxs and notifies the grid.
			synchronized (hqjxstemp) {
				ma3.addAll(hqjxstemp);
				hqjxstemp.clear();
			}
			// Clearing both flags lets the next scroll to the bottom request another page. This
			// runs after every LoadMore, including ones that failed or were dropped.
			isLoadmore = false;
			mHasRequestedMore = false;
			break;

		}
		return false;
	}

	@Override
	public void onScroll(int scrollY) {

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {

	}

	private int currentType;

	private boolean isLoadmore;

	/**
	 * Incremented on each category click. LoadMore captures it at the start and drops its results
	 * if it changed during the request. For example, a request started at gen 3 is dropped when a
	 * tap moves loadGen to 4. It is volatile because the worker thread reads it.
	 */
	private volatile int loadGen;

	/**
	 * Resets paging so LoadMore requests page 1 of the new category, and sets isupdata so the old
	 * goods are cleared before the new ones are added.
	 */
	@Override
	public void clickItem(int currentPosition) {
		loadGen++;
		currentType = currentPosition;
		page = 0;
		pagecount = 0;
		nowpagecount = 0;
		isupdata = true;
		onLoadMoreItems();

	}

	// 换分类时清空商品列表: 在主线程清, 列表随之刷新
	private final Runnable clearGoods = new Runnable() {
		@Override
		public void run() {
			ma3.clear();
		}
	};

	/**
	 * Fetches one page of goods for the current category and stages it in hqjxstemp. The finally
	 * block always sends 350 so that the main thread applies the page and clears the loading
	 * flags.
	 */
	class LoadMore implements Runnable {
		@Override
		public synchronized void run() {
			final int gen = loadGen;
			try {
				// Incremented before the request, so after a category change the value goes from 0
				// to 1.
				page++;
				String doGet = httptool.doGet(
						"http://api.mall.example/hhindex.php?action=ClientInterface.GoodsListByType&pagecount=6&type=category&code="
								+ cateids.get(currentType) + "&page=" + page);
				if (doGet != null && !doGet.equals("")) {
					JSONObject jsonObject = new JSONObject(doGet);
					pagecount = Integer.parseInt(jsonObject.getString("pagecount"));
					nowpagecount = Integer.parseInt(jsonObject.getString("nowpagecount"));
					JSONArray list = jsonObject.getJSONArray("list");
					// Checked after parsing and before anything is staged. If a newer category
					// click happened, this page is discarded, but the finally block still sends
					// 350.
					if (gen != loadGen) {
						return;
					}
					if (list.length() > 0) {

						for (int i = 0; i < list.length(); i++) {
							Hqjx hqjx = new Hqjx();
							hqjx.id = list.getJSONObject(i).getString("id");
							hqjx.shopid = list.getJSONObject(i).getString("shopid");
							hqjx.now_price = list.getJSONObject(i).getString("now_price");
							hqjx.goodsname = list.getJSONObject(i).getString("goodsname");
							hqjx.goodslogo = list.getJSONObject(i).getString("goodslogo");
							hqjx.old_price = list.getJSONObject(i).getString("old_price");

							// Posted at most once per category change, when the first item of the
							// new category is staged. The else branch does the same for an empty
							// page, so an empty category also clears the old goods.
							if (isupdata && unfirst) {
								handler.post(clearGoods);
								isupdata = false;
							}
							synchronized (hqjxstemp) {
								hqjxstemp.add(hqjx);
							}

						}
					} else {
						if (isupdata && unfirst) {
							handler.post(clearGoods);
							isupdata = false;
						}
					}

				} else {
					// A null or empty body rolls back the page increment, so the next attempt
					// repeats the same page.
					page--;
				}
			} catch (Exception e) {
				e.printStackTrace();
				page--;
			} finally {
				// Sending this on every path guarantees that isLoadmore and mHasRequestedMore are
				// reset on the main thread.
				handler.sendEmptyMessage(350);
			}

		}

	}

	/**
	 * isLoadmore is set before the task is queued, so onScroll and onRefresh see the load as in
	 * progress straight away. Any refresh spinner is stopped.
	 */
	private void onLoadMoreItems() {
		isLoadmore = true;
		fm_yfy_xpullandpush.setRefreshing(false);
		ThreadManager.getLongPool().execute(loadMore);
	}

	/**
	 * Builds the floating copy of the category tab only when none exists, and adds it to the
	 * window manager as an attached dialog window below the top edge. Pull-to-refresh is disabled
	 * while the copy is shown.
	 */
	private void showSuspend() {
		if (fm_yfy_top_swich == null) {
			isfirst = true;
			fm_yfy_top_swich = (LinearLayout) LayoutInflater.from(getActivity())
					.inflate(R.layout.fm_east_bonded_other_swictch, null);
			fm_yfy_other_switch = (MyPageTab) fm_yfy_top_swich.findViewById(R.id.fm_east_bonded_other_switch);
			fm_yfy_other_switch.setTextColorResource(R.color.red);
			fm_yfy_other_switch.setIndicatorColorResource(R.color.red);
			fm_yfy_other_switch.setListener(new MyPageTab.MyListener() {
				@Override
				public void clickItem(int currentPosition) {
					// Besides resetting the paging state, a tap mirrors the selection onto the
					// in-list tab through setcurrentPosition.
					if (!isfirst) {
						currentType = currentPosition;
						page = 0;
						pagecount = 0;
						nowpagecount = 0;
						isupdata = true;
						fm_yfy_mypageTab.setcurrentPosition(currentType);

					}

				}
			});
			fm_yfy_other_switch.setTitles(titles);
			fm_yfy_other_switch.setShouldExpand(true);
			fm_yfy_other_switch.setcurrentPosition(currentType);
			isfirst = false;
			if (suspendLayoutParams == null) {
				suspendLayoutParams = new WindowManager.LayoutParams();
				suspendLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
				suspendLayoutParams.format = PixelFormat.RGBA_8888;
				// Not focusable and not touch-modal: the window takes touches only inside its own
				// bounds, and the rest go to the activity.
				suspendLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
				suspendLayoutParams.gravity = Gravity.TOP; // 悬浮窗口置于顶部
				suspendLayoutParams.width = screenWidth;
				suspendLayoutParams.height = swich_height; // 以屏幕左上角为原点，设置x、y初始值
				suspendLayoutParams.x = 0;
				// The offset is 45dp converted to pixels; at a density where dip2px(45) = 135, the
				// window starts 135px from the top.
				suspendLayoutParams.y = UIUtils.dip2px(45);
			}
			mWindowManager.addView(fm_yfy_top_swich, suspendLayoutParams);
			fm_yfy_xpullandpush.setEnabled(false);
		}

	}

	/**
	 * Removes the floating tab window, drops the reference so showSuspend can build a new one, and
	 * enables pull-to-refresh again.
	 */
	private void removeSuspend() {
		if (fm_yfy_top_swich != null) {
			mWindowManager.removeView(fm_yfy_top_swich);
			fm_yfy_top_swich = null;
			fm_yfy_xpullandpush.setEnabled(true);
		}
	}

	/**
	 * While a page load is running, the spinner is simply stopped. Otherwise a top pull triggers
	 * refresh after a one second delay.
	 */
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
			fm_yfy_xpullandpush.setRefreshing(false);
		}
	}

	/**
	 * If the home page was never loaded, shows progress and requests it again. Otherwise selects
	 * the first category on both tabs; the floating tab uses setcurrentPositionNotChange.
	 */
	private void refresh() {
		if (!unfirst) {
			fm_yfy_xpullandpush.setRefreshing(false);
			fm_yfy_parent.showProgress();
			loadData();
			return;
		}

		currentType = 0;
		page = 0;
		if (fm_yfy_other_switch != null) {
			fm_yfy_other_switch.setcurrentPositionNotChange(currentType);
		}
		fm_yfy_mypageTab.setcurrentPosition(currentType);

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	/**
	 * The floating window is removed while the fragment is paused, and isHide records that it was
	 * showing so onResume can add it back.
	 */
	@Override
	public void onPause() {
		super.onPause();
		if (fm_yfy_top_swich != null) {
			removeSuspend();
			isHide = true;
		}
	}

	private boolean isHide = false;

	@Override
	public void onResume() {
		super.onResume();
		if (isHide) {
			showSuspend();
			isHide = false;

		}
	}

	/**
	 * On every scroll, shows or hides the floating tab according to getScroll1. It then requests
	 * the next page when the last visible index reaches the item count, which includes the header.
	 * For example, first 10 + visible 6 = 16 >= total 16 starts a load.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		if (getScroll1() < 0) {

			if (fm_yfy_top_swich == null) {
				showSuspend();
			}

		} else {

			if (getScroll1() >= 0 && fm_yfy_top_swich != null) {
				removeSuspend();
			}

		}

		if (!mHasRequestedMore && !isLoadmore) {

			// No request while the two server page values differ; both are 0 right after a
			// category change.
			if (pagecount != nowpagecount) {
				return;
			}

			int lastInScreen = firstVisibleItem + visibleItemCount;
			if (lastInScreen >= totalItemCount) {
				mHasRequestedMore = true;
				onLoadMoreItems();
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fm_yfy_title_iv_back:
			getActivity().getSupportFragmentManager().popBackStack();

			break;
		case R.id.fm_yfy_found_more_iv:
			// Sharing is offered only after the home page has supplied a non-empty share address.
			if (shareurl != null && !shareurl.equals("")) {
				ShareUtils.ShareShow(getActivity(), sharetitle, sharetitle, getString(R.string.logourl), shareurl, "",
						"shareapp");
			}

			break;
		case R.id.fm_yfy_found_title_iv:
			Intent intent1 = new Intent(getActivity(), SerachActivity.class);
			intent1.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			intent1.putExtra("shopid", shopid);
			startActivity(intent1);
			break;
		case R.id.fm_yfy_top_iv2:
			Intent intent = new Intent(getActivity(), GoodsActivity.class);
			// This image is hidden when xsmssingle is empty, so a click always has an entry 0 to
			// read.
			intent.putExtra("goodsid", yfy.xsmssingle.get(0).goodsid);
			startActivity(intent);
			break;

		}
	}

	/**
	 * Advances the banner pager every 5000 ms by posting itself through UIUtils. mShouldAutoPlay
	 * makes start and stop idempotent, and each post first removes any pending copy, so at most
	 * one is ever queued.
	 */
	private class AutoPlayRunnable implements Runnable {

		private int AUTO_PLAY_INTERVAL = 5 * 1000;
		private boolean mShouldAutoPlay = false;

		public void start() {
			if (!mShouldAutoPlay) {
				mShouldAutoPlay = true;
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
				int position = fm_yfy_top_vp.getCurrentItem();
				// The pager wraps around: with 3 banners, item 2 moves to 3, which equals the size
				// and becomes 0. With no banners the position stays 0.
				if (position >= 0 && position < YFYFragment.this.yfy.banner.size()) {
					position++;
				}
				if (position == YFYFragment.this.yfy.banner.size()) {
					position = 0;
				}
				fm_yfy_top_vp.setCurrentItem(position, true);
				UIUtils.postDelayed(this, AUTO_PLAY_INTERVAL);
			}
		}
	}

	/**
	 * Adapter for the flash-sale grid. Each image is half of the resolution less two 2dp margins;
	 * for 1080 with 2dp = 6 that is (1080 - 12) / 2 = 534.
	 */
	class MyAdapter1 extends ArrayAdapter<FlashSale> {
		private List<FlashSale> objects;

		public MyAdapter1(Context context, int resource, List<FlashSale> objects) {
			super(context, resource, objects);

			this.objects = objects;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			if (convertView != null) {
				vh = (ViewHolder) convertView.getTag();
			} else {
				convertView = View.inflate(BaseApplication.context, R.layout.fm_yfy_gv1_item, null);
				vh = new ViewHolder();
				convertView.setTag(vh);

			}
			vh.iv = ((ImageView) convertView.findViewById(R.id.fm_yfy_gv1_item_iv));
			RelativeLayout.LayoutParams layoutParams = ((RelativeLayout.LayoutParams) vh.iv.getLayoutParams());
			layoutParams.width = (SystemUtils.getResolution()[0] - UIUtils.dip2px(2) * 2) / 2;
			layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
			vh.iv.setScaleType(ScaleType.FIT_XY);
			vh.iv.setAdjustViewBounds(true);
			ImageLoader.getInstance().displayImage(objects.get(position).goodslogo, vh.iv, HanhuoUtils.getImgOpinion());
			return convertView;
		}

		class ViewHolder {
			ImageView iv;
		}
	}

	/**
	 * Adapter for the best-seller grid. It draws the goods image at half the resolution width, the
	 * current and old prices, and a buy icon sized to the price text.
	 */
	class MyAdapter2 extends ArrayAdapter<FlashSale> {
		private List<FlashSale> objects;

		public MyAdapter2(Context context, int resource, List<FlashSale> objects) {
			super(context, resource, objects);

			this.objects = objects;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			if (convertView != null) {
				vh = (ViewHolder) convertView.getTag();
			} else {
				convertView = View.inflate(BaseApplication.context, R.layout.fm_yfy_gv3_item, null);
				vh = new ViewHolder();
				convertView.setTag(vh);

			}
			vh.fm_yfy_gv3_item_buy_now = ((ImageView) convertView.findViewById(R.id.fm_yfy_gv3_item_buy_now));
			vh.fm_yfy_gv3_item_iv = ((ImageView) convertView.findViewById(R.id.fm_yfy_gv3_item_iv));
			RelativeLayout.LayoutParams layoutParams = ((RelativeLayout.LayoutParams) vh.fm_yfy_gv3_item_iv.getLayoutParams());
			layoutParams.width = SystemUtils.getResolution()[0] / 2;
			layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
			vh.fm_yfy_gv3_item_iv.setScaleType(ScaleType.FIT_XY);
			vh.fm_yfy_gv3_item_iv.setAdjustViewBounds(true);

			vh.fm_yfy_gv3_item_now_price = (TextView) convertView.findViewById(R.id.fm_yfy_gv3_item_now_price);
			vh.fm_yfy_gv3_item_old_price = (TextView) convertView.findViewById(R.id.fm_yfy_gv3_item_old_price);
			vh.fm_yfy_gv3_item_now_price
					.setText(StringUtils.getBigText("¥", objects.get(position).nowprice, "", UIUtils.dip2px(16)));
			vh.fm_yfy_gv3_item_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			// UNSPECIFIED specs let the price text report its natural height before layout. The
			// buy icon height is that height minus 4dp; for example 60 - 12 = 48.
			int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			vh.fm_yfy_gv3_item_now_price.measure(w, h);
			int height = vh.fm_yfy_gv3_item_now_price.getMeasuredHeight();
			RelativeLayout.LayoutParams layoutParams2 = ((RelativeLayout.LayoutParams) vh.fm_yfy_gv3_item_buy_now
					.getLayoutParams());
			layoutParams2.height = height - UIUtils.dip2px(4);
			layoutParams2.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
			vh.fm_yfy_gv3_item_buy_now.setScaleType(ScaleType.FIT_XY);
			vh.fm_yfy_gv3_item_buy_now.setAdjustViewBounds(true);

			vh.fm_yfy_gv3_item_old_price
					.setText(StringUtils.getBigText("原价:¥" + objects.get(position).oldprice, " ", "", UIUtils.dip2px(16)));
			ImageLoader.getInstance().displayImage("drawable://2130837733", vh.fm_yfy_gv3_item_buy_now,
					HanhuoUtils.getImgOpinion());
			ImageLoader.getInstance().displayImage(objects.get(position).goodslogo, vh.fm_yfy_gv3_item_iv,
					HanhuoUtils.getImgOpinion());
			return convertView;
		}

		class ViewHolder {
			ImageView fm_yfy_gv3_item_iv;
			ImageView fm_yfy_gv3_item_buy_now;
			TextView fm_yfy_gv3_item_now_price;
			TextView fm_yfy_gv3_item_old_price;
		}
	}

	/**
	 * Pages come from mViewCache by position, so the page count and the cache depend on the same
	 * banner list.
	 */
	class MyPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {

			return YFYFragment.this.yfy.banner.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;

		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Only detaches the cached view; instantiateItem adds the same view again when the
			// page comes back.
			container.removeView(mViewCache.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			CatchErrImageView imageView = mViewCache.get(position);
			ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(SystemUtils.getResolution()[0],
					SystemUtils.getResolution()[0] / 2);
			imageView.setLayoutParams(layoutParams);

			imageView.setScaleType(ScaleType.FIT_XY);
			imageView.setAdjustViewBounds(true);
			imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The target is read from the pager's current item when the tap happens, not
					// from the position this view was created for.
					String url = YFYFragment.this.yfy.banner.get(YFYFragment.this.fm_yfy_top_vp.getCurrentItem()).url;
					String title = YFYFragment.this.yfy.banner.get(YFYFragment.this.fm_yfy_top_vp.getCurrentItem()).title;
					if (!TextUtils.isEmpty(url) && !url.equals("")) {
						Intent intent_banner = new Intent(getActivity(), WebViewActivity.class);
						intent_banner.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
						intent_banner.putExtra("Url", url);
						intent_banner.putExtra("title", title);

						startActivity(intent_banner);
					}

				}
			});
			// position is always below the banner count, so the modulo leaves it unchanged.
			int index = position % YFYFragment.this.yfy.banner.size();
			String url = YFYFragment.this.yfy.banner.get(index).img;
			ImageLoader.getInstance().displayImage(url, imageView, HanhuoUtils.getImgOpinion());
			container.addView(imageView);
			return imageView;
		}
	}

}
