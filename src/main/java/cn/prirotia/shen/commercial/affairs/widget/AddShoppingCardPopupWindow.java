/*
 * Shows a popup for one goods item where the user picks spec options and sets a quantity. It then
 * either opens an order-confirmation page in WebViewActivity or sends an add-to-cart request. The
 * constructor stores the item data, and initView builds the spec grid and makes this object the
 * listener for every control. Spec clicks in onItemClick fill map, quantity edits flow through
 * onTextChanged into quantity and the total price, and onClick reads both when the action button
 * is pressed. The buynow string, BUYNOW or SHOPCART compared case-insensitively, decides both the
 * button label and the action taken.
 */
package cn.prirotia.shen.commercial.affairs.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.prirotia.shen.commercial.affairs.BaseApplication;
import cn.prirotia.shen.commercial.affairs.R;
import cn.prirotia.shen.commercial.affairs.activity.WebViewActivity;
import cn.prirotia.shen.commercial.affairs.logic.Configs;
import cn.prirotia.shen.commercial.affairs.mode.Spe;
import cn.prirotia.shen.commercial.affairs.ui.adapter.PopAdapter;
import cn.prirotia.shen.commercial.affairs.util.LogUtils;
import cn.prirotia.shen.commercial.affairs.util.OkHttpUtil;
import cn.prirotia.shen.commercial.affairs.util.UIUtils;
import cn.prirotia.shen.commercial.affairs.util.rxJava.RxBus;

import com.squareup.picasso.Picasso;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class AddShoppingCardPopupWindow extends PopupWindow implements View.OnClickListener, PopAdapter.OnRecyclerViewItemClickListener, TextWatcher {
    private TextView pop_sc_tv_total_price;
    /**
     * Last accepted quantity, starting at 1; only onTextChanged writes it, so the plus and minus
     * buttons change it indirectly by writing the text field.
     */
    private int quantity = 1;
    /**
     * Reused buffer for the comma-joined spec ids; onClick clears it at the start of each
     * action-button click.
     */
    private StringBuilder sb = new StringBuilder();
    private PopAdapter adapter;
    // selected spec id per spec type
    HashMap<Integer, String> map = new HashMap<Integer, String>();
    private EditText pop_sc_et;
    private final String nowprice;
    private final String id;
    private final Activity activity;
    private final List<Spe.SpedetailsBean> spes;
    private final String buynow;
    float price = 0.0F;
    /**
     * Stock count parsed once in the constructor; it caps the quantity both in the plus button and
     * in onTextChanged.
     */
    private final int inventory;

    public AddShoppingCardPopupWindow(Activity activity, final String buynow, String id, String goodsname, String nowprice, String logo, String inventory, final List<Spe.SpedetailsBean> spes) {
        super(activity);
        this.activity = activity;
        this.nowprice = nowprice;
        this.id = id;
        this.spes = spes;
        this.buynow = buynow;
        // Integer.parseInt throws NumberFormatException if inventory is not a plain integer
        // string, so callers must pass a numeric value.
        this.inventory = Integer.parseInt(inventory);

        initView(activity, buynow, goodsname, logo, inventory);
    }

    private void initView(final Context context, final String buynow, String goodsname, String logo, String inventory) {
        View view = LayoutInflater.from(context).inflate(R.layout.pop_add_shoppingcard, null);
        AdjustableImageView pop_sc_aiv = (AdjustableImageView) view.findViewById(R.id.pop_sc_aiv);
        TextView pop_sc_gn = (TextView) view.findViewById(R.id.pop_sc_gn);
        pop_sc_tv_total_price = (TextView) view.findViewById(R.id.pop_sc_tv_total_price);
        View pop_sc_other = view.findViewById(R.id.pop_sc_other);
        TextView pop_sc_tv_num = (TextView) view.findViewById(R.id.pop_sc_tv_num);
        RecyclerView pop_sc_rv = (RecyclerView) view.findViewById(R.id.pop_sc_rv);
        Button pop_sc_minus = (Button) view.findViewById(R.id.pop_sc_minus);
        Button pop_sc_bt_buy = (Button) view.findViewById(R.id.pop_sc_bt_buy);
        View pop_sc_line2 = view.findViewById(R.id.pop_sc_line2);
        // With no specs the line above the spec grid is hidden; the same empty check later decides
        // whether a speid parameter is sent.
        if (spes.size() == 0) {
            pop_sc_line2.setVisibility(View.GONE);
        }
        // Any other buynow value keeps the layout's default label, and onClick then takes no
        // action for that button.
        if (buynow.equalsIgnoreCase("BUYNOW")) {
            pop_sc_bt_buy.setText("立即购买");
        } else if (buynow.equalsIgnoreCase("SHOPCART")) {
            pop_sc_bt_buy.setText("加入购物车");
        }
        Button pop_sc_plus = (Button) view.findViewById(R.id.pop_sc_plus);
        pop_sc_et = (EditText) view.findViewById(R.id.pop_sc_et);
        // The grid has two columns, and getSpanSize below reads each entry's spanSize, so an entry
        // with spanSize 2 fills a whole row while spanSize 1 entries sit two to a row.
        final GridLayoutManager layoutManager = new GridLayoutManager(BaseApplication.context, 2);
        layoutManager.setSmoothScrollbarEnabled(true);
        pop_sc_rv.setLayoutManager(layoutManager);
        adapter = new PopAdapter(spes);
        pop_sc_rv.setAdapter(adapter);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return spes.get(position).spanSize;
            }
        });

        adapter.setOnItemClickListener(this);
        pop_sc_aiv.setAdjustViewBounds(true);
        setContentView(view);
        //为了方便键盘的弹出可以处理事件，设置以下参数
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        // A background drawable is set so that, with outside touches enabled, tapping outside the
        // window dismisses it.
        setBackgroundDrawable(new BitmapDrawable());
        Picasso.with(context).load(logo).placeholder(R.drawable.no_photo).into(pop_sc_aiv);
        pop_sc_tv_total_price.setText("￥" + nowprice);
        // This is the raw inventory string from the constructor, shown as given rather than the
        // parsed int.
        pop_sc_tv_num.setText((inventory));
        pop_sc_gn.setText(goodsname);
        pop_sc_other.setOnClickListener(this);
        pop_sc_minus.setOnClickListener(this);
        pop_sc_plus.setOnClickListener(this);
        pop_sc_bt_buy.setOnClickListener(this);
        pop_sc_et.addTextChangedListener(this);
    }

    private int newQuantity;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pop_sc_minus:
                // An empty field falls back to the last accepted quantity; setText below triggers
                // onTextChanged, which updates quantity and the total price.
                newQuantity = pop_sc_et.getText().length() == 0 ? quantity : Integer.parseInt(pop_sc_et.getText().toString());
                newQuantity -= 1;
                // Minus never goes below 1: from 1 it computes 0 and writes back 1.
                if (newQuantity == 0) {
                    newQuantity = 1;
                }
                pop_sc_et.setText((String.valueOf(newQuantity)));
                break;
            case R.id.pop_sc_plus:
                newQuantity = pop_sc_et.getText().length() == 0 ? quantity : Integer.parseInt(pop_sc_et.getText().toString());
                newQuantity += 1;
                // Plus is capped first by stock and then at 999; for example, with inventory 5 and
                // text 5 it computes 6 and writes back 5.
                if (newQuantity > inventory) {
                    newQuantity = inventory;
                }
                if (newQuantity > 999) newQuantity = 999;
                pop_sc_et.setText((String.valueOf(newQuantity)));
                break;
            case R.id.pop_sc_bt_buy:
                final Intent intent = new Intent(activity, WebViewActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                // Cleared first so ids from an earlier click are not appended again; ids come out
                // in HashMap order, one per spanType, each followed by a comma.
                sb.setLength(0);
                for (Map.Entry<Integer, String> entry : map.entrySet()) {
                    sb.append(entry.getValue()).append(",");
                }
                if (buynow.equalsIgnoreCase("BUYNOW")) {

                    // Items without specs go straight to the order page; with specs, at least one
                    // option must be chosen, otherwise a toast is shown and the popup stays open.
                    if (spes.size() == 0) {
                        intent.putExtra("Url", "http://api.shop.example/hhindex.php?action=ClientInterface.ConfirmOrderWebNew2&cartids=&appsource=hanhuo&buysource=buy&goodsids=" + id + "&token=" + Configs.sharedConfigs().sharePreferenceUtil.getLoginToken() + "&quantity=" + quantity);
                    } else {
                        if (sb.length() <= 0) {
                            UIUtils.showToastSafe("请您至少选择一项");
                            return;
                        }
                        // Drops the trailing comma, so "12,34," becomes "12,34".
                        sb.setLength(sb.length() - 1);
                        intent.putExtra("Url", "http://api.shop.example/hhindex.php?action=ClientInterface.ConfirmOrderWebNew2&cartids=&appsource=hanhuo&buysource=buy&goodsids=" + id + "&token=" + Configs.sharedConfigs().sharePreferenceUtil.getLoginToken() + "&quantity=" + quantity + "&speid=" + sb.toString());
                        LogUtils.e("http://api.shop.example/hhindex.php?action=ClientInterface.ConfirmOrderWebNew2&cartids=&appsource=hanhuo&buysource=buy&goodsids=" + id + "&quantity=" + quantity + "&speid=" + sb.toString());

                    }
                    activity.startActivity(intent);
                    // Dismissed right after starting the activity, whereas the cart branches
                    // dismiss only after a successful response.
                    dismiss();
                } else if (buynow.equalsIgnoreCase("SHOPCART")) {
                    if (spes.size() == 0) {
                        // GET request carrying the goods id, quantity and login token; the
                        // callback closes the popup only when the JSON status field is the string
                        // 0.
                        OkHttpUtil.getInstance().get("http://api.shop.example/hhindex.php?action=ClientInterface.AddToCart&goodsid=" + id + "&num=" + quantity + "&token=" + Configs.sharedConfigs().sharePreferenceUtil.getLoginToken(), new OkHttpUtil.ResultCallback() {
                            @Override
                            public void onError(Request request, Exception e) {
                                UIUtils.showToastSafe("加入购物车失败");
                            }

                            @Override
                            public void onResponse(String response) {
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    if (jsonObject.getString("status").equals("0")) {
                                        UIUtils.showToastSafe("加入购物车成功");
                                        // Notifies RxBus subscribers of the addShopCart tag; on a
                                        // malformed body the JSONException is only printed and no
                                        // toast appears.
                                        RxBus.get().post("addShopCart", "addShopCart");
                                        dismiss();
                                    } else {
                                        UIUtils.showToastSafe("加入购物车失败");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } else {
                        // Same request as above plus the speid list; an empty selection is refused
                        // with a toast before any request is made.
                        if (sb.length() > 0) {
                            sb.setLength(sb.length() - 1);
                            OkHttpUtil.getInstance().get("http://api.shop.example/hhindex.php?action=ClientInterface.AddToCart&goodsid=" + id + "&token=" + Configs.sharedConfigs().sharePreferenceUtil.getLoginToken() + "&num=" + quantity + "&speid=" + sb.toString(), new OkHttpUtil.ResultCallback() {
                                @Override
                                public void onError(Request request, Exception e) {
                                    UIUtils.showToastSafe("加入购物车失败");
                                }

                                @Override
                                public void onResponse(String response) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(response);
                                        if (jsonObject.getString("status").equals("0")) {
                                            UIUtils.showToastSafe("加入购物车成功");
                                            RxBus.get().post("addShopCart", "addShopCart");
                                            dismiss();
                                        } else {
                                            UIUtils.showToastSafe("加入购物车失败");
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        } else {
                            UIUtils.showToastSafe("请您至少选择一项");
                        }
                    }
                }
                break;
            case R.id.pop_sc_other:
                dismiss();
                break;
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // The adapter keeps the visual selection; map below keeps the ids sent with the order.
        adapter.switchSelectedState(position);

        // Holds one entry per spanType. Clicking an item of a new type adds its speid, clicking
        // another item of a stored type replaces it, and clicking the item whose speid is stored
        // removes the entry. That last check uses ==, so it matches the same String instance taken
        // from spes.
        if (map.size() == 0) {
            map.put(spes.get(position).spanType, spes.get(position).speid);
        } else if (map.containsKey(spes.get(position).spanType)) {
            if (map.get(spes.get(position).spanType) == spes.get(position).speid) {
                map.remove(spes.get(position).spanType);
            } else {
                map.put(spes.get(position).spanType, spes.get(position).speid);
            }
        } else {
            map.put(spes.get(position).spanType, spes.get(position).speid);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String text = s.toString();
        // A typed 0 is replaced by 1; that setText re-enters this method with "1" before this call
        // continues.
        if (text.equals("0")) {
            pop_sc_et.setText("1");
        }
        // Empty text keeps the previous quantity for the price below. A value above a positive
        // inventory is stored first; the field is then reset to the inventory, which re-enters and
        // stores the capped value.
        if (!text.equals("")) {
            if (Integer.parseInt(text) > 0) {
                quantity = Integer.parseInt(text);
                if (inventory > 0 && Integer.parseInt(text) > inventory) {
                    pop_sc_et.setText(inventory + "");
                }
            }
        }
        // The total is quantity times nowprice, rounded half-up to two decimals: 3 and "19.99"
        // give 59.97. nowprice must be a valid decimal string or the BigDecimal constructor
        // throws.
        BigDecimal i = new BigDecimal(quantity);
        BigDecimal j = new BigDecimal(nowprice);
        pop_sc_tv_total_price.setText("￥" + i.multiply(j).setScale(2, BigDecimal.ROUND_HALF_UP));
    }

    @Override
    public void afterTextChanged(Editable s) {

    }


}
