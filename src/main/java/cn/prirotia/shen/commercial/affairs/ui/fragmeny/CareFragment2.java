/*
 * Hosts a JavaScript-enabled WebView that loads the page named by the "url" argument, with the
 * DESUtil signature, the stored login token and type=3 appended, and intercepts each navigation
 * the page starts. MyWebViewClient tests the requested URL against a chain of substring keys. On
 * the first match it opens a native activity, shows a share sheet or toast, rewrites the request
 * to the payment page, or loads the URL in place when the network is up. The login key saves its
 * decoded redirect in decode, and onActivityResult reloads that target with the token after
 * LoginActivity returns RESULT_OK, provided isOwnHost accepts it. The constructor publishes this
 * fragment's Handler through the static handler field, and onDestroy withdraws it.
 */
package cn.prirotia.shen.commercial.affairs.ui.fragmeny;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.prirotia.shen.commercial.affairs.BaseApplication;
import cn.prirotia.shen.commercial.affairs.R;
import cn.prirotia.shen.commercial.affairs.activity.WebViewActivity;
import cn.prirotia.shen.commercial.affairs.http.image.ThreadManager;
import cn.prirotia.shen.commercial.affairs.information.InformatonAppraiseListActivity;
import cn.prirotia.shen.commercial.affairs.logic.Configs;
import cn.prirotia.shen.commercial.affairs.logic.SharePreferenceUtil;
import cn.prirotia.shen.commercial.affairs.personalcenter.PersonalDeliveryAddressActivity;
import cn.prirotia.shen.commercial.affairs.ui.activity.CongregationActivity;
import cn.prirotia.shen.commercial.affairs.ui.activity.CustomerServiceActivity;
import cn.prirotia.shen.commercial.affairs.ui.activity.GoodsActivity;
import cn.prirotia.shen.commercial.affairs.ui.activity.LoginActivity;
import cn.prirotia.shen.commercial.affairs.ui.activity.ShopKeeperActivity;
import cn.prirotia.shen.commercial.affairs.util.CacheUtils;
import cn.prirotia.shen.commercial.affairs.util.DESUtil;
import cn.prirotia.shen.commercial.affairs.util.HandlerCommunication;
import cn.prirotia.shen.commercial.affairs.util.HanhuoUtils;
import cn.prirotia.shen.commercial.affairs.util.ShareUtils;
import cn.prirotia.shen.commercial.affairs.util.SystemUtils;
import cn.prirotia.shen.commercial.affairs.util.UIUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Acts as its own Handler.Callback, so messages sent to ownHandler reach handleMessage on the
 * thread that constructed the fragment.
 */
public class CareFragment2 extends BaseFragment implements Handler.Callback {
	private String url;
	private WebView wv;
	/**
	 * Opens the "whjp_login" preferences through the application context; the login token read
	 * from it is appended to every page URL this fragment builds.
	 */
	private SharePreferenceUtil sharePreferenceUtil = new SharePreferenceUtil(
			BaseApplication.getApplication(), "whjp_login");
	/**
	 * Decoded redirect target written by the login intercept and read back in onActivityResult; a
	 * failed decode leaves the previous value in place.
	 */
	private String decode;

	/**
	 * Each new instance overwrites the static handler, so the most recently constructed fragment
	 * is the one other classes reach through it.
	 */
	public CareFragment2() {
		ownHandler = new Handler(this);
		handler = ownHandler;
	}

	/**
	 * Created once in the constructor, so onDestroy can always identify this instance's handler
	 * and purge its queue.
	 */
	private final Handler ownHandler;

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops pending messages and callbacks so nothing is delivered to a destroyed fragment.
		ownHandler.removeCallbacksAndMessages(null);
		// The static is cleared only while it still points at this instance's handler; a newer
		// instance may have replaced it, and nulling it then would cut that instance off.
		if (handler == ownHandler) {
			handler = null;
		}
	}

	/**
	 * Shared entry point for messaging the live fragment; it becomes null once the instance that
	 * owns it is destroyed.
	 */
	public static Handler handler;

	@Override
	protected void loadData() {
		// url is assigned only here and createLoadedView reads it, so this must run before the
		// view is built or the loaded address starts with "null".
		url = getArguments().getString("url");
		// Reloads only when the WebView already exists; on the first pass createLoadedView does
		// the load itself.
		if (wv != null) {
			wv.loadUrl(url + DESUtil.getDsgin() + "&token="
					+ sharePreferenceUtil.getLoginToken() + "&type=3");
		}

	}

	@Override
	protected View createLoadedView() {
		wv = new WebView(getActivity());
		// The error text in onReceivedError is injected through a javascript: URL, which needs
		// this setting.
		wv.getSettings().setJavaScriptEnabled(true);
		wv.requestFocus();
		// Installed before the first load so every navigation the page starts afterwards goes
		// through MyWebViewClient.
		wv.setWebViewClient(new MyWebViewClient());
		wv.loadUrl(url + DESUtil.getDsgin() + "&token="
				+ sharePreferenceUtil.getLoginToken() + "&type=3");
		return wv;

	}

	/**
	 * Last HTTP status written by getRespStatus's background task; it stays -1 until a request
	 * completes, and an IOException leaves it unchanged.
	 */
	int status = -1;

	/**
	 * Sends a HEAD request on ThreadManager's long pool, using a fresh DefaultHttpClient per call,
	 * and stores the response code in status.
	 */
	private int getRespStatus(final String url) {
		ThreadManager.getLongPool().execute(new Runnable() {
			@Override
			public void run() {

				try {
					HttpHead request = new HttpHead(url);
					HttpClient httpClient = new DefaultHttpClient();
					HttpResponse response = httpClient.execute(request); // 执行请求
					status = response.getStatusLine().getStatusCode();
				} catch (IOException e) {
					return;
				}
			}
		});
		return status;
	}

	@Override
	protected void LoadData() {

	}

	private boolean isOwnHost(String target) {
		if (target == null || url == null || target.indexOf('\\') >= 0) {
			return false;
		}
		// The target is stored without a scheme, so one is prefixed to make Uri read its first
		// segment as the host.
		Uri uri = Uri.parse("http://" + target);
		String host = uri.getHost();
		String ownHost = Uri.parse(url).getHost();
		return host != null && ownHost != null && uri.getUserInfo() == null
				&& host.equalsIgnoreCase(ownHost);
	}

	/**
	 * True only when the uid from the shared Configs preferences is non-null and non-empty; an
	 * empty string counts as no user.
	 */
	private boolean hasUid() {
		return null != Configs.sharedConfigs().sharePreferenceUtil.getUid()
				&& Configs.sharedConfigs().sharePreferenceUtil.getUid()
						.length() > 0;
	}

	/**
	 * Keeps navigation inside the app: each URL the page requests is decided here rather than by
	 * the WebView's default loading.
	 */
	private class MyWebViewClient extends WebViewClient {

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			String errorHtml = "数据加载失败,请重试";
			// Replaces the page body with a fixed failure message through a javascript: URL, so
			// the user sees text instead of the WebView's error page.
			view.loadUrl("javascript:document.body.innerHTML=\"" + errorHtml
					+ "\"");
		}

		// Pseudo URLs from the page are routed to native screens.
		@Override
		public boolean shouldOverrideUrlLoading(final WebView view,
				final String url) {
			// Branches are tested in order with case-sensitive contains and the first match wins,
			// so a URL holding several keys, such as "shareapp" and "projectdetail", follows the
			// earlier branch. Returning true means the WebView never loads on its own; only
			// branches that call view.loadUrl continue in this view.
			if (url.contains("http://ext-login.portal.example")) {
				// The '?' is escaped because split takes a regular expression; split[1] is
				// everything after "?redirecturl=", still URL-encoded.
				String[] split = url.split("\\?redirecturl=");
				try {
					decode = URLDecoder.decode(split[1], "UTF-8");
				} catch (Exception e) {

				}
				Intent in = new Intent(getActivity(), LoginActivity.class);
				in.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				// Request code 100 routes the login outcome back to onActivityResult, which
				// reloads the saved redirect.
				startActivityForResult(in, 100);

			} else if (url.contains("ProjectDetailWeb")) {
				// Notifies CongregationActivity's handler with code 700, passing ownHandler, and
				// then lets the detail page load in this same view.
				HandlerCommunication.sendEmpty(CongregationActivity.congregationHandler,
						700, ownHandler);
				view.loadUrl(url);
			} else if (url.contains("projectdetail")) {
				// For "...projectdetail?id=42" split[1] is "42"; a URL without "id=" is consumed
				// by returning true and opens nothing.
				String[] split = url.split("id=");
				if (split.length < 2) {
					return true;
				}
				Intent intent = new Intent(getActivity(), WebViewActivity.class);

				intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				// The id is placed on the ProjectDetailWeb endpoint with signature and token and
				// opened in a separate WebViewActivity rather than in this view.
				intent.putExtra(
						"Url",
						"http://api.portal.example/hhindex.php?action=ClientInterface.ProjectDetailWeb&id="
								+ split[1] + DESUtil.getDsgin()
								+ "&token="
								+ sharePreferenceUtil.getLoginToken());
				startActivity(intent);

			} else if (url.contains("shareapp")) {
				String[] str = url.split("title=");
				if (str.length < 2) {
					return true;
				}
				// Expects title=<encoded>&content=<encoded>; each half is decoded on its own.
				String[] split = str[1].split("&content=");
				try {
					String share_tile = URLDecoder.decode(split[0], "UTF-8");
					String share_content = URLDecoder.decode(split[1], "UTF-8");
					String[] split2 = share_content.split("&redirecturl=");
					String share_str = split2[0];
					String share_redirecturl = split2[1];
					ShareUtils.ShareShow(getActivity(), share_tile,
							share_str, getString(R.string.logourl), share_redirecturl, "", "shareapp");
				} catch (Exception e) {
					// A decoding error or a missing "&redirecturl=" part lands here, and no share
					// sheet is shown.
					e.printStackTrace();
				}
			} else if (url.contains("freeeatdetail")) {
				String[] split = url.split("freeid=");

				Intent intent = new Intent(getActivity(), WebViewActivity.class);

				intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				intent.putExtra(
						"Url",
						"http://api.portal.example/hhindex.php?action=ClientInterface.FreeEatDetailWeb&freeid="
								+ split[1] + DESUtil.getDsgin()
								+ "&token="
								+ sharePreferenceUtil.getLoginToken());
				startActivity(intent);

			} else if (url.contains("articlecomment")) {

				String[] str = url.split("articleid=");
				try {
					// The id is URL-decoded before being passed as INFORMATIONID; a URL lacking
					// "articleid=" falls into the catch and opens nothing.
					String articleid = URLDecoder.decode(str[1], "UTF-8");
					Intent intent_informatonAppraise = new Intent(
							getActivity(), InformatonAppraiseListActivity.class);
					intent_informatonAppraise.putExtra("INFORMATIONID",
							articleid);
					intent_informatonAppraise
							.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
					startActivity(intent_informatonAppraise);
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else if (url.contains("http://ext-alert1.portal.example/?msg=")) {

				String[] split = url.split("msg=");
				// Unlike the alert2 branch, this message is shown as it appears in the URL,
				// without URL-decoding.
				UIUtils.showToastSafe(split[1]);

			} else if (url.contains("refund")) {

				String[] split = url.split("orderid=");
				// A refund URL without "orderid=" is consumed without opening customer service.
				if (split.length < 2) {
					return true;
				}

				Intent intent = new Intent(getActivity(),
						CustomerServiceActivity.class);
				intent.putExtra("orderid", split[1]);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);

				startActivity(intent);
			} else if (url.contains("http://ext-goodsdetail.portal.example/?goodsid=")) {

				String[] split = url.split("goodsid=");

				Intent intent = new Intent(getActivity(), GoodsActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				intent.putExtra("goodsid", split[1]);

				startActivity(intent);
			} else if (url.contains("sharefreeeat")) {

				String[] str = url.split("freeid=");
				String[] strs = str[1].split("&logo=");
				String freeid = strs[0];
				String[] split = strs[1].split("&content=");
				String logo = split[0];
				String content;
				try {
					content = URLDecoder.decode(split[1], "UTF-8");
					ShareUtils.ShareShow(
							getActivity(),
							content,
							content,
							logo,
							"http://api.portal.example/hhindex.php?action=ClientInterface.ShareFreeEatWeb&freeid="
									+ freeid, freeid, "sharefreeeat");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

			} else if (url.contains("http://ext-goodslist.portal.example/?visituid=")) {

				String[] split = url.split("visituid=");

				Intent intent = new Intent(getActivity(),
						ShopKeeperActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				intent.putExtra("UID", split[1]);

				startActivity(intent);
			} else if (url.contains("http://ext-shop.portal.example/?visituid=")) {

				String[] split = url.split("visituid=");

				Intent intent = new Intent(getActivity(),
						ShopKeeperActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				intent.putExtra("UID", split[1]);

				startActivity(intent);
			} else if (url.contains("address")) {

				String[] split = url.split("redirecturl=");
				// This local shadows the field, so an address redirect never replaces the login
				// redirect saved for onActivityResult.
				String decode;
				try {
					decode = URLDecoder.decode(split[1], "UTF-8");
					// The delivery-address screen opens only when a uid is stored and
					// HanhuoUtils.isLogin agrees; if either check fails, LoginActivity starts with
					// TAG PERSONALCENTER, without a result callback.
					if (hasUid()) {
						if(!HanhuoUtils.isLogin()){
							Intent intents = new Intent(getActivity(),
									LoginActivity.class);
							intents.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
							intents.putExtra("TAG", "PERSONALCENTER");
							startActivity(intents);
						}else{
							Intent intent_deliveryaddress = new Intent(
									getActivity(),
									PersonalDeliveryAddressActivity.class);
							// The decoded redirect is handed over through the "address" cache
							// entry rather than as an Intent extra.
							CacheUtils.cacheStringData(getActivity(), "address",
									decode);
							intent_deliveryaddress
							.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
							startActivity(intent_deliveryaddress);
						}
					} else {
						Intent intents = new Intent(getActivity(),
								LoginActivity.class);
						intents.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
						intents.putExtra("TAG", "PERSONALCENTER");
						startActivity(intents);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (url.contains("http://ext-alert2.portal.example/?msg=")) {
				String[] str = url.split("msg=");
				try {
					UIUtils.showToastSafe(URLDecoder.decode(str[1], "UTF-8"));
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else if (url.contains("http://ext-pay.portal.example/?token=")) {
				String[] split2 = url.split("token=");
				// For "token=T&orderid=O" this yields "T" and "O", which are reattached to
				// payWebnew.php and loaded in this view.
				String[] split3 = split2[1].split("&orderid=");

				view.loadUrl("http://api.portal.example/Server/Views/payWebnew.php?token="
						+ split3[0] + "&orderid=" + split3[1]);

			} else {
				// A URL matching no key loads in place only when SystemUtils.checkNet reports a
				// connection; otherwise a network-error toast appears and the page stays as it
				// was.
				if (SystemUtils.checkNet(getActivity())) {
					view.loadUrl(url);
				} else {
					UIUtils.showToastSafe("网络异常");
				}
			}

			return true;
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reacts only to RESULT_OK with a non-null Intent, whatever the request code.
		if (data != null) {

			switch (resultCode) {
			case Activity.RESULT_OK:

				try {
					if (isOwnHost(decode)) {
						wv.loadUrl("http://" + decode
								+ sharePreferenceUtil.getLoginToken() + "&type=0"
								+ DESUtil.getDsgin());
					}
				} catch (Exception e) {

				}
				break;

			default:
				break;
			}
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// No message codes are handled; returning false leaves every message to the Handler's own
		// handleMessage.
		switch (msg.what) {
		default:
			break;
		}
		return false;
	}
}
