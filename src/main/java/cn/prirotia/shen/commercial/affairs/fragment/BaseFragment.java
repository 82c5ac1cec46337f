/*
 * Base fragment that subclasses extend to inflate their layout, reach shared helpers, show dialogs
 * and toasts, and swap fragments. Two setup calls must come first. rootView fills the inflater,
 * screen width, two FileHelper instances and the BaseApplication reference. setView builds the one
 * progress dialog and alert builder that the show and close methods reuse. The listener and
 * Handler.Callback methods are empty defaults for subclasses to override, and every fragment
 * change goes through this fragment's manager into R.id.fragcontainer.
 */
package cn.prirotia.shen.commercial.affairs.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.Toast;

import cn.prirotia.shen.commercial.affairs.BaseApplication;
import cn.prirotia.shen.commercial.affairs.R;
import cn.prirotia.shen.commercial.affairs.logic.Configs;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavetia.store.FileHelper;
import com.quavetia.utils.HttpAsyncTaskUtils;
import com.quavetia.utils.PhoneHelper;

public  class BaseFragment extends Fragment implements View.OnClickListener,
		Handler.Callback, AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener {

	// ui
	private LayoutInflater mInflater;
	private View rootView;
	private Context mContext;
	private ProgressDialog progressDialog;
	private AlertDialog.Builder alertDialog;

	// utils
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected FileHelper fileHelper;
	protected FileHelper fileSetting;
	protected FileHelper fileHelperConfig;
	protected int width;
	protected HttpAsyncTaskUtils asyncTaskUtils = new HttpAsyncTaskUtils();

	protected BaseApplication baseApplication;

	@Override
	public void onClick(View v) {

	}

	/**
	 * Meant to be returned from a subclass's onCreateView. Besides inflating id into container, it
	 * fills width, fileHelper, fileHelperConfig and baseApplication, so those fields stay null or
	 * zero until it has run. It needs an attached activity, because every step uses getActivity().
	 */
	protected View rootView(int id, ViewGroup container, boolean attachToRoot) {
		mInflater = LayoutInflater.from(getActivity());
		rootView = mInflater.inflate(id, container, attachToRoot);

		width = PhoneHelper.getScreenWidth(getActivity());

		fileHelper = new FileHelper(getActivity(), Configs.file_userInfo);
		fileHelperConfig = new FileHelper(getActivity(),
				Configs.file_userConfig);

		baseApplication = (BaseApplication) getActivity().getApplication();
		
		return rootView;
	}

	/**
	 * Default that leaves every message unhandled; a subclass that passes this object as a
	 * Handler.Callback overrides it to act on messages.
	 */
	public boolean handleMessage(Message msg) {
		return false;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	/**
	 * Must run before showProgress, closeProgress, showAlertMsg or showToast. It stores the
	 * context the toasts use and builds the single dialog and builder that those methods reuse on
	 * every call.
	 */
	public void setView(Context _mContext) {
		this.mContext = _mContext;
		progressDialog = new ProgressDialog(_mContext);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		alertDialog = new AlertDialog.Builder(_mContext);

		widgetMsg();
	}

	private void widgetMsg() {
		progressDialog.setMessage(getString(R.string.loading));
		// Because the dialog is not cancelable, Back cannot dismiss the spinner, so each
		// showProgress needs a matching closeProgress.
		progressDialog.setCancelable(false);

		alertDialog.setTitle(getString(R.string.news_tips));
		alertDialog.setMessage(getString(R.string.message_content));
		alertDialog.create();
	}

	public void showProgress(String _title, String _msg) {

		// Any exception, including a null dialog before setView, is swallowed, so the call then
		// shows nothing.
		try {
			progressDialog.setTitle(_title);
			progressDialog.setMessage(_msg);

			// With no active network the caller's message is replaced by the net_unconnect text,
			// while the caller's title is kept.
			if (PhoneHelper.getNetActiveState(getActivity()))
				progressDialog.setMessage(_msg);
			else
				progressDialog.setMessage(getString(R.string.net_unconnect));

			progressDialog.show();
		} catch (Exception e) {

		}
	}

	public void closeProgress() {
		try {
			progressDialog.dismiss();
		} catch (Exception e) {

		}
	}

	/**
	 * Unlike showProgress, this is not wrapped in try, so calling it before setView throws
	 * NullPointerException. Because the builder is shared, each show() makes a new dialog from
	 * whatever title, message and buttons the builder holds at that moment.
	 */
	public void showAlertMsg(String _title, String _msg) {
		alertDialog.setTitle(_title);
		alertDialog.setMessage(_msg);

		if (PhoneHelper.getNetActiveState(getActivity()))
			alertDialog.setMessage(_msg);
		else
			alertDialog.setMessage(getString(R.string.net_unconnect));

		alertDialog.show();
	}

	public void showToast(String text) {
		Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
	}

	public void showToast(int res) {
		Toast.makeText(mContext, getString(res), Toast.LENGTH_SHORT).show();
	}

	public void showAlertMsg(String _title, String _msg, String _btnTxt) {
		alertDialog.setTitle(_title);
		alertDialog.setMessage(_msg);
		// The empty listener means the button only closes the dialog. The button stays set on the
		// shared builder, so later two-argument showAlertMsg calls show it too.
		alertDialog.setNegativeButton(_btnTxt,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				});

		if (PhoneHelper.getNetActiveState(getActivity()))
			alertDialog.setMessage(_msg);
		else
			alertDialog.setMessage(getString(R.string.net_unconnect));

		alertDialog.show();
	}

	/**
	 * Replaces whatever sits in R.id.fragcontainer; with isNeedBack true the transaction goes on
	 * the back stack, so Back restores the previous fragment.
	 */
	public void startFragment(BaseFragment fragment, boolean isNeedBack) {
		FragmentTransaction trans = getFragmentManager().beginTransaction();
		trans.replace(R.id.fragcontainer, fragment);

		if (isNeedBack)
			trans.addToBackStack(null);

		trans.commit();
	}

	public void startFragment(BaseFragment fragment, Bundle bundle,
			boolean isNeedBack) {
		FragmentTransaction trans = getFragmentManager().beginTransaction();
		// Arguments are attached before the transaction commits, while the new fragment is not yet
		// added.
		fragment.setArguments(bundle);
		trans.replace(R.id.fragcontainer, fragment);

		if (isNeedBack)
			trans.addToBackStack(null);

		trans.commit();

	}

	public void removeFragment(BaseFragment fragment) {
		FragmentTransaction trans = getFragmentManager().beginTransaction();
		trans.remove(fragment);
		trans.commit();
	}

	public void removeFragment(String name) {
		// A tag with no matching fragment leaves everything unchanged.
		if (getFragmentManager().findFragmentByTag(name) != null) {
			FragmentTransaction trans = getFragmentManager().beginTransaction();
			trans.remove(getFragmentManager().findFragmentByTag(name));
			trans.commit();
		}
	}

	/**
	 * Hides or shows the fragment without removing it, so its view and state are kept.
	 */
	public void isShowFragment(BaseFragment fragment, boolean isShow) {
		FragmentTransaction trans = getFragmentManager().beginTransaction();
		if (isShow)
			trans.show(fragment);
		else
			trans.hide(fragment);
		trans.commit();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}

}
