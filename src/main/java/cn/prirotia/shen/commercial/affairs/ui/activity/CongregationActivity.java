/*
 * Hosts three tabbed fragment pages of project lists under a sliding tab strip, with a back button
 * that finishes the screen. A static handler lets other code switch the screen into a detail mode
 * through message 700. That mode retitles the header and hides the tab strip. The handler is set
 * in onCreate and cleared in onDestroy, so callers must check it for null before sending.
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

import cn.prirotia.shen.commercial.affairs.BaseApplication;
import cn.prirotia.shen.commercial.affairs.R;
import cn.prirotia.shen.commercial.affairs.activity.BaseActivity;
import cn.prirotia.shen.commercial.affairs.ui.fragmeny.BaseFragment;
import cn.prirotia.shen.commercial.affairs.ui.fragmeny.CongregationFragment;
import cn.prirotia.shen.commercial.affairs.ui.fragmeny.CongregationWillFragment;
import cn.prirotia.shen.commercial.affairs.ui.fragmeny.CongregationingFragment;
import cn.prirotia.shen.commercial.affairs.util.SystemUtils;
import cn.prirotia.shen.commercial.affairs.widget.PagerSlidingTabStrip;
import cn.prirotia.shen.commercial.affairs.widget.ProgressLayout;

public class CongregationActivity extends BaseActivity {

	private PagerSlidingTabStrip act_congregation_tab;
	private TextView act_congregation_title_tv;
	
	/**
	 * Static so the fragments can reach it without a reference to this activity; null before
	 * onCreate and after onDestroy.
	 */
	public static Handler congregationHandler;

	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_congregation);

		congregationHandler = new Handler(this);

		
		//沉浸式状态栏
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
			Window window = getWindow();
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			ProgressLayout progress_layout_act_congregation = (ProgressLayout) findViewById(R.id.progress_layout_act_congregation);
			progress_layout_act_congregation.setPadding(0, SystemUtils.getStatusBarHeight(BaseApplication.context), 0, getKeyheight());
		}

		
		initView();
	}

	
	private void initView() {
		ImageView act_congregation_title_back = (ImageView) this.findViewById(R.id.act_congregation_title_back);
		act_congregation_tab = (PagerSlidingTabStrip) this.findViewById(R.id.act_congregation_tab);
		ViewPager act_congregation_tab_pager = (ViewPager) this.findViewById(R.id.act_congregation_tab_pager);
		act_congregation_title_back.setOnClickListener(this);
		// The adapter must be set on the pager before setViewPager, because the strip reads its
		// titles and count from it.
		act_congregation_tab_pager.setAdapter(new SearchPagerAdapter(getSupportFragmentManager(), this));
		act_congregation_tab.setViewPager(act_congregation_tab_pager);

		act_congregation_title_tv = (TextView) this.findViewById(R.id.act_congregation_title_tv);
	}

	@Override
	protected void onDestroy() {
		// Clearing the static handler stops senders from reaching this destroyed activity.
		congregationHandler = null;
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.act_congregation_title_back:
			finish();
			break;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch(msg.what){
		// Detail mode: the header text changes and the tab strip is hidden, while the pager itself
		// stays in place.
		case 700:
			act_congregation_title_tv.setText("项目详情");
			act_congregation_tab.setVisibility(View.GONE);
			act_congregation_tab.setShouldExpand(true);
			break;
		}
		return super.handleMessage(msg);
	}
	
	
	public class SearchPagerAdapter extends FragmentPagerAdapter implements PagerSlidingTabStrip.TitleIconTabProvider {
		/**
		 * The order here fixes the tab order, and its length sets getCount, so it must stay
		 * aligned with the cases in getItem.
		 */
		private final int[] TITLES = { R.string.congregation_all, R.string.congregation_ing, R.string.congregation_will };
		private Context ctx;
		/**
		 * Each entry is -1, one per tab, which getPageIconResId returns for every position.
		 */
		private final int[] icons = { -1, -1, -1 };

		public SearchPagerAdapter(FragmentManager fm, Context ctx) {
			super(fm);
			this.ctx = ctx;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return ctx.getString(TITLES[position]);
		}

		@Override
		public int getCount() {
			return TITLES.length;
		}

		@Override
		public Fragment getItem(int position) {
			BaseFragment baseFragment = null;
			// Positions 0 to 2 map to the all, in-progress and upcoming fragments in TITLES order;
			// any other position returns null.
			switch (position) {
			case 0:
				baseFragment = new CongregationFragment();
				break;
			case 1:
				baseFragment = new CongregationingFragment();
				break;
			case 2:
				baseFragment = new CongregationWillFragment();
				break;
			}
			return baseFragment;
		}

		@Override
		public int getPageIconResId(int position) {
			return icons[position];
		}
	}

}
