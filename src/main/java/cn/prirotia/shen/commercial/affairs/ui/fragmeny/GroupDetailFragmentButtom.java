/*
 * Fragment that inflates a fixed layout with the application context and passes it to an empty
 * initView; both data hooks do nothing.
 */
package cn.prirotia.shen.commercial.affairs.ui.fragmeny;

import android.view.View;

import cn.prirotia.shen.commercial.affairs.BaseApplication;
import cn.prirotia.shen.commercial.affairs.R;

/**
 * 团购详情
 */
public class GroupDetailFragmentButtom extends BaseFragment {
	@Override
	protected void loadData() {
	}

	@Override
	protected View createLoadedView() {
		View inflate = View.inflate(BaseApplication.context, R.layout.fragment_group_detail_fragment_buttom, null);
		initView(inflate);
		return inflate;
	}

	private void initView(View inflate) {
	}


	@Override
	protected void LoadData() {
	}

}
