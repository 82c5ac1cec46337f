/*
 * Base for the app's fragments. It supplies a long-running thread pool, a login preference store
 * and a subscription holder, and it fixes the load order. onAttach calls the subclass's loadData
 * before any view exists. onCreateView builds the content view once through createLoadedView and
 * reuses it afterwards. The remaining methods are thin wrappers that replace, add, remove, show or
 * hide fragments in R.id.fragcontainer.
 */
package cn.prirotia.shen.commercial.affairs.ui.fragmeny;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.prirotia.shen.commercial.affairs.BaseApplication;
import cn.prirotia.shen.commercial.affairs.R;
import cn.prirotia.shen.commercial.affairs.http.image.ThreadManager;
import cn.prirotia.shen.commercial.affairs.logic.SharePreferenceUtil;
import cn.prirotia.shen.commercial.affairs.util.ViewUtils;

import rx.subscriptions.CompositeSubscription;

public abstract class BaseFragment extends Fragment {
	protected ThreadManager.ThreadPoolProxy longPool;

	public SharePreferenceUtil sharePreferenceUtil;

	protected abstract void loadData();

	public CompositeSubscription  mCompositeSubscription;
	protected abstract void LoadData();

	/**
	 * Set to false in onAttach just before loadData runs.
	 */
	protected boolean loadSuccess = true;
	protected boolean RefreshSuccess = false;
	public BaseFragment() {
		// 获取线程池代理类
		longPool = ThreadManager.getLongPool();
		sharePreferenceUtil= new SharePreferenceUtil(BaseApplication.getApplication(), "whjp_login");
		mCompositeSubscription = new CompositeSubscription();
	}
	@Override
	public void onPause() {
		super.onPause();
		longPool.shutdown();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// loadData runs here, ahead of onCreateView, so subclasses must not touch their views in
		// it; the subclasses shown deliver their results through a Handler instead.
		loadSuccess = false;
		loadData();
	}
	/**
	 * Replaces whatever sits in R.id.fragcontainer; with isNeedBack the change goes on the back
	 * stack unnamed, so Back undoes it.
	 */
	public void startFragment(BaseFragment fragment,boolean isNeedBack){
		FragmentTransaction trans = getFragmentManager()
				.beginTransaction();
		trans.replace(R.id.fragcontainer, fragment);
		if(isNeedBack) {
			trans.addToBackStack(null);
		}
		trans.commit();
	}

	public void addFragment(BaseFragment fragment,boolean isNeedBack){
		FragmentTransaction trans = getFragmentManager()
				.beginTransaction();
		trans.add(R.id.fragcontainer, fragment);
		if(isNeedBack) {
			trans.addToBackStack(null);
		}
		trans.commit();
	}

	public void startFragment(BaseFragment fragment,Bundle bundle,boolean isNeedBack){
		FragmentTransaction trans = getFragmentManager()
				.beginTransaction();
		// Arguments are attached before the transaction so the new fragment can read them when it
		// attaches.
		fragment.setArguments(bundle);
		trans.replace(R.id.fragcontainer, fragment);
		if(isNeedBack) {
			trans.addToBackStack(null);
		}
		trans.commit();
	}

	public void removeFragment(BaseFragment fragment){
		FragmentTransaction trans = getFragmentManager()
				.beginTransaction();
		trans.remove(fragment);
		trans.commit();
	}
	public void removeFragment(String tag){
		// A missing tag is ignored instead of passing null to remove.
		if(getFragmentManager().findFragmentByTag(tag)!=null){
			FragmentTransaction trans = getFragmentManager()
					.beginTransaction();
			trans.remove(getFragmentManager().findFragmentByTag(tag));
			trans.commit();
		}

	}
	public void isShowFragment(BaseFragment fragment,boolean isShow){
		FragmentTransaction trans = getFragmentManager()
				.beginTransaction();
		if(isShow){
			trans.show(fragment);
		}else{
			trans.hide(fragment);
		}
		trans.commit();
	}

	protected View mContentView;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

		// The view is created once per fragment instance, so the view fields a subclass sets in
		// createLoadedView stay valid across later onCreateView calls.
		if (mContentView == null) {
			mContentView = createLoadedView();
		} else {
			// Android refuses to add a view that still has a parent, so the cached view is
			// detached from its previous container before it is returned again.
			ViewUtils.removeSelfFromParent(mContentView);
		}
		return mContentView;
	}

	protected abstract View createLoadedView();


}
