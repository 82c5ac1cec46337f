/*
 * Robolectric tests drive the picture screens inside AppHost against a local ShopServer: the crop
 * screen's upload and hand-back for each caller, the multi-picture and album viewers, and the head
 * picker's gallery and camera paths. setUp clears Configs.cfg and restarts the server before every
 * test. Each test then logs in through CartJobsTest.logIn, opens screens with AppHost.open and
 * advances the host's time with AppHost.settle until background work has landed. Uploaded pictures
 * are checked by fetching the returned address and reading its signature bytes. The picker test
 * registers Media as the media store, so a scanned file and its content address can be turned into
 * each other.
 */
package cn.prirotia.shen.commercial.affairs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;

import cn.prirotia.shen.commercial.affairs.activity.HeadMenuActivity;
import cn.prirotia.shen.commercial.affairs.conversation.ImageDisplayActivity;
import cn.prirotia.shen.commercial.affairs.logic.Configs;
import cn.prirotia.shen.commercial.affairs.logic.PutList;
import cn.prirotia.shen.commercial.affairs.mode.Album;
import cn.prirotia.shen.commercial.affairs.ui.activity.CropperActivity;
import cn.prirotia.shen.commercial.affairs.ui.activity.ImageDisActivity;
import cn.prirotia.shen.commercial.affairs.ui.activity.PublishedTalk;
import cn.prirotia.shen.commercial.affairs.util.httptool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Pictures: crop and upload, the viewers (save, delete), the picture picker. */
@RunWith(RobolectricTestRunner.class)
public class PictureJobsTest {
	/**
	 * The Robolectric application, used for intents, the cache directory and the content resolver
	 * whose inserts the viewer test inspects.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		// Clears the static Configs.cfg so a config left by an earlier test does not carry over.
		Configs.cfg = null;
		// Stopping before starting leaves every test with a freshly started server, whether the
		// previous test left it running or stopped.
		shopserver.ShopServer.stop();
		shopserver.ShopServer.start();
	}

	/** A small picture in the app's cache, as the gallery or the camera leaves one. */
	private File photo() throws Exception {
		// A 60×40 solid red bitmap written as PNG; each call overwrites the same cache file, so
		// repeated crops in one test reuse one path.
		Bitmap b = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
		new Canvas(b).drawColor(Color.RED);
		File f = new File(app.getCacheDir(), "photo.png");
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return f;
	}

	/** CropperActivity started as its callers start it, its crop confirmed. */
	private Activity crop(String tag, boolean second) throws Exception {
		Intent i = new Intent(app, CropperActivity.class);
		i.putExtra("tempFile", photo().getPath());
		// SECOND marks the PublishedTalk caller, and "background" is true only for the
		// "background" tag, so the four callers differ only in these extras.
		i.putExtra("SECOND", second);
		i.putExtra("Tag", tag);
		i.putExtra("background", tag.equals("background"));
		Activity a = AppHost.open(i);
		// Confirming the crop starts the upload; finished then lets host time pass, and its result
		// is not checked here because the test asserts isFinishing itself.
		a.findViewById(R.id.clippicture_sure).performClick();
		finished(a);
		return a;
	}

	/** Lets the host's time pass until the screen finishes (the first upload loads many classes). */
	static boolean finished(Activity a) throws Exception {
		// At most 30 rounds of 500 ms, which is 15 s of host time, ending early as soon as the
		// screen is finishing; callers get false if it never finished.
		for (int t = 0; t < 30 && !a.isFinishing(); t++)
			AppHost.settle(500);
		return a.isFinishing();
	}

	/** The first bytes of the picture that the server serves at url. */
	private static String kind(String url) throws Exception {
		// Reads 4 bytes and returns bytes 1 to 3; for a PNG file, whose signature begins with 0x89
		// followed by "PNG", this yields "PNG".
		try (InputStream in = new URL(url).openStream()) {
			byte[] b = new byte[4];
			in.read(b);
			return new String(b, 1, 3, "ISO-8859-1");
		}
	}

	/**
	 * Uploads an 8×8 bitmap to the chat image endpoint and returns the "url" field of the JSON
	 * answer, for viewer tests that need pictures the server holds.
	 */
	private static String upload() throws Exception {
		return new JSONObject(httptool.uploadbitmap("http://vip.appserver.example/ClientUser/ChatImgUpload.php",
				Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888))).getString("url");
	}

	@Test
	public void theCropIsUploadedAndHandedBackAsEachCallerExpects() throws Exception {
		CartJobsTest.logIn("1001", "seed-token-1001");
		// AppraiseActivity, CustomerServiceActivity, PublishedTalk (SECOND): 500 with the uploaded picture
		for (Activity a : Arrays.asList(crop("Appraise", false), crop("service", false), crop("", true))) {
			assertTrue(a.isFinishing());
			assertEquals(500, shadowOf(a).getResultCode());
			assertEquals("PNG", kind(shadowOf(a).getResultIntent().getStringExtra("Url")));
		}
		// Checked once after the loop; this is the toast from the last upload.
		assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
		// UserCententActivity's background: set as the user's cover, 600 with its address
		Activity bg = crop("background", false);
		// The background caller gets 600 instead of 500, and the server's album list for user 1001
		// must now carry the address as "albumbg".
		assertEquals(600, shadowOf(bg).getResultCode());
		String url = shadowOf(bg).getResultIntent().getStringExtra("Url");
		assertTrue(httptool.getresult("http://www.mall.example/ClientUser/AlbumList?id=1001&page=1").contains("\"albumbg\":\"" + url + "\""));
		// the home page and the circle (no tag): the picture goes on to a new post
		Activity post = crop("", false);
		// With no tag and no SECOND the screen returns no result and instead starts PublishedTalk,
		// passing the picture on in "Url".
		Intent next = shadowOf(post).getNextStartedActivity();
		assertEquals(PublishedTalk.class.getName(), next.getComponent().getClassName());
		assertEquals("PNG", kind(next.getStringExtra("Url")));
	}

	@Test
	public void theViewersSaveAPictureAndDeleteAnAlbumPicture() throws Exception {
		CartJobsTest.logIn("1002", "seed-token-1002");
		String first = upload(), second = upload();
		// several pictures (the web pages' "ext-image" links): the second one saved to the gallery
		Intent i = new Intent(app, ImageDisActivity.class);
		i.putExtra("imgs", first + "," + second);
		Activity dis = AppHost.open(i);
		ViewPager pager = (ViewPager) dis.findViewById(R.id.act_img_dis_vp);
		assertEquals(2, pager.getAdapter().getCount());
		// Moving to the second page before pressing save makes the saved picture the second
		// address.
		pager.setCurrentItem(1);
		dis.findViewById(R.id.act_img_dis_bt).performClick();
		// Lets the download and the media insert finish before the toast and the insert are read.
		AppHost.settle(3000);
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		// The first insert recorded by the shadow resolver is the saved picture; its display name
		// must be "title".
		ContentValues saved = shadowOf(app.getContentResolver()).getInsertStatements().get(0).getContentValues();
		assertEquals("title", saved.getAsString(MediaStore.Images.Media.DISPLAY_NAME));
		// an album's picture (as AlbumActivity passes it): delete, confirmed; the last one gone, the viewer closes
		Album album = new Album();
		album.id = "801";
		album.img = first;
		List<List<Album>> days = new ArrayList<List<Album>>();
		days.add(new ArrayList<Album>(Arrays.asList(album)));
		Intent j = new Intent(app, ImageDisplayActivity.class);
		j.putExtra("UID", "1002");
		j.putExtra("ALBUM", PutList.albumString(days));
		j.putExtra("POSITION", 0);
		Activity show = AppHost.open(j);
		// The more button opens a confirm dialog; the positive button performs the delete.
		show.findViewById(R.id.image_pager_more).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// With its only picture gone the viewer must finish, and the server's album list for 1002
		// must no longer contain id 801.
		assertTrue(finished(show));
		assertFalse(httptool.getresult("http://www.mall.example/ClientUser/AlbumList?id=1002&page=1").contains("\"id\":\"801\""));
	}

	/** The host's media store, as far as the picker uses it: a file scanned in, its path looked up. */
	public static class Media extends ContentProvider {
		/**
		 * Index plus one is the id in the address handed out; duplicate paths get separate ids.
		 */
		private final List<String> files = new ArrayList<String>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Bundle call(String method, String path, Bundle extras) {
			// Method and extras are ignored; every call appends, so ids grow by one per call.
			files.add(path);
			Bundle b = new Bundle();
			b.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/" + files.size()));
			return b;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			// Projection, selection and order are ignored; the single row holds the DATA column,
			// and an id never handed out by call makes get throw.
			c.addRow(new Object[] { files.get(Integer.parseInt(uri.getLastPathSegment()) - 1) });
			return c;
		}

		@Override
		public String getType(Uri uri) {
			// Every address reports the PNG type, whatever it names.
			return "image/png";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// insert, delete and update do nothing and report no rows, as the picker does not rely
			// on them.
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void theHeadPickerAnswersWithThePictureFromTheGalleryOrTheCamera() throws Exception {
		// Registering under MediaStore.AUTHORITY routes both the scanFile call and the app's
		// lookups to Media.
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		File photo = photo();
		// from the gallery: its content address, answered as a file path
		Activity gallery = AppHost.open(new Intent(app, HeadMenuActivity.class));
		// tv_row_2 is the gallery row; it must start ACTION_PICK for a result.
		gallery.findViewById(R.id.tv_row_2).performClick();
		Intent pick = shadowOf(gallery).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The pick is answered with a content address from the scan, so the screen must query
		// Media to return the real file path.
		shadowOf(gallery).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(MediaStore.scanFile(app.getContentResolver(), photo)));
		assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
		assertEquals(photo.getPath(), shadowOf(gallery).getResultIntent().getStringExtra(HeadMenuActivity.KEY_PHOTO_PATH));
		// the camera: it writes the photo where it is told
		Activity camera = AppHost.open(new Intent(app, HeadMenuActivity.class));
		camera.findViewById(R.id.tv_row_1).performClick();
		Intent take = shadowOf(camera).getNextStartedActivityForResult().intent;
		// Queries the output address the screen gave the camera to find the file path it
		// registered there.
		Cursor where = app.getContentResolver().query((Uri) take.getParcelableExtra(MediaStore.EXTRA_OUTPUT), null, null, null, null);
		where.moveToFirst();
		String path = where.getString(0);
		// Copying the photo to that path plays the camera's part; the result then carries no data,
		// as a camera that was given an output address returns none.
		Files.copy(photo.toPath(), new File(path).toPath(), StandardCopyOption.REPLACE_EXISTING);
		shadowOf(camera).receiveResult(take, Activity.RESULT_OK, null);
		assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
		assertEquals(path, shadowOf(camera).getResultIntent().getStringExtra(HeadMenuActivity.KEY_PHOTO_PATH));
	}
}
