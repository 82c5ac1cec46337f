/*
 * Shows one shop, whose id arrives as the "UID" extra, under two tabs. Each tab change builds a
 * fresh fragment and passes it the same UID in its arguments.
 */
package cn.prirotia.shen.commercial.affairs.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import cn.prirotia.shen.commercial.affairs.R;
import cn.prirotia.shen.commercial.affairs.activity.BaseActivity;
import cn.prirotia.shen.commercial.affairs.ui.fragmeny.BaseFragment;
import cn.prirotia.shen.commercial.affairs.ui.fragmeny.ShopKeeperDetailFragment;
import cn.prirotia.shen.commercial.affairs.ui.fragmeny.ShopKeeperHomeFragment;

/**
 * 店铺主页(by "UID"): 店铺 (ShopKeeperHomeFragment) and 掌柜 (ShopKeeperDetailFragment).
 */
public class ShopKeeperActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

	private String uid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(false, R.layout.act_shop_keeper);
		// Null when the extra is missing; it is passed on unchanged.
		uid = getIntent().getStringExtra("UID");
		findViewById(R.id.act_shop_keeper_back).setOnClickListener(this);
		RadioGroup tabs = (RadioGroup) findViewById(R.id.act_shop_keeper_tabs);
		tabs.setOnCheckedChangeListener(this);
		// The listener is already set, so this check fires onCheckedChanged and shows the home tab
		// on first open.
		tabs.check(R.id.act_shop_keeper_home);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		BaseFragment fragment;
		// Any other id, including -1 when nothing is checked, falls back to the home fragment.
		if (checkedId == R.id.act_shop_keeper_detail) {
			fragment = new ShopKeeperDetailFragment();
		} else {
			fragment = new ShopKeeperHomeFragment();
		}
		Bundle bundle = new Bundle();
		bundle.putString("UID", uid);
		startFragment(fragment, bundle, false);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.act_shop_keeper_back) {
			finish();
		}
	}
}
