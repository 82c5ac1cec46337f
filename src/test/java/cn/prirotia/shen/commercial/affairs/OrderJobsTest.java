/*
 * Robolectric tests that drive the app's order screens against a local shop server, which is
 * restarted before each test with user 1001 logged in. Each test opens a screen through AppHost,
 * waits with settle so loads and callbacks finish, then taps rows with CartJobsTest.click. It
 * checks the outcome twice: in what the screen shows (AppHost.describe, toasts, started intents)
 * and in what the server now reports (orders, get). The static helpers place and pay orders, list
 * a view's texts, pass a generated picture through the pick and crop screens, and fake a pull-up
 * gesture. OtherJobsTest classes reuse these helpers.
 */
package cn.prirotia.shen.commercial.affairs;

import static cn.prirotia.shen.commercial.affairs.CartJobsTest.click;
import static cn.prirotia.shen.commercial.affairs.CartJobsTest.confirm;
import static cn.prirotia.shen.commercial.affairs.CartJobsTest.get;
import static cn.prirotia.shen.commercial.affairs.PayJobsTest.orders;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import cn.prirotia.shen.commercial.affairs.activity.WebViewActivity;
import cn.prirotia.shen.commercial.affairs.order.OrderDetailActivity;
import cn.prirotia.shen.commercial.affairs.order.PendingPaymentActivity;
import cn.prirotia.shen.commercial.affairs.order.ShippedActivity;
import cn.prirotia.shen.commercial.affairs.ui.activity.AllOrdersActivity;
import cn.prirotia.shen.commercial.affairs.ui.activity.OrderActivity;
import cn.prirotia.shen.commercial.affairs.ui.activity.PayWebActivity;
import cn.prirotia.shen.commercial.affairs.ui.fragmeny.AllOrderFragmentFactory;

import com.google.gson.JsonObject;

import java.io.File;
import java.io.ByteArrayOutputStream;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Orders by state, the older order screens, refund. */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {

	@Before
	public void setUp() {
		// The server is stopped before it is started, so each test runs against a newly started
		// one. The login comes after the start so that it talks to that server.
		shopserver.ShopServer.stop();
		shopserver.ShopServer.start();
		CartJobsTest.logIn("1001", "seed-token-1001");
	}

	/**
	 * Opens OrderActivity with the "type" extra, which picks the order state listed. In this file
	 * "0" lists orders to pay, "1" to ship, "2" to receive, "7" to review and "11" after-sales.
	 * The 1500 ms settle lets the first page load before the caller reads the list.
	 */
	static Activity orderList(String type) throws Exception {
		Activity list = AppHost.open(new Intent(RuntimeEnvironment.getApplication(), OrderActivity.class).putExtra("type", type));
		AppHost.settle(1500);
		return list;
	}

	@Test
	public void toPayListPagesOpensTheDetailPayAndCancel() throws Exception {
		// Eleven orders make one full page of 10 plus one more. The first pull-up therefore loads
		// a short page of 1, bringing the count to 11, and a second pull finds no further page.
		for (int i = 0; i < 11; i++)
			place("201", "1");
		Activity list = orderList("0");
		ListView rows = (ListView) list.findViewById(R.id.act_order_lv);
		assertEquals(10, rows.getAdapter().getCount());
		pullUp(list.findViewById(R.id.act_order_xpullandpush), rows);
		assertEquals(11, rows.getAdapter().getCount());
		// that short page was the last: a further pull says so
		pullUp(list.findViewById(R.id.act_order_xpullandpush), rows);
		assertEquals("已到最后一页", ShadowToast.getTextOfLatestToast());
		// The lazy .*? stops at the first "orderid" in the list JSON, so the digits kept are the
		// first row's id. The whole string is replaced by that group. If nothing matches, the JSON
		// comes back unchanged.
		String first = orders("0").replaceAll("(?s)^.*?\"orderid\":\"(\\d+)\".*", "$1");
		// The list was scrolled to its end by the pulls, so it is scrolled back to the top first.
		// That way the row buttons clicked below belong to the first order.
		rows.setSelection(0);
		AppHost.settle(500);
		click(list.getWindow().getDecorView(), R.id.fm_all_order_page_all, 0);
		// The id is followed by "&" in the match, so an id that merely starts with the same digits
		// would not pass.
		assertTrue(shadowOf(list).getNextStartedActivity().getStringExtra("Url").contains("ClientInterface.OrderDetailWeb&orderid=" + first + "&"));
		click(list.getWindow().getDecorView(), R.id.fm_all_order_page_concroll_pay, 0);
		Intent pay = shadowOf(list).getNextStartedActivity();
		assertEquals(first, pay.getStringExtra("ORDERID"));
		assertTrue(pay.getBooleanExtra("iswaitpay", false));
		// Cancelling only takes effect after the dialog is confirmed. The list then drops back to
		// 10 rows, and the order disappears from the "all" list on the server too.
		click(list.getWindow().getDecorView(), R.id.fm_all_order_page_concroll_canncle, 0);
		confirm();
		assertEquals(10, rows.getAdapter().getCount());
		assertTrue(!orders("all").contains("\"orderid\":\"" + first + "\""));
		// a full page again: with the server down, a pull for the next one stops and says so
		Activity again = orderList("0");
		shopserver.ShopServer.stop();
		cn.prirotia.shen.commercial.affairs.widget.XPullAndPush pull = again.findViewById(R.id.act_order_xpullandpush);
		pullUp(pull, (ListView) again.findViewById(R.id.act_order_lv));
		assertTrue(!pull.isRefreshing());
		assertEquals("订单列表获取失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shippedOrdersRemindTrackConfirmAndReviewWithAPicture() throws Exception {
		// A paid order of goods 101 is what the to-ship list (type "1") shows, and its remind
		// button answers with a success toast.
		paidOrder("101");
		Activity toShip = orderList("1");
		click(toShip.getWindow().getDecorView(), R.id.fm_all_order_page_concroll_call, 0);
		assertEquals("提醒发货成功", ShadowToast.getTextOfLatestToast());
		// the seeded shipped order: its parcel, then received
		Activity toReceive = orderList("2");
		click(toReceive.getWindow().getDecorView(), R.id.fm_all_order_page_concroll_logistics, 0);
		String track = shadowOf(toReceive).getNextStartedActivity().getStringExtra("Url");
		// The tracking link carries the seeded order's id 601 as its query value. Fetching it must
		// return a page that names the parcel.
		assertTrue(track.startsWith("http://api.shop.example/hhindex.php?action=ClientInterface.kdqueryweb&id=601&"));
		assertTrue(get(track).contains("顺丰 SF1000001"));
		click(toReceive.getWindow().getDecorView(), R.id.fm_all_order_page_concroll_get, 0);
		confirm();
		// Once receipt is confirmed, the order leaves the to-receive list. The same order then
		// appears on the to-review list (type "7").
		assertTrue(!AppHost.describe(toReceive).contains("红富士苹果"));
		// reviewed: three scores, a text, a face and a picture
		Activity toReview = orderList("7");
		assertTrue(AppHost.describe(toReview).contains("[未评价] [红富士苹果]"));
		click(toReview.getWindow().getDecorView(), R.id.fm_all_order_page_concroll_comment, 0);
		Activity appraise = AppHost.open(shadowOf(toReview).getNextStartedActivity());
		View root = appraise.getWindow().getDecorView();
		((RatingBar) appraise.findViewById(R.id.act_appraise_service_ratingbar)).setRating(4);
		((EditText) appraise.findViewById(R.id.appraise_et)).setText("很甜");
		click(root, R.id.act_appraise_middle, 0);
		click(root, R.id.appraise_photo_rl, 0);
		addPicture(appraise);
		// The scores set are 4 on the service bar plus a click on the middle choice. The stored
		// comment's star is checked as "3", not 4. In the regex, [^}]* keeps each part of the
		// match inside one comment object, and commentimg must be an uploaded image id.
		click(root, R.id.appraise_comment, 0);
		AppHost.settle(1000);
		assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
		assertTrue(appraise.isFinishing());
		assertTrue(!AppHost.describe(toReview).contains("红富士苹果"));
		// A reviewed order moves to the list with flag "6".
		assertTrue(orders("6").contains("\"orderid\":\"601\""));
		String comments = get("http://api.shop.example/hhindex.php?action=ClientInterface.GoodsCommentList&goodsid=101");
		assertTrue(comments, comments.matches("(?s).*\\{\"commentid\":\"\\d+\",\"content\":\"很甜\",\"nickname\":\"张三\",[^}]*\"commentimg\":\"http://push.imagehost.example/getimg\\?imgid=\\d+\",[^}]*\"star\":\"3\".*"));
	}

	/** An order of two goods reviewed: each row's text stays with its goods when the list binds a row's view to the other goods. */
	@Test
	public void reviewOfTwoGoodsKeepsEachRowsText() throws Exception {
		// The order is built from seeded order 601 with status "3", and a second item is added to
		// it. deepCopy keeps the new item apart from the first, so setting its id 6012 and goodsid
		// 102 leaves the first item as it was.
		JsonObject two = shopserver.Seed.copy("orders", "601", "status", "3");
		JsonObject item = two.getAsJsonArray("items").get(0).getAsJsonObject().deepCopy();
		item.addProperty("id", "6012");
		item.addProperty("goodsid", "102");
		two.getAsJsonArray("items").add(item);
		Activity toReview = orderList("7");
		click(toReview.getWindow().getDecorView(), R.id.fm_all_order_page_concroll_comment, 0);
		Activity appraise = AppHost.open(shadowOf(toReview).getNextStartedActivity());
		ListView rows = (ListView) appraise.findViewById(R.id.act_appraise_lv);
		// getChildAt(0) is the first row's live view. Text typed there belongs to goods 101.
		// Passing that same view back to getView for position 1 rebinds it to goods 102, the way a
		// list reuses a row view on scroll. The test then types "一般" into the rebound view.
		View row = rows.getChildAt(0);
		((EditText) row.findViewById(R.id.appraise_et)).setText("很甜");
		// the first row's view bound to the second goods, as the list does on a scroll
		row = rows.getAdapter().getView(1, row, rows);
		((EditText) row.findViewById(R.id.appraise_et)).setText("一般");
		click(appraise.getWindow().getDecorView(), R.id.appraise_comment, 0);
		assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
		String comments = "http://api.shop.example/hhindex.php?action=ClientInterface.GoodsCommentList&goodsid=";
		// Each goods' comment list must hold only its own text. That shows the first row's text
		// was kept before its view was reused.
		assertTrue(get(comments + "101").contains("\"content\":\"很甜\""));
		assertTrue(get(comments + "102").contains("\"content\":\"一般\""));
	}

	@Test
	public void allOrdersTabsShowEachStateAndOpenTheDetail() throws Exception {
		// opened a second time, the tabs kept from the first visit build their dialogs on the screen shown
		org.robolectric.Robolectric.buildActivity(AllOrdersActivity.class).setup().pause().stop().destroy();
		org.robolectric.android.controller.ActivityController<AllOrdersActivity> visit = org.robolectric.Robolectric.buildActivity(AllOrdersActivity.class).setup();
		Activity all = visit.get();
		AppHost.settle(1500);
		assertTrue(AppHost.describe(all), AppHost.describe(all).contains("[全部] [待付款] [待发货] [待收货] [待评价] [已完成] [店铺:  李四鲜果铺] [确认收货] [红富士苹果]"));
		click(all.getWindow().getDecorView(), R.id.fm_all_order_page_concroll_get, 0);
		// A dialog's context can be wrapped. Unwrapping base contexts until an Activity is reached
		// gives the screen that owns the dialog, and it must be the second visit, not the
		// destroyed first one.
		android.content.Context owner = ShadowAlertDialog.getLatestAlertDialog().getContext();
		while (!(owner instanceof Activity))
			owner = ((android.content.ContextWrapper) owner).getBaseContext();
		assertEquals(all, owner);
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		ViewPager pager = (ViewPager) all.findViewById(R.id.act_all_orders_pager);
		// The tab order shown is: all, to pay, to ship, to receive, to review, finished. Tab 1
		// shows no text because no order waits for payment yet. Tab 3 shows seeded order 601.
		pager.setCurrentItem(1);
		AppHost.settle(1500);
		assertEquals("", texts(AllOrderFragmentFactory.createFragment(1).getView()));
		pager.setCurrentItem(3);
		AppHost.settle(1500);
		View page = AllOrderFragmentFactory.createFragment(3).getView();
		assertEquals(" [店铺:  李四鲜果铺] [确认收货] [红富士苹果] [25.00] [x1] [共 1 件商品  实付: ￥ 25.00] [查看物流] [确认收货]", texts(page));
		click(page, R.id.fm_all_order_page_all, 0);
		assertTrue(shadowOf(all).getNextStartedActivity().getStringExtra("Url").contains("ClientInterface.OrderDetailWeb&orderid=601&"));
		// received and reviewed: on the finished tab
		get("http://api.mall.example/hhindex.php?action=ClientInterface.ConfirmReceiptOrder&token=seed-token-1001&orderid=601");
		get("http://api.mall.example/hhindex.php?action=ClientInterface.OrderComment&token=seed-token-1001&orderid=601");
		// Confirming receipt and commenting directly on the server moves order 601 to tab 5, where
		// it shows no action buttons.
		pager.setCurrentItem(5);
		AppHost.settle(1500);
		assertEquals(" [店铺:  李四鲜果铺] [交易完成] [红富士苹果] [25.00] [x1] [共 1 件商品  实付: ￥ 25.00]", texts(AllOrderFragmentFactory.createFragment(5).getView()));
		// an order to pay: 联系卖家 names its shop's owner, on 全部 and on 待付款
		visit.pause().stop().destroy();
		place("101", "1");
		Activity again = AppHost.open(new Intent(RuntimeEnvironment.getApplication(), AllOrdersActivity.class));
		AppHost.settle(1500);
		// After a new unpaid order is placed, the contact button on tab 0 and on tab 1 must both
		// start a screen with the shop owner's UID 1002.
		for (int tab = 0; tab < 2; tab++) {
			((ViewPager) again.findViewById(R.id.act_all_orders_pager)).setCurrentItem(tab);
			AppHost.settle(500);
			click(AllOrderFragmentFactory.createFragment(tab).getView(), R.id.fm_all_order_page_concroll_connect, 0);
			assertEquals("1002", shadowOf(again).getNextStartedActivity().getStringExtra("UID"));
		}
	}

	@Test
	public void olderPendingPaymentOpensTheDetailWhichPaysOrDeletes() throws Exception {
		// Two unpaid orders of different goods are placed, and both must appear in the older
		// pending-payment list.
		String first = place("101", "1"), second = place("201", "2");
		Activity list = AppHost.open(new Intent(RuntimeEnvironment.getApplication(), PendingPaymentActivity.class));
		AppHost.settle(1500);
		assertTrue(AppHost.describe(list), AppHost.describe(list).contains("原木抽纸") && AppHost.describe(list).contains("红富士苹果"));
		ExpandableListView groups = (ExpandableListView) list.findViewById(R.id.pendingpayment_expandablelist);
		// Which order sits in group 0 is not fixed by the test. The detail opened is read from the
		// intent, and the other order is then picked by comparing ids.
		groups.performItemClick(groups.getChildAt(0), 0, 0);
		Intent detail = shadowOf(list).getNextStartedActivity();
		assertEquals("PENDINGPAYMENT", detail.getStringExtra("TAG"));
		Activity payable = AppHost.open(detail);
		AppHost.settle(1000);
		assertTrue(AppHost.describe(payable), AppHost.describe(payable).contains("[待付款]"));
		// On a detail opened with TAG PENDINGPAYMENT, order_payment starts PayWebActivity for the
		// same ORDERID.
		click(payable.getWindow().getDecorView(), R.id.order_payment, 0);
		Intent pay = shadowOf(payable).getNextStartedActivity();
		assertEquals(PayWebActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals(detail.getStringExtra("ORDERID"), pay.getStringExtra("ORDERID"));
		// the other one deleted from its detail
		String other = detail.getStringExtra("ORDERID").equals(first) ? second : first;
		Activity deletable = AppHost.open(new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class).putExtra("ORDERID", other).putExtra("TAG", "PENDINGPAYMENT"));
		AppHost.settle(1000);
		click(deletable.getWindow().getDecorView(), R.id.order_detail_delete, 0);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHost.settle(1000);
		assertEquals("删除订单成功", ShadowToast.getTextOfLatestToast());
		assertTrue(deletable.isFinishing() && !orders("0").contains("\"orderid\":\"" + other + "\""));
	}

	@Test
	public void olderShippedReceiptAndCompletedScreensRemindTrackConfirmAndRate() throws Exception {
		// The older ShippedActivity lists orders by its TAG extra. On each detail the
		// order_payment button does a different thing: on to-ship it sends a reminder, and on
		// to-receive it confirms receipt.
		paidOrder("101");
		// to ship: the seller reminded by SMS
		Activity shipped = shippedList("SHIPPED");
		ExpandableListView groups = (ExpandableListView) shipped.findViewById(R.id.pendingpayment_expandablelist);
		groups.performItemClick(groups.getChildAt(0), 0, 0);
		Activity toShip = AppHost.open(shadowOf(shipped).getNextStartedActivity());
		AppHost.settle(1000);
		assertTrue(AppHost.describe(toShip), AppHost.describe(toShip).contains("[待发货]"));
		click(toShip.getWindow().getDecorView(), R.id.order_payment, 0);
		AppHost.settle(1000);
		assertEquals("短信发送成功", ShadowToast.getTextOfLatestToast());
		// to receive: the parcel's track, then received
		Activity receipt = shippedList("RECEIPT");
		groups = (ExpandableListView) receipt.findViewById(R.id.pendingpayment_expandablelist);
		groups.performItemClick(groups.getChildAt(0), 0, 0);
		Activity toReceive = AppHost.open(shadowOf(receipt).getNextStartedActivity());
		AppHost.settle(1000);
		click(toReceive.getWindow().getDecorView(), R.id.order_detail_logisticsrelative, 0);
		Activity track = AppHost.open(shadowOf(toReceive).getNextStartedActivity());
		AppHost.settle(1000);
		WebView web = StartTest.find(track.getWindow().getDecorView(), WebView.class);
		// The tracking screen puts the fetched page into its WebView with loadDataWithBaseURL, so
		// the test reads that data rather than a loaded URL.
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("顺丰 SF1000001"));
		click(toReceive.getWindow().getDecorView(), R.id.order_payment, 0);
		AppHost.settle(1000);
		assertEquals("确认收货成功", ShadowToast.getTextOfLatestToast());
		// Confirming receipt starts the detail again with TAG COMPLETED. That intent is held and
		// opened only after the completed list has been checked.
		Intent completed = shadowOf(toReceive).getNextStartedActivity();
		assertEquals("COMPLETED", completed.getStringExtra("TAG"));
		// completed: its goods rated
		assertTrue(AppHost.describe(shippedList("COMPLETED")).contains("红富士苹果"));
		Activity done = AppHost.open(completed);
		AppHost.settle(1000);
		assertTrue(AppHost.describe(done), AppHost.describe(done).contains("[已完成]"));
		click(done.getWindow().getDecorView(), R.id.order_appraise, 0);
		Activity rate = AppHost.open(shadowOf(done).getNextStartedActivity());
		((RatingBar) rate.findViewById(R.id.appraise_description_ratingbar)).setRating(4);
		((EditText) rate.findViewById(R.id.appraise_edit)).setText("新鲜");
		// The rating screen posts the description score and text. Its success is checked both by
		// the toast and by the comment now listed for goods 101.
		click(rate.getWindow().getDecorView(), R.id.appraise_submit, 0);
		AppHost.settle(1000);
		assertEquals("评价商品成功", ShadowToast.getTextOfLatestToast());
		assertTrue(rate.isFinishing());
		assertTrue(get("http://api.shop.example/hhindex.php?action=ClientInterface.GoodsCommentList&goodsid=101").contains("\"content\":\"新鲜\""));
	}

	@Test
	public void refundFromTheDetailPageWithReasonAmountTextAndPicture() throws Exception {
		// the order detail page's refund link, as the page hands it over
		Activity page = AppHost.open(new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
				.putExtra("Url", "http://api.shop.example/hhindex.php?action=ClientInterface.OrderDetailWeb&orderid=601&token=seed-token-1001"));
		// The refund screen is reached the way the detail page reaches it: by tapping its link in
		// the WebView, with the intent the page's client starts.
		PayJobsTest.tap(StartTest.find(page.getWindow().getDecorView(), WebView.class), "申请退款");
		Activity refund = AppHost.open(shadowOf(page).getNextStartedActivity());
		AppHost.settle(1000);
		View root = refund.getWindow().getDecorView();
		// The limit shown is the order total of 25.0, with 0.0 of it for postage.
		assertTrue(AppHost.describe(refund), AppHost.describe(refund).contains("[(最多25.0元,含发货邮费0.0元)]"));
		((Spinner) refund.findViewById(R.id.act_service_spinner2)).setSelection(1);
		((EditText) refund.findViewById(R.id.act_service_et)).setText("30");
		((EditText) refund.findViewById(R.id.act_service_et1)).setText("坏了两个");
		// 30 is over the 25.0 limit and is refused first. 20 passes the amount check but then
		// fails on the missing picture. Only after a picture is added does the request go through.
		click(root, R.id.act_service_comment, 0);
		assertEquals("金额不能超过订单金额", ShadowToast.getTextOfLatestToast());
		((EditText) refund.findViewById(R.id.act_service_et)).setText("20");
		click(root, R.id.act_service_comment, 0);
		assertEquals("请至少上传一张图片", ShadowToast.getTextOfLatestToast());
		click(root, R.id.act_service_add, 0);
		addPicture(refund);
		click(root, R.id.act_service_comment, 0);
		AppHost.settle(1000);
		assertEquals("申请成功", ShadowToast.getTextOfLatestToast());
		assertTrue(refund.isFinishing());
		// The granted request shows up in the after-sales list (type "11") as a refund of a
		// shipped order.
		assertTrue(AppHost.describe(orderList("11")).contains("[售后退款] [店铺:  李四鲜果铺] [已发货退款] [红富士苹果]"));
	}

	/** An unpaid order of one goods, placed on the confirm-order page; returns its id. */
	static String place(String goodsid, String quantity) {
		// submit=1 makes the confirm-order page place the order. The leading greedy .* backtracks
		// to the last "orderid=" on the page, and \d+ keeps all of its digits, which become the
		// returned id.
		return get("http://api.shop.example/hhindex.php?action=ClientInterface.ConfirmOrderWeb&token=seed-token-1001&goodsids=" + goodsid + "&quantity=" + quantity + "&submit=1")
				.replaceAll("(?s).*orderid=(\\d+).*", "$1");
	}

	/** One of goodsid ordered and paid, as the pay service answers when the payment went through. */
	static String paidOrder(String goodsid) {
		String id = place(goodsid, "1");
		// The paid flag is on only for the pay call and is turned off right after. Later pay
		// screens in the same test therefore still see payments fail.
		shopserver.ShopServer.setPaid(true);
		get("http://api.mall.example/ClientUser/PayOrder.php?token=seed-token-1001&orderid=" + id);
		shopserver.ShopServer.setPaid(false);
		return id;
	}

	/**
	 * Opens the older ShippedActivity for the state named by TAG (SHIPPED, RECEIPT or COMPLETED)
	 * and waits 1500 ms for its list.
	 */
	static Activity shippedList(String tag) throws Exception {
		Activity list = AppHost.open(new Intent(RuntimeEnvironment.getApplication(), ShippedActivity.class).putExtra("TAG", tag));
		AppHost.settle(1500);
		return list;
	}

	/** The texts a view shows. */
	static String texts(View v) {
		// A view that is not VISIBLE adds nothing, and neither do any of its children. A TextView
		// adds " [text]" only if its text is not empty. Children follow in order, depth first. For
		// example, a visible group holding TextViews "a" and "" yields " [a]".
		if (v.getVisibility() != View.VISIBLE)
			return "";
		String t = v instanceof TextView && ((TextView) v).getText().length() > 0 ? " [" + ((TextView) v).getText() + "]" : "";
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			t += texts(((ViewGroup) v).getChildAt(i));
		return t;
	}

	/** The picture picked (the host's picker answers a file), cropped and uploaded, handed back to the screen. */
	static void addPicture(Activity screen) throws Exception {
		// The screen answered the tap by starting a picker for result. The answer is a 40 x 40 PNG
		// written to the cache directory, passed as photo_path.
		ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		Files.write(photo.toPath(), png.toByteArray());
		shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("photo_path", photo.getPath()));
		// The crop request exists only after the pick result is delivered, so it is read here and
		// not earlier. The cropper's own result code and intent are handed back unchanged.
		ShadowActivity.IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
		Activity cropper = AppHost.open(crop.intent);
		click(cropper.getWindow().getDecorView(), R.id.clippicture_sure, 0);
		AppHost.settle(1000);
		shadowOf(screen).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
		AppHost.settle(500);
	}

	/** The list scrolled to its end and pulled up past it. */
	static void pullUp(View layout, ListView rows) throws Exception {
		// Selecting the last row puts the list at its end, which is where a pull-up asks for the
		// next page.
		rows.setSelection(rows.getAdapter().getCount() - 1);
		AppHost.settle(500);
		pullUp(layout);
	}

	/** The pull layout pulled up from its bottom. */
	static void pullUp(View layout) throws Exception {
		// The gesture starts 5 px above the bottom centre, moves to half height, then to 5 px from
		// the top, and lifts there. Events are 50 ms apart. On a 1000 px layout, for example, y
		// runs 995, 497, 5, 5. The 1500 ms settle lets the page request finish.
		int x = layout.getWidth() / 2, y = layout.getHeight() - 5;
		long t = android.os.SystemClock.uptimeMillis();
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y / 2, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, 5, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x, 5, 0));
		AppHost.settle(1500);
	}
}
