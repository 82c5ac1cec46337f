/*
 * Shows the logged-in user's order list in a ListView, and loads further pages when the user pulls
 * from the end. Unlike the first-page list fetch elsewhere, it also reads shop id, logo and phone
 * fields and each goods line's specontents. loadData clears the list and runs RequestRunnable on
 * longPool, and LoadMore, started by the XPullAndPush load listener, asks for the next page. Both
 * send the reply to processData, which posts the append to al through the handler and sends
 * message 400 so that handleMessage calls LoadData. createLoadedView must run before LoadData or
 * onPause, because they use the view fields it sets.
 */
package cn.prirotia.shen.commercial.affairs.ui.fragmeny;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import cn.prirotia.shen.commercial.affairs.BaseApplication;
import cn.prirotia.shen.commercial.affairs.R;
import cn.prirotia.shen.commercial.affairs.logic.SharePreferenceUtil;
import cn.prirotia.shen.commercial.affairs.mode.AllOrder;
import cn.prirotia.shen.commercial.affairs.mode.AllOrderDetail;
import cn.prirotia.shen.commercial.affairs.mode.AllOrderHead;
import cn.prirotia.shen.commercial.affairs.ui.adapter.AllOrdersAdapter;
import cn.prirotia.shen.commercial.affairs.util.DESUtil;
import cn.prirotia.shen.commercial.affairs.util.HandlerCommunication;
import cn.prirotia.shen.commercial.affairs.util.LogUtils;
import cn.prirotia.shen.commercial.affairs.util.SystemUtils;
import cn.prirotia.shen.commercial.affairs.util.UIUtils;
import cn.prirotia.shen.commercial.affairs.util.httptool;
import cn.prirotia.shen.commercial.affairs.widget.XPullAndPush;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ResourceAsColor")
public class AllOrdersPayFragment extends BaseFragment implements
		android.os.Handler.Callback {

	private ListView all_order_page_lv;
	private View all_order_page;
	private AllOrdersAdapter adapter;
	/**
	 * Page number from the last reply. LoadMore adds one to it before each next-page request.
	 */
	private int nowPage = 0;
	/**
	 * Both counts are set again from every reply, and LoadMore compares them to decide whether to
	 * ask for more.
	 */
	private int page_count;
	private int data_counts;

	/**
	 * Static, so each new instance replaces it. Background code reaches this fragment's
	 * handleMessage only through it.
	 */
	public static Handler allOrdersPayFragmentHandler;

	/**
	 * The list the adapter shows. It is changed only in loadData and in the runnable that
	 * processData posts.
	 */
	private ArrayList<AllOrderHead> al = new ArrayList<AllOrderHead>();

	private View all_order_pay_page;

	private AllOrder ao;

	private RequestRunnable requestRunnable = new RequestRunnable();

	private SharePreferenceUtil sharePreferenceUtil = new SharePreferenceUtil(
			BaseApplication.getApplication(), "whjp_login");

	private ImageLoader imageLoader = ImageLoader.getInstance();

	private XPullAndPush fm_all_order_page_xpullandpush;

	private LoadMore lm = new LoadMore();

	public AllOrdersPayFragment() {
		super();
		// Handler(this) uses the looper of the thread that builds the fragment and sends every
		// message to handleMessage.
		allOrdersPayFragmentHandler = new Handler(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Clears the loading indicator so that pausing during a load does not leave it showing.
		fm_all_order_page_xpullandpush.setLoading(false);
	}

	@Override
	protected void loadData() {
		// Cleared first, so the reply to this request replaces earlier results.
		al.clear();
		if (adapter != null) {// 再次进入时, 行里的对话框建在当前的页面上
			adapter = new AllOrdersAdapter(getActivity(), al);
			all_order_page_lv.setAdapter(adapter);
		}
		if (SystemUtils.checkNet(getActivity())) {
			longPool.execute(requestRunnable);
		} else {
			UIUtils.showToastSafe("网络异常");
		}

	}

	@Override
	protected View createLoadedView() {
		all_order_pay_page = View.inflate(getActivity(),
				R.layout.all_order_page, null);
		initView();
		return all_order_pay_page;
	}

	private void initView() {
		all_order_page_lv = (ListView) all_order_pay_page
				.findViewById(R.id.all_order_page_lv);
		all_order_page_lv.setFocusable(false);
		fm_all_order_page_xpullandpush = (XPullAndPush) all_order_pay_page
				.findViewById(R.id.fm_all_order_page_xpullandpush);
		// Only a pull at the end of the list starts onLoad, which asks for the next page.
		fm_all_order_page_xpullandpush.setMode(XPullAndPush.Mode.PULL_FROM_END);
		fm_all_order_page_xpullandpush.setColor(R.color.xpull_color_red,
				R.color.xpull_color_yellow, R.color.xpull_color_blue,
				R.color.xpull_color_green);
		fm_all_order_page_xpullandpush
				.setOnLoadListener(new XPullAndPush.OnLoadListener() {

					@Override
					public void onLoad() {
						if (SystemUtils.checkNet(getActivity())) {
							longPool.execute(lm);
						} else {
							UIUtils.showToastSafe("网络异常");
						}
					}
				});

		// The adapter wraps al itself, so items added to al appear after notifyDataSetChanged.
		adapter = new AllOrdersAdapter(getActivity(), al);
		all_order_page_lv.setAdapter(adapter);
	}

	@Override
	protected void LoadData() {
		// Runs when message 400 arrives, after a parsed reply or a parse failure.
		fm_all_order_page_xpullandpush.setLoading(false);
		adapter.notifyDataSetChanged();
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 400:
			LoadData();
			break;

		default:
			break;
		}
		// Returning false lets the Handler's own handleMessage also receive the message.
		return false;
	}

	class RequestRunnable implements Runnable {

		@Override
		public void run() {
			// The first-page request uses appsource=shopapp and flag=0 with the login token and no
			// page parameter. An empty reply skips processData, so no 400 message is sent.
			String json_result = httptool
					.getresult("http://api.shop.example/hhindex.php?action=ClientInterface.OrderList&appsource=shopapp&flag=0&token="
							+ sharePreferenceUtil.getLoginToken());
			if (!TextUtils.isEmpty(json_result)) {
				processData(json_result);
			}
		}

	}

	public void processData(String json_result) {

		try {
			JSONObject jsonObject = new JSONObject(json_result);
			// A missing key makes getString throw JSONException, and the catch block handles it.
			// For example, pagecount "3" and nowpage "1" set page_count 3 and nowPage 1.
			String status = jsonObject.getString("status");
			String nowpage = jsonObject.getString("nowpage");
			String pagecount = jsonObject.getString("pagecount");
			String datacounts = jsonObject.getString("datacounts");
			page_count = Integer.parseInt(pagecount);
			data_counts = Integer.parseInt(datacounts);
			nowPage = Integer.parseInt(nowpage);

			// Only status "0" is treated as success. Any other value shows a toast and sends no
			// 400 message.
			if (status.equals("0")) {
				JSONArray list = jsonObject.getJSONArray("list");
				ao = new AllOrder();
				if (list.length() > 0) {
					ao.allOrderHead = new ArrayList<AllOrderHead>();
					for (int i = 0; i < list.length(); i++) {
						AllOrderHead aoh = new AllOrderHead();
						aoh.orderid = list.getJSONObject(i).getString("orderid");
						aoh.shopname = list.getJSONObject(i).getString(
								"shopname");
						// These shop fields are required: if any is absent, the whole reply is
						// abandoned through the catch block.
						aoh.shopuserid = list.getJSONObject(i).getString("shopuserid");
						aoh.shoplogo = list.getJSONObject(i).getString("shoplogo");
						aoh.shopphonenum = list.getJSONObject(i).getString("shopphonenum");
						aoh.ordertype = list.getJSONObject(i).getString(
								"ordertype");
						aoh.orderstauts = list.getJSONObject(i).getString(
								"orderstatus");
						aoh.time = list.getJSONObject(i).getString("time");
						aoh.ordermoney = list.getJSONObject(i).getString(
								"ordermoney");
						JSONArray jsonArray = list.getJSONObject(i)
								.getJSONArray("list");
						// allOrderDetail is assigned only when the order's goods list has items.
						if (jsonArray.length() > 0) {
							aoh.allOrderDetail = new ArrayList<AllOrderDetail>();
							for (int j = 0; j < jsonArray.length(); j++) {
								AllOrderDetail aod = new AllOrderDetail();
								aod.ordergoodsid = jsonArray.getJSONObject(j)
										.getString("ordergoodsid");
								aod.goodsid = jsonArray.getJSONObject(j)
										.getString("goodsid");
								aod.goodsname = jsonArray.getJSONObject(j)
										.getString("goodsname");
								aod.logo = jsonArray.getJSONObject(j)
										.getString("logo");
								aod.price = jsonArray.getJSONObject(j)
										.getString("price");
								aod.quantity = jsonArray.getJSONObject(j)
										.getString("quantity");

								// specontents is required on every goods line, and each value is
								// written to the log.
								aod.specontents = jsonArray.getJSONObject(j)
										.getString("specontents");
								LogUtils.e(aod.specontents);
								aoh.allOrderDetail.add(aod);
							}
						}
						ao.allOrderHead.add(aoh);
					}
				}

				final AllOrder result = ao;
				// Always posted, even for an empty list. result.allOrderHead is assigned only when
				// list has items, hence the null check. The post is made before the 400 message is
				// sent.
				allOrdersPayFragmentHandler.post(new Runnable() {
					@Override
					public void run() {
						if (result.allOrderHead != null) {
							al.addAll(result.allOrderHead);
						}
					}
				});
				// Sent even when list was empty, so the loading indicator always stops after a
				// successful status.
				HandlerCommunication.sendEmpty(allOrdersPayFragmentHandler,
						400,
						allOrdersPayFragmentHandler);

			} else {
				UIUtils.showToastSafe("订单列表获取失败");
			}
		} catch (JSONException e) {
			// After a parse error, al gets nothing from this reply, but message 400 still clears
			// the indicator.
			e.printStackTrace();
			HandlerCommunication.sendEmpty(allOrdersPayFragmentHandler, 400,
					allOrdersPayFragmentHandler);
			UIUtils.showToastSafe("订单列表获取失败");
		}
	}

	class LoadMore implements Runnable {

		@Override
		public void run() {
			// When data_counts is below page_count, no request is made and the last-page toast
			// appears. Message 400 stops the indicator.
			if (data_counts < page_count) {
				HandlerCommunication.sendEmpty(allOrdersPayFragmentHandler,
						400, allOrdersPayFragmentHandler);
				UIUtils.showToastSafe("已到最后一页");
			} else {
				// Builds on the server's last nowpage: for example, 1 becomes page=1+1=2. This
				// request, unlike the first one, carries the DESUtil signature.
				nowPage++;
				String json_result = httptool
						.getresult("http://api.shop.example/hhindex.php?action=ClientInterface.OrderList&appsource=shopapp&flag=0"
								+ DESUtil.getDsgin()
								+ "&token="
								+ sharePreferenceUtil.getLoginToken()
								+ "&page=" + nowPage);
				if (!TextUtils.isEmpty(json_result)) {
					processData(json_result);
				}

			}
		}
	}

}
