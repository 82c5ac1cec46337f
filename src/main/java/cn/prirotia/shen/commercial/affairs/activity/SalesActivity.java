/*
 * Shows the sale web page in a video-capable WebView and turns taps on item, shop and article
 * links into native screens. The back key first steps back through web history, then leaves
 * fullscreen video, then closes the screen with a slide. onDestroy hides any video view, detaches
 * the chrome client and child views and destroys the WebView.
 */
package cn.prirotia.shen.commercial.affairs.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.prirotia.shen.commercial.affairs.R;
import cn.prirotia.shen.commercial.affairs.TabHome;
import cn.prirotia.shen.commercial.affairs.information.InformationDetailActivity;
import cn.prirotia.shen.commercial.affairs.logic.Configs;
import cn.prirotia.shen.commercial.affairs.util.StringUtils;
import cn.prirotia.shen.widget.VideoEnabledWebChromeClient;
import cn.prirotia.shen.widget.VideoEnabledWebView;

/**
 * 
 * 特卖场
 * 
 */

public class SalesActivity extends Activity implements View.OnClickListener
{

	private Button btn_back;
	private TextView tv_name;
	private RelativeLayout nonVideoLayout;
	private FrameLayout videoLayout;
	private VideoEnabledWebView web_sales;
	private VideoEnabledWebChromeClient videoEnabledWebChromeClient;
	private LinearLayout linear_root;
	private String titlename = "优选特卖场";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_sales);
		initTitle();
		findView();
	}

	private void initTitle()
	{
		btn_back = (Button) findViewById(R.id.currency_title_back);
		btn_back.setOnClickListener(this);
		tv_name = (TextView) findViewById(R.id.currency_title_name);
		tv_name.setText(getString(R.string.sales));
		Button more_btn = (Button) findViewById(R.id.currency_title_more);
		more_btn.setOnClickListener(this);
		more_btn.setBackgroundResource(R.drawable.share_normal);
		more_btn.setVisibility(View.VISIBLE);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void findView()
	{
		web_sales = (VideoEnabledWebView) findViewById(R.id.web_sales);
		nonVideoLayout = (RelativeLayout) findViewById(R.id.nonVideoLayout);
		videoLayout = (FrameLayout) findViewById(R.id.videoLayout);
		linear_root = (LinearLayout) findViewById(R.id.linear_root);
		// The chrome client is given both layouts and tracks fullscreen video in
		// isVideoFullscreen, which the back key and title back button read.
		videoEnabledWebChromeClient = new VideoEnabledWebChromeClient(nonVideoLayout, videoLayout);
		WebSettings webSettings = web_sales.getSettings();
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(true);
		web_sales.setWebChromeClient(videoEnabledWebChromeClient);
		// The interceptor is installed before the first loadUrl so link taps on the first page
		// already pass through it.
		loadingDate();
		web_sales.loadUrl("http://api.shop-portal.example/Server/Views/specialsale.php");
	}

	private void loadingDate()
	{
		web_sales.setWebViewClient(new WebViewClient()
		{
			// Matching is by substring in this order, so a URL holding both goodsid= and shopid=
			// opens the item; the id passed on is what StringUtils.URLRequest returns for that
			// key, e.g. goodsid=88 gives "88". Returning true for every URL means the WebView
			// never navigates on its own.
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				if (url.contains("goodsid="))
				{
					String goodsid = StringUtils.URLRequest(url).get("goodsid");
					Intent intent = new Intent(SalesActivity.this, CommodityDetailActivity.class);
					intent.putExtra("COMMODITYID", goodsid);
					startActivity(intent);
					overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				} else if (url.contains("shopid="))
				{
					String shopid = StringUtils.URLRequest(url).get("shopid");
					Intent intent = new Intent(SalesActivity.this, TabHome.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
					intent.putExtra("SHOPID", shopid);
					intent.putExtra("TAG", "SHOPHOME");
					// The shop id is stored as the temporary shop id before TabHome starts.
					Configs.sharedConfigs().sharePreference.setTemporaryShopId(shopid);
					startActivity(intent);
					overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				} else if (url.contains("articleid="))
				{
					String articleid = StringUtils.URLRequest(url).get("articleid");
					Intent intent_information = new Intent(SalesActivity.this, InformationDetailActivity.class);
					intent_information.putExtra("INFORMATIONID", articleid);
					intent_information.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
					startActivity(intent_information);
					overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				} else
				{
					// Only network URLs load in place; other schemes such as tel: are dropped
					// because true is still returned.
					if (URLUtil.isNetworkUrl(url))
						view.loadUrl(url);
				}
				return true;
			}

			@Override
			public void onLoadResource(WebView view, String url)
			{
				super.onLoadResource(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon)
			{
				super.onPageStarted(view, url, favicon);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Web history takes priority, so while history exists the back key navigates even during
		// fullscreen video; without history it closes the video first and the screen only on a
		// later press.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && web_sales.canGoBack())
		{
			web_sales.goBack();
		} else if (keyCode != KeyEvent.KEYCODE_BACK)
		{
			return super.onKeyDown(keyCode, event);
		} else
		{
			if (videoEnabledWebChromeClient.isVideoFullscreen)
				videoEnabledWebChromeClient.onHideCustomView();
			else
			{
				finish();
				// The slide animation replaces the default closing transition.
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
				return super.onKeyDown(keyCode, event);
			}
		}
		return true;
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.currency_title_back:
			// The title back button follows the back key without the history step: it closes
			// fullscreen video if shown, otherwise finishes.
			if (videoEnabledWebChromeClient.isVideoFullscreen)
				videoEnabledWebChromeClient.onHideCustomView();
			else
			{
				finish();
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			}
			break;
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Fullscreen video is hidden and the chrome client detached, then the WebView is removed
		// from linear_root, because a WebView should be detached from its window before destroy()
		// is called.
		videoEnabledWebChromeClient.onHideCustomView();
		web_sales.setWebChromeClient(null);
		web_sales.removeAllViews();
		linear_root.removeAllViews();
		web_sales.destroy();
	}

}
