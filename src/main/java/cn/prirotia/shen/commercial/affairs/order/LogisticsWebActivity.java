/*
 * Shows logistics details for one order in a WebView. onCreate publishes a Handler in the static
 * handler field. init then reads the ORDERID extra and sets up the title bar and back button, and
 * initdata calls AsyncTaskUtils.logisticsInfo when a network is available. Results come back as
 * messages: what 30 carries HTML that refresh loads, and what 31 shows an error toast. Both cases
 * dismiss the progress dialog first.
 */
package cn.prirotia.shen.commercial.affairs.order;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.prirotia.shen.commercial.affairs.BaseApplication;
import cn.prirotia.shen.commercial.affairs.R;
import cn.prirotia.shen.commercial.affairs.logic.Bgchat;
import cn.prirotia.shen.commercial.affairs.logic.Configs;
import cn.prirotia.shen.commercial.affairs.util.AsyncTaskUtils;
import cn.prirotia.shen.commercial.affairs.util.MyDailogProgressBar;
import cn.prirotia.shen.commercial.affairs.util.MyToast;

import com.quavetia.utils.Utils;

/**
 * 
 * @Description ** 物流信息
 */
@SuppressLint("SetJavaScriptEnabled")
public class LogisticsWebActivity extends Activity implements Handler.Callback {
	/**
	 * Static so code outside this activity can post results to the live instance; it is null
	 * before onCreate and after onDestroy of the instance that set it.
	 */
	public static Handler handler = null;
	/**
	 * This instance's own handler, kept so onDestroy can tell whether a newer instance has since
	 * replaced the static field, which must then be left alone.
	 */
	private Handler ownHandler;
	private Button back_btn;
	private View view;
	private TextView title;
	private ImageView img;
	private AsyncTaskUtils asyncTaskUtils = new AsyncTaskUtils();
	private WebView webView;
	private String orderid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.logistics_web);
		BaseApplication.getInstance().addActivity(this);
		handler = new Handler(this);
		ownHandler = handler;
		init();
	}

	@Override
	protected void onDestroy() {
		// Drops queued messages so no refresh or toast runs against a destroyed activity.
		ownHandler.removeCallbacksAndMessages(null);
		if (handler == ownHandler) {
			handler = null;
		}
		super.onDestroy();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void init() {
		view = findViewById(R.id.logistics_web_title);
		view.getLayoutParams().height = Utils.dip2px(LogisticsWebActivity.this, 60);
		try {
			// Null when the extra is absent; it is passed as is to logisticsInfo.
			orderid = getIntent().getStringExtra("ORDERID");
		} catch (Exception e) {
		}
		title = (TextView) findViewById(R.id.currency_title_name);
		title.setText(getBaseContext().getResources().getString(R.string.logistics_info));
		img = (ImageView) findViewById(R.id.logistics_img);
		img.setImageResource(R.drawable.advertisement);
		back_btn = (Button) findViewById(R.id.currency_title_back);
		back_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

			}
		});
		webView = (WebView) findViewById(R.id.logistics_web);
		initdata();
	}

	private void initdata() {
		// Without a network no request is made and only a toast shows, so the WebView stays empty.
		if (Utils.checkNet(getBaseContext())) {
			asyncTaskUtils.logisticsInfo(orderid);

		} else {
			MyToast.netToast(getBaseContext());
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean handleMessage(Message msg) {
		// For what 30, msg.obj must be an HTML String; any other type throws ClassCastException at
		// the cast.
		switch (msg.what) {
		case 30:
			MyDailogProgressBar.dismiss();
			refresh((String) msg.obj);
			break;
		case 31:
			MyDailogProgressBar.dismiss();
			MyToast.toasts(getBaseContext(), R.string.logistics_iswrong);
		}
		// False lets the Handler go on to its own handleMessage, which does nothing for a plain
		// Handler.
		return false;
	}

	private void refresh(String msg) {
		// With a null base URL, relative links in the HTML have nothing to resolve against.
		webView.loadDataWithBaseURL(null, msg, "text/html", "utf-8", null);
		// Clicked links load in this same WebView instead of being handed to another app.
		webView.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		webView.getSettings().setJavaScriptEnabled(true);

	}

	@Override
	protected void onResume() {
		
		// Clears the background flag and reconnects Bgchat.ws each time this screen comes back to
		// the foreground.
		Configs.sharedConfigs().sharePreferenceUtil.setBackground(false);
		Bgchat.ws.reconnect();
		super.onResume();
		
	}

	@Override
	protected void onUserLeaveHint() {
		
		// Runs when the user leaves on their own, such as by pressing Home, not when finish()
		// closes this screen, so only then is the flag set and the socket dropped.
		Configs.sharedConfigs().sharePreferenceUtil.setBackground(true);
		Bgchat.ws.disconnect();
		super.onUserLeaveHint();
		
	}

}
