/*
 * Shows an order's payment page in a WebView and watches the pages it loads for the success and
 * failure result addresses. On either result it sets payflag, shows the matching status overlay,
 * and calls refreshUI. refreshUI posts messages through HandlerCommunication to the settlement
 * screen, the settings fragment and the buy-now screen. When the user came from a pending-payment
 * list and has paid, it also sends the order id to AllOrdersAdapter. The back key, the title back
 * button and the confirm button all repeat refreshUI when payment succeeded, then close with a
 * slide animation.
 */
package cn.prirotia.shen.commercial.affairs.activity;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.prirotia.shen.commercial.affairs.BaseApplication;
import cn.prirotia.shen.commercial.affairs.R;
import cn.prirotia.shen.commercial.affairs.logic.Bgchat;
import cn.prirotia.shen.commercial.affairs.logic.Configs;
import cn.prirotia.shen.commercial.affairs.shoppingtrolley.SettlementActivity;
import cn.prirotia.shen.commercial.affairs.ui.adapter.AllOrdersAdapter;
import cn.prirotia.shen.commercial.affairs.ui.fragmeny.SettingFragment;
import cn.prirotia.shen.commercial.affairs.util.HandlerCommunication;

/**
 * 网页支付
 */
@SuppressLint("SetJavaScriptEnabled")
public class PayWeboldActivity extends BaseActivity implements Handler.Callback, View.OnClickListener {

    private WebView webView;
    private TextView title;
    private Button back_btn;
    private Button btn_pay_sure;
    private RelativeLayout paystatusLayout;
    private TextView paystatus_success, paystatus_fail;
    /**
     * Passed to HandlerCommunication as the sender in refreshUI; handleMessage does not act on
     * anything it receives.
     */
    public static Handler handler;

    /**
     * True only after the success result address has been loaded; the failure address sets it back
     * to false.
     */
    private boolean payflag = false;
    /**
     * Order id(s) from the ORDERID extra, sent in the payment page query and, after a paid pending
     * order, to AllOrdersAdapter.
     */
    private String idlist = "";

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(false, R.layout.pay_web);
        // Translucent status and navigation bars are requested only above JELLY_BEAN_MR2, that is
        // from API 19 on.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
            Window _win = getWindow();
            _win.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            _win.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        BaseApplication.getInstance().addActivity(this);

        handler = new Handler(this);
        initTitle();
        findView();
        // Set after loadWebView has started loading. WebView callbacks run later on the main
        // thread, so this flag is set before any result address is seen.
        iswaitpay = getIntent().getExtras().getBoolean("iswaitpay",false);
    }

    /**
     * 初始化标题栏
     */
    private void initTitle() {
        title = (TextView) findViewById(R.id.currency_title_name);
        title.setText(R.string.sure_order);
        back_btn = (Button) findViewById(R.id.currency_title_back);
        back_btn.setOnClickListener(this);
    }

    private void findView() {
        try {
            // If reading the extra throws, the exception is swallowed and idlist keeps its empty
            // default.
            idlist = getIntent().getExtras().getString("ORDERID");
        } catch (Exception e) {
        }

        paystatus_success = (TextView) findViewById(R.id.pay_status_success);
        paystatus_fail = (TextView) findViewById(R.id.pay_status_fail);
        btn_pay_sure = (Button) findViewById(R.id.btn_pay_sure);
        btn_pay_sure.setOnClickListener(this);
        paystatusLayout = (RelativeLayout) findViewById(R.id.paystatus_relative);
        webView = (WebView) findViewById(R.id.pay_web);
        loadWebView();
    }

    private boolean iswaitpay;
    private void loadWebView() {
        // The page address carries the stored login token and the order id as query parameters.
        webView.loadUrl("http://api.mall.example/Server/Views/payWebnew.php?token=" +
                sharePreferenceUtil.getLoginToken() + "&orderid=" + idlist);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading every link in this same WebView keeps the whole payment flow inside the
                // app, so onLoadResource keeps seeing its requests.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
                // Exact string comparison means the address must match exactly, including scheme
                // and path; any query string or trailing slash prevents a match.
                if (url.equals("http://www.mall.example/PayResult/Succeed")) {
                    payflag = true;
                    paystatusLayout.setVisibility(View.VISIBLE);
                    paystatus_success.setVisibility(View.VISIBLE);
                    refreshUI();
                } else if (url.equals("http://www.mall.example/PayResult/Fail")) {
                    payflag = false;
                    paystatusLayout.setVisibility(View.VISIBLE);
                    paystatus_fail.setVisibility(View.VISIBLE);
                    // refreshUI also runs on failure, but with payflag false it skips the
                    // AllOrdersAdapter update.
                    refreshUI();
                }
            }
        }) ;
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // A second refreshUI on exit when paid, so the other screens are notified again as
                // this one closes.
                if (payflag) {
                    refreshUI();
                }
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                break;

            default:
                // Every key other than back goes to the default handling; back returns true, which
                // consumes the event.
                return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.currency_title_back:
                if (payflag) {
                    refreshUI();
                }
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                break;
            case R.id.btn_pay_sure:
                if (payflag) {
                    refreshUI();
                }
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                break;
        }
    }

    /**
     * Sends empty message 50 to SettlementActivity and SettingFragment and empty message 34 to
     * BuyNowActivity, with this activity's handler as sender.
     */
    private void refreshUI() {
        // 通知刷新界面
        HandlerCommunication.sendEmpty(SettlementActivity.handler, 50, handler);
        HandlerCommunication.sendEmpty(SettingFragment.settingHander, 50, handler);
        HandlerCommunication.sendEmpty(BuyNowActivity.handler, 34, handler);
        // Only a payment that started from a pending-payment order and succeeded sends message 400
        // with idlist to AllOrdersAdapter.
        if(iswaitpay && payflag){// 从待支付界面来的并已支付 更新待支付界面
            HandlerCommunication.sendMessage(AllOrdersAdapter.handler,400,idlist,handler);
        }
    }
    @Override
    protected void onResume() {
        // Marks the app as in the foreground and reconnects Bgchat.ws; onUserLeaveHint below marks
        // it as in the background and disconnects.
        Configs.sharedConfigs().sharePreferenceUtil.setBackground(false);
        Bgchat.ws.reconnect();
        super.onResume();
    }
    @Override
    protected void onUserLeaveHint() {
        Configs.sharedConfigs().sharePreferenceUtil.setBackground(true);
        Bgchat.ws.disconnect();
        super.onUserLeaveHint();
    }
}
