/*
 * Builds one list row per shopping-cart entry, showing its image, shop, name, type, price and
 * count, plus an overlay when inventory is zero or below. Checkbox state lives in public static
 * lists and a position-to-flag map, so code outside the adapter can read the current selection.
 * Each check change re-sums the selected line totals and posts the formatted amount to
 * ShoppingtrolleyActivity's handler with code 356. Taps on a row open the commodity detail, the
 * update button opens BuyNowActivity, and delete asks for confirmation before calling
 * asyncTaskUtils.deleteShoppingtrolley.
 */
package cn.prirotia.shen.commercial.affairs.shoppingtrolley;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.prirotia.shen.commercial.affairs.R;
import cn.prirotia.shen.commercial.affairs.activity.BuyNowActivity;
import cn.prirotia.shen.commercial.affairs.activity.CommodityDetailActivity;
import cn.prirotia.shen.commercial.affairs.logic.Configs;
import cn.prirotia.shen.commercial.affairs.mode.Shoppingtrolley;
import cn.prirotia.shen.commercial.affairs.util.AsyncTaskUtils;
import cn.prirotia.shen.commercial.affairs.util.HandlerCommunication;
import cn.prirotia.shen.commercial.affairs.util.MyToast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavetia.utils.Utils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @ClassName ShoppingtrolleyAdapter
 * @Description 购物车Adapter
 */
public class ShoppingtrolleyAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<Shoppingtrolley> listShoppingtrolleys;
	private Context mContext;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Entries checked so far, in the order they were checked. The field is static, so it is shared
	 * by every adapter instance, and init empties it whenever a new adapter is built.
	 */
	public static List<Shoppingtrolley> liShoppingtrolleys = new ArrayList<Shoppingtrolley>();
	/**
	 * Line totals (price times count, as strings) of the checked rows. Entries are appended in
	 * step with listid and listshopname, but removal from each list is by value.
	 */
	public static List<String> listPrice = new ArrayList<String>();
	public static List<String> listid = new ArrayList<String>();
	public static List<String> listshopname = new ArrayList<String>();
	/* 用来控制CheckBox的选中状况 */
	public static HashMap<Integer, Boolean> isSelected;
	/**
	 * Used only by the delete confirmation, to start the server-side removal of a cart entry.
	 */
	private AsyncTaskUtils asyncTaskUtils = new AsyncTaskUtils();
	/**
	 * Created on the thread that builds the adapter, and passed along with every total sent to the
	 * activity.
	 */
	private Handler handler = new Handler();

	/**
	 * The adapter keeps the caller's list object itself rather than a copy. Because init runs
	 * here, building a second adapter wipes the shared selection of the first.
	 */
	public ShoppingtrolleyAdapter(Context context,
			List<Shoppingtrolley> listShoppingtrolleys) {
		this.mInflater = LayoutInflater.from(context);
		this.mContext = context;
		this.listShoppingtrolleys = listShoppingtrolleys;
		init();
	}

	/* 初始化isSelected的数据 */
	@SuppressLint("UseSparseArrays")
	public void init() {
		// Puts one false flag per current position. init must run again if the list size changes,
		// because getView unboxes isSelected.get(position), and a missing key would throw.
		isSelected = new HashMap<Integer, Boolean>();
		liShoppingtrolleys.clear();
		listPrice.clear();
		listid.clear();
		listshopname.clear();
		for (int i = 0; i < listShoppingtrolleys.size(); i++) {
			isSelected.put(i, false);// 遍历list的长度，将isSelected
										// map集合中的值全部设为false
		}
	}

	public int getCount() {
		return listShoppingtrolleys.size();
	}

	public Object getItem(int position) {
		return listShoppingtrolleys.get(position);
	}

	/**
	 * The row id is simply the position, so it does not stay stable when entries are removed.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new holder and a new inflated view are made on every call, and convertView is ignored,
		// so the holder is never stored as a view tag.
		ViewHolder holder = new ViewHolder();
		final Shoppingtrolley shoppingtrolley = listShoppingtrolleys
				.get(position);
		convertView = mInflater.inflate(
				R.layout.shoppingtrolley_listview_item, null);
		holder.imgStroke = (ImageView) convertView
				.findViewById(R.id.shoppingtrolley_img_stroke);
		holder.imgover = (ImageView) convertView
				.findViewById(R.id.shoppingtrolley_img_over);
		holder.img = (ImageView) convertView
				.findViewById(R.id.shoppingtrolley_img);
		holder.checkLayout = (RelativeLayout) convertView
				.findViewById(R.id.shoppingtrolley_checkbox_relative);
		// Row parts are sized from screen width using integer math. For a width of 1080: 1080*3/25
		// gives 129 px rows, 1080/5 gives a 216 px image, and 1080/10 gives a 108 px overlay.
		holder.checkLayout.getLayoutParams().height = Utils
				.getScreenWidth(mContext) * 3 / 25;
		holder.updataLayout = (RelativeLayout) convertView
				.findViewById(R.id.shoppingtrolley_updata_relative);
		holder.updataLayout.getLayoutParams().height = Utils
				.getScreenWidth(mContext) * 3 / 25;
		holder.img.getLayoutParams().width = Utils.getScreenWidth(mContext) * 1
				/ 5;
		holder.img.getLayoutParams().height = Utils.getScreenWidth(mContext) * 1
				/ 5;
		holder.imgStroke.getLayoutParams().width = Utils
				.getScreenWidth(mContext) * 1 / 5;
		holder.imgStroke.getLayoutParams().height = Utils
				.getScreenWidth(mContext) * 1 / 5;
		holder.imgover.getLayoutParams().height = Utils
				.getScreenWidth(mContext) * 1 / 10;
		holder.imgover.getLayoutParams().width = Utils
				.getScreenWidth(mContext) * 1 / 10;
		holder.shopname = (TextView) convertView
				.findViewById(R.id.shoppingtrolley_shopname);
		holder.commodityname = (TextView) convertView
				.findViewById(R.id.shoppingtrolley_cmmodity_name);
		holder.commoditytype = (TextView) convertView
				.findViewById(R.id.shoppingtrolley_cmmodity_type);
		holder.commodityprice = (TextView) convertView
				.findViewById(R.id.shoppingtrolley_cmmodity_price);
		holder.commoditycount = (TextView) convertView
				.findViewById(R.id.shoppingtrolley_cmmodity_count);
		holder.checkBox = (CheckBox) convertView
				.findViewById(R.id.shoppingtrolley_checkbox);
		holder.delete = (TextView) convertView
				.findViewById(R.id.shoppingtrolley_deletebtn);
		holder.updata = (TextView) convertView
				.findViewById(R.id.shoppingtrolley_updatabtn);
		holder.linearLayout = (LinearLayout) convertView
				.findViewById(R.id.shoppingtrolley_linear);
		imageLoader.displayImage(shoppingtrolley.getCommodityimgurl(),
				holder.img, Configs.roundoptions);
		holder.shopname.setText(shoppingtrolley.getShopname());
		holder.commodityname.setText(shoppingtrolley.getCommodityname());
		holder.commoditytype.setText(shoppingtrolley.getCommoditytype());
		holder.commodityprice.setText(shoppingtrolley.getPrice());
		holder.commoditycount.setText("x" + shoppingtrolley.getCount());
		// 如果库存量小于等于0，则显示失效
		if (Integer.parseInt(shoppingtrolley.getInventory()) <= 0) {
			holder.imgover.setVisibility(View.VISIBLE);
		} else {
			holder.imgover.setVisibility(View.GONE);
		}
		// Each clickable part gets its own listener holding a snapshot of this entry's fields.
		// onClick picks the action from the clicked view's id.
		holder.delete.setOnClickListener(new ClickListener(shoppingtrolley
				.getId(), shoppingtrolley.getCommodityid(), shoppingtrolley
				.getShopid(), shoppingtrolley.getShopname(), shoppingtrolley
				.getCommodityname(), shoppingtrolley.getPrice(), shoppingtrolley
				.getCommodityimgurl(), shoppingtrolley.getCount(),
				shoppingtrolley.getInventory()));
		holder.updata.setOnClickListener(new ClickListener(shoppingtrolley
				.getId(), shoppingtrolley.getCommodityid(), shoppingtrolley
				.getShopid(), shoppingtrolley.getShopname(), shoppingtrolley
				.getCommodityname(), shoppingtrolley.getPrice(), shoppingtrolley
				.getCommodityimgurl(), shoppingtrolley.getCount(),
				shoppingtrolley.getInventory()));
		holder.linearLayout.setOnClickListener(new ClickListener(shoppingtrolley
				.getId(), shoppingtrolley.getCommodityid(),
				shoppingtrolley.getShopid(), shoppingtrolley.getShopname(),
				shoppingtrolley.getCommodityname(), shoppingtrolley.getPrice(),
				shoppingtrolley.getCommodityimgurl(),
				shoppingtrolley.getCount(), shoppingtrolley.getInventory()));
		// 根据isSelected来设置checkbox的选中状况
		holder.checkBox.setChecked(isSelected.get(position));
		// This listener is attached only after setChecked has restored the saved state, so
		// redrawing a row does not append to the selection lists again. The line total is computed
		// here: price "12.5" with count "2" gives "25.0".
		holder.checkBox
				.setOnCheckedChangeListener(new CheckedListenter(position,
						shoppingtrolley.getCommodityid(), String.valueOf(Float
								.parseFloat(shoppingtrolley.getPrice())
								* Float.parseFloat(shoppingtrolley.getCount())),
						shoppingtrolley.getShopname()));

		return convertView;
	}

	/**
	 * Holds the views of one row. checkLayout and updataLayout are only resized, never given
	 * content.
	 */
	public static class ViewHolder {
		public ImageView imgStroke;
		public ImageView imgover;
		public ImageView img;
		public TextView shopname;
		public TextView commodityname;
		public TextView commoditytype;
		public TextView commodityprice;
		public TextView commoditycount;
		public TextView updata;
		public TextView delete;
		public LinearLayout linearLayout;
		public CheckBox checkBox;
		public RelativeLayout checkLayout;
		public RelativeLayout updataLayout;
	}

	/**
	 * Tracks one row's selection using the row position, commodity id, line total and shop name
	 * captured when the row was drawn.
	 */
	class CheckedListenter implements CompoundButton.OnCheckedChangeListener {
		private int position;
		private String id;
		private String price;
		private String shopname;

		public CheckedListenter(int position, String id, String price,
				String shopname) {
			this.position = position;
			this.id = id;
			this.price = price;
			this.shopname = shopname;
		}

		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// Checking a row appends one entry to each list. Unchecking removes the first element
			// equal to each value, which may come from another row that has the same id, price or
			// shop name.
			if (isChecked) {
				liShoppingtrolleys.add(listShoppingtrolleys.get(position));
				listPrice.add(price);
				listshopname.add(shopname);
				listid.add(id);
				isSelected.put(position, true);
			} else {
				listid.remove(id);
				// List.remove(Object) compares using equals, so the entry is found by equality,
				// not by its position.
				liShoppingtrolleys.remove(listShoppingtrolleys.get(position));
				listPrice.remove(price);
				listshopname.remove(shopname);
				isSelected.put(position, false);
			}
			// 计算已选商品总价并通知购物车页面
			float pr = 0;
			// The total is recomputed from every remaining line total each time. For example,
			// "25.0" and "9.9" sum to 34.9.
			for (int i = 0; i < listPrice.size(); i++) {
				pr += Float.parseFloat(listPrice.get(i));
			}
			// "0.00" always keeps two decimals and a zero integer part: 34.9 gives "34.90",
			// and an empty selection gives "0.00".
			DecimalFormat df = new DecimalFormat("0.00");
			String p = df.format(pr);
			// Sends message code 356 carrying the formatted total string to the activity's static
			// handler.
			HandlerCommunication.sendMessage(ShoppingtrolleyActivity.handler,
					356, p, handler);
		}
	}

	/**
	 * One instance is created per clickable view. Its fields are the entry's values at the moment
	 * the row was drawn.
	 */
	class ClickListener implements View.OnClickListener {

		private String id, commodityId, shopId, shopName, commodityName,
				price, logoUrl, inventory, count;

		public ClickListener(String id, String commodityId, String shopId,
				String shopName, String commodityName, String price,
				String logoUrl, String count, String inventory) {
			this.id = id;
			this.commodityId = commodityId;
			this.shopId = shopId;
			this.shopName = shopName;
			this.commodityName = commodityName;
			this.price = price;
			this.logoUrl = logoUrl;
			this.count = count;
			this.inventory = inventory;
		}

		public void onClick(View v) {
			switch (v.getId()) {
			// The row body opens the commodity detail screen, and stores the shop id and name in
			// shared preferences before starting it.
			case R.id.shoppingtrolley_linear:
				Intent intent = new Intent(mContext,
						CommodityDetailActivity.class);
				intent.putExtra("COMMODITYID", commodityId);
				intent.putExtra("SHOPID", shopId);
				intent.putExtra("SHOPNAME", shopName);
				Configs.sharedConfigs().sharePreference
						.setTemporaryShopId(shopId);
				Configs.sharedConfigs().sharePreference
						.setTemporaryShopName(shopName);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				// The next line casts mContext to Activity, so the adapter must be created with an
				// Activity context.
				mContext.startActivity(intent);
				((Activity) mContext).overridePendingTransition(
						R.anim.in_from_right, R.anim.out_to_left);
				break;
			// TAG is put twice. Intent extras keep one value per key, so the later
			// "UPDATASHOPPINGTROLLEY" replaces "BUYNOW".
			case R.id.shoppingtrolley_updatabtn:
				Intent intent_buy = new Intent(mContext, BuyNowActivity.class);
				intent_buy.putExtra("TAG", "BUYNOW");
				intent_buy.putExtra("COMMODITYID", commodityId);
				intent_buy.putExtra("SHOPPINGTROLLEYID", id);
				intent_buy.putExtra("COMMODITYNAME", commodityName);
				intent_buy.putExtra("NOWPRICE", price);
				intent_buy.putExtra("LOGO", logoUrl);
				intent_buy.putExtra("TAG", "UPDATASHOPPINGTROLLEY");
				intent_buy.putExtra("COUNT", count);
				intent_buy.putExtra("INVENTORY", inventory);
				intent_buy.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				mContext.startActivity(intent_buy);
				((Activity) mContext).overridePendingTransition(
						R.anim.in_from_right, R.anim.out_to_left);
				break;
			// Delete first asks for confirmation. The list and the selection lists are not changed
			// here; only the async request is started.
			case R.id.shoppingtrolley_deletebtn:
				AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
				dialog.setIcon(R.drawable.spinner_tip_icon);
				dialog.setTitle("购物车管理");
				dialog.setMessage("是否删除本商品");
				dialog.setPositiveButton("确认",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// Without a network connection only a toast is shown, and nothing
								// is deleted.
								if (Utils.checkNet(mContext)) {
									asyncTaskUtils.deleteShoppingtrolley(id);
								} else {
									MyToast.netToast(mContext);
								}
							}
						});
				// The cancel button has an empty handler, so the dialog just closes.
				dialog.setNeutralButton("取消",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {

							}
						});
				dialog.show();
				break;
			}
		}
	}
}
