/*
 * Robolectric tests edit the profile through MyInformationActivity and PersonChange and check each
 * change in three places: the stored preferences, the screen's rows and the server's GetUserDetail
 * answer. Each test resets the app with AccountJobsTest.freshApp and logs in as the seeded user
 * through the login screen. The edit helper clicks a row, opens the editor it starts for a result,
 * applies an Edit to it, waits for it to finish and delivers its result to the host, imitating the
 * round trip the platform would make. Edits are applied one at a time, each awaited in the
 * preferences before the next, because each edit sends the whole stored profile. Avatar, signature
 * and both password changes are checked the same way, the passwords also against the server.
 */
package cn.prirotia.shen.commercial.affairs;

import static cn.prirotia.shen.commercial.affairs.AccountJobsTest.get;
import static cn.prirotia.shen.commercial.affairs.AccountJobsTest.login;
import static cn.prirotia.shen.commercial.affairs.AccountJobsTest.open;
import static cn.prirotia.shen.commercial.affairs.AccountJobsTest.prefs;
import static cn.prirotia.shen.commercial.affairs.AccountJobsTest.toast;
import static cn.prirotia.shen.commercial.affairs.AccountJobsTest.until;
import static cn.prirotia.shen.commercial.affairs.ProfileJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;

import cn.prirotia.shen.commercial.affairs.logic.SharePreferenceUtil;
import cn.prirotia.shen.commercial.affairs.personalcenter.MyInformationActivity;
import cn.prirotia.shen.commercial.affairs.ui.activity.PersonChange;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** The profile edits, from the personal center's profile screen and from the "me" page's. */
@RunWith(RobolectricTestRunner.class)
public class ProfileEditJobsTest {
	/**
	 * Base GetUserDetail address; the login token from the preferences is appended per request.
	 */
	static final String DETAIL = "http://www.mall.example/ClientUser/GetUserDetail?token=";

	@Before
	public void fresh() throws Exception {
		AccountJobsTest.freshApp();
	}

	/** 张三 logged in through the login screen (the profile stored as it stores it). */
	static void loggedIn() throws Exception {
		// Logs in through the login screen with the seeded phone and password, user 1001, so the
		// profile lands in the stores the way the app stores it.
		login("13800000001", "123456");
	}

	/** Clicks the row, runs the editor it opens for a result with edit, and hands its answer back to the host. */
	static Activity edit(Activity host, int row, Edit edit) throws Exception {
		host.findViewById(row).performClick();
		// The started intent is kept because receiveResult must be given the same intent to match
		// the request the host made.
		IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
		Activity editor = open(started.intent);
		edit.on(editor);
		// Waits until the editor finishes; an edit that never confirms makes this wait fail.
		until(() -> editor.isFinishing());
		// Hands the editor's result code and intent back to the host, so the host's result
		// handling runs as it would after a real return.
		shadowOf(host).receiveResult(started.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
		return editor;
	}

	/**
	 * One action on an opened editor, allowed to throw so lambdas can call helpers with checked
	 * exceptions.
	 */
	interface Edit {
		void on(Activity editor) throws Exception;
	}

	/**
	 * Types value into field and presses the shared confirm button.
	 */
	static Edit typed(int field, String value) {
		return e -> {
			((EditText) e.findViewById(field)).setText(value);
			e.findViewById(R.id.personal_title_sure).performClick();
		};
	}

	/**
	 * Selects spinner item 1, the entry later checked as "女", and lets 200 ms pass so the
	 * selection listener runs before confirming.
	 */
	static final Edit WOMAN = e -> {
		((Spinner) e.findViewById(R.id.myinformation_sex_spinner)).setSelection(1);
		AppHost.settle(200);
		e.findViewById(R.id.personal_title_sure).performClick();
	};

	/**
	 * DatePicker months start at 0, so month 2 is March and the stored birthday becomes
	 * "1991-03-05".
	 */
	static final Edit BIRTHDAY = e -> {
		((DatePicker) e.findViewById(R.id.setting_personal_age_datapicker)).updateDate(1991, 2, 5);
		e.findViewById(R.id.personal_title_sure).performClick();
	};

	@Test
	public void myInformationEditsShowAndAreKept() throws Exception {
		loggedIn();
		MyInformationActivity info = open(new Intent(RuntimeEnvironment.getApplication(), MyInformationActivity.class).putExtra("TAG", "PERSONALCENTER"));
		// each edit sends the whole profile as stored, so the user makes the next once the last is kept
		edit(info, R.id.row_name, typed(R.id.personal_name_edit, "张小三"));
		// Waits for the new name in the preferences before the next edit, since the next edit
		// sends the stored profile.
		until(() -> "张小三".equals(prefs().getNickName()));
		// the name alone changed: the location that the server holds stays
		assertTrue(get(DETAIL + prefs().getLoginToken()).contains("\"address\":\"湖北省武汉市\""));
		edit(info, R.id.row_sex, WOMAN);
		until(() -> "女".equals(prefs().getSex()));
		// reopened and confirmed without touching the spinner, the sex stays
		edit(info, R.id.row_sex, e -> {
			AppHost.settle(200);
			e.findViewById(R.id.personal_title_sure).performClick();
		});
		assertEquals("女", text(info, R.id.myinformation_sex));
		edit(info, R.id.row_place, typed(R.id.myinformation_place_edit, "湖北省宜昌市"));
		until(() -> "湖北省宜昌市".equals(prefs().getAdress()));
		edit(info, R.id.row_birthday, BIRTHDAY);
		until(() -> "1991-03-05".equals(prefs().getBirthday()));
		edit(info, R.id.row_email, typed(R.id.myinformation_email_edit, "zs@mail.example"));
		until(() -> "zs@mail.example".equals(prefs().getEmail()));
		SharePreferenceUtil p = prefs();
		// All five stored values joined with "|", in one comparison so a failure shows every field
		// at once.
		assertEquals("张小三|女|湖北省宜昌市|1991-03-05|zs@mail.example",
				p.getNickName() + "|" + p.getSex() + "|" + p.getAdress() + "|" + p.getBirthday() + "|" + p.getEmail());
		// The rows on screen must show the same five values in the same order.
		assertEquals("张小三|女|湖北省宜昌市|1991-03-05|zs@mail.example", text(info, R.id.myinformation_name) + "|" + text(info, R.id.myinformation_sex) + "|"
				+ text(info, R.id.myinformation_place) + "|" + text(info, R.id.myinformation_birthday) + "|" + text(info, R.id.myinformation_email));
		String detail = get(DETAIL + p.getLoginToken());
		for (String kv : new String[] { "\"nickname\":\"张小三\"", "\"sex\":\"女\"", "\"address\":\"湖北省宜昌市\"", "\"birthday\":\"1991-03-05\"", "\"email\":\"zs@mail.example\"" })
			assertTrue(detail, detail.contains(kv));
	}

	@Test
	public void meProfileEditsShowAndAreKept() throws Exception {
		loggedIn();
		PersonChange change = open(new Intent(RuntimeEnvironment.getApplication(), PersonChange.class).putExtra("TAG", "PERSONALCENTER"));
		edit(change, R.id.row_name, typed(R.id.personal_name_edit, "张小三"));
		until(() -> "张小三".equals(prefs().getNickName()));
		edit(change, R.id.row_place, typed(R.id.myinformation_place_edit, "湖北省宜昌市"));
		until(() -> "湖北省宜昌市".equals(prefs().getAdress()));
		edit(change, R.id.row_email, typed(R.id.myinformation_email_edit, "zs@mail.example"));
		until(() -> "zs@mail.example".equals(prefs().getEmail()));
		String detail = get(DETAIL + prefs().getLoginToken());
		assertTrue(detail, detail.contains("\"nickname\":\"张小三\"") && detail.contains("\"address\":\"湖北省宜昌市\""));
		assertEquals("湖北省宜昌市", text(change, R.id.myinformation_place));
		assertEquals("zs@mail.example", text(change, R.id.myinformation_email));
		// the signature goes to the server
		change.findViewById(R.id.row_says).performClick();
		Activity says = open(shadowOf(change).getNextStartedActivityForResult().intent);
		((EditText) says.findViewById(R.id.myinformation_says_edit)).setText("");
		// An empty signature is refused with a toast and the editor stays open.
		says.findViewById(R.id.personal_title_sure).performClick();
		assertEquals("请输入您的说说", toast());
		((EditText) says.findViewById(R.id.myinformation_says_edit)).setText("天天好心情");
		says.findViewById(R.id.personal_title_sure).performClick();
		// Both the close and the success toast are awaited, as the toast follows the server's
		// answer.
		until(() -> says.isFinishing() && "签名发布成功".equals(toast()));
		assertTrue(get(DETAIL + prefs().getLoginToken()).contains("\"personsign\":\"天天好心情\""));
	}

	@Test
	public void avatarIsPickedCroppedAndUploaded() throws Exception {
		loggedIn();
		// Kept so the wait below can tell when the avatar address has changed.
		String before = prefs().getHeadLogo();
		PersonChange change = open(new Intent(RuntimeEnvironment.getApplication(), PersonChange.class).putExtra("TAG", "PERSONALCENTER"));
		// the gallery (a device) answers a picture file
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
		// A 120×90 solid blue PNG stands in for the gallery's picture.
		Bitmap b = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.rgb(30, 120, 200));
		try (FileOutputStream o = new FileOutputStream(photo)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, o);
		}
		// The avatar row opens a chooser; its gallery row starts ACTION_PICK, and answering with a
		// file address lets the chooser finish and its result reach PersonChange.
		edit(change, R.id.myinformation_img_relative, chooser -> {
			chooser.findViewById(R.id.tv_row_2).performClick();
			IntentForResult pick = shadowOf(chooser).getNextStartedActivityForResult();
			assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
			shadowOf(chooser).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		});
		// the profile screen hands the picture to the crop screen
		IntentForResult crop = shadowOf(change).getNextStartedActivityForResult();
		// PersonChange passes the picked file's path to the crop screen as "tempFile".
		assertEquals(photo.getPath(), crop.intent.getStringExtra("tempFile"));
		Activity clip = open(crop.intent);
		clip.findViewById(R.id.clippicture_sure).performClick();
		// Delivering the crop result to PersonChange starts the avatar upload.
		shadowOf(change).receiveResult(crop.intent, shadowOf(clip).getResultCode(), shadowOf(clip).getResultIntent());
		until(() -> !before.equals(prefs().getHeadLogo()));
		assertEquals(change.getString(R.string.upload_avatar_sucsess), toast());
		// The new avatar lives under the server's upload folder, and the server's detail must
		// carry it as "logo".
		assertTrue(prefs().getHeadLogo(), prefs().getHeadLogo().startsWith("http://www.mall.example/upload/"));
		assertTrue(get(DETAIL + prefs().getLoginToken()).contains("\"logo\":\"" + prefs().getHeadLogo() + "\""));
	}

	@Test
	public void loginPasswordChangeRefusesTheOldOne() throws Exception {
		loggedIn();
		PersonChange change = open(new Intent(RuntimeEnvironment.getApplication(), PersonChange.class).putExtra("TAG", "PERSONALCENTER"));
		change.findViewById(R.id.row_chagepassword).performClick();
		// This screen is started without a result, so it is taken from the plain started
		// activities.
		Activity replace = open(shadowOf(change).getNextStartedActivity());
		((EditText) replace.findViewById(R.id.replace_password_oldpassword_edit)).setText("111111");
		((EditText) replace.findViewById(R.id.replace_password_password_edit)).setText("abcdef");
		((EditText) replace.findViewById(R.id.replace_password_againpassword_edit)).setText("abcdef");
		replace.findViewById(R.id.replace_password_sunmit).performClick();
		// Checked right after the click, without waiting, for a wrong old password.
		assertEquals(replace.getString(R.string.password_wrong), toast());
		((EditText) replace.findViewById(R.id.replace_password_oldpassword_edit)).setText("123456");
		replace.findViewById(R.id.replace_password_sunmit).performClick();
		until(() -> replace.isFinishing());
		// After the change the preferences hold the new password, and the server still knows the
		// user as uid 1001.
		assertEquals("abcdef", prefs().getPassword());
		assertTrue(get(DETAIL + prefs().getLoginToken()).contains("\"uid\":\"1001\""));
		// The old password is now refused by the login screen and the new one logs in, so the
		// server kept the change.
		login("13800000001", "123456");
		assertEquals("密码错误", toast());
		assertTrue(login("13800000001", "abcdef").isFinishing());
	}

	@Test
	public void payPasswordChangeIsKeptByTheServer() throws Exception {
		loggedIn();
		PersonChange change = open(new Intent(RuntimeEnvironment.getApplication(), PersonChange.class).putExtra("TAG", "PERSONALCENTER"));
		change.findViewById(R.id.row_pay_chagepassword).performClick();
		Activity replace = open(shadowOf(change).getNextStartedActivity());
		// each box asks for what the screen sends in its place: the login password, the old pay password, the new one
		int[] boxes = { R.id.replace_password_oldpassword_edit, R.id.replace_password_password_edit, R.id.replace_password_againpassword_edit };
		String[] asks = { "登录密码", "原支付密码", "新支付密码" };
		for (int i = 0; i < boxes.length; i++)
			assertEquals(asks[i], ((EditText) replace.findViewById(boxes[i])).getHint().toString());
		((EditText) replace.findViewById(R.id.replace_password_oldpassword_edit)).setText("123456");
		((EditText) replace.findViewById(R.id.replace_password_password_edit)).setText("000000");
		((EditText) replace.findViewById(R.id.replace_password_againpassword_edit)).setText("246810");
		replace.findViewById(R.id.replace_password_sunmit).performClick();
		// This refusal comes from the server, so the test waits for any toast before checking it.
		until(() -> toast() != null);
		assertEquals(replace.getString(R.string.replace_password_wrong), toast());
		((EditText) replace.findViewById(R.id.replace_password_password_edit)).setText("123456");
		replace.findViewById(R.id.replace_password_sunmit).performClick();
		until(() -> replace.isFinishing());
		String check = "http://www.mall.example/ClientUser/CheckPassword?token=" + prefs().getLoginToken() + "&password=";
		// The server's password check is given the MD5 of the new pay password behind the fixed
		// prefix the check expects, and status "0" shows the server kept it.
		assertTrue(get(check + cn.prirotia.shen.commercial.affairs.util.MD5Util.getMD5String("whjp246810")).contains("\"status\":\"0\""));
	}
}
