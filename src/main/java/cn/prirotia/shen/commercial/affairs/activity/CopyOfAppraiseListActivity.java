/*
 * Shows the appraisal page for one shop or commodity: a header with the logo, the name and three
 * rating bars, above a pull-to-refresh list of review entries. The TAG extra picks
 * appraiseShopList or appraiseCommodityList for the id extra. Page 1 is requested on start and on
 * pull-down, and pull-up requests the next page up to totalpage. Results come back as messages on
 * the static handler, where handleMessage parses the JSON, fills liAppraises and the ratings, and
 * ends the refresh animation. PAGETAG records which gesture started a request, so failure paths
 * know whether to step page back.
 */
package cn.prirotia.shen.commercial.affairs.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.prirotia.shen.commercial.affairs.BaseApplication;
import cn.prirotia.shen.commercial.affairs.R;
import cn.prirotia.shen.commercial.affairs.information.InformationAppraiseListAdapter;
import cn.prirotia.shen.commercial.affairs.logic.Bgchat;
import cn.prirotia.shen.commercial.affairs.logic.Configs;
import cn.prirotia.shen.commercial.affairs.mode.Appraise;
import cn.prirotia.shen.commercial.affairs.util.AsyncTaskUtils;
import cn.prirotia.shen.commercial.affairs.util.MyToast;
import cn.prirotia.shen.widget.MyListViewFull;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavetia.utils.Tool;
import com.quavetia.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 评价
 * 
 */
public class CopyOfAppraiseListActivity extends Activity implements View.OnClickListener, Handler.Callback {

	private View view;
	private TextView title_txt, name_txt;
	private Button back_btn;
	private ImageView img;

	private MyListViewFull mListView;
	private PullToRefreshScrollView mPullRefreshScrollView;
	private String id, name, logo, dvaluestar, svaluestar, valuestar;
	private String tag;
	private int width;
	/**
	 * Public so code outside the activity can post results here; onDestroy replaces it only while
	 * it still holds this instance's ownHandler, so a newer instance's handler is left in place.
	 */
	public static Handler handler;
	private Handler ownHandler;

	private RatingBar delivery_ratingbar, service_ratingbar, description_ratingbar;

	private AsyncTaskUtils asyncTaskUtils = new AsyncTaskUtils();
	private InformationAppraiseListAdapter mAdapter;
	private List<Appraise> liAppraises = new ArrayList<Appraise>();

	protected ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * Starts at 1, so before the first response arrives a pull-up finds page < totalpage false (1
	 * < 1) and requests nothing.
	 */
	private int totalpage = 1;
	/**
	 * 0 means the request came from start-up or pull-down, 1 means it came from pull-up.
	 */
	private int PAGETAG = 0;
	private int page = 1;
	
	/**
	 * Carries no data; handleMessage only ends the refresh animation for it.
	 */
	public final static int REFRESH = 0x000a;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.appraise_list_main);
		BaseApplication.getInstance().addActivity(this);
		// Kept apart from the static field so onDestroy can tell whether the static handler still
		// belongs to this instance.
		ownHandler = new Handler(this);
		handler = ownHandler;
		init();
	}

	private void init() {
		width = Utils.getScreenWidth(getBaseContext());

		// Defaults keep id and tag non-null when getExtras returns null, because the first
		// getString then throws and the empty catch skips the remaining reads.
		id = "";
		tag = "";
		try {
			Bundle bundle = getIntent().getExtras();
			id = bundle.getString("ID");
			name = bundle.getString("NAME");
			logo = bundle.getString("LOGO");
			tag = bundle.getString("TAG");
		} catch (Exception e) {

		}

		// title bar
		view = findViewById(R.id.appraise_title_bar);
		// Title bar height is 3/20 of the screen width, e.g. 1080 px wide gives 1080 * 3 / 20 =
		// 162 px.
		view.getLayoutParams().height = width * 3 / 20;
		title_txt = (TextView) findViewById(R.id.currency_title_name);
		title_txt.setText(R.string.appraise);
		back_btn = (Button) findViewById(R.id.currency_title_back);
		back_btn.setOnClickListener(this);

		img = (ImageView) findViewById(R.id.img);
		// Square logo at one sixth of the width, 180 px on a 1080 px screen.
		img.getLayoutParams().height = width / 6;
		img.getLayoutParams().width = width / 6;
		name_txt = (TextView) findViewById(R.id.name);

		delivery_ratingbar = (RatingBar) findViewById(R.id.appraise_delivery_ratingbar);
		service_ratingbar = (RatingBar) findViewById(R.id.appraise_service_ratingbar);
		description_ratingbar = (RatingBar) findViewById(R.id.appraise_description_ratingbar);

		mPullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.album_pull_refresh_scrollview);
		mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

			// Current date and time in abbreviated form, shown as the last-updated text on both
			// pull directions.
			String label() {
				return DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
			}

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label());
				// Pull-down always asks for page 1, and handleMessage resets page to 1 when the
				// answer arrives, so the list is replaced rather than appended.
				PAGETAG = 0;
				if (tag.equals("SHOPHOME")) {
					asyncTaskUtils.appraiseShopList(id, "1");
				} else {
					asyncTaskUtils.appraiseCommodityList(id, "1");
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label());
				PAGETAG = 1;
				if (Utils.checkNet(getBaseContext())) {
					// E.g. page 2 of totalpage 3 becomes 3 and "3" is requested; at page 3 nothing
					// is fetched.
					if (page < totalpage) {
						page++;
						if (tag.equals("SHOPHOME")) {
							asyncTaskUtils.appraiseShopList(id, String.valueOf(page));
						} else {
							asyncTaskUtils.appraiseCommodityList(id, String.valueOf(page));
						}
					} else {
						// No further page exists, but REFRESH is still sent so the pull-up
						// indicator stops spinning.
						page = totalpage;
						Message message = new Message();
						message.what = REFRESH;
						handler.sendMessage(message);
					}
				} else {
					// Offline: toast, then end the refresh animation, since no response message
					// will come.
					MyToast.netToast(getBaseContext());
					Message message = new Message();
					message.what = REFRESH;
					handler.sendMessage(message);
				}
			}
		});
		mListView = (MyListViewFull) findViewById(R.id.appraise_listview);
		// The adapter wraps liAppraises itself, so later changes to that list show after
		// notifyDataSetChanged.
		mAdapter = new InformationAppraiseListAdapter(CopyOfAppraiseListActivity.this, liAppraises);
		mListView.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
		initdata();
	}

	/**
	 * 初始化数据
	 */
	private void initdata() {
		name_txt.setText(name);
		imageLoader.displayImage(logo, img, Configs.squareoptions);
		// The initial load is skipped when offline; the user can pull down to retry.
		if (Utils.checkNet(getBaseContext())) {
			if (tag.equals("SHOPHOME")) {
				asyncTaskUtils.appraiseShopList(id, "1");
			} else {
				asyncTaskUtils.appraiseCommodityList(id, "1");
			}
		} else {
			MyToast.netToast(getBaseContext());
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			break;
		default:
			break;
		}
		// Back is consumed (true) after finishing with the slide animation; other keys go to the
		// superclass.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.currency_title_back:
			finish();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		// A 135 message carries the response text in obj.
		case 135:
			mPullRefreshScrollView.onRefreshComplete();
			// Start-up and pull-down answers reset to page 1, which makes the block below clear
			// the list.
			if (PAGETAG == 0) {
				page = 1;
			}
			try {
				String str = (String) msg.obj;
				// Empty text or the literal "false" counts as a failed load.
				if (str != null && str.length() > 0 && !str.equals("false")) {
					// Page 1 replaces the list, later pages append to it.
					if (page == 1) {
						liAppraises.clear();
					}
					JSONObject jsonObject = Tool.getJsonObject(str);
					String totalpages = Tool.getString(jsonObject, "totalpage");
					// A missing or non-numeric totalpage throws here and lands in the catch, which
					// rolls back a pull-up page.
					totalpage = Integer.parseInt(totalpages);
					Tool.getString(jsonObject, "count");
					Tool.getString(jsonObject, "pagecount");
					Tool.getString(jsonObject, "nowpage");
					valuestar = Tool.getString(jsonObject, "valuestar");
					svaluestar = Tool.getString(jsonObject, "svaluestar");
					dvaluestar = Tool.getString(jsonObject, "dvaluestar");
					JSONArray jsondata = Tool.getJsonArray(jsonObject, "list");

					for (int i = 0; i < jsondata.length(); i++) {
						JSONObject data = Tool.getJSONObjectFromArray(jsondata, i);

						Appraise appraise = new Appraise();
						appraise.setName(Tool.getString(data, "username"));
						appraise.setImageUrl(Tool.getString(data, "logo"));
						appraise.setAppraisetxt(Tool.getString(data, "content"));
						appraise.setTime(Tool.getString(data, "time"));
						appraise.setUserid(Tool.getString(data, "userid"));

						// Entries with empty content are dropped, so a page may add fewer rows
						// than it returned.
						if (!Tool.getString(data, "content").equals("")) {
							liAppraises.add(appraise);
						}

					}
					// A new adapter is built around the same liAppraises list on each response.
					mAdapter = new InformationAppraiseListAdapter(CopyOfAppraiseListActivity.this, liAppraises);
					mListView.setAdapter(mAdapter);
					mAdapter.notifyDataSetChanged();
					
					// A non-numeric star value throws after the list has been rebuilt, so the new
					// rows stay visible while the catch shows the failure toast.
					delivery_ratingbar.setRating(Float.valueOf(dvaluestar));
					service_ratingbar.setRating(Float.valueOf(svaluestar));
					description_ratingbar.setRating(Float.valueOf(valuestar));

				} else {
					// Undoes the page++ of a failed pull-up, e.g. 3 back to 2, so the next pull-up
					// asks for the same page again.
					if (PAGETAG == 1 && page > 1) {
						page--;
					}
					MyToast.toasts(getBaseContext(), R.string.getappraise_fail);
				}
			} catch (Exception e) {
				if (PAGETAG == 1 && page > 1) {
					page--;
				}
				MyToast.toasts(getBaseContext(), R.string.getappraise_fail);
			}
			break;
		case 136:
			// 136 ends the refresh, rolls back a pull-up page and shows the load-failure toast.
			mPullRefreshScrollView.onRefreshComplete();
			if (PAGETAG == 1 && page > 1) {
				page--;
			}
			MyToast.toasts(getBaseContext(), R.string.getappraise_fail);
			break;
		case REFRESH:
			mPullRefreshScrollView.onRefreshComplete();
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	protected void onResume() {
		// Marks the app as in the foreground and reconnects Bgchat.ws; onUserLeaveHint reverses
		// both.
		Configs.sharedConfigs().sharePreferenceUtil.setBackground(false);
		Bgchat.ws.reconnect();
		super.onResume();
	}

	@Override
	protected void onUserLeaveHint() {
		Configs.sharedConfigs().sharePreferenceUtil.setBackground(true);
		Bgchat.ws.disconnect();
		super.onUserLeaveHint();
	}

	@Override
	protected void onDestroy() {
		// Drops pending messages so none reach this activity's views after it is destroyed.
		ownHandler.removeCallbacksAndMessages(null);
		if (handler == ownHandler) {
			handler = new Handler();
		}
		super.onDestroy();
	}
}
