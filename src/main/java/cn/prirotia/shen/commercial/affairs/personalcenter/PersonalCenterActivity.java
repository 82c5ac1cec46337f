/*
 * Runs the personal center screen: it shows the user's nickname, avatar, balance, coupon figures
 * and counts of orders awaiting payment, shipment and receipt, and routes taps to order, cart,
 * album, friend, message, address and collection screens. Most destinations are gated by the
 * checks in hasUid() and isLogin(), which send the user to LoginActivity when they fail. Profile
 * data arrives through userDetail(), which posts the stored token and fills the views in its
 * callback. The callback also caches coupon figures in preferences so that init() can show them on
 * the next launch. Other code can post to the static handler to trigger a refresh. loginOut()
 * clears the local session and resets every figure to its empty state.
 */
package cn.prirotia.shen.commercial.affairs.personalcenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.prirotia.shen.commercial.affairs.BaseApplication;
import cn.prirotia.shen.commercial.affairs.R;
import cn.prirotia.shen.commercial.affairs.activity.BaseActivity;
import cn.prirotia.shen.commercial.affairs.activity.CollectActivity;
import cn.prirotia.shen.commercial.affairs.activity.WebViewActivity;
import cn.prirotia.shen.commercial.affairs.conversation.MyFriendActivity;
import cn.prirotia.shen.commercial.affairs.conversation.ShoppingCircleActivity;
import cn.prirotia.shen.commercial.affairs.logic.Bgchat;
import cn.prirotia.shen.commercial.affairs.logic.Configs;
import cn.prirotia.shen.commercial.affairs.order.PendingPaymentActivity;
import cn.prirotia.shen.commercial.affairs.order.ShippedActivity;
import cn.prirotia.shen.commercial.affairs.shoppingtrolley.ShoppingtrolleyActivity;
import cn.prirotia.shen.commercial.affairs.ui.activity.LoginActivity;
import cn.prirotia.shen.commercial.affairs.widget.CircleImageView;

import com.quavetia.utils.HttpAsyncTaskUtils;
import com.quavetia.utils.Http_Status_Tips;
import com.quavetia.utils.PhoneHelper;
import com.quavetia.utils.Tool;
import com.quavetia.utils.Utils;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @ClassName: PersonalCenterActivity
 * @Description: 个人中心界面
 * 
 */

public class PersonalCenterActivity extends BaseActivity {

	/**
	 * Static so code elsewhere can post messages to the current screen without holding a reference
	 * to it; onCreate replaces it with each new instance, and handleMessage reads the "what"
	 * codes.
	 */
	public static Handler handler;
	/**
	 * Value of the "TAG" extra, or "" when the launching intent carried none; only
	 * "PERSONALCENTER" keeps the title bar visible.
	 */
	private String tag;

	/**
	 * LOGIN and OFFLOGIN are stored as the tag of off_btn, and onClick switches on that tag to
	 * decide whether the button opens the login screen or logs out.
	 */
	public static final int LOGIN = 0; // 登陆
	public static final int OFFLOGIN = 1; // 退出登陆提示

	// TITLE
	private Button back_btn;// 返回按钮
	private Button set_btn;// 设置

	private TextView title_txt; // 标题

	private CircleImageView imageView; // 用户头像
	private TextView name_txt; // 用户名
	private TextView money_txt; // 用户账户的金额
	private TextView pendingpaymentcount_txt; // 待付款数量
	private TextView shippedcount_txt;// 待发货数量
	private TextView receipt_txt;// 待收货数量
	private TextView message_txt; // 留言消息

	private LinearLayout imgLinearLayout;
	private RelativeLayout imgLayout; // 用户头像以及充值、待付款、代发货、待收货根布局

	private RelativeLayout pendingpaymentLayout; // 待付款布局
	private RelativeLayout shippedLayout; // 待发货布局
	private RelativeLayout receiptLayout;// 待收获布局
	private TextView completed_btn;
	private TextView payment_btn; // 待付款按钮
	private TextView shipped_btn; // 待发货按钮
	private TextView receipt_btn; // 待收货按钮

	private LinearLayout shippedLinear; // 待发货计数内容
	private LinearLayout paymentLayout; // 待付款内容中的购物车布局
	private LinearLayout pendingpamentLinear; // 待付款计数
	private LinearLayout receiptLinear;// 待收获计数内容
	private RelativeLayout shoppingtrolleyLayout; // 购物车布局
	private RelativeLayout shoppingFriendLayout; // 购物圈布局
	private RelativeLayout shoppingCircleLayout; // 朋友圈布局
	private RelativeLayout messageLayout;// 消息中心
	private RelativeLayout addressLayout;// 我的地址
	private RelativeLayout collectLayout; // 我的收藏
	private RelativeLayout rcommendLayout; // 我的推荐
	private RelativeLayout shareLayout; // 分享布局
	private RelativeLayout albumLayout;// 我的相册
	private RelativeLayout watcherLayout;// 我的关注
	private RelativeLayout super_c;// 超C

	private View view;// title栏

	private Button off_btn; // 退出登陆按钮
	private Button recharge_btn; // 充值按钮
	private Button btn_red_envelope;// 红包
	private TextView tv_redenvelope;// 红包个数
	private TextView tv_redenvelope_money;// 红包
	private ImageView messageLogo;// 消息头像
	private UMSocialService mController;

	/**
	 * Balance string from the last successful userDetail() response, also written to preferences
	 * as the account money.
	 */
	private String money;

	/**
	 * setContentView must run before init(), because init() looks up every view by id; the handler
	 * is created with this activity as its callback so that handleMessage receives posted
	 * messages.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(false, R.layout.act_personalcenter);
		BaseApplication.getInstance().addActivity(this);
		handler = new Handler(this);
		init();
	}

	/**
	 * Binds views and listeners, sizes the header parts from the screen width, sets the login or
	 * logout mode of off_btn, seeds the coupon labels from cached preferences, and finally
	 * requests the user details.
	 */
	private void init() {
		// Kept so onActivityResult can pass share sign-in results back to the matching handler.
		mController = UMServiceFactory.getUMSocialService("com.umeng.share");
		tag = "";
		// getExtras() returns null when the intent has no extras; the exception is swallowed and
		// tag keeps "", which later hides the title bar.
		try {
			tag = this.getIntent().getExtras().getString("TAG");
		} catch (Exception e) {
		}
		// 退出登陆按钮
		off_btn = (Button) findViewById(R.id.personal_log_off);
		off_btn.setOnClickListener(this);

		// Logged in means both the stored login flag and a non-empty token, the same test that
		// isLogin() repeats; in that case the button becomes "log off" and carries the OFFLOGIN
		// tag.
		if (Configs.sharedConfigs().sharePreferenceUtil.getLoginState()
				&& (Configs.sharedConfigs().sharePreferenceUtil
						.getLoginToken() != null && Configs
						.sharedConfigs().sharePreferenceUtil
						.getLoginToken().length() != 0)) {
			off_btn.setTag(OFFLOGIN);
			off_btn.setText(R.string.personal_log_off);
		} else {
			// Without a valid session, the login screen opens immediately unless the stored
			// logining flag is already set; either way the button switches to "login" mode with
			// the LOGIN tag.
			if (!Configs.sharedConfigs().sharePreferenceUtil
					.getIsLoginingState()) {
				// 跳转到登陆界面
				Intent intent = new Intent(this, LoginActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				intent.putExtra("TAG", "PERSONALCENTER");
				startActivity(intent);
				off_btn.setTag(LOGIN);
				off_btn.setText(R.string.login);
				overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);
			} else {
				off_btn.setTag(LOGIN);
				off_btn.setText(R.string.login);
			}

		}

		view = findViewById(R.id.personal_center_title_bar);
		// Heights scale with the inherited width value; for example, a width of 1080 gives a title
		// bar 162 high.
		view.getLayoutParams().height = width * 3 / 20;
		// 根据所跳转的页面状态确定是否显示“title栏”
		if (!"PERSONALCENTER".equals(tag)) {
			view.setVisibility(View.GONE);
		}

		// 中部“title栏”的返回按钮
		back_btn = (Button) findViewById(R.id.personal_delivery_address_title_back);
		back_btn.setOnClickListener(this);
		// 中部“title栏”的设置按钮
		set_btn = (Button) findViewById(R.id.personal_delivery_address_title_setting);
		set_btn.setOnClickListener(this);
		// 账户充值按钮

		recharge_btn = (Button) findViewById(R.id.personal_account_recharge);
		recharge_btn.setOnClickListener(this);

		// 我的红包
		btn_red_envelope = (Button) findViewById(R.id.btn_red_envelope);
		btn_red_envelope.setOnClickListener(this);
		// 未付款笔数
		pendingpaymentcount_txt = (TextView) findViewById(R.id.personal_pendingpayment_count);
		// 待发货笔数
		shippedcount_txt = (TextView) findViewById(R.id.personal_shipped_count);
		// 待收货笔数
		receipt_txt = (TextView) findViewById(R.id.personal_receipt_count);
		// 个人中心TITLE
		title_txt = (TextView) findViewById(R.id.personal_delivery_address_title_title);
		// 个人头像、名字、金额
		name_txt = (TextView) findViewById(R.id.personal_name);
		money_txt = (TextView) findViewById(R.id.personal_account_money);

		tv_redenvelope = (TextView) findViewById(R.id.tv_red_envelope);
		tv_redenvelope_money = (TextView) findViewById(R.id.tv_red_envelope_money);
		// Shows the coupon count cached by the last userDetail() response; null, empty or "-1" all
		// fall back to "0" until fresh data arrives.
		if (sharePreferenceUtil.getCouponsnum() != null
				&& sharePreferenceUtil.getCouponsnum().length() > 0
				&& !sharePreferenceUtil.getCouponsnum().equals("-1")) {
			tv_redenvelope.setText(sharePreferenceUtil.getCouponsnum());
		} else {
			tv_redenvelope.setText("0");
		}
		// Same rule for the coupon amount: a missing value or "-1" shows a zero amount, and
		// anything else is formatted by Utils.bigDecimals after the currency sign.
		if (sharePreferenceUtil.getCouponsmoneysum() != null
				&& sharePreferenceUtil.getCouponsmoneysum().length() > 0
				&& !sharePreferenceUtil.getCouponsmoneysum().equals("-1")) {
			tv_redenvelope_money.setText("￥"
					+ Utils.bigDecimals(sharePreferenceUtil.getCouponsmoneysum()));
		} else {
			tv_redenvelope_money.setText("￥0.00");
		}
		// 头像
		imageView = (CircleImageView) findViewById(R.id.personal_img);
		// The avatar is a square one fifth of the width, so a width of 1080 gives 216 by 216.
		imageView.getLayoutParams().height = width / 5;
		imageView.getLayoutParams().width = width / 5;
		imageView.setOnClickListener(this);
		// 消息提醒
		messageLogo = (ImageView) findViewById(R.id.personal_message_logo);
		// 用户的（待付款）布局
		paymentLayout = (LinearLayout) findViewById(R.id.personal_pendingpayment_linear);
		paymentLayout.getLayoutParams().height = width * 1 / 5;
		// 头像、充值、采买、发货布局
		imgLinearLayout = (LinearLayout) findViewById(R.id.personal_img_linear);
		// The header block is four fifths of the width high, with bottom padding of one fifth; a
		// width of 1080 gives 864 high with 216 of padding.
		imgLinearLayout.getLayoutParams().height = width * 4 / 5;
		imgLinearLayout.setPadding(10, 10, 10, width * 1 / 5);

		imgLayout = (RelativeLayout) findViewById(R.id.personal_img_relative);
		// The inner avatar layout is three quarters of the width high, which is 810 for a width of
		// 1080, and it is also clickable.
		imgLayout.getLayoutParams().height = width * 3 / 4;
		imgLayout.setOnClickListener(this);

		/**
		 * 分享布局
		 */
		shareLayout = (RelativeLayout) findViewById(R.id.row_share);
		shareLayout.setOnClickListener(this);
		/**
		 * 收藏布局
		 */
		collectLayout = (RelativeLayout) findViewById(R.id.row_collect);
		collectLayout.setOnClickListener(this);
		/**
		 * 购物车布局
		 */
		shoppingtrolleyLayout = (RelativeLayout) findViewById(R.id.row_shoppingtrolley);
		shoppingtrolleyLayout.setOnClickListener(this);
		/**
		 * 朋友圈布局
		 */
		shoppingCircleLayout = (RelativeLayout) findViewById(R.id.row_shopping_circle);
		shoppingCircleLayout.setOnClickListener(this);
		/**
		 * 消息中心布局
		 */
		messageLayout = (RelativeLayout) findViewById(R.id.row_message_center);
		messageLayout.setOnClickListener(this);
		/**
		 * 我的地址布局
		 */
		addressLayout = (RelativeLayout) findViewById(R.id.row_address);
		addressLayout.setOnClickListener(this);
		/**
		 * 我的推荐布局
		 */
		rcommendLayout = (RelativeLayout) findViewById(R.id.row_recommend);
		rcommendLayout.setOnClickListener(this);
		/**
		 * 我的相册
		 */
		albumLayout = (RelativeLayout) findViewById(R.id.row_my_album);
		albumLayout.setOnClickListener(this);
		/**
		 * 我的关注
		 */
		watcherLayout = (RelativeLayout) findViewById(R.id.row_my_watcher);
		watcherLayout.setOnClickListener(this);
		// 购物圈布局
		shoppingFriendLayout = (RelativeLayout) findViewById(R.id.row_shopping_friend);
		shoppingFriendLayout.setOnClickListener(this);

		// 待收货计数布局
		receiptLinear = (LinearLayout) findViewById(R.id.personal_receipt_count_linear);
		// 待发货计数布局
		shippedLinear = (LinearLayout) findViewById(R.id.personal_shipped_count_linear);
		// 待付款计数布局
		pendingpamentLinear = (LinearLayout) findViewById(R.id.personal_pendingpayment_count_linear);

		// 已完成
		completed_btn = (TextView) findViewById(R.id.personal_completed);
		completed_btn.setOnClickListener(this);

		// 待收货
		receiptLayout = (RelativeLayout) findViewById(R.id.personal_receipt_relative);
		receiptLayout.setOnClickListener(this);

		// 待发货
		shippedLayout = (RelativeLayout) findViewById(R.id.personal_shipped_relative);
		shippedLayout.setOnClickListener(this);

		// 待付款
		pendingpaymentLayout = (RelativeLayout) findViewById(R.id.personal_pendingpayment_relative);
		pendingpaymentLayout.setOnClickListener(this);

		// 留言消息计数
		message_txt = (TextView) findViewById(R.id.personal_message_count);

		// 超C
		super_c = (RelativeLayout) findViewById(R.id.super_c);
		// The super C row receives its listener only when a valid session exists at creation time,
		// so its click case in onClick never runs for a logged-out user.
		if (isLogin()) {
			super_c.setVisibility(View.VISIBLE);
			super_c.setOnClickListener(this);
		}

		// Each call repeats the network and login checks and may send its own user detail request.
		initdata();
		initdata();
	}

	/**
	 * Sets the title, then requests user details only when the network is up and the stored login
	 * flag is set; otherwise it only shows a toast. The progress shown here is closed in the
	 * userDetail() callback.
	 */
	private void initdata() {
		title_txt.setText(getString(R.string.personal_tilte));
		if (PhoneHelper.getNetActiveState(getBaseContext())) {
			if (Configs.sharedConfigs().sharePreferenceUtil
					.getLoginState()) {
				showProgress(getString(R.string.loading));
				// 用户详情
				userDetail();
			} else {
				showToast(R.string.login_first);
			}

		} else {
			showToast(R.string.net_unconnect);
		}

	}

	/**
	 * Dispatches on the id of the tapped view. Most cases test hasUid() and then isLogin(), and
	 * either failure opens LoginActivity with the "PERSONALCENTER" tag. Destinations open with a
	 * slide-from-right transition.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.personal_img: // 用户头像布局
			// The avatar needs only a valid session: logged-out users go to login, and others go
			// to their own information screen with the "PERSONALCENTER" tag.
			if (!isLogin()) {// 到登录页
				Intent intents = new Intent(PersonalCenterActivity.this,
						LoginActivity.class);
				intents.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				intents.putExtra("TAG", "PERSONALCENTER");
				startActivity(intents);
				overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);
			} else {// 跳到用户信息页
				Intent intent_myinformation = new Intent(
						PersonalCenterActivity.this, MyInformationActivity.class);
				intent_myinformation.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				intent_myinformation.putExtra("TAG", "PERSONALCENTER");
				startActivity(intent_myinformation);
				overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);
			}
			break;
		case R.id.personal_account_recharge: // 帐号充值
			// Both failing branches lead to the same login screen; a stored uid alone is not
			// enough, because a token and the login flag are also needed.
			if (!hasUid()) {// 到登录页
				Intent intents = new Intent(PersonalCenterActivity.this,
						LoginActivity.class);
				intents.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				intents.putExtra("TAG", "PERSONALCENTER");
				startActivity(intents);
				overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);

			} else if (!isLogin()) {
				Intent intents = new Intent(PersonalCenterActivity.this,
						LoginActivity.class);
				intents.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				intents.putExtra("TAG", "PERSONALCENTER");
				startActivity(intents);
				overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);

			} else {// 到充值界面
				Intent intent_recharge = new Intent(
						PersonalCenterActivity.this,
						PersonalRechargeActivity.class);
				intent_recharge.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				startActivity(intent_recharge);
				overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);

			}
			break;
		case R.id.personal_pendingpayment_relative: // 待付款布局
			if (!hasUid()) {// 到登录页
				Intent intents = new Intent(PersonalCenterActivity.this,
						LoginActivity.class);
				intents.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				intents.putExtra("TAG", "PERSONALCENTER");
				startActivity(intents);
				overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);
			} else if (!isLogin()) {
				Intent intents = new Intent(PersonalCenterActivity.this,
						LoginActivity.class);
				intents.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				intents.putExtra("TAG", "PERSONALCENTER");
				startActivity(intents);
				overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);
			} else {
				Intent intent_pay = new Intent(PersonalCenterActivity.this,
						PendingPaymentActivity.class);
				intent_pay.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				startActivity(intent_pay);
				overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);
			}
			break;
		case R.id.personal_shipped_relative: // 待发货
			if (!hasUid()) {// 到登录页
				Intent intents = new Intent(PersonalCenterActivity.this,
						LoginActivity.class);
				intents.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				intents.putExtra("TAG", "PERSONALCENTER");
				startActivity(intents);
				overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);
			} else if (!isLogin()) {
				Intent intents = new Intent(PersonalCenterActivity.this,
						LoginActivity.class);
				intents.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				intents.putExtra("TAG", "PERSONALCENTER");
				startActivity(intents);
				overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);
			} else {
				Intent intent_shipped = new Intent(PersonalCenterActivity.this,
						ShippedActivity.class);
				intent_shipped.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				// Pending shipment, pending receipt and completed orders all open ShippedActivity
				// and differ only by the "TAG" extra: "SHIPPED", "RECEIPT" or "COMPLETED".
				intent_shipped.putExtra("TAG", "SHIPPED");
				startActivity(intent_shipped);
				overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);
			}
			break;
		case R.id.personal_receipt_relative: // 待收货
			if (!hasUid()) {// 到登录页
				Intent intents = new Intent(PersonalCenterActivity.this,
						LoginActivity.class);
				intents.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				intents.putExtra("TAG", "PERSONALCENTER");
				startActivity(intents);
				overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);
			} else if (!isLogin()) {
				Intent intents = new Intent(PersonalCenterActivity.this,
						LoginActivity.class);
				intents.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				intents.putExtra("TAG", "PERSONALCENTER");
				startActivity(intents);
				overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);
			} else {
				Intent intent_receipt = new Intent(PersonalCenterActivity.this,
						ShippedActivity.class);
				intent_receipt.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				intent_receipt.putExtra("TAG", "RECEIPT");
				startActivity(intent_receipt);
				overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);
			}
			break;
		case R.id.personal_completed: // 已完成
			if (!hasUid()) {// 到登录页
				Intent intents = new Intent(PersonalCenterActivity.this,
						LoginActivity.class);
				intents.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				intents.putExtra("TAG", "PERSONALCENTER");
				startActivity(intents);
				overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);
			} else if (!isLogin()) {
				Intent intents = new Intent(PersonalCenterActivity.this,
						LoginActivity.class);
				intents.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				intents.putExtra("TAG", "PERSONALCENTER");
				startActivity(intents);
				overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);
			} else {
				Intent intent_completed = new Intent(
						PersonalCenterActivity.this, ShippedActivity.class);
				intent_completed.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				intent_completed.putExtra("TAG", "COMPLETED");
				startActivity(intent_completed);
				overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);
			}
			break;
		case R.id.row_shopping_circle: // 朋友圈
			if (!hasUid()) {// 到登录页
				Intent intents = new Intent(PersonalCenterActivity.this,
						LoginActivity.class);
				intents.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				intents.putExtra("TAG", "PERSONALCENTER");
				startActivity(intents);
				overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);
			} else if (!isLogin()) {
				Intent intents = new Intent(PersonalCenterActivity.this,
						LoginActivity.class);
				intents.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				intents.putExtra("TAG", "PERSONALCENTER");
				startActivity(intents);
				overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);
			} else {
				Intent intent_circle = new Intent(PersonalCenterActivity.this,
						ShoppingCircleActivity.class);
				intent_circle.putExtra("TAG", "PERSONALCENTER");
				intent_circle.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				startActivity(intent_circle);
				overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);
			}
			break;
		case R.id.row_shoppingtrolley: // 购物车
			if (!hasUid()) {// 到登录页
				Intent intents = new Intent(PersonalCenterActivity.this,
						LoginActivity.class);
				intents.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				intents.putExtra("TAG", "PERSONALCENTER");
				startActivity(intents);
				overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);
			} else if (!isLogin()) {
				Intent intents = new Intent(PersonalCenterActivity.this,
						LoginActivity.class);
				intents.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				intents.putExtra("TAG", "PERSONALCENTER");
				startActivity(intents);
				overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);
			} else {
				Intent intent_shoppingtrolley = new Intent(
						PersonalCenterActivity.this,
						ShoppingtrolleyActivity.class);
				intent_shoppingtrolley
						.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				startActivity(intent_shoppingtrolley);
				overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);
			}
			break;
		case R.id.row_my_album: // 我的相册
			if (!hasUid()) {// 到登录页
				Intent intents = new Intent(PersonalCenterActivity.this,
						LoginActivity.class);
				intents.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				intents.putExtra("TAG", "PERSONALCENTER");
				startActivity(intents);
				overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);
			} else if (!isLogin()) {
				Intent intents = new Intent(PersonalCenterActivity.this,
						LoginActivity.class);
				intents.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				intents.putExtra("TAG", "PERSONALCENTER");
				startActivity(intents);
				overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);
			} else {
				Intent intent_album = new Intent(PersonalCenterActivity.this,
						AlbumActivity.class);
				intent_album.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				// The album screen receives the stored uid and nickname, so it opens on the
				// current user's own album.
				intent_album.putExtra("USERID", Configs.sharedConfigs()
						.sharePreferenceUtil.getUid());
				intent_album.putExtra("USERNAME", Configs.sharedConfigs()
						.sharePreferenceUtil.getNickName());
				startActivity(intent_album);
				overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);
			}
			break;
		case R.id.row_shopping_friend: // 购物圈
			if (!hasUid()) {// 到登录页
				Intent intents = new Intent(PersonalCenterActivity.this,
						LoginActivity.class);
				intents.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				intents.putExtra("TAG", "PERSONALCENTER");
				startActivity(intents);
				overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);
			} else if (!isLogin()) {
				Intent intents = new Intent(PersonalCenterActivity.this,
						LoginActivity.class);
				intents.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				intents.putExtra("TAG", "PERSONALCENTER");
				startActivity(intents);
				overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);
			} else {
				Intent intent_friend = new Intent(PersonalCenterActivity.this,
						MyFriendActivity.class);
				intent_friend.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				intent_friend.putExtra("TAG", "PERSONALCENTER");
				// The friend screen gets the same uid and nickname extras, plus the
				// "PERSONALCENTER" tag.
				intent_friend.putExtra("USERID", Configs.sharedConfigs()
						.sharePreferenceUtil.getUid());
				intent_friend.putExtra("USERNAME", Configs.sharedConfigs()
						.sharePreferenceUtil.getNickName());

				startActivity(intent_friend);
				overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);
			}
			break;
		case R.id.super_c:// 超c
			// Opens a web page in WebViewActivity, passing the stored login token as a "token"
			// query parameter in the "Url" extra; no login check runs here, because the listener
			// is only attached when logged in.
			String Url1 = "http://api.shopapp.example/SingleShop/superc.php";
			String str = "token";

			Url1 = Url1 + "?" + str + "=" + sharePreferenceUtil.getLoginToken();

			Intent intent1 = new Intent(this, WebViewActivity.class);

			intent1.putExtra("Url", Url1);

			startActivity(intent1);

			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			break;
		case R.id.row_message_center: // 消息中心
			if (!hasUid()) {// 到登录页
				Intent intents = new Intent(PersonalCenterActivity.this,
						LoginActivity.class);
				intents.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				intents.putExtra("TAG", "PERSONALCENTER");
				startActivity(intents);
				overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);
			} else if (!isLogin()) {
				Intent intents = new Intent(PersonalCenterActivity.this,
						LoginActivity.class);
				intents.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				intents.putExtra("TAG", "PERSONALCENTER");
				startActivity(intents);
				overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);
			} else {
				Intent intent_message = new Intent(PersonalCenterActivity.this,
						MessageCenterActivity.class);
				intent_message.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				startActivity(intent_message);
				overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);
			}
			break;
		case R.id.row_address: // 收货地址
			if (!hasUid()) {// 到登录页
				Intent intents = new Intent(PersonalCenterActivity.this,
						LoginActivity.class);
				intents.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				intents.putExtra("TAG", "PERSONALCENTER");
				startActivity(intents);
				overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);
			} else if (!isLogin()) {
				Intent intents = new Intent(PersonalCenterActivity.this,
						LoginActivity.class);
				intents.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				intents.putExtra("TAG", "PERSONALCENTER");
				startActivity(intents);
				overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);
			} else {
				Intent intent_deliveryaddress = new Intent(
						PersonalCenterActivity.this,
						PersonalDeliveryAddressActivity.class);
				intent_deliveryaddress
						.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				startActivity(intent_deliveryaddress);
				// Unlike the other destinations, opening the address screen also finishes this
				// activity, so going back from there does not return to this instance.
				finish();

			}
			break;
		case R.id.row_collect:// 我的收藏
			if (!hasUid()) {// 到登录页
				Intent intents = new Intent(PersonalCenterActivity.this,
						LoginActivity.class);
				intents.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				intents.putExtra("TAG", "PERSONALCENTER");
				startActivity(intents);
				overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);
			} else if (!isLogin()) {
				Intent intents = new Intent(PersonalCenterActivity.this,
						LoginActivity.class);
				intents.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				intents.putExtra("TAG", "PERSONALCENTER");
				startActivity(intents);
				overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);
			} else {
				Intent intent_collect = new Intent(PersonalCenterActivity.this,
						CollectActivity.class);
				intent_collect.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				startActivity(intent_collect);
				overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);

			}
			break;
		case R.id.row_recommend: // 我的推荐
			// The recommendation screen opens without any uid or login check.
			Intent intent_recommend = new Intent(PersonalCenterActivity.this,
					ReCommendActivity.class);
			intent_recommend.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			startActivity(intent_recommend);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			break;
		case R.id.personal_log_off: // 退出登陆界面
			// The tag is always one of the two constants set in init(), loginOut() or
			// handleMessage; unboxing assumes it was set.
			switch ((Integer) v.getTag()) {
			case LOGIN:// 登录界面
				Intent intent_login = new Intent(PersonalCenterActivity.this,
						LoginActivity.class);
				intent_login.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				intent_login.putExtra("TAG", "PERSONALCENTER");
				startActivity(intent_login);
				break;
			case OFFLOGIN:// 退出登陆界面
				// Logging out happens only with an active network; offline, the tap does nothing
				// and no message is shown.
				if (PhoneHelper.getNetActiveState(getBaseContext())) {
					loginOut();
				}
				break;

			}
			break;
		case R.id.personal_delivery_address_title_back: // "title栏" 的"返回"按钮
			// Closes the screen with a slide-to-right transition, matching the back key handling
			// in onKeyDown.
			finish();
			overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
			break;
		case R.id.personal_delivery_address_title_setting: // "title栏" 的"设置"按钮进入设置页面
			// Settings checks only isLogin(), not hasUid(), and opens the information screen
			// without a tag extra.
			if (!isLogin()) {// 到登录页
				Intent intents = new Intent(PersonalCenterActivity.this,
						LoginActivity.class);
				intents.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				intents.putExtra("TAG", "PERSONALCENTER");
				startActivity(intents);
				overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);
			} else {
				Intent intent_myinformation1 = new Intent(
						PersonalCenterActivity.this, MyInformationActivity.class);
				intent_myinformation1
						.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				startActivity(intent_myinformation1);
				overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);
			}

			break;

		}
	}

	/**
	 * 判断用户是否登录
	 * 
	 * @return true 已经登录
	 * @return false 没有登录
	 */
	private boolean isLogin() {
		// True only when the stored login flag is set and the token is non-null and non-empty; a
		// set flag with an empty token counts as logged out.
		if (Configs.sharedConfigs().sharePreferenceUtil.getLoginState()
				&& (Configs.sharedConfigs().sharePreferenceUtil
						.getLoginToken() != null && Configs
						.sharedConfigs().sharePreferenceUtil
						.getLoginToken().length() != 0)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * True when a non-empty uid is stored, whatever the state of the login flag or token.
	 */
	private boolean hasUid() {
		if (Configs.sharedConfigs().sharePreferenceUtil.getUid() != null
				&& Configs.sharedConfigs().sharePreferenceUtil.getUid()
						.length() > 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 用户退出登陆-----------------------联网
	 */
	private void loginOut() {

		// Clears the local session and resets the screen. The server call runs asynchronously, and
		// the local state is cleared without waiting for its result.
		sharePreferenceUtil.setLoginState(false);
		HashMap<String, String> map = new HashMap<String, String>();
		// The token is copied into the request map here, before setLoginToken("") below, so the
		// logout request still carries the old token.
		map.put("token", sharePreferenceUtil.getLoginToken());
		asyncTaskUtils.request_post("http://www.shopapp.example/ClientUser/Logout", map,
				new HttpAsyncTaskUtils.ConnectionsCallback() {

					@Override
					public void callBack(int msgWhat, String api, String result) {
						// The response only matters on failure, when a status tip is shown; a
						// success result is ignored because the local reset below has already run.
						if (msgWhat != 1) {
							// 网络错误提示
							Http_Status_Tips.ShowHttpStatusTips(msgWhat,
									getBaseContext());
							return;
						}
					}
				});
		sharePreferenceUtil.setLoginToken(""); // 将登陆token置空
		// Disconnects the shared Bgchat.ws connection as part of leaving the session.
		Bgchat.ws.disconnect();
		name_txt.setText("");
		// Returns every figure to its empty state: blank name, zero balance, empty avatar, hidden
		// order count badges and zero coupons.
		money_txt.setText(Utils.bigDecimals("0"));
		imageLoader.displayImage("", imageView, Configs.squareoptions);// 加载头像
		receiptLinear.setVisibility(View.GONE);
		pendingpamentLinear.setVisibility(View.GONE);
		shippedLinear.setVisibility(View.GONE);
		pendingpaymentcount_txt.setText("");
		shippedcount_txt.setText("");
		receipt_txt.setText("");
		tv_redenvelope.setText("0");
		tv_redenvelope_money.setText("￥" + Utils.bigDecimals("0"));
		// Switches the button back to login mode so the next tap opens LoginActivity instead of
		// logging out again.
		off_btn.setTag(LOGIN);
		off_btn.setText(R.string.login);
	}

	// 监听回退键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The back key finishes this screen with the same slide-out transition as the title bar's
		// back button and consumes the event; other keys go to the default handling.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean handleMessage(Message msg) {

		// Handles the codes posted to the static handler; every case ends by returning false.
		switch (msg.what) {
		// Code 49 refreshes from preferences after a new login: name, avatar, logout mode and
		// coupon figures, then a fresh userDetail() request.
		case 49:// 重新登录程序
			name_txt.setText(sharePreferenceUtil.getNickName());
			off_btn.setTag(OFFLOGIN);
			off_btn.setText(R.string.personal_log_off);
			imageLoader.displayImage(sharePreferenceUtil.getHeadLogo(),
					imageView, Configs.squareoptions);

			if (sharePreferenceUtil.getCouponsnum() != null
					&& sharePreferenceUtil.getCouponsnum().length() > 0
					&& !sharePreferenceUtil.getCouponsnum().equals("-1")) {
				tv_redenvelope.setText(sharePreferenceUtil.getCouponsnum());
			} else {
				// Here a missing coupon count shows an empty label, while init() shows "0" in the
				// same case.
				tv_redenvelope.setText("");
			}
			if (sharePreferenceUtil.getCouponsmoneysum() != null
					&& sharePreferenceUtil.getCouponsmoneysum().length() > 0
					&& !sharePreferenceUtil.getCouponsmoneysum().equals("-1")) {
				tv_redenvelope_money.setText("￥"
						+ Utils.bigDecimals(sharePreferenceUtil.getCouponsmoneysum()));
			} else {
				tv_redenvelope_money.setText("￥" + Utils.bigDecimals(0.0f));
			}
			userDetail();
			break;
		// Code 402 reloads only the avatar from the stored head logo URL.
		case 402:
			imageLoader.displayImage(sharePreferenceUtil.getHeadLogo(),
					imageView, Configs.squareoptions);
			break;

		// Codes 250 and 50 both refetch the user details without showing a progress dialog.
		case 250:
		case 50:
			userDetail();
			break;

		// Code 224 carries an Integer in obj: 3 shows "3", while 0 or a negative value hides the
		// count text. A null obj fails on unboxing inside the try and is silently ignored.
		case 224:
			Integer paymentcount = (Integer) msg.obj;
			try {
				if (paymentcount > 0) {
					pendingpaymentcount_txt.setText(String
							.valueOf(paymentcount));
				} else {
					pendingpaymentcount_txt.setVisibility(View.GONE);
				}
			} catch (Exception e) {
			}
			break;

		default:
			break;
		}
		// Returning false lets the handler's own handleMessage run after this callback, as the
		// Handler.Callback contract defines.
		return false;
	}

	/**
	 * 界面回到前台时调用此函数
	 */
	@Override
	protected void onResume() {
		// Coming to the foreground clears the background flag in preferences and calls reconnect
		// on Bgchat.ws; onUserLeaveHint does the reverse.
		Configs.sharedConfigs().sharePreferenceUtil.setBackground(false);
		Bgchat.ws.reconnect();
		super.onResume();
	}

	/**
	 * 程序从前台到后台
	 */
	@Override
	protected void onUserLeaveHint() {
		// Runs when the user leaves the screen, for example with the home key; it marks the app as
		// in the background and disconnects Bgchat.ws.
		Configs.sharedConfigs().sharePreferenceUtil.setBackground(true);
		Bgchat.ws.disconnect();
		super.onUserLeaveHint();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes the result to the sign-in handler registered for this request code, if there is
		// one; mController is always set because init() runs in onCreate.
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
				requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	/**
	 * 用户详情
	 */
	private void userDetail() {
		// Posts the stored token and, on status "0", fills the order counts, name, avatar,
		// balance, coupons and message badge. Status "1" means the session is not accepted and
		// sends the user to login; any other status shows a failure toast.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("token", sharePreferenceUtil.getLoginToken());
		asyncTaskUtils.request_post("http://api.shopapp.example/ClientUser/GetUserDetail.php", map,
				new HttpAsyncTaskUtils.ConnectionsCallback() {
					@Override
					public void callBack(int msgWhat, String api, String result) {
						// The progress dialog is closed first, so it goes away on network errors
						// as well as on any status.
						closeProgress();
						// A msgWhat other than 1 is a network or HTTP failure; Http_Status_Tips
						// shows the matching tip and the views keep their previous values.
						if (msgWhat != 1) {
							Http_Status_Tips.ShowHttpStatusTips(msgWhat,
									getBaseContext());
							return;
						}
						JSONObject obj = Tool.getJsonObject(result);
						String status = Tool.getString(obj, "status");
						if (status.equals("0")) {
							// 用户昵称
							String nickname = Tool.getString(obj, "nickname");
							// 用户余额
							money = Tool.getString(obj, "money");
							// 用户头像
							String logo = Tool.getString(obj, "logo");

							// 待付款
							int unpayorder = Tool.getInt(obj, "unpayorder");
							// 待发货
							int waitshiporder = Tool.getInt(obj,
									"waitshiporder");
							// 待收货
							int confirm_receipt = Tool.getInt(obj,
									"Confirm_receipt");

							// 待付款数量
							if (unpayorder > 0) {// 有待付款数量时显示图标和数量，否则隐藏图标和数量
								// Each count drives both its badge container and its text: for
								// example, unpayorder 2 shows "2", and 0 hides both views.
								pendingpamentLinear.setVisibility(View.VISIBLE);
								pendingpaymentcount_txt
										.setVisibility(View.VISIBLE);
								pendingpaymentcount_txt.setText(String
										.valueOf(unpayorder));
							} else {
								pendingpamentLinear.setVisibility(View.GONE);
								pendingpaymentcount_txt
										.setVisibility(View.GONE);
							}

							// 待发货数量
							if (waitshiporder > 0) {// 有待发货数量时显示图标和数量，否则隐藏图标和数量
								shippedLinear.setVisibility(View.VISIBLE);
								shippedcount_txt.setVisibility(View.VISIBLE);
								shippedcount_txt.setText(String
										.valueOf(waitshiporder));
							} else {
								shippedLinear.setVisibility(View.GONE);
								shippedcount_txt.setVisibility(View.GONE);
							}

							// 待收货数量
							if (confirm_receipt > 0) {// 有待收货数量时显示图标和数量，否则隐藏图标和数量
								receiptLinear.setVisibility(View.VISIBLE);
								receipt_txt.setVisibility(View.VISIBLE);
								receipt_txt.setText(String
										.valueOf(confirm_receipt));
							} else {
								receiptLinear.setVisibility(View.GONE);
								receipt_txt.setVisibility(View.GONE);
							}

							// 用户名字
							name_txt.setText(nickname);
							// 加载用户头像
							imageLoader
									.displayImage(logo, imageView, Configs.squareoptions);
							// 保存优惠券信息和余额
							sharePreferenceUtil.setCouponsmoneysum(Tool
									.getString(obj, "couponsmoneysum"));
							sharePreferenceUtil.setCouponsnum(Tool.getString(
									obj, "couponsnum"));
							sharePreferenceUtil.setAccountMoney(money);
							// The balance is shown after the currency sign and formatted by
							// Utils.bigDecimals, the same as the coupon amount below.
							money_txt.setText("￥"
									+ Utils.bigDecimals(money));
							// 显示个人中心优惠劵数量、金额
							tv_redenvelope.setText(Tool.getString(obj,
									"couponsnum"));
							tv_redenvelope_money.setText("￥"
									+ Utils.bigDecimals(Tool.getString(obj,
											"couponsmoneysum")));

							// 留言消息
							JSONArray arr = Tool.getJsonArray(obj, "notice");
							// Each pass reads position 0 of "notice" as the message count and
							// position 1 as the avatar URL; an empty array leaves the message
							// views unchanged.
							for (int i = 0; i < arr.length(); i++) {
								// 消息数量
								String messageCount = Tool.getStringFromArray(
										arr, 0);
								// 消息头像
								String messageLogoUrl = Tool.getStringFromArray(
										arr, 1);
								// The count must be a numeric string, or Integer.parseInt throws.
								// A count above zero shows the badge and avatar, and zero hides
								// both.
								int count = Integer.parseInt(messageCount);
								// 有消息显示头像和数量，否则隐藏
								if (count > 0) {
									message_txt.setVisibility(View.VISIBLE);
									messageLogo.setVisibility(View.VISIBLE);
									message_txt.setText(count + "");
									imageLoader.displayImage(messageLogoUrl,
											messageLogo, Configs.options);
								} else {
									message_txt.setVisibility(View.GONE);
									messageLogo.setVisibility(View.GONE);
								}
							}

						} else if (status.equals("1")) {
							showToast(R.string.login_first);
							// 跳转到登录界面
							Intent intents = new Intent(
									PersonalCenterActivity.this,
									LoginActivity.class);
							intents.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
							intents.putExtra("TAG", "PERSONALCENTER");
							startActivity(intents);
							overridePendingTransition(R.anim.in_from_right,
									R.anim.out_to_left);
						} else {
							// Any status other than "0" or "1" only shows the failure toast and
							// leaves the current values on screen.
							showToast(R.string.personaldetail_fail);
						}
					}

				});

	}

}
