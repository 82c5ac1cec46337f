/*
 * Backs a two-level shopping-cart list in which each group is a shop and each child is one of that
 * shop's goods. Selection and edit state live in static maps keyed by group and child index,
 * beside parallel selection lists (prices, goods ids, cart ids, shop names) and a running total.
 * The constructor stores the shop list and calls init, which resets all of that state. The row
 * builders inflate fresh rows, record their holders in the holder maps and attach listeners; those
 * listeners update the maps and visible holders directly, adjust sum_total and the lists, and call
 * sum, which formats the total and sends it to both cart fragments. Quantity changes and deletions
 * send an HTTP request on the long thread pool and apply the result on the main thread, while
 * delete and charger act on the cart ids collected by selection.
 */
package cn.prirotia.shen.commercial.affairs.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.prirotia.shen.commercial.affairs.BaseApplication;
import cn.prirotia.shen.commercial.affairs.R;
import cn.prirotia.shen.commercial.affairs.activity.WebViewActivity;
import cn.prirotia.shen.commercial.affairs.http.image.ThreadManager;
import cn.prirotia.shen.commercial.affairs.logic.SharePreferenceUtil;
import cn.prirotia.shen.commercial.affairs.mode.ShopCart;
import cn.prirotia.shen.commercial.affairs.ui.activity.ShopKeeperActivity;
import cn.prirotia.shen.commercial.affairs.ui.fragmeny.OtherShoppingCartFragment;
import cn.prirotia.shen.commercial.affairs.ui.fragmeny.ShoppingCartFragment;
import cn.prirotia.shen.commercial.affairs.util.DESUtil;
import cn.prirotia.shen.commercial.affairs.util.HandlerCommunication;
import cn.prirotia.shen.commercial.affairs.util.HanhuoUtils;
import cn.prirotia.shen.commercial.affairs.util.LogUtils;
import cn.prirotia.shen.commercial.affairs.util.MaterialDialog;
import cn.prirotia.shen.commercial.affairs.util.UIUtils;
import cn.prirotia.shen.commercial.affairs.util.httptool;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Silences the lint hint that suggests SparseArray, because every map here is keyed by boxed
 * Integer positions.
 */
@SuppressLint("UseSparseArrays")

public class ShopingCartAdapter extends BaseExpandableListAdapter {

    /**
     * Maps a group index to the holder of the last row built for it, or null until getGroupView
     * has run for that index. selectAll, editAll and the check listeners reach visible shop
     * checkboxes and edit buttons through it. Being static, it is shared by every adapter instance
     * and replaced by each init call.
     */
    public static HashMap<Integer, GroupViewHolder> map_group_view_holder;
    /**
     * Maps a group index to its map of child index to holder. init seeds a null holder for every
     * child, and getChildView stores a built holder under a key that already exists, so positions
     * not seeded by init never receive a holder.
     */
    public static HashMap<Integer, HashMap<Integer, ChildViewHolder>> map_child_view_holder;
    /**
     * init fills this with every shop. Checking a good appends its shop again and unchecking
     * removes one occurrence, so the same shop can appear several times.
     */
    public static List<ShopCart.Shop> liShoppingtrolleys = new ArrayList<ShopCart.Shop>();
    /**
     * Temporary holding list for the deletion paths: it keeps the shops while shops is emptied
     * around init and notifyDataSetChanged, and it is cleared once they are copied back.
     */
    public static List<ShopCart.Shop> shop2 = new ArrayList<ShopCart.Shop>();
    //定义父子checkbox的值
    public static HashMap<Integer, Boolean> groupIsSelected;
    /**
     * Maps a group index to whether that shop is in edit mode. In edit mode the delete button, the
     * minus and plus buttons and the count field are shown instead of the price and "x" count.
     * Both row builders read it so that rebuilt rows keep the mode.
     */
    public static HashMap<Integer, Boolean> groupisEditSelected;
    /**
     * Maps a group index to child index to checked state. getChildView restores each child
     * checkbox from it, and PlusClick and MinusClick read it to decide whether a quantity change
     * moves the total.
     */
    public static HashMap<Integer, HashMap<Integer, Boolean>> childisSelected;
    //解析数据
    private ArrayList<ShopCart.Shop> shops;
    /**
     * Running total of price times quantity over the selected goods. The listeners adjust it step
     * by step, and it is the value that sum formats and sends.
     */
    private float sum_total = 0;
    /**
     * Created on the thread that builds the adapter and handed to HandlerCommunication when this
     * class messages the cart fragments.
     */
    private Handler handler = new Handler();
    private Context context;

    /**
     * Shared image loader singleton that fills the goods thumbnails.
     */
    private ImageLoader imageLoader;
    /**
     * Thread pool that runs every network request here, keeping it off the main thread. Its
     * results come back through UIUtils.runInMainThread.
     */
    private ThreadManager.ThreadPoolProxy longPool;
    /**
     * Gives the login token that is sent with the delete and checkout requests.
     */
    private SharePreferenceUtil sharePreferenceUtil;
    /**
     * One entry per selected good, holding price times quantity as text. Removals match on that
     * exact text: price "12.5" and quantity "2" give "25.0".
     */
    public static List<String> listPrice = new ArrayList<String>();
    /**
     * Goods ids of the selected items. Every add first checks membership here, so a good is not
     * counted twice in the total.
     */
    public static List<String> listid = new ArrayList<String>();//购物车商品id
    /**
     * Cart record ids of the selected items, kept in step with listid. delete and charger join
     * them with commas into the request.
     */
    public static List<String> cartid = new ArrayList<String>();
    /**
     * Shop name of each selected item. Listeners add one entry per good, so a name can repeat.
     */
    public static List<String> listshopname = new ArrayList<String>();
    public static List<String> groupCheck = new ArrayList<String>();
    /**
     * Set when a deletion empties a shop, which sends the delete handlers down the reset path; the
     * single-item path clears it again after resetting.
     */
    boolean isshopDelete=false;
    /**
     * Keeps the caller's list reference, not a copy, so the deletions below remove goods and shops
     * from the caller's list as well.
     */
    public ShopingCartAdapter(Context context,
                              ArrayList<ShopCart.Shop> shops) {
        super();
        this.context = context;
        this.shops = shops;
        imageLoader = ImageLoader.getInstance();
        longPool = ThreadManager.getLongPool();
        // Has to come after shops is assigned, because init sizes every map from it and copies it
        // into liShoppingtrolleys.
        init();
        sharePreferenceUtil = new SharePreferenceUtil(BaseApplication.getApplication(), "whjp_login");
    }

    /**
     * 初始化
     */
    public void init() {

        // Each call builds new maps, so holders from earlier rows are dropped. A listener that
        // still holds an old position then reads the fresh false and null entries.
        groupisEditSelected = new HashMap<Integer, Boolean>();
        groupIsSelected = new HashMap<Integer, Boolean>();
        childisSelected = new HashMap<Integer, HashMap<Integer, Boolean>>();
        map_group_view_holder = new HashMap<Integer, ShopingCartAdapter.GroupViewHolder>();
        map_child_view_holder = new HashMap<Integer, HashMap<Integer, ChildViewHolder>>();
        // Resets the total and the selection lists, so after init nothing counts as selected and
        // nothing is queued for delete or checkout.
        sum_total = 0;
        listPrice.clear();
        listid.clear();
        cartid.clear();
        listshopname.clear();
        liShoppingtrolleys.clear();
        // Refills the shared shop list with every shop, whether or not any good of it is checked.
        liShoppingtrolleys.addAll(shops);
        //遍历  将已经商家是否选中父 和商家商品是否选中子根据商品数量有着做对应
        for (int i = 0; i < shops.size(); i++) {
            // Every shop starts unselected and out of edit mode, and has no group holder until its
            // row is built.
            groupIsSelected.put(i, false);
            groupisEditSelected.put(i, false);
            map_group_view_holder.put(i, null);
            // Each group gets its own child maps, filled inside the loop below.
            HashMap<Integer, Boolean> hashMap = new HashMap<Integer, Boolean>();
            HashMap<Integer, ChildViewHolder> hashMap2 = new HashMap<Integer, ShopingCartAdapter.ChildViewHolder>();
            // A shop whose goods list is empty never enters this loop, so it gets no entry in
            // childisSelected or map_child_view_holder.
            for (int j = 0; j < shops.get(i).goods.size(); j++) {
                hashMap.put(j, false);
                childisSelected.put(i, hashMap);
                hashMap2.put(j, null);
                map_child_view_holder.put(i, hashMap2);
            }
        }
    }

    @Override
    public int getGroupCount() {
        // One group per shop in the stored list.
        return shops.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // One child per good of the shop at this index.
        return shops.get(groupPosition).goods.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        // No group objects are returned; every method reads data straight from shops by index.
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // As with groups, child data is read from shops by index rather than through this method.
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Every group and child reports id 0, and hasStableIds is false, so the ids carry no row
        // identity.
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are not stable, matching the constant zero ids above.
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // If building the holder throws, the recycled view is handed back unchanged.
        GroupViewHolder gvh = null;
        try {
            gvh = new GroupViewHolder();
        } catch (Exception e1) {
            return convertView;
        }
        try {
            // Inflates a new row on every call and ignores convertView, so each call creates a new
            // holder that replaces the stored one for this group.
            convertView = View.inflate(context, R.layout.fm_shopcart_page_item, null);
            gvh.fm_shopcart_page_cb_shop = (CheckBox) convertView.findViewById(R.id.fm_shopcart_page_cb_shop);
            gvh.fm_shopcart_page_page_shophead_shopname_tv = (TextView) convertView.findViewById(R.id.fm_shopcart_page_page_shophead_shopname_tv);
            gvh.fm_shopcart_page_cb_shop_home_rl = (RelativeLayout) convertView.findViewById(R.id.fm_shopcart_page_cb_shop_home_rl);
            gvh.fm_shopcart_page_shophead_change_bt = (TextView) convertView.findViewById(R.id.fm_shopcart_page_shophead_change_bt);
            gvh.fm_shopcart_page_shophead_line_view = convertView.findViewById(R.id.fm_shopcart_page_shophead_line_view);

            // Shows the shop name after a fixed label prefix.
            gvh.fm_shopcart_page_page_shophead_shopname_tv.setText("店铺:  " + shops.get(groupPosition).shopname);
            //跳转到店主首页
            gvh.fm_shopcart_page_cb_shop_home_rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the shop header opens ShopKeeperActivity with the shop owner's user
                    // id under the "UID" extra.
                    Intent intent = new Intent(context, ShopKeeperActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);//增加标记
                    intent.putExtra("UID", shops.get(groupPosition).shopuserid);
                    context.startActivity(intent);
                }
            });
            // The listener treats the button's selected state as the mode flag: not selected means
            // it enters edit mode, selected means it leaves.
            gvh.fm_shopcart_page_shophead_change_bt.setOnClickListener(new EditOnClickListener(groupPosition, gvh.fm_shopcart_page_shophead_change_bt));
            // Re-applies the stored mode by first setting the opposite selected state and then
            // clicking. With edit mode on, setSelected(false) makes onClick take the enter branch,
            // which sets "完成", selected true and shows the child controls. With it off,
            // setSelected(true) makes onClick take the leave branch.
            if (groupisEditSelected.get(groupPosition)) {
                gvh.fm_shopcart_page_shophead_change_bt.setText("完成");
                gvh.fm_shopcart_page_shophead_change_bt.setSelected(false);
                gvh.fm_shopcart_page_shophead_change_bt.performClick();
            } else {
                gvh.fm_shopcart_page_shophead_change_bt.setText("编辑");
                gvh.fm_shopcart_page_shophead_change_bt.setSelected(true);
                gvh.fm_shopcart_page_shophead_change_bt.performClick();
            }
            // Measures the edit button with unspecified specs so its natural height is known
            // before layout.
            int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            gvh.fm_shopcart_page_shophead_change_bt.measure(w, h);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) gvh.fm_shopcart_page_shophead_line_view.getLayoutParams();
            // Sizes the header divider to the measured button height, so the two line up.
            layoutParams.height = gvh.fm_shopcart_page_shophead_change_bt.getMeasuredHeight();
            gvh.fm_shopcart_page_shophead_line_view.setLayoutParams(layoutParams);
            //checkBox


            gvh.fm_shopcart_page_cb_shop.setChecked(groupIsSelected.get(groupPosition));
            //选中监听
            gvh.fm_shopcart_page_cb_shop.setOnCheckedChangeListener(new GroupCheckedListener(groupPosition));
            // The checked state is restored before the listener is attached, so the restore does
            // not fire GroupCheckedListener. The holder is stored last, which lets the check
            // listeners and the bulk operations reach this row's checkbox and edit button.
            map_group_view_holder.put(groupPosition, gvh);
        } catch (Exception e) {
            // A binding failure is printed, and the row that may be partly filled is still
            // returned.
            e.printStackTrace();
        }
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        // If building the holder throws, the recycled view is handed back unchanged.
        ChildViewHolder cvh = null;
        try {
            cvh = new ChildViewHolder();
        } catch (Exception e) {
            return convertView;
        }
        try {
            // Like the group rows, child rows are inflated fresh and convertView is ignored.
            convertView = View.inflate(context, R.layout.fm_shopcart_page_item_child, null);

            cvh.fm_shopcart_page_cb_good_cld = (CheckBox) convertView.findViewById(R.id.fm_shopcart_page_cb_good_cld);
            cvh.fm_shopcart_page_iv_img_cld = (ImageView) convertView.findViewById(R.id.fm_shopcart_page_iv_img_cld);
            cvh.fm_shopcart_page_cld_goods_name_tv = (TextView) convertView.findViewById(R.id.fm_shopcart_page_cld_goods_name_tv);
            cvh.fm_shopcart_page_goods_price_tv = (TextView) convertView.findViewById(R.id.fm_shopcart_page_goods_price_tv);
            cvh.fm_shopcart_page_goods_count_tv = (TextView) convertView.findViewById(R.id.fm_shopcart_page_goods_count_tv);
            cvh.fm_shopcart_page_goods_line = convertView.findViewById(R.id.fm_shopcart_page_goods_line);
            cvh.fm_shopcart_page_edit_bt = (Button) convertView.findViewById(R.id.fm_shopcart_page_edit_bt);
            cvh.fm_shopcart_page_goods_view = convertView.findViewById(R.id.fm_shopcart_page_goods_view);

            cvh.fm_shopcart_page_bt_minus = (Button) convertView.findViewById(R.id.fm_shopcart_page_bt_minus);
            cvh.fm_shopcart_page_bt_plus = (Button) convertView.findViewById(R.id.fm_shopcart_page_bt_plus);
            cvh.fm_shopcart_page_tv_count = (TextView) convertView.findViewById(R.id.fm_shopcart_page_tv_count);
            cvh.fm_shopcart_page_cld_goods_name_specification = (TextView) convertView.findViewById(R.id.fm_shopcart_page_cld_goods_name_specification);
            // The last good of a shop hides the thin divider and shows the spacer view in its
            // place, which sets the shop blocks apart.
            if (isLastChild) {
                cvh.fm_shopcart_page_goods_line.setVisibility(View.GONE);
                cvh.fm_shopcart_page_goods_view.setVisibility(View.VISIBLE);
            } else {
                cvh.fm_shopcart_page_goods_line.setVisibility(View.VISIBLE);
                cvh.fm_shopcart_page_goods_view.setVisibility(View.GONE);
            }
            //获取图片链接
            imageLoader.displayImage(shops.get(groupPosition).goods.get(childPosition).logo, cvh.fm_shopcart_page_iv_img_cld, HanhuoUtils.getImgOpinion());                                                 //显示图片的配置
            // Name, image, price and count all come straight from the good at this group and child
            // index.
            cvh.fm_shopcart_page_cld_goods_name_tv.setText(shops.get(groupPosition).goods.get(childPosition).goodsname);

            // The specification text is set only when it is neither null nor empty; otherwise the
            // field keeps whatever the layout holds.
            if (shops.get(groupPosition).goods.get(childPosition).specontentstr != null && !shops.get(groupPosition).goods.get(childPosition).specontentstr.equals("")) {
                cvh.fm_shopcart_page_cld_goods_name_specification.setText(shops.get(groupPosition).goods.get(childPosition).specontentstr);
            }
            // Same visibility swap as in EditOnClickListener; the two places must stay in step, or
            // rows built later would show a different mode than rows already on screen.
            if (groupisEditSelected.get(groupPosition)) {
                cvh.fm_shopcart_page_goods_price_tv.setVisibility(View.GONE);
                cvh.fm_shopcart_page_goods_count_tv.setVisibility(View.GONE);
                cvh.fm_shopcart_page_edit_bt.setVisibility(View.VISIBLE);
                cvh.fm_shopcart_page_bt_minus.setVisibility(View.VISIBLE);
                cvh.fm_shopcart_page_bt_plus.setVisibility(View.VISIBLE);
                cvh.fm_shopcart_page_tv_count.setVisibility(View.VISIBLE);
            } else {
                cvh.fm_shopcart_page_goods_price_tv.setVisibility(View.VISIBLE);
                cvh.fm_shopcart_page_goods_count_tv.setVisibility(View.VISIBLE);
                cvh.fm_shopcart_page_edit_bt.setVisibility(View.GONE);
                cvh.fm_shopcart_page_bt_minus.setVisibility(View.GONE);
                cvh.fm_shopcart_page_bt_plus.setVisibility(View.GONE);
                cvh.fm_shopcart_page_tv_count.setVisibility(View.GONE);
            }

            // The quantity string is shown as is. PlusClick and MinusClick later parse this text
            // back as an int.
            cvh.fm_shopcart_page_tv_count.setText(shops.get(groupPosition).goods.get(childPosition).quantity);
            // Each listener captures this row's count view and its indices at bind time.
            cvh.fm_shopcart_page_bt_plus.setOnClickListener(new PlusClick(cvh.fm_shopcart_page_tv_count, groupPosition, childPosition, cvh.fm_shopcart_page_bt_plus));
            cvh.fm_shopcart_page_bt_minus.setOnClickListener(new MinusClick(cvh.fm_shopcart_page_tv_count, groupPosition, childPosition, cvh.fm_shopcart_page_bt_minus));
            // Price is shown with a currency sign in front of the raw price string.
            cvh.fm_shopcart_page_goods_price_tv.setText("￥" + shops.get(groupPosition).goods.get(childPosition).price);
            cvh.fm_shopcart_page_goods_count_tv.setText("x" + shops.get(groupPosition).goods.get(childPosition).quantity);

            // The delete button, visible only in edit mode, removes this one good after
            // confirmation.
            cvh.fm_shopcart_page_edit_bt.setOnClickListener(new DeleteItem(groupPosition, childPosition));
            //子checkbox
            cvh.fm_shopcart_page_cb_good_cld.setChecked(childisSelected.get(groupPosition).get(childPosition));
            // The checked state is restored before this listener is attached, so the restore does
            // not fire it. The goods id and shop name passed here feed listid and listshopname.
            cvh.fm_shopcart_page_cb_good_cld.setOnCheckedChangeListener(new CheckedListenter(groupPosition, childPosition, shops.get(groupPosition).goods.get(childPosition).goodsid, shops.get(groupPosition).shopname));

            //保存子ViewHolder
            Set<Map.Entry<Integer, HashMap<Integer, ChildViewHolder>>> entrySet2 = map_child_view_holder.entrySet();
            // Stores this row's holder. The nested walk finds the map for this group and replaces
            // the entry for this child index, but only if init seeded that key.
            Iterator<Map.Entry<Integer, HashMap<Integer, ChildViewHolder>>> iterator2 = entrySet2.iterator();
            while (iterator2.hasNext()) {
                Map.Entry<Integer, HashMap<Integer, ChildViewHolder>> next = iterator2.next();
                if (next.getKey() == groupPosition) {
                    HashMap<Integer, ChildViewHolder> value = next.getValue();
                    Set<Map.Entry<Integer, ChildViewHolder>> entrySet = value.entrySet();
                    Iterator<Map.Entry<Integer, ChildViewHolder>> iterator = entrySet.iterator();

                    while (iterator.hasNext()) {
                        Map.Entry<Integer, ChildViewHolder> next2 = iterator.next();
                        // Putting a value under a key that already exists is not a structural
                        // change to a HashMap, so this put does not break the running iterator.
                        if (next2.getKey() == childPosition) {
                            value.put(childPosition, cvh);
                        }
                    }
                    map_child_view_holder.put(groupPosition, value);
                }
            }


        } catch (Exception e) {

        }
        // An exception while binding is swallowed, and the row, which may be partly filled, is
        // returned anyway.
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child can be selected, so the list delivers click events for goods rows.
        return true;
    }

    /**
     * Switches one shop between edit and normal mode and updates the visible goods rows of that
     * shop at once. Children not yet built pick up the mode from groupisEditSelected when
     * getChildView runs.
     */
    public class EditOnClickListener implements View.OnClickListener {
        private int groupPosition;
        private TextView fm_shopcart_page_shophead_change_bt;

        public EditOnClickListener(int groupPosition, TextView fm_shopcart_page_shophead_change_bt) {
            this.groupPosition = groupPosition;
            this.fm_shopcart_page_shophead_change_bt = fm_shopcart_page_shophead_change_bt;
        }

        @Override
        public void onClick(View v) {
            // Not selected means normal mode at present, so this branch enters edit mode.
            if (!fm_shopcart_page_shophead_change_bt.isSelected()) {
                // Records the mode first so that rows built afterwards show it too.
                groupisEditSelected.put(groupPosition, true);
                fm_shopcart_page_shophead_change_bt.setText("完成");
                fm_shopcart_page_shophead_change_bt.setSelected(true);
                // Walks all groups to find this shop's holders, skipping null entries for rows
                // never built.
                Set<Map.Entry<Integer, HashMap<Integer, ChildViewHolder>>> entrySet2 = map_child_view_holder.entrySet();
                Iterator<Map.Entry<Integer, HashMap<Integer, ChildViewHolder>>> iterator2 = entrySet2.iterator();
                while (iterator2.hasNext()) {
                    Map.Entry<Integer, HashMap<Integer, ChildViewHolder>> next = iterator2.next();
                    if (next.getKey() == groupPosition) {
                        HashMap<Integer, ChildViewHolder> value = next.getValue();
                        Set<Map.Entry<Integer, ChildViewHolder>> entrySet = value.entrySet();
                        Iterator<Map.Entry<Integer, ChildViewHolder>> iterator = entrySet.iterator();

                        while (iterator.hasNext()) {
                            Map.Entry<Integer, ChildViewHolder> next2 = iterator.next();
                            ChildViewHolder childViewHolder = next2.getValue();
                            if (childViewHolder != null) {
                                childViewHolder.fm_shopcart_page_edit_bt.setVisibility(View.VISIBLE);
                                childViewHolder.fm_shopcart_page_goods_count_tv.setVisibility(View.GONE);
                                childViewHolder.fm_shopcart_page_goods_price_tv.setVisibility(View.GONE);
                                childViewHolder.fm_shopcart_page_bt_minus.setVisibility(View.VISIBLE);
                                childViewHolder.fm_shopcart_page_bt_plus.setVisibility(View.VISIBLE);
                                childViewHolder.fm_shopcart_page_tv_count.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            } else {
                // Leaving edit mode: restores price and count and hides the delete button and
                // quantity controls.
                groupisEditSelected.put(groupPosition, false);
                fm_shopcart_page_shophead_change_bt.setText("编辑");
                fm_shopcart_page_shophead_change_bt.setSelected(false);
                // Same walk as above, with the opposite visibility on each built child row.
                Set<Map.Entry<Integer, HashMap<Integer, ChildViewHolder>>> entrySet2 = map_child_view_holder.entrySet();
                Iterator<Map.Entry<Integer, HashMap<Integer, ChildViewHolder>>> iterator2 = entrySet2.iterator();
                while (iterator2.hasNext()) {
                    Map.Entry<Integer, HashMap<Integer, ChildViewHolder>> next = iterator2.next();
                    if (next.getKey() == groupPosition) {
                        HashMap<Integer, ChildViewHolder> value = next.getValue();
                        Set<Map.Entry<Integer, ChildViewHolder>> entrySet = value.entrySet();
                        Iterator<Map.Entry<Integer, ChildViewHolder>> iterator = entrySet.iterator();

                        while (iterator.hasNext()) {
                            Map.Entry<Integer, ChildViewHolder> next2 = iterator.next();
                            ChildViewHolder childViewHolder = next2.getValue();
                            if (childViewHolder != null) {
                                childViewHolder.fm_shopcart_page_edit_bt.setVisibility(View.GONE);
                                childViewHolder.fm_shopcart_page_goods_count_tv.setVisibility(View.VISIBLE);
                                childViewHolder.fm_shopcart_page_goods_price_tv.setVisibility(View.VISIBLE);
                                childViewHolder.fm_shopcart_page_bt_minus.setVisibility(View.GONE);
                                childViewHolder.fm_shopcart_page_bt_plus.setVisibility(View.GONE);
                                childViewHolder.fm_shopcart_page_tv_count.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }
        }
    }

    //选择全部时的处理
    public void selectAll(boolean isselect) {
        // One map filled below for the child states.
        HashMap<Integer, Boolean> hashMap = new HashMap<Integer, Boolean>();
        // Selecting: first switches every built shop checkbox to the pressed background, then
        // checks every built goods checkbox.
        if (isselect) {
            //map_group_view_holder 保存商品的       父
            //map_child_view_holder 保存商家商品     子
            Set<Map.Entry<Integer, GroupViewHolder>> entrySet = map_group_view_holder.entrySet();
            Iterator<Map.Entry<Integer, GroupViewHolder>> iterator = entrySet.iterator();
            while (iterator.hasNext()) {
                Map.Entry<Integer, GroupViewHolder> next = iterator.next();
                GroupViewHolder groupViewHolder = next.getValue();
                if (groupViewHolder != null) {
                    groupViewHolder.fm_shopcart_page_cb_shop.setBackgroundResource(R.drawable.address_radio_pressed);
                }
            }

            Set<Map.Entry<Integer, HashMap<Integer, ChildViewHolder>>> entrySet2 = map_child_view_holder.entrySet();
            Iterator<Map.Entry<Integer, HashMap<Integer, ChildViewHolder>>> iterator2 = entrySet2.iterator();
            while (iterator2.hasNext()) {
                Map.Entry<Integer, HashMap<Integer, ChildViewHolder>> next = iterator2.next();
                HashMap<Integer, ChildViewHolder> value = next.getValue();


                Set<Map.Entry<Integer, ChildViewHolder>> entrySet3 = value.entrySet();
                Iterator<Map.Entry<Integer, ChildViewHolder>> iterator3 = entrySet3.iterator();
                while (iterator3.hasNext()) {
                    Map.Entry<Integer, ChildViewHolder> next2 = iterator3.next();
                    ChildViewHolder childViewHolder = next2.getValue();
                    if (childViewHolder != null) {
                        // Checking a goods checkbox fires CheckedListenter, which edits the total
                        // and the lists. Those edits are thrown away by the clear further down,
                        // which rebuilds them from scratch.
                        childViewHolder.fm_shopcart_page_cb_good_cld.setChecked(true);
                    }
                }
            }
            // Marks every shop and good as selected in the maps, so rows built later restore as
            // checked.
            for (int i = 0; i < shops.size(); i++) {
                groupIsSelected.put(i, true);
                for (int j = 0; j < shops.get(i).goods.size(); j++) {
                    hashMap.put(j, true);
                    childisSelected.put(i, hashMap);
                }
            }
        } else {
            // Deselecting: clears the map flags first, then resets shop backgrounds and unchecks
            // every built goods checkbox.
            for (int i = 0; i < shops.size(); i++) {
                groupIsSelected.put(i, false);
                for (int j = 0; j < shops.get(i).goods.size(); j++) {
                    hashMap.put(j, false);
                    childisSelected.put(i, hashMap);
                }
            }
            Set<Map.Entry<Integer, GroupViewHolder>> entrySet = map_group_view_holder.entrySet();
            Iterator<Map.Entry<Integer, GroupViewHolder>> iterator = entrySet.iterator();
            while (iterator.hasNext()) {
                Map.Entry<Integer, GroupViewHolder> next = iterator.next();
                GroupViewHolder groupViewHolder = next.getValue();
                if (groupViewHolder != null) {
                    groupViewHolder.fm_shopcart_page_cb_shop.setBackgroundResource(R.drawable.address_radio_normal);
                }
            }
            Set<Map.Entry<Integer, HashMap<Integer, ChildViewHolder>>> entrySet2 = map_child_view_holder.entrySet();
            Iterator<Map.Entry<Integer, HashMap<Integer, ChildViewHolder>>> iterator2 = entrySet2.iterator();
            while (iterator2.hasNext()) {
                Map.Entry<Integer, HashMap<Integer, ChildViewHolder>> next = iterator2.next();
                HashMap<Integer, ChildViewHolder> value = next.getValue();
                Set<Map.Entry<Integer, ChildViewHolder>> entrySet3 = value.entrySet();
                Iterator<Map.Entry<Integer, ChildViewHolder>> iterator3 = entrySet3.iterator();
                while (iterator3.hasNext()) {
                    Map.Entry<Integer, ChildViewHolder> next2 = iterator3.next();
                    ChildViewHolder childViewHolder = next2.getValue();
                    if (childViewHolder != null) {
                        // Each uncheck fires CheckedListenter; as in the select branch, its list
                        // changes are replaced by the rebuild below.
                        childViewHolder.fm_shopcart_page_cb_good_cld.setChecked(false);
                    }
                }
            }
        }

        //处理价格
        sum_total = 0;
        // Rebuilds the selection lists from the data rather than from the widgets. When selecting,
        // every good of every shop is added, but each shop name is added once per shop, unlike the
        // listeners, which add it once per good.
        listPrice.clear();
        listshopname.clear();
        listid.clear();
        cartid.clear();
        if (isselect) {
            for (int i = 0; i < shops.size(); i++) {
                listshopname.add(shops.get(i).shopname);
                for (int j = 0; j < shops.get(i).goods.size(); j++) {
                    ShopCart.Shop.Good good = shops.get(i).goods.get(j);
                    listid.add(good.goodsid);
                    cartid.add(good.id);
                    // Adds price times quantity of each good. For example, price "12.5" and
                    // quantity "2" add 25 to the total and store "25.0" in listPrice.
                    sum_total += Float.parseFloat(good.price) * Float.parseFloat(good.quantity);
                    listPrice.add(String.valueOf(Float.parseFloat(good.price) * Float.parseFloat(good.quantity)));
                }
            }
        }
        // Sends the new total, which is zero after a full deselect.
        sum();
    }

    /**
     * Formats sum_total with two decimals, so 25 becomes "25.00", and sends it with code 356 to
     * both cart fragments through their static instances and this adapter's handler.
     */
    private void sum() {
        float sum = 0;
        for (int i = 0; i < listPrice.size(); i++) {
            sum += Float.parseFloat(listPrice.get(i));
        }
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        String format = decimalFormat.format(sum_total);
        HandlerCommunication.sendMessage(ShoppingCartFragment.shoppingCartFragment, 356, format, handler);
        HandlerCommunication.sendMessage(OtherShoppingCartFragment.shoppingCartFragment, 356, format, handler);
    }

    /**
     * isSelected true leaves edit mode for every built shop and false enters it, by setting each
     * edit button's selected state and clicking it. The title button is flipped to the opposite
     * state, but only when at least one shop holder exists.
     */
    public void editAll(boolean isSelected, Button fm_shopcart_page_title_chage_all) {
        if (isSelected) {
            Set<Map.Entry<Integer, GroupViewHolder>> entrySet = map_group_view_holder.entrySet();
            Iterator<Map.Entry<Integer, GroupViewHolder>> iterator = entrySet.iterator();
            while (iterator.hasNext()) {
                Map.Entry<Integer, GroupViewHolder> next = iterator.next();
                GroupViewHolder groupViewHolder = next.getValue();
                if (groupViewHolder != null) {
                    groupViewHolder.fm_shopcart_page_shophead_change_bt.setSelected(true);
                    // With selected true, the click takes the leave branch of EditOnClickListener.
                    groupViewHolder.fm_shopcart_page_shophead_change_bt.performClick();
                    fm_shopcart_page_title_chage_all.setSelected(false);
                }
            }
        } else {
            Set<Map.Entry<Integer, GroupViewHolder>> entrySet = map_group_view_holder.entrySet();
            Iterator<Map.Entry<Integer, GroupViewHolder>> iterator = entrySet.iterator();
            while (iterator.hasNext()) {
                Map.Entry<Integer, GroupViewHolder> next = iterator.next();
                GroupViewHolder groupViewHolder = next.getValue();
                if (groupViewHolder != null) {
                    groupViewHolder.fm_shopcart_page_shophead_change_bt.setSelected(false);
                    // With selected false, the click takes the enter branch of
                    // EditOnClickListener.
                    groupViewHolder.fm_shopcart_page_shophead_change_bt.performClick();
                    fm_shopcart_page_title_chage_all.setSelected(true);
                }
            }
        }
        //每次切换完成，以前保存的状态就不可用了,我们需要去重新初始化了
        if (isSelected) {
            for (int i = 0; i < shops.size(); i++) {
                // Sets the flag for every shop, which also covers shops whose header was never
                // built and so had no button to click.
                groupisEditSelected.put(i, false);
            }
        } else {
            for (int i = 0; i < shops.size(); i++) {
                groupisEditSelected.put(i, true);
            }
        }
    }

    /**
     * Handles the shop checkbox: checking or unchecking it applies the same state to every good of
     * that shop and then sends the total.
     */
    class GroupCheckedListener implements CompoundButton.OnCheckedChangeListener {
        private int groupPosition;

        public GroupCheckedListener(int groupPosition) {
            super();
            this.groupPosition = groupPosition;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Swaps any select-all background back to the normal checkbox selector before the
            // state changes.
            map_group_view_holder.get(groupPosition).fm_shopcart_page_cb_shop.setBackgroundResource(R.drawable.fm_shopcart_page_checkbox_bg);
            if (isChecked) {
                // Marks the shop as selected in the map.
                groupIsSelected.put(groupPosition, true);
                HashMap<Integer, Boolean> hashMap = new HashMap<Integer, Boolean>();
                for (int i = 0; i < shops.get(groupPosition).goods.size(); i++) {
                    hashMap.put(i, true);
                }
                // For each good of this shop, a built row is checked through its checkbox, so
                // CheckedListenter does the accounting. A row never built has no checkbox, so its
                // total, lists and map flag are updated here directly.
                Set<Map.Entry<Integer, HashMap<Integer, ChildViewHolder>>> entrySet2 = map_child_view_holder.entrySet();
                Iterator<Map.Entry<Integer, HashMap<Integer, ChildViewHolder>>> iterator2 = entrySet2.iterator();
                while (iterator2.hasNext()) {
                    Map.Entry<Integer, HashMap<Integer, ChildViewHolder>> next = iterator2.next();
                    if (next.getKey() == groupPosition) {
                        HashMap<Integer, ChildViewHolder> value = next.getValue();
                        Set<Map.Entry<Integer, ChildViewHolder>> entrySet = value.entrySet();
                        Iterator<Map.Entry<Integer, ChildViewHolder>> iterator = entrySet.iterator();

                        while (iterator.hasNext()) {
                            Map.Entry<Integer, ChildViewHolder> next2 = iterator.next();
                            ChildViewHolder childViewHolder = next2.getValue();
                            if (childViewHolder != null) {
                                childViewHolder.fm_shopcart_page_cb_good_cld.setChecked(true);
                            } else {
                                ShopCart.Shop.Good good = shops.get(groupPosition).goods.get(next2.getKey());
                                // The listid check keeps a good that CheckedListenter or an
                                // earlier pass already counted from being added again.
                                if (!listid.contains(good.goodsid)) {
                                    sum_total += Float.parseFloat(good.price) * Float.parseFloat(good.quantity);
                                    listPrice.add(String.valueOf(Float.parseFloat(good.price) * Float.parseFloat(good.quantity)));
                                    listshopname.add(shops.get(groupPosition).shopname);
                                    listid.add(good.goodsid);
                                    cartid.add(good.id);
                                }
                                // Writes the flag into the existing child map, so the row is
                                // restored as checked when it is built.
                                childisSelected.get(groupPosition).put(next2.getKey(), true);
                            }
                        }
                    }
                }
            } else {
                // Unchecking mirrors the branch above: built rows go through their checkboxes,
                // rows never built are updated directly.
                groupIsSelected.put(groupPosition, false);
                HashMap<Integer, Boolean> hashMap = new HashMap<Integer, Boolean>();
                for (int i = 0; i < shops.get(groupPosition).goods.size(); i++) {
                    hashMap.put(i, false);
                }
                Set<Map.Entry<Integer, HashMap<Integer, ChildViewHolder>>> entrySet2 = map_child_view_holder.entrySet();
                Iterator<Map.Entry<Integer, HashMap<Integer, ChildViewHolder>>> iterator2 = entrySet2.iterator();
                while (iterator2.hasNext()) {
                    Map.Entry<Integer, HashMap<Integer, ChildViewHolder>> next = iterator2.next();
                    if (next.getKey() == groupPosition) {
                        HashMap<Integer, ChildViewHolder> value = next.getValue();
                        Set<Map.Entry<Integer, ChildViewHolder>> entrySet = value.entrySet();
                        Iterator<Map.Entry<Integer, ChildViewHolder>> iterator = entrySet.iterator();

                        while (iterator.hasNext()) {
                            Map.Entry<Integer, ChildViewHolder> next2 = iterator.next();
                            ChildViewHolder childViewHolder = next2.getValue();
                            if (childViewHolder != null) {
                                childViewHolder.fm_shopcart_page_cb_good_cld.setChecked(false);
                            } else {
                                ShopCart.Shop.Good good = shops.get(groupPosition).goods.get(next2.getKey());
                                // Removes the good only if it was counted. listPrice is matched by
                                // the same text form used when it was added.
                                if (listid.contains(good.goodsid)) {
                                    sum_total -= Float.parseFloat(good.price) * Float.parseFloat(good.quantity);
                                    listPrice.remove(String.valueOf(Float.parseFloat(good.price) * Float.parseFloat(good.quantity)));
                                    listshopname.remove(shops.get(groupPosition).shopname);
                                    listid.remove(good.goodsid);
                                    cartid.remove(good.id);
                                }
                                // Writes the flag into the existing child map, so the row is
                                // restored as unchecked when it is built.
                                childisSelected.get(groupPosition).put(next2.getKey(), false);
                            }
                        }
                    }
                }
            }
            // Sends the updated total after every good of the shop has been handled.
            sum();

        }
    }

    /**
     * Handles one goods checkbox: it keeps the child map and the shop's selected flag in step,
     * then adds or removes the good from the total and the selection lists.
     */
    class CheckedListenter implements CompoundButton.OnCheckedChangeListener {
        private int groupPosition;
        private int childPosition;
        private String id;
        /**
         * Joined text of the other goods' boolean states, used to test whether any of them is
         * still unchecked.
         */
        String temp = null;
        private String shopname;

        public CheckedListenter(int groupPosition, int childPosition, String id, String shopname) {
            super();
            this.groupPosition = groupPosition;
            this.childPosition = childPosition;
            this.id = id;
            this.shopname = shopname;
        }


        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The good is read at callback time, so its price and quantity include any change made
            // with plus or minus.
            ShopCart.Shop.Good good = shops.get(groupPosition).goods.get(childPosition);
            //判断按钮状态值
            if (isChecked) {
                // Builds a new child map for this shop that copies the other goods' states and
                // marks this one true.
                HashMap<Integer, Boolean> hashMap = new HashMap<Integer, Boolean>();
                liShoppingtrolleys.add(shops.get(groupPosition));
                StringBuffer stringBuffer = new StringBuffer();
                // Only the other goods are written into the text. For three goods with the other
                // two checked it reads "truetrue"; for a shop with one good it is empty. In both
                // cases there is no "false", so the shop becomes selected.
                for (int i = 0; i < shops.get(groupPosition).goods.size(); i++) {
                    if (childPosition == i) {
                        hashMap.put(i, true);
                    } else {
                        hashMap.put(i, childisSelected.get(groupPosition).get(i));
                        stringBuffer.append(childisSelected.get(groupPosition).get(i));
                    }
                }
                temp = stringBuffer.toString();
                if (!temp.contains("false")) {
                    groupIsSelected.put(groupPosition, true);
                    map_group_view_holder.get(groupPosition).fm_shopcart_page_cb_shop.setBackgroundResource(R.drawable.fm_shopcart_page_checkbox_bg);
                    // Checking the shop checkbox fires GroupCheckedListener if it was unchecked.
                    // That listener's listid checks and the one below keep this good from being
                    // counted twice.
                    map_group_view_holder.get(groupPosition).fm_shopcart_page_cb_shop.setChecked(true);
                }
                // Replaces the shop's child map with the new one, so this child reads true from
                // now on.
                childisSelected.put(groupPosition, hashMap);
            } else {
                // Unchecking builds the new map with this good false, and appends this good's
                // false to the text as well.
                HashMap<Integer, Boolean> hashMap = new HashMap<Integer, Boolean>();
                liShoppingtrolleys.remove(shops.get(groupPosition));
                StringBuffer stringBuffer = new StringBuffer();
                for (int i = 0; i < shops.get(groupPosition).goods.size(); i++) {
                    if (childPosition == i) {
                        hashMap.put(i, false);
                        stringBuffer.append(false);
                    } else {
                        hashMap.put(i, childisSelected.get(groupPosition).get(i));
                        stringBuffer.append(childisSelected.get(groupPosition).get(i));
                    }
                }
                temp = stringBuffer.toString();
                // Because this good's false is always in the text, the test always passes:
                // unchecking any good marks its shop unselected and resets the shop background.
                if (temp.contains("false")) {
                    groupIsSelected.put(groupPosition, false);
                    map_group_view_holder.get(groupPosition).fm_shopcart_page_cb_shop.setBackgroundResource(R.drawable.address_radio_normal);
                }
                childisSelected.put(groupPosition, hashMap);
            }

            // Changes the total and the lists only when membership in listid shows a real change,
            // so repeated callbacks for one good do nothing.
            if (isChecked) {
                if (!listid.contains(id)) {
                    sum_total += Float.parseFloat(good.price) * Float.parseFloat(good.quantity);
                    // Uses the same text form as String.valueOf, so the removal below and in
                    // GroupCheckedListener matches it.
                    listPrice.add(""+Float.parseFloat(good.price) * Float.parseFloat(good.quantity));
                    listshopname.add(shopname);
                    listid.add(id);
                    cartid.add(good.id);
                }
            } else {
                if (listid.contains(id)) {
                    listid.remove(id);
                    cartid.remove(good.id);
                    sum_total -= Float.parseFloat(good.price) * Float.parseFloat(good.quantity);
                    // Removes the first entry that has the same text form, which need not be the
                    // entry this good added.
                    listPrice.remove("" + Float.parseFloat(good.price) * Float.parseFloat(good.quantity));
                    listshopname.remove(shopname);
                }
            }
            // Sends the updated total after each checkbox change.
            sum();
        }
    }

    /**
     * Raises one good's quantity by one. The server is updated first, and the model and row change
     * only after it accepts.
     */
    class PlusClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            try {
                //数量加单价
                int number = Integer.parseInt(fm_shopcart_page_tv_count.getText().toString());
                final ShopCart.Shop.Good good = shops.get(groupPosition).goods.get(childPosition);

                // The count may rise only while it is below the inventory: count 4 with inventory
                // "5" requests 5, and count 5 shows the over-stock toast.
                if (number < Integer.parseInt(good.inventory)) {
                    number++;
                    final int now_nun = number;
                    // The request runs on the long pool. now_nun fixes the new count for the
                    // callback.
                    longPool.execute(new Runnable() {
                        @Override
                        public void run() {
                            // Sends the cart record id and the new count; a "status" of "0" in the
                            // reply is treated as success.
                            String string = httptool.getresult("http://api.shop.example/hhindex.php?action=ClientInterface.UpdateCartNum&cartid=" + good.id + "&num=" + now_nun);
                            try {
                                JSONObject jsonObject = new JSONObject(string);
                                if (jsonObject.getString("status").equals("0")) {
                                    //更改状态
                                    UIUtils.runInMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ChildViewHolder childViewHolder = map_child_view_holder.get(groupPosition).get(childPosition);
                                            // Updates the model quantity, so later totals and
                                            // rebuilt rows use the new count.
                                            shops.get(groupPosition).goods.get(childPosition).setQuantity("" + now_nun);// List<Good>设置数量
                                            if (childViewHolder != null) {
                                                // Also updates the "x" count label of the row's
                                                // stored holder, when one exists.
                                                childViewHolder.fm_shopcart_page_goods_count_tv.setText("x" + now_nun);// ChildViewHolder设置数量
                                            }
                                            fm_shopcart_page_tv_count.setText("" + now_nun);//修改底部数量即
                                            // A selected good adds one unit price to the total,
                                            // since the count rose by exactly one, and the total
                                            // is then sent.
                                            if (childisSelected.get(groupPosition).get(childPosition)) {
                                                sum_total = sum_total + Float.parseFloat(good.price);
                                                sum();
                                            }
                                        }
                                    });

                                } else {
                                    // Otherwise the server's "msg" text is shown as a toast.
                                    UIUtils.showToastSafe(jsonObject.getString("msg"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    // At or above the inventory no request is sent.
                    UIUtils.showToastSafe("超过库存");
                }
            } catch (Exception e) {

            }
        }

        private TextView fm_shopcart_page_tv_count;
        private int groupPosition;
        private int childPosition;
        private Button plus;

        /**
         * Captures the row's count view and indices at bind time; the callbacks read the good at
         * these indices when they run.
         */
        public PlusClick(TextView fm_shopcart_page_tv_count, int groupPosition, int childPosition, Button plus) {
            this.fm_shopcart_page_tv_count = fm_shopcart_page_tv_count;
            this.groupPosition = groupPosition;
            this.childPosition = childPosition;
            this.plus = plus;
        }
    }

    /**
     * Lowers one good's quantity by one, down to a floor of 1, and updates the server.
     */
    class MinusClick implements View.OnClickListener {
        private TextView fm_shopcart_page_tv_count;
        private int groupPosition;
        private int childPosition;
        private Button minus;

        public MinusClick(TextView fm_shopcart_page_tv_count, int groupPosition, int childPosition, Button minus) {
            this.fm_shopcart_page_tv_count = fm_shopcart_page_tv_count;
            this.groupPosition = groupPosition;
            this.childPosition = childPosition;
            this.minus = minus;
        }

        @Override
        public void onClick(View v) {
            // Reads the count from the row's text. Unlike PlusClick there is no try here.
            int nums = Integer.parseInt(fm_shopcart_page_tv_count.getText().toString());
            final ShopCart.Shop.Good good = shops.get(groupPosition).goods.get(childPosition);

            // At a count of 1, nothing happens and no message is shown.
            if (nums > 1) {
                nums--;
                // The count text changes before the request is sent, unlike PlusClick, which waits
                // for the reply.
                fm_shopcart_page_tv_count.setText("" + nums);
                final int now_nun = nums;
                longPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Same update request as PlusClick, with the lowered count.
                        String string = httptool.getresult("http://api.shop.example/hhindex.php?action=ClientInterface.UpdateCartNum&cartid=" + good.id + "&num=" + now_nun);
                        try {
                            JSONObject jsonObject = new JSONObject(string);
                            if (jsonObject.getString("status").equals("0")) {
                                //更改状态
                                UIUtils.runInMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ChildViewHolder childViewHolder = map_child_view_holder.get(groupPosition).get(childPosition);
                                        // Updates the model quantity, so later totals and rebuilt
                                        // rows use the new count.
                                        shops.get(groupPosition).goods.get(childPosition).setQuantity("" + now_nun);
                                        if (childViewHolder != null) {
                                            childViewHolder.fm_shopcart_page_goods_count_tv.setText("x" + now_nun);
                                        }
                                        fm_shopcart_page_tv_count.setText("" + now_nun);
                                        if (childisSelected.get(groupPosition).get(childPosition)) {
                                            // A selected good takes one unit price off the total,
                                            // matching the one-unit decrease.
                                            sum_total = sum_total - Float.parseFloat(good.price);
                                            sum();
                                        }
                                    }
                                });
                            } else {
                                // Otherwise the server's "msg" text is shown as a toast.
                                UIUtils.showToastSafe(jsonObject.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

            }
        }
    }

    /**
     * Views of one goods row, filled in getChildView and later changed in place by the edit, check
     * and quantity handlers.
     */
    class ChildViewHolder {
        public CheckBox fm_shopcart_page_cb_good_cld;
        public ImageView fm_shopcart_page_iv_img_cld;
        public TextView fm_shopcart_page_cld_goods_name_tv;
        public TextView fm_shopcart_page_cld_goods_name_specification;
        public TextView fm_shopcart_page_goods_price_tv;
        public TextView fm_shopcart_page_goods_count_tv;
        /**
         * Divider line and spacer, one or the other shown depending on whether this is the shop's
         * last good.
         */
        public View fm_shopcart_page_goods_line, fm_shopcart_page_goods_view;
        public Button fm_shopcart_page_edit_bt;

        /**
         * Quantity controls, visible only in edit mode.
         */
        public Button fm_shopcart_page_bt_minus, fm_shopcart_page_bt_plus;
        public TextView fm_shopcart_page_tv_count;

    }

    /**
     * Views of one shop header: the checkbox, the name, the tappable home area, the edit button
     * and its divider.
     */
    class GroupViewHolder {
        public CheckBox fm_shopcart_page_cb_shop;
        public TextView fm_shopcart_page_page_shophead_shopname_tv;
        public RelativeLayout fm_shopcart_page_cb_shop_home_rl;
        public TextView fm_shopcart_page_shophead_change_bt;
        public View fm_shopcart_page_shophead_line_view;

    }


    /**
     * Deletes one good after a confirmation dialog. The server call runs on the pool, and the
     * local removal follows on the main thread.
     */
    class DeleteItem implements View.OnClickListener {

        private int groupPosition;
        private int childPosition;

        public DeleteItem(int groupPosition, int childPosition) {
            this.groupPosition = groupPosition;
            this.childPosition = childPosition;
        }

        @Override
        public void onClick(View v) {
            // This catch covers only building and showing the dialog. The index lookups run later,
            // inside the pool task.
            try{
                final MaterialDialog mMaterialDialog = new MaterialDialog(context);
                mMaterialDialog.setTitle("删除商品")
                        .setMessage("确认删除该商品吗?")
                        .setPositiveButton("删除", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                longPool.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The good is looked up when the pool task runs, at the
                                        // indices captured when the row was bound.
                                        ArrayList<ShopCart.Shop.Good> goods = shops.get(groupPosition).goods;
                                        final ShopCart.Shop.Good good = goods.get(childPosition);
                                        final String goodid = good.goodsid;
                                        //删除购物车的链接
                                        String string = httptool.getresult("http://api.shop.example/hhindex.php?action=ClientInterface.DeleteCartGood&token=" + sharePreferenceUtil.getLoginToken() + "&cartids=" + good.id);
                                        try {
                                            // A "status" of "0" in the reply means the server
                                            // deleted the cart record.
                                            JSONObject jsonObject = new JSONObject(string);
                                            if (jsonObject.getString("status").equals("0")) {
                                                UIUtils.runInMainThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // Scans every shop for the good whose cart record id
                                                        // matches and removes it through the iterator, so
                                                        // the lists can change while they are walked.
                                                        for (Iterator<ShopCart.Shop> iterator = shops.iterator(); iterator.hasNext(); ) {
                                                            //删除元素的程序
                                                            ShopCart.Shop shop = iterator.next();
                                                            ArrayList<ShopCart.Shop.Good> goods = shop.goods;
                                                            for (Iterator<ShopCart.Shop.Good> iterator1 = goods.iterator(); iterator1.hasNext(); ) {
                                                                ShopCart.Shop.Good good1 = iterator1.next();
                                                                if (good1.id.equals(good.id)) {
                                                                    // 从goods中移除选中的商品
                                                                    iterator1.remove();
                                                                    // Selection lists and the total change only if the
                                                                    // deleted good was selected.
                                                                    if (listid.contains(goodid)) {
                                                                        listid.remove(goodid);
                                                                        cartid.remove(good1.id);
                                                                        sum_total -= Float.parseFloat(good.price) * Float.parseFloat(good.quantity);
                                                                        listPrice.remove("" + sum_total);
                                                                        listshopname.remove(shops.get(groupPosition).shopname);
                                                                    }
                                                                    // A shop left with no goods is removed too, and the
                                                                    // reset path is flagged.
                                                                    if (goods.size() == 0) {
                                                                        // 当商品数量为0时，移除 这个商品所在的店铺
                                                                        iterator.remove();
                                                                        isshopDelete = true;
                                                                    }
                                                                }
                                                            }
                                                        }
                                                        //判断是否删除了店铺 重新初始化
                                                        if (isshopDelete) {
                                                            // Reset path: shops is emptied so that init builds
                                                            // empty state and notifyDataSetChanged shows an
                                                            // empty list, then the shops are restored. Until
                                                            // init runs again, the state maps hold no entries
                                                            // for the restored shops.
                                                            shop2.addAll(shops);//拷贝到临时的集合
                                                            shops.clear();
                                                            init();
                                                            notifyDataSetChanged();
                                                            shops.addAll(shop2);//拷贝回来
                                                            shop2.clear();
                                                            sum();
                                                            isshopDelete = false;
                                                            //删除成功初始化购物车页面
                                                            HandlerCommunication.sendEmpty(ShoppingCartFragment.shoppingCartFragment, 400, handler);
                                                        } else {
                                                            // sum sends the total before init resets it and the
                                                            // selection, and notifyDataSetChanged then rebuilds
                                                            // the rows from the trimmed data.
                                                            sum();
                                                            init();
                                                            notifyDataSetChanged();
                                                        }
                                                    }
                                                });
                                            } else {
                                                // On failure the server's "msg" text is shown and
                                                // local data is left unchanged.
                                                String msg = jsonObject.getString("msg");
                                                UIUtils.showToastSafe(msg);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                    }
                                });
                                // The dialog closes at once; the request keeps running in the
                                // background.
                                mMaterialDialog.dismiss();
                            }
                        })
                        .setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Cancel only closes the dialog.
                                mMaterialDialog.dismiss();
                            }
                        })
                        .setCanceledOnTouchOutside(false)
                        .show();
            }catch (IndexOutOfBoundsException e){
            }

        }
    }

    /**
     * 删除
     */
    public void delete() {
        // Deletes every selected good in one request. With nothing selected, it shows a toast and
        // sends no request.
        if (cartid.size() > 0) {

            // Joins the selected cart ids with commas, so ["7", "9"] becomes "7,9".
            StringBuffer stringBuffer = new StringBuffer();
            for (int i = 0; i < cartid.size(); i++) {
                if (i != cartid.size() - 1) {
                    stringBuffer.append(cartid.get(i)).append(",");
                } else {
                    stringBuffer.append(cartid.get(i));
                }
            }
            final String ids = stringBuffer.toString();
            // The confirmation dialog works as in DeleteItem.
            final MaterialDialog mMaterialDialog = new MaterialDialog(context);
            mMaterialDialog.setTitle("删除商品")
                    .setMessage("确认删除该商品吗?")
                    .setPositiveButton("删除", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            longPool.execute(new Runnable() {
                                @Override
                                public void run() {
                                    //删除购物车的链接
                                    String string = httptool.getresult("http://api.shop.example/hhindex.php?action=ClientInterface.DeleteCartGood&token=" + sharePreferenceUtil.getLoginToken() + "&cartids=" + ids);
                                    try {
                                        JSONObject jsonObject = new JSONObject(string);
                                        // A "status" of "0" means the server deleted the listed
                                        // cart records.
                                        if (jsonObject.getString("status").equals("0")) {
                                            UIUtils.runInMainThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // For each shop and each selected goods id, removes
                                                    // goods whose goods id matches and whose cart id is
                                                    // selected, clearing their selection entries as it
                                                    // goes.
                                                    for (Iterator<ShopCart.Shop> iterator = shops.iterator(); iterator.hasNext(); ) {
                                                        //删除元素的程序
                                                        ShopCart.Shop shop = iterator.next();
                                                        ArrayList<ShopCart.Shop.Good> goods = shop.goods;
                                                        for (Iterator<String> iterator1 = listid.iterator(); iterator1.hasNext(); ) {
                                                            String id = iterator1.next();
                                                            for (Iterator<ShopCart.Shop.Good> iterator2 = goods.iterator(); iterator2.hasNext(); ) {
                                                                ShopCart.Shop.Good good1 = iterator2.next();
                                                                if (good1.goodsid.equals(id) && cartid.contains(good1.id)) {
                                                                    iterator2.remove();
                                                                    if (listid.contains(id)) {
                                                                        // Removes the id from listid through its own
                                                                        // iterator, which is the one driving this loop.
                                                                        iterator1.remove();
                                                                        cartid.remove(good1.id);
                                                                        sum_total -= Float.parseFloat(good1.price) * Float.parseFloat(good1.quantity);
                                                                        listPrice.remove("" + sum_total);
                                                                        listshopname.remove(shop.shopname);
                                                                    }
                                                                    // A shop left with no goods is removed too, and the
                                                                    // reset path is flagged.
                                                                    if (goods.size() == 0) {
                                                                        // 当商品数量为0时，移除 这个商品所在的店铺
                                                                        iterator.remove();
                                                                        isshopDelete = true;
                                                                    }
                                                                }
                                                            }


                                                        }


                                                    }
                                                    //判断是否删除了店铺 重新初始化
                                                    if (isshopDelete) {
                                                        // Same reset as in DeleteItem: empty shops, init,
                                                        // refresh, restore, then send the total. Both
                                                        // fragments then get code 400.
                                                        shop2.addAll(shops);//拷贝到临时的集合
                                                        shops.clear();
                                                        init();
                                                        notifyDataSetChanged();
                                                        shops.addAll(shop2);//从新拷贝回来
                                                        shop2.clear();
                                                        sum();
                                                        //删除成功初始化购物车页面
                                                        //去采初始化
                                                        HandlerCommunication.sendEmpty(ShoppingCartFragment.shoppingCartFragment, 400, handler);
                                                        //去自购初始化
                                                        HandlerCommunication.sendEmpty(OtherShoppingCartFragment.shoppingCartFragment, 400, handler);

                                                    } else {
                                                        // No shop emptied: send the total, clear the state
                                                        // with init and send code 400 to both fragments;
                                                        // this path does not call notifyDataSetChanged.
                                                        sum();
                                                        init();
                                                        HandlerCommunication.sendEmpty(OtherShoppingCartFragment.shoppingCartFragment, 400, handler);
                                                        HandlerCommunication.sendEmpty(ShoppingCartFragment.shoppingCartFragment, 400, handler);

                                                    }
                                                }
                                            });
                                        } else {
                                            // On failure the server's "msg" text is shown and
                                            // local data is left unchanged.
                                            String msg = jsonObject.getString("msg");
                                            UIUtils.showToastSafe(msg);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }
                            });
                            // The dialog closes at once; the request keeps running in the
                            // background.
                            mMaterialDialog.dismiss();
                        }
                    })
                    .setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Cancel only closes the dialog.
                            mMaterialDialog.dismiss();
                        }
                    })
                    .setCanceledOnTouchOutside(false)
                    .show();
        } else {
            UIUtils.showToastSafe("请选中您要删除的商品");
        }
    }

    /**
     * Opens the checkout page in WebViewActivity for the selected cart ids, passing the page
     * address under the "Url" extra. With nothing selected it shows a toast and returns without
     * starting anything.
     */
    public void charger() {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);//增加标记
        if (cartid.size() == 0) {
            UIUtils.showToastSafe("购物车为空");
            return;
        } else if (cartid.size() == 1) {
            // For one id, the value from DESUtil.getDsgin is appended after the id and before the
            // login token.
            intent.putExtra("Url", "http://api.shop.example/hhindex.php?action=ClientInterface.ConfirmOrderWeb&appsource=hanhuo&buysource=shoppingcart&cartids=" + cartid.get(0) + DESUtil.getDsgin()
                    //增加LoginToken
                    + "&token=" + sharePreferenceUtil.getLoginToken());//获取已经加密的ulr
            // Logs the address without the token.
            LogUtils.e("http://api.shop.example/hhindex.php?action=ClientInterface.ConfirmOrderWeb&appsource=hanhuo&buysource=shoppingcart&cartids=" + cartid.get(0) + DESUtil.getDsgin());
        } else if (cartid.size() > 1) {
            // For several ids, joins them with commas as delete does.
            StringBuffer stringBuffer = new StringBuffer();
            for (int i = 0; i < cartid.size(); i++) {
                if (i != cartid.size() - 1) {
                    stringBuffer.append(cartid.get(i)).append(",");
                } else {
                    stringBuffer.append(cartid.get(i));
                }
            }
            // The address for several ids carries the joined ids and the token, without the
            // DESUtil.getDsgin value.
            intent.putExtra("Url", "http://api.shop.example/hhindex.php?action=ClientInterface.ConfirmOrderWeb&appsource=hanhuo&buysource=shoppingcart&cartids=" + stringBuffer.toString() + "&token=" + sharePreferenceUtil.getLoginToken());
            // Logs the address without the token.
            LogUtils.e("http://api.shop.example/hhindex.php?action=ClientInterface.ConfirmOrderWeb&appsource=hanhuo&buysource=shoppingcart&cartids=" + stringBuffer.toString());

        }
        // Reached only when at least one cart id is selected, because the empty case returns
        // early.
        context.startActivity(intent);
    }
}
