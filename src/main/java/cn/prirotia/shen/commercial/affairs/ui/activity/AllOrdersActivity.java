/*
 * A tabbed orders screen. A view pager gets one fragment per order state from the factory, and the
 * tab strip binds to the pager to show each page's title. The back button finishes the activity.
 */
package cn.prirotia.shen.commercial.affairs.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import cn.prirotia.shen.commercial.affairs.R;
import cn.prirotia.shen.commercial.affairs.activity.BaseActivity;
import cn.prirotia.shen.commercial.affairs.ui.fragmeny.AllOrderFragmentFactory;
import cn.prirotia.shen.commercial.affairs.widget.PagerSlidingTabStrip;

/**
 * 全部订单: 全部/待付款/待发货/待收货/待评价/已完成, one AllOrders* page each.
 */
public class AllOrdersActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(false, R.layout.act_all_orders);
		findViewById(R.id.act_all_orders_back).setOnClickListener(this);
		ViewPager pager = (ViewPager) findViewById(R.id.act_all_orders_pager);
		pager.setAdapter(new OrdersPagerAdapter(getSupportFragmentManager(), this));
		PagerSlidingTabStrip tab = (PagerSlidingTabStrip) findViewById(R.id.act_all_orders_tab);
		tab.setViewPager(pager);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.act_all_orders_back) {
			finish();
		}
	}

	public class OrdersPagerAdapter extends FragmentPagerAdapter implements
			PagerSlidingTabStrip.TitleIconTabProvider {
		// 顺序与 AllOrderFragmentFactory 的 TAB_* 一致
		private final int[] TITLES = { R.string.comment_all, R.string.order_pendingpayment, R.string.order_shipped,
				R.string.order_receipt, R.string.order_wait_comment, R.string.order_completed };
		/**
		 * Used only to turn title resource ids into text.
		 */
		private Context ctx;

		public OrdersPagerAdapter(FragmentManager fm, Context ctx) {
			super(fm);
			this.ctx = ctx;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Valid for positions 0 to getCount()-1, which are the only ones the pager and strip
			// ask for.
			return ctx.getString(TITLES[position]);
		}

		@Override
		public int getCount() {
			// Six titles give six pages, so the factory has to accept positions 0 to 5.
			return TITLES.length;
		}

		@Override
		public Fragment getItem(int position) {
			// FragmentPagerAdapter calls this only when the fragment manager has no fragment for
			// the position, so each page is created once and then reused.
			return AllOrderFragmentFactory.createFragment(position);
		}

		@Override
		public int getPageIconResId(int position) {
			// Every position returns the same value, so the tabs differ only by title.
			return -1;
		}
	}
}
