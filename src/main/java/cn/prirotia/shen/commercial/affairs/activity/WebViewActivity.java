/*
 * Hosts a web page in a ProgressWebView and turns the page's links and script calls into native
 * app actions. The page URL, an optional caption and an isCharge flag come from the launching
 * Intent's extras. init sets up the WebView and chooses the title-bar caption and right-hand
 * button from substrings of that URL, and onCreate adds the login token and loads the page.
 * MyWebViewClient intercepts every navigation, reads marker substrings and query pieces out of the
 * requested URL, and then opens native screens, shares, dials, shows toasts or loads another page.
 * JsInteration is exposed to page scripts as "app". bridgeFor attaches it only for hosts ending in
 * .example. The static handler han lets other screens message this activity until onDestroy clears
 * it.
 */
package cn.prirotia.shen.commercial.affairs.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.prirotia.shen.commercial.affairs.R;
import cn.prirotia.shen.commercial.affairs.http.image.ThreadManager;
import cn.prirotia.shen.commercial.affairs.information.InformatonAppraiseListActivity;
import cn.prirotia.shen.commercial.affairs.logic.Configs;
import cn.prirotia.shen.commercial.affairs.logic.SharePreferenceUtil;
import cn.prirotia.shen.commercial.affairs.mode.AllOrderDetail;
import cn.prirotia.shen.commercial.affairs.mode.AllOrderHead;
import cn.prirotia.shen.commercial.affairs.mode.Version;
import cn.prirotia.shen.commercial.affairs.personalcenter.PersonalDeliveryAddressActivity;
import cn.prirotia.shen.commercial.affairs.shopkeeper.ShopkeeperActivity;
import cn.prirotia.shen.commercial.affairs.shoppingtrolley.SettlementActivity;
import cn.prirotia.shen.commercial.affairs.ui.activity.AppraiseActivity;
import cn.prirotia.shen.commercial.affairs.ui.activity.CustomerServiceActivity;
import cn.prirotia.shen.commercial.affairs.ui.activity.GoodsActivity;
import cn.prirotia.shen.commercial.affairs.ui.activity.GroupDetailActivity;
import cn.prirotia.shen.commercial.affairs.ui.activity.ImageDisActivity;
import cn.prirotia.shen.commercial.affairs.ui.activity.LoginActivity;
import cn.prirotia.shen.commercial.affairs.ui.activity.PayWebActivity;
import cn.prirotia.shen.commercial.affairs.ui.activity.PublishedTalk;
import cn.prirotia.shen.commercial.affairs.ui.activity.SerachActivity;
import cn.prirotia.shen.commercial.affairs.ui.activity.ShopKeeperActivity;
import cn.prirotia.shen.commercial.affairs.ui.activity.TransitionActivity;
import cn.prirotia.shen.commercial.affairs.ui.fragmeny.HomeFragment;
import cn.prirotia.shen.commercial.affairs.ui.fragmeny.SettingFragment;
import cn.prirotia.shen.commercial.affairs.ui.fragmeny.Topicfragment;
import cn.prirotia.shen.commercial.affairs.util.CacheUtils;
import cn.prirotia.shen.commercial.affairs.util.DESUtil;
import cn.prirotia.shen.commercial.affairs.util.HandlerCommunication;
import cn.prirotia.shen.commercial.affairs.util.HanhuoUtils;
import cn.prirotia.shen.commercial.affairs.util.LogUtils;
import cn.prirotia.shen.commercial.affairs.util.MaterialDialog;
import cn.prirotia.shen.commercial.affairs.util.ShareUtils;
import cn.prirotia.shen.commercial.affairs.util.StringUtils;
import cn.prirotia.shen.commercial.affairs.util.SystemUtils;
import cn.prirotia.shen.commercial.affairs.util.UIUtils;
import cn.prirotia.shen.commercial.affairs.util.httptool;
import cn.prirotia.shen.commercial.affairs.widget.AdjustableImageButton;
import cn.prirotia.shen.commercial.affairs.widget.ProgressWebView;
import cn.prirotia.shen.commercial.affairs.widget.ShapeLoadingDialog;

import com.google.gson.Gson;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class WebViewActivity extends BaseActivity {
	/**
	 * Static, so other classes can reach the live instance. It is created in onCreate with this
	 * activity as its callback, passed as the sender in every HandlerCommunication.sendEmpty call
	 * below, and set to null in onDestroy.
	 */
	public static Handler han;
	private TextView title_txt;
	private ProgressWebView webview;
	private RelativeLayout act_web_title;
	/**
	 * The launch URL as it stood at the end of init. The back handling checks it for "kamenwang"
	 * to decide whether the title bar should be hidden.
	 */
	private String startUrl = "";
	private String orderid;
	private MaterialDialog mMaterialDialog = null;
	/**
	 * url is the launch URL and is later extended with a token. The title and more-button click
	 * handlers test this field, not the page currently shown, so their behaviour follows the first
	 * page even after the user navigates inside the WebView.
	 */
	private String url, title;
	/**
	 * When true, init hides the whole title bar.
	 */
	private boolean isCharge;
	private ImageView act_web_more;
	private Button btn_pay_sure;
	private RelativeLayout paystatusLayout;
	private TextView paystatus_fail, paystatus_success;
	/**
	 * Each showProgressDialog call replaces this reference, so dismissDialog only closes the most
	 * recently created dialog.
	 */
	private ShapeLoadingDialog shapeLoadingDialog = null;
	private TextView act_web_more_tv;

	/**
	 * Decoded redirect URL taken from an address link. After the address list returns,
	 * onActivityResult appends the selected id to it and loads it.
	 */
	public String address;

	/**
	 * init must run first because it reads url from the extras. The token is appended only when
	 * "&token=" is absent. For example, "a?b=1" becomes "a?b=1&token=T" and "a" becomes
	 * "a?token=T". When pagerequiretoken=true, init has already added "&token=", so nothing is
	 * added here.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_web);
		han = new Handler(this);
		init();
		// This assigns the inherited sharePreferenceUtil field. The click handlers and the script
		// bridge read tokens and version data from it.
		sharePreferenceUtil = new SharePreferenceUtil(
				getBaseContext(), "whjp_login");
		if (SystemUtils.checkNet(WebViewActivity.this)) {
			if (url.contains("?") && !url.contains("&token=")) {
				url = url + "&token=" + Configs.sharedConfigs().sharePreferenceUtil.getLoginToken();
			} else if (!url.contains("?") && !url.contains("&token=")) {
				url = url + "?token=" + Configs.sharedConfigs().sharePreferenceUtil.getLoginToken();
			}
			// The bridge is reconciled with the target host before loading, so the "app" object is
			// kept or removed to match that page.
			bridgeFor(webview, url);
			webview.loadUrl(url);
		} else {
			// With no network nothing is loaded. The WebView stays blank and only the toast
			// appears.
			UIUtils.showToastSafe("网络异常");
		}
	}

	/**
	 * Message codes 200 and 300 both close the activity. Every message, including those two, is
	 * also passed on to the superclass.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 200:
			finish();
			break;
		case 300:
			finish();
			break;
		}
		return super.handleMessage(msg);
	}

	/**
	 * Precondition: the launching Intent must carry extras that include a non-null "Url".
	 * Otherwise getExtras() or url.contains throws here.
	 */
	private void init() {
		url = this.getIntent().getExtras().getString("Url");
		title = this.getIntent().getExtras().getString("title", "");
		isCharge = this.getIntent().getExtras().getBoolean("isCharge", false);
		webview = (ProgressWebView) findViewById(R.id.webview);
		act_web_more= (ImageView) findViewById(R.id.act_web_more);
		act_web_more_tv = (TextView) findViewById(R.id.act_web_more_tv);
		act_web_more.setOnClickListener(this);
		WebSettings wsettings = webview.getSettings();
		wsettings.setJavaScriptEnabled(true);
		// The interface is registered here for every URL. onCreate's bridgeFor call then keeps or
		// removes it according to the host.
		webview.addJavascriptInterface(new JsInteration(), "app");
		webview.setWebChromeClient(new WebChromeClient() {
		});
		wsettings.setLoadWithOverviewMode(true);
		wsettings.setUseWideViewPort(true);
		// 文件缓存
		wsettings.setAppCacheEnabled(true);
		wsettings.setDomStorageEnabled(true);
		wsettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webview.requestFocus();
		RelativeLayout act_search_page_search_rl = (RelativeLayout) findViewById(R.id.act_search_page_search_rl);
		act_search_page_search_rl.setOnClickListener(this);
		act_web_more_tv.setOnClickListener(this);

		webview.setWebViewClient(new MyWebViewClient());

		title_txt = (TextView) findViewById(R.id.act_web_tv_title);
		// This caption from the "title" extra stays only when none of the URL markers below match.
		// Any match overwrites it.
		title_txt.setText(title);
		
		// The first matching substring wins, so order matters. "TelecomPointsWeb" has to be tested
		// before "PointsWeb" because it contains it. Otherwise a telecom-points page would get the
		// points-rules caption.
		if (url.contains("ShopComments")) {
			//店铺评论
			title_txt.setText(R.string.appraise);
		} else if (url.contains("ShopVideo")) {
			//加载视频
			title_txt.setText("视频");
		} else if (url.contains("suggestionBox")) {
			//意见箱
			title_txt.setText("意见箱");
		} else if (url.contains("OrderDetailWeb")) {
			//订单详情
			title_txt.setText("订单详情");
		} else if (url.contains("ProjectIndexWeb")) {
			title_txt.setText("汉货众筹");
		} else if (url.contains("FreeEatListWeb")) {
			//0元试吃
			act_web_more.setVisibility(View.VISIBLE);
			// This branch and the SpecialSaleWeb one below show the more button with their own
			// icons. onClick uses the same URL tests to decide what a tap does.
			act_web_more.setBackgroundResource(R.drawable.eat_more);
			title_txt.setText("0元试吃");
		} else if (url.contains("SpecialSaleWeb")) {
			title_txt.setText("楚合商城");
			act_web_more.setVisibility(View.VISIBLE);
			act_web_more.setBackgroundResource(R.drawable.fm_information_page_search_img_red);
		} else if (url.contains("ConfirmOrderWeb")) {
			//确认订单
			title_txt.setText("确认订单");
		} else if (url.contains("UserSignWeb")) {
			//签到
			title_txt.setText("签到");
		} else if (url.contains("MyAttentionWeb")) {
			//我的关注
			title_txt.setText("我的关注");
		} else if (url.contains("SuperSpecialWeb")) {
			//我的特权
			title_txt.setText("我的特权");
		} else if (url.contains("HelpWeb")) {
			//帮助反馈
			title_txt.setText("帮助反馈");
		} else if (url.contains("TelecomPointsWeb")) {
			//电信用户积分
			title_txt.setText("电信用户积分");
		} else if (url.contains("PointsWeb")) {
			//积分规则
			title_txt.setText("积分规则");
		} else if (url.contains("AboutUsWeb")) {
			//关于我们
			title_txt.setText("关于我们");
		} else if (url.contains("couponWeb")) {
			//我的优惠
			title_txt.setText("我的优惠");
			// The text button opens a rules page. onClick loads that page and hides the button
			// again.
			act_web_more_tv.setText("使用规则");
			act_web_more_tv.setVisibility(View.VISIBLE);
		} else if (url.contains("ProjectDetailWeb")) {
			//项目详情
			title_txt.setText("项目详情");
		} else if (url.contains("FreeEatDetailWeb")) {
			//0元试吃详情
			title_txt.setText("0元试吃");
		} else if (url.contains("kuaidi")) {
			title_txt.setText("快递查询");
		}else if (url.contains("MyPointWeb")) {
			//我的积分
			title_txt.setText("我的积分");
			act_web_more_tv.setText("积分规则");
			act_web_more_tv.setVisibility(View.VISIBLE);
		}else if (url.contains("CommentListWeb")) {
			//吃货点评
			title_txt.setText("吃货点评");
		}else if (url.contains("pagetitle")) {
			// The text after "pagetitle=" is URL-decoded and then cut at the first "&". For
			// example, "pagetitle=Hot%20Deals&id=3" decodes to "Hot Deals&id=3", giving the
			// caption "Hot Deals". If nothing follows the marker, the index error is caught and
			// the caption is left unchanged.
			String [] ss=url.split("pagetitle=");
			try {
				String decode= URLDecoder.decode(ss[1],"UTF-8");
				
				if (decode.contains("&")) {
					
					String [] title=decode.split("&");
					title_txt.setText(title[0]);
				}else {
					title_txt.setText(decode);
				}
			
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		else if (url.contains("BondedArea")) {
			//全球保税
			title_txt.setText("全球保税");
		}else if (url.contains("payweb")) {
			//订单结算
			title_txt.setText("订单结算");
		}else if (url.contains("bsqserviceweb")) {
			//全球保税-服务保障
			title_txt.setText("全球保税-服务保障");
			act_web_more.setBackgroundResource(R.drawable.act_good_detail_share);
			act_web_more.setVisibility(View.VISIBLE);
		}else if (url.contains("bsqcouponsweb")) {
			//超值兑换满百送十
			title_txt.setText("超值兑换满百送十");
			act_web_more.setBackgroundResource(R.drawable.act_good_detail_share);
			act_web_more.setVisibility(View.VISIBLE);
		}else if (url.contains("TopicListWeb")) {
			title_txt.setText("话题");
		}
		// This test is separate from the caption chain above, so it applies together with any
		// caption. It resizes the more button to wrap its content and replaces any icon chosen
		// above with the share icon.
		if (url.contains("pageshare=true")) {
			RelativeLayout.LayoutParams mPtoParam = (RelativeLayout.LayoutParams) act_web_more
					.getLayoutParams();
			mPtoParam.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
			mPtoParam.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
			act_web_more.setLayoutParams(mPtoParam);
			act_web_more.setBackgroundResource(R.drawable.act_east_bonded_more);
			act_web_more.setVisibility(View.VISIBLE);
		}
		title_txt.setVisibility(View.VISIBLE);
		AdjustableImageButton back_btn = (AdjustableImageButton) findViewById(R.id.act_web_back);
		act_web_title = (RelativeLayout) findViewById(R.id.act_web_title);
		back_btn.setOnClickListener(this);
		// Hides the whole title bar, including the back button, so leaving the page relies on the
		// hardware back key.
		if (isCharge) {
			act_web_title.setVisibility(View.GONE);
		}
		// "&" is used as the separator here, so this assumes the URL already has a query part. The
		// added "&token=" also stops onCreate from appending a second token.
		if (url.contains("pagerequiretoken=true")) {
			url=url+"&token="+ Configs.sharedConfigs().sharePreferenceUtil.getLoginToken();
		}
		// Captured before onCreate's own token append, so startUrl can differ from the URL
		// actually loaded.
		startUrl = url;
	}

	/**
	 * Back goes through WebView history unless the current page's decoded URL contains
	 * "kamenwang", in which case the activity closes. With no history it also closes. Returning
	 * true for every back press means the default back behaviour never runs. Other keys go to the
	 * superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			try {
				// A null current URL is replaced with "" so URLDecoder.decode does not throw. Any
				// decoding error is swallowed and the key is still consumed.
				String decode = URLDecoder.decode(webview.getUrl() == null ? "" : webview.getUrl(),"UTF-8");
				if (webview.canGoBack()) {
					if (decode.contains("kamenwang")) {
						finish();
					} else {
						if (startUrl.contains("kamenwang")) {
							// Keeps the title bar hidden while going back inside a session that
							// started on a "kamenwang" page.
							act_web_title.setVisibility(View.GONE);
						}
						webview.goBack();
					}
				} else {
					finish();
				}
			} catch (Exception e) {
			}

			break;
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	/**
	 * The act_web_back case repeats the back-key logic in onKeyDown, so a change to one should be
	 * made to both.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.act_web_back:
			try {

				String decode = URLDecoder.decode(webview.getUrl() == null ? "" : webview.getUrl(),"UTF-8");
				if (webview.canGoBack()) {
					if (decode.contains("kamenwang")) {
						finish();
					} else {
						if (startUrl.contains("kamenwang")) {
							act_web_title.setVisibility(View.GONE);
						}

						webview.goBack();
					}
				} else {
					finish();
				}
			} catch (Exception e) {

			}
			break;
		// Chooses the action from the launch URL. Once shouldOverrideUrlLoading installs its own
		// listener on this button (wxshareapp or ext-specialsale), this case no longer runs for
		// it.
		case R.id.act_web_more:
			if (url.contains("SpecialSaleWeb")) {
				Intent intent = new Intent(WebViewActivity.this,
						SerachActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				intent.putExtra("", "");
				startActivity(intent);
			} else if (url.contains("FreeEatListWeb")) {
				// Hides the button before loading the follow-up page with the stored token, so it
				// cannot be tapped again on that page.
				act_web_more.setVisibility(View.GONE);
				webview.loadUrl("http://api.mall.example/hhindex.php?action=ClientInterface.FreeEatMyWeb&token="
						+ sharePreferenceUtil.getLoginToken());
			}else if (url.contains("bsqserviceweb")) {
				ShareUtils.ShareShow(WebViewActivity.this, "全球保税-服务保障", "全球保税-服务保障", getString(R.string.logourl), url, "", "shareapp");
			} else if (url.contains("pageshare=true")) {
				// The share title comes from the "title" extra, then from the decoded text after
				// "pagetitle=", and otherwise is empty. Unlike init, this takes the whole
				// remainder after the marker without cutting at "&". "&source=fx" is appended to
				// the shared URL in every case.
				if (title != null && !title.equals("")) {
					ShareUtils.ShareShow(WebViewActivity.this, title, title,
							getString(R.string.logourl), url + "&source=fx", "", "shareapp");
				}else {
					if (url.contains("pagetitle")) {
						String [] ss=url.split("pagetitle=");
						try {
							String	decode= URLDecoder.decode(ss[1],"UTF-8");
							ShareUtils.ShareShow(WebViewActivity.this, decode, decode,
									getString(R.string.logourl), url + "&source=fx", "", "shareapp");
						} catch (Exception e) {
							e.printStackTrace();
						}
						
					}else {
						ShareUtils.ShareShow(WebViewActivity.this, "", "",
								getString(R.string.logourl), url + "&source=fx", "", "shareapp");
					}
				}
			}
			break;
		case R.id.act_web_more_tv:
			// Both branches hide the text button and load the matching rules page with the stored
			// login token.
			if (url.contains("couponWeb")) {
				act_web_more_tv.setVisibility(View.GONE);
				webview.loadUrl("http://api.mall.example/hhindex.php?action=ClientInterface.CouponsRuleWeb&token="+sharePreferenceUtil.getLoginToken());
			}else if (url.contains("MyPointWeb")) {
				act_web_more_tv.setVisibility(View.GONE);
				webview.loadUrl("http://api.mall.example/hhindex.php?action=ClientInterface.pointsWeb&token="+  sharePreferenceUtil.getLoginToken());
			}
			
			break;

		case R.id.btn_pay_sure:
			// refreshUI notifications are sent only when payflag is set. The activity closes in
			// every case.
			if (payflag) {
				refreshUI();
			}
			finish();
			break;
		}
	}

	/**
	 * True only when the stored uid is non-null and non-empty.
	 */
	private boolean hasUid() {
		return Configs.sharedConfigs().sharePreferenceUtil.getUid() != null
				&& Configs.sharedConfigs().sharePreferenceUtil.getUid()
				.length() > 0;
	}

	/**
	 * Every navigation inside the WebView passes through this client. Only the final else of the
	 * URL chain actually loads the requested page.
	 */
	private class MyWebViewClient extends WebViewClient {

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			String data = "数据加载失败,请重试";
			// Replaces the page body with a fixed message by loading a javascript: URL. The
			// message has no double quotes, so the generated string literal stays well-formed.
			view.loadUrl("javascript:document.body.innerHTML=\"" + data + "\"");
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Runs after every page finishes and calls the page-side function sumToJava with the
			// fixed arguments 1 and 2.
			callSumToJava(view);
		}

		/**
		 * Always returns true, so the WebView never follows a link by itself. The url parameter
		 * shadows the activity field, so all parsing here reads the requested URL. Exactly one
		 * branch of the chain runs, except that the pagetitle caption step at the end runs after
		 * every non-wxshareapp URL unless a branch returned early.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, final String url) {
			LogUtils.e(url);
			if (url.contains("kamenwang")) {
				act_web_title.setVisibility(View.GONE);
			}
			if (url.contains("wxshareapp")) {
				try {
					String decode2 = URLDecoder.decode(url, "UTF-8");
					String[] split = decode2.split("title=");
					String[] split2 = split[1].split("&desc=");
					final String title = split2[0];
					LogUtils.v(title);
					String[] ss = split2[1].split("&link=");
					final String desc = ss[0];
					LogUtils.v(desc);
					String[] link = ss[1].split("&imgUrl=");
					final String link1 = link[0];
					LogUtils.v(link1);
					String[] ss1 = link[1].split("&people=");
					final String imgUrl = ss1[0];
					final String people = ss1[1];
					act_web_more
							.setBackgroundResource(R.drawable.act_good_detail_share);
					act_web_more.setVisibility(View.VISIBLE);
					// Replaces the more-button listener, so the activity's onClick stops handling
					// that button while this activity lives.
					act_web_more.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							ShareUtils.wxshare(WebViewActivity.this, imgUrl,
									title, desc, link1, people);
						}
					});
					// "2wxshareapp" also contains "wxshareapp", which is how it reaches this
					// branch. For it and for groupbuyingzcWeb.php the share sheet opens only on a
					// button tap. Every other share URL also opens it immediately.
					if (url.contains("2wxshareapp")||url.contains("groupbuyingzcWeb.php")) {
					}else {
						ShareUtils.wxshare(WebViewActivity.this, imgUrl, title,
								desc, link1, people);
					}
					
					

				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

			} else {
				if (url.contains("pageshare=true")) {
					RelativeLayout.LayoutParams mPtoParam = (RelativeLayout.LayoutParams) act_web_more
							.getLayoutParams();
					mPtoParam.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
					mPtoParam.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
					act_web_more.setLayoutParams(mPtoParam);
					act_web_more.setBackgroundResource(R.drawable.act_east_bonded_more);
					act_web_more.setVisibility(View.VISIBLE);
				}
				if (url.contains(".mp4")) {
					Intent mediaIntent = new Intent(Intent.ACTION_VIEW);
					mediaIntent.setDataAndType(Uri.parse(url), "video/*");
					mediaIntent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
					startActivity(mediaIntent);
				} else if (url.contains("gatherorder")) {
					// Requires the markers buysource=, &goodsids=, &quantity= and &shopid= in
					// order. For example, "buysource=buy&goodsids=12&quantity=3&shopid=7" gives
					// "buy", 12, 3 and 7.
					String[] atBuysource = url.split("buysource=");
					String[] atGoodsids = atBuysource[1].split("&goodsids=");
					String[] atQuantity = atGoodsids[1].split("&quantity=");
					final String goodid = atQuantity[0];
					String[] atShopid = atQuantity[1].split("&shopid=");
					final String quantity = atShopid[0];
					String shopid = atShopid[1];
					// Only the "buy" source posts an AddToCart request, on the inherited longPool
					// thread. The shop id is stored and CommodityActivity starts either way,
					// without waiting for that request.
					if (atGoodsids[0].equals("buy")) {
						longPool.execute(new Runnable() {

							@Override
							public void run() {
								String url1 = "http://api.mall.example/hhindex.php?action=ClientInterface.AddToCart&goodsid="
										+ goodid + "&num=" + quantity
										+ "&token="
										+ sharePreferenceUtil.getLoginToken()+DESUtil.getDsgin();
								String getresult = httptool
										.getresult(url1);
								try {
									JSONObject json = new JSONObject(
											getresult);
									json.getString("status").equals("0");
								} catch (Exception e) {
								}
							}
						});
					}
					Configs.sharedConfigs().sharePreference.setTemporaryShopId(shopid);
					Intent intent = new Intent(WebViewActivity.this,
							CommodityActivity.class);
					intent.putExtra("gatherorder", true);
					intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
					startActivity(intent);
				} else if (url.contains("http://ext-alert1.mall.example/?msg=")) {
					String[] ss = url.split("msg=");
					UIUtils.showToastSafe(ss[1]);
				} else if (url.contains("phonenum") && !url.contains("contactuser")) {
					String[] ss = url.split("phonenum=");
					Uri uri = Uri.parse("tel:" + ss[1]);
					Intent mIntent = new Intent(Intent.ACTION_DIAL, uri);
					mIntent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
					startActivity(mIntent);
				} else if (url.contains("ext-coupons")) {
					String[] ss = url.split("type=");
					// Only type 0 notifies SettingFragment, with code 50. Other types do nothing.
					if (ss[1].equals("0")) {
						HandlerCommunication.sendEmpty(
								SettingFragment.settingHander, 50, han);
					}
				} else if (url.contains("ext-toapp.mall.example")) {
					// Home is notified with code 320 only when refresh=true. The activity closes
					// in both cases.
					if (url.contains("refresh=true")) {
						HandlerCommunication.sendEmpty(
								HomeFragment.homeHandler, 320, han);
					}
					finish();
				}else if (url.contains("http://ext-login.mall.example")) {
					// The cached "WebView" flag is set before the login screen opens.
					CacheUtils.cacheBooleanData(WebViewActivity.this, "WebView", true);
					Intent in = new Intent(WebViewActivity.this,
							LoginActivity.class);
					in.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
					startActivity(in);

				}else if (url.contains("sign.mall.example")) {// 签到
					title_txt.setText("签到");
					view.loadUrl("http://api.mall.example/hhindex.php?action=ClientInterface.UserSignWeb&token="
							+ Configs.sharedConfigs().sharePreferenceUtil
									.getLoginToken());
				} else if (url.contains("ext-specialsale")) {// 楚合商城
					title_txt.setText("楚合商城");
					act_web_more.setVisibility(View.VISIBLE);
					// Like wxshareapp, this replaces the more-button listener for the rest of this
					// activity's life.
					act_web_more.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(WebViewActivity.this,
									SerachActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
							startActivity(intent);
						}
					});
					act_web_more
							.setBackgroundResource(R.drawable.fm_information_page_search_img_red);
					view.loadUrl("http://api.mall.example/hhindex.php?action=ClientInterface.SpecialSaleWeb&token="
							+ Configs.sharedConfigs().sharePreferenceUtil
									.getLoginToken());
				}else if(url.contains("groupbuydetail")){
					try {
						// The query is parsed into name/value pairs. If gid or goodsid appears
						// more than once, the last value wins. A malformed URI throws
						// URISyntaxException, which is caught, and nothing opens.
						List<NameValuePair> params = URLEncodedUtils.parse(new URI(url), "UTF-8");
						String gid = null;
						String goodsid = null;
						for (NameValuePair param : params) {
							System.out.println(param.getName() + " : " + param.getValue());
						if(param.getName().equals("gid")){
							gid = param.getValue();
						}
						if(param.getName().equals("goodsid")){
							goodsid = param.getValue();
						}
						}
						if (!HanhuoUtils.isLogin()) {
							Intent intents = new Intent(WebViewActivity.this, LoginActivity.class);
							intents.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
							intents.putExtra("TAG", "PERSONALCENTER");
							startActivity(intents);
						} else {
							// The extra named "id" carries goodsid. After launching, the current
							// page is reloaded.
							Intent intents = new Intent(WebViewActivity.this, GroupDetailActivity.class);
							intents.putExtra("id", goodsid);
							intents.putExtra("gid", gid);
							startActivity(intents);
							view.reload();
						}
					} catch (URISyntaxException e) {
						e.printStackTrace();
					}
					
				}else if (url.contains("http://ext-alert2.mall.example/?msg=")) {
					String[] ss = url.split("msg=");
					try {
						UIUtils.showToastSafe(URLDecoder.decode(ss[1],"UTF-8"));
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (url.contains("ordercomment")) {// 评价
					// The order id is everything after "orderid=". The detail request, JSON
					// parsing and launch of AppraiseActivity all run on a pool thread. Any network
					// or missing-key failure is only printed, and nothing is shown to the user.
					String[] ss = url.split("orderid=");
					final String orderid = ss[1];
					ThreadManager.getLongPool().execute(new Runnable() {

						@Override
						public void run() {
							try {
								String url2 = "http://api.mall.example/hhindex.php?action=ClientInterface.OrderDetail&orderid="
										+ orderid;
								String doGet = httptool.doGet(url2);
								LogUtils.e(url2);
								JSONObject jsonObject = new JSONObject(doGet);
								AllOrderHead allOrderHead = new AllOrderHead();
								allOrderHead.orderid = jsonObject
										.getString("orderid");
								// The appraisal head gets the fixed order type "4", not a value
								// from the response.
								allOrderHead.ordertype = "4";
								JSONArray jsonArray = jsonObject
										.getJSONArray("list");
								allOrderHead.allOrderDetail = new ArrayList<AllOrderDetail>();
								for (int i = 0; i < jsonArray.length(); i++) {
									AllOrderDetail ad = new AllOrderDetail();
									ad.goodsid = jsonArray.getJSONObject(
											i).getString("goodsid");
									ad.logo = jsonArray.getJSONObject(i)
											.getString("goodslogo");
									ad.goodsname = jsonArray.getJSONObject(
											i).getString("goodsname");
									ad.ordergoodsid = jsonArray
											.getJSONObject(i).getString(
													"ordergoodsid");
									ad.price = jsonArray.getJSONObject(i)
											.getString("price");
									ad.quantity = jsonArray.getJSONObject(
											i).getString("quantity");
									allOrderHead.allOrderDetail.add(ad);
								}

								Intent intent = new Intent(
										WebViewActivity.this,
										AppraiseActivity.class);// 跳到评价
								intent.putExtra("AllOrderHead", allOrderHead);
								intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
								startActivity(intent);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				} else if (url.contains("articlecomment")) {// 资讯评论
					// The article id is the decoded remainder after "articleid=", passed as
					// INFORMATIONID.
					String[] ss1 = url.split("articleid=");
					String informationid;
					try {
						informationid = URLDecoder.decode(ss1[1],"UTF-8");
			
					Intent intent_informatonAppraise = new Intent(WebViewActivity.this, InformatonAppraiseListActivity.class);
					intent_informatonAppraise.putExtra("INFORMATIONID", informationid);
					intent_informatonAppraise.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
					startActivity(intent_informatonAppraise);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else if (url.contains("contactuser")) {// 跳到店家主页
					try {

						// Requires phonenum=, &touid=, &shopname= and &shoplogo= in order. For
						// example, "phonenum=5&touid=9&shopname=A%20B&shoplogo=L" gives phone 5,
						// UID 9, NAME "A B" and IMG L. Only the shop name is decoded.
						String[] ss = url.split("phonenum=");
						String[] s = ss[1].split("&touid=");
						String phoneNumber = s[0];
						String[] s1 = s[1].split("&shopname=");
						final String id = s1[0];
						String[] ss2 = s1[1].split("&shoplogo=");
						String name = URLDecoder.decode(ss2[0], "UTF-8");
						String logo = ss2[1];
						Intent i = new Intent(WebViewActivity.this,
								ShopkeeperActivity.class);// 跳到店家主页
						i.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
						i.putExtra("NAME", name);
						i.putExtra("UID", id);
						i.putExtra("IMG", logo);
						i.putExtra("phone", phoneNumber);
						startActivity(i);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (url.contains("address") && !url.contains("payaddress")) {// 修改收货地址
					String[] ss = url.split("redirecturl=");
					try {
						// The address page opens only when both a uid is stored and
						// HanhuoUtils.isLogin() is true. Every other case goes to login. The
						// decoded redirect stays in the address field and is also cached under
						// "address" until onActivityResult clears it.
						address = URLDecoder.decode(ss[1], "UTF-8");
						if (WebViewActivity.this.hasUid()) {
							if (!HanhuoUtils.isLogin()) {
								Intent intents = new Intent(WebViewActivity.this,
										LoginActivity.class);
								intents.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
								intents.putExtra("TAG", "PERSONALCENTER");
								startActivity(intents);
								overridePendingTransition(
										R.anim.in_from_right, R.anim.out_to_left);
							} else {
								Intent intent_deliveryaddress = new Intent(
										WebViewActivity.this,
										PersonalDeliveryAddressActivity.class);
								CacheUtils.cacheStringData(WebViewActivity.this,
										"address", address);
								intent_deliveryaddress
										.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
								intent_deliveryaddress.putExtra("TAG", "Web");
								// Request code 10 is the one onActivityResult matches to reload
								// the page with the chosen address id.
								startActivityForResult(intent_deliveryaddress, 10);
							}
						} else {
							Intent intents = new Intent(WebViewActivity.this,
									LoginActivity.class);
							intents.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
							intents.putExtra("TAG", "PERSONALCENTER");
							startActivity(intents);
							overridePendingTransition(R.anim.in_from_right,
									R.anim.out_to_left);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				} else if (url.contains("http://ext-pay.mall.example/?token=")) {// 去支付
					// Sends code 500 and then code 50 to SettingFragment. The order id is the text
					// after the "&orderid=" that follows "token=". This activity finishes after
					// PayWebActivity starts.
					HandlerCommunication.sendEmpty(
							SettingFragment.settingHander, 500, han);
					String[] ss = url.split("token=");
					String[] s = ss[1].split("&orderid=");

					HandlerCommunication.sendEmpty(
							SettingFragment.settingHander, 50, han);
					orderid = s[1];
					Intent insubmit = new Intent(WebViewActivity.this,
							PayWebActivity.class);
					insubmit.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
					insubmit.putExtra("ORDERID", s[1]);
					startActivity(insubmit);
					finish();

				} else if (url.contains("refund")) {// 退货
					String[] ss = url.split("orderid=");
					// A refund link without "orderid=" is consumed without any action.
					if (ss.length < 2) {
						return true;
					}
					Intent intent = new Intent(WebViewActivity.this,
							CustomerServiceActivity.class);
					intent.putExtra("orderid", ss[1]);
					intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
					startActivity(intent);
				} else if (url
						.contains("http://ext-goodsdetail.mall.example/?goodsid=")) {// 获取商品
					String[] ss = url.split("goodsid=");
					Intent intent = new Intent(WebViewActivity.this,
							GoodsActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
					intent.putExtra("goodsid", ss[1]);
					startActivity(intent);
				} else if (url.contains("ext-payflwl")) {
					String	orderid1 = null;
					String	pointused1 = null;
					//判断orderid和pointused顺序
					int indexpointused= url.indexOf("pointused=");
					int indexorderid=url.indexOf("orderid=");
					if (indexpointused> indexorderid) {
						String[] ss = url.split("orderid=");
						String[]	 s = ss[1].split("&pointused=");
						orderid1 = s[0];
						pointused1 = s[1];
					}else {
						String[] ss = url.split("pointused=");
						String[]	 s = ss[1].split("&orderid=");
						orderid1 = s[1];
						pointused1 = s[0];
					}
					
					Intent insubmit = new Intent(WebViewActivity.this,PayWebActivity.class);
					insubmit.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
					insubmit.putExtra("ORDERID", orderid1);
					insubmit.putExtra("iswaitpay", false);
					insubmit.putExtra("ordertype", "3");
					// The pay screen gets the fixed ordertype "3" and iswaitpay false, and this
					// activity then closes.
					startActivity(insubmit);
					finish();
				}
				else if (url
						.contains("http://ext-goodslist.mall.example/?visituid="))// 获取店家列表
				{
					String[] ss = url.split("visituid=");
					Intent intent = new Intent(WebViewActivity.this,
							ShopKeeperActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
					intent.putExtra("UID", ss[1]);
					startActivity(intent);
				}else if (url.contains("shopproject")) {
					 String[]ss = url.split("shopid=");
					// Without "shopid=", the plain project index loads with the DESUtil signature
					// and token. With it, the text following "shopid=" is appended right after the
					// token.
					if (ss.length == 1) {
						view.loadUrl("http://api.mall.example/hhindex.php?action=ClientInterface.ProjectIndexWeb" +DESUtil.getDsgin()+ "&token="
										+ Configs.sharedConfigs().sharePreferenceUtil.getLoginToken());
					} else {
						view.loadUrl("http://api.mall.example/hhindex.php?action=ClientInterface.ProjectIndexWeb"+DESUtil.getDsgin() + "&token="
										+ Configs.sharedConfigs().sharePreferenceUtil.getLoginToken()
										+ ss[1]);
					}
				}else if(url.contains("sharediscovery")){//分享吧
					// This branch and the three after it share one pattern: an id marker, then
					// &logo=, then &content=. The content is decoded and used as both share title
					// and text. The share URL is built from the id.
					String[] s1 = url.split("id=");
					String[] s2 = s1[1].split("&logo=");
					String id = s2[0];
					String[] s3 = s2[1].split("&content=");
					String logo = s3[0];
					try {
						String content = URLDecoder.decode(s3[1],"UTF-8");
						ShareUtils.ShareShow(WebViewActivity.this, content, content, logo, "http://api.mall.example/hhindex.php?action=ClientInterface.ShareDiscoveryWeb&id="+id, id, "sharediscovery");
					} catch (Exception e) {
					}
				}
				else if(url.contains("shareproject")){//分享项目
					String[] s1 = url.split("projectid=");
					String[] s2 = s1[1].split("&logo=");
					String path = s2[0];
					String[] s3 = s2[1].split("&content=");
					String logo = s3[0];
					try {
						String content = URLDecoder.decode(s3[1],"UTF-8");
						ShareUtils.ShareShow(WebViewActivity.this, content, content, logo, "http://api.mall.example/hhindex.php?action=ClientInterface.ShareProjectWeb&projectid="+path, path, "shareproject");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}else if(url.contains("sharefreeeat")){//分享试吃
					String[] s1 = url.split("freeid=");
					String[] s2 = s1[1].split("&logo=");
					String path = s2[0];
					String[] s3 = s2[1].split("&content=");
					String logo = s3[0];
					try {
						String content = URLDecoder.decode(s3[1],"UTF-8");
						ShareUtils.ShareShow(WebViewActivity.this, content, content, logo, "http://api.mall.example/hhindex.php?action=ClientInterface.ShareFreeEatWeb&freeid="+path, path, "sharefreeeat");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}else if(url.contains("shareshop")){
					String[] s1 = url.split("shopid=");
					String[] s2 = s1[1].split("&logo=");
					String path = s2[0];
					String[] s3 = s2[1].split("&content=");
					String logo = s3[0];
					try {
						String content = URLDecoder.decode(s3[1],"UTF-8");
						ShareUtils.ShareShow(WebViewActivity.this, content, content, logo, "http://api.mall.example/hhindex.php?action=ClientInterface.ShareShopWeb&shopid="+path, path, "shareshop");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else if(url.contains("ext-image")){
					// The image URL is the decoded text after "image=", passed as "imgs".
					String[] s1 = url.split("image=");
					String imgurl=" ";
					try {
						if (s1[1] != null) {
							imgurl=URLDecoder.decode(s1[1],"UTF-8");
							Intent intent_img = new Intent(WebViewActivity.this, ImageDisActivity.class);
							intent_img.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
							intent_img.putExtra("imgs", imgurl);
							startActivity(intent_img);
						}
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}else if(url.contains("sharegoods")){
					// Requires goodsid=, &goodslogo= and &goodsname=. The share text is the
					// decoded goods name followed directly by the share URL.
					String[] s1 = url.split("goodsid=");
					String[] s2 = s1[1].split("&goodslogo=");
					String[] s3 = s2[1].split("&goodsname=");
					String goodsid=s2[0];
					String goodslogo=s3[0];
					try {
						String	goodsname = URLDecoder.decode(s3[1],"UTF-8");
						String shareurl="http://api.mall.example/hhindex.php?action=ClientInterface.GoodsShareWeb&goodsid="+goodsid;
						ShareUtils.ShareCommdity(WebViewActivity.this, goodsname, goodsname+shareurl, goodslogo, goodsid, shareurl, goodsname,"sharegoods");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}else if (url.contains("ClientInterface.TopicDetailWeb")) {//话题参与吧列表跳转
					// referid is the text after "id=" up to "&pagetitle". It is added to the
					// launch extras bundle, and Topicfragment is shown with that bundle. Returning
					// here skips the caption update at the end.
					String s[]=url.split("id=");
					String referid=s[1].split("&pagetitle")[0];
					Bundle b = WebViewActivity.this.getIntent().getExtras();
					b.putString("referid", referid);
					 startFragment(new Topicfragment(), b, true);
					return true;
				}
				else if (url.contains("topicmoment")) {// 点击参与话题，跳转到发表说说页面
					// Only a logged-in user reaches PublishedTalk with the text after "referid=";
					// otherwise login opens.
					if (HanhuoUtils.isLogin()) {
						String[] ss = url.split("referid=");
						if (ss[1] != null) {
							Intent intent = new Intent(WebViewActivity.this,
									PublishedTalk.class);
							intent.putExtra("referid", ss[1]);
							intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
							startActivity(intent);
						}
						
					} else {
						Intent in = new Intent(WebViewActivity.this,
								LoginActivity.class);
						in.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
						startActivity(in);

					}
				}  else if (url.contains("shareapp")) {
					// Decoding happens before splitting on "&redirecturl=", so the redirect
					// travels inside the content part. For example,
					// "title=Hi&content=Text&redirecturl=R%20x" gives title "Hi", content "Text"
					// and redirect "R x".
					String[] ss = url.split("title=");
					String[] sss = ss[1].split("&content=");
					try {
						String title = URLDecoder.decode(sss[0], "UTF-8");
						String content = URLDecoder.decode(sss[1], "UTF-8");
						String[] link = content.split("&redirecturl=");
						String content1 = link[0];
						String redirecturl = link[1];
						ShareUtils.ShareShow(WebViewActivity.this, title,
								content1, getString(R.string.logourl),
								redirecturl, "", "shareapp");

					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (url.contains("http://ext-shop.mall.example/?visituid=")) {
					String[] ss = url.split("visituid=");
					Intent intent = new Intent(WebViewActivity.this,
							ShopKeeperActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
					intent.putExtra("UID", ss[1]);
					startActivity(intent);
				} else {
					// Any URL without a known marker loads here, after the bridge is matched to
					// its host.
					if (SystemUtils.checkNet(WebViewActivity.this)) {
						bridgeFor(view, url);
						view.loadUrl(url);
					} else {
						UIUtils.showToastSafe("网络异常");
					}
				}
				// Unlike init, the whole decoded remainder after "pagetitle=" becomes the caption,
				// without cutting at "&".
				if (url.contains("pagetitle")) {
					String [] ss=url.split("pagetitle=");
					try {
						String	decode= URLDecoder.decode(ss[1],"UTF-8");
						title_txt.setText(decode);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}

			return true;
		}

	}

	/**
	 * Written by the worker thread and read after the latch releases. It stays -1 when the request
	 * fails.
	 */
	int status = -1;
	private boolean payflag = false;
	private boolean iswaitpay = false;

	/**
	 * Blocks the calling thread until a HEAD request to url completes and returns its status code,
	 * or -1 on IOException. countDown sits in finally, so await returns even when the request
	 * throws. If the wait is interrupted, the interrupt flag is restored and the current value,
	 * possibly -1, is returned.
	 */
	private int getRespStatus(final String url) {
		final CountDownLatch done = new CountDownLatch(1);
		status = -1;
		ThreadManager.getLongPool().execute(new Runnable() {

			@Override
			public void run() {
				HttpHead request = null;
				HttpClient client = null;
				try {
					request = new HttpHead(url);
					client = new DefaultHttpClient();
					HttpResponse resp = client.execute(request);
					status = resp.getStatusLine().getStatusCode();
				} catch (IOException e) {

				} finally {
					if (client != null) {
						client.getConnectionManager().shutdown();
					}
					done.countDown();
				}
			}
		});
		try {
			done.await();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return status;
	}

	/**
	 * Drops pending messages and nulls the static reference so it does not outlive this activity
	 * instance.
	 */
	@Override
	protected void onDestroy() {
		if (han != null) {
			han.removeCallbacksAndMessages(null);
		}
		han = null;
		super.onDestroy();
	}

	/**
	 * For request 10 the cached address is cleared whatever the result, even when data is null. On
	 * RESULT_OK the stored redirect is reloaded with the chosen id. For example, "…?a=1" with id
	 * 42 becomes "…?a=1&seladdrid=42".
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 10) {// 地址列表已返回, 不再需要缓存的网页地址
			CacheUtils.cacheStringData(this, "address", "");
		}
		if (data != null) {
			switch (requestCode) {
			case 10: // PERSONALADDRESS
				if (resultCode == RESULT_OK) {
					String addressid = data.getExtras().getString("addressid");
					LogUtils.v(address + "&seladdrid=" + addressid);
					webview.loadUrl(address + "&seladdrid=" + addressid);
				}

				break;

			default:
				break;
			}
		}
	}

	/**
	 * True only when the app is both installed and supports the API. Otherwise a toast is shown
	 * and false is returned.
	 */
	private static boolean isWXAppInstalledAndSupported(IWXAPI api) {
		boolean sIsWXAppInstalledAndSupported = api.isWXAppInstalled()
				&& api.isWXAppSupportAPI();
		if (!sIsWXAppInstalledAndSupported) {
			UIUtils.showToastSafe("尚未安装微信");
		}
		return sIsWXAppInstalledAndSupported;
	}

	/**
	 * Sends code 50 to the settlement and settings handlers and code 34 to BuyNowActivity, each
	 * with han as the sender.
	 */
	private void refreshUI() {
		HandlerCommunication.sendEmpty(SettlementActivity.handler, 50, han);
		HandlerCommunication.sendEmpty(SettingFragment.settingHander, 50, han);
		HandlerCommunication.sendEmpty(BuyNowActivity.handler, 34, han);

		if (iswaitpay) {
		}
	}

	// 只有本应用服务器(*.example)的页面可以调用 app 接口; 下一个页面加载时生效
	private void bridgeFor(WebView view, String url) {
		// A URL with no parseable host, such as a bare path, gives null and so removes the
		// interface. For example, a host ending in .org removes it, and one ending in .example
		// adds it.
		String host = Uri.parse(url).getHost();
		if (host != null && host.endsWith(".example")) {
			view.addJavascriptInterface(new JsInteration(), "app");
		} else {
			view.removeJavascriptInterface("app");
		}
	}

	/**
	 * Invokes the page function sumToJava with the fixed arguments 1 and 2 through a javascript:
	 * URL.
	 */
	private void callSumToJava(WebView webView) {
		webView.loadUrl("javascript:sumToJava(1,2)");
	}

	/**
	 * JS调用android的方法
	 */
	public class JsInteration {

		/**
		 * js调用android的方法
		 */
		@JavascriptInterface
		public void toastMessage(String message) {
			Toast.makeText(getApplicationContext(), message, 3)
					.show();
		}

		/**
		 * Hands the stored login token to any page script that has the "app" object.
		 */
		@JavascriptInterface
		public String getToken() {
			return Configs.sharedConfigs().sharePreferenceUtil.getLoginToken();
		}

		@JavascriptInterface
		public void setTitle(final String title) {
			// Bridge methods run on a WebView background thread, not the UI thread, so the caption
			// change is posted to the main thread.
			UIUtils.runInMainThread(new Runnable() {

				@Override
				public void run() {
					title_txt.setText(title);
				}
			});
		}

		/**
		 * Returns a JSON string built by Gson from a Version holding the stored version name and
		 * the version code as a string.
		 */
		@JavascriptInterface
		public String getClientVersion() {
			Version version = new Version();
			version.setVersion(sharePreferenceUtil.getVersion());
			version.setVersioncode(sharePreferenceUtil.getVersionCode() + "");
			Gson gson = new Gson();
			return gson.toJson(version);
		}

		/**
		 * Opens a new instance of this activity for the URL. No "title" extra is passed, so the
		 * caption comes from the URL markers or stays empty.
		 */
		@JavascriptInterface
		public void openBrowser(String URL) {
			Intent intent_banner = new Intent(WebViewActivity.this,
					WebViewActivity.class);
			intent_banner.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			intent_banner.putExtra("Url", URL);
			startActivity(intent_banner);
		}
		//		退出app
		@JavascriptInterface
		public void exitApp() {
			// Delegates to the inherited exitApp1.
			exitApp1();
		}
		@JavascriptInterface
		public void tel(String tel) {
			Intent intent=new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+tel));
			startActivity(intent);
		}
		@JavascriptInterface
		public String getNetworkType(){
			return SystemUtils.getCurrentNetworkType();
		}
		//		加载对话框
		@JavascriptInterface
		public void showProgressDialog(String msg) {
			// The msg argument is ignored and the dialog always shows the same loading text.
			shapeLoadingDialog = new ShapeLoadingDialog(WebViewActivity.this);
			shapeLoadingDialog.setLoadingText("加载中...");
			shapeLoadingDialog.show();
		}
		@JavascriptInterface
		public void dismissDialog(String msg) {
			if (shapeLoadingDialog != null) {
				shapeLoadingDialog.dismiss();
			}
		}

		/**
		 * Type "1" opens a native screen named by url ("goods", "group" or "CrowdFundingResult"),
		 * reading values from param through StringUtils.URLRequest. Type "0" opens payment when
		 * url contains "pay", and otherwise loads url inside this WebView. Other types do nothing.
		 * Exceptions are printed and swallowed.
		 */
		@JavascriptInterface
		public void goToScene(String type, final String url, final String param,
				String istoken) {
			LogUtils.e("CrowdFundingResult");
			try {
				Intent intent = null;
				switch (type) {
				case "1":
					if ("goods".equalsIgnoreCase(url)) {// 商品详情
						String goodsid=StringUtils.URLRequest(param).get("goodsid");
						LogUtils.e("sssss" + goodsid);
						intent = new Intent(WebViewActivity.this,
								GoodsActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
						intent.putExtra("goodsid", goodsid);
					} else if ("group".equalsIgnoreCase(url)) {// 拼团详情
						// The value read is "goodsid", and it is passed to GroupDetailActivity as
						// "id".
						String gid=StringUtils.URLRequest(param).get("goodsid");
						LogUtils.e(gid);
						if (!HanhuoUtils.isLogin()) {
							intent= new Intent(WebViewActivity.this, 
									LoginActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
							intent.putExtra("TAG", "PERSONALCENTER");
						} else {
							intent= new Intent(WebViewActivity.this,
									GroupDetailActivity.class);
							intent.putExtra("id", gid);
							intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
						}
					} else if ("CrowdFundingResult".equalsIgnoreCase(url)) {// 众筹结果

						String tradeno =StringUtils.URLRequest(param).get("tradeno");
						intent = new Intent(WebViewActivity.this,
								TransitionActivity.class);
						// TransitionActivity receives the fixed type 11 together with the trade
						// number read from param.
						intent.putExtra("type", 11);
						intent.putExtra("tradeno", tradeno);
						intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
					}

					startActivity(intent);
					break;
				case "0":
					if (url.contains("pay")) {
						String orderid =StringUtils.URLRequest(param).get("orderid");
						intent = new Intent(WebViewActivity.this,
								PayWebActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
						intent.putExtra("ORDERID", orderid);
					} else {
						LogUtils.d(url
								+ "&"
								+ param);
						UIUtils.runInMainThread(new Runnable() {

							@Override
							public void run() {

								// Runs on the main thread, so the bridge is matched to the new
								// host right before loading. For example, url "P" with param "a=1"
								// loads "P?a=1&token=T", and an empty param loads "P?token=T".
								// Afterwards a non-empty "pagetitle" from param replaces the
								// caption.
								bridgeFor(webview, url);
								if (param != null && !param.equals("")) {
									webview.loadUrl(url
											+ "?"
											+ param
											+ "&token="
											+ Configs
													.sharedConfigs().sharePreferenceUtil
													.getLoginToken());
								} else {
									webview.loadUrl(url
											+ "?token="
											+ Configs
													.sharedConfigs().sharePreferenceUtil
													.getLoginToken());
								}
								String title =StringUtils.URLRequest(param).get("pagetitle");
								if (title != null && !title.equals("")) {
									title_txt.setText(title);
								}

							}
						});
					}
					startActivity(intent);
					break;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		/**
		 * Each call builds a new dialog and replaces the reference, so closeDialog only affects
		 * the latest one. Touching outside does not cancel it. The only button dismisses it.
		 */
		@JavascriptInterface
		public void openDialog(String msg) {
			mMaterialDialog = new MaterialDialog(WebViewActivity.this);
			mMaterialDialog
					.setTitle("")
					.setMessage(msg)
					.setPositiveButton("确定", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mMaterialDialog.dismiss();
						}
					}).setCanceledOnTouchOutside(false).show();
		}

		@JavascriptInterface
		public void closeDialog() {
			if (mMaterialDialog != null) {
				mMaterialDialog.dismiss();
			}
		}
	}

}
