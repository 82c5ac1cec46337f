/*
 * Shows the fragment_free_pay layout, inflated with the application context; neither load hook
 * does any work.
 */
package cn.prirotia.shen.commercial.affairs.ui.fragmeny;

import android.view.View;

import cn.prirotia.shen.commercial.affairs.BaseApplication;
import cn.prirotia.shen.commercial.affairs.R;

public class FreePayFragment extends BaseFragment {
	@Override
	protected void loadData() {

	}

	@Override
	protected View createLoadedView() {
		return View.inflate(BaseApplication.context,R.layout.fragment_free_pay,null);
	}

	@Override
	protected void LoadData() {

	}
}
