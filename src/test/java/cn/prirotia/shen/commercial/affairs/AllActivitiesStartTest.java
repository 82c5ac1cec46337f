/*
 * Starts every activity the package manager lists for this app, each with the extras that one of
 * its callers passes, and collects failures instead of stopping at the first. Each activity is
 * built and set up through Robolectric, then the main looper is idled so work the screen posted
 * also runs; any Throwable from those steps is recorded with the head of its stack trace. extras()
 * maps a class name, with the package prefix removed, to its extras, and put() turns alternating
 * keys and values into typed putExtra calls. The shop server is started first, and a small PNG in
 * the cache directory supplies the file-path extras that picture screens read. The failure count
 * and traces are printed before asserting that none failed.
 */
package cn.prirotia.shen.commercial.affairs;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Debug;
import android.os.Looper;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDebug;

import cn.prirotia.shen.commercial.affairs.logic.PutList;
import cn.prirotia.shen.commercial.affairs.mode.Album;
import cn.prirotia.shen.commercial.affairs.mode.AllOrderHead;
import cn.prirotia.shen.commercial.affairs.mode.FreePayTicket;
import cn.prirotia.shen.commercial.affairs.mode.Says;

/** Each activity of the manifest starts, with the extras its callers pass. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AllActivitiesStartTest.DeviceDebug.class)
public class AllActivitiesStartTest {

	/** A device's stopMethodTracing() does nothing when no trace runs; Robolectric's throws. */
	@Implements(Debug.class)
	public static class DeviceDebug extends ShadowDebug {
		@Implementation
		protected static void stopMethodTracing() {
		}
	}

	/**
	 * One image URL serves every logo, picture and icon extra.
	 */
	static final String IMG = "http://www.mall.example/img/goods-101.png";
	/**
	 * Path of the PNG written by everyActivityStarts. It is null until then, and a null value goes
	 * through put() as a null Parcelable.
	 */
	static String pic;

	/**
	 * The extras that one real caller (named at the end) passes. Activities that no code starts get none,
	 * except the two that read extras unconditionally: PayWeboldActivity gets its subclass's, TopicActivity a topic id.
	 */
	static Intent extras(Intent i, String name) throws Exception {
		// Gson builds the model extras from single-quoted JSON, which its fromJson(String) reads
		// leniently. put() casts them to Parcelable, so each model class must implement it.
		Gson g = new Gson();
		// Keys are class names relative to the package, such as ".order.ShippedActivity". Any name
		// with no case gets the intent back unchanged.
		switch (name) {
		case ".TabHome": return put(i, "SHOPID", "1", "SHOPNAME", "李四鲜果铺", "TAG", "SHOPHOME"); // InformationDetailActivity
		case ".shop.AppraiseListActivity": return put(i, "ID", "101", "NAME", "红富士苹果", "LOGO", IMG, "TAG", "COMMODITYDETAIL"); // CommodityDetailActivity
		case ".activity.BuyNowActivity": return put(i, "TAG", "BUYNOW", "COMMODITYID", "101", "COMMODITYNAME", "红富士苹果", "NOWPRICE", "25.00", "LOGO", IMG, "INVENTORY", "50"); // CommodityDetailActivity
		case ".activity.CommodityActivity": return put(i, "gatherorder", true); // FoundFragment
		case ".activity.CommodityDetailActivity": return put(i, "COMMODITYID", "101", "SHOPID", "1", "SHOPNAME", "李四鲜果铺"); // CollectActivity
		case ".activity.FindThePasswordActivity": return put(i, "PHONENUM", "13800000001"); // ForgetThePasswordActivity
		case ".activity.WebViewActivity": return put(i, "Url", "http://api.shop.example/hhindex.php?action=Clientinterface.WeixinguideWeb", "title", "微信公众号"); // HomeFragment
		case ".conversation.AlbumDetailActivity": return put(i, "ALBUMID", "801"); // MessageCenterActivity
		case ".conversation.AlbumDisplayActivity": case ".conversation.PictureDisplayActivity": return put(i, "UID", "1002", "PIC_PATH", IMG); // ShopHomeActivity, ChatActivity
		case ".conversation.AppraiseAlbumActivity": return put(i, "TYPE", "1", "ALBUMID", "801", "COMMENTID", "811", "USER", "张三", "TAG", "SHOPPINGCIRCLE"); // ShoppingCircleActivity
		case ".conversation.ChatActivity": return put(i, "NAME", "李四", "UID", "1002", "IMG", IMG); // UserCententActivity
		case ".conversation.CommentActivity": return put(i, "TAG", "IMAGEDISPLAY", "ALBUMID", "801", "TYPE", "0"); // CircleImageDisplayActivity
		// Case labels share one return where their callers pass the same extras. The trailing
		// comment names the callers in label order.
		case ".conversation.MyConcernActivity": case ".conversation.ShoppingCircleActivity": case ".personalcenter.PersonalCenterActivity":
		case ".personalcenter.MyInformationActivity": case ".personalcenter.SoundControlActivity": case ".ui.activity.PersonChange":
		case ".ui.activity.LoginActivity": return put(i, "TAG", "PERSONALCENTER"); // MyPagerAdapter, PersonalCenterActivity, WelcomeActivity, SettingFragment, WebViewActivity
		case ".conversation.MyFriendActivity": return put(i, "TAG", "PERSONALCENTER", "USERID", "1001", "USERNAME", "张三"); // PersonalCenterActivity
		case ".conversation.PersonalInformationActivity": return put(i, "USERID", "1002", "USERNAME", "李四", "TAG", "MYFRIEND"); // MyFriendActivity
		case ".information.InformationDetailActivity": return put(i, "INFORMATIONID", "701", "LOGOURL", IMG); // InformationActivity
		case ".information.InformatonAppraiseActivity": return put(i, "INFORMATIONID", "701", "TAG", "INFORMATION"); // InformatonAppraiseListActivity
		case ".information.InformatonAppraiseListActivity": return put(i, "INFORMATIONID", "701"); // FoundFragment1
		// currentPosition stays an Integer, so put() stores it through the int overload.
		case ".information.VideoFullScream": return put(i, "currentPosition", 0, "url", "http://www.mall.example/video/701.mp4"); // InformationDetailActivity
		case ".order.LogisticsWebActivity": return put(i, "ORDERID", "601"); // OrderDetailActivity
		case ".order.OrderDetailActivity": return put(i, "ORDERID", "601", "TAG", "SHIPPED"); // ShippedActivity
		case ".order.ShippedActivity": return put(i, "TAG", "SHIPPED"); // PersonalCenterActivity
		case ".personalcenter.AlbumActivity": return put(i, "USERID", "1002", "USERNAME", "李四"); // ShopHomeActivity
		case ".personalcenter.PersonalAddressEditActivity": return put(i, "ID", "401", "NAME", "张三", "PHONE", "13800000001", "ADDRESS", "江汉路100号", "PLACE", "湖北省 武汉市 江汉区", "ISDEFAULT", "1"); // PersonalDeliveryAddressEditActivity
		case ".personalcenter.PersonalAppraiseActivity": return put(i, "GOODSID", "101", "GOODSIMG", IMG, "GOODSNAME", "红富士苹果", "GOODSPRICE", "25.00"); // OrderDetailActivity
		case ".personalcenter.PersonalDeliveryAddressActivity": return put(i, "SETTLEMENTADDRESS", "SETTLEMENTADDRESS", "TAG", "SETTLEMENT"); // SettlementActivity
		case ".personalcenter.PersonalNameActivity": return put(i, "TAG", "HOME"); // ShopkeeperAdapter
		case ".personalcenter.UploadAlbumActivity": return put(i, "photo_path", pic); // AlbumChoicePicActivity
		case ".shop.ShopCollectUserActivity": return put(i, "TAG", "SHOPHOME", "SHOPID", "1"); // ShopHomeActivity
		case ".shop.ShopLocationActivity": return put(i, "SHOPNAME", "李四鲜果铺", "LATLNG", "30.58,114.28"); // ShopHomeActivity
		case ".shopkeeper.ShopkeeperActivity": return put(i, "NAME", "李四鲜果铺", "UID", "1002", "IMG", IMG, "phone", "02788880001"); // GoodsActivity
		case ".shoppingtrolley.SettlementActivity": // BuyNowActivity, with the server's BuyOnTime answer
			// Fetches a real BuyOnTime answer from the running server. The "\\A" delimiter makes
			// Scanner return the whole stream as one token.
			return put(i, "PAYCOMMODITY", new Scanner(new URL("http://www.store.example/ClientUser/BuyOnTime?token=seed-token-1001&goodsid=101&quantity=1").openStream(), "UTF-8").useDelimiter("\\A").next());
		// The order head carries one detail line, so the rating screen has a goods row to show.
		case ".ui.activity.AppraiseActivity": return put(i, "AllOrderHead", g.fromJson("{orderid:'601',ordertype:'2',shopid:'1',shopname:'李四鲜果铺',allOrderDetail:[{ordergoodsid:'6011',goodsid:'101',goodsname:'红富士苹果',price:'25.00',quantity:'1',logo:'" + IMG + "'}]}", AllOrderHead.class)); // AllOrdersAdapter
		case ".ui.activity.AppraiseDetailActivity": return put(i, "orderid", "601"); // AppraiseActivity
		case ".ui.activity.AppraiseSaysActivity": return put(i, "TYPE", "0", "PARENTID", "861"); // HomePageAdapter
		case ".ui.activity.CategoryGoodsActivity": return put(i, "code", "10"); // InformationFragment
		case ".ui.activity.CropperActivity": return put(i, "tempFile", pic, "SECOND", false, "Tag", "Appraise"); // AppraiseActivity
		case ".personalcenter.ClipPictureActivity": case ".personalcenter.AlbumClipPictureActivity": return put(i, "tempFile", pic); // MyInformationActivity, AlbumActivity
		case ".ui.activity.CustomerServiceActivity": return put(i, "orderid", "601"); // CareFragment2
		case ".ui.activity.FoundActivity": return put(i, "flag", "mycare"); // SettingFragment
		case ".ui.activity.FreePayDialogActivity": return put(i, "FreePayTicket", g.fromJson("{name:'免单券',price:'25.00',pricedesc:'全单免',desc:'红富士苹果免费吃',time:'2099-12-31',goodsid:'101',logo:'" + IMG + "'}", FreePayTicket.class)); // Bgchat
		case ".ui.activity.GoodsActivity": return put(i, "goodsid", "101", "gatherorder", false); // CommodityActivity
		case ".ui.activity.GroupDetailActivity": return put(i, "id", "101", "gid", "901"); // HomeFragment
		case ".ui.activity.ImageDisActivity": return put(i, "imgs", IMG); // WebViewActivity
		case ".ui.activity.OrderActivity": return put(i, "type", "0"); // SettingFragment
		case ".ui.activity.PublishedTalk": case ".ui.activity.TopicActivity": return put(i, "referid", "851"); // TopicActivity
		case ".ui.activity.SaysDetailActivity": return put(i, "Says", g.fromJson("{id:'861',userid:'1001',usericon:'" + IMG + "',nickname:'张三',level:'1',img:'" + IMG + "',content:'买到的苹果真甜',submittime:'2016-06-01 12:00:00',followflag:'0',referid:'851',comments:[],praisesicon:[]}", Says.class)); // HomePageAdapter
		case ".ui.activity.SerachActivity": return put(i, "shopid", "1"); // XDFragment
		case ".ui.activity.TransitionActivity": return put(i, "type", 0); // HomeFragment
		case ".ui.activity.UserCententActivity": case ".ui.activity.ShopKeeperActivity": return put(i, "UID", "1002"); // HomePageAdapter, GoodsActivity
		// One extras set serves both pay screens. iswaitpay goes in as a boolean.
		case ".ui.activity.PayWebActivity": case ".activity.PayWeboldActivity": return put(i, "ORDERID", "601", "iswaitpay", true, "ordertype", "2"); // AllOrdersAdapter
		case ".conversation.ImageDisplayActivity": // AlbumActivity
			// PutList.albumString turns a list holding one list of one album into the string ALBUM
			// extra. POSITION is an int 0.
			return put(i, "UID", "1002", "ALBUM", PutList.albumString(Collections.singletonList(Collections.singletonList(g.fromJson("{id:'801',uid:'1002',img:'" + IMG + "',commentcount:'1'}", Album.class)))), "POSITION", 0);
		default: return i;
		}
	}

	static Intent put(Intent i, Object... kv) {
		// Keys and values alternate, so kv needs an even length; an odd count throws
		// ArrayIndexOutOfBoundsException on the last key.
		for (int k = 0; k < kv.length; k += 2) {
			String key = (String) kv[k];
			Object v = kv[k + 1];
			// The value's runtime type picks the overload. Unboxing to boolean or int lets
			// getBooleanExtra and getIntExtra find the value, and anything else is cast to
			// Parcelable, which throws ClassCastException for other types.
			if (v instanceof String) i.putExtra(key, (String) v);
			else if (v instanceof Boolean) i.putExtra(key, (boolean) (Boolean) v);
			else if (v instanceof Integer) i.putExtra(key, (int) (Integer) v);
			else i.putExtra(key, (Parcelable) v);
		}
		return i;
	}

	@Test
	public void everyActivityStarts() throws Exception {
		// The server must be up before any screen starts, and before extras() fetches the
		// SettlementActivity answer.
		shopserver.ShopServer.start();
		// a picture as the camera or the gallery leaves it
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			// A 40x40 ARGB bitmap compressed as PNG at quality 100.
			Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		pic = photo.getPath();
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		// GET_ACTIVITIES fills activities with every activity the manifest declares.
		ActivityInfo[] activities = RuntimeEnvironment.getApplication().getPackageManager()
				.getPackageInfo(pkg, PackageManager.GET_ACTIVITIES).activities;
		List<String> failed = new ArrayList<>();
		for (ActivityInfo info : activities) {
			try {
				@SuppressWarnings("unchecked")
				Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(info.name);
				// replace drops the package prefix: pkg + ".order.ShippedActivity" becomes
				// ".order.ShippedActivity", the form extras() switches on.
				Intent intent = extras(new Intent(RuntimeEnvironment.getApplication(), cls), info.name.replace(pkg, ""));
				// setup() takes the activity through create, start, resume and visible. Idling the
				// main looper then runs what the screen posted, so a crash there is caught as
				// well.
				Robolectric.buildActivity(cls, intent).setup();
				Shadows.shadowOf(Looper.getMainLooper()).idle();
			} catch (Throwable e) {
				StringWriter w = new StringWriter();
				e.printStackTrace(new PrintWriter(w));
				String[] lines = w.toString().split("\n");
				StringBuilder b = new StringBuilder(info.name).append(":\n");
				// Keeps at most the first 12 trace lines: the message and the top frames.
				for (int i = 0; i < Math.min(12, lines.length); i++) b.append("    ").append(lines[i]).append('\n');
				failed.add(b.toString());
			}
		}
		System.out.println("FAILED " + failed.size() + " of " + activities.length);
		for (String f : failed) System.out.println(f);
		// Printing before the assertion leaves the full failure list in the output when it fails.
		assertEquals(0, failed.size());
	}
}
