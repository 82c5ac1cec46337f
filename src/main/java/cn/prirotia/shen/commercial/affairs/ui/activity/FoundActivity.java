/*
 * Hosts a tabbed pager of web-list fragments. The "flag" string from the launching intent picks
 * the title, the tab count and each page's arguments. onCreate reads the flag and pads the layout
 * for translucent system bars where needed. initView then wires the back button, the pager with
 * its adapter, and the screen title. The inner adapter switches on that same flag in every method,
 * so "message" and "mycare" each give three pages, while any other value gives zero pages and
 * leaves the title unchanged.
 */
package cn.prirotia.shen.commercial.affairs.ui.activity;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.prirotia.shen.commercial.affairs.R;
import cn.prirotia.shen.commercial.affairs.activity.BaseActivity;
import cn.prirotia.shen.commercial.affairs.ui.fragmeny.BaseFragment;
import cn.prirotia.shen.commercial.affairs.ui.fragmeny.FoundFragment;
import cn.prirotia.shen.commercial.affairs.util.LogUtils;
import cn.prirotia.shen.commercial.affairs.util.SystemUtils;
import cn.prirotia.shen.commercial.affairs.widget.PagerSlidingTabStrip;
import cn.prirotia.shen.commercial.affairs.widget.ProgressLayout;

/**
 * 发现
 * 
 * 
 */
public class FoundActivity extends BaseActivity {

	/**
	 * Public and static, so it is reachable without a reference to the activity. Each onCreate
	 * replaces it with a handler bound to the newest instance, and that instance's handleMessage
	 * receives its messages.
	 */
	public static Handler foundHandler;
	private PagerSlidingTabStrip act_found_tab;

	private Bundle extras;
	private String flag;

	private TextView act_found_title_tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_found);
		// Created on the main thread, so its messages are delivered there.
		foundHandler = new Handler(this);

		extras = getIntent().getExtras();
		// getExtras returns null when the intent has no extras, so this screen must be started
		// with a bundle. A missing "flag" key becomes the empty string, which matches no case
		// below.
		flag = extras.getString("flag", "");

		// JELLY_BEAN_MR2 is API 18, so this block runs only on API 19 and later, where the
		// translucent bar flags exist.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {

			Window window = getWindow();
			// Translucent status bar
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

			window.setFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

			// With both bars translucent the content draws underneath them. The root layout is
			// therefore padded by the status bar height at the top and by getKeyheight() at the
			// bottom.
			ProgressLayout progress_layout_act_found = (ProgressLayout) findViewById(R.id.progress_layout_act_found);

			progress_layout_act_found.setPadding(0,
					SystemUtils.getStatusBarHeight(this), 0, getKeyheight());
		}

		initView();
	}

	private void initView() {
		ImageView act_found_title_back;

		act_found_title_back = (ImageView) findViewById(R.id.act_found_title_back);
		act_found_tab = (PagerSlidingTabStrip) findViewById(R.id.act_found_tab);
		final ViewPager act_found_tab_pager = (ViewPager) findViewById(R.id.act_found_tab_pager);
		act_found_title_back.setOnClickListener(this);

		// The adapter reads the activity's flag field directly, so flag must be set before
		// setAdapter, as onCreate does.
		act_found_tab_pager.setAdapter(new SearchPagerAdapter(
				getSupportFragmentManager(), this));
		act_found_tab.setViewPager(act_found_tab_pager);

		act_found_title_tv = (TextView) findViewById(R.id.act_found_title_tv);

		// A String switch calls flag.equals, so flag must be non-null. The empty-string default
		// falls to the no-op branch.
		switch (flag) {
		case "message":
			act_found_title_tv.setText("发现");
			break;
		case "mycare":
			act_found_title_tv.setText("关注");
			break;
		default:
			break;
		}
	}

	/**
	 * Every method switches on the enclosing activity's flag. "message" uses TITLES and discovery
	 * pages, "mycare" uses TITLES2 and attention pages. Both arrays hold three entries, so
	 * positions 0 to 2 are the valid range.
	 */
	public class SearchPagerAdapter extends FragmentPagerAdapter implements
			PagerSlidingTabStrip.TitleIconTabProvider {

		private final int[] TITLES = { R.string.found_first,
				R.string.found_third, R.string.found_four };

		private final int[] TITLES2 = { R.string.care_shop,
				R.string.care_goods, R.string.care_congregation };

		/**
		 * Five entries, more than either title array, so every position the pager requests (0 to
		 * 2) is in range.
		 */
		private final int[] icons = { 0xffffffff, 0xffffffff, 0xffffffff,
				0xffffffff, 0xffffffff };

		private Context ctx;

		public SearchPagerAdapter(FragmentManager fm, Context ctx) {
			super(fm);
			this.ctx = ctx;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			String title = "";
			switch (flag) {
			case "message":
				title = ctx.getString(TITLES[position]);
				break;
			case "mycare":
				title = ctx.getString(TITLES2[position]);
				break;
			default:
				break;
			}
			return title;
		}

		@Override
		public int getCount() {
			// Returns 3 for either known flag and 0 otherwise, so an unknown flag shows an empty
			// pager.
			int count = 0;
			switch (flag) {
			case "message":
				count = TITLES.length;
				break;
			case "mycare":
				count = TITLES2.length;
				break;
			default:
				break;
			}
			return count;
		}

		@Override
		public Fragment getItem(int position) {
			// extra stays null for an unknown flag or a position outside 0 to 2. The fragment is
			// then created with null arguments.
			Bundle extra = null;
			switch (flag) {
			case "message":
				switch (position) {
				case 0:
					extra = new Bundle();
					// All three discovery pages share one endpoint and differ only in the "type"
					// passed to FoundFragment: positions 0, 1 and 2 map to types 1, 3 and 4.
					extra.putString("url",
							"http://api.shop.example/hhindex.php?action=ClientInterface.DiscoveryListWeb");
					extra.putString("type", "1");
					LogUtils.e("type1");
					break;
				case 1:
					extra = new Bundle();
					extra.putString("url",
							"http://api.shop.example/hhindex.php?action=ClientInterface.DiscoveryListWeb");
					extra.putString("type", "3");
					LogUtils.e("type3");
					break;
				case 2:
					extra = new Bundle();
					extra.putString("url",
							"http://api.shop.example/hhindex.php?action=ClientInterface.DiscoveryListWeb");
					extra.putString("type", "4");
					break;
				default:
					break;

				}
				break;
			case "mycare":
				switch (position) {
				case 0:
					extra = new Bundle();
					// The attention pages share one endpoint whose token parameter is left empty
					// here. Positions 0, 1 and 2 map to types 1, 2 and 4.
					extra.putString(
							"url",
							"http://api.shop.example/hhindex.php?action=ClientInterface.MyAttentionWeb&token=");
					extra.putString("type", "1");
					break;
				case 1:
					extra = new Bundle();
					extra.putString(
							"url",
							"http://api.shop.example/hhindex.php?action=ClientInterface.MyAttentionWeb&token=");
					extra.putString("type", "2");
					break;
				case 2:
					extra = new Bundle();
					extra.putString(
							"url",
							"http://api.shop.example/hhindex.php?action=ClientInterface.MyAttentionWeb&token=");
					extra.putString("type", "4");
					break;
				default:
					break;

				}
				break;
			default:
				break;
			}

			// FragmentPagerAdapter calls getItem only when no fragment for that position is
			// attached yet, so each page's arguments are fixed when it is first created.
			BaseFragment basefragment = new FoundFragment();
			basefragment.setArguments(extra);
			return basefragment;
		}

		@Override
		public int getPageIconResId(int position) {
			// Both flag branches and the fallback return the same icons entry, so the flag does
			// not change icons.
			switch (flag) {
			case "message":
				return icons[position];
			case "mycare":
				return icons[position];
			default:
				break;
			}
			return icons[position];
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops messages still queued on the handler so none reaches this finished activity.
		if (foundHandler != null)
			foundHandler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.act_found_title_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// No message codes are handled here; every message goes on to the base class.
		switch (msg.what) {
		default:
			break;
		}

		return super.handleMessage(msg);
	}
}
