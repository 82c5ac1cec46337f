/*
 * Shows a web page in a plain WebView titled with the ttnbh string. Taps on links containing
 * shopid= store that id as the temporary shop id and open TabHome on the shop home, while every
 * other link loads in place. The back key steps back through web history and finishes only when
 * none is left; the title back button finishes at once.
 */
package cn.prirotia.shen.commercial.affairs.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import cn.prirotia.shen.commercial.affairs.R;
import cn.prirotia.shen.commercial.affairs.TabHome;
import cn.prirotia.shen.commercial.affairs.logic.Configs;
import cn.prirotia.shen.commercial.affairs.util.StringUtils;

public class TtnbhActivity extends Activity implements View.OnClickListener
{
	private Button btn_back;
	private TextView tv_name;
	private WebView web_sales;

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
		tv_name.setText(getString(R.string.ttnbh));
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void findView()
	{
		web_sales = (WebView) findViewById(R.id.web_sales);
		WebSettings webSettings = web_sales.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(true);
		loadingDate();
	}

	private void loadingDate()
	{
		web_sales.loadUrl("http://api.shop-portal.example/Server/Views/ttnbh.php");
		// loadUrl only starts loading, and the client is set in the same main-thread call, so it
		// is in place before any link on the page can be tapped.
		web_sales.setWebViewClient(new WebViewClient()
		{
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				if (url.contains("shopid="))
				{
					String shopid = StringUtils.URLRequest(url).get("shopid");
					Configs.sharedConfigs().sharePreference.setTemporaryShopId(shopid);
					Intent intent = new Intent(TtnbhActivity.this, TabHome.class);
					intent.putExtra("SHOPID", shopid);
					intent.putExtra("TAG", "SHOPHOME");
					startActivity(intent);
					overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				} else
				{
					// Every non-shop URL, whatever its scheme, loads in this WebView; returning
					// true keeps the system from handing it to another app.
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
		// Back with history returns true so the key is consumed; back without history finishes
		// with the slide animation; other keys get default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && web_sales.canGoBack())
		{
			web_sales.goBack();
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			finish();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			return super.onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.currency_title_back:
			finish();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			break;
		}
	}

}
