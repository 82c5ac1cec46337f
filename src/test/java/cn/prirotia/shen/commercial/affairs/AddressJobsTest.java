/*
 * Drives the delivery-address screens against the shop server. The tests cover listing, adding
 * through the region picker, editing and deleting. They also cover refusing incomplete input,
 * making a clicked address the default, and handing a picked address back to checkout and to a web
 * page. Each test starts from a freshly reset app, logged in as the seeded user. Rows are read by
 * rendering each adapter view, so assertions compare exact text, including the '*' that marks the
 * default. Server-side effects are checked against the raw GetAddress answer, and results that a
 * closing list leaves are delivered to the caller by hand through the shadow's receiveResult.
 */
package cn.prirotia.shen.commercial.affairs;

import static cn.prirotia.shen.commercial.affairs.AccountJobsTest.get;
import static cn.prirotia.shen.commercial.affairs.AccountJobsTest.login;
import static cn.prirotia.shen.commercial.affairs.AccountJobsTest.next;
import static cn.prirotia.shen.commercial.affairs.AccountJobsTest.open;
import static cn.prirotia.shen.commercial.affairs.AccountJobsTest.prefs;
import static cn.prirotia.shen.commercial.affairs.AccountJobsTest.toast;
import static cn.prirotia.shen.commercial.affairs.AccountJobsTest.until;
import static cn.prirotia.shen.commercial.affairs.ProfileJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.prirotia.shen.commercial.affairs.activity.WebViewActivity;
import cn.prirotia.shen.commercial.affairs.personalcenter.AddressSpinnerActivity;
import cn.prirotia.shen.commercial.affairs.personalcenter.MyInformationActivity;
import cn.prirotia.shen.commercial.affairs.personalcenter.PersonalAddressEditActivity;
import cn.prirotia.shen.commercial.affairs.personalcenter.PersonalDeliveryAddressActivity;
import cn.prirotia.shen.commercial.affairs.personalcenter.PersonalDeliveryAddressEditActivity;
import cn.prirotia.shen.commercial.affairs.shoppingtrolley.SettlementActivity;
import cn.prirotia.shen.commercial.affairs.util.CacheUtils;
import cn.prirotia.shen.commercial.affairs.util.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** The delivery addresses. */
@RunWith(RobolectricTestRunner.class)
public class AddressJobsTest {

	@Before
	public void fresh() throws Exception {
		// Every later step depends on this login: addresses() and the direct SetAddress calls all
		// send prefs().getLoginToken() as the token.
		AccountJobsTest.freshApp();
		login("13800000001", "123456");
	}

	/** What the screens left scheduled (a layout pass) runs before the next test's looper starts afresh. */
	@After
	public void settle() throws Exception {
		// AppHost.settle steps in 100 ms slices, so 500 gives five main-looper idles with a short
		// real sleep after each for the background threads.
		AppHost.settle(500);
	}

	static String addresses() throws Exception {
		// Returns the server's raw answer for the logged-in user's address book. Callers search it
		// for JSON fragments such as "\"address\":..." or count its "\"id\"" keys instead of
		// parsing it.
		return get("http://api.shop.example/hhindex.php?action=ClientInterface.GetAddress&token=" + prefs().getLoginToken());
	}

	/** The rows a list shows: name, phone and address, "*" after the default one. */
	static String rows(Activity a, int list) {
		ListView l = (ListView) a.findViewById(list);
		StringBuilder b = new StringBuilder();
		// With no adapter set yet the loop does not run and the result is an empty string, which
		// list() waits past. Each row is rendered anew with a null convertView, so the text is
		// what the adapter produces now.
		for (int i = 0; l.getAdapter() != null && i < l.getAdapter().getCount(); i++) {
			View row = l.getAdapter().getView(i, null, l);
			// One line per row: name, phone and address separated by single spaces, then '*' only
			// if the default marker view is visible, then '\n'. For example, a default row becomes
			// "name phone address*\n".
			b.append(((TextView) row.findViewById(R.id.personal_delivery_address_name)).getText()).append(' ')
					.append(((TextView) row.findViewById(R.id.personal_delivery_address_phone)).getText()).append(' ')
					.append(((TextView) row.findViewById(R.id.personal_delivery_address_address)).getText())
					.append(row.findViewById(R.id.personal_delivery_address_default).getVisibility() == View.VISIBLE ? "*" : "").append('\n');
		}
		return b.toString();
	}

	static void click(Activity a, int list, int position) {
		ListView l = (ListView) a.findViewById(list);
		// Renders a new view for the row and passes the position as both position and id, so a
		// listener reading either one sees the same index. The adapter must already be set, or
		// getAdapter() returns null here.
		l.performItemClick(l.getAdapter().getView(position, null, l), position, position);
	}

	/** The address list, opened from the profile screen's row. */
	static PersonalDeliveryAddressActivity list() throws Exception {
		MyInformationActivity info = open(MyInformationActivity.class);
		// The click only records the started intent in the shadow; next(info) supplies it and
		// open() starts that screen.
		info.findViewById(R.id.row_delivery_address).performClick();
		PersonalDeliveryAddressActivity a = open(next(info));
		// Addresses arrive from the server after the screen opens, so this waits for at least one
		// row. An empty address book would keep this wait from passing.
		until(() -> !rows(a, R.id.personal_delivery_address_listview).isEmpty());
		return a;
	}

	/**
	 * Replaces the field's whole text; an empty string clears it, which the validation cases use.
	 */
	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	@Test
	public void addressesAreListedAddedWithTheRegionPickerEditedAndDeleted() throws Exception {
		PersonalDeliveryAddressActivity list = list();
		// The seeded book holds one address, and it is the default.
		assertEquals("张三 13800000001 湖北省 武汉市 江汉区江汉路100号*\n", rows(list, R.id.personal_delivery_address_listview));
		list.findViewById(R.id.personal_delivery_address_title_setting).performClick();
		// The title's setting button leads to the editing list, which renders its rows in the same
		// layout.
		PersonalDeliveryAddressEditActivity edit = open(next(list));
		assertEquals("张三 13800000001 湖北省 武汉市 江汉区江汉路100号*\n", rows(edit, R.id.personal_delivery_address_listview));
		// the default one opens with its toggle on
		click(edit, R.id.personal_delivery_address_listview, 0);
		assertTrue(((ToggleButton) open(next(edit)).findViewById(R.id.personal_address_edit_togglebtn)).isChecked());
		// add
		edit.findViewById(R.id.personal_delivery_address_title_add).performClick();
		PersonalAddressEditActivity add = open(next(edit));
		type(add, R.id.personal_address_edit_name, "李小四");
		type(add, R.id.personal_address_edit_phonenum, "13900000002");
		type(add, R.id.personal_address_edit_address, "解放路8号");
		// The region is not typed. The place row starts the picker, whose province, city and
		// district spinners fill in turn.
		add.findViewById(R.id.personal_address_edit_place_relative).performClick();
		AddressSpinnerActivity picker = open(next(add));
		Spinner[] levels = { (Spinner) picker.findViewById(R.id.act_address_spinner_province), (Spinner) picker.findViewById(R.id.act_address_spinner_city),
				(Spinner) picker.findViewById(R.id.act_address_spinner_district) };
		// A filled district spinner means province and city have loaded too. Selecting city index
		// 1 then reloads the districts, and the second wait holds until the new list is in with
		// the expected district selected.
		until(() -> levels[2].getCount() > 0);
		levels[1].setSelection(1);
		until(() -> levels[2].getCount() > 0 && "西陵区".equals(levels[2].getSelectedItem()));
		picker.findViewById(R.id.act_address_spinner_sure).performClick();
		// Gives the picker's result time to reach the add screen. The place field shows the three
		// levels joined by '-'.
		AppHost.settle(200);
		assertEquals("湖北省-宜昌市-西陵区", text(add, R.id.personal_address_edit_place));
		add.findViewById(R.id.personal_address_title_submit).performClick();
		until(() -> add.isFinishing());
		// The row shows the region and street run together with no separators and no '*', since
		// the new address is not the default. The server keeps the location '-'-joined.
		until(() -> rows(edit, R.id.personal_delivery_address_listview).contains("李小四 13900000002 湖北省宜昌市西陵区解放路8号\n"));
		assertTrue(addresses().contains("\"location\":\"湖北省-宜昌市-西陵区\""));
		// edit the new one
		click(edit, R.id.personal_delivery_address_listview, 1);
		PersonalAddressEditActivity change = open(next(edit));
		assertEquals("解放路8号", ((EditText) change.findViewById(R.id.personal_address_edit_address)).getText().toString());
		type(change, R.id.personal_address_edit_address, "解放路9号");
		change.findViewById(R.id.personal_address_title_submit).performClick();
		until(() -> change.isFinishing());
		until(() -> rows(edit, R.id.personal_delivery_address_listview).contains("解放路9号"));
		assertTrue(addresses().contains("\"address\":\"解放路9号\""));
		// delete it
		click(edit, R.id.personal_delivery_address_listview, 1);
		PersonalAddressEditActivity delete = open(next(edit));
		// An editor opened from an existing row shows the delete button.
		assertEquals(View.VISIBLE, delete.findViewById(R.id.personal_address_edit_deletebtn).getVisibility());
		delete.findViewById(R.id.personal_address_edit_deletebtn).performClick();
		until(() -> delete.isFinishing());
		until(() -> !rows(edit, R.id.personal_delivery_address_listview).contains("李小四"));
		assertFalse(addresses().contains("李小四"));
	}

	@Test
	public void anEmptyNamePhoneOrAddressOrRegionIsRefused() throws Exception {
		PersonalAddressEditActivity add = open(PersonalAddressEditActivity.class);
		// Each case has valid fields before the broken one, so the expected toast is for the first
		// failing check. The message resource id is stored as decimal text so the case fits one
		// String array, and it is parsed back before getString.
		String[][] cases = { { "", "13900000002", "解放路8号", "" + R.string.name_cannot_null }, { "李小四", "", "解放路8号", "" + R.string.phone_cannot_null },
				{ "李小四", "139", "解放路8号", "" + R.string.phone_iswrong }, { "李小四", "13900000002", "", "" + R.string.address_cannot_null },
				{ "李小四", "13900000002", "解放路8号", "" + R.string.place_cannot_null } };
		for (String[] c : cases) {
			type(add, R.id.personal_address_edit_name, c[0]);
			type(add, R.id.personal_address_edit_phonenum, c[1]);
			type(add, R.id.personal_address_edit_address, c[2]);
			add.findViewById(R.id.personal_address_title_submit).performClick();
			assertEquals(add.getString(Integer.parseInt(c[3])), toast());
		}
		// After the refused submits, the screen's latest started intent is the region picker, and
		// the add screen has not closed.
		assertEquals(AddressSpinnerActivity.class.getName(), next(add).getComponent().getClassName());
		assertFalse(add.isFinishing());
		// Splitting on "\"id\"" gives one more piece than there are matches, so minus one counts
		// the entries. One means only the seeded address exists and nothing refused was saved.
		assertEquals(1, addresses().split("\"id\"").length - 1);
	}

	@Test
	public void aClickedAddressBecomesTheDefault() throws Exception {
		get("http://api.shop.example/hhindex.php?action=ClientInterface.SetAddress&type=0&isDefault=1&username=%E6%9D%8E%E5%9B%9B&phonenum=13900000002&location=&address=X&token="
				+ prefs().getLoginToken());
		// A second address was added straight through the server's SetAddress call before the
		// screen opens, so the list loads two rows.
		PersonalDeliveryAddressActivity list = list();
		until(() -> rows(list, R.id.personal_delivery_address_listview).contains("李四"));
		// The wait holds until the clicked second row ends with '*'. The assertion then checks
		// that the first row has lost its marker.
		click(list, R.id.personal_delivery_address_listview, 1);
		until(() -> rows(list, R.id.personal_delivery_address_listview).endsWith("李四 13900000002 X*\n"));
		assertTrue(rows(list, R.id.personal_delivery_address_listview).startsWith("张三 13800000001 湖北省 武汉市 江汉区江汉路100号\n"));
	}

	@Test
	public void checkoutShowsThePickedAddress() throws Exception {
		get("http://api.shop.example/hhindex.php?action=ClientInterface.SetAddress&type=0&isDefault=1&username=%E6%9D%8E%E5%9B%9B&phonenum=13900000002&location=&address=X&token="
				+ prefs().getLoginToken());
		// The BuyOnTime answer for one unit of goods 101 is passed unchanged as PAYCOMMODITY.
		String pay = get("http://www.store.example/ClientUser/BuyOnTime?goodsid=101&quantity=1&token=" + prefs().getLoginToken());
		SettlementActivity checkout = open(new Intent(RuntimeEnvironment.getApplication(), SettlementActivity.class).putExtra("PAYCOMMODITY", pay));
		// Checkout first shows the default address's receiver.
		until(() -> text(checkout, R.id.settlement_receipt_name).equals("张三"));
		checkout.findViewById(R.id.settlement_address_relative).performClick();
		// The list is started for a result; the recorded request supplies the intent to open and,
		// later, the intent that receiveResult matches.
		IntentForResult started = shadowOf(checkout).getNextStartedActivityForResult();
		PersonalDeliveryAddressActivity list = open(started.intent);
		until(() -> rows(list, R.id.personal_delivery_address_listview).contains("李四"));
		// The row click picks the address, but here the list closes only on the title's back. The
		// result code and intent it set are then handed to checkout.
		click(list, R.id.personal_delivery_address_listview, 1);
		list.findViewById(R.id.personal_delivery_address_title_back).performClick();
		assertTrue(list.isFinishing());
		shadowOf(checkout).receiveResult(started.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		assertEquals("李四", text(checkout, R.id.settlement_receipt_name));
		assertEquals("13900000002", text(checkout, R.id.settlement_receipt_phone));
		assertEquals("X", text(checkout, R.id.settlement_receipt_address));
	}

	@Test
	public void aWebPageReloadsWithThePickedAddress() throws Exception {
		// Constants.CHARGER2 followed by an id is the page URL. The shadow records the loaded URL,
		// and the test fetches it itself to read the page HTML.
		WebViewActivity page = open(new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("Url", Constants.CHARGER2 + "501"));
		WebView web = (WebView) page.findViewById(R.id.webview);
		String confirm = get(shadowOf(web).getLastLoadedUrl());
		// (?s) lets .* span lines, so the whole page is replaced by the captured href. The greedy
		// leading .* makes it the last such link, and with no match the page comes back unchanged.
		String link = confirm.replaceAll("(?s).*href=\"(http://api.mall.example/address\\?redirecturl=[^\"]*)\".*", "$1");
		// Calling the WebViewClient directly stands for tapping that link. The page reacts by
		// starting the address list for a result, tagged "Web".
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link);
		IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
		assertEquals("Web", started.intent.getStringExtra("TAG"));
		PersonalDeliveryAddressActivity list = open(started.intent);
		// Here a row click alone finishes the list, unlike the checkout flow.
		click(list, R.id.personal_delivery_address_listview, 0);
		assertTrue(list.isFinishing());
		shadowOf(page).receiveResult(started.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		// After the result, the page reloads its URL with seladdrid set to the picked address's
		// id. The first seeded address has id 401.
		String reloaded = shadowOf(web).getLastLoadedUrl();
		assertTrue(reloaded, reloaded.endsWith("&seladdrid=401"));
		assertTrue(get(reloaded).contains("张三 13800000001 湖北省 武汉市 江汉区 江汉路100号"));
		// the pick is done: an address saved later reopens no page
		assertEquals("", CacheUtils.getStringData(page, "address", ""));
		// back, the title's or the key, closes the list without a pick
		PersonalDeliveryAddressActivity again = open(started.intent);
		// Each open() of the same intent builds a fresh list instance, so both back paths start
		// from an unpicked list.
		again.findViewById(R.id.personal_delivery_address_title_back).performClick();
		assertTrue(again.isFinishing());
		PersonalDeliveryAddressActivity byKey = open(started.intent);
		// onKeyDown is called directly with a back key-down event, with no key-up.
		byKey.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(byKey.isFinishing());
	}
}
