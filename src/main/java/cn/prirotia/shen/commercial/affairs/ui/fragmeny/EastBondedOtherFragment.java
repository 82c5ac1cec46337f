/*
 * Shows one shop's bonded-goods page: a header with banner images and a category tab strip above a
 * staggered grid of goods, loaded from two HTTP endpoints on a background pool. Request fetches
 * the shop detail, whose parser rebuilds the tab ids and titles and hands the goods of every tab
 * to the main thread as message 200. LoadMore fetches one page of a single category and posts
 * message 350, which either appends to the list or replaces it. handleMessage is the only place
 * the grid's backing list hqjxs is changed. When the header scrolls away, a floating copy of the
 * tab strip is added as a separate window, and it is removed when the header returns or the
 * fragment pauses.
 */
package cn.prirotia.shen.commercial.affairs.ui.fragmeny;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.prirotia.shen.commercial.affairs.BaseApplication;
import cn.prirotia.shen.commercial.affairs.R;
import cn.prirotia.shen.commercial.affairs.activity.WebViewActivity;
import cn.prirotia.shen.commercial.affairs.http.image.ThreadManager;
import cn.prirotia.shen.commercial.affairs.logic.Configs;
import cn.prirotia.shen.commercial.affairs.mode.Banners;
import cn.prirotia.shen.commercial.affairs.mode.Dhbsg;
import cn.prirotia.shen.commercial.affairs.mode.DhbsgTab;
import cn.prirotia.shen.commercial.affairs.mode.Hqjx;
import cn.prirotia.shen.commercial.affairs.ui.activity.GoodsActivity;
import cn.prirotia.shen.commercial.affairs.ui.activity.SerachActivity;
import cn.prirotia.shen.commercial.affairs.util.HanhuoUtils;
import cn.prirotia.shen.commercial.affairs.util.ImageUtil;
import cn.prirotia.shen.commercial.affairs.util.ShareUtils;
import cn.prirotia.shen.commercial.affairs.util.StringUtils;
import cn.prirotia.shen.commercial.affairs.util.SystemUtils;
import cn.prirotia.shen.commercial.affairs.util.UIUtils;
import cn.prirotia.shen.commercial.affairs.util.httptool;
import cn.prirotia.shen.commercial.affairs.util.pop.ActionItem;
import cn.prirotia.shen.commercial.affairs.util.TitlePopup;
import cn.prirotia.shen.commercial.affairs.widget.CatchErrImageView;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own handler callback, click listener, tab listener, pull-refresh listener and grid
 * item listener, so every UI event is handled by a method of this class.
 */
public class EastBondedOtherFragment extends BaseFragment implements Handler.Callback, View.OnClickListener, MyPageTab.MyListener, SwipyRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener {

	private ImageView fm_east_bonded_other_iv_banner;
	private ImageView fm_east_bonded_other_iv_banner2;  // 广告图片
	private ImageView fm_east_bonded_found_more_iv;
	private WindowManager mWindowManager;
	private WindowManager.LayoutParams suspendLayoutParams;
	private MyPageTab fm_east_bonded_other_mypageTab;
	private MyPageTab fm_east_bonded_other_switch;
	private ProgressLayout fm_east_bonded_other_progress;
	private MySwipyRefreshLayout fm_east_bonded_other_xpullandpush;
	private LinearLayout fm_east_bonded_top_swich;
	/**
	 * Both values are measured once by the global layout listener in initView; swich_height later
	 * sets the height of the floating window.
	 */
	private int swich_height;
	private int swich_top;
	/**
	 * Rebuilt together with cateids by progressDate, so titles[i] is the label of the tab whose
	 * category code is cateids[i].
	 */
	private ArrayList<String> titles = new ArrayList<String>();
	/**
	 * Backing list of the grid, read by GvAdapter and changed only in handleMessage.
	 */
	private ArrayList<Hqjx> hqjxs = new ArrayList<Hqjx>();
	/**
	 * LoadMore sends cateids[currentType] as the category code, so this list must be filled by a
	 * detail response before any tab load.
	 */
	private ArrayList<String> cateids = new ArrayList<String>();
	private StaggeredGridView fm_east_bonded_other_gv;
	private GvAdapter ga; // gv适配器
	private int screenWidth;
	/**
	 * Together with isLoadmore, keeps the scroll listener from starting a second LoadMore; both
	 * are cleared when message 350 arrives.
	 */
	private boolean mHasRequestedMore = false;
	private boolean isLoadmore = false;
	/**
	 * Set by a tab switch and consumed by the next LoadMore result after the first load, which
	 * then tells handleMessage to clear the old goods.
	 */
	private boolean isupdata = false;
	private int currentType = 0;
	/**
	 * LoadMore increments this before requesting, so resetting it to 0 makes the next request ask
	 * for page 1.
	 */
	private int page = 1;
	/**
	 * pagecount and nowpagecount hold the last values from the category endpoint; the scroll
	 * listener only starts a load while the two are equal.
	 */
	private int pagecount = 0;
	private int nowpagecount = 0; // 当前页
	/**
	 * False until the first detail result is shown or a LoadMore finishes; it gates the one-time
	 * setup in progressView and stops LoadMore from clearing on the very first load.
	 */
	private boolean unfirst = false;
	/**
	 * True only while showSuspend sets up the floating strip, so that strip's listener ignores any
	 * clickItem raised during setup.
	 */
	private boolean isfirst = false;
	/**
	 * Remembers that the floating strip was showing when the fragment paused, so onResume can add
	 * it back.
	 */
	boolean isHide = false;
	/**
	 * Empty-state view, added to the grid as a footer while hqjxs is empty.
	 */
	private View footer;
	private int lastChildHeight = 0;
	private int count = 0;
	private TitlePopup titlepopup;
	/**
	 * Positions match the order of the actions added in inint: 0 is share, 1 is contact service.
	 */
	private TitlePopup.OnItemOnClickListener onitemClick = new TitlePopup.OnItemOnClickListener() {
		@Override
		public void onItemClick(ActionItem item, int position) {

			switch (position) {
			case 0:
				ShareUtils.ShareShow(getActivity(), "全球保税-" + title, "全球保税-" + title, getString(R.string.logourl),
						"http://api.shop.example/hhindex.php?action=clientinterface.bsqClassweb&type=" + id, "", "shareapp");
				break;

			case 1:
				// A missing or empty phone is replaced by a fixed fallback number, written into
				// dhbsg so later taps reuse it.
				if (dhbsg.customservicephone == null || dhbsg.customservicephone.equals("")) {
					dhbsg.customservicephone = "02700000000";
				}
				Uri uri = Uri.parse("tel:" + dhbsg.customservicephone);
				// ACTION_DIAL opens the dialer with the number filled in; it does not place the
				// call.
				Intent intent = new Intent(Intent.ACTION_DIAL, uri);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Filled by progressDate; banners stays null until a detail response with status "0" has been
	 * parsed.
	 */
	private Dhbsg dhbsg = new Dhbsg();

	/**
	 * Bound to the looper of the thread that creates the fragment, with this fragment as callback,
	 * so background runnables hand results to handleMessage.
	 */
	private Handler handler = new Handler(this);

	private String id;
	private String title;
	private Bundle arguments;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Both runnables are created once and resubmitted to the pool for each load.
	 */
	private LoadMore loadMore = new LoadMore();
	private Request request = new Request();
	/**
	 * Shop id from the detail response, passed to the search screen; null until that response is
	 * parsed.
	 */
	private String shopid;

	@Override
	protected void loadData() {

		arguments = getArguments();
		// id and title fall back to empty strings; id goes to the detail request as shopid and
		// into the share link as type.
		id = arguments.getString("id", "");
		title = arguments.getString("title", "");

		ThreadManager.getLongPool().execute(request);
	}

	/**
	 * Fetches one page of the selected category and posts the parsed goods as message 350, with
	 * arg1 set to 1 when the old list must be cleared first.
	 */
	class LoadMore implements Runnable {

		@Override
		public void run() {
			try {
				// After a tab switch or refresh sets page to 0, this request asks for page 1; each
				// later scroll load asks for the next page.
				page += 1;
				String doGet = httptool.doGet("http://api.shop.example/hhindex.php?action=ClientInterface.GoodsListBsqByType&type="+ "category" +"&code="+cateids.get(currentType)+ "&token="
						+ Configs.sharedConfigs().sharePreferenceUtil.getLoginToken() + "&page=" + page);

				if (doGet != null && !doGet.equals("")) {
					JSONObject jsonObject = new JSONObject(doGet);
					// Both counters arrive as strings; a non-numeric value throws and ends in the
					// catch below.
					pagecount = Integer.parseInt(jsonObject.getString("pagecount"));
					nowpagecount = Integer.parseInt(jsonObject.getString("nowpagecount"));
					JSONArray list = jsonObject.getJSONArray("list");
					ArrayList<Hqjx> loaded = new ArrayList<Hqjx>();
					boolean clearOld = false;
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
							// Clearing is decided once per tab switch: isupdata is reset here, and
							// it only applies once unfirst is true.
							if (isupdata && unfirst) {
								clearOld = true;
								isupdata = false;
							}

							loaded.add(hqjx);
						}

					} else {
						// An empty page after a tab switch still clears the grid, so an empty
						// category shows the footer instead of the previous category's goods.
						if (isupdata && unfirst) {
							clearOld = true;
							isupdata = false;
						}

					}

					unfirst = true;
					handler.obtainMessage(350, clearOld ? 1 : 0, 0, loaded).sendToTarget();
				}
			} catch (Exception e) {
				e.printStackTrace();
				// An empty 350 message has a null obj, so the list is kept, but the loading flags
				// are still reset so scrolling can retry.
				handler.sendEmptyMessage(350);
			}
		}
	}

	/**
	 * Loads the shop detail for id; only a non-empty response is parsed, and exceptions are
	 * printed with no message sent.
	 */
	class Request implements Runnable {
		@Override
		public void run() {
			try {
				String doGet = httptool.doGet("http://api.shop.example/hhindex.php?action=ClientInterface.ShopDetailBsq&shopid=" + id + "&token="
						+ Configs.sharedConfigs().sharePreferenceUtil.getLoginToken());

				if (doGet != null && !doGet.equals("")) {
					progressDate(doGet);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected View createLoadedView() {
		// The ProgressLayout root switches between the progress indicator and the content.
		fm_east_bonded_other_progress = (ProgressLayout) View.inflate(BaseApplication.context, R.layout.fm_east_bonded_other, null);
		initView();
		return fm_east_bonded_other_progress;
	}

	private void initView() {
		// Builds the title popup before its trigger gets a click listener.
		inint();
		
		// Used to read the screen width here and later to add and remove the floating tab window.
		mWindowManager = (WindowManager) getActivity().getSystemService("window");
		screenWidth = mWindowManager.getDefaultDisplay().getWidth();
		fm_east_bonded_other_gv = (StaggeredGridView) fm_east_bonded_other_progress.findViewById(R.id.fm_east_bonded_other_gv);
		
		ImageView fm_east_bonded_found_title_iv = (ImageView) fm_east_bonded_other_progress.findViewById(R.id.fm_east_bonded_found_title_iv);
		fm_east_bonded_found_title_iv.setOnClickListener(this);
		
		fm_east_bonded_found_more_iv = (ImageView) fm_east_bonded_other_progress.findViewById(R.id.fm_east_bonded_found_more_iv);
		fm_east_bonded_found_more_iv.setOnClickListener(this);
		
		// Inflated once and reused, so footer add and remove always refer to the same view.
		footer = View.inflate(BaseApplication.context, R.layout.view_empty, null);

		fm_east_bonded_other_xpullandpush = (MySwipyRefreshLayout) fm_east_bonded_other_progress.findViewById(R.id.fm_east_bonded_other_xpullandpush);
		fm_east_bonded_other_xpullandpush.setColorSchemeResources(R.color.red);
		fm_east_bonded_other_xpullandpush.setDirection(SwipyRefreshLayoutDirection.TOP);
		fm_east_bonded_other_xpullandpush.setOnRefreshListener(this);
		fm_east_bonded_other_xpullandpush.setMarginTop(UIUtils.dip2px(25));

		ImageView fm_east_bonded_other_ib_back = (ImageView) fm_east_bonded_other_progress.findViewById(R.id.fm_east_bonded_other_ib_back);
		TextView fm_east_bonded_other_tv_title = (TextView) fm_east_bonded_other_progress.findViewById(R.id.fm_east_bonded_other_tv_title);
		fm_east_bonded_other_tv_title.setText("全球保税-" + title);
		fm_east_bonded_other_ib_back.setOnClickListener(this);

		View fm_east_bonded_other_top = View.inflate(BaseApplication.context, R.layout.fm_east_bonded_other_top, null);

		fm_east_bonded_other_mypageTab = (MyPageTab) fm_east_bonded_other_top.findViewById(R.id.fm_east_bonded_other_mypageTab);
		fm_east_bonded_other_iv_banner = (ImageView) fm_east_bonded_other_top.findViewById(R.id.fm_east_bonded_other_iv_banner);
		fm_east_bonded_other_iv_banner.setOnClickListener(this);
		// Full screen width by a third of it; e.g. a first resolution value of 1080 gives a 1080 x
		// 360 banner.
		fm_east_bonded_other_iv_banner.setLayoutParams(new LinearLayout.LayoutParams(SystemUtils.getResolution()[0], SystemUtils.getResolution()[0] / 3));
		fm_east_bonded_other_iv_banner2 = (ImageView) fm_east_bonded_other_top.findViewById(R.id.fm_east_bonded_other_iv_banner2);

		// The top view becomes grid position 0, which is why onItemClick subtracts one from the
		// position.
		fm_east_bonded_other_gv.addHeaderView(fm_east_bonded_other_top);
		ga = new GvAdapter(fm_east_bonded_other_gv);
		fm_east_bonded_other_gv.setAdapter(ga);

		fm_east_bonded_other_mypageTab.setListener(this);

		// Records the tab strip's size after the first layout pass, then removes itself so it runs
		// once.
		fm_east_bonded_other_mypageTab.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				swich_height = fm_east_bonded_other_mypageTab.getHeight();
				swich_top = fm_east_bonded_other_mypageTab.getTop();
				fm_east_bonded_other_mypageTab.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
		});

		fm_east_bonded_other_gv.setOnItemClickListener(this);

		// The progress indicator stays until progressView calls showContent.
		fm_east_bonded_other_progress.showProgress();
	}

	@Override
	protected void LoadData() {

	}

	/**
	 * Runs on the background thread; only status "0" fills dhbsg and sends message 200, whose
	 * goods are every tab's list concatenated in tab order.
	 */
	private void progressDate(String doGet) {
		try {
			JSONObject jsonObject = new JSONObject(doGet);
			String status = jsonObject.getString("status");
			// shopid is read before the status check, so it is stored for any status; a missing
			// field throws JSONException.
			shopid = jsonObject.getString("shopid");
			if (status.equals("0")) {
				dhbsg.banners = new Banners();
				JSONObject bannersObject = jsonObject.getJSONObject("banners");
				dhbsg.banners.img = bannersObject.getString("img");
				dhbsg.banners.url = bannersObject.getString("url");
				dhbsg.banner_quicksend = jsonObject.getString("banner_quicksend");

				dhbsg.dhbsgTabs = new ArrayList<DhbsgTab>();
				JSONArray list = jsonObject.getJSONArray("list");
				dhbsg.customservicephone = jsonObject.getString("customservicephone");

				ArrayList<Hqjx> goods = new ArrayList<Hqjx>();
				// a refresh reloads all tabs, so the previous ones are dropped
				cateids.clear();
				titles.clear();
				for (int i = 0; i < list.length(); i++) {
					DhbsgTab dhbsgTab = new DhbsgTab();

					JSONObject tabObject = list.getJSONObject(i);
					dhbsgTab.cateid = tabObject.getString("cateid");
					cateids.add(tabObject.getString("cateid"));
					dhbsgTab.catename = tabObject.getString("catename");
					titles.add(tabObject.getString("catename"));
					// Goods of all tabs go into the single goods list; the tabs themselves keep
					// only id and name.
					JSONArray jsonArray = tabObject.getJSONArray("goodslist");
					for (int j = 0; j < jsonArray.length(); j++) {

						Hqjx hqjx = new Hqjx();
						JSONObject goodsObject = jsonArray.getJSONObject(j);
						hqjx.id = goodsObject.getString("id");
						hqjx.old_price = goodsObject.getString("old_price");
						hqjx.shopid = goodsObject.getString("shopid");
						hqjx.now_price = goodsObject.getString("now_price");
						hqjx.goodsname = goodsObject.getString("goodsname");
						hqjx.goodslogo = goodsObject.getString("goodslogo");
						hqjx.inventory = goodsObject.getString("inventory");
						goods.add(hqjx);

					}
					dhbsg.dhbsgTabs.add(dhbsgTab);
				}
				handler.obtainMessage(200, goods).sendToTarget();

			}
		} catch (JSONException e) {
			e.printStackTrace();
			handler.post(new Runnable() {
				@Override
				public void run() {
					fm_east_bonded_other_xpullandpush.setRefreshing(false);
					fm_east_bonded_other_progress.showContent();
				}
			});
		}
	}

	/**
	 * Message 200 replaces the list with a full detail result; message 350 merges one category
	 * page.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public boolean handleMessage(Message msg) {

		switch (msg.what) {
		case 200:
			if (msg.obj != null) {
				// A null obj keeps the current items, but progressView still renders the header.
				hqjxs.clear();
				hqjxs.addAll((ArrayList<Hqjx>) msg.obj);
			}
			progressView();
			break;
		case 350:
			if (msg.obj != null) {
				// arg1 of 1 comes from LoadMore after a tab switch and replaces the goods instead
				// of appending.
				if (msg.arg1 == 1) {
					hqjxs.clear();
				}
				hqjxs.addAll((ArrayList<Hqjx>) msg.obj);
			}

			if (hqjxs.size() == 0) {
				// getFooterViewsCount keeps the footer from being added twice or removed when
				// absent.
				if (fm_east_bonded_other_gv.getFooterViewsCount() == 0)
					fm_east_bonded_other_gv.addFooterView(footer);
			} else {
				if (fm_east_bonded_other_gv.getFooterViewsCount() > 0)
					fm_east_bonded_other_gv.removeFooterView(footer);
			}

			ga.notifyDataSetChanged();
			// Clearing both flags here lets the scroll listener request the next page.
			isLoadmore = false;
			mHasRequestedMore = false;
			break;
		default:
			break;
		}

		return false;
	}

	/**
	 * Renders a detail result on the main thread; titles and the scroll listener are set up only
	 * on the first call, while banners, footer and grid are refreshed each time.
	 */
	private void progressView() {

		if (!unfirst) {
			fm_east_bonded_other_mypageTab.setTitles(titles);
			fm_east_bonded_other_mypageTab.setShouldExpand(true);

			fm_east_bonded_other_gv.setOnScrollListener(new AbsListView.OnScrollListener() {

				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

					// A negative value means the header has left the top of the grid, so the
					// floating strip is shown; zero or more removes it.
					if (getScroll1() < 0) {
						if (fm_east_bonded_top_swich == null) {
							showSuspend();
						}
					} else if (getScroll1() >= 0) {
						if (fm_east_bonded_top_swich != null) {
							removeSuspend();
						}
					}

					if (!mHasRequestedMore && !isLoadmore && pagecount == nowpagecount) {

						// E.g. 10 visible items starting at 20 with 30 in total gives 30 >= 30, so
						// a load starts.
						int lastInScreen = firstVisibleItem + visibleItemCount;

						if (lastInScreen >= totalItemCount) {

							mHasRequestedMore = true;

							onLoadMoreItems();
						}
					}
				}
			});
		}

		// The URL tag makes the callback ignore a bitmap whose URL no longer matches the view.
		fm_east_bonded_other_iv_banner.setTag(dhbsg.banners.img);
		imageLoader.displayImage(dhbsg.banners.img, fm_east_bonded_other_iv_banner, HanhuoUtils.getImgOpinion(), new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				if (imageUri.equals(view.getTag())) {
					((ImageView) view).setImageBitmap(loadedImage);
				}
			}
		});

		// The second banner is loaded only when banner_quicksend is non-empty, and its bitmap is
		// passed through ImageUtil.sendimageZoom with the screen width.
		if (!TextUtils.isEmpty(dhbsg.banner_quicksend) && !dhbsg.equals("")) {

			fm_east_bonded_other_iv_banner2.setTag(dhbsg.banner_quicksend);
			imageLoader.displayImage(dhbsg.banner_quicksend, fm_east_bonded_other_iv_banner2, HanhuoUtils.getImgOpinion(), new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					if (imageUri.equals(view.getTag())) {
						((ImageView) view).setImageBitmap(ImageUtil.sendimageZoom(loadedImage, SystemUtils.getResolution()[0]));
					}
				}
			});
		}

		// Stops a pull-to-refresh spinner that refresh may have started.
		fm_east_bonded_other_xpullandpush.setRefreshing(false);

		if (hqjxs.size() == 0) {
			if (fm_east_bonded_other_gv.getFooterViewsCount() == 0)
				fm_east_bonded_other_gv.addFooterView(footer);
		} else {
			if (fm_east_bonded_other_gv.getFooterViewsCount() > 0)
				fm_east_bonded_other_gv.removeFooterView(footer);
		}

		ga.notifyDataSetChanged();
		unfirst = true;
		fm_east_bonded_other_progress.showContent();
	}


	/**
	 * Marks a load in progress and stops the pull spinner before LoadMore runs; message 350 clears
	 * the flags.
	 */
	private void onLoadMoreItems() {
		isLoadmore = true;
		fm_east_bonded_other_xpullandpush.setRefreshing(false);
		ThreadManager.getLongPool().execute(loadMore);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.fm_east_bonded_found_more_iv:
			titlepopup.show(fm_east_bonded_found_more_iv);
			break;
		case R.id.fm_east_bonded_found_title_iv:
			Intent intent = new Intent(getActivity(), SerachActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			// shopid is null if no detail response has been parsed yet.
			intent.putExtra("shopid", shopid);
			startActivity(intent);
			
			break;
		case R.id.fm_east_bonded_other_ib_back:
			getActivity().getSupportFragmentManager().popBackStack();
			break;
		case R.id.fm_east_bonded_other_iv_banner:
			// The banner opens a web page only when the detail response gave a non-empty URL.
			if (dhbsg.banners.url != null && !dhbsg.banners.url.equals("")) {
				Intent intent_banner = new Intent(getActivity(), WebViewActivity.class);
				intent_banner.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				intent_banner.putExtra("Url", dhbsg.banners.url);
				startActivity(intent_banner);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * getCount and getView read the fragment's hqjxs; hqjxs2 is a separate list changed only by
	 * addList and setList.
	 */
	class GvAdapter extends BaseAdapter {

		private StaggeredGridView gv;
		private ArrayList<Hqjx> hqjxs2 = new ArrayList<Hqjx>();

		GvAdapter(StaggeredGridView gv) {
			this.gv = gv;
		}

		@Override
		public int getCount() {
			return hqjxs.size();
		}

		@Override
		public Object getItem(int position) {
			// Item clicks go through onItemClick, which reads hqjxs by position instead of calling
			// getItem.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		public void addList(ArrayList<Hqjx> list) {

			// Appends to hqjxs2, or adopts the given list when hqjxs2 has been set to null through
			// setList.
			if (hqjxs2 != null) {
				hqjxs2.addAll(list);
				notifyDataSetChanged();
			} else {
				setList(list);
			}
		}

		public void setList(ArrayList<Hqjx> list) {

			hqjxs2 = list;
			notifyDataSetInvalidated();

		}

		/**
		 * Converts an adapter index to a child index; e.g. item 12 with first visible position 10
		 * is child 2.
		 */
		public void updateView(int itemIndex) {
			int visiblePosition = gv.getFirstVisiblePosition();
			gv.getChildAt(itemIndex - visiblePosition);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder vh;

			// New views get a ViewHolder stored as their tag; recycled views reuse it and skip the
			// findViewById calls.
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

			vh.fm_east_bonded_gv_item_iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// Tagging with the logo URL lets a recycled view ignore the late image of the item it
			// showed before.
			vh.fm_east_bonded_gv_item_iv.setTag(hqjxs.get(position).goodslogo);
			imageLoader.displayImage(hqjxs.get(position).goodslogo, vh.fm_east_bonded_gv_item_iv, HanhuoUtils.getImgOpinion(),
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							if (imageUri.equals(view.getTag())) {
								((ImageView) view).setImageBitmap(loadedImage);
							}
						}
					});

			vh.fm_east_bonded_gv_item_tv_now_price.setText(StringUtils.getBigText("￥", hqjxs.get(position).now_price, "", UIUtils.dip2px(15)));

			// An inventory of exactly "0" shows the sold-out overlay; any other string hides it.
			if (hqjxs.get(position).inventory.equals("0")) {
				vh.fm_east_bonded_gv_item_no_good.setVisibility(View.VISIBLE);
			} else {

				vh.fm_east_bonded_gv_item_no_good.setVisibility(View.GONE);
			}

			vh.fm_east_bonded_gv_item_tv_title.setText(hqjxs.get(position).goodsname);
			// Prices are compared as strings, so "9.9" and "9.90" count as different and the old
			// price stays visible.
			if (hqjxs.get(position).now_price.equals(hqjxs.get(position).old_price)) {
				vh.fm_east_bonded_gv_item_tv_old_price.setVisibility(View.GONE);
			} else {
				vh.fm_east_bonded_gv_item_tv_old_price.setVisibility(View.VISIBLE);
			}
			// ORing in the strike-through flag keeps the paint's other flags, and repeating it on
			// recycled views changes nothing.
			vh.fm_east_bonded_gv_item_tv_old_price.getPaint().setFlags(vh.fm_east_bonded_gv_item_tv_old_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			vh.fm_east_bonded_gv_item_tv_old_price.setText(StringUtils.getBigText("￥", hqjxs.get(position).old_price, "", UIUtils.dip2px(12)));
			return convertView;
		}

	}

	class ViewHolder {

		public CatchErrImageView fm_east_bonded_gv_item_no_good;
		public SquareCenterImageView fm_east_bonded_gv_item_iv;
		public TextView fm_east_bonded_gv_item_tv_now_price;
		public TextView fm_east_bonded_gv_item_tv_old_price;
		public TextView fm_east_bonded_gv_item_tv_buy;
		public TextView fm_east_bonded_gv_item_tv_title;
	}

	/**
	 * Resets paging so LoadMore asks for page 1 of the chosen category, and sets isupdata so the
	 * result replaces the grid.
	 */
	@Override
	public void clickItem(int currentPosition) {

		currentType = currentPosition;
		page = 0;
		pagecount = 0;
		nowpagecount = 0;
		isupdata = true;
		onLoadMoreItems();
	}

	/**
	 * Returns 0 when the grid has fewer than two children, the top of child 1 while the header is
	 * still child 0, and -1 otherwise.
	 */
	public int getScroll1() {
		View c = fm_east_bonded_other_gv.getChildAt(1);
		if (c == null) {
			return 0;
		}
		int top = c.getTop();
		// 头部已滑出屏幕: 它不再是第一个子View
		if (fm_east_bonded_other_gv.getChildAt(0) != fm_east_bonded_other_mypageTab.getParent()) {
			top = -1;
		}
		return top;
	}

	/**
	 * Estimates the scroll offset as if every child were as tall as the first; e.g. first position
	 * 0 with its top at -30 gives 30.
	 */
	public int getScroll() {
		int scrolly = 0;
		View c = fm_east_bonded_other_gv.getChildAt(0);
		if (c != null) {
			int firstVisiblePosition = fm_east_bonded_other_gv.getFirstVisiblePosition();
			int top = c.getTop();
			int headerHeight = 0;
			if (firstVisiblePosition >= 1) {
				headerHeight = fm_east_bonded_other_gv.getHeight();
			}
			// count only records how often the first child's height changed.
			if (lastChildHeight != c.getHeight()) {
				count++;
				lastChildHeight = c.getHeight();
			}
			scrolly = -top + (c.getHeight() * firstVisiblePosition) + headerHeight;

		}

		return scrolly;
	}

	/**
	 * Reruns the detail request, which replaces the goods with every tab's goods, and puts both
	 * tab strips back on the first tab.
	 */
	protected void refresh() {

		longPool.execute(request);
		currentType = 0;
		page = 0;
		if (fm_east_bonded_other_switch != null) {
			fm_east_bonded_other_switch.setcurrentPositionNotChange(currentType);
		}
		fm_east_bonded_other_mypageTab.setcurrentPositionNotChange(currentType);
	}

	@Override
	public void onRefresh(final SwipyRefreshLayoutDirection direction) {
		// Refresh is allowed only near the top; e.g. first position 0 with its top at -4 gives 4 <
		// 10, so refresh runs after one second.
		if (!isLoadmore && getScroll() < 10) {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (direction == SwipyRefreshLayoutDirection.TOP) {
						refresh();
					}
				}
			}, 1000);
		} else {
			fm_east_bonded_other_xpullandpush.setRefreshing(false);
		}
	}

	/**
	 * Adds a floating copy of the tab strip as its own window below the title bar, using the
	 * current titles and selected tab.
	 */
	private void showSuspend() {

		if (fm_east_bonded_top_swich == null) {
			isfirst = true;
			fm_east_bonded_top_swich = (LinearLayout) LayoutInflater.from(BaseApplication.context).inflate(R.layout.fm_east_bonded_other_swictch, null);

			fm_east_bonded_other_switch = (MyPageTab) fm_east_bonded_top_swich.findViewById(R.id.fm_east_bonded_other_switch);
			fm_east_bonded_other_switch.setListener(new MyPageTab.MyListener() {

				@Override
				public void clickItem(int currentPosition) {

					if (!isfirst) {
						currentType = currentPosition;
						page = 0;
						pagecount = 0;
						nowpagecount = 0;
						isupdata = true;
						onLoadMoreItems();
					}
				}
			});
			fm_east_bonded_other_switch.setTitles(titles);
			fm_east_bonded_other_switch.setShouldExpand(true);
			// Selects the current tab so the floating strip matches the header strip.
			fm_east_bonded_other_switch.setcurrentPosition(currentType);
			isfirst = false;

			// The layout params are built on the first call and reused; height comes from the
			// measured swich_height.
			if (suspendLayoutParams == null) {
				suspendLayoutParams = new WindowManager.LayoutParams();
				suspendLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
				suspendLayoutParams.format = PixelFormat.RGBA_8888;
				suspendLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

				suspendLayoutParams.gravity = Gravity.TOP;
				suspendLayoutParams.width = screenWidth;
				suspendLayoutParams.height = swich_height;
				suspendLayoutParams.x = 0;
				// Placed 45dp from the top of the screen.
				suspendLayoutParams.y = UIUtils.dip2px(45);
			}
			mWindowManager.addView(fm_east_bonded_top_swich, suspendLayoutParams);
			// Pull-to-refresh is off while the floating strip shows and is turned back on in
			// removeSuspend.
			fm_east_bonded_other_xpullandpush.setEnabled(false);
		}
	}

	private void removeSuspend() {
		if (fm_east_bonded_top_swich != null) {
			// Clearing the field afterwards lets showSuspend add a new floating strip later.
			mWindowManager.removeView(fm_east_bonded_top_swich);
			fm_east_bonded_top_swich = null;
			fm_east_bonded_other_xpullandpush.setEnabled(true);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// The floating window is removed on pause and isHide records that it should return.
		if (fm_east_bonded_top_swich != null) {
			removeSuspend();
			isHide = true;
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Adds the floating strip back only if onPause removed it.
		if (isHide) {
			showSuspend();
			isHide = false;
		}

	}

	/**
	 * The order of addAction sets the positions handled in onitemClick: share first, contact
	 * service second.
	 */
	private void inint() {
		titlepopup = new TitlePopup(BaseApplication.context, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		titlepopup.setItemOnClickListener(onitemClick);
		titlepopup.addAction(new ActionItem(BaseApplication.context, "分享"));
		titlepopup.addAction(new ActionItem(BaseApplication.context, "联系客服"));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 is the header, so e.g. position 3 opens the goods at hqjxs index 2.
		if(hqjxs.size() !=0 && position > 0){
			Intent intent = new Intent(getActivity(), GoodsActivity.class);
			intent.putExtra("goodsid", hqjxs.get(position-1).id);
			startActivity(intent);
		}
	}

}
