/*
 * Shows one commodity's details and lets the user buy it, add it to the cart, collect or uncollect
 * it, share it, and open the shop, its reviews or a full-size image. onCreate binds the views and
 * starts an asynchronous detail request. Its replies, and the collect and uncollect replies, reach
 * handleMessage as numbered codes through the static handler this instance publishes; case 132
 * parses the JSON into fields, text views, the image gallery's adapter and its point indicators.
 * While the activity is started, a single-thread scheduler runs ViewpagerTask every five seconds,
 * and autoGalleryHandler turns each tick into a gallery selection on the main thread. The collect
 * button's tag holds COLLECT or UNCOLLECT, and the button stays disabled from each collect request
 * until its reply arrives.
 */
package cn.prirotia.shen.commercial.affairs.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.prirotia.shen.commercial.affairs.BaseApplication;
import cn.prirotia.shen.commercial.affairs.R;
import cn.prirotia.shen.commercial.affairs.TabHome;
import cn.prirotia.shen.commercial.affairs.conversation.AlbumDisplayActivity;
import cn.prirotia.shen.commercial.affairs.logic.Bgchat;
import cn.prirotia.shen.commercial.affairs.logic.Configs;
import cn.prirotia.shen.commercial.affairs.mode.DetailImageInfo;
import cn.prirotia.shen.commercial.affairs.shop.AppraiseListActivity;
import cn.prirotia.shen.commercial.affairs.ui.activity.LoginActivity;
import cn.prirotia.shen.commercial.affairs.util.AsyncTaskUtils;
import cn.prirotia.shen.commercial.affairs.util.HandlerCommunication;
import cn.prirotia.shen.commercial.affairs.util.MyDailogProgressBar;
import cn.prirotia.shen.commercial.affairs.util.MyToast;
import cn.prirotia.shen.commercial.affairs.util.ShareUtils;
import cn.prirotia.shen.commercial.affairs.widget.AdImageGallery;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavetia.utils.PhoneHelper;
import com.quavetia.utils.Tool;
import com.quavetia.utils.Utils;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

// 商品详情
@SuppressLint("HandlerLeak")
public class CommodityDetailActivity extends Activity implements
		View.OnClickListener, Handler.Callback {
	// 收藏状态：已收藏、未收藏
	public static final int COLLECT = 1;
	/**
	 * COLLECT and UNCOLLECT are stored as collect_btn's tag by handleMessage and read back by
	 * onClick to choose between collecting and uncollecting.
	 */
	public static final int UNCOLLECT = 0;
	// 标题
	private TextView title_txt;
	// 返回,分享
	private Button back_btn, right_btn;
	// 图片显示
	private AdImageGallery images_ga;
	/**
	 * Keyed by image URL and filled by LoadImageTask; onDestroy recycles every bitmap still held
	 * and then empties the map.
	 */
	private HashMap<String, Bitmap> imagesCache = new HashMap<String, Bitmap>();
	// 现价，原价，名字
	private TextView nowprice_txt, oldprice_txt, signname_txt;
	// 详情
	private TextView commodityparms_txt;
	// 本店销量
	private LinearLayout signLayout;
	// 评价
	private LinearLayout appraiseLayout;
	// 店铺首页
	private LinearLayout shophomeLayout;
	// 分享
	private LinearLayout shareLayout;
	// 商家联系
	private LinearLayout contactLayout;
	// 全部商品功能区 评价，店铺首页，商家联系
	private Button appraise_btn, shophome_btn, contact_btn;
	// 商品收藏、购物车、购买，分享
	private Button shoppingtrolley_btn, buy_btn, collect_btn, share_btn;
	// 背景
	private LinearLayout btnLayout;
	// 图片下的背景图
	private LinearLayout pointLinear;
	// 占位
	private View viewfoot;
	// 屏幕宽度
	private int width;
	// 握手
	public static Handler handler;
	// 本实例创建的 handler
	private Handler ownHandler;
	// 图片获取路径,商品ID,商店ID,商品名称,原价,现价
	private String url, commodityId, id, shopId, goodsname, oldprice, nowprice,
			shopname, commentcount, valuestar, collected, logo, inventory,parameters;
	// 最后点的位置
	private int positon = 0;
	// 评价总数
	public int listsize;
	// 商品图片列表
	public List<DetailImageInfo> listinfo = new ArrayList<DetailImageInfo>();
	/**
	 * A new executor is created in every onStart and shut down in onStop, so the gallery
	 * auto-advances only while the activity is started; case 132 also shuts it down when there are
	 * fewer than two images.
	 */
	private ScheduledExecutorService scheduledExecutorService;
	// 异步获取商品详细，收藏、取消收藏
	private AsyncTaskUtils asyncTaskUtils = new AsyncTaskUtils();
	/**
	 * Recreated in each onStart; its volatile timeCondition flag is checked at the start of every
	 * scheduled run.
	 */
	public ViewpagerTask timeTask = null;
	// 是否售罄
	private ImageView imgover;
	//商店ID
	private String shopid;

	/**
	 * The static handler is set to this instance's callback handler before init(), which ends by
	 * starting the detail request whose reply codes (132 and 131) handleMessage processes.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.commodity_detail_main);
		BaseApplication.getInstance().addActivity(this);
		ownHandler = new Handler(this);
		handler = ownHandler;
		init();
	}

	/**
	 * 初始化
	 */
	private void init() {
		// Obtained first because onActivityResult uses it to forward share-login results.
		mController = UMServiceFactory.getUMSocialService("com.umeng.share");
		// If the intent has no extras, the exception is swallowed and commodityId stays null;
		// initdata still sends the request with that null id.
		try {
			commodityId = getIntent().getExtras().getString("COMMODITYID");
		} catch (Exception e) {
		}
		width = Utils.getScreenWidth(getBaseContext());
		viewfoot = findViewById(R.id.commodity_detail_foot);
		// Footer height is 3/20 of the screen width, for example 1080 px gives 162 px; btnLayout
		// below uses the same ratio.
		viewfoot.getLayoutParams().height = (width * 3) / 20;
		// 是否售罄
		imgover = (ImageView) findViewById(R.id.commoditydetail_over);
		// 本店销量
		signLayout = (LinearLayout) findViewById(R.id.commodity_detail_signcommodity_linear);
		// One fifth of the width, for example 216 px on a 1080 px screen.
		signLayout.setMinimumHeight(width / 5);
		// layout 分享
		shareLayout = (LinearLayout) findViewById(R.id.commodity_detail_share_linear);
		// The share area is as tall as the screen is wide, matching the square gallery, and its
		// bottom padding of width/5 + 20 gives 236 px on a 1080 px screen.
		shareLayout.getLayoutParams().height = width;
		shareLayout.setPadding(10, 0, 10, width / 5 + 20);
		// 最下面定位图片
		btnLayout = (LinearLayout) findViewById(R.id.commodity_detail_btn_linear);
		btnLayout.getLayoutParams().height = (width * 3) / 20;
		// 标题
		back_btn = (Button) findViewById(R.id.currency_title_back);
		back_btn.setOnClickListener(this);
		// 分享按钮
		right_btn = (Button) findViewById(R.id.currency_title_more);
		right_btn.setBackgroundResource(R.drawable.selector_share_btn);
		right_btn.setOnClickListener(this);
		// 标题
		title_txt = (TextView) findViewById(R.id.currency_title_name);
		title_txt.setText(R.string.commoditydetail);
		// 展示图片
		images_ga = (AdImageGallery) this.findViewById(R.id.image_wall_gallery);
		images_ga.setImageActivity(this);
		// 设置图片高度，与屏幕齐平
		images_ga.getLayoutParams().height = width;
		// 下部显示定位的背景图
		pointLinear = (LinearLayout) findViewById(R.id.gallery_point_linear);
		// Integer arithmetic: on a 1080 px screen, 1080 * 21 / 100 = 226, plus 25 gives a bottom
		// padding of 251 px.
		pointLinear.setPadding(10, 0, 10, width * 21 / 100 + 25);
		// 现价，原价，名字
		nowprice_txt = (TextView) findViewById(R.id.commodity_detail_signcommodity_price);
		oldprice_txt = (TextView) findViewById(R.id.commodity_detail_signcommodity_oldprice);
		signname_txt = (TextView) findViewById(R.id.commodity_detail_signcommodity_name);
		commodityparms_txt = (TextView) findViewById(R.id.commdity_detail_commodity_parms);
		// 评价点击
		appraiseLayout = (LinearLayout) findViewById(R.id.commodity_detail_appraise_linear);
		appraiseLayout.setOnClickListener(this);
		// 商家联系
		contactLayout = (LinearLayout) findViewById(R.id.commodity_detail_seller_linear);
		contactLayout.setOnClickListener(this);
		// 商品首页
		shophomeLayout = (LinearLayout) findViewById(R.id.commodity_detail_shophome_linear);
		shophomeLayout.setOnClickListener(this);
		// 评价按钮
		appraise_btn = (Button) findViewById(R.id.commodity_detail_commodity_appraise_btn);
		appraise_btn.setOnClickListener(this);
		// 首页按钮
		shophome_btn = (Button) findViewById(R.id.commodity_detail_commodity_shophome_btn);
		shophome_btn.setOnClickListener(this);
		// 联系卖家
		contact_btn = (Button) findViewById(R.id.commodity_detail_contact_seller_btn);
		contact_btn.setOnClickListener(this);
		// 分享按钮
		share_btn = (Button) findViewById(R.id.commodity_detail_share);
		share_btn.setOnClickListener(this);
		// 收藏
		collect_btn = (Button) findViewById(R.id.commodity_detail_colloct);
		collect_btn.setOnClickListener(this);
		// 购物车
		shoppingtrolley_btn = (Button) findViewById(R.id.commodity_detail_foot_shoppingtrolley);
		shoppingtrolley_btn.setOnClickListener(this);
		// 立即购买
		buy_btn = (Button) findViewById(R.id.commodity_detail_foot_buy);
		buy_btn.setOnClickListener(this);

		// Runs last, so every view that the reply handling writes to is already bound.
		initdata();
	}

	/**
	 * 初始化数据
	 */
	private void initdata() {
		// Without an active network only a toast is shown; no progress dialog appears and no
		// request is sent or retried.
		if (PhoneHelper.getNetActiveState(getBaseContext())) {
			// 进度条
			MyDailogProgressBar.show(this);
			asyncTaskUtils.getCommodityDetail(commodityId);
		} else {
			MyToast.netToast(getBaseContext());
		}
	}

	/**
	 * 改变定位图标显示
	 */
	public void changePointView(int cur) {
		// positon holds the index of the dot currently highlighted. Example: positon 0 and cur 2
		// resets child 0, highlights child 2 and stores 2. If either index has no child, as with a
		// single image where no dots were added, nothing changes and positon keeps its value.
		LinearLayout pointLinear = (LinearLayout) this
				.findViewById(R.id.gallery_point_linear);
		View view = pointLinear.getChildAt(positon);
		View curView = pointLinear.getChildAt(cur);
		if (view != null && curView != null) {
			ImageView pointView = (ImageView) view;
			ImageView curPointView = (ImageView) curView;
			pointView.setBackgroundResource(R.drawable.feature_point);
			curPointView.setBackgroundResource(R.drawable.feature_point_cur);
			positon = cur;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cleared only while it still points at this instance's handler, so a newer instance that
		// has since replaced the static field keeps receiving messages.
		if (handler == ownHandler) {
			handler = null;
		}
		// Each cached bitmap is recycled first, then the entries are removed through the key set's
		// iterator and the map is cleared.
		Set<String> keyset = imagesCache.keySet();
		for (String key : keyset) {
			Bitmap temp = imagesCache.get(key);
			if (temp != null && !temp.isRecycled()) {
				temp.recycle();
			}
		}
		Iterator<String> it = keyset.iterator();
		while (it.hasNext()) {
			String key = it.next();
			it.remove();
			imagesCache.remove(key);
		}
		imagesCache.clear();
		// Also stops the auto-advance executor if onStop has not already done so.
		if (!scheduledExecutorService.isShutdown()) {
			scheduledExecutorService.shutdown();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// scheduleAtFixedRate waits 10 seconds and then runs the task every 5 seconds on the
		// executor's own thread, so the task posts to autoGalleryHandler instead of changing the
		// gallery itself.
		timeTask = new ViewpagerTask();
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		// @params command task
		// @params initialDelay delay time first time
		// @params delay time
		// @params timeunit
		scheduledExecutorService.scheduleAtFixedRate(timeTask, 10, 5,
				TimeUnit.SECONDS);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// A shut-down executor cannot take tasks again, which is why onStart builds a new one each
		// time.
		scheduledExecutorService.shutdown();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 立即购买
		case R.id.commodity_detail_foot_buy:
			// Buy-now and shopping-cart both open BuyNowActivity with the same extras and differ
			// only in TAG. The name, price, logo and inventory are null until case 132 has filled
			// them.
			Intent intent_buy = new Intent(CommodityDetailActivity.this,
					BuyNowActivity.class);
			intent_buy.putExtra("TAG", "BUYNOW");
			intent_buy.putExtra("COMMODITYID", commodityId);
			intent_buy.putExtra("COMMODITYNAME", goodsname);
			intent_buy.putExtra("NOWPRICE", nowprice);
			intent_buy.putExtra("LOGO", logo);
			intent_buy.putExtra("INVENTORY", inventory);
			intent_buy.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			startActivity(intent_buy);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			break;
		// 购物车
		case R.id.commodity_detail_foot_shoppingtrolley:
			Intent intent_shoppingtrolley = new Intent(
					CommodityDetailActivity.this, BuyNowActivity.class);
			intent_shoppingtrolley.putExtra("TAG", "SHOPPINGTROLLEY");
			intent_shoppingtrolley.putExtra("COMMODITYID", commodityId);
			intent_shoppingtrolley.putExtra("COMMODITYNAME", goodsname);
			intent_shoppingtrolley.putExtra("NOWPRICE", nowprice);
			intent_shoppingtrolley.putExtra("LOGO", logo);
			intent_shoppingtrolley.putExtra("INVENTORY", inventory);
			intent_shoppingtrolley.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			startActivity(intent_shoppingtrolley);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			break;
		// 分享
		case R.id.commodity_detail_share:

			// The commodity id is appended as the last query parameter of the share link; the
			// shared text is the goods name directly followed by that link.
			String shareurl = "http://api.shop.example/hhindex.php?action=ClientInterface.GoodsShareWeb&goodsid="
					+ commodityId;

			ShareUtils.ShareCommdity(this, goodsname, goodsname + shareurl, logo,
					commodityId, shareurl, goodsname, "sharegoods");
			break;
		// 收藏
		case R.id.commodity_detail_colloct:
			// 商品详情未加载成功时尚无收藏状态
			if (v.getTag() == null) {
				break;
			}
			// The tag is an Integer set only in handleMessage, so the click does nothing until a
			// detail reply succeeds.
			int tag = (Integer) v.getTag();
			switch (tag) {
			case UNCOLLECT:
				if (PhoneHelper.getNetActiveState(getBaseContext())) {
					// 异步收藏商品
					asyncTaskUtils.collectCommodity(id);
					collect_btn.setEnabled(false);
				} else {
					MyToast.netToast(getBaseContext());
				}
				break;
			case COLLECT:
				if (PhoneHelper.getNetActiveState(getBaseContext())) {
					// 异步取消收藏商品
					asyncTaskUtils.cancleCollectCommodity(id, "");
					collect_btn.setEnabled(false);
				} else {
					MyToast.netToast(getBaseContext());
				}
				break;
			}
			break;
			// 商家联系
		case R.id.commodity_detail_seller_linear:
			Intent intent_seller = new Intent(CommodityDetailActivity.this,
					TabHome.class);
			// The shop id comes from the value stored in preferences by case 132, not from the
			// shopId field; the shop name comes from the field.
			intent_seller.putExtra("SHOPID", Configs.sharedConfigs().sharePreference.getTemporaryShopId());
			intent_seller.putExtra("SHOPNAME", shopname);
			intent_seller.putExtra("TAG", "SHOPKEEPER");
			// setFlags replaces any existing flags, and the next line adds NO_USER_ACTION, so this
			// intent ends up with the same two flags as the other shop branches.
			intent_seller.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			intent_seller.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			startActivity(intent_seller);
			// Sends code 133 with this activity's handler to TabHome's static handler, right after
			// the start request; the contact button does the same.
			HandlerCommunication.sendEmpty(TabHome.handler,
					133, handler);
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
			break;
			// 联系卖家
		case R.id.commodity_detail_contact_seller_btn:
			Intent intent_contact = new Intent(CommodityDetailActivity.this,
					TabHome.class);
			intent_contact.putExtra("SHOPID", Configs.sharedConfigs().sharePreference.getTemporaryShopId());
			intent_contact.putExtra("SHOPNAME", shopname);
			intent_contact.putExtra("TAG", "SHOPKEEPER");
			intent_contact.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			// addFlags keeps the NO_USER_ACTION added just above, so this intent carries both
			// NO_HISTORY and NO_USER_ACTION.
			intent_contact.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			startActivity(intent_contact);
			HandlerCommunication.sendEmpty(TabHome.handler,
					133, handler);
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
			break;
			// 进入到商品首页
		case R.id.commodity_detail_shophome_linear:
			// The shop-home row and the shop-home button open the same activity with the same shop
			// extras; they differ only in TAG ("SHOPHOME" versus "COMMODITYLIST"), and neither
			// sends code 133.
			Intent intent_shop = new Intent(CommodityDetailActivity.this,
					TabHome.class);
			intent_shop.putExtra("SHOPID", Configs.sharedConfigs().sharePreference.getTemporaryShopId());
			intent_shop.putExtra("SHOPNAME", shopname);
			intent_shop.putExtra("TAG", "SHOPHOME");
			intent_shop.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			intent_shop.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			startActivity(intent_shop);
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
			break;
			// 首页
		case R.id.commodity_detail_commodity_shophome_btn:
			Intent intent_shophome = new Intent(CommodityDetailActivity.this,
					TabHome.class);
			intent_shophome.putExtra("SHOPID", Configs.sharedConfigs().sharePreference.getTemporaryShopId());
			intent_shophome.putExtra("SHOPNAME", shopname);
			intent_shophome.putExtra("TAG", "COMMODITYLIST");
			intent_shophome.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			intent_shophome.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			startActivity(intent_shophome);
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
			break;
			// 评价
		case R.id.commodity_detail_appraise_linear:
			// Reviews are looked up by the commodityId from the intent, passed as "ID" together
			// with the name and logo.
			Intent intent_appraise = new Intent(CommodityDetailActivity.this,
					AppraiseListActivity.class);
			intent_appraise.putExtra("ID", commodityId);
			intent_appraise.putExtra("NAME", goodsname);
			intent_appraise.putExtra("LOGO", logo);
			intent_appraise.putExtra("TAG", "COMMODITYDETAIL");
			intent_appraise.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			intent_appraise.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			startActivity(intent_appraise);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			break;
			// 退出
		case R.id.currency_title_back:
			// Same finish-and-slide behavior as the hardware Back key in onKeyDown.
			finish();
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
			break;
		}
	}

	/**
	 * Feeds the gallery from the activity's listinfo list, which it holds by reference; each call
	 * to case 132 clears and refills that list and installs a new adapter.
	 */
	public class ImageAdapter extends BaseAdapter {
		private Context context;
		private List<DetailImageInfo> listInfos;
		private int screenWidth, screenHeigth;
		protected ImageLoader imageLoader = ImageLoader.getInstance();

		public ImageAdapter(Context context, List<DetailImageInfo> listInfos) {
			this.listInfos = listInfos;
			this.context = context;
			DisplayMetrics dm = new DisplayMetrics();
			// The height is set equal to the width, so each item is treated as a square the width
			// of the screen.
			screenWidth = context.getResources().getDisplayMetrics().widthPixels;
			screenHeigth = screenWidth;
		}

		/**
		 * With two or more images the count is Integer.MAX_VALUE, and positions are mapped back by
		 * modulo. Example: with 3 images, position 7 shows image 7 % 3 = 1. With one image the
		 * count is 1, and with none it is 0.
		 */
		@Override
		public int getCount() {
			// 用最大值也可以使左右滑动感觉变成2个
			return listInfos.size() > 1 ? Integer.MAX_VALUE : listInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return listInfos.get(position % listInfos.size());
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh item view is inflated on every call, and convertView is not used.
			final DetailImageInfo deInfo = listInfos.get(position % listInfos.size());
			View view = LayoutInflater.from(context).inflate(
					R.layout.commodity_gallery_item, null);
			Gallery.LayoutParams params = new Gallery.LayoutParams(Gallery.LayoutParams.FILL_PARENT,
					Gallery.LayoutParams.FILL_PARENT);
			view.setLayoutParams(params);

			TextView textView = (TextView) view.findViewById(R.id.gallery_text);
			TextView num_txt = (TextView) view
					.findViewById(R.id.gallery_num_txt);
			if (deInfo.getImgMsg() == null) {
				textView.setText("");
			} else {
				textView.setText(deInfo.getImgMsg());
			}
			final ImageView imageView = (ImageView) view
					.findViewById(R.id.gallery_image);
			// Overwrites the activity's url field with the URL of the most recently bound item;
			// case 12 in handleMessage opens that URL.
			url = deInfo.getImgUrl();

			// The image loader fetches and sets the bitmap asynchronously using the shared square
			// display options.
			imageLoader.displayImage(deInfo.getImgUrl(), imageView,
					Configs.squareoptions);

			ViewGroup.LayoutParams para;
			para = imageView.getLayoutParams();
			// The image is sized to a screen-width square and center-cropped to fill it.
			para.width = Utils.getScreenWidth(context);
			para.height = Utils.getScreenWidth(context);
			imageView.setLayoutParams(para);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			((CommodityDetailActivity) context)
					.changePointView(position % listInfos.size());
			// Shows a one-based counter, for example position 4 with 3 images gives "2/3"; with a
			// single image the counter is hidden.
			if (listInfos.size() > 1) {
				num_txt.setText((position % listInfos.size() + 1) + "/"
						+ listInfos.size());
			} else {
				num_txt.setVisibility(View.GONE);
			}
			// Each bound image gets its own touch listener that carries the image's URL, so a tap
			// opens that image.
			imageView.setOnTouchListener(new ViewPageTouch(deInfo.getImgUrl()));
			return view;
		}

		/**
		 * Only a single tap has an effect here; every other gesture callback is empty or returns
		 * false.
		 */
		public class ViewPageTouch implements View.OnTouchListener, GestureDetector.OnGestureListener {
			public int position;
			private String url;
			private GestureDetector mGestureDetector;

			public ViewPageTouch(String url) {
				this.url = url;
				// Each listener keeps its own detector, so touches on an image go to the
				// listener created for that image.
				mGestureDetector = new GestureDetector(this);
			}

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Every callback in this class returns false, so the result passed back from here
				// marks no touch event as consumed.
				return mGestureDetector.onTouchEvent(event);
			}

			@Override
			public boolean onDown(MotionEvent e) {
				return false;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2,
					float velocityX, float velocityY) {
				return false;
			}

			@Override
			public void onLongPress(MotionEvent e) {
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2,
					float distanceX, float distanceY) {
				return false;
			}

			@Override
			public void onShowPress(MotionEvent e) {
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// The tap's y coordinate is compared with the screen width, which is the square
				// image's height. On a 1080 px screen, a tap at y 500 opens the viewer and a tap
				// at y 1100 does not.
				float y = e.getY();
				int i = (int) y;
				try {
					if (i < Utils.getScreenWidth(context) + 0) {
						Intent intent_img = new Intent(context,
								AlbumDisplayActivity.class);
						intent_img.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
						intent_img.putExtra("PIC_PATH", url);
						context.startActivity(intent_img);
					}
				} catch (IndexOutOfBoundsException e2) {
				}
				return false;
			}
		}

		/**
		 * Opens the full-size viewer with its stored URL when the clicked view has the
		 * gallery_image id; clicks on any other view are ignored.
		 */
		class ClickListener implements View.OnClickListener {
			private String url;

			public ClickListener(String url) {
				this.url = url;
			}

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.gallery_image:
					Intent intent_img = new Intent(context,
							AlbumDisplayActivity.class);
					intent_img.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
					intent_img.putExtra("PIC_PATH", url);
					context.startActivity(intent_img);
					break;
				}
			}
		}

		@SuppressLint("HandlerLeak")
		private Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				try {
					switch (msg.what) {
					case 0:
						notifyDataSetChanged();
						break;
					}

					super.handleMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

		/**
		 * Downloads one URL in the background, stores the bitmap in the activity's cache under
		 * that URL and posts message 0 to refresh the adapter. onPostExecute then stores the
		 * bitmap as the tag of the given view. On any exception nothing is cached, no message is
		 * sent and null is returned.
		 */
		class LoadImageTask extends AsyncTask<String, Void, Bitmap> {
			private View resultView;

			LoadImageTask(View result) {
				resultView = result;
			}

			@Override
			protected void onPostExecute(Bitmap result) {
				resultView.setTag(result);
			}

			@Override
			protected Bitmap doInBackground(String... params) {
				URL url;
				Bitmap image = null;
				try {
					url = new URL(params[0]);
					URLConnection conn = url.openConnection();
					conn.connect();
					InputStream is = conn.getInputStream();
					image = BitmapFactory.decodeStream(is);
					is.close();
					((CommodityDetailActivity) context).imagesCache.put(
							params[0], image);
					Message m = new Message();
					m.what = 0;
					mHandler.sendMessage(m);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return image;
			}
		}
	}

	/**
	 * Receives what 1 from ViewpagerTask with the target index under "pos", and applies it to the
	 * gallery on the main thread.
	 */
	final Handler autoGalleryHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				images_ga.setSelection(msg.getData().getInt("pos"));
				break;
			}
		}
	};

	/**
	 * Runs on the executor thread; timeCondition is volatile so that a change made on another
	 * thread is seen by the next run.
	 */
	public class ViewpagerTask implements Runnable {
		public volatile boolean timeCondition = true;

		@Override
		public void run() {
			if (timeCondition)
				try {
					// Asks for the next position, for example 4 becomes 5. Because of the
					// adapter's Integer.MAX_VALUE count, the index keeps growing and the adapter's
					// modulo wraps it back to the images.
					int gallerypisition = images_ga.getSelectedItemPosition();
					gallerypisition++;
					Message msg = new Message();
					Bundle date = new Bundle();
					date.putInt("pos", gallerypisition);
					msg.setData(date);
					msg.what = 1;
					autoGalleryHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
		}
	}

	// 返回物理键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity with the same slide animation as the title back button.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
			return true;
		}
		// Only Back is consumed; other keys go to the default handling.
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Dispatches the numbered replies for the detail, collect and uncollect requests, plus the
	 * image-view and share codes; it always returns false.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		// 接收商品详细消息
		case 132:
			MyDailogProgressBar.dismiss();

			// A null result ends handling after the progress dialog has been dismissed.
			String result = (String) msg.obj;

			if (result == null) {
				break;
			}
			// An empty result or the literal "false" skips parsing without any toast.
			if (result.length() > 0 && !result.equals("false")) {
				try {
					// 解析 JSON
					listinfo.clear();
					JSONObject object = Tool.getJsonObject(result);
					String status = Tool.getString(object, "status");
					// Both status "0" and status "1" are treated as a successful detail reply.
					if (status.equals("0") || status.equals("1")) {
						id = Tool.getString(object, "id");
						shopId = Tool.getString(object, "shopid");
						shopname = Tool.getString(object, "shopname");
						goodsname = Tool.getString(object, "goodsname");
						oldprice = Tool.getString(object, "oldprice");
						nowprice = Tool.getString(object, "nowprice");
						commentcount = Tool.getString(object, "commentcount");
						parameters = Tool.getString(object, "parameters");
						valuestar = Tool.getString(object, "valuestar");
						collected = Tool.getString(object, "collected");
						logo = Tool.getString(object, "logo");
						inventory = Tool.getString(object, "inventory");
						// The shop id and name are stored in preferences; the shop and contact
						// clicks read the id back from there.
						Configs.sharedConfigs().sharePreference
								.setTemporaryShopId(shopId);
						Configs.sharedConfigs().sharePreference
								.setTemporaryShopName(shopname);
						// Each array entry is read as a string and becomes one image URL, in
						// server order.
						JSONArray arr = Tool.getJsonArray(object, "images");
						for (int i = 0; i < arr.length(); i++) {
							DetailImageInfo infor = new DetailImageInfo();
							infor.setImgUrl(Tool.getStringFromArray(arr, i));
							listinfo.add(infor);
						}
						nowprice_txt.setText("￥" + nowprice);
						// 原价加删除线
						oldprice_txt.getPaint().setFlags(
								oldprice_txt.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
						oldprice_txt.setText("￥" + oldprice);
						signname_txt.setText(goodsname);
						// Each newline becomes a marker, and each marker becomes a blank line plus
						// an eight-space indent; the prefix indents the first paragraph. Example:
						// "a\nb" is shown as eight spaces, "a", a blank line, then eight spaces
						// and "b".
						parameters = parameters.replace("\n", "{#&%}");
						parameters = parameters.replace("{#&%}",
 "\n\n        ");
						commodityparms_txt.setText("        " + parameters);

						// 0未收藏 1已收藏
						if (collected.equals("0")) {
							collect_btn.setTag(UNCOLLECT);
							collect_btn
									.setBackgroundResource(R.drawable.commodity_detail_collect_normal);
						} else {
							collect_btn.setTag(COLLECT);
							collect_btn
									.setBackgroundResource(R.drawable.commodity_detail_collect_pressed);
						}

						// A non-numeric inventory throws NumberFormatException, which the catch
						// below turns into the failure toast after the earlier fields and views
						// have already been set.
						if (Integer.parseInt(inventory) <= 0) {
							imgover.setVisibility(View.VISIBLE);
						} else {
							imgover.setVisibility(View.GONE);
						}

						// Creates a new adapter on every successful reply and attaches it to the
						// gallery.
						ImageAdapter imageAdapter = new ImageAdapter(
								CommodityDetailActivity.this, listinfo);
						images_ga.setAdapter(imageAdapter);
						// Dots are added only for two or more images, with the first one
						// highlighted to match positon's initial 0. With zero or one image the
						// auto-advance executor is stopped instead.
						if (listinfo.size() > 1) {
							for (int i = 0; i < listinfo.size(); i++) {
								ImageView pointView = new ImageView(
										CommodityDetailActivity.this);
								if (i == 0) {
									pointView
											.setBackgroundResource(R.drawable.feature_point_cur);
								} else {
									pointView
											.setBackgroundResource(R.drawable.feature_point);
								}
								pointLinear.addView(pointView);
							}
						} else {
							if (!scheduledExecutorService.isShutdown()) {
								scheduledExecutorService.shutdown();
							}
						}
					} else if (status.equals("5")) {
						MyToast.toasts(getBaseContext(),
								R.string.commodity_isnull);
					} else if (status.equals("10")) {
						MyToast.toasts(getBaseContext(),
								R.string.commoditydetail_fail);
					} else if (status.equals("500")) {
						MyToast.toasts(getBaseContext(),
								R.string.commoditydetail_fail);
					}
				} catch (Exception e) {
					MyToast.toasts(getBaseContext(),
							R.string.commoditydetail_fail);
				}
			}
			break;
		// 获得商品详细失败
		case 131:
			// Code 131 marks a failed detail request; the progress dialog is dismissed and a
			// failure toast is shown.
			MyDailogProgressBar.dismiss();
			MyToast.toasts(getBaseContext(), R.string.commoditydetail_fail);
			break;
		// 收藏商品成功
		case 334:
			// The button is re-enabled first, whatever the outcome; only status "0" switches the
			// tag to COLLECT, and status "1" opens the login screen.
			collect_btn.setEnabled(true);
			String result_collect = (String) msg.obj;
			try {
				JSONObject obj = Tool.getJsonObject(result_collect);
				String status = Tool.getString(obj, "status");
				if (status.equals("0")) {
					collect_btn.setTag(COLLECT);
					collect_btn
							.setBackgroundResource(R.drawable.commodity_detail_collect_pressed);
					MyToast.toasts(getBaseContext(),
							R.string.collect_commodity);
				} else if (status.equals("1")) {
					// 未登录
					MyToast.toasts(getBaseContext(), R.string.login_fail);
					Intent intent = new Intent(CommodityDetailActivity.this,
							LoginActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
					startActivity(intent);
					overridePendingTransition(R.anim.in_from_right,
							R.anim.out_to_left);
				} else if (status.equals("5")) {
					// 商品已下架
					MyToast.toasts(getBaseContext(),
							R.string.commodity_isnull);
				} else if (status.equals("10")) {
					// 参数异常
					MyToast.toasts(getBaseContext(), R.string.parms_exception);
				} else if (status.equals("20")) {
					// 商品已收藏
					MyToast.toasts(getBaseContext(),
							R.string.commodity_hascollected);
				} else if (status.equals("500")) {
					// 未知异常
					MyToast.toasts(getBaseContext(), R.string.unknow_exception);
				}
			} catch (Exception e) {
				MyToast.toasts(getBaseContext(),
						R.string.collect_commodity_fail);
			}

			break;
		// 收藏商品失败
		case 335:
			// Code 335 marks a failed collect request; the button is re-enabled and the stored
			// state is left as it was.
			collect_btn.setEnabled(true);
			MyToast.toasts(getBaseContext(), R.string.collect_commodity_fail);
			break;
		// 取消收藏商品成功
		case 336:
			// Mirrors case 334 for uncollecting: status "0" switches the tag back to UNCOLLECT,
			// and status "21" reports that the commodity was not collected.
			collect_btn.setEnabled(true);
			String result_canclecollect = (String) msg.obj;
			try {
				JSONObject obj = Tool.getJsonObject(result_canclecollect);
				String status = Tool.getString(obj, "status");
				if (status.equals("0")) {
					collect_btn.setTag(UNCOLLECT);
					collect_btn
							.setBackgroundResource(R.drawable.commodity_detail_collect_normal);
					MyToast.toasts(getBaseContext(),
							R.string.cancle_collect_commodity);
				} else if (status.equals("1")) {
					// 未登录
					MyToast.toasts(getBaseContext(), R.string.login_fail);
					Intent intent = new Intent(CommodityDetailActivity.this,
							LoginActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
					startActivity(intent);
					overridePendingTransition(R.anim.in_from_right,
							R.anim.out_to_left);
				} else if (status.equals("5")) {
					// 商品已下架
					MyToast.toasts(getBaseContext(),
							R.string.commodity_isnull);
				} else if (status.equals("10")) {
					// 参数异常
					MyToast.toasts(getBaseContext(), R.string.parms_exception);
				} else if (status.equals("21")) {
					// 商品未收藏
					MyToast.toasts(getBaseContext(),
							R.string.commodity_uncollect);
				} else if (status.equals("500")) {
					// 未知异常
					MyToast.toasts(getBaseContext(), R.string.unknow_exception);
				}
			} catch (Exception e) {
				MyToast.toasts(getBaseContext(),
						R.string.cancle_collect_commodity_fail);
			}
			break;
		// 取消收藏商品失败
		case 337:
			// Code 337 marks a failed uncollect request; the button is re-enabled and the stored
			// state is left as it was.
			collect_btn.setEnabled(true);
			MyToast.toasts(getBaseContext(),
					R.string.cancle_collect_commodity_fail);
			break;
		// 查看大图
		case 12:
			// Opens the viewer with the url field, which holds the image most recently bound by
			// the adapter.
			Intent intent_img = new Intent(CommodityDetailActivity.this,
					AlbumDisplayActivity.class);
			intent_img.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			intent_img.putExtra("PIC_PATH", url);
			startActivity(intent_img);
			break;

		// 分享成功
		case 30:
			// Codes 30 and 31 only report the share result with a toast.
			MyToast.toasts(getBaseContext(), R.string.share_success);
			break;
		// 分享失败
		case 31:
			MyToast.toasts(getBaseContext(), R.string.share_fail);
			break;
		}
		// Always false, whichever code was handled.
		return false;
	}

	@Override
	protected void onResume() {
		// Paired with onUserLeaveHint: returning to the screen clears the background flag and
		// reconnects the chat connection, and leaving by user action sets the flag and
		// disconnects.
		Configs.sharedConfigs().sharePreferenceUtil.setBackground(false);
		Bgchat.ws.reconnect();
		super.onResume();
	}

	@Override
	protected void onUserLeaveHint() {
		Configs.sharedConfigs().sharePreferenceUtil.setBackground(true);
		Bgchat.ws.disconnect();
		super.onUserLeaveHint();
	}

	// ############ 友盟社会化分享########################
	/**
	 * 社会化分享组件
	 */
	private UMSocialService mController;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Looks up the sign-on handler registered for this request code; null means the result
		// does not belong to a share login, so nothing is forwarded.
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
				requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}

	}
}
