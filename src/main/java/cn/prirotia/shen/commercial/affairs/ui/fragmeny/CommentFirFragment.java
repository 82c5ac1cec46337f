/*
 * Shows a server-rendered comment list with type=1 in a WebView and intercepts every link the page
 * follows. Recognised URL patterns open native screens (login, article comments, goods, group buy,
 * delivery address, payment) or show toasts, and any other URL loads in place when the network is
 * up. The login branch stores the decoded redirect target in decode. After login returns
 * RESULT_OK, onActivityResult reloads that target with the login token if its host is the API
 * host. Each construction rebinds the static handler to the newest instance, and that handler is
 * the reply target when messaging other screens' handlers.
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
import cn.prirotia.shen.commercial.affairs.information.InformatonAppraiseListActivity;
import cn.prirotia.shen.commercial.affairs.logic.Configs;
import cn.prirotia.shen.commercial.affairs.logic.SharePreferenceUtil;
import cn.prirotia.shen.commercial.affairs.personalcenter.PersonalDeliveryAddressActivity;
import cn.prirotia.shen.commercial.affairs.ui.activity.CongregationActivity;
import cn.prirotia.shen.commercial.affairs.ui.activity.GoodsActivity;
import cn.prirotia.shen.commercial.affairs.ui.activity.GroupDetailActivity;
import cn.prirotia.shen.commercial.affairs.ui.activity.LoginActivity;
import cn.prirotia.shen.commercial.affairs.ui.activity.PayWebActivity;
import cn.prirotia.shen.commercial.affairs.util.CacheUtils;
import cn.prirotia.shen.commercial.affairs.util.DESUtil;
import cn.prirotia.shen.commercial.affairs.util.HandlerCommunication;
import cn.prirotia.shen.commercial.affairs.util.HanhuoUtils;
import cn.prirotia.shen.commercial.affairs.util.LogUtils;
import cn.prirotia.shen.commercial.affairs.util.SystemUtils;
import cn.prirotia.shen.commercial.affairs.util.UIUtils;

import java.net.URLDecoder;

public class CommentFirFragment extends BaseFragment implements Handler.Callback {
	private WebView wv;// 网页控件
	/**
	 * Redirect target taken from the last intercepted login link, already URL-decoded; stays null
	 * until such a link is seen and is only read in onActivityResult.
	 */
	private String decode;
	/**
	 * Static, so it always holds the handler of the most recently constructed instance.
	 */
	public static Handler handler;
	/**
	 * loadData reads the token through this instance, while createLoadedView reads it through
	 * Configs.sharedConfigs().
	 */
	private SharePreferenceUtil sharePreferenceUtil = new SharePreferenceUtil(BaseApplication.getApplication(),"whjp_login");

	public CommentFirFragment() {
		handler = new Handler(this);
	}

	@Override
	protected void loadData() {
		// Before createLoadedView has run there is no WebView, so a reload request does nothing.
		if (wv != null) {
			wv.loadUrl("http://api.app.example/hhindex.php"
					+ "?action=ClientInterface.CommentListWeb"
					+ DESUtil.getDsgin()
					+ "&token="
					+ sharePreferenceUtil.getLoginToken() + "&type=1");
		}
	}
	
	@Override
	protected View createLoadedView() {
		wv = new WebView(getActivity());
		wv.getSettings().setJavaScriptEnabled(true);
		wv.requestFocus();
		// Installed before the first loadUrl so links on the very first page are already
		// intercepted.
		wv.setWebViewClient(new MyWebViewClient());
		wv.loadUrl("http://api.app.example/hhindex.php"
				+ "?action=ClientInterface.CommentListWeb"
				+ DESUtil.getDsgin()
				+ "&token="
				+ Configs.sharedConfigs().sharePreferenceUtil.getLoginToken()
				+ "&type=1");
		return wv;
	}

	@Override
	protected void LoadData() {
	}

	private class MyWebViewClient extends WebViewClient {

		/**
		 * Branches are tested top to bottom and the first substring match wins, so a URL
		 * containing both articlecomment and address takes the article branch. Returning true for
		 * every URL means the WebView never navigates by itself; the page changes only through the
		 * explicit view.loadUrl calls below.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			
			LogUtils.e(url);
			if (url.contains("http://ext-login.app.example")) {
				// The escaped ? makes split match the literal ?redirecturl=, and element 1 is
				// everything after it. Any failure, including a URL without that part, is
				// swallowed and decode keeps its previous value.
				String[] idstr = url.split("\\?redirecturl=");
				try {
					decode = URLDecoder.decode(idstr[1], "UTF-8");
				} catch (Exception e) {
				}
				Intent in = new Intent(getActivity(), LoginActivity.class);
				in.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				// Request code 100 is not checked in onActivityResult; any RESULT_OK with data
				// triggers the reload.
				startActivityForResult(in, 100);
			} else if (url.contains("articlecomment")) {
				// Everything after articleid= becomes the ID, trailing parameters included; for
				// ...articleid=42 the extra is 42.
				String[] id = url.split("articleid=");
				try {
					String articleid = URLDecoder.decode(id[1], "UTF-8");
					Intent intent_informatonAppraise = new Intent(
							getActivity(),
							InformatonAppraiseListActivity.class);
					intent_informatonAppraise.putExtra(
							"INFORMATIONID", articleid);
					intent_informatonAppraise
							.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
					startActivity(intent_informatonAppraise);

				} catch (Exception e) {
					e.printStackTrace();
				}

			} else if (url.contains("http://ext-goodsdetail.app.example/?goodsid=")) {
				// Unlike the article branch, the goods ID is passed on without URL decoding.
				String[] id = url.split("goodsid=");
				Intent intent = new Intent(getActivity(), GoodsActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				intent.putExtra("goodsid", id[1]);
				startActivity(intent);
			} else if (url.contains("ProjectDetailWeb")) {
				// Sends what=700 to the CongregationActivity handler with this fragment's handler
				// as reply target, then still loads the detail page here.
				HandlerCommunication.sendEmpty(
						CongregationActivity.congregationHandler,
						700, handler);
				view.loadUrl(url);
			} else if (url.contains("http://ext-alert1.app.example/?msg=")) {
				String[] str = url.split("msg=");
				// Shown exactly as it appears in the URL, percent-escapes included; the alert2
				// pattern below decodes first.
				UIUtils.showToastSafe(str[1]);
			} else if (url.contains("groupbuydetail")) {
				// For ...goodsid=7&token=abc the first split leaves 7&token=abc and the second
				// gives [7, abc], so the group ID is 7.
				String[] idstr = url.split("goodsid=")[1].split("&token=");
				Intent intents;
				if (!HanhuoUtils.isLogin()) {
					intents = new Intent(getActivity(), LoginActivity.class);
					intents.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
					intents.putExtra("TAG", "PERSONALCENTER");
				} else {
					intents = new Intent(getActivity(),
							GroupDetailActivity.class);
					intents.putExtra("id", idstr[0]);
				}
				startActivity(intents);
			} else if (url.contains("address")) {
				String[] idstr = url.split("redirecturl=");
				try {
					// This local decode shadows the field, leaving the login redirect target
					// untouched; the decoded value is cached under the key address.
					String decode = URLDecoder.decode(idstr[1], "UTF-8");
					// A missing uid or a failed login check both open the login screen; the
					// address screen opens only when both pass.
					if (hasUid()) {
						if (!HanhuoUtils.isLogin()) {
							Intent intents = new Intent(getActivity(),
									LoginActivity.class);
							intents.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
							intents.putExtra("TAG", "PERSONALCENTER");
							startActivity(intents);
						} else {
							Intent intent_deliveryaddress = new Intent(
									getActivity(),
									PersonalDeliveryAddressActivity.class);
							CacheUtils.cacheStringData(getActivity(),
									"address", decode);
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

			} else if (url.contains("http://ext-alert2.app.example/?msg=")) {
				String[] str = url.split("msg=");
				try {
					UIUtils.showToastSafe(URLDecoder.decode(str[1], "UTF-8"));
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (url.contains("http://ext-pay.app.example/?token=")) {
				HandlerCommunication.sendEmpty(SettingFragment.settingHander,
						500, handler);
				// For token=t1&orderid=9 the parts are [t1, 9]; only the order ID 9 is forwarded.
				String[] tokenId = url.split("token=")[1].split("&orderid=");
				Intent insubmit = new Intent(getActivity(),
						PayWebActivity.class);
				insubmit.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				insubmit.putExtra("ORDERID", tokenId[1]);
				startActivity(insubmit);
			} else {
				// Unrecognised URLs load in place only when SystemUtils reports a connection;
				// otherwise a network-error toast appears and the page stays put.
				if (SystemUtils.checkNet(getActivity())) {
					view.loadUrl(url);
				} else {
					UIUtils.showToastSafe("网络异常");
				}
			}
			return true;
		}
	}

	// 判断uid的是否存在
	private boolean hasUid() {
		// True only for a non-null, non-empty stored uid.
		return Configs.sharedConfigs().sharePreferenceUtil.getUid() != null
				&& Configs.sharedConfigs().sharePreferenceUtil.getUid()
						.length() > 0;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK with a non-null Intent reloads, whatever the request code; a cancelled
		// login leaves the page as it was.
		if (data != null) {
			switch (resultCode) {
			case Activity.RESULT_OK:
				try {
					// The token, &type=0 and the signature are appended straight after the decoded
					// target with no separator added; a null target or one on another host is not
					// loaded.
					if (isApiHost(decode)) {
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

	private boolean isApiHost(String target) {
		if (target == null) {
			return false;
		}
		String host = Uri.parse("http://" + target).getHost();
		return "api.app.example".equalsIgnoreCase(host);
	}

	@Override
	public boolean handleMessage(Message msg) {
		// No message type is handled; returning false reports every message as unhandled.
		switch (msg.what) {
		
		}
		return false;
	}

}
