/*
 * Shows a logged-in user's shopping cart as an expandable list, with one group per shop and that
 * shop's goods under it. loadData fetches the cart over OkHttp and processData parses the reply
 * into the shared shops list. The success path and the failure paths both send code 400 to the
 * static handler, and handleMessage answers 400 by running LoadData, which refreshes the adapter,
 * expands the groups and toggles the empty view. Other code reaches the fragment only through that
 * handler: 200 reloads, 300 clears and 356 sets the total price. An RxBus "addShopCart" event also
 * leads to code 200, and onDestroy drops that registration and any pending messages.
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
import cn.prirotia.shen.commercial.affairs.util.HandlerCommunication;
import cn.prirotia.shen.commercial.affairs.util.HanhuoUtils;
import cn.prirotia.shen.commercial.affairs.util.LogUtils;
import cn.prirotia.shen.commercial.affairs.util.OkHttpUtil;
import cn.prirotia.shen.commercial.affairs.util.StringUtils;
import cn.prirotia.shen.commercial.affairs.util.SystemUtils;
import cn.prirotia.shen.commercial.affairs.util.UIUtils;
import cn.prirotia.shen.commercial.affairs.util.httptool;
import cn.prirotia.shen.commercial.affairs.util.rxJava.RxBus;
import cn.prirotia.shen.commercial.affairs.widget.ProgressLayout;

import java.util.ArrayList;
import java.util.Arrays;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ShoppingCartFragment extends BaseFragment implements Handler.Callback, ExpandableListView.OnGroupClickListener, CompoundButton.OnCheckedChangeListener, View.OnClickListener {


    private ProgressLayout fm_shopcart_page;

    /**
     * Static, so it holds the handler of the most recently constructed instance. The RxBus
     * subscriber and the network callbacks read it only when they fire, not when they are created.
     */
    public static Handler shoppingCartFragment;

    private ExpandableListView  fm_shopcart_page_elv;
    private TextView  fm_shopcart_page_title_tv;
    private TextView  fm_shopcart_page_all_pay;
    private Button fm_shopcart_page_title_chage_all;
    private Button fm_shopcart_page_clearing;
    private Button fm_shopcart_page_delete_all;
    private LinearLayout fm_sc_empty;

    /**
     * This same list object is handed to ShopingCartAdapter in initview, so processData and the
     * 300 case change what the adapter shows once notifyDataSetChanged is called.
     */
    private ArrayList<ShopCart.Shop> shops = new ArrayList<ShopCart.Shop>();//返回的购物车数据

    private ShopingCartAdapter sca;
    /**
     * Set from the "shopcounts" field on each parse whose status is "0".
     */
    private String shopcartcount;

    public ShoppingCartFragment() {
        // Handler with a Callback binds to the Looper of the constructing thread, so handleMessage
        // runs there. The instance initializer below runs before this line, but its subscriber
        // reads this field only when an event arrives.
        shoppingCartFragment = new Handler(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (shoppingCartFragment != null) {
            // Passing null removes every pending message and callback on this handler, so an
            // already queued 400 or 200 is not delivered after destruction.
            shoppingCartFragment.removeCallbacksAndMessages(null);
        }
        // Undoes the register and subscribe done in the instance initializer; both use the same
        // "addShopCart" tag and the same observable.
        RxBus.get().unregister("addShopCart", addOb);
        mCompositeSubscription.remove(subscribe);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    //重写加载网络数据方法
    @Override
    protected void loadData() {
        // Cleared before the request so that the parsed reply fills an empty list instead of
        // appending to the old cart. The adapter is not notified until LoadData runs.
        shops.clear();
        // When not logged in, nothing is fetched and no 400 is sent; initview shows the content
        // directly for that case.
        if (HanhuoUtils.isLogin()) {
            if (SystemUtils.checkNet(getActivity())) {
                LogUtils.e("http://api.shopping.example/hhindex.php?action=ClientInterface.ShopCartList");
                OkHttpUtil.getInstance().get("http://api.shopping.example/hhindex.php?action=ClientInterface.ShopCartList&token=" + sharePreferenceUtil.getLoginToken() + "&appsource=hanhuo", new OkHttpUtil.ResultCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        UIUtils.showToastSafe("网络异常");
                        // A failed request still ends in LoadData through code 400. Because shops
                        // was just cleared, that shows the empty view.
                        HandlerCommunication.sendEmpty(shoppingCartFragment, 400, shoppingCartFragment);
                    }

                    @Override
                    public void onResponse(String response) {
                        // An empty body is ignored, and in that case no 400 message is sent.
                        if (!TextUtils.isEmpty(response))
                            processData(response);
                    }
                });
            } else {
                UIUtils.showToastSafe("网络异常");
                HandlerCommunication.sendEmpty(shoppingCartFragment, 400, shoppingCartFragment);
            }
        }
    }

    //加载成功后显示的界面
    @Override
    protected View createLoadedView() {

        // The root view is a ProgressLayout, which later switches from its progress state to the
        // content through showContent.
        fm_shopcart_page = (ProgressLayout) View.inflate(getActivity(), R.layout.fm_shopcart_page, null);
        initview();

        return fm_shopcart_page;
    }

    //初始化界面
    private void initview() {
        fm_shopcart_page_elv = (ExpandableListView) fm_shopcart_page.findViewById(R.id.fm_shopcart_page_exlv);
        fm_shopcart_page_title_tv = (TextView) fm_shopcart_page.findViewById(R.id.fm_shopcart_page_title_tv);
        fm_shopcart_page_all_pay = (TextView) fm_shopcart_page.findViewById(R.id.fm_shopcart_page_all_pay);
        fm_shopcart_page_title_chage_all = (Button) fm_shopcart_page.findViewById(R.id.fm_shopcart_page_title_chage_all);


        fm_shopcart_page_clearing = (Button) fm_shopcart_page.findViewById(R.id.fm_shopcart_page_clearing);
        fm_shopcart_page_delete_all = (Button) fm_shopcart_page.findViewById(R.id.fm_shopcart_page_delete_all);

        Button go_to_buy= (Button) fm_shopcart_page.findViewById(R.id.go_to_buy);
        go_to_buy.setOnClickListener(this);

        fm_sc_empty= (LinearLayout) fm_shopcart_page.findViewById(R.id.fm_sc_empty);
        //注册点击
        fm_shopcart_page_delete_all.setOnClickListener(this);
        fm_shopcart_page_title_chage_all.setOnClickListener(this);
        fm_shopcart_page_clearing.setOnClickListener(this);


        CheckBox fm_shopcart_page_cb_all = (CheckBox) fm_shopcart_page.findViewById(R.id.fm_shopcart_page_cb_all);
        fm_shopcart_page_cb_all.setOnCheckedChangeListener(this);

        fm_shopcart_page_elv.setOnGroupClickListener(this);
        // Passing null removes the default expand arrow from the group rows.
        fm_shopcart_page_elv.setGroupIndicator(null);

        sca = new ShopingCartAdapter(getActivity(), shops);
        fm_shopcart_page_elv.setAdapter(sca);
        //已登录时显示加载进度，未登录直接显示内容
        fm_shopcart_page.showProgress(Arrays.asList(R.id.fm_shopcart_page_title));
        if (HanhuoUtils.isLogin()) {
            fm_shopcart_page.showProgressAndContent();
        } else {
            fm_shopcart_page.showContent();
        }
    }

    //重写加载数据成功后的方法
    @Override
    protected void LoadData() {


        try {
            //退出编辑状态
            if (fm_shopcart_page_title_chage_all.isSelected()) {
                // Mirrors the unselected branch in onClick, so every refresh returns to normal
                // mode with the clearing button visible.
                fm_shopcart_page_title_chage_all.setSelected(false);
                fm_shopcart_page_delete_all.setVisibility(View.INVISIBLE);
                fm_shopcart_page_clearing.setVisibility(View.VISIBLE);
            }

            fm_shopcart_page.showContent();
            sca.notifyDataSetChanged();
            sca.init();

            // Every group is expanded so that all goods show without a tap. Because onGroupClick
            // returns false, the user can still collapse them.
            for (int i = 0; i < sca.getGroupCount(); i++) {
                fm_shopcart_page_elv.expandGroup(i);
            }

            //判断数据个数是否为0
            if (shops.size() == 0) {
                fm_sc_empty.setVisibility(View.VISIBLE);
            } else {
                fm_sc_empty.setVisibility(View.GONE);
            }

        } catch (NullPointerException e)

        {

        }
    }

    @Override
    public boolean handleMessage(Message msg) {


        // Returning false at the end also lets Handler run its own handleMessage, which does
        // nothing for a plain Handler.
        switch (msg.what) {
            case 200:

                // Code 200, sent by the RxBus subscriber, refetches the whole cart.
                loadData();
                break;
            //清空购物车
            case 300:
                // Empties the shared list without any request, so this case always ends with the
                // empty view visible.
                shops.clear();
                sca.notifyDataSetChanged();
                fm_shopcart_page.showContent();

                //判断数据个数是否为0
                if (shops.size() == 0) {
                    fm_sc_empty.setVisibility(View.VISIBLE);
                } else {
                    fm_sc_empty.setVisibility(View.GONE);
                }
                break;
            case 356:
                //给总价格赋值
                String price = (String) msg.obj;
                fm_shopcart_page_all_pay.setText(StringUtils.getBigText("合计:￥", price, "", 55));
                break;
            case 400:

                // LoadData with a capital L is the after-load refresh; it is distinct from
                // loadData, which starts the fetch.
                LoadData();
                break;
        }
        return false;
    }

    private void loadNotLoginData() {

    }

    private void loadLoginData() {

    }

    //返回成功后进行处理数据
    public void processData(String json_result) {
        // The expected reply holds status, shopcounts and list. list is an array of arrays, with
        // one inner array per shop and one element per good, and each good also carries its shop's
        // fields.
        try {
            JSONObject jsonObject = new JSONObject(json_result);
            String status = jsonObject.getString("status");
            // Any status other than "0" sends 400 without touching shops, so LoadData shows
            // whatever shops holds, which is empty after loadData cleared it.
            if (status.equals("0")) {

                // The ShopCart instance is the outer instance that Java needs to create inner Shop
                // objects through sc.new Shop(). The parsed shops go into this fragment's shops
                // list.
                ShopCart sc = new ShopCart();
                shopcartcount = jsonObject.getString("shopcounts");//购物车的数量
                JSONArray list = jsonObject.getJSONArray("list");//解析所有的商家和商品的json
                sc.shops = new ArrayList<ShopCart.Shop>();//所有的店铺
                //再解析每个商家的json字符串
                if (list.length() > 0) {
                    for (int i = 0; i < list.length(); i++) {
                        ShopCart.Shop sp = sc.new Shop();
                        sp.goods = new ArrayList<ShopCart.Shop.Good>();
                        // Example: a list of [[g1,g2],[g3]] yields two Shop groups, the first
                        // holding goods g1 and g2 and the second holding g3.
                        JSONArray jsonArray = list.getJSONArray(i);
                        //解析每个商家已选的商品
                        if (jsonArray.length() > 0) {
                            for (int j = 0; j < jsonArray.length(); j++) {
                                ShopCart.Shop.Good goods = sp.new Good();
                                goods.id = jsonArray.getJSONObject(j).getString("id");
                                //商品id
                                goods.goodsid = jsonArray.getJSONObject(j).getString("goodsid");
                                //商家id
                                sp.shopid = jsonArray.getJSONObject(j).getString("shopid");
                                //商家用户id
                                sp.shopuserid = jsonArray.getJSONObject(j).getString("shopuserid");
                                //商品名
                                goods.goodsname = jsonArray.getJSONObject(j).getString("goodsname");
                                //商品图片
                                goods.logo = jsonArray.getJSONObject(j).getString("logo");
                                //商家名
                                sp.shopname = jsonArray.getJSONObject(j).getString("shopname");
                                //商品的购买数量
                                goods.quantity = jsonArray.getJSONObject(j).getString("quantity");
                                //单价
                                goods.price = jsonArray.getJSONObject(j).getString("price");

                                //商品库存
                                goods.inventory = jsonArray.getJSONObject(j).getString("inventory");
                                goods.buytime = jsonArray.getJSONObject(j).getString("buytime");
                                //规格
                                goods.specontentstr = jsonArray.getJSONObject(j).getString("specontentstr");
                                sp.goods.add(goods);
                            }
                        }
                        // A shop whose inner array is empty is still added, with no goods and with
                        // its shop fields left unset.
                        shops.add(sp);
                    }
                }
                HandlerCommunication.sendEmpty(shoppingCartFragment, 400,shoppingCartFragment);
            } else {
                HandlerCommunication.sendEmpty(shoppingCartFragment, 400, shoppingCartFragment);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            fm_shopcart_page.showContent();
        }
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Returning false keeps the default behaviour, so tapping a group header expands or
        // collapses it.
        return false;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // The select-all box forwards its new checked state to the adapter, which decides which
        // goods change.
        sca.selectAll(isChecked);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fm_shopcart_page_clearing:
                sca.charger();
                break;
            case R.id.fm_shopcart_page_delete_all:
                sca.delete();
                break;
            case R.id.fm_shopcart_page_title_chage_all:

                // editAll receives the current selected state and the button itself. The state is
                // read again afterwards, so whatever editAll leaves on the button decides whether
                // the delete button or the clearing button is shown.
                sca.editAll(fm_shopcart_page_title_chage_all.isSelected(), fm_shopcart_page_title_chage_all);
                if (fm_shopcart_page_title_chage_all.isSelected()) {
                    fm_shopcart_page_clearing.setVisibility(View.INVISIBLE);
                    fm_shopcart_page_delete_all.setVisibility(View.VISIBLE);

                } else {

                    fm_shopcart_page_delete_all.setVisibility(View.INVISIBLE);
                    fm_shopcart_page_clearing.setVisibility(View.VISIBLE);
                }

                break;
            case R.id.go_to_buy:
                // The button shown for an empty cart opens the home tab through FragmentFactory.
                startFragment(FragmentFactory.createFragment(FragmentFactory.TAB_HOME), false);
                break;
        }
    }

    /**
     * Created once for each fragment instance. Its run makes a blocking fetch through httptool, so
     * it has to run off the main thread.
     */
    RequestRunnable requestRunnable = new RequestRunnable();


    //请求后台数据的线程
    class RequestRunnable implements Runnable {

        @Override
        public void run() {
            try {
                // Sends the same cart request as loadData, but synchronously. Any exception,
                // including one thrown by processData, is swallowed.
                String json_result = httptool.getresult("http://api.shopping.example/hhindex.php?action=ClientInterface.ShopCartList&token=" + sharePreferenceUtil.getLoginToken() + "&appsource=hanhuo");
                if (!TextUtils.isEmpty(json_result))
                    processData(json_result);
            } catch (Exception e) {

            }
        }

    }


    private Observable<String> addOb;
    private Subscription subscribe;

    {
        // Runs at construction, before the constructor body. Each String posted under
        // "addShopCart" is delivered on an io thread, which only sends code 200 so that the reload
        // itself happens on the handler's thread.
        addOb = RxBus.get().register("addShopCart", String.class);
        subscribe = addOb.observeOn(Schedulers.io()).subscribe(new Action1<String>() {
            @Override
            public void call(String s) {
                HandlerCommunication.sendEmpty(shoppingCartFragment, 200, shoppingCartFragment);
            }
        });
        // Adding the subscription to mCompositeSubscription lets onDestroy remove it again.
        mCompositeSubscription.add(subscribe);
    }
}
