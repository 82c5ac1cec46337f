/*
 * Shows a list of shop orders, one row per order, with its goods, the total quantity, the amount
 * paid and action buttons that depend on the order's status. getView binds each order from the
 * shared list and wires the buttons. Some buttons open screens: payment, logistics, chat with the
 * shop, appraisal and order detail. Others run network calls on a background pool. A successful
 * cancel or confirm-receipt call switches to the main thread, removes the order from the list by
 * id and refreshes the rows; handleMessage does the same removal when a message with code 400 or
 * 700 carries an order id. Every request and URL includes the login token read from preferences.
 */
package cn.prirotia.shen.commercial.affairs.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.prirotia.shen.commercial.affairs.BaseApplication;
import cn.prirotia.shen.commercial.affairs.R;
import cn.prirotia.shen.commercial.affairs.activity.WebViewActivity;
import cn.prirotia.shen.commercial.affairs.http.image.ThreadManager;
import cn.prirotia.shen.commercial.affairs.logic.SharePreferenceUtil;
import cn.prirotia.shen.commercial.affairs.mode.AllOrderHead;
import cn.prirotia.shen.commercial.affairs.shopkeeper.ShopkeeperActivity;
import cn.prirotia.shen.commercial.affairs.ui.activity.AppraiseActivity;
import cn.prirotia.shen.commercial.affairs.ui.activity.PayWebActivity;
import cn.prirotia.shen.commercial.affairs.ui.fragmeny.SettingFragment;
import cn.prirotia.shen.commercial.affairs.util.DESUtil;
import cn.prirotia.shen.commercial.affairs.util.HandlerCommunication;
import cn.prirotia.shen.commercial.affairs.util.HanhuoUtils;
import cn.prirotia.shen.commercial.affairs.util.LogUtils;
import cn.prirotia.shen.commercial.affairs.util.MaterialDialog;
import cn.prirotia.shen.commercial.affairs.util.StringUtils;
import cn.prirotia.shen.commercial.affairs.util.SystemUtils;
import cn.prirotia.shen.commercial.affairs.util.UIUtils;
import cn.prirotia.shen.commercial.affairs.util.httptool;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * Also serves as the callback of its own static handler, so messages sent to that handler arrive
 * in handleMessage.
 */
public class AllOrdersAdapter extends BaseAdapter implements Handler.Callback {
	private Context context;
	/**
	 * Backing list of orders, held by reference. Removals made here also change the caller's list,
	 * and every row index in getView refers into it.
	 */
	private ArrayList<AllOrderHead> al;
	private ImageLoader imageLoader;
	/**
	 * Only its login token is read, each time a request or URL is built.
	 */
	private  SharePreferenceUtil sharePreferenceUtil;
	/**
	 * Static and overwritten by every constructor call, so it always points at the most recently
	 * created adapter. Any code can send it messages 400 or 700 to drop an order.
	 */
	public static Handler handler;
	public AllOrdersAdapter(Context context, ArrayList<AllOrderHead> al) {
		this.context = context;
		this.al = al;
		imageLoader = ImageLoader.getInstance();
		sharePreferenceUtil=new SharePreferenceUtil(BaseApplication.getApplication(), "whjp_login");
		// Handler(this) binds to the looper of the thread calling the constructor; that thread
		// must have a looper or construction throws.
		handler=new Handler(this);
	}

	@Override
	public int getCount() {
		// The row count comes straight from the list size, so every removal must be followed by
		// notifyDataSetChanged to keep the list view consistent.
		return al.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Rows are recycled. A new row is inflated and its views are cached in a ViewHolder tag
		// only when convertView is null; otherwise the cached holder is reused.
		ViewHolder vh = null;
		if (convertView == null) {
			vh = new ViewHolder();
			// Inflated with the application context and no parent.
			convertView = View.inflate(BaseApplication.context, R.layout.fm_all_order_page_item, null);
			vh.fm_all_order_page_shophead_shopname_tv = (TextView) convertView
					.findViewById(R.id.fm_all_order_page_shophead_shopname_tv);
			vh.fm_all_order_page_shophead_flag_tv = (TextView) convertView
					.findViewById(R.id.fm_all_order_page_shophead_flag_tv);
			vh.fm_all_order_page_pay_count_tv = (TextView) convertView
					.findViewById(R.id.fm_all_order_page_pay_count_tv);
			vh.fm_all_order_page_all = (RelativeLayout) convertView
					.findViewById(R.id.fm_all_order_page_all);
			vh.fm_all_order_page_goods_rl = (LinearLayout) convertView
					.findViewById(R.id.fm_all_order_page_goods_rl);
			vh.fm_all_order_page_concroll_pay = (Button) convertView
					.findViewById(R.id.fm_all_order_page_concroll_pay);
			vh.fm_all_order_page_concroll_canncle = (Button) convertView
					.findViewById(R.id.fm_all_order_page_concroll_canncle);
			vh.fm_all_order_page_concroll_connect = (Button) convertView
					.findViewById(R.id.fm_all_order_page_concroll_connect);
			vh.fm_all_order_page_concroll_call = (Button) convertView
					.findViewById(R.id.fm_all_order_page_concroll_call);
			vh.fm_all_order_page_concroll_get = (Button) convertView
					.findViewById(R.id.fm_all_order_page_concroll_get);
			vh.fm_all_order_page_concroll_logistics = (Button) convertView
					.findViewById(R.id.fm_all_order_page_concroll_logistics);
			vh.fm_all_order_page_concroll_comment = (Button) convertView
					.findViewById(R.id.fm_all_order_page_concroll_comment);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// Listeners are set again on every call because a recycled row may have been bound to
		// another position. Each listener captures the final position of this call.
		vh.fm_all_order_page_concroll_call.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The shipping reminder is a blocking HTTP GET, so it runs on the long-task pool.
				// showToastSafe is used for each outcome because the result is handled off the
				// main thread.
				ThreadManager.getLongPool().execute(new Runnable() {
					
					@Override
					public void run() {
						try {
							String doGet = httptool.doGet("http://api.shop.example/hhindex.php?action=ClientInterface.RemindDelivery&token="+sharePreferenceUtil.getLoginToken()+"&orderid="+al.get(position).orderid);
							JSONObject jsonObject=new JSONObject(doGet);
							String status=jsonObject.getString("status");
							// A status of "0" counts as success. Any other status, a missing
							// field, unparsable JSON or a network exception all show the failure
							// toast.
							if(status.equals("0")){
								UIUtils.showToastSafe("提醒发货成功");
							}else{
								UIUtils.showToastSafe("提醒发货失败");
							}
						} catch (Exception e) {
							UIUtils.showToastSafe("提醒发货失败");
							e.printStackTrace();
						}
					}
				});
			}
		});
		vh.fm_all_order_page_concroll_logistics.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						WebViewActivity.class);
				// NO_USER_ACTION stops the current activity's onUserLeaveHint from firing for this
				// launch; the other screens opened from a row use the same flag.
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				// The logistics URL holds the order id, then the result of DESUtil.getDsgin
				// appended as-is, then the login token.
				intent.putExtra("Url", "http://api.shop.example/hhindex.php?action=ClientInterface.kdqueryweb&id="
						+ al.get(position).orderid + DESUtil.getDsgin() + "&token="
						+ sharePreferenceUtil.getLoginToken());
				context.startActivity(intent);
			}
		});
		vh.fm_all_order_page_concroll_canncle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
						// The order id, not the position, is captured before the dialog opens. The
						// later removal therefore still finds the right order even if the list has
						// shifted in the meantime.
						final String orderid = al.get(position).orderid;
						final MaterialDialog	mMaterialDialog = new MaterialDialog(context);
						mMaterialDialog
								.setTitle("退出订单")
								.setMessage("确认取消该订单吗?\t\t\t\t\t\t\t\t\t\t\t"
										+ "\t\t\t\t\t\t\t\t\t\t\t" + "\t\t\t\t\t\t\t\t\t\t\t")
								.setPositiveButton("  确定  ",
										new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												ThreadManager.getLongPool().execute(new Runnable() {
													
													@Override
													public void run() {
														try {
															// Same background GET pattern as the shipping
															// reminder, against the DeleteOrder action with the
															// token and order id.
															String doGet = httptool.doGet("http://api.shop.example/hhindex.php?action=ClientInterface.DeleteOrder&token="+sharePreferenceUtil.getLoginToken()+"&orderid="+orderid);
															JSONObject jsonObject=new JSONObject(doGet);
															String status=jsonObject.getString("status");
															if(status.equals("0")){
																// The list change and notifyDataSetChanged are
																// posted to the main thread, where the list view
																// reads the adapter's data.
																UIUtils.runInMainThread(new Runnable() {
																	@Override
																	public void run() {
																		// Removes at most the first order whose id matches.
																		// If none matches, the list stays the same but the
																		// rows are still refreshed.
																		Iterator<AllOrderHead> iterator = al.iterator();
																		while (iterator.hasNext()) {
																			AllOrderHead allOrderHead = iterator
																					.next();
																			if (allOrderHead.orderid.equals(orderid)) {
																				iterator.remove();
																				break;
																			}
																		}
																		notifyDataSetChanged();
																		// After a removal, sends code 50 to
																		// SettingFragment's handler and passes this
																		// adapter's handler along with it.
																		HandlerCommunication.sendEmpty(
																				SettingFragment.settingHander, 50, handler);
																	}
																});
																// On failure the dialog stays open, so the user can
																// retry or cancel; it is dismissed only after a
																// success status.
																mMaterialDialog.dismiss();
															}else{
																UIUtils.showToastSafe("取消订单失败");
															}
														} catch (Exception e) {
															UIUtils.showToastSafe("取消订单失败");
															e.printStackTrace();
														}
													}
												});
											}
								}).setNegativeButton("  取消  ",
										new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												mMaterialDialog.dismiss();
											}
									}).setCanceledOnTouchOutside(false).show();
			}
		});
		vh.fm_all_order_page_concroll_connect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(context,
						ShopkeeperActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				// The shop's name, user id, logo and phone number go to the shopkeeper screen
				// under these extra keys.
				i.putExtra("NAME", al.get(position).shopname);
				i.putExtra("UID", al.get(position).shopuserid);
				i.putExtra("IMG", al.get(position).shoplogo);
				i.putExtra("phone",al.get(position).shopphonenum);
				context.startActivity(i);
			}
		});
		vh.fm_all_order_page_concroll_pay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent insubmit = new Intent(context,
						PayWebActivity.class);
				insubmit.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				// iswaitpay is fixed at true because this button is visible only for orders whose
				// status contains 待付款 (awaiting payment).
				insubmit.putExtra("ORDERID", al.get(position).orderid);
				insubmit.putExtra("iswaitpay", true);
				insubmit.putExtra("ordertype", al.get(position).ordertype);
				context.startActivity(insubmit);
			}
		});
		vh.fm_all_order_page_concroll_get.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final String orderid = al.get(position).orderid;
				final	MaterialDialog mMaterialDialog = new MaterialDialog(context);
				mMaterialDialog
						.setTitle("确认收货")
						.setMessage("确认收到该商品吗?\t\t\t\t\t\t\t\t\t\t\t"
								+ "\t\t\t\t\t\t\t\t\t\t\t" + "\t\t\t\t\t\t\t\t\t\t")
						.setPositiveButton("  确定  ",
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										ThreadManager.getLongPool().execute(new Runnable() {
											
											@Override
											public void run() {
												// Receipt confirmation is sent as a form-encoded
												// POST body rather than as query parameters. The
												// JSON handling that follows mirrors the cancel
												// flow.
												String param="token="+sharePreferenceUtil.getLoginToken()+"&orderid="+orderid;
												String doPost = httptool.doPost(
														"http://api.shop.example/hhindex.php?action=ClientInterface.ConfirmReceiptOrder",
														param);
												try {
													JSONObject jsonObject=new JSONObject(doPost);
													String status=jsonObject.getString("status");
													if(status.equals("0")){
														UIUtils.runInMainThread(new Runnable() {
															@Override
															public void run() {
																Iterator<AllOrderHead> iterator = al.iterator();
																while (iterator.hasNext()) {
																	AllOrderHead allOrderHead = iterator
																			.next();
																	if (allOrderHead.orderid.equals(orderid)) {
																		iterator.remove();
																		break;
																	}
																}
																notifyDataSetChanged();
																HandlerCommunication.sendEmpty(
																		SettingFragment.settingHander, 50, handler);
															}
														});
														mMaterialDialog.dismiss();
													}else{
														UIUtils.showToastSafe("确认收货失败");
													}
												} catch (Exception e) {
													UIUtils.showToastSafe("确认收货失败");
												}
											}
										});
									}
						}).setNegativeButton("  取消  ",
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										mMaterialDialog.dismiss();
									}
							}).setCanceledOnTouchOutside(false).show();
				
			}
		});
		// The header shows the shop name after a fixed 店铺 prefix, followed by the raw status text
		// of the order.
		vh.fm_all_order_page_shophead_shopname_tv.setText("店铺:  "
				+ al.get(position).shopname);
		vh.fm_all_order_page_shophead_flag_tv
				.setText(al.get(position).orderstauts);
		int count = 0;
		// Clearing first is required because a recycled row still holds the previous order's goods
		// views.
		vh.fm_all_order_page_goods_rl.removeAllViews();
		for (int i = 0; i < al.get(position).allOrderDetail.size(); i++) {
			View view = View.inflate(BaseApplication.context,
					R.layout.fm_all_order_page_good_detail, null);
			ImageView fm_all_order_page_goods_icon_iv = (ImageView) view
					.findViewById(R.id.fm_all_order_page_goods_icon_iv);
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) fm_all_order_page_goods_icon_iv
					.getLayoutParams();
			// The icon is square, one seventh of the first value returned by getResolution on each
			// side; for example, 700 gives 100 pixels per side.
			layoutParams.height = SystemUtils.getResolution()[0] / 7;
			layoutParams.width = SystemUtils.getResolution()[0] / 7;
			fm_all_order_page_goods_icon_iv.setLayoutParams(layoutParams);
			TextView fm_all_order_page_goods_name_tv = (TextView) view
					.findViewById(R.id.fm_all_order_page_goods_name_tv);
			TextView fm_all_order_page_goods_detail = (TextView) view
					.findViewById(R.id.fm_all_order_page_goods_detail);
			TextView fm_all_order_page_goods_price_tv = (TextView) view
					.findViewById(R.id.fm_all_order_page_goods_price_tv);
			TextView fm_all_order_page_goods_count_tv = (TextView) view
					.findViewById(R.id.fm_all_order_page_goods_count_tv);
			// The image loads asynchronously through Universal Image Loader, using the options
			// from HanhuoUtils.getImgOpinion.
			imageLoader.displayImage(al.get(position).allOrderDetail.get(i).logo,
					fm_all_order_page_goods_icon_iv,
					HanhuoUtils.getImgOpinion());
			// Goods without spec text hide the detail line completely instead of leaving empty
			// space.
			if (al.get(position).allOrderDetail.get(i).specontents != null) {
				LogUtils.e(al.get(position).allOrderDetail.get(i).specontents);
				fm_all_order_page_goods_detail.setVisibility(View.VISIBLE);
				fm_all_order_page_goods_detail
						.setText(al.get(position).allOrderDetail.get(i).specontents);
			} else {
				fm_all_order_page_goods_detail.setVisibility(View.GONE);
			}
			fm_all_order_page_goods_name_tv
					.setText(al.get(position).allOrderDetail.get(i).goodsname);
			fm_all_order_page_goods_price_tv
					.setText(al.get(position).allOrderDetail.get(i).price);
			fm_all_order_page_goods_count_tv
					.setText("x" + al.get(position).allOrderDetail.get(i).quantity);
			view.setPadding(0, 10, 0, 10);
			vh.fm_all_order_page_goods_rl.addView(view);
			// quantity is a string and must parse as an integer; a non-numeric value throws
			// NumberFormatException out of getView. For two goods with quantities "2" and "3",
			// count ends at 5.
			count += Integer.parseInt(al.get(position).allOrderDetail.get(i).quantity);
		}

		// With count 5 this builds "共 5 件商品  实付: " followed by "￥ " and the order money, passing
		// UIUtils.dip2px(20) as the last argument of getBigText.
		vh.fm_all_order_page_pay_count_tv.setText(StringUtils.getBigText("共 " + count + " 件商品  实付: ",
				"￥ " + al.get(position).ordermoney, "",
				UIUtils.dip2px(20)));
		// The status is matched by substring in this order, and the first match decides which
		// buttons show. 待付款 (awaiting payment) shows contact, cancel and pay; 待发货 (awaiting
		// shipment) shows remind; 确认收货 (confirm receipt) shows logistics and confirm; 未评价 (not
		// reviewed) shows comment. Completed and both refund statuses hide every button. Because
		// contains is used, a status that matches an earlier text wins over a later one.
		if(al.get(position).orderstauts.contains("待付款")){
			vh.fm_all_order_page_concroll_connect.setVisibility(View.VISIBLE);
			vh.fm_all_order_page_concroll_canncle.setVisibility(View.VISIBLE);
			vh.fm_all_order_page_concroll_pay.setVisibility(View.VISIBLE);
			vh.fm_all_order_page_concroll_call.setVisibility(View.GONE);
			vh.fm_all_order_page_concroll_get.setVisibility(View.GONE);
			vh.fm_all_order_page_concroll_logistics.setVisibility(View.GONE);
			vh.fm_all_order_page_concroll_comment.setVisibility(View.GONE);
		}else if(al.get(position).orderstauts.contains("待发货")){
			vh.fm_all_order_page_concroll_call.setVisibility(View.VISIBLE);
			vh.fm_all_order_page_concroll_pay.setVisibility(View.GONE);
			vh.fm_all_order_page_concroll_canncle.setVisibility(View.GONE);
			vh.fm_all_order_page_concroll_connect.setVisibility(View.GONE);
			vh.fm_all_order_page_concroll_get.setVisibility(View.GONE);
			vh.fm_all_order_page_concroll_logistics.setVisibility(View.GONE);
			vh.fm_all_order_page_concroll_comment.setVisibility(View.GONE);
		}else if(al.get(position).orderstauts.contains("确认收货")){
			vh.fm_all_order_page_concroll_logistics.setVisibility(View.VISIBLE);
			vh.fm_all_order_page_concroll_get.setVisibility(View.VISIBLE);
			vh.fm_all_order_page_concroll_pay.setVisibility(View.GONE);
			vh.fm_all_order_page_concroll_canncle.setVisibility(View.GONE);
			vh.fm_all_order_page_concroll_connect.setVisibility(View.GONE);
			vh.fm_all_order_page_concroll_call.setVisibility(View.GONE);
			vh.fm_all_order_page_concroll_comment.setVisibility(View.GONE);
		}else if(al.get(position).orderstauts.contains("未评价")){
			vh.fm_all_order_page_concroll_comment.setVisibility(View.VISIBLE);
			vh.fm_all_order_page_concroll_pay.setVisibility(View.GONE);
			vh.fm_all_order_page_concroll_canncle.setVisibility(View.GONE);
			vh.fm_all_order_page_concroll_connect.setVisibility(View.GONE);
			vh.fm_all_order_page_concroll_call.setVisibility(View.GONE);
			vh.fm_all_order_page_concroll_get.setVisibility(View.GONE);
			vh.fm_all_order_page_concroll_logistics.setVisibility(View.GONE);
		}else if(al.get(position).orderstauts.contains("交易完成")){
			vh.fm_all_order_page_concroll_pay.setVisibility(View.GONE);
			vh.fm_all_order_page_concroll_canncle.setVisibility(View.GONE);
			vh.fm_all_order_page_concroll_connect.setVisibility(View.GONE);
			vh.fm_all_order_page_concroll_call.setVisibility(View.GONE);
			vh.fm_all_order_page_concroll_get.setVisibility(View.GONE);
			vh.fm_all_order_page_concroll_logistics.setVisibility(View.GONE);
			vh.fm_all_order_page_concroll_comment.setVisibility(View.GONE);
		}else if(al.get(position).orderstauts.contains("未发货退款")){
			vh.fm_all_order_page_concroll_pay.setVisibility(View.GONE);
			vh.fm_all_order_page_concroll_canncle.setVisibility(View.GONE);
			vh.fm_all_order_page_concroll_connect.setVisibility(View.GONE);
			vh.fm_all_order_page_concroll_call.setVisibility(View.GONE);
			vh.fm_all_order_page_concroll_get.setVisibility(View.GONE);
			vh.fm_all_order_page_concroll_logistics.setVisibility(View.GONE);
			vh.fm_all_order_page_concroll_comment.setVisibility(View.GONE);
		}else if (al.get(position).orderstauts.contains("已发货退款")) {
			vh.fm_all_order_page_concroll_pay.setVisibility(View.GONE);
			vh.fm_all_order_page_concroll_canncle.setVisibility(View.GONE);
			vh.fm_all_order_page_concroll_connect.setVisibility(View.GONE);
			vh.fm_all_order_page_concroll_call.setVisibility(View.GONE);
			vh.fm_all_order_page_concroll_get.setVisibility(View.GONE);
			vh.fm_all_order_page_concroll_logistics.setVisibility(View.GONE);
			vh.fm_all_order_page_concroll_comment.setVisibility(View.GONE);
		}
		// Tapping the row body opens the order detail page; a new click object holds the position
		// from this call.
		vh.fm_all_order_page_all.setOnClickListener(new OrderDetailClick(position));
		vh.fm_all_order_page_concroll_comment.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context, AppraiseActivity.class);
				// The order is cast to Parcelable, so AllOrderHead must implement it, or the click
				// throws ClassCastException.
				intent.putExtra("AllOrderHead", (Parcelable) al.get(position));
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * Opens the web order detail for one position. The order id is read from the list at click
	 * time, not when the listener was created.
	 */
	class OrderDetailClick implements View.OnClickListener {
		private int position;

		OrderDetailClick(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(context,
					WebViewActivity.class);
			// Unlike the logistics URL, this one carries only the order id and token, with no
			// DESUtil part.
			String url = "http://api.shop.example/hhindex.php?action=ClientInterface.OrderDetailWeb&orderid="
					+ al.get(position).orderid
					+ "&token="
					+ sharePreferenceUtil.getLoginToken();
			intent.putExtra("Url", url);
			context.startActivity(intent);
		}
	}

	class DeleteClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
		
		}
	}

	/**
	 * Holds the row's views, found once at inflation, so recycled rows skip findViewById.
	 */
	class ViewHolder {
		public TextView fm_all_order_page_shophead_shopname_tv;
		public TextView fm_all_order_page_shophead_flag_tv;
		public TextView fm_all_order_page_pay_count_tv;
		public RelativeLayout fm_all_order_page_all;
		public LinearLayout fm_all_order_page_goods_rl;
		public Button fm_all_order_page_concroll_pay;
		public Button fm_all_order_page_concroll_canncle;
		public Button fm_all_order_page_concroll_connect;
		public Button fm_all_order_page_concroll_call;
		public Button fm_all_order_page_concroll_get;
		public Button fm_all_order_page_concroll_logistics;
		public Button fm_all_order_page_concroll_comment;
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 400:
			String orderid=(String) msg.obj;
			// The null check covers a list that was never supplied. The cast requires obj to be a
			// String, or it throws ClassCastException.
			if (al != null) {
				Iterator<AllOrderHead> iterator2 = al.iterator();
				while (iterator2.hasNext()) {
					AllOrderHead allOrderHead2 = iterator2
							.next();
					if (allOrderHead2.orderid
							.equals(orderid)) {
						iterator2.remove();
						break;
					}
				}
				notifyDataSetChanged();
			}
			break;
		case 700:
			String orderid_2=(String) msg.obj;
			if (al != null) {
				Iterator<AllOrderHead> iterator2 = al.iterator();
				while (iterator2.hasNext()) {
					AllOrderHead allOrderHead2 = iterator2
							.next();
					if (allOrderHead2.orderid
							.equals(orderid_2)) {
						iterator2.remove();
						break;
					}
				}
				notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
		// Returning false lets the Handler's own handleMessage run as well; a plain Handler does
		// nothing further there.
		return false;
	}
}
