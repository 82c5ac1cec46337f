/*
 * Lets the user choose a quantity of one commodity and then add it to the cart, change the
 * quantity of an existing cart line, or go on to order confirmation, depending on the TAG extra.
 * onCreate sets up the window and the handler, then init reads the launch extras, binds the views
 * and the quantity field, and finally calls initdata. initdata fetches live stock from the server,
 * which replaces the inventory field and can disable the submit button. onClick runs the
 * plus/minus stepper against that inventory and, on submit, checks login and quantity before
 * choosing updataShoppingtrolley, insertShoppingtrolley or a WebView order page. Each network
 * callback re-enables the submit button and closes the progress indicator before it reads the
 * result.
 */
package cn.prirotia.shen.commercial.affairs.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.prirotia.shen.commercial.affairs.BaseApplication;
import cn.prirotia.shen.commercial.affairs.R;
import cn.prirotia.shen.commercial.affairs.logic.Bgchat;
import cn.prirotia.shen.commercial.affairs.logic.Configs;
import cn.prirotia.shen.commercial.affairs.shoppingtrolley.SettlementActivity;
import cn.prirotia.shen.commercial.affairs.shoppingtrolley.ShoppingtrolleyActivity;
import cn.prirotia.shen.commercial.affairs.ui.activity.LoginActivity;
import cn.prirotia.shen.commercial.affairs.util.DESUtil;
import cn.prirotia.shen.commercial.affairs.util.HandlerCommunication;
import cn.prirotia.shen.commercial.affairs.util.MyToast;
import cn.prirotia.shen.commercial.affairs.util.SystemUtils;
import cn.prirotia.shen.commercial.affairs.util.UIUtils;

import com.quavetia.utils.HttpAsyncTaskUtils;
import com.quavetia.utils.Http_Status_Tips;
import com.quavetia.utils.Tool;
import com.quavetia.utils.Utils;

import java.util.HashMap;

/**
 * 立即购买页面
 * 
 */
public class BuyNowActivity extends BaseActivity {
    /**
     * Static so other screens can post to this one; onCreate replaces it with a new instance each
     * time, so it always points at the latest screen, and updataShoppingtrolley passes it as the
     * reply handler.
     */
    public static Handler handler;
    private Button back_btn, plus_btn, subtraction_btn, submit_btn;
    private ImageView mImageView, imgover;
    private LinearLayout imgLayout;
    private TextView title_txt, name_txt, price_txt, inventory_txt;
    private EditText editText;
    /**
     * All values are kept as text, and the code calls Integer.parseInt on them whenever it
     * compares them; inventory starts from the launch extra, but initdata overwrites it with the
     * server value.
     */
    private String tag, commodityId, shoppingtrolleyId, logo, num = "0",
            goodsname, nowprice, count, inventory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(false, R.layout.buy_now_main);
        // JELLY_BEAN_MR2 is API 18, so this runs on API 19 and later; the bars become translucent
        // and content draws beneath them, so the root layout is padded by the status bar height at
        // the top and getKeyheight() at the bottom.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2){
            Window window = getWindow();
            // 透明状态栏
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // 透明导航栏
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

            LinearLayout act_buy_now_ll = (LinearLayout) findViewById(R.id.act_buy_now_ll);
            act_buy_now_ll.setPadding(0, SystemUtils.getStatusBarHeight(this), 0, getKeyheight());
        }
        // Registers this screen in the application's activity list.
        BaseApplication.getInstance().addActivity(this);
        // Passing this as the callback routes every message on the static handler to handleMessage
        // below.
        handler = new Handler(this);
        init();
    }

    private void init() {
        // Sets the default quantity first; if getExtras returns null and a lookup throws, the
        // catch puts "1" back, while a missing COUNT key alone gives null, which the check before
        // setText skips.
        count = "1";
        try {
            Bundle extras = this.getIntent().getExtras();
            tag = extras.getString("TAG");
            commodityId = extras.getString("COMMODITYID");
            shoppingtrolleyId = extras.getString("SHOPPINGTROLLEYID");
            goodsname = extras.getString("COMMODITYNAME");
            nowprice = extras.getString("NOWPRICE");
            logo = extras.getString("LOGO");
            count = extras.getString("COUNT");
            inventory = extras.getString("INVENTORY");
        } catch (Exception e) {
            count = "1";
        }

        imgLayout = (LinearLayout) findViewById(R.id.buy_now_img_linear);
        // The image row is a quarter of width, e.g. 1080 gives 270 px; the thumbnail below is
        // width / 5 (216 px), and the sold-out overlay is a tenth of the screen width (108 px).
        imgLayout.getLayoutParams().height = width / 4;
        imgLayout.setMinimumHeight(width / 4);
        back_btn = (Button) findViewById(R.id.currency_title_back);
        back_btn.setOnClickListener(this);
        title_txt = (TextView) findViewById(R.id.currency_title_name);
        submit_btn = (Button) findViewById(R.id.buy_now_submit);
        submit_btn.setOnClickListener(this);
        // Only "SHOPPINGTROLLEY" gets the add-to-cart wording; every other tag, including
        // "UPDATASHOPPINGTROLLEY", shows the buy-now wording, even though submit sends it to a
        // different request.
        if (tag.equals("SHOPPINGTROLLEY")) {
            title_txt.setText(R.string.add_shoppingtrolley);
            submit_btn.setText("确认加入购物车");
        } else {
            title_txt.setText(R.string.buy_now);
            submit_btn.setText("￥确认购买");
        }

        name_txt = (TextView) findViewById(R.id.buy_now_name);
        price_txt = (TextView) findViewById(R.id.buy_now_price);
        inventory_txt = (TextView) findViewById(R.id.buy_now_inventory);
        name_txt.setText(goodsname);
        price_txt.setText("￥" + nowprice);
        mImageView = (ImageView) findViewById(R.id.buy_now_img);
        imgover = (ImageView) findViewById(R.id.buy_now_over);
        mImageView.getLayoutParams().height = width / 5;
        mImageView.getLayoutParams().width = width / 5;
        imgover.getLayoutParams().height = Utils.getScreenWidth(getBaseContext()) * 1 / 10;
        imgover.getLayoutParams().width = Utils.getScreenWidth(getBaseContext()) * 1 / 10;
        // Loads the logo URL into the thumbnail using the shared display options from Configs.
        imageLoader.displayImage(logo, mImageView, Configs.options);
        editText = (EditText) findViewById(R.id.buy_now_edit);

        // The quantity is prefilled only when COUNT held text; otherwise the field keeps its
        // default from the layout.
        if (count != null && count.length() > 0) {
            editText.setText(count);
        }
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // After each edit, a non-empty value of zero or less is reset to "1", e.g. typing
                // "0" gives "1"; that setText fires the watcher again, but "1" passes the check,
                // so the loop stops. An empty field is left alone so the user can clear it and
                // retype.
                if (!editText.getText().toString().equals("") && editText.getText().toString() != null)
                    if (Integer.parseInt(editText.getText().toString()) <= 0) {
                        editText.setText("1");
                    }
            }
        });
        subtraction_btn = (Button) findViewById(R.id.buy_now_subtraction);
        subtraction_btn.setOnClickListener(this);
        plus_btn = (Button) findViewById(R.id.buy_now_plus);
        plus_btn.setOnClickListener(this);

        // Called last so every view the stock callback updates is already bound.
        initdata();
    }

    private void initdata() {
        // With no network this only shows a toast, and inventory keeps the value from the launch
        // extra.
        if (Utils.checkNet(getBaseContext())) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("goodsid", commodityId);
            asyncTaskUtils.request_post("http://www.store.example/ClientUser/GetInventory", map,
                    new HttpAsyncTaskUtils.ConnectionsCallback() {

                        @Override
                        public void callBack(int msgWhat, String api, String result) {
                            // A msgWhat of 1 marks a completed request here, as in every callback
                            // in this class; a status other than "0", or a failed request, sets
                            // inventory to "0", so the item is shown as sold out.
                            if (msgWhat == 1) {
                                if (Tool.getString(result, "status").equals("0")) {
                                    inventory = Tool.getString(result, "inventory");
                                } else {
                                    inventory = "0";
                                    showToast(R.string.inventory_fail);
                                }
                            } else {
                                inventory = "0";
                                Http_Status_Tips.ShowHttpStatusTips(msgWhat, getBaseContext());
                            }
                            // A stock of zero or less disables submit and shows the overlay; since
                            // onClick parses inventory for both the plus limit and the submit
                            // check, this value also caps the stepper.
                            if (Integer.parseInt(inventory) <= 0) {
                                submit_btn.setEnabled(false);
                                submit_btn.setText("商品已售罄");

                                imgover.setVisibility(View.VISIBLE);
                                inventory_txt.setText("库存：0");
                            } else {
                                inventory_txt.setText("库存：" + inventory);
                            }
                        }
                    });
        } else {
            MyToast.netToast(getBaseContext());
        }
    }

    /**
     * Posts the token, goods id and quantity; the screen stays open on success, status "1" sends
     * the user to login, "5" reports a missing commodity, "10" closes the screen with a parameter
     * error, and any other status reports failure.
     */
    private void insertShoppingtrolley(final String num) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("token", sharePreferenceUtil.getLoginToken());
        map.put("goodsid", commodityId);
        map.put("num", num);
        asyncTaskUtils.request_post("http://www.store.example/ClientUser/AddToCart", map,
                new HttpAsyncTaskUtils.ConnectionsCallback() {

                    @Override
                    public void callBack(int msgWhat, String api, String result) {
                        // Runs first in the callback, so the button and progress indicator are
                        // restored whatever the outcome.
                        submit_btn.setEnabled(true);
                        closeProgress();
                        if (msgWhat == 1) {
                            String status = Tool.getString(result, "status");
                            if (status.equals("0")) {
                                showToast(R.string.add_shoppingtrolley_success);
                                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                            } else if (status.equals("1")) {
                                showToast(R.string.login_first);
                                Intent intent = new Intent(BuyNowActivity.this, LoginActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                                startActivity(intent);
                                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                            } else if (status.equals("5")) {
                                showToast(R.string.commodity_isnull);
                            } else if (status.equals("10")) {
                                finish();
                                showToast(R.string.parms_exception);
                            } else {
                                showToast(R.string.add_shoppingtrolley_fail);
                            }
                        } else {
                            Http_Status_Tips.ShowHttpStatusTips(msgWhat, getBaseContext());
                        }
                    }
                });

    }

    /**
     * Updates the cart line named by the SHOPPINGTROLLEYID extra; unlike the other requests it
     * sends no token.
     */
    private void updataShoppingtrolley(final String num) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("cartid", shoppingtrolleyId);
        map.put("num", num);
        asyncTaskUtils.request_post("http://www.store.example/ClientUser/UpdateNum", map,
                new HttpAsyncTaskUtils.ConnectionsCallback() {

                    @Override
                    public void callBack(int msgWhat, String api, String result) {
                        submit_btn.setEnabled(true);
                        closeProgress();
                        if (msgWhat == 1) {
                            String status = Tool.getString(result, "status");
                            if (status.equals("0")) {
                                showToast(R.string.updata_shoppingtrolley_success);
                                // After a successful update, sends empty message 354 to
                                // ShoppingtrolleyActivity's handler, with this screen's handler as
                                // reply target, then closes this screen.
                                HandlerCommunication.sendEmpty(ShoppingtrolleyActivity.handler,
                                        354, BuyNowActivity.handler);
                                finish();
                                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                            } else if (status.equals("6")) {
                                showToast(R.string.commodity_isnull);
                            } else if (status.equals("500")) {
                                showToast(R.string.unknow_exception);
                            } else {
                                showToast(R.string.updata_shoppingtrolley_fail);
                            }
                        } else {
                            Http_Status_Tips.ShowHttpStatusTips(msgWhat, getBaseContext());
                        }
                    }
                });

    }

    /**
     * Posts the token, goods id and quantity; status "0" hands the raw response to
     * SettlementActivity under PAYCOMMODITY, "1" goes to login, "10" and "500" show messages, and
     * any other status shows nothing.
     */
    private void buyOnTime(String quantity) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("token", sharePreferenceUtil.getLoginToken());
        map.put("goodsid", commodityId);
        map.put("quantity", quantity);
        asyncTaskUtils.request_post("http://www.store.example/ClientUser/BuyOnTime", map,
                new HttpAsyncTaskUtils.ConnectionsCallback() {

                    @Override
                    public void callBack(int msgWhat, String api, String result) {
                        submit_btn.setEnabled(true);
                        closeProgress();
                        if (msgWhat == 1) {
                            String status = Tool.getString(result, "status");
                            if (status.equals("0")) {
                                Intent intent_pay = new Intent(BuyNowActivity.this, SettlementActivity.class);
                                intent_pay.putExtra("PAYCOMMODITY", result);
                                intent_pay.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                                startActivity(intent_pay);
                                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                            } else if (status.equals("1")) {
                                showToast(R.string.login_first);
                                Intent intent = new Intent(BuyNowActivity.this, LoginActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                                startActivity(intent);
                                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                            } else if (status.equals("10")) {
                                showToast(R.string.commodity_isnull);
                            } else if (status.equals("500")) {
                                showToast(R.string.unknow_exception);
                            }
                        } else {
                            Http_Status_Tips.ShowHttpStatusTips(msgWhat, getBaseContext());
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buy_now_subtraction:
                // An empty field counts as 0; the value is lowered only while above 1, so 3
                // becomes 2 and 1 stays 1. Plus is re-enabled because a lower value is back under
                // the stock limit.
                int nums = editText.length() == 0 ? 0 : Integer.parseInt(editText.getText().toString());
                plus_btn.setEnabled(true);
                if (nums > 1) {
                    nums--;
                    editText.setText(nums + "");
                }
                break;

            case R.id.buy_now_plus:
                // The value rises only while below inventory; e.g. with inventory 5 and the field
                // at 5, plus is disabled and a full-stock toast appears, and it stays disabled
                // until minus is pressed.
                int number = editText.length() == 0 ? 0 : Integer.parseInt(editText.getText().toString());
                if (number < Integer.parseInt(inventory)) {
                    number++;
                    editText.setText(number + "");
                } else {
                    plus_btn.setEnabled(false);
                    editText.setText(number + "");
                    MyToast.toasts(getBaseContext(), R.string.full_inventory);
                }
                break;

            case R.id.buy_now_submit:
                // Login is checked before the quantity; without it the user goes to LoginActivity
                // and nothing is submitted.
                if (!isLogin()) {
                    Intent intents = new Intent(this, LoginActivity.class);
                    intents.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    startActivity(intents);
                    overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                    return;
                }

                // The quantity must be non-empty and from 1 up to inventory inclusive, e.g. "6"
                // against a stock of 5 shows the over-stock toast; valid values go by tag to
                // update, insert, or the order page.
                if (editText.length() > 0 && Integer.parseInt(editText.getText().toString()) <= Integer.parseInt(inventory)
                        && Integer.parseInt(editText.getText().toString()) > 0) {
                    if (tag.equals("UPDATASHOPPINGTROLLEY")) {
                        updataShoppingtrolley(editText.getText().toString());
                        break;
                    }
                    if (tag.equals("SHOPPINGTROLLEY")) {
                        insertShoppingtrolley(editText.getText().toString());
                        break;
                    }

                    Intent intents = new Intent(this, WebViewActivity.class);
                    intents.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    // The order URL carries the goods id, the string from DESUtil.getDsgin(), the
                    // login token and the field text as quantity; this screen then closes.
                    intents.putExtra("Url", "http://api.store.example/hhindex.php?action=ClientInterface.ConfirmOrderWeb&buysource=buy&goodsids=" + commodityId + DESUtil.getDsgin()
                            + "&token=" + sharePreferenceUtil.getLoginToken() + "&quantity=" + editText.getText());
                    startActivity(intents);
                    finish();
                } else {
                    UIUtils.showToastSafe("超过库存");
                }
                break;

            // Title back closes with a slide animation; it falls through into default, which only
            // breaks.
            case R.id.currency_title_back:
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes with the same animation as the title button; returning true for back
        // consumes the key, so the default back handling does not run as well, while other keys go
        // to super.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                break;
        }

        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Message 34 closes the screen; returning false lets the Handler's own handleMessage run
        // as well.
        switch (msg.what) {
            case 34:
                finish();
                break;

            default:
                break;
        }
        return false;
    }

    @Override
    protected void onResume() {
        // Clears the background flag and calls reconnect on Bgchat.ws before the base class
        // resumes.
        Configs.sharedConfigs().sharePreferenceUtil.setBackground(false);
        Bgchat.ws.reconnect();
        super.onResume();
    }

    @Override
    protected void onUserLeaveHint() {
        // Runs when the user leaves the screen, e.g. by pressing home; it sets the background flag
        // and calls disconnect on Bgchat.ws, mirroring onResume.
        Configs.sharedConfigs().sharePreferenceUtil.setBackground(true);
        Bgchat.ws.disconnect();
        super.onUserLeaveHint();
    }

    // 是否登录
    private boolean isLogin() {
        // Logged in only when the uid is non-empty, the login state is true and the token is
        // non-empty; each value is read fresh from the preference store on every call.
        return Configs.sharedConfigs().sharePreferenceUtil.getUid() != null
                && Configs.sharedConfigs().sharePreferenceUtil.getUid().length() > 0
                && Configs.sharedConfigs().sharePreferenceUtil.getLoginState()
                && Configs.sharedConfigs().sharePreferenceUtil.getLoginToken() != null
                && Configs.sharedConfigs().sharePreferenceUtil.getLoginToken().length() > 0;
    }

}
