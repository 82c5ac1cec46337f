/*
 * Runs a goods search screen with a query field, a drop-down of saved search history, a row of hot
 * search words fetched from the server, and three tabs that show the results. Pressing the search
 * button saves the query to a comma-separated history in shared preferences, keeping at most five
 * entries with the newest first. It then runs a single shared SearchRunnable on a background pool.
 * The runnable builds the request from the tab index in seletion, parses the JSON reply into a
 * Search object and posts it to the static handler of the fragment for that tab. Hot words arrive
 * the same way: a worker thread parses them and signals code 400, and handleMessage then builds
 * one clickable TextView per word. The fields historys, search_history and seletion are shared by
 * the click handlers, the adapters and the worker thread.
 */
package cn.prirotia.shen.commercial.affairs.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.prirotia.shen.commercial.affairs.BaseApplication;
import cn.prirotia.shen.commercial.affairs.R;
import cn.prirotia.shen.commercial.affairs.activity.BaseActivity;
import cn.prirotia.shen.commercial.affairs.http.image.ThreadManager;
import cn.prirotia.shen.commercial.affairs.logic.SharePreferenceUtil;
import cn.prirotia.shen.commercial.affairs.mode.Search;
import cn.prirotia.shen.commercial.affairs.ui.fragmeny.SearchFragment;
import cn.prirotia.shen.commercial.affairs.ui.fragmeny.SearchFragmentFactory;
import cn.prirotia.shen.commercial.affairs.ui.fragmeny.SearchPriceFragment;
import cn.prirotia.shen.commercial.affairs.ui.fragmeny.SearchSellFragment;
import cn.prirotia.shen.commercial.affairs.util.DESUtil;
import cn.prirotia.shen.commercial.affairs.util.HandlerCommunication;
import cn.prirotia.shen.commercial.affairs.util.HanhuoUtils;
import cn.prirotia.shen.commercial.affairs.util.httptool;
import cn.prirotia.shen.commercial.affairs.widget.DeletableEditText;
import cn.prirotia.shen.commercial.affairs.util.MyScrollView;
import cn.prirotia.shen.commercial.affairs.widget.PagerSlidingTabStrip;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the tab listener, the click and item-click listener and the Handler.Callback for its own
 * Handler, so every event on this screen comes back to this one object.
 */
@SuppressLint("ResourceAsColor") public class SerachActivity extends BaseActivity implements TextWatcher ,MyScrollView.OnScrollListener1{

	private ImageButton act_search_title_search_img;
	private DeletableEditText act_search_title_search;
	private ListView lv;
	/**
	 * Raw history string as stored, with every entry followed by a comma, for example "shoe,bag,".
	 */
	private String search_history;
	private LinearLayout ll;
	private TextView popwidow_tv_head_none;
	private TextView popwidow_tv_head_left;
	private Button popwidow_tv_head_right;
	/**
	 * Hot search words from the last successful fetch; it is null until the first fetch returns
	 * status "0".
	 */
	private List<String> hot_search;
	private NumbersAdapter adapter;
	private Handler searchActHandler;
	/**
	 * Popup height in pixels, taken from getListViewHeightBasedOnChildren each time the history
	 * popup is rebuilt.
	 */
	private int listViewHeightBasedOnChildren;
	private PopupWindow popupWindow;
	private LinearLayout.LayoutParams params;
	private View header;
	/**
	 * Shop filter sent with every search; it is an empty string when the intent carries no
	 * "shopid" extra.
	 */
	private String shopid;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 符合条件的沉浸设置
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
			Window window = getWindow();
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
		setContentView(R.layout.activity_search_page);
		// shopid has to be read before initView, which hides the hot-search row whenever shopid is
		// non-empty.
		shopid = getIntent().getExtras().getString("shopid", "");

		this.sharePreferenceUtil = new SharePreferenceUtil(BaseApplication.getApplication(), "whjp_login");
		search_history = sharePreferenceUtil.getSearchHistory();
		// A saved history always ends in a comma, so any non-empty history contains one; split
		// drops the trailing empty piece, so "a,b," gives two entries.
		if (search_history.contains(",")) {
			historys = search_history.split(",");
		} else {
			historys = new String[0];
		}
		// The handler must exist before initView, because initView starts the hot-word fetch,
		// which posts to searchActHandler.
		searchActHandler = new Handler(this);
		initView();
		initPopWindow();
		// A single runnable instance is reused for every search; it reads seletion when it runs,
		// not when it is queued.
		sr = new SearchRunnable();
		sharePreferenceUtil = new SharePreferenceUtil(BaseApplication.getApplication(), "whjp_login");
	}

	private void initData() {
		// Network work runs on the long pool; any failure, including an empty reply, leaves the
		// hot-word row empty without an error.
		ThreadManager.getLongPool().execute(new Runnable() {
			@Override public void run() {
				try {
					String result = httptool.doGet("http://api.shop.example/hhindex.php?action=ClientInterface.HotSearchWords" + DESUtil.getDsgin());
					if (!TextUtils.isEmpty(result)) {
						progressData(result);
					}
				} catch (Exception e) {
				}
			}
		});

	}

	/**
	 * Parses the hot-word reply only when status is "0", rebuilding hot_search from the "list"
	 * array; an empty array gives an empty list but still signals the UI.
	 */
	protected void progressData(String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			if (jsonObject.getString("status").equals("0")) {
				hot_search = new ArrayList<String>();
				JSONArray jsonArray = jsonObject.getJSONArray("list");
				if (jsonArray.length() > 0) {

					for (int i = 0; i < jsonArray.length(); i++) {
						hot_search.add(jsonArray.getString(i));
					}
				}
				// Signals code 400 through HandlerCommunication; the case 400 branch of
				// handleMessage turns hot_search into views.
				HandlerCommunication.sendEmpty(searchActHandler, 400, searchActHandler);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Inflates a fresh popup header and wires its clear button to onClick; showSelectNumberDialog
	 * calls it again for every new list.
	 */
	private void initPopWindow() {
		header = View.inflate(this, R.layout.popwindow_lv_head, null);
		popwidow_tv_head_none = (TextView) header.findViewById(R.id.popwidow_tv_head_none);
		popwidow_tv_head_left = (TextView) header.findViewById(R.id.popwidow_tv_head_left);
		popwidow_tv_head_right = (Button) header.findViewById(R.id.popwidow_tv_head_right);
		popwidow_tv_head_right.setOnClickListener(this);
	}

	private SearchRunnable sr;
	private String[] historys;

	/**
	 * Wires the title bar, the tab strip with its ViewPager and the hot-word scroll row, and then
	 * starts the hot-word fetch.
	 */
	private void initView() {
		ImageButton act_search_title_back = (ImageButton) findViewById(R.id.act_search_title_back);
		act_search_title_search = (DeletableEditText) findViewById(R.id.act_search_title_search);
		act_search_title_search.addTextChangedListener(this);
		act_search_title_search_img = (ImageButton) findViewById(R.id.act_search_title_search_img);
		Button act_search_title_search_tv = (Button) findViewById(R.id.act_search_title_search_tv);
		PagerSlidingTabStrip act_search_page_tab = (PagerSlidingTabStrip) findViewById(R.id.act_search_page_tab);
		ViewPager mPager = (ViewPager) findViewById(R.id.act_search_page_tab_pager);
		act_search_title_search_img.setOnClickListener(this);
		act_search_title_back.setOnClickListener(this);
		act_search_title_search_tv.setOnClickListener(this);
		ll = (LinearLayout) findViewById(R.id.act_search_page_title_hot_mll);
		RelativeLayout act_search_page_title_hot_search_rl = (RelativeLayout) findViewById(R.id.act_search_page_title_hot_search_rl);
		if(!shopid.equals("")){
			act_search_page_title_hot_search_rl.setVisibility(View.GONE);
		}
		act_search_page_tab.setOnPageChangeListener(this);
		MyScrollView act_search_page_title_hot_msv = (MyScrollView) findViewById(R.id.act_search_page_title_hot_msv);
		act_search_page_title_hot_msv.setOnScrollListener(this);
		// Clears the hot-word container before the fetch, so views added later by handleMessage
		// are the only children.
		ll.removeAllViews();
		// These layout params are shared by every hot-word TextView that handleMessage adds.
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		SearchPagerAdapter mAdapter = new SearchPagerAdapter(getSupportFragmentManager(), this);
		mPager.setAdapter(mAdapter);
		act_search_page_tab.setViewPager(mPager);
		initData();
	}

	/**
	 * Sends the current query text, URL-encoded as UTF-8, to the GoodsSearch endpoint and hands
	 * any non-empty reply to progressSearchData.
	 */
	class SearchRunnable implements Runnable {

		@Override public void run() {
			String result = null;
			// Tab 0 sends no sort condition, tab 1 adds sortcond=price and tab 2 adds
			// sortcond=salescount. Each case sends the login token only when the user is logged
			// in, and an empty token otherwise.
			switch (seletion) {
			case 0:
				try {
					String temp = URLEncoder.encode(act_search_title_search.getText().toString(), "UTF-8");
					if (HanhuoUtils.isLogin()) {
						result = httptool.doGet(
								"http://api.shop.example/hhindex.php?action=ClientInterface.GoodsSearch&param=" + temp + DESUtil.getDsgin() + "&token=" + sharePreferenceUtil.getLoginToken() + "&shopid=" + shopid);
					} else {
						result = httptool.doGet("http://api.shop.example/hhindex.php?action=ClientInterface.GoodsSearch&param=" + temp + DESUtil.getDsgin() + "&shopid=" + shopid + "&token=");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 1:
				try {
					String temp = URLEncoder.encode(act_search_title_search.getText().toString(), "UTF-8");
					if (HanhuoUtils.isLogin()) {
						result = httptool.doGet(
								"http://api.shop.example/hhindex.php?action=ClientInterface.GoodsSearch&param=" + temp + DESUtil.getDsgin() + "&token=" + sharePreferenceUtil.getLoginToken() + "&shopid=" + shopid + "&sortcond=price");
					} else {
						result = httptool.doGet(
								"http://api.shop.example/hhindex.php?action=ClientInterface.GoodsSearch&param=" + temp + DESUtil.getDsgin() + "&shopid=" + shopid + "&token=" +  "&sortcond=price");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 2:
				try {
					String temp = URLEncoder.encode(act_search_title_search.getText().toString() , "UTF-8");
					if (HanhuoUtils.isLogin()) {
						result = httptool.doGet("http://api.shop.example/hhindex.php?action=ClientInterface.GoodsSearch&param=" + temp + DESUtil.getDsgin() + "&token=" + sharePreferenceUtil.getLoginToken() + "&shopid=" + shopid + "&sortcond=salescount");
					} else {
						result = httptool.doGet("http://api.shop.example/hhindex.php?action=ClientInterface.GoodsSearch&param=" + temp + DESUtil.getDsgin() + "&shopid=" + shopid + "&token="  + "&sortcond=salescount");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			// An out-of-range selection leaves result null, so nothing is parsed.
			default:
				break;
			}
			// result stays null when the request threw, so a failed request never reaches the
			// parser.
			if (!TextUtils.isEmpty(result)) {
				progressSearchData(result);
			}
		}

	}

	/**
	 * Index of the selected tab, 0 to 2; both SearchRunnable and progressSearchData read it.
	 */
	private int seletion = 0;

	/**
	 * Switching tabs stores the tab index and re-runs the same query, so each tab refreshes with
	 * its own sort order.
	 */
	@Override public void onPageSelected(int position) {
		switch (position) {
		case 0:
			seletion = 0;
			ThreadManager.getLongPool().execute(sr);
			break;
		case 1:
			seletion = 1;
			ThreadManager.getLongPool().execute(sr);
			break;
		case 2:
			seletion = 2;
			ThreadManager.getLongPool().execute(sr);
			break;
		default:
			break;
		}
	}

	@Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override public void onPageScrollStateChanged(int state) {

	}

	// 自定义的FragmentPagerAdapter
	// 继承自FragmentPagerAdapter,实现PagerSlidingTabStrip.TitleIconTabProvider接口.
	public class SearchPagerAdapter extends FragmentPagerAdapter implements PagerSlidingTabStrip.TitleIconTabProvider {

		/**
		 * The order of these titles fixes the tab index that SearchFragmentFactory, seletion and
		 * the routing switch in progressSearchData all use.
		 */
		private final int[] TITLES = { R.string.search_all, R.string.search_price, R.string.search_sell };
		private Context ctx;

		/**
		 * Every tab gets -1 from getPageIconResId.
		 */
		private final int[] icons = { -1, -1, -1 };

		public SearchPagerAdapter(FragmentManager fm, Context ctx) {
			super(fm);
			this.ctx = ctx;
		}

		@Override public CharSequence getPageTitle(int position) {
			return ctx.getString(TITLES[position]);
		}

		@Override public int getCount() {
			return TITLES.length;
		}

		@Override public int getPageIconResId(int position) {
			return icons[position];
		}

		/**
		 * Fragments come from SearchFragmentFactory by position; their static handlers receive the
		 * results that progressSearchData routes.
		 */
		@Override public Fragment getItem(int position) {
			return SearchFragmentFactory.createFragment(position);
		}

	}

	/**
	 * Lists the saved history entries in the popup; because it reads the historys field on every
	 * call, a new array plus notifyDataSetChanged updates the list.
	 */
	class NumbersAdapter extends BaseAdapter {

		@Override public int getCount() {
			return historys.length;
		}

		@Override public View getView(int position, View convertView, ViewGroup parent) {
			NumberViewHolder mHolder;
			if (convertView == null) {
				mHolder = new NumberViewHolder();
				convertView = View.inflate(SerachActivity.this, R.layout.act_search_page_item, null);
				convertView.setTag(mHolder);
				mHolder.tvNumber = (TextView) convertView.findViewById(R.id.act_search_page_item_tv);
			} else {
				mHolder = (NumberViewHolder) convertView.getTag();
			}
			// Only the text is set here; getCount already limits position to the array, and an
			// empty array produces no rows.
			if (historys.length > 0) {
				mHolder.tvNumber.setText(historys[position]);
			}
			return convertView;
		}

		@Override public Object getItem(int position) {
			return null;
		}

		@Override public long getItemId(int position) {
			return 0;
		}

		/**
		 * 创建一个viewholder类，相当于一个缓存作用
		 */
		public class NumberViewHolder {
			public TextView tvNumber;
		}

	}

	@Override public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.act_search_title_back:
			finish();
			break;
		// Reloads the history from preferences so the popup shows what is stored now, then opens
		// it and hides the keyboard.
		case R.id.act_search_title_search_img:
			search_history = sharePreferenceUtil.getSearchHistory();
			if (search_history.contains(",")) {
				historys = search_history.split(",");
			} else {
				historys = new String[0];
			}
			showSelectNumberDialog();
			InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			break;
		// Saves the trimmed query to the history when it is non-empty and new, then runs the
		// search on the background pool.
		case R.id.act_search_title_search_tv:
			String temp = act_search_title_search.getText().toString().trim();
			// Wrapping both sides in commas matches whole entries only. For example, with history
			// "shoe,bag," the check looks for ",bag," in ",shoe,bag," and skips the save, while
			// "ba" is not matched.
			if (temp.length() > 0 && !("," + search_history).contains("," + temp + ",")) {
				StringBuilder sb;
				// 历史记录已满5条时，插入新词后只保留前5条
				if (historys.length == 5) {

					// With history "a,b,c,d,e," and query "f", the insert gives "f,a,b,c,d,e,",
					// which splits into six entries; the first five are copied and rebuilt as
					// "f,a,b,c,d,".
					String[] newArrays = new String[5];
					sb = new StringBuilder(search_history);
					sb.insert(0, temp + ",");
					historys = sb.toString().split(",");
					System.arraycopy(historys, 0, newArrays, 0, 5);
					sb = new StringBuilder();
					for (int i = 0; i < newArrays.length; i++) {
						sb.append(newArrays[i]).append(",");
					}
				} else {
					sb = new StringBuilder(search_history);
					sb.insert(0, temp + ",");

				}
				// The rebuilt string is written to preferences and to both fields, so the stored
				// history, search_history and historys stay in step.
				sharePreferenceUtil.setSearchHistory(sb.toString());
				search_history = sb.toString();
				historys = sb.toString().split(",");
			}
			// The search runs even when the query is empty or was already in the history; only the
			// save is skipped.
			ThreadManager.getLongPool().execute(sr);
			 im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			break;

		// 历史搜索条清除
		case R.id.popwidow_tv_head_right:
			// Clears the stored history and the in-memory array, refreshes the list and closes the
			// popup.
			sharePreferenceUtil.setSearchHistory("");
			historys = new String[0];
			adapter.notifyDataSetChanged();
			popupWindow.dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * Rebuilds the history popup from scratch: a new list, a fresh header from initPopWindow, a
	 * new adapter and a new PopupWindow.
	 */
	private void showSelectNumberDialog() {
		if (lv != null)
			lv = null;
		lv = (ListView) View.inflate(SerachActivity.this, R.layout.act_search_page_lv, null);
		lv.setOnItemClickListener(this);
		initPopWindow();
		lv.addHeaderView(header);

		if (adapter != null)
			adapter = null;
		adapter = new NumbersAdapter();
		lv.setAdapter(adapter);
		// The height has to be measured after setAdapter, since the helper measures the rows the
		// adapter produces, header included.
		listViewHeightBasedOnChildren = getListViewHeightBasedOnChildren(lv);
		// An empty history shows only the "none" text; otherwise the header shows its label and
		// the clear button.
		if (historys.length <= 0) {
			popwidow_tv_head_none.setVisibility(View.VISIBLE);
			popwidow_tv_head_left.setVisibility(View.GONE);
			popwidow_tv_head_right.setVisibility(View.GONE);
		} else {
			popwidow_tv_head_none.setVisibility(View.GONE);
			popwidow_tv_head_left.setVisibility(View.VISIBLE);
			popwidow_tv_head_right.setVisibility(View.VISIBLE);
		}
		if (popupWindow != null) {
			popupWindow = null;
		}
		// The popup is 4 px narrower than the search field and is shown 2 px to the right, which
		// leaves a 2 px inset on each side under the field.
		popupWindow = new PopupWindow(lv, act_search_title_search.getWidth() - 4, listViewHeightBasedOnChildren);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		// A background drawable is set so that touches outside the popup can dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAsDropDown(act_search_title_search, 2, 0);
	}

	/**
	 * Turns a search reply with status "0" into a Search object holding the paging counts, the
	 * query text and one Goodslist per item, then posts it to the fragment for the selected tab.
	 */
	public void progressSearchData(String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			if (jsonObject.getString("status").equals("0")) {
				JSONArray jsonArray = jsonObject.getJSONArray("goodslist");
				ArrayList<Search.Goodslist> gls = new ArrayList<>();
				Search search = new Search();
				// The paging values come back as strings and are converted with Integer.parseInt.
				String nowpagecount = jsonObject.getString("nowpagecount");
				String nowpage = jsonObject.getString("nowpage");
				String pagecount = jsonObject.getString("pagecount");
				search.nowpage = Integer.parseInt(nowpage);
				search.nowpagecount = Integer.parseInt(nowpagecount);
				search.pagecount = Integer.parseInt(pagecount);
				search.goodlists = new ArrayList<>();
				// Records the query text as it stands when the reply is parsed.
				search.key = act_search_title_search.getText().toString();
				if (jsonArray.length() > 0) {

					for (int i = 0; i < jsonArray.length(); i++) {
						// Each field is read with getString, so an item missing any of these keys
						// raises JSONException and drops the whole reply.
						Search.Goodslist gl = search.new Goodslist();
						gl.id = jsonArray.getJSONObject(i).getString("id");
						gl.now_price = jsonArray.getJSONObject(i).getString("now_price");
						gl.goodsname = jsonArray.getJSONObject(i).getString("goodsname");
						gl.goodslogo = jsonArray.getJSONObject(i).getString("goodslogo");
						gl.salescount = jsonArray.getJSONObject(i).getString("salescount");
						gl.sourcearea = jsonArray.getJSONObject(i).getString("sourcearea");
						gl.post_money_price = jsonArray.getJSONObject(i).getString("post_money_price");
						gl.purchasedshop = jsonArray.getJSONObject(i).getString("purchasedshop");
						gls.add(gl);
					}
				}
				search.goodlists.addAll(gls);
				// seletion is read again here, so the reply goes to the tab that is selected when
				// parsing finishes.
				switch (seletion) {
				case 0:
					HandlerCommunication.sendObjectMessage(SearchFragment.searchHandler, 400, search, searchActHandler);
					break;
				case 1:
					HandlerCommunication.sendObjectMessage(SearchPriceFragment.searchPriceFragmentHanler, 400, search, searchActHandler);
					break;
				case 2:
					HandlerCommunication.sendObjectMessage(SearchSellFragment.searchSellFragmentHanler, 400, search, searchActHandler);

					break;

				default:
					break;
				}

				 
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
		super.onItemClick(arg0, view, position, id);
		// position 0 is the list header
		if (historys.length > 0 && position > 0) {
			act_search_title_search.setText(historys[position - 1]);
			act_search_title_search.setSelection(historys[position - 1].length());
			popupWindow.dismiss();
		}

	}

	@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	/**
	 * The search icon shows only while the field is empty; typing hides it, so the history popup
	 * can be opened only from an empty field.
	 */
	@Override public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (TextUtils.isEmpty(act_search_title_search.getText().toString())) {
			act_search_title_search_img.setVisibility(View.VISIBLE);
		} else {
			act_search_title_search_img.setVisibility(View.GONE);
		}
	}

	@Override public void afterTextChanged(Editable s) {
	}

	/**
	 * Returns the sum of every row's measured height plus the dividers between rows, or 0 when
	 * there is no list or no adapter.
	 */
	public static int getListViewHeightBasedOnChildren(ListView listView) {
		if (listView == null) {
			return 0;
		}
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return 0;
		}

		int totalHeight = 0;
		// Because addHeaderView runs before setAdapter, getAdapter returns the wrapping header
		// adapter, so the count includes the header row.
		for (int i = 0; i < listAdapter.getCount(); i++) {
			View listItem = listAdapter.getView(i, null, listView);
			// measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height.
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();

		}
		// For example, a 50 px header plus three 40 px rows with 1 px dividers gives 50 + 120 + 3
		// × 1 = 173 px.
		totalHeight +=listView.getDividerHeight() * (listAdapter.getCount() - 1) ;
		return totalHeight;
	}

	@Override public boolean handleMessage(Message msg) {
		switch (msg.what) {
		// Adds one styled TextView per hot word; tapping a word copies it into the search field
		// with the cursor at the end.
		case 400:
			for (int i = 0; i < hot_search.size(); i++) {
				
					TextView sort = new TextView(this);
					sort.setText(hot_search.get(i));
					sort.setTextColor(Color.BLACK);
					sort.setPadding(20, 5, 20, 5);
					sort.setBackgroundResource(R.drawable.fm_setting_page_button_bg);
					// The index is copied into a final local so that each listener keeps its own
					// word.
					final int y = i;
					sort.setOnClickListener(new View.OnClickListener() {

						@Override public void onClick(View v) {
							act_search_title_search.setText(hot_search.get(y));
							act_search_title_search.setSelection(hot_search.get(y).length());
						}
					});
					// Every hot-word view shares params with a 15 px right margin.
					params.rightMargin = 15;
					ll.addView(sort, i, params);
		
			}
			break;
		default:
			break;
		}
		// Every message, including code 400, is also passed on to the base class.
		return super.handleMessage(msg);

	}

	/**
	 * The MyScrollView callbacks are registered in initView but take no action here.
	 */
	@Override public void onRight() {
		

	}

	@Override public void onLeft() {
		
		
	}

	@Override public void onScroll() {

	}
}
