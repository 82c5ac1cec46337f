/*
 * Hosts a WebView for the "url_key" argument. loadData must run before createLoadedView, which
 * loads the stored URL. Link taps are matched in order against URL patterns that open native
 * screens, dial, play video or show a toast, and any other link loads in the same view when
 * online. After a successful login the token inside the URL is swapped for the cached one and the
 * page reloads.
 */
package cn.prirotia.shen.commercial.affairs.ui.agentweb;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.prirotia.shen.commercial.affairs.ui.activity.GoodsActivity;
import cn.prirotia.shen.commercial.affairs.ui.activity.LoginActivity;
import cn.prirotia.shen.commercial.affairs.ui.activity.PayWebActivity;
import cn.prirotia.shen.commercial.affairs.ui.activity.ShopKeeperActivity;
import cn.prirotia.shen.commercial.affairs.ui.agentweb.common.FragmentKeyDown;
import cn.prirotia.shen.commercial.affairs.ui.fragmeny.BaseFragment;
import cn.prirotia.shen.commercial.affairs.util.CacheUtils;
import cn.prirotia.shen.commercial.affairs.util.SystemUtils;
import cn.prirotia.shen.commercial.affairs.util.UIUtils;

import java.net.URLDecoder;

/**
 * 网页页面: loads its "url_key" argument; back goes back in the page's history while it can.
 */
public class AgentWebFragment extends BaseFragment implements FragmentKeyDown {

	private static final int REQUEST_LOGIN = 100;
	private WebView wv;
	private String url;

	@Override
	protected void loadData() {
		// Null when the argument is missing.
		url = getArguments().getString("url_key");
	}

	@Override
	protected View createLoadedView() {
		// A new WebView is built each time this runs.
		wv = new WebView(getActivity());
		WebSettings settings = wv.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setLoadWithOverviewMode(true);
		settings.setUseWideViewPort(true);
		wv.requestFocus();
		wv.setWebViewClient(new MyWebViewClient());
		LoadData();
		return wv;
	}

	@Override
	protected void LoadData() {
		// When offline only a toast is shown and the page is not loaded.
		if (SystemUtils.checkNet(getActivity())) {
			wv.loadUrl(url);
		} else {
			UIUtils.showToastSafe("网络异常");
		}
	}

	@Override
	public boolean onFragmentKeyDown(int keyCode, KeyEvent event) {
		// Returns false when there is no history or the view is not built yet, so the host handles
		// back.
		if (keyCode == KeyEvent.KEYCODE_BACK && wv != null && wv.canGoBack()) {
			wv.goBack();
			return true;
		}
		return false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 登录后带新的token重新打开页面
		if (requestCode == REQUEST_LOGIN && resultCode == Activity.RESULT_OK) {
			// Replaces each "token=" value up to the next & with the cached token, so
			// "a=1&token=old&b=2" becomes "a=1&token=new&b=2". A URL without token= stays as it
			// is.
			url = url.replaceAll("token=[^&]*", "token=" + CacheUtils.getStringData(getActivity(), "token", ""));
			LoadData();
		}
	}

	// 页面里的链接, 与其它网页页面一样处理
	private class MyWebViewClient extends WebViewClient {

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			String data = "数据加载失败,请重试";
			// Replaces the page body with the failure message through a javascript: URL.
			view.loadUrl("javascript:document.body.innerHTML=\"" + data + "\"");
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Intent intent = null;
			// The first match wins, so a URL with both "visituid=" and "pay&orderid=" opens the
			// shop. The login branch leaves intent null, so nothing else starts.
			if (url.contains("ext-login")) {
				startActivityForResult(new Intent(getActivity(), LoginActivity.class).putExtra("TAG", "AGENTWEB"),
						REQUEST_LOGIN);
			} else if (url.contains("ext-goodsdetail") && url.contains("goodsid=")) {
				intent = new Intent(getActivity(), GoodsActivity.class);
				// The goods id is everything after the first "goodsid=", so "goodsid=12&x=1"
				// passes "12&x=1".
				intent.putExtra("goodsid", url.split("goodsid=")[1]);
			} else if (url.contains("visituid=")) {
				intent = new Intent(getActivity(), ShopKeeperActivity.class);
				intent.putExtra("UID", url.split("visituid=")[1]);
			} else if (url.contains("pay") && url.contains("&orderid=")) {
				intent = new Intent(getActivity(), PayWebActivity.class);
				intent.putExtra("ORDERID", url.split("&orderid=")[1]);
			} else if (url.contains("ext-alert") && url.contains("msg=")) {
				try {
					// A decode failure is silently dropped.
					UIUtils.showToastSafe(URLDecoder.decode(url.split("msg=")[1], "UTF-8"));
				} catch (Exception e) {
				}
			} else if (url.contains("phonenum=")) {
				intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + url.split("phonenum=")[1]));
			} else if (url.contains(".mp4")) {
				intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.parse(url), "video/*");
			} else if (SystemUtils.checkNet(getActivity())) {
				view.loadUrl(url);
			} else {
				UIUtils.showToastSafe("网络异常");
			}
			if (intent != null) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				startActivity(intent);
			}
			// Always true, so the WebView never follows a link by itself; every load goes through
			// the loadUrl above.
			return true;
		}
	}
}
