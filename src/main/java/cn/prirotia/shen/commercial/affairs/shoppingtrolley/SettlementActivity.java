/*
 * Runs the checkout screen. It reads the cart JSON from the PAYCOMMODITY extra, groups the items
 * by shop into an always-expanded ExpandableListView, and shows the total price and quantity in
 * the footer. It also requests the receipt address. handleMessage then responds to numeric message
 * codes: address replies (370/371), order-creation replies (372/373), an address refetch (12),
 * restoring the saved temporary address (30) and closing (50). The chosen address is held in
 * addressId and mirrored into "temporary" preference fields, and onActivityResult and code 30 read
 * it back from there. Submit sends token, address id and the raw cart list to createOrder, and a
 * successful reply opens PayWebActivity with the order ids.
 */
package cn.prirotia.shen.commercial.affairs.shoppingtrolley;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.prirotia.shen.commercial.affairs.BaseApplication;
import cn.prirotia.shen.commercial.affairs.R;
import cn.prirotia.shen.commercial.affairs.activity.CommodityDetailActivity;
import cn.prirotia.shen.commercial.affairs.logic.Bgchat;
import cn.prirotia.shen.commercial.affairs.logic.Configs;
import cn.prirotia.shen.commercial.affairs.logic.SharePreferenceUtil;
import cn.prirotia.shen.commercial.affairs.mode.Settlement;
import cn.prirotia.shen.commercial.affairs.personalcenter.PersonalAddressEditActivity;
import cn.prirotia.shen.commercial.affairs.personalcenter.PersonalCenterActivity;
import cn.prirotia.shen.commercial.affairs.personalcenter.PersonalDeliveryAddressActivity;
import cn.prirotia.shen.commercial.affairs.ui.activity.LoginActivity;
import cn.prirotia.shen.commercial.affairs.ui.activity.PayWebActivity;
import cn.prirotia.shen.commercial.affairs.util.AsyncTaskUtils;
import cn.prirotia.shen.commercial.affairs.util.HandlerCommunication;
import cn.prirotia.shen.commercial.affairs.util.MyDailogProgressBar;
import cn.prirotia.shen.commercial.affairs.util.MyToast;

import com.quavetia.utils.Tool;
import com.quavetia.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 结算
 */
public class SettlementActivity extends Activity implements View.OnClickListener, Handler.Callback, ExpandableListView.OnChildClickListener {

    /**
     * Request code passed to startActivityForResult for the address picker and matched again in
     * onActivityResult.
     */
    public static final int SET_ADDRESS = 10;
    /**
     * Static so other screens can post to this one. It is reassigned on every onCreate, so it
     * points at the newest instance, and is cleared when that instance is destroyed.
     */
    public static Handler handler;
    /**
     * This instance's handler, kept so onDestroy clears the static handler only while it still
     * points here.
     */
    private Handler ownHandler;
    private View view, footview;
    /**
     * Screen width in pixels, used as the base for the heights of the title bar, footer and
     * address block.
     */
    private int width;
    private Button back_btn, submit_btn;
    private TextView title, name_txt, phone_txt, address_txt, totle_txt, count_txt;

    private ExpandableListView mListView;
    private SettlementAdapter mAdapter;

    private AsyncTaskUtils asyncTaskUtils = new AsyncTaskUtils();

    private RelativeLayout addressLayout;

    /**
     * Fields of the last successful address reply (code 370).
     */
    private String addressid, username, phonenum, location, address, isDefault;
    private String paycommodity;
    /**
     * Grand total over all shops, summed from each shop's money in initdata.
     */
    private float totlemoney;
    /**
     * commoditytolte is the total quantity across all shops, and commoditycount is the running
     * quantity for the shop being parsed, reset for each shop.
     */
    private int commoditytolte, commoditycount;
    /**
     * Running price total for the shop being parsed, reset for each shop.
     */
    private float money;

    /**
     * The three lists are parallel and share an index: liPerants[i] holds the shop header,
     * lists[i] its items and listname[i] its name, so onChildClick can look up a shop and its item
     * by groupPosition.
     */
    private List<List<Settlement>> lists = new ArrayList<>();
    private List<Settlement> liPerants = new ArrayList<>();
    private List<String> listname = new ArrayList<>();

    /**
     * Address id sent as addrid when submitting; while it is empty, submit refuses with a toast.
     * It is set from a 370 reply, from code 30 or from onActivityResult.
     */
    private String addressId = "";
    /**
     * The cart's "list" array kept as raw text and inserted unchanged into the order request.
     */
    private String listString;
    private List<String> liorderid = new ArrayList<>();

    private SharePreferenceUtil sharePreference;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settlement_main);
        BaseApplication.getInstance().addActivity(this);
        // Handler(Callback) created in onCreate uses the main looper, so handleMessage runs on the
        // UI thread.
        ownHandler = new Handler(this);
        handler = ownHandler;
        init();
    }

    private void init() {
        //全局变量初始化
        sharePreference = new SharePreferenceUtil(getBaseContext(), "whjp_message");

        //获取屏幕宽度
        width = Utils.getScreenWidth(getBaseContext());

        //动态布局设置
        view = findViewById(R.id.settlement_title_bar);
        footview = findViewById(R.id.settlement_foot);

        // Both bars are 3/20 of the screen width tall; a 1080 px wide screen gives 162 px.
        view.getLayoutParams().height = width * 3 / 20;
        footview.getLayoutParams().height = width * 3 / 20;

        mListView = (ExpandableListView) findViewById(R.id.settlement_expandablelist);
        mListView.setOnChildClickListener(this);

        addressLayout = (RelativeLayout) findViewById(R.id.settlement_address_relative);
        // Minimum height is a quarter of the width; 1080 px gives 270 px.
        addressLayout.setMinimumHeight(width / 4);
        addressLayout.setOnClickListener(this);

        //初始化标题栏
        back_btn = (Button) findViewById(R.id.currency_title_back);
        back_btn.setOnClickListener(this);
        //提交订单按钮
        submit_btn = (Button) findViewById(R.id.settlement_foot_settlement);
        submit_btn.setOnClickListener(this);
        title = (TextView) findViewById(R.id.currency_title_name);
        title.setText(R.string.settlement);

        //地址
        name_txt = (TextView) findViewById(R.id.settlement_receipt_name);
        phone_txt = (TextView) findViewById(R.id.settlement_receipt_phone);
        address_txt = (TextView) findViewById(R.id.settlement_receipt_address);

        //足部
        totle_txt = (TextView) findViewById(R.id.settlement_foot_totle);
        count_txt = (TextView) findViewById(R.id.settlement_foot_count);

        // Runs last because it uses mListView, submit_btn and the footer views found above.
        initdata();
    }

    private void initdata() {

        // The address is only requested when online; otherwise addressId stays empty and submit is
        // refused until an address is picked.
        if (Utils.checkNet(getBaseContext())) {
            asyncTaskUtils.getReceiptAddress();
        } else {
            MyToast.netToast(getBaseContext());
        }

        // Removes the group arrow, since every group is expanded below anyway.
        mListView.setGroupIndicator(null);
        mListView.setChildDivider(getResources().getDrawable(R.drawable.shape_childdivider));

        try {

            // Clearing the lists and zeroing the totals lets this method rebuild from scratch
            // without doubling earlier data.
            listname.clear();
            liPerants.clear();
            lists.clear();

            totlemoney = 0;
            commoditytolte = 0;

            Bundle mBundle;
            // If the intent has no extras, getString throws a NullPointerException, which the
            // catch below turns into a disabled submit button.
            mBundle = getIntent().getExtras();
            paycommodity = mBundle.getString("PAYCOMMODITY");

            // A missing or empty extra leaves the list empty and both totals at zero.
            if (paycommodity != null && paycommodity.length() > 0) {
                JSONObject payObject = Tool.getJsonObject(paycommodity);
                listString = Tool.getString(payObject, "list");

                JSONArray shopArray = Tool.getJsonArray(payObject, "list");


                // Each shop entry becomes one group, and its inner "list" becomes that group's
                // children.
                for (int i = 0; i < shopArray.length(); i++) {
                    commoditycount = 0;
                    money = 0;

                    JSONObject object = Tool.getJSONObjectFromArray(shopArray, i);
                    Settlement se = new Settlement();

                    String shopid = Tool.getString(object, "shopid");
                    String shopname = Tool.getString(object, "shopname");

                    se.shopid = shopid;
                    se.shopname = shopname;
                    JSONArray array = Tool.getJsonArray(object, "list");
                    List<Settlement> listItems = new ArrayList<>();

                    listItems.clear();
                    for (int k = 0; k < array.length(); k++) {

                        Settlement settlement = new Settlement();

                        JSONObject item = Tool.getJSONObjectFromArray(array, k);

                        String commodityid = Tool.getString(item, "goodsid");
                        String commodityname = Tool.getString(item, "goodsname");
                        String price = Tool.getString(item, "price");
                        String count = Tool.getString(item, "quantity");
                        String imageUrl = Tool.getString(item, "logo");
                        String inventory = Tool.getString(item, "inventory");

                        // parseFloat and parseInt throw on a non-numeric price or quantity, which
                        // abandons the whole parse and disables submit in the catch. The subtotal
                        // from Utils.twofloatResult is added to the shop's money.
                        float itemsubtotle = Utils.twofloatResult(Float.parseFloat(price), Integer.parseInt(count));

                        settlement.commodityid = commodityid;
                        settlement.commodityname = commodityname;
                        settlement.price = price;
                        settlement.count = count;
                        settlement.imageUrl = imageUrl;
                        settlement.inventory = inventory;

                        money += itemsubtotle;
                        listItems.add(settlement);
                        commoditycount += Integer.parseInt(count);
                    }

                    // The shop total is stored as float text, so 12.5f becomes "12.5".
                    se.totlemoney = money + "";
                    totlemoney += money;
                    commoditytolte += commoditycount;
                    // 加载数据
                    liPerants.add(se);
                    listname.add(shopname);
                    lists.add(listItems);
                }

                mAdapter = new SettlementAdapter(this, liPerants, lists);
                // 设置Adapter
                mListView.setAdapter(mAdapter);

                int groupCount = listname.size();
                // Expands every group so all items are visible without tapping the shop headers.
                for (int i = 0; i < groupCount; i++) {
                    mListView.expandGroup(i);
                }
                mAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            Log.e("SettlementActivity--initdata", e + "");
            submit_btn.setEnabled(false);
        }
        // The footer is written even after an exception and shows the totals accumulated up to the
        // point of failure.
        totle_txt.setText(getString(R.string.comodity_totle_txt) + Utils.bigDecimals(totlemoney));
        count_txt.setText(commoditytolte + getString(R.string.comodity_count_txt));
    }


    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // Address reply: the body must be non-empty and not the literal "false". Status 0
            // shows and saves the address, 1 sends the user to log in, 201 opens the address
            // editor, and 500 shows a generic error.
            case 370:// 默认收货地址获取成功

                try {
                    String result = (String) msg.obj;
                    if (result != null && result.length() > 0 && !result.equals("false")) {
                        JSONObject jo = Tool.getJsonObject(result);
                        String status = Tool.getString(jo, "status");
                        if (status.equals("0")) {
                            String addre = Tool.getString(jo, "address");
                            // The "address" field holds a nested JSON object that is parsed a
                            // second time.
                            JSONObject ja = Tool.getJsonObject(addre);


                            addressid = Tool.getString(ja, "id");
                            username = Tool.getString(ja, "username");
                            phonenum = Tool.getString(ja, "phonenum");
                            location = Tool.getString(ja, "location");
                            address = Tool.getString(ja, "address");
                            isDefault = Tool.getString(ja, "isDefault");

                            addressId = addressid;

                            // Hyphens are removed from the location before it is shown, so "A-B-C"
                            // is displayed as "ABC".
                            location = location.replace("-", "");

                            name_txt.setText(username);
                            phone_txt.setText(phonenum);
                            address_txt.setText(location + address);

                            // Saving the address as the temporary one lets code 30 and
                            // onActivityResult show it again later.
                            sharePreference.setTemporaryAddressId(addressid);
                            sharePreference.setTemporaryUserName(username);
                            sharePreference.setTemporaryPhoneNum(phonenum);
                            sharePreference.setTemporaryPlace(location);
                            sharePreference.setTemporaryAddress(address);
                        } else if (status.equals("1")) {
                            MyToast.toasts(getBaseContext(), R.string.login_first);
                            Intent login = new Intent(SettlementActivity.this, LoginActivity.class);
                            login.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                            startActivity(login);
                            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                        } else if (status.equals("201")) {
                            MyToast.toasts(getBaseContext(), R.string.no_address);
                            // Blanks the temporary address before opening the editor tagged
                            // SETTLEMENT, so no earlier address is shown again.
                            addressRefresh();
                            Intent addressAdd = new Intent(SettlementActivity.this, PersonalAddressEditActivity.class);
                            addressAdd.putExtra("TAG", "SETTLEMENT");
                            addressAdd.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                            startActivity(addressAdd);
                            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                        } else if (status.equals("500")) {
                            MyToast.toasts(getBaseContext(), R.string.unknow_exception);
                        }
                    } else {
                        MyToast.toasts(getBaseContext(), R.string.receipt_address_fail);
                    }
                } catch (Exception e) {
                    Log.e("SettlementActivity--DEFAULTRECEIPT_SUCCESS", "" + e);
                    MyToast.toasts(getBaseContext(), R.string.receipt_address_fail);
                }
                break;
            case 371:
                MyToast.toasts(getBaseContext(), R.string.receipt_address_fail);
                break;
            // The order reply dismisses the progress dialog and re-enables submit first, whatever
            // the result.
            case 372:// 订单创建结果
                MyDailogProgressBar.dismiss();
                submit_btn.setEnabled(true);
                try {
                    String result = (String) msg.obj;
                    if (result != null && result.length() > 0 && !result.equals("false")) {
                        JSONObject jo = Tool.getJsonObject(result);
                        String status = Tool.getString(jo, "status");
                        if (status.equals("0")) {
                            liorderid.clear();
                            JSONArray orderArray = Tool.getJsonArray(jo, "list");
                            String idlist = "";
                            // Joins the order ids with commas: ids "a" and "b" build "a,b," and
                            // the trailing comma is cut to give "a,b". An empty list makes
                            // substring(0, -1) throw, which the catch reports as createorder_fail.
                            for (int i = 0; i < orderArray.length(); i++) {
                                JSONObject ja = Tool.getJSONObjectFromArray(orderArray, i);
                                String id = Tool.getString(ja, "orderid");
                                String arr[] = {id};
                                // The array holds only the current id, so each outer step appends
                                // exactly one id and a comma.
                                for (int k = 0; k < arr.length; k++) {
                                    idlist += arr[k] + ",";
                                }
                            }
                            idlist = idlist.substring(0, idlist.length() - 1);

                            Intent insubmit = new Intent(SettlementActivity.this, PayWebActivity.class);
                            insubmit.putExtra("ORDERID", idlist);
                            insubmit.putExtra("TOTLEMONEY", Utils.bigDecimals(totlemoney));
                            startActivity(insubmit);
                            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                            finish();
                            // After this screen finishes, code 50 is sent to the cart screen's and
                            // personal center's handlers; the same code received here closes this
                            // screen.
                            HandlerCommunication.sendEmpty(ShoppingtrolleyActivity.handler, 50, handler);
                            HandlerCommunication.sendEmpty(PersonalCenterActivity.handler, 50, handler);
                        } else if (status.equals("1")) {
                            MyToast.toasts(getBaseContext(), R.string.login_first);
                            Intent login = new Intent(SettlementActivity.this, LoginActivity.class);
                            login.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                            startActivity(login);
                            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);

                        } else if (status.equals("306")) {
                            // Statuses 306 and 500 show the server's msg text when present, and a
                            // generic error otherwise.
                            if (TextUtils.isEmpty(Tool.getString(jo, "msg"))) {
                                MyToast.toasts(getBaseContext(), R.string.unknow_exception);
                            } else {
                                Toast.makeText(getBaseContext(), Tool.getString(jo, "msg"), Toast.LENGTH_SHORT).show();
                            }
                        } else if (status.equals("500")) {
                            if (TextUtils.isEmpty(Tool.getString(jo, "msg"))) {
                                MyToast.toasts(getBaseContext(), R.string.unknow_exception);
                            } else {
                                Toast.makeText(getBaseContext(), Tool.getString(jo, "msg"), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        MyToast.toasts(getBaseContext(), R.string.createorder_fail);
                    }
                } catch (Exception e) {
                    MyToast.toasts(getBaseContext(), R.string.createorder_fail);
                }
                break;
            case 373:
                submit_btn.setEnabled(true);
                MyDailogProgressBar.dismiss();
                MyToast.toasts(getBaseContext(), R.string.createorder_fail);
                break;
            // Refetches the address without the network check that initdata performs.
            case 12:// 重新获取收货地址
                asyncTaskUtils.getReceiptAddress();
                break;
            case 30:// 使用已保存的临时地址
                addressId = sharePreference.getTemporaryAddressId();
                name_txt.setText(sharePreference.getTemporaryUserName());
                phone_txt.setText(sharePreference.getTemporaryPhoneNum());

                // Shows the saved temporary address with hyphens removed from the place, as in a
                // 370 reply.
                address_txt.setText(sharePreference.getTemporaryPlace().replace("-", "") + sharePreference.getTemporaryAddress());

                break;
            case 50:

                finish();

                break;

            default:
                break;
        }
        // Returning false also passes the message to Handler.handleMessage, whose default does
        // nothing.
        return false;
    }

    /**
     * Blanks all five temporary address fields so code 30 and onActivityResult display nothing
     * stale.
     */
    private void addressRefresh() {
        sharePreference.setTemporaryAddressId("");
        sharePreference.setTemporaryUserName("");
        sharePreference.setTemporaryPhoneNum("");
        sharePreference.setTemporaryPlace("");
        sharePreference.setTemporaryAddress("");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.currency_title_back:

                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                break;
            case R.id.settlement_foot_settlement:
                try {

                    // Submission proceeds only while the static SettlementAdapter.flag is true;
                    // otherwise an inventory toast is shown.
                    if (SettlementAdapter.flag) {
                        if (Utils.checkNet(getBaseContext())) {

                            if (addressId != null && addressId.length() > 0) {

                                // Placeholders are filled with String.replace and the values are
                                // inserted without escaping. Token "t", id "7" and list "[...]"
                                // give {"token":"t","addrid":"7","list":[...]}.
                                String data = "{\"token\":\"{0}\",\"addrid\":\"{1}\",\"list\":{2}}";
                                data = data.replace("{0}", Configs.sharedConfigs().sharePreferenceUtil.getLoginToken());
                                data = data.replace("{1}", addressId);
                                data = data.replace("{2}", listString);

                                asyncTaskUtils.createOrder(data);

                                // Stays disabled until a 372 or 373 message re-enables it, which
                                // blocks duplicate orders.
                                submit_btn.setEnabled(false);
                                MyDailogProgressBar.showDialog(SettlementActivity.this, getString(R.string.creating_order));
                            } else {
                                MyToast.toasts(getBaseContext(), R.string.address_cannot_null);
                            }
                        } else {
                            MyToast.netToast(getBaseContext());
                        }
                    } else {
                        MyToast.toasts(getBaseContext(), R.string.less_inventory);
                    }
                } catch (Exception e) {
                    // Any exception while building or sending the order is reported as a network
                    // problem.
                    MyToast.netToast(getBaseContext());
                }

                break;
            case R.id.settlement_address_relative:
                Intent i_deliveryaddress = new Intent(SettlementActivity.this, PersonalDeliveryAddressActivity.class);
                i_deliveryaddress.putExtra("SETTLEMENTADDRESS", "SETTLEMENTADDRESS");
                i_deliveryaddress.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                i_deliveryaddress.putExtra("TAG", "SETTLEMENT");
                // The picked address comes back through preferences and is read in
                // onActivityResult under SET_ADDRESS.
                startActivityForResult(i_deliveryaddress, SET_ADDRESS);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK://返回事件处理

                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                break;

            default:
                return super.onKeyDown(keyCode, event);
        }

        // Only the back key reaches here and is consumed; other keys return from the default
        // branch.
        return true;
    }


    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                int childPosition, long id) {
        // groupPosition indexes both liPerants and lists, which relies on initdata keeping them
        // parallel.
        Settlement per = liPerants.get(groupPosition);
        Settlement se = lists.get(groupPosition).get(childPosition);
        Intent i_detail = new Intent(SettlementActivity.this, CommodityDetailActivity.class);
        i_detail.putExtra("COMMODITYID", se.commodityid);
        i_detail.putExtra("SHOPID", per.shopid);
        i_detail.putExtra("SHOPNAME", per.shopname);
        i_detail.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        i_detail.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

        // Saves the shop as the temporary shop in preferences before the detail screen opens.
        Configs.sharedConfigs().sharePreference.setTemporaryShopId(per.shopid);
        Configs.sharedConfigs().sharePreference.setTemporaryShopName(per.shopname);
        startActivity(i_detail);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Nothing changes unless the picker returned an intent; the address itself is read from
        // the temporary preferences, not from that intent.
        if (data != null) {
            switch (requestCode) {
                case SET_ADDRESS:
                    addressId = sharePreference.getTemporaryAddressId();
                    name_txt.setText(sharePreference.getTemporaryUserName());
                    phone_txt.setText(sharePreference.getTemporaryPhoneNum());

                    address_txt.setText(sharePreference.getTemporaryPlace().replace("-", "") + sharePreference.getTemporaryAddress());
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The static handler is cleared only if it is still this instance's, so a newer instance
        // keeps working. Pending messages are dropped so none reach a destroyed screen.
        if (handler != null && handler == ownHandler) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Marks the app as in the foreground and calls reconnect on Bgchat.ws whenever this screen
        // resumes.
        Configs.sharedConfigs().sharePreferenceUtil.setBackground(false);
        Bgchat.ws.reconnect();
        super.onResume();
    }

    @Override
    protected void onUserLeaveHint() {
        // Does the opposite when the user leaves through a user action such as Home: the
        // background flag is set and disconnect is called.
        Configs.sharedConfigs().sharePreferenceUtil.setBackground(true);
        Bgchat.ws.disconnect();
        super.onUserLeaveHint();
    }
}
