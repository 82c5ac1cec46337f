/*
 * Robolectric tests that drive the shopping circle, album, post detail, picture viewer, message
 * center, feedback, profile and friend screens against a shop server restarted before every test.
 * They assert on the texts a screen shows, on toasts, on the intents a screen starts and on what
 * the server returns afterwards. Each test opens a screen with open() or AppHost.open() and then
 * lets its requests finish with AppHost.settle(). When a screen starts another screen for a
 * result, answer() hands that result back. Tests that need the second user call login() again and
 * reopen the screen, so that it loads under that login.
 */
package cn.prirotia.shen.commercial.affairs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Debug;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import cn.prirotia.shen.commercial.affairs.DB.UserDB;
import cn.prirotia.shen.commercial.affairs.activity.CommodityDetailActivity;
import cn.prirotia.shen.commercial.affairs.activity.WebViewActivity;
import cn.prirotia.shen.commercial.affairs.conversation.AlbumDetailActivity;
import cn.prirotia.shen.commercial.affairs.conversation.AlbumDisplayActivity;
import cn.prirotia.shen.commercial.affairs.conversation.AppraiseAlbumActivity;
import cn.prirotia.shen.commercial.affairs.conversation.CircleImageDisplayActivity;
import cn.prirotia.shen.commercial.affairs.conversation.ChatActivity;
import cn.prirotia.shen.commercial.affairs.conversation.CommentActivity;
import cn.prirotia.shen.commercial.affairs.conversation.IndexFriendActivity;
import cn.prirotia.shen.commercial.affairs.conversation.MyConcernActivity;
import cn.prirotia.shen.commercial.affairs.conversation.MyFriendActivity;
import cn.prirotia.shen.commercial.affairs.conversation.PersonalInformationActivity;
import cn.prirotia.shen.commercial.affairs.conversation.PictureDisplayActivity;
import cn.prirotia.shen.commercial.affairs.conversation.ShoppingCircleActivity;
import cn.prirotia.shen.commercial.affairs.information.InformationDetailActivity;
import cn.prirotia.shen.commercial.affairs.conversation.ImageDisplayActivity;
import cn.prirotia.shen.commercial.affairs.information.InformatonAppraiseActivity;
import cn.prirotia.shen.commercial.affairs.personalcenter.AlbumActivity;
import cn.prirotia.shen.commercial.affairs.personalcenter.AlbumChoicePicActivity;
import cn.prirotia.shen.commercial.affairs.personalcenter.CopyOfOpinionActivity;
import cn.prirotia.shen.commercial.affairs.personalcenter.MessageCenterActivity;
import cn.prirotia.shen.commercial.affairs.personalcenter.OpinionActivity;
import cn.prirotia.shen.commercial.affairs.personalcenter.PersonalAlbumActivity;
import cn.prirotia.shen.commercial.affairs.personalcenter.UploadAlbumActivity;
import cn.prirotia.shen.commercial.affairs.logic.Bgchat;
import cn.prirotia.shen.commercial.affairs.logic.Configs;
import cn.prirotia.shen.commercial.affairs.logic.SharePreferenceUtil;
import cn.prirotia.shen.commercial.affairs.mode.MyConcern;
import cn.prirotia.shen.commercial.affairs.util.CacheUtils;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDebug;
import org.robolectric.shadows.ShadowToast;

/** The shopping circle, albums, comments, picture viewers, notices, other users. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CircleJobsTest.DeviceDebug.class)
public class CircleJobsTest {
	/** A device's stopMethodTracing() does nothing when no trace runs; Robolectric's throws. */
	@Implements(Debug.class)
	public static class DeviceDebug extends ShadowDebug {
		@Implementation
		protected static void stopMethodTracing() {
		}
	}

	/**
	 * The two user ids that login() accepts. ME is logged in by setUp(), and the seeded posts
	 * shown in the feed belong to HIM or are commented on by ME.
	 */
	static final String ME = "1001", HIM = "1002";
	/**
	 * The application context, used to read string resources, the content resolver and the local
	 * database.
	 */
	final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		// The chat socket is disconnected and the server is stopped and restarted before anything
		// loads, so each test starts from the server's seeded data, on which the exact counts
		// asserted below depend.
		Bgchat.ws.disconnect();
		shopserver.ShopServer.stop();
		shopserver.ShopServer.start();
		// Logs in as ME with seed-token-1001, the same token that the direct post() requests send.
		login(ME, "张三", "seed-token-1001");
	}

	/** The logged-in state as LoginActivity keeps it. */
	static void login(String uid, String nickname, String token) {
		// Clears the cached Configs instance before sharedConfigs() is read, so the values below
		// are written to the instance returned now and not to the previous user's.
		Configs.cfg = null;
		SharePreferenceUtil p = Configs.sharedConfigs().sharePreferenceUtil;
		p.setUid(uid);
		p.setNickName(nickname);
		// Derives a phone number from the id: "1001" gives substring "001" and so "1380000001".
		// The level is "2" for ME and "3" for any other id.
		p.setPhoneNum("1380000" + uid.substring(1));
		p.setUserLevel(uid.equals(ME) ? "2" : "3");
		p.setLoginToken(token);
		p.setHeadLogo("http://www.mall.example/img/avatar-" + uid + ".png");
		p.setLoginState(true);
		// The token is written to the preferences and also cached under the key "token", so both
		// places hold the new login.
		CacheUtils.cacheStringData(RuntimeEnvironment.getApplication(), "token", token);
	}

	/**
	 * The extras come as alternating key and value strings; for example open(X, "TAG",
	 * "PERSONALCENTER") puts one extra. An odd count throws at extras[i + 1]. After opening, the
	 * method waits 1500 ms so that the screen's first load has finished before anything asserts.
	 */
	static Activity open(Class<? extends Activity> cls, String... extras) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
		for (int i = 0; i < extras.length; i += 2)
			intent.putExtra(extras[i], extras[i + 1]);
		Activity a = AppHost.open(intent);
		AppHost.settle(1500);
		return a;
	}

	/** The screen's texts. */
	static String shows(Activity a) {
		return AppHost.describe(a);
	}

	/** The texts a view shows. */
	static String shows(View v) {
		// Walks the view tree depth-first and appends each TextView's text (buttons and edit
		// fields included) followed by a space. Visibility is not checked, so hidden texts are
		// counted too.
		StringBuilder b = new StringBuilder();
		if (v instanceof android.widget.TextView)
			b.append(((android.widget.TextView) v).getText()).append(' ');
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++)
				b.append(shows(((android.view.ViewGroup) v).getChildAt(i)));
		return b.toString();
	}

	/** A picture on the device's storage, as the gallery hands it back. */
	static File picture() throws Exception {
		// Always writes to the same file name in the cache directory, so each call overwrites the
		// previous picture and returns a 64×64 PNG in a single colour.
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
		Bitmap b = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
		b.eraseColor(0xff3366cc);
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return f;
	}

	/** The answer of a screen started for a result, handed to the screen that started it. */
	static void answer(Activity caller, Activity callee) {
		// Consumes the caller's next started-for-result intent and delivers the callee's result
		// code and intent for it. The caller must have such an intent pending, otherwise the
		// lookup fails.
		Intent started = shadowOf(caller).getNextStartedActivityForResult().intent;
		shadowOf(caller).receiveResult(started, shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
	}

	static void clickChild(ExpandableListView list, int group, int child) {
		// Converts the group and child pair into the flat row position, so the click lands on that
		// row. The child index is also passed as the row id.
		int pos = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
		list.performItemClick(null, pos, child);
	}

	static void confirm() {
		// Presses the positive button of the most recently shown alert dialog, so a dialog must
		// already have been opened by the preceding click.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void circleShowsTheFeedDeletesOwnCommentAndChangesTheCover() throws Exception {
		Activity circle = open(ShoppingCircleActivity.class, "TAG", "PERSONALCENTER");
		String feed = shows(circle);
		assertTrue(feed, feed.contains("周末逛街") && feed.contains("今天到货的苹果") && feed.contains("张三:看起来不错"));

		ExpandableListView list = circle.findViewById(R.id.album_expandablelist);
		// Group 1, child 0 is ME's own comment "看起来不错". Clicking one's own comment raises a delete
		// dialog, which confirm() accepts.
		clickChild(list, 1, 0);
		confirm();
		AppHost.settle(1500);
		assertFalse(shows(circle), shows(circle).contains("看起来不错"));

		changeCover(circle);
		// This is the background stored right after the upload. Reopening the circle must store a
		// different http address, the one loaded from the server.
		String cover = Configs.sharedConfigs().sharePreferenceUtil.getAlbumBg();
		open(ShoppingCircleActivity.class, "TAG", "PERSONALCENTER");
		assertTrue(cover, cover.startsWith("http://") && !cover.equals(Configs.sharedConfigs().sharePreferenceUtil.getAlbumBg()));
	}

	/** The cover: a tap on it, a picture picked in the gallery, cropped, uploaded. */
	void changeCover(Activity screen) throws Exception {
		// The tap starts the picture chooser for a result. pickAndCrop() then plays through the
		// chooser and the crop screen.
		screen.findViewById(R.id.album_img).performClick();
		pickAndCrop(screen);
		AppHost.settle(4000);
		assertEquals(app.getString(R.string.upload_success), ShadowToast.getTextOfLatestToast());
	}

	/** The chooser that screen opened: a picture picked in the gallery, cropped, answered to screen. */
	static void pickAndCrop(Activity screen) throws Exception {
		// Uses peek so that the intent stays pending; answer() consumes it later when it delivers
		// the chooser's result.
		Activity chooser = AppHost.open(shadowOf(screen).peekNextStartedActivityForResult().intent);
		pickInGallery(chooser);
		answer(screen, chooser);
		// Answering the chooser makes the screen start the crop screen for a result, which is
		// peeked in the same way and answered after the crop is confirmed.
		Activity crop = AppHost.open(shadowOf(screen).peekNextStartedActivityForResult().intent);
		crop.findViewById(R.id.clippicture_sure).performClick();
		AppHost.settle(3000);
		answer(screen, crop);
	}

	/** On a picture chooser (HeadMenuActivity): "from the album", and the gallery answers a picture. */
	static void pickInGallery(Activity chooser) throws Exception {
		chooser.findViewById(R.id.tv_row_2).performClick();
		Intent gallery = shadowOf(chooser).getNextStartedActivityForResult().intent;
		// Delivers the file written by picture() as the gallery's RESULT_OK data.
		shadowOf(chooser).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));
	}

	@Test
	public void circleOpensPostsAlbumsSharesAndPagesOn() throws Exception {
		// Ten new posts are sent directly before the screen opens. The first page holds 10 groups,
		// and the pull for the next page brings the total to 14, so groups 11 to 13 are the three
		// seeded posts named in the comment below.
		for (int i = 0; i < 10; i++)
			post("http://www.mall.example/ClientUser/publishAlbum", "token=seed-token-1001&description=old" + i + "&type=0");
		Activity circle = open(ShoppingCircleActivity.class, "TAG", "PERSONALCENTER");
		ExpandableListView list = circle.findViewById(R.id.album_expandablelist);
		assertEquals(10, list.getExpandableListAdapter().getGroupCount());
		// Passing up=true scrolls to the end of the content and drags upwards, which asks for the
		// next page.
		pull(circle.findViewById(R.id.album_pull_refresh_scrollview), true);
		AppHost.settle(1500);
		assertEquals(14, list.getExpandableListAdapter().getGroupCount());
		// 今天到货的苹果 (a photo), 推荐一篇文章 (an article shared), 这款苹果很好吃 (a goods shared)
		list = circle.findViewById(R.id.album_expandablelist);
		groupView(list, 11).findViewById(R.id.shoppingcircle_parent_img).performClick();
		assertEquals("http://www.mall.example/img/album-801.png", next(circle, AlbumDisplayActivity.class).getStringExtra("PIC_PATH"));
		groupView(list, 12).findViewById(R.id.shoppingcircle_parent_img).performClick();
		assertEquals("701", next(circle, InformationDetailActivity.class).getStringExtra("INFORMATIONID"));
		groupView(list, 13).findViewById(R.id.shoppingcircle_parent_img).performClick();
		assertEquals("101", next(circle, CommodityDetailActivity.class).getStringExtra("COMMODITYID"));
		groupView(list, 13).findViewById(R.id.shoppingcircle_parent_icon).performClick();
		assertEquals(HIM, next(circle, AlbumActivity.class).getStringExtra("USERID"));
	}

	static View groupView(ExpandableListView list, int group) {
		int pos = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group));
		// getChildAt() counts from the first visible row: for flat position 12 with row 0 first
		// visible it returns child 12. The result is null if the row is not laid out, and the
		// following findViewById() then fails.
		return list.getChildAt(pos - list.getFirstVisiblePosition());
	}

	/** The screen of cls that a screen started (a push may start others meanwhile). */
	static Intent next(Activity a, Class<?> cls) {
		// Drains the started intents until one targets cls, discarding the others. An intent
		// skipped this way can no longer be found by a later call.
		for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null;)
			if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName()))
				return i;
		throw new AssertionError(cls.getName() + " not started");
	}

	/** A finger pulls the list down (to refresh) or up at its end (for the next page). */
	static void pull(View ptr, boolean up) {
		// The inner scroll view is moved to its bottom for a pull up and to its top for a pull
		// down, so the gesture starts from the edge the library pulls from.
		if (ptr instanceof PullToRefreshScrollView) {
			ScrollView sv = ((PullToRefreshScrollView) ptr).getRefreshableView();
			sv.scrollTo(0, up ? sv.getChildAt(0).getHeight() : 0);
		}
		// The finger moves from y 500 to -500 (up) or 1500 (down) in four equal steps. For up the
		// steps are 250, 0, -250 and -500, 10 ms apart, and the finger lifts at 50 ms.
		float from = 500, to = up ? -500 : 1500;
		long t = android.os.SystemClock.uptimeMillis();
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, from, 0));
		for (int i = 1; i <= 4; i++)
			ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, from + (to - from) * i / 4, 0));
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, to, 0));
	}

	/** A request to the stand-in as another client would send it (here: to fill a list). */
	static String post(String url, String form) throws Exception {
		// Sends the form as the request body of a POST and returns the response body read as
		// UTF-8. The server changes these requests make are what the screens then show.
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(form.getBytes("UTF-8"));
		return okio.Okio.buffer(okio.Okio.source(c.getInputStream())).readUtf8();
	}

	@Test
	public void albumAddsPhotoAndTextPostsDeletesOneAndChangesTheBackground() throws Exception {
		// ME's own album, which shows the my_album title and ME's seeded post.
		Activity album = open(AlbumActivity.class, "USERID", ME, "USERNAME", "张三");
		assertTrue(shows(album), shows(album).contains(app.getString(R.string.my_album)) && shows(album).contains("周末逛街"));

		// a photo post
		album.findViewById(R.id.personal_delivery_address_title_add).performClick();
		// A click on the add button starts the picture chooser, while a long click on it starts
		// the text editor.
		Activity chooser = AppHost.open(next(album, AlbumChoicePicActivity.class));
		pickInGallery(chooser);
		Activity upload = AppHost.open(next(chooser, UploadAlbumActivity.class));
		((EditText) upload.findViewById(R.id.upload_album_description)).setText("新买的杯子");
		upload.findViewById(R.id.upload_album_send).performClick();
		AppHost.settle(4000);
		assertEquals(app.getString(R.string.upload_album_success), ShadowToast.getTextOfLatestToast());
		// A successful upload finishes the upload screen and the new post appears in the album
		// that is still open.
		assertTrue(upload.isFinishing());
		assertTrue(shows(album), shows(album).contains("新买的杯子"));

		// a text post
		album.findViewById(R.id.personal_delivery_address_title_add).performLongClick();
		Activity text = AppHost.open(next(album, InformatonAppraiseActivity.class));
		((EditText) text.findViewById(R.id.information_appraise_edit)).setText("今天天气好");
		text.findViewById(R.id.information_appraise_send).performClick();
		AppHost.settle(3000);
		assertTrue(shows(album), shows(album).contains("今天天气好"));

		// a picture opens the viewer, which deletes it
		ExpandableListView list = album.findViewById(R.id.album_expandablelist);
		// The picture in group 0 opens ImageDisplayActivity, whose more button raises the delete
		// dialog.
		clickChild(list, 0, 1);
		Activity viewer = AppHost.open(next(album, ImageDisplayActivity.class));
		viewer.findViewById(R.id.image_pager_more).performClick();
		confirm();
		AppHost.settle(2000);
		assertEquals(app.getString(R.string.delete_album_success), ShadowToast.getTextOfLatestToast());
		assertFalse(shows(album), shows(album).contains("新买的杯子"));

		changeCover(album);

		// another user's posts: no add button
		Activity his = open(PersonalAlbumActivity.class, "USERID", HIM, "USERNAME", "李四");
		assertTrue(shows(his), shows(his).contains("今天到货的苹果") && shows(his).contains("推荐一篇文章"));
		// On another user's album the add button is GONE, so only the owner can post there.
		assertEquals(View.GONE, his.findViewById(R.id.personal_delivery_address_title_add).getVisibility());
	}

	@Test
	public void circleCommentsAndRepliesShowInThePost() throws Exception {
		Activity circle = open(ShoppingCircleActivity.class, "TAG", "PERSONALCENTER");
		ExpandableListView list = circle.findViewById(R.id.album_expandablelist);
		// The comment button of group 0 starts AppraiseAlbumActivity for that post.
		groupView(list, 0).findViewById(R.id.shoppingcircle_parent_appraise).performClick();
		submit(AppraiseAlbumActivity.class, next(circle, AppraiseAlbumActivity.class), "逛得开心");
		assertTrue(shows(circle), shows(circle).contains("张三:逛得开心"));

		// 李四 answers 张三's comment on his post
		login(HIM, "李四", "seed-token-1002");
		circle = open(ShoppingCircleActivity.class, "TAG", "PERSONALCENTER");
		list = circle.findViewById(R.id.album_expandablelist);
		clickChild(list, 1, 0);
		Intent reply = next(circle, AppraiseAlbumActivity.class);
		assertEquals("1", reply.getStringExtra("TYPE"));
		submit(AppraiseAlbumActivity.class, reply, "谢谢");
		assertTrue(shows(circle), shows(circle).contains("李四回复张三:谢谢"));
	}

	/** AppraiseAlbumActivity: the text, send, confirm. */
	static void submit(Class<? extends Activity> cls, Intent intent, String text) throws Exception {
		// Sending raises a confirmation dialog, which is accepted before the wait for the request.
		Activity a = AppHost.open(intent);
		((EditText) a.findViewById(R.id.edit_submit)).setText(text);
		a.findViewById(R.id.btn_submit).performClick();
		confirm();
		AppHost.settle(2500);
	}

	@Test
	public void postDetailCommentsRepliesAndDeletes() throws Exception {
		// As HIM, row 0 of the comment list is ME's comment, so a click on it makes the next send
		// a reply to 张三. Row 1 is then HIM's own reply, and a click on it raises the delete
		// dialog.
		login(HIM, "李四", "seed-token-1002");
		Activity detail = open(AlbumDetailActivity.class, "ALBUMID", "801");
		assertTrue(shows(detail), shows(detail).contains("今天到货的苹果") && shows(detail).contains("看起来不错"));
		ListView comments = detail.findViewById(R.id.albumdetail_listview);
		comments.performItemClick(comments.getChildAt(0), 0, 0);
		((EditText) detail.findViewById(R.id.chat_editmessage)).setText("明天还有");
		detail.findViewById(R.id.chat_send).performClick();
		confirm();
		AppHost.settle(2000);
		assertTrue(shows(detail), shows(detail).contains("回复张三:明天还有"));
		// his own reply: delete
		comments.performItemClick(comments.getChildAt(1), 1, 1);
		confirm();
		AppHost.settle(2000);
		assertFalse(shows(detail), shows(detail).contains("明天还有"));
		// The post's author name opens that author's album, and the asserted USERID shows that
		// post 801 is HIM's.
		detail.findViewById(R.id.albumdetail_name).performClick();
		assertEquals(HIM, next(detail, AlbumActivity.class).getStringExtra("USERID"));
	}

	@Test
	public void pictureViewersSaveDownloadCommentOpenAndDelete() throws Exception {
		String pic = "http://www.mall.example/img/album-801.png";
		Activity display = open(AlbumDisplayActivity.class, "PIC_PATH", pic);
		// Saving writes the picture through the content resolver: exactly one insert is expected.
		// The 8000 ms wait covers the picture download.
		display.findViewById(R.id.act_dis_pic_bt).performClick();
		AppHost.settle(8000);
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1, shadowOf(app.getContentResolver()).getInsertStatements().size());

		Activity chatPicture = open(PictureDisplayActivity.class, "UID", HIM, "PIC_PATH", pic);
		chatPicture.findViewById(R.id.currency_title_more).performClick();
		AppHost.settle(2000);
		assertEquals(app.getString(R.string.hasdown), ShadowToast.getTextOfLatestToast());
		// The download from the chat picture viewer lands in the public Pictures directory, where
		// exactly one non-empty file is expected.
		File[] kept = android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES).listFiles();
		assertEquals(1, kept.length);
		assertTrue(kept[0].length() > 0);

		// the circle's picture: comment, open the post, delete
		login(HIM, "李四", "seed-token-1002");
		Activity circlePic = open(CircleImageDisplayActivity.class, "ALBUMID", "801", "PIC_PATH", pic);
		circlePic.findViewById(R.id.comment_btn).performClick();
		Activity comment = AppHost.open(next(circlePic, CommentActivity.class));
		((EditText) comment.findViewById(R.id.commentl_edit)).setText("欢迎选购");
		comment.findViewById(R.id.currency_title_more).performClick();
		AppHost.settle(2000);
		assertEquals(app.getString(R.string.appraisealbum_success), ShadowToast.getTextOfLatestToast());
		assertTrue(comment.isFinishing());
		circlePic.findViewById(R.id.comment_txt).performClick();
		Activity detail = AppHost.open(next(circlePic, AlbumDetailActivity.class));
		AppHost.settle(1500);
		assertTrue(shows(detail), shows(detail).contains("欢迎选购"));
		circlePic.findViewById(R.id.image_pager_more).performClick();
		confirm();
		AppHost.settle(2000);
		Activity album = open(AlbumActivity.class, "USERID", HIM, "USERNAME", "李四");
		assertFalse(shows(album), shows(album).contains("今天到货的苹果"));
	}

	@Test
	public void messageCenterOpensDeletesAndClearsNotices() throws Exception {
		// ME sends two replies to post 801 directly, so when HIM logs in the notices list them
		// next to the seeded "看起来不错".
		for (String c : new String[] { "还有吗", "多少钱" })
			post("http://www.mall.example/ClientUser/AlbumReply", "token=seed-token-1001&albumid=801&type=0&content=" + c);
		login(HIM, "李四", "seed-token-1002");
		Activity center = open(MessageCenterActivity.class);
		assertTrue(shows(center), shows(center).contains("多少钱") && shows(center).contains("还有吗") && shows(center).contains("看起来不错"));
		ListView list = ((PullToRefreshListView) center.findViewById(R.id.messagecenter_listview)).getRefreshableView();
		View row = null;
		// The search starts at child 1, so the first laid-out child is never chosen. If no row
		// holds the text, row stays null and touch() fails.
		for (int i = 1; i < list.getChildCount(); i++)
			if (shows(list.getChildAt(i)).contains("多少钱"))
				row = list.getChildAt(i);
		// Down and up at the same x act as a tap that opens the post. The later call from 300 to
		// 100 is a 200 px leftward swipe that reveals the row's delete button.
		touch(row, 200, 200);
		assertEquals("801", next(center, AlbumDetailActivity.class).getStringExtra("ALBUMID"));
		// a swipe shows the row's delete button
		touch(row, 300, 100);
		row.findViewById(R.id.messagecenter_btn).performClick();
		AppHost.settle(1500);
		assertFalse(shows(center), shows(center).contains("多少钱"));
		// The title button clears all notices after confirmation. The empty-list text then becomes
		// visible.
		center.findViewById(R.id.personal_title_sure).performClick();
		confirm();
		AppHost.settle(1500);
		assertFalse(shows(center), shows(center).contains("还有吗"));
		assertEquals(View.VISIBLE, center.findViewById(R.id.null_txt).getVisibility());
	}

	@Test
	public void messageCenterAfterAPullUpShowsWhatIsLeftAfterADeleteOrClear() throws Exception {
		// Eleven replies plus the seeded notice make 12 in total. The first page shows 10, and the
		// pull up loads the remaining 2.
		for (int i = 0; i < 11; i++)
			post("http://www.mall.example/ClientUser/AlbumReply", "token=seed-token-1001&albumid=801&type=0&content=" + i);
		login(HIM, "李四", "seed-token-1002");
		Activity center = open(MessageCenterActivity.class);
		ListView list = ((PullToRefreshListView) center.findViewById(R.id.messagecenter_listview)).getRefreshableView();
		OrderJobsTest.pullUp(center.findViewById(R.id.messagecenter_listview), list);
		AppHost.settle(1500);
		// Rows are counted from the adapter minus header and footer views, so the list's added
		// views are not counted.
		assertEquals(12, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		// a delete reloads page 1 in place of the list
		list.setSelection(0);
		AppHost.settle(500);
		View row = list.getChildAt(list.getHeaderViewsCount());
		touch(row, 300, 100);
		row.findViewById(R.id.messagecenter_btn).performClick();
		AppHost.settle(1500);
		// After a delete the list holds page 1 again, 10 rows, even though 11 notices remain on
		// the server.
		assertEquals(10, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		center.findViewById(R.id.personal_title_sure).performClick();
		confirm();
		AppHost.settle(1500);
		assertEquals(0, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
	}

	static void touch(View v, float fromX, float toX) {
		// Sends only a down and an up event 50 ms apart at y 10, with no move events in between.
		// The row itself decides from the x difference whether this is a tap or a swipe.
		long t = android.os.SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, toX, 10, 0));
	}

	@Test
	public void feedbackListsAndTakesSuggestionsAndAnswers() throws Exception {
		// OpinionActivity only starts the web page of the suggestions and finishes itself. The
		// page fetched from its Url must list the seeded suggestion.
		Activity opinion = open(OpinionActivity.class);
		Intent box = next(opinion, WebViewActivity.class);
		assertTrue(opinion.isFinishing());
		String url = box.getStringExtra("Url");
		assertTrue(get(url), get(url).contains("希望多上新品"));

		Activity copy = open(CopyOfOpinionActivity.class);
		copy.findViewById(R.id.currency_title_more).performClick();
		Intent write = next(copy, InformatonAppraiseActivity.class);
		assertEquals("OPINION", write.getStringExtra("TAG"));
		Activity a = AppHost.open(write);
		// An empty text is refused with the not-null toast before any request is sent.
		a.findViewById(R.id.information_appraise_send).performClick();
		assertEquals(app.getString(R.string.information_reply_notnull), ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.information_appraise_edit)).setText("希望能开发票");
		a.findViewById(R.id.information_appraise_send).performClick();
		AppHost.settle(1500);
		assertEquals(app.getString(R.string.opinion_success), ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());

		// TAG OPINIONREPLY with SUGGESTID 831 sends a reply to that suggestion. The page then
		// shows it as "张三：" with a full-width colon.
		a = open(InformatonAppraiseActivity.class, "TAG", "OPINIONREPLY", "SUGGESTID", "831");
		((EditText) a.findViewById(R.id.information_appraise_edit)).setText("已经有新品了");
		a.findViewById(R.id.information_appraise_send).performClick();
		AppHost.settle(1500);
		assertEquals(app.getString(R.string.opinion_success), ShadowToast.getTextOfLatestToast());
		String page = get(url);
		assertTrue(page, page.contains("希望能开发票") && page.contains("张三：已经有新品了"));
	}

	static String get(String url) throws Exception {
		return okio.Okio.buffer(okio.Okio.source(new java.net.URL(url).openStream())).readUtf8();
	}

	@Test
	public void anotherUsersProfileFollowsAndUnfollows() throws Exception {
		// HIM is saved locally as followed first, so the profile opens with the off_watch
		// (unfollow) label. The first click therefore unfollows and also removes him from UserDB.
		UserDB.saveUser(app, new MyConcern(HIM, "李四", "0", "2016-06-02 10:00:00", "你好", ""));
		Activity him = open(PersonalInformationActivity.class, "USERID", HIM, "USERNAME", "李四", "TAG", "MYFRIEND");
		assertTrue(shows(him), shows(him).contains("lisi@mail.example") && shows(him).contains(app.getString(R.string.off_watch)));
		him.findViewById(R.id.personalinformation_add_btn).performClick();
		AppHost.settle(1500);
		assertEquals(app.getString(R.string.offconcern_success), ShadowToast.getTextOfLatestToast());
		UserDB db = new UserDB(app);
		assertTrue(db.getOneUser(HIM).isEmpty());
		db.close();
		Activity follows = open(MyConcernActivity.class, "TAG", "PERSONALCENTER");
		assertFalse(shows(follows), shows(follows).contains("李四"));

		// The second click follows him again. The follows screen opened earlier shows him after
		// the short wait without being reopened.
		him.findViewById(R.id.personalinformation_add_btn).performClick();
		AppHost.settle(1500);
		assertEquals(app.getString(R.string.concern_success), ShadowToast.getTextOfLatestToast());
		assertTrue(shows(him), shows(him).contains(app.getString(R.string.off_watch)));
		AppHost.settle(500);
		assertTrue(shows(follows), shows(follows).contains("李四"));
		ListView list = ((PullToRefreshListView) follows.findViewById(R.id.concern_pull_refresh_list)).getRefreshableView();
		// Clicking the row at position 1 starts the chat with HIM.
		list.performItemClick(list.getChildAt(1), 1, 0);
		assertEquals(HIM, next(follows, ChatActivity.class).getStringExtra("UID"));
	}

	@Test
	public void friendsListAndSearch() throws Exception {
		Activity friends = open(MyFriendActivity.class);
		assertTrue(shows(friends), shows(friends).contains("李四"));
		friends.findViewById(R.id.currency_title_more).performClick();
		Activity search = AppHost.open(next(friends, IndexFriendActivity.class));
		assertTrue(shows(search), shows(search).contains("张三") && shows(search).contains("李四"));
		((EditText) search.findViewById(R.id.index_edit)).setText("李");
		AppHost.settle(200);
		String found = shows(search);
		assertTrue(found, found.contains("李四") && !found.contains("张三"));
		ListView list = search.findViewById(R.id.index_list);
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertEquals(HIM, next(search, PersonalInformationActivity.class).getStringExtra("USERID"));
	}
}
