/*
 * Shows the shopping cart as expandable shop groups with their goods, and passes edit, select-all,
 * checkout and delete actions to ShopingCartAdapter. loadData clears the list and, when the user
 * is logged in and online, runs RequestRunnable on a pool thread. processData parses the reply on
 * that thread and posts the rebuilt shop list to cartHandler, where LoadData refreshes the view.
 * Other code can drive the screen through the static shoppingCartFragment handler, whose message
 * codes reload, set the total, empty or redraw the cart, and the failure paths shown fall back to
 * showContentOnUi.
 */
package cn.prirotia.shen.commercial.affairs.ui.fragmeny;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.prirotia.shen.commercial.affairs.R;
import cn.prirotia.shen.commercial.affairs.mode.ShopCart;
import cn.prirotia.shen.commercial.affairs.ui.adapter.ShopingCartAdapter;
import cn.prirotia.shen.commercial.affairs.util.DESUtil;
import cn.prirotia.shen.commercial.affairs.util.HandlerCommunication;
import cn.prirotia.shen.commercial.affairs.util.HanhuoUtils;
import cn.prirotia.shen.commercial.affairs.util.StringUtils;
import cn.prirotia.shen.commercial.affairs.util.SystemUtils;
import cn.prirotia.shen.commercial.affairs.util.UIUtils;
import cn.prirotia.shen.commercial.affairs.util.httptool;
import cn.prirotia.shen.commercial.affairs.widget.ProgressLayout;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OtherShoppingCartFragment extends BaseFragment implements   Handler.Callback, ExpandableListView.OnGroupClickListener, CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    /**
     * Points at the cartHandler of the most recently constructed instance; onDestroy clears it
     * only while it still belongs to this instance, so a newer fragment's handler stays in place.
     */
    public static Handler shoppingCartFragment;// 这是用于和外部的发送请求时用的
    private ProgressLayout fm_shopcart_page;// 控制进度的伪Activity
    private TextView fm_shopcart_page_title_tv;
    private TextView fm_shopcart_page_all_pay;
    private Button fm_shopcart_page_title_chage_all;
    private Button fm_shopcart_page_clearing;
    private Button fm_shopcart_page_delete_all;
    private ExpandableListView fm_shopcart_page_elv;
    private ShopingCartAdapter shopCartAdapter;
    /**
     * The adapter's backing list; it is cleared and refilled in place and never reassigned, so the
     * adapter always holds the same instance.
     */
    private ArrayList<ShopCart.Shop> shops = new ArrayList<>();// 购物车中的商品（店铺）
    private LinearLayout fm_sc_empty;;// 购物车为空
    private String shopcartcount;

    /**
     * Uses this fragment as its Callback on the constructing thread's Looper, so handleMessage and
     * posted runnables run there.
     */
    private final Handler cartHandler;// 本实例的Handler

    public OtherShoppingCartFragment() {
        super();
        cartHandler = new Handler(this);
        shoppingCartFragment = cartHandler;
        requestRunnable = new RequestRunnable();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (shoppingCartFragment == cartHandler) {
            shoppingCartFragment = null;
        }
    }

    /**
     * Posts showContent to cartHandler because it is called from the pool thread in
     * RequestRunnable and processData.
     */
    private void showContentOnUi() {
        cartHandler.post(new Runnable() {
            @Override
            public void run() {
                fm_shopcart_page.showContent();
            }
        });
    }


    /** 1.唯一的从网络加载数据的方法 注意的是 如果有登录要写判断
     */
    @Override
    protected void loadData() {
        // Emptied before the fetch; the adapter is not notified until LoadData or message 300
        // runs.
        shops.clear();
        for (int i = 0; i < shops.size(); i++) {

        }
        // 判断是否登录
        if (HanhuoUtils.isLogin()) {

            if (SystemUtils.checkNet(getActivity())) {
                // 耗时操作放到线程池中
                longPool.execute(requestRunnable);
            } else {
                showContentOnUi();
                UIUtils.showToastSafe("网络异常");
            }
        }
    }

    private RequestRunnable requestRunnable;


    /** 2.返回加载到的成功View有可能是正常的View也有可能是空的View 有可能是带进度页面的View
     */
    @Override
    protected View createLoadedView() {
        fm_shopcart_page = (ProgressLayout) View.inflate(getActivity(), R.layout.fm_shopcart_page, null);

        initview();

        return fm_shopcart_page;
    }



    /** 初始化控件以及监听器
     */
    private void initview() {

        fm_shopcart_page_elv = (ExpandableListView) fm_shopcart_page.findViewById(R.id.fm_shopcart_page_exlv);
        fm_shopcart_page_title_tv = (TextView) fm_shopcart_page.findViewById(R.id.fm_shopcart_page_title_tv);
        fm_shopcart_page_all_pay = (TextView) fm_shopcart_page.findViewById(R.id.fm_shopcart_page_all_pay);
        fm_shopcart_page_title_chage_all = (Button) fm_shopcart_page.findViewById(R.id.fm_shopcart_page_title_chage_all);
        fm_shopcart_page_clearing = (Button) fm_shopcart_page.findViewById(R.id.fm_shopcart_page_clearing);
        fm_shopcart_page_delete_all = (Button) fm_shopcart_page.findViewById(R.id.fm_shopcart_page_delete_all);
        fm_shopcart_page_delete_all.setOnClickListener(this);
        fm_sc_empty = (LinearLayout) fm_shopcart_page.findViewById(R.id.fm_sc_empty);
        fm_shopcart_page_title_chage_all.setOnClickListener(this);
        fm_shopcart_page_clearing.setOnClickListener(this);
        CheckBox fm_shopcart_page_cb_all = (CheckBox) fm_shopcart_page.findViewById(R.id.fm_shopcart_page_cb_all);
        fm_shopcart_page_cb_all.setOnCheckedChangeListener(this);
        fm_shopcart_page_elv.setOnGroupClickListener(this);
        // Hides the built-in expand arrow; LoadData also expands every group.
        fm_shopcart_page_elv.setGroupIndicator(null);
        shopCartAdapter = new ShopingCartAdapter(getActivity(), shops);
        fm_shopcart_page_elv.setAdapter(shopCartAdapter);
        // 设置不滚动的控件
        fm_shopcart_page.showProgress(Arrays.asList(new Integer[]{R.id.fm_shopcart_page_title}));
        // Logged in: progress is shown with the content until the fetch settles; logged out: plain
        // content, since loadData will not fetch.
        if (HanhuoUtils.isLogin()) {
            fm_shopcart_page.showProgressAndContent();
        }else{
            fm_shopcart_page.showContent();
        }
    }




    /** 3.请求到数据成功后 要展示的View等 必须同步的 调用方法
     */
    @Override
    protected void LoadData() {
        // 先判断
        if (fm_shopcart_page_title_chage_all.isSelected()) {
            fm_shopcart_page_title_chage_all.setSelected(false);
            fm_shopcart_page_delete_all.setVisibility(View.INVISIBLE);
            fm_shopcart_page_clearing.setVisibility(View.VISIBLE);
        }
        fm_shopcart_page.showContent();
        shopCartAdapter.notifyDataSetChanged();
        shopCartAdapter.init();
        // Every group is expanded so that all goods show without tapping a shop row.
        for (int i = 0; i < shopCartAdapter.getGroupCount(); i++) {
            fm_shopcart_page_elv.expandGroup(i);
        }
        // The empty-cart view is shown only when no shops came back.
        if (shops.size() == 0) {
            fm_sc_empty.setVisibility(View.VISIBLE);
        } else {
            fm_sc_empty.setVisibility(View.GONE);
        }
    }



    @Override
    public boolean handleMessage(Message msg) {
        // Message codes: 200 reloads from the server, 356 carries the new total as a String in
        // msg.obj, 300 empties the cart locally, and 400 redraws from the current list.
        switch (msg.what) {
            case 200:
                loadData();
                break;
            case 356:
                // 改变总价格
                String price = (String) msg.obj;
                fm_shopcart_page_all_pay.setText(StringUtils.getBigText("合计:￥", price, "", 55));
                break;
            case 300:
                shops.clear();
                shopCartAdapter.notifyDataSetChanged();
                fm_shopcart_page.showContent();
                // Right after the clear the list is empty, so this branch always shows the empty
                // view.
                if (shops.size() == 0) {
                    fm_sc_empty.setVisibility(View.VISIBLE);
                } else {
                    fm_sc_empty.setVisibility(View.GONE);
                }
                break;
            case 400:
                LoadData();
                break;
            default:
                break;
        }


        // Returning false lets the Handler also run its own handleMessage, which does nothing for
        // a plain Handler.
        return false;
    }

    /**
     * 网络交互中,如果不是登录状态,调用这个方法
     */
    private void loadNotLoginData() {
    }

    /**
     * 网络交互是登录状态的时候调用这个方法
     */
    private void loadLoginData(){

    }

    /**
     * Called on the pool thread. Only status "0" rebuilds the cart: the new shops go into a local
     * ShopCart and are copied into shops inside a runnable posted to cartHandler, so the adapter's
     * list changes on the handler's thread.
     */
    public void processData(String json_result) {
        try {
            JSONObject jsonObject = new JSONObject(json_result);
            if (jsonObject.getString("status").equals("0")) {
                final ShopCart sc = new ShopCart();
                shopcartcount = jsonObject.getString("shopcounts");
                // list is an array of arrays, with one inner array per shop holding its goods;
                // [[a,b],[c]], for example, yields two shops with two goods and one good.
                JSONArray list = jsonObject.getJSONArray("list");
                sc.shops = new ArrayList<ShopCart.Shop>();
                if (list.length() > 0) {
                    for (int i = 0; i < list.length(); i++) {
                        ShopCart.Shop s = sc.new Shop();
                        s.goods = new ArrayList<ShopCart.Shop.Good>();
                        JSONArray jsonArray = list.getJSONArray(i);
                        if (jsonArray.length() > 0) {
                            for (int j = 0; j < jsonArray.length(); j++) {
                                ShopCart.Shop.Good g = s.new Good();
                                g.id = jsonArray.getJSONObject(j).getString("id");
                                g.goodsid = jsonArray.getJSONObject(j).getString("goodsid");
                                // Shop fields are rewritten for each good, so the values from the
                                // shop's last good remain. An empty inner array adds a shop with
                                // no goods whose shop fields are never set here.
                                s.shopid = jsonArray.getJSONObject(j).getString("shopid");
                                s.shopuserid = jsonArray.getJSONObject(j).getString("shopuserid");
                                g.goodsname = jsonArray.getJSONObject(j).getString("goodsname");
                                g.logo = jsonArray.getJSONObject(j).getString("logo");
                                s.shopname = jsonArray.getJSONObject(j).getString("shopname");
                                g.quantity = jsonArray.getJSONObject(j).getString("quantity");
                                g.price = jsonArray.getJSONObject(j).getString("price");
                                g.inventory = jsonArray.getJSONObject(j).getString("inventory");
                                g.buytime = jsonArray.getJSONObject(j).getString("buytime");
                                g.specontentstr = jsonArray.getJSONObject(j).getString("specontentstr");
                                s.goods.add(g);
                            }
                        }
                        sc.shops.add(s);
                    }
                }
                // 紧接着发消息让数据显示出来
                cartHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        shops.clear();
                        shops.addAll(sc.shops);
                        LoadData();
                    }
                });
            }else{
                // Any other status leaves shops unchanged and only drops the progress state.
                showContentOnUi();
            }

        } catch (JSONException e) {
            e.printStackTrace();
            showContentOnUi();
        }
    }

    /**
     * 线程池执行的
     */
    class RequestRunnable implements Runnable {

        @Override
        public void run() {
            try {
                // Blocking request carrying the login token, a fixed appsource and the
                // DESUtil.getDsgin() suffix; an empty reply or any exception shows the content and
                // a network toast.
                String json_result = httptool.getresult("http://api.mallapp.example/hhindex.php?action=ClientInterface.ShopCartList&token="
                        + sharePreferenceUtil.getLoginToken() + "&appsource=hanhuo" + DESUtil.getDsgin());
                if (!TextUtils.isEmpty(json_result)) {
                    processData(json_result);
                } else {
                    showContentOnUi();
                    UIUtils.showToastSafe("网络异常");
                }

            } catch (Exception ex) {
                ex.printStackTrace();
                showContentOnUi();
                UIUtils.showToastSafe("网络异常");
            }
        }
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Returning false keeps the default tap behaviour of expanding or collapsing the group.
        return false;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The select-all box passes its new checked state to the adapter.
        shopCartAdapter.selectAll(isChecked);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fm_shopcart_page_title_chage_all:
                // The adapter receives the button and its current state. The selected state is
                // read again afterwards to swap the checkout and delete buttons, and INVISIBLE
                // keeps the hidden button's space in the layout.
                shopCartAdapter.editAll(fm_shopcart_page_title_chage_all.isSelected(), fm_shopcart_page_title_chage_all);
                if (fm_shopcart_page_title_chage_all.isSelected()) {
                    fm_shopcart_page_clearing.setVisibility(View.INVISIBLE);
                    fm_shopcart_page_delete_all.setVisibility(View.VISIBLE);
                } else {
                    fm_shopcart_page_delete_all.setVisibility(View.INVISIBLE);
                    fm_shopcart_page_clearing.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.fm_shopcart_page_clearing:
                // 结算
                shopCartAdapter.charger();
                break;
            case R.id.fm_shopcart_page_delete_all:
                // 全部删除
                shopCartAdapter.delete();
                break;
        }
    }
}
