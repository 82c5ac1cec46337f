/*
 * Shows a discovery page in a WebView and turns special links clicked in it into native actions:
 * login, toasts, shop and comment screens, share dialogs, delivery-address editing and a payment
 * page. createLoadedView builds the WebView and loads the list URL with the DESUtil.getDsgin()
 * signature and the stored login token, and loadData reloads the same URL.
 * MyWebViewClient.shouldOverrideUrlLoading tests each clicked URL against a chain of substring
 * checks, where the first match wins, and pulls values out by splitting on fixed markers. For the
 * login link, the decoded redirect target is stored in decode, and onActivityResult reloads it
 * with the new token once LoginActivity returns RESULT_OK.
 */
package cn.prirotia.shen.commercial.affairs.ui.fragmeny;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.prirotia.shen.commercial.affairs.BaseApplication;
import cn.prirotia.shen.commercial.affairs.http.image.ThreadManager;
import cn.prirotia.shen.commercial.affairs.information.InformatonAppraiseListActivity;
import cn.prirotia.shen.commercial.affairs.logic.Configs;
import cn.prirotia.shen.commercial.affairs.logic.SharePreferenceUtil;
import cn.prirotia.shen.commercial.affairs.personalcenter.PersonalDeliveryAddressActivity;
import cn.prirotia.shen.commercial.affairs.ui.activity.CongregationActivity;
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

public class FoundFragment1 extends BaseFragment implements Handler.Callback {

	/**
	 * Null until createLoadedView runs, so loadData skips the reload before the view exists.
	 */
	private WebView wv;
	/**
	 * Written from the worker thread in getRespStatus; stays -1 until a HEAD response arrives.
	 */
	int status = -1;
	/**
	 * Redirect target taken from the login link; null when the marker is missing, decoding fails,
	 * or isAppTarget rejects it.
	 */
	private String decode;
	private SharePreferenceUtil sharePreferenceUtil;

	public FoundFragment1() {
		// The "whjp_login" preferences supply the token that is appended to every list URL.
		sharePreferenceUtil = new SharePreferenceUtil(BaseApplication.getApplication(), "whjp_login");
		// The static handler is replaced by each new instance; handleMessage acts on no message
		// codes.
		handler = new Handler(this);
	}

	// 刷新页面,重新加载数据
	protected void loadData() {
		// The token is read again on every reload, so a login made since the last load takes
		// effect.
		if (wv != null) {
			// 获得最新数据
			wv.loadUrl("http://api.app.example/hhindex.php?action=ClientInterface.DiscoveryListWeb"
					+ DESUtil.getDsgin() + "&token=" + sharePreferenceUtil.getLoginToken() + "&type=2");
		}
	}

	/**
	 * 获得url的状态
	 * 
	 * @param url
	 * @return
	 */
	private int getRespStatus(final String url) {
		// The HEAD request runs on the long pool, so status is set later on another thread.
		ThreadManager.getLongPool().execute(new Runnable() {
			@Override
			public void run() {
				try {
					HttpHead httpHead = new HttpHead(url);
					HttpClient httpClient = new DefaultHttpClient();
					HttpResponse httpResponse = httpClient.execute(httpHead);
					// For example, 200 is stored here; on IOException status keeps its previous
					// value.
					status = httpResponse.getStatusLine().getStatusCode();
				} catch (IOException e) {
					// nothing
				}
			}
		});
		// 请求在后台执行，这里返回当前记录的状态，尚未获取时为-1
		return status;
	}

	@Override
	protected View createLoadedView() {
		wv = new WebView(getActivity());
		// JavaScript must be on for the javascript: URL that onReceivedError uses to replace the
		// page text.
		wv.getSettings().setJavaScriptEnabled(true);
		wv.requestFocus();
		// Every link click in the page goes through MyWebViewClient.shouldOverrideUrlLoading.
		wv.setWebViewClient(new MyWebViewClient());
		wv.loadUrl("http://api.app.example/hhindex.php?action=ClientInterface.DiscoveryListWeb"
				+ DESUtil.getDsgin() + "&token=" + sharePreferenceUtil.getLoginToken() + "&type=2");
		return wv;
	}

	@Override
	protected void LoadData() {

	}

	private class MyWebViewClient extends WebViewClient {
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			String errorHtml = "数据加载失败,请重试";
			// The message goes inside double quotes in the injected script and replaces the whole
			// body.
			view.loadUrl("javascript:document.body.innerHTML=\"" + errorHtml + "\"");
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, final String url) {
			// The text after "?redirecturl=" is URL-decoded; for example
			// "api.app.example%2Fhhindex.php%3F..." becomes "api.app.example/hhindex.php?...",
			// which passes isAppTarget and is kept.
			if (url.contains("http://ext-login.app.example")) {
				String[] split = url.split("\\?redirecturl=");
				String redirect = null;
				try {
					redirect = URLDecoder.decode(split[1], "UTF-8");
					decode = isAppTarget(redirect) ? redirect : null;
				} catch (Exception e) {
					decode = null;
				}
				Intent in = new Intent(getActivity(), LoginActivity.class);
				in.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				// onActivityResult ignores request code 100 and only checks the result code and
				// whether data is non-null.
				startActivityForResult(in, 100);
			} else if (url.contains("ProjectDetailWeb")) {
				// Sends what=700 to CongregationActivity's handler along with this fragment's
				// handler, then opens the detail page in this same WebView.
				HandlerCommunication.sendEmpty(CongregationActivity.congregationHandler, 700, handler);
				view.loadUrl(url);
			} else if (url.contains("http://ext-alert1.app.example/?msg=")) {
				String split[] = url.split("msg=");
				// The text after "msg=" is shown without URL-decoding, unlike the ext-alert2
				// branch.
				UIUtils.showToastSafe(split[1]);
			} else if (url.contains("http://ext-shop.app.example/?visituid=")) {
				String[] split = url.split("visituid=");
				Intent intent = new Intent(getActivity(), ShopKeeperActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				// UID gets everything after "visituid=", including any later parameters.
				intent.putExtra("UID", split[1]);
				startActivity(intent);
			} else if (url.contains("articlecomment")) {
				String[] split2 = url.split("articleid=");
				String reslut;
				try {
					reslut = URLDecoder.decode(split2[1], "UTF-8");
					Intent intent_informatonAppraise = new Intent(getActivity(),
							InformatonAppraiseListActivity.class);
					intent_informatonAppraise.putExtra("INFORMATIONID", reslut);
					intent_informatonAppraise.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
					startActivity(intent_informatonAppraise);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (url.contains("sharediscovery")) {
				// The expected shape is id=<id>&logo=<logo>&content=<encoded>; for example
				// "id=5&logo=a.png&content=Hi" gives id "5", logo "a.png", and "Hi" as both title
				// and text.
				String[] split2 = url.split("id=");
				String[] split1 = split2[1].split("&logo=");
				String id = split1[0];
				String[] data = split1[1].split("&content=");
				String logo = data[0];
				try {
					String content = URLDecoder.decode(data[1], "UTF-8");
					ShareUtils.ShareShow(getActivity(), content, content, logo,
							"api.app.example/hhindex.php?action=ClientInterface.ShareDiscoveryWeb&id=" + id, id,
							"sharediscovery");
				} catch (Exception e) {
				}
			} else if (url.contains("shareproject")) {
				// Same parsing as the discovery share, but keyed on "projectid=".
				String split[] = url.split("projectid=");
				String[] split3 = split[1].split("&logo=");
				String projectid = split3[0];
				String[] split4 = split3[1].split("&content=");
				String mLogo = split4[0];
				String mcontent;
				try {
					mcontent = URLDecoder.decode(split4[1], "UTF-8");
					ShareUtils.ShareShow(getActivity(), mcontent, mcontent, mLogo,
							"http://api.app.example/hhindex.php?action=ClientInterface.ShareProjectWeb&projectid="
									+ projectid, projectid, "shareproject");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

			} else if (url.contains("sharefreeeat")) {
				// Same parsing, keyed on "freeid=".
				String[] split2 = url.split("freeid=");
				String[] split1 = split2[1].split("&logo=");
				String freeid = split1[0];
				String[] data = split1[1].split("&content=");
				String logo = data[0];
				try {
					String content = URLDecoder.decode(data[1], "UTF-8");
					ShareUtils.ShareShow(getActivity(), content, content, logo,
							"http://api.app.example/hhindex.php?action=ClientInterface.ShareFreeEatWeb&freeid=" + freeid,
							freeid, "sharefreeeat");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			} else if (url.contains("shareshop")) {
				// Same parsing, keyed on "shopid=".
				String[] split2 = url.split("shopid=");
				String[] split3 = split2[1].split("&logo=");
				String shopid = split3[0];
				String[] split4 = split3[1].split("&content=");
				String mLogo = split4[0];
				try {
					String mcontent = URLDecoder.decode(split4[1], "UTF-8");
					ShareUtils.ShareShow(getActivity(), mcontent, mcontent, mLogo,
							"http://api.app.example/hhindex.php?action=ClientInterface.ShareShopWeb&shopid=" + shopid,
							shopid, "shareshop");
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else if (url.contains("sharegoods")) {
				// Expects goodsid, goodslogo and goodsname in that order; for example
				// "goodsid=9&goodslogo=g.png&goodsname=Tea" gives "9", "g.png" and "Tea".
				String[] split = url.split("goodsid=");
				String[] split1 = split[1].split("&goodslogo=");
				String[] split2 = split1[1].split("&goodsname=");
				String goodsid = split1[0];
				String logo = split2[0];
				try {
					// 就是解析出goodsname
					String goodsname = URLDecoder.decode(split2[1], "UTF-8");
					String shareurl = "http://api.app.example/hhindex.php?action=ClientInterface.GoodsShareWeb&goodsid="
							+ goodsid;

					// The shared text is the goods name followed directly by the share URL.
					ShareUtils.ShareCommdity(getActivity(), goodsname, goodsname + shareurl, logo, goodsid, shareurl,
							goodsname, "sharegoods");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

			}
			// 用户信息地址
			else if (url.contains("address") && url.contains("redirecturl=")) {
				// Login links that also carry redirecturl= have already matched the first branch,
				// so they never reach this one.
				String[] split = url.split("redirecturl=");
				String redirect;
				try {
					redirect = URLDecoder.decode(split[1], "UTF-8");
					// Without a uid or a login, LoginActivity opens with plain startActivity, so
					// onActivityResult does not reload the page; otherwise the redirect is cached
					// under "address" first.
					if (hasUid()) {
						if (!(HanhuoUtils.isLogin())) {
							Intent intent_login = new Intent(getActivity(), LoginActivity.class);
							intent_login.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
							intent_login.putExtra("TAG", "PERSONALCENTER");
							startActivity(intent_login);
						} else {
							Intent intent_deliveryaddress = new Intent(getActivity(),
									PersonalDeliveryAddressActivity.class);
							// 缓存redirect
							CacheUtils.cacheStringData(getActivity(), "address", redirect);
							intent_deliveryaddress.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
							startActivity(intent_deliveryaddress);
						}
					} else {
						Intent intent_login = new Intent(getActivity(), LoginActivity.class);
						intent_login.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
						intent_login.putExtra("TAG", "PERSONALCENTER");
						startActivity(intent_login);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			else if (url.contains("http://ext-alert2.app.example/?msg=")) {
				String split[] = url.split("msg=");
				try {
					// Unlike ext-alert1, the message is URL-decoded before it is shown.
					UIUtils.showToastSafe(URLDecoder.decode(split[1], "UTF-8"));
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (url.contains("http://ext-pay.app.example/?token=")) {
				// The token and orderid values are copied into the payment page URL, which loads
				// in this WebView.
				String[] split = url.split("token=");
				String[] split1 = split[1].split("&orderid=");
				view.loadUrl("http://api.app.example/Server/Views/payWebnew.php?token=" + split1[0] + "&orderid="
						+ split1[1]);
			} else {
				// Any other URL loads in place only when SystemUtils.checkNet reports a
				// connection.
				if (SystemUtils.checkNet(getActivity())) {
					view.loadUrl(url);
				} else {
					UIUtils.showToastSafe("网络异常");
				}
			}
			// Returning true means the WebView never navigates on its own; each load happens
			// through the view.loadUrl calls above.
			return true;
		}
	}

	/**
	 * 是否有uid
	 * 
	 * @return
	 */
	private boolean hasUid() {
		// True only for a stored uid that is non-null and non-empty.
		return Configs.sharedConfigs().sharePreferenceUtil.getUid() != null
				&& Configs.sharedConfigs().sharePreferenceUtil.getUid().length() > 0;
	}

	/**
	 * 登录后重新加载的地址是否位于接口服务器
	 * 
	 * @param target
	 * @return
	 */
	private static boolean isAppTarget(String target) {
		return target != null
				&& (target.startsWith("api.app.example/") || target.startsWith("api.app.example?"));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// With null data nothing reloads, even on RESULT_OK.
		if (data != null) {
			switch (resultCode) {

			case Activity.RESULT_OK:
				// 登录返回后，用新的token重新加载登录前的页面
				try {
					if (isAppTarget(decode)) {
						// The token is appended straight after the redirect text, then "&type=0"
						// and the signature.
						wv.loadUrl("http://" + decode + sharePreferenceUtil.getLoginToken() + "&type=0"
								+ DESUtil.getDsgin());
					}
				} catch (Exception e) {

				}
				break;
			case Activity.RESULT_CANCELED:
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Static, so it is shared by all instances and holds the handler of the most recently built
	 * fragment.
	 */
	public static Handler handler;

	@Override
	public boolean handleMessage(Message msg) {
		// There are no cases, so every message returns false.
		switch (msg.what) {

		}
		return false;
	}
}
