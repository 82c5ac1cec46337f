/*
 * Shows the personal-center page. It inflates a layout, switches it between a logged-in view built
 * from values cached in a SharePreferenceUtil store and a logged-out view, and routes taps to
 * order, profile, web and share screens. Fresh account data comes from an AuthToken POST, run
 * either on ThreadManager's long pool (load, used by pull-to-refresh and code 50) or through
 * HttpAsyncTaskUtils (loadingData). Each path writes the response into the store and then signals
 * the static settingHander with a numeric code. handleMessage turns those codes into redraws, so
 * the store is written before a code is sent, and createLoadedView must have built the views
 * before any redraw code is handled.
 */
package cn.prirotia.shen.commercial.affairs.ui.fragmeny;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.prirotia.shen.commercial.affairs.BaseApplication;
import cn.prirotia.shen.commercial.affairs.R;
import cn.prirotia.shen.commercial.affairs.activity.WebRegisterActivity;
import cn.prirotia.shen.commercial.affairs.activity.WebViewActivity;
import cn.prirotia.shen.commercial.affairs.http.image.ThreadManager;
import cn.prirotia.shen.commercial.affairs.logic.SharePreferenceUtil;
import cn.prirotia.shen.commercial.affairs.personalcenter.PersonalRechargeActivity;
import cn.prirotia.shen.commercial.affairs.ui.activity.AllOrdersActivity;
import cn.prirotia.shen.commercial.affairs.ui.activity.FoundActivity;
import cn.prirotia.shen.commercial.affairs.ui.activity.LoginActivity;
import cn.prirotia.shen.commercial.affairs.ui.activity.OrderActivity;
import cn.prirotia.shen.commercial.affairs.ui.activity.PersonChange;
import cn.prirotia.shen.commercial.affairs.ui.activity.SettingActivity;
import cn.prirotia.shen.commercial.affairs.ui.activity.TransitionActivity;
import cn.prirotia.shen.commercial.affairs.util.CacheUtils;
import cn.prirotia.shen.commercial.affairs.util.Constants;
import cn.prirotia.shen.commercial.affairs.util.DESUtil;
import cn.prirotia.shen.commercial.affairs.util.HandlerCommunication;
import cn.prirotia.shen.commercial.affairs.util.HanhuoUtils;
import cn.prirotia.shen.commercial.affairs.util.LogUtils;
import cn.prirotia.shen.commercial.affairs.util.MD5Util;
import cn.prirotia.shen.commercial.affairs.util.ShareUtils;
import cn.prirotia.shen.commercial.affairs.util.StringUtils;
import cn.prirotia.shen.commercial.affairs.util.SystemUtils;
import cn.prirotia.shen.commercial.affairs.util.UIUtils;
import cn.prirotia.shen.commercial.affairs.util.httptool;
import cn.prirotia.shen.commercial.affairs.widget.CircleImageView;
import cn.prirotia.shen.commercial.affairs.widget.ProgressLayout;
import cn.prirotia.shen.commercial.affairs.widget.XPullAndPush;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavetia.utils.HttpAsyncTaskUtils;
import com.quavetia.utils.Tool;

import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Acts both as the click listener for every tappable row and as the Handler.Callback for
 * settingHander, so every UI update that follows network work goes through handleMessage.
 */
public class SettingFragment extends BaseFragment implements View.OnClickListener,Handler.Callback {

	private CircleImageView fm_setting_page_civ;
	private LinearLayout fm_setting_page_login_and_regist;
	private View setting_page;
	private RelativeLayout fm_setting_page_mygroup;
	private RelativeLayout fm_setting_page_myproject;
	/**
	 * Menu rows that loadNotLoginData hides and loadisLoginData shows.
	 */
	private RelativeLayout fm_setting_page_member,fm_setting_page_operating, fm_setting_page_registration,
			fm_setting_page_integration, fm_setting_page_all_orders;
	private TextView fm_setting_page_integration_count;

	/**
	 * Badge views over the five order-status rows. Each shows its stored count only when that
	 * count parses to a number above zero.
	 */
	private TextView fm_setting_page_pending_shipped_prompted, fm_setting_page_page_pending_prompted,
			fm_setting_page_pending_evaluated_prompted, fm_setting_page_aftermarket_prompted, fm_setting_page_pending_payment_prompted;
	private RelativeLayout fm_setting_page_pending_payment_rl, fm_setting_page_pending_shipped_rl,
			fm_setting_page_pending_inbound_rl, fm_setting_page_pending_evaluated_rl, fm_setting_page_pending_aftermarket_rl;
	/**
	 * Balance and coupon summaries, filled only by loadisLoginData.
	 */
	private TextView fm_setting_page_balance, fm_setting_page_contain;
	private LinearLayout fm_setting_page_user_treasure, fm_setting_page_user_operating;
	private TextView fm_setting_page_name;
	/**
	 * Because it is static, each new SettingFragment replaces it in its constructor, so it routes
	 * to the callback of the most recently constructed instance.
	 */
	public static Handler settingHander;

	/**
	 * Pull-to-refresh container. Its mode is DISABLED while logged out and PULL_FROM_START while
	 * logged in, and code 200 stops its spinner.
	 */
	private XPullAndPush fm_home_page_xpullandpush;

	/**
	 * Used by the two callback-based AuthToken requests. load posts through httptool on a pool
	 * thread instead.
	 */
	protected HttpAsyncTaskUtils asyncTaskUtils = new HttpAsyncTaskUtils();
	/**
	 * Backed by the "whjp_login" store, which holds the token, profile, balances and order
	 * counters that every render reads.
	 */
	private SharePreferenceUtil sharePreferenceUtil;


	public SettingFragment() {
		// Handler(Callback) binds to the Looper of the constructing thread, so codes sent from
		// pool threads are handled on that thread.
		settingHander = new Handler(this);
		sharePreferenceUtil  = new SharePreferenceUtil(BaseApplication.getApplication(), "whjp_login");
	}

	@Override
	protected void loadData() {

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// A null token removes every pending callback and message, so queued codes such as 200 or
		// 400 no longer reach this fragment's views. Because the field is static, this clears
		// whichever instance's handler it currently holds.
		if (settingHander != null){
			settingHander.removeCallbacksAndMessages(null);
		}
	}

	/**
	 * Sends the AuthToken request via HttpAsyncTaskUtils. On msgWhat 1 with status "0", it stores
	 * the full profile plus money, points, level and all five order counters, then sets the login
	 * flag. Unlike loadingData, it sends no handler code, so the views change only on a later
	 * render.
	 */
	private void LoadingData() {
		// The login flag stays false until a successful response sets it again, so a failed reply
		// or one with a non-zero status leaves the flag false.
		sharePreferenceUtil.setLoginState(false);
		sharePreferenceUtil.setIsLoginingState(false);
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("accesstoken", sharePreferenceUtil.getLoginToken());
			// The token goes both into the query string, followed by DESUtil.getDsgin(), and into
			// the accesstoken form field.
			asyncTaskUtils.request_post("http://api.store.example/hhindex.php?action=ClientInterface.AuthToken&token="
					+ sharePreferenceUtil.getLoginToken() + DESUtil.getDsgin(), map, new HttpAsyncTaskUtils.ConnectionsCallback() {
				@Override
				public void callBack(int msgWhat, String api, String result) {
					// The result is parsed before the success check, and only msgWhat 1 counts as
					// a delivered response.
					JSONObject jsonObject = Tool.getJsonObject(result);
					if (msgWhat == 1) {
						if (Tool.getString(jsonObject, "status").equals("0")) {
							sharePreferenceUtil.setWaitPay(Tool.getString(jsonObject, "waitpay"));
							sharePreferenceUtil.setNickName(Tool.getString(jsonObject, "nickname"));
							sharePreferenceUtil.setPhoneNum(Tool.getString(jsonObject, "phonenum"));
							sharePreferenceUtil.setUid(Tool.getString(jsonObject, "uid"));
							sharePreferenceUtil.setUserKind(Tool.getString(jsonObject, "userkind"));
							sharePreferenceUtil.setEmail(Tool.getString(jsonObject, "email"));
							sharePreferenceUtil.setSex(Tool.getString(jsonObject, "sex"));
							sharePreferenceUtil.setBirthday(Tool.getString(jsonObject, "birthday"));
							sharePreferenceUtil.setRegisterDate(Tool.getString(jsonObject, "register_date"));
							sharePreferenceUtil.setLastLogindate(Tool.getString(jsonObject, "last_logindate"));
							sharePreferenceUtil.setHeadLogo(Tool.getString(jsonObject, "logo"));
							sharePreferenceUtil.setAlbumBg(Tool.getString(jsonObject, "albumbg"));
							sharePreferenceUtil.setCouponsnum(Tool.getString(jsonObject, "couponsnum"));
							sharePreferenceUtil.setCouponsmoneysum(Tool.getString(jsonObject, "couponsmoneysum"));
							sharePreferenceUtil.setUserMoney(Tool.getString(jsonObject, "money"));
							sharePreferenceUtil.setUserPoints(Tool.getString(jsonObject, "userpoints"));
							sharePreferenceUtil.setUserLevel(Tool.getString(jsonObject, "userlevel"));
							sharePreferenceUtil.setCouponsnum(Tool.getString(jsonObject, "couponsnum"));
							sharePreferenceUtil.setCouponsmoneysum(Tool.getString(jsonObject, "couponsmoneysum"));
							sharePreferenceUtil.setWaitSend(Tool.getString(jsonObject, "waitsend"));
							sharePreferenceUtil.setWaitReceive(Tool.getString(jsonObject, "waitreceive"));
							sharePreferenceUtil.setWaitComment(Tool.getString(jsonObject, "waitcomment"));
							sharePreferenceUtil.setWaitreFund(Tool.getString(jsonObject, "waitrefund"));
							sharePreferenceUtil.setLoginState(true);
						}
					}
				}


				});


			}

	/**
	 * Sends the same request as LoadingData but stores only profile and coupon fields, leaving
	 * balance, points and order counters as they were. It then signals code 400 so the logged-in
	 * layout is redrawn with the new values. Codes 500 and 700 call it.
	 */
	private void loadingData() {
		sharePreferenceUtil.setLoginState(false);
		sharePreferenceUtil.setIsLoginingState(false);
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("accesstoken", sharePreferenceUtil.getLoginToken());
			asyncTaskUtils.request_post("http://api.store.example/hhindex.php?action=ClientInterface.AuthToken&token="
					+ sharePreferenceUtil.getLoginToken() + DESUtil.getDsgin(), map, new HttpAsyncTaskUtils.ConnectionsCallback() {
				@Override
				public void callBack(int msgWhat, String api, String result) {
					JSONObject jsonObject = Tool.getJsonObject(result);
					if (msgWhat == 1) {
						if (Tool.getString(jsonObject, "status").equals("0")) {
							sharePreferenceUtil.setNickName(Tool.getString(jsonObject, "nickname"));
							sharePreferenceUtil.setPhoneNum(Tool.getString(jsonObject, "phonenum"));
							sharePreferenceUtil.setUid(Tool.getString(jsonObject, "uid"));
							sharePreferenceUtil.setUserKind(Tool.getString(jsonObject, "userkind"));
							sharePreferenceUtil.setEmail(Tool.getString(jsonObject, "email"));
							sharePreferenceUtil.setSex(Tool.getString(jsonObject, "sex"));
							sharePreferenceUtil.setBirthday(Tool.getString(jsonObject, "birthday"));
							sharePreferenceUtil.setRegisterDate(Tool.getString(jsonObject, "register_date"));
							sharePreferenceUtil.setLastLogindate(Tool.getString(jsonObject, "last_logindate"));
							sharePreferenceUtil.setHeadLogo(Tool.getString(jsonObject, "logo"));
							sharePreferenceUtil.setAlbumBg(Tool.getString(jsonObject, "albumbg"));
							sharePreferenceUtil.setCouponsnum(Tool.getString(jsonObject, "couponsnum"));
							sharePreferenceUtil.setCouponsmoneysum(Tool.getString(jsonObject, "couponsmoneysum"));
							sharePreferenceUtil.setLoginState(true);
							HandlerCommunication.sendEmpty(settingHander, 400, settingHander);

						}
					}
				}



			});

	}


	@Override
	protected View createLoadedView() {
		// Inflated with no parent. setting_page must be assigned before initView runs, because
		// initView finds every child through it.
		setting_page = View.inflate(getActivity(), R.layout.fm_setting_page, null);
		initView();
		return setting_page;
	}

	@SuppressLint("ResourceAsColor")
	private void initView() {
		TextView fm_setting_page_bt_login = (TextView) setting_page.findViewById(R.id.fm_setting_page_bt_login);
		TextView fm_setting_page_bt_registration = (TextView) setting_page.findViewById(R.id.fm_setting_page_bt_registration);
		fm_setting_page_name = (TextView) setting_page.findViewById(R.id.fm_setting_page_name);
		 final TextView fm_setting_page_red_contain = (TextView) setting_page.findViewById(R.id.fm_setting_page_red_contain);
		fm_setting_page_red_contain.setOnClickListener(this);
		fm_setting_page_login_and_regist = (LinearLayout) setting_page.findViewById(R.id.fm_setting_page_login_and_regist);
		fm_setting_page_civ = (CircleImageView) setting_page.findViewById(R.id.fm_setting_page_civ);
		fm_setting_page_user_treasure = (LinearLayout) setting_page.findViewById(R.id.fm_setting_page_user_treasure);
		fm_setting_page_user_operating = (LinearLayout) setting_page.findViewById(R.id.fm_setting_page_user_operating);
		fm_setting_page_all_orders = (RelativeLayout) setting_page.findViewById(R.id.fm_setting_page_all_orders);
		fm_setting_page_pending_payment_rl = (RelativeLayout) setting_page.findViewById(R.id.fm_setting_page_pending_payment_rl);
		fm_setting_page_pending_shipped_rl = (RelativeLayout) setting_page.findViewById(R.id.fm_setting_page_pending_shipped_rl);
		fm_setting_page_pending_inbound_rl = (RelativeLayout) setting_page.findViewById(R.id.fm_setting_page_pending_inbound_rl);
		fm_setting_page_pending_evaluated_rl = (RelativeLayout) setting_page.findViewById(R.id.fm_setting_page_pending_evaluated_rl);
		RelativeLayout fm_setting_page_share = (RelativeLayout) setting_page.findViewById(R.id.fm_setting_page_share);
		fm_setting_page_pending_aftermarket_rl = (RelativeLayout) setting_page.findViewById(R.id.fm_setting_page_pending_aftermarket_rl);
		fm_home_page_xpullandpush = (XPullAndPush) setting_page.findViewById(R.id.fm_home_page_xpullandpush);
		// Refresh is enabled here; loadNotLoginData later disables it for logged-out users.
		fm_home_page_xpullandpush.setMode(XPullAndPush.Mode.PULL_FROM_START);
		fm_home_page_xpullandpush.setColor(R.color.xpull_color_red, R.color.xpull_color_yellow,
				R.color.xpull_color_blue, R.color.xpull_color_green);
		fm_home_page_xpullandpush.setOnRefreshListener(new XPullAndPush.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Pull-to-refresh calls load, whose every outcome sends code 200, and that code
				// stops the spinner.
				refresh();
			}
		});

		fm_setting_page_pending_payment_rl.setOnClickListener(this);
		fm_setting_page_pending_shipped_rl.setOnClickListener(this);
		fm_setting_page_pending_inbound_rl.setOnClickListener(this);
		fm_setting_page_pending_evaluated_rl.setOnClickListener(this);
		fm_setting_page_pending_aftermarket_rl.setOnClickListener(this);
		fm_setting_page_share.setOnClickListener(this);
		fm_setting_page_member = (RelativeLayout) setting_page.findViewById(R.id.fm_setting_page_member);
		fm_setting_page_operating  = (RelativeLayout) setting_page.findViewById(R.id.fm_setting_page_operating);
		fm_setting_page_registration = (RelativeLayout) setting_page.findViewById(R.id.fm_setting_page_registration);
		RelativeLayout fm_setting_page_integration_count_rl = (RelativeLayout) setting_page
				.findViewById(R.id.fm_setting_page_integration_count_rl);
		fm_setting_page_integration = (RelativeLayout) setting_page.findViewById(R.id.fm_setting_page_integration);
		fm_setting_page_balance = (TextView) setting_page.findViewById(R.id.fm_setting_page_balance);
		fm_setting_page_contain = (TextView) setting_page.findViewById(R.id.fm_setting_page_contain);

		fm_setting_page_integration_count = (TextView) setting_page.findViewById(R.id.fm_setting_page_integration_count);
		fm_setting_page_integration_count.setOnClickListener(this);
		fm_setting_page_pending_payment_prompted = (TextView) setting_page
				.findViewById(R.id.fm_setting_page_pending_payment_prompted);
		fm_setting_page_pending_shipped_prompted = (TextView) setting_page
				.findViewById(R.id.fm_setting_page_pending_shipped_prompted);
		fm_setting_page_page_pending_prompted = (TextView) setting_page
				.findViewById(R.id.fm_setting_page_page_pending_prompted);
		fm_setting_page_pending_evaluated_prompted = (TextView) setting_page
				.findViewById(R.id.fm_setting_page_pending_evaluated_prompted);
		fm_setting_page_aftermarket_prompted = (TextView) setting_page
				.findViewById(R.id.fm_setting_page_aftermarket_prompted);


		TextView fm_setting_page_title_tv = (TextView) setting_page.findViewById(R.id.fm_setting_page_title_tv);
		fm_setting_page_title_tv.setOnClickListener(this);

		RelativeLayout fm_setting_page_balance_rl = (RelativeLayout) setting_page
				.findViewById(R.id.fm_setting_page_balance_rl);
		// Looks up the same id again into a local that shadows the field. The click listener goes
		// on this local, while loadNotLoginData and loadisLoginData change the visibility of the
		// field.
		RelativeLayout fm_setting_page_all_orders = (RelativeLayout) setting_page.findViewById(R.id.fm_setting_page_all_orders);
		RelativeLayout fm_setting_page_help = (RelativeLayout) setting_page.findViewById(R.id.fm_setting_page_help);
		RelativeLayout fm_setting_page_contain_rl = (RelativeLayout) setting_page
				.findViewById(R.id.fm_setting_page_contain_rl);
		fm_setting_page_mygroup = (RelativeLayout) setting_page
				.findViewById(R.id.fm_setting_page_mygroup);
		fm_setting_page_myproject = (RelativeLayout) setting_page
				.findViewById(R.id.fm_setting_page_myproject);
		fm_setting_page_contain_rl.setOnClickListener(this);
		fm_setting_page_civ.setOnClickListener(this);
		fm_setting_page_mygroup.setOnClickListener(this);
		fm_setting_page_myproject.setOnClickListener(this);
		fm_setting_page_bt_login.setOnClickListener(this);
		fm_setting_page_all_orders.setOnClickListener(this);
		fm_setting_page_balance_rl.setOnClickListener(this);
		fm_setting_page_bt_registration.setOnClickListener(this);
		fm_setting_page_operating.setOnClickListener(this);
		fm_setting_page_help.setOnClickListener(this);
		fm_setting_page_member.setOnClickListener(this);
		fm_setting_page_registration.setOnClickListener(this);
		fm_setting_page_integration_count_rl.setOnClickListener(this);
		fm_setting_page_integration.setOnClickListener(this);
		ProgressLayout progress_layout = (ProgressLayout) setting_page.findViewById(R.id.progress_layout_setting);
		// The progress view is shown and replaced by the content within this one call, since
		// rendering here only reads stored values.
		progress_layout.showProgress(Arrays.asList(R.id.fm_setting_page_title));
		// HanhuoUtils.isLogin() decides which layout appears first.
		if (HanhuoUtils.isLogin()) {
			loadisLoginData();
		}
		else {
			loadNotLoginData();
		}

		progress_layout.showContent();

	}

	@Override
	protected void LoadData() {
	}

	@Override
	public void onClick(View v) {
		// Each case opens one screen or dialog. Most set FLAG_ACTIVITY_NO_USER_ACTION; the
		// myproject case does not, and the mygroup case switches to a fragment instead.
		switch (v.getId()) {
		case R.id.fm_setting_page_title_tv:
			Intent intent = new Intent(getActivity(), SettingActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			startActivity(intent);
			break;
		case R.id.fm_setting_page_civ:
			// The avatar opens LoginActivity when logged out and PersonChange when logged in, and
			// both get TAG "PERSONALCENTER".
			if (!HanhuoUtils.isLogin()) {
				Intent intent1 = new Intent(getActivity(), LoginActivity.class);
				intent1.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				intent1.putExtra("TAG", "PERSONALCENTER");
				startActivity(intent1);
				break;
			}
			else {
				Intent intent_myinformation = new Intent(getActivity(), PersonChange.class);
				intent_myinformation.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				intent_myinformation.putExtra("TAG", "PERSONALCENTER");
				startActivity(intent_myinformation);
				break;
			}

		case R.id.fm_setting_page_bt_registration:
			Intent intent_register = new Intent(getActivity(), WebRegisterActivity.class);
			intent_register.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			startActivity(intent_register);
			break;
		case R.id.fm_setting_page_bt_login:
			Intent intent_login = new Intent(getActivity(), LoginActivity.class);
			intent_login.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			startActivity(intent_login);
			break;
		case R.id.fm_setting_page_balance_rl:
			Intent intent_recharge = new Intent(getActivity(), PersonalRechargeActivity.class);
			intent_recharge.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			startActivity(intent_recharge);
			break;
		case R.id.fm_setting_page_contain_rl:
			Intent web = new Intent(getActivity(), WebViewActivity.class);
			web.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			// Web pages get the stored token plus DESUtil.getDsgin() appended to the URL, so they
			// depend on whichever token the last login response stored.
			web.putExtra("Url", "http://api.store.example//wxpay/authorization/couponWeb.php?token="
					+ sharePreferenceUtil.getLoginToken() + DESUtil.getDsgin());
			startActivity(web);
			break;
		case R.id.fm_setting_page_red_contain:
			// Share values come from CacheUtils with empty-string defaults, so a key that is not
			// cached passes "" to ShareUtils.ShareShow. This case logs the content and then shows
			// the same dialog as the share row.
			LogUtils.e(CacheUtils.getStringData(BaseApplication.context,"share_content",""));
			ShareUtils.ShareShow(getActivity(),CacheUtils.getStringData(BaseApplication.context,"share_title",""),CacheUtils.getStringData(BaseApplication.context,"share_content",""), CacheUtils.getStringData(BaseApplication.context,"share_logo",""),CacheUtils.getStringData(BaseApplication.context,"share_url",""),"","shareapp");
			break;
		case R.id.fm_setting_page_integration_count_rl:
			Intent intent5 = new Intent(getActivity(), WebViewActivity.class);
			intent5.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			intent5.putExtra("Url", "http://api.store.example/hhindex.php?action=ClientInterface.PointsWeb&token="
					+ sharePreferenceUtil.getLoginToken() + DESUtil.getDsgin());
			startActivity(intent5);
			break;
		case R.id.fm_setting_page_integration_count:
			Intent web1 = new Intent(getActivity(), WebViewActivity.class);
			web1.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			web1.putExtra("Url", "http://api.store.example/hhindex.php?action=ClientInterface.MyPointWeb&token="
					+ sharePreferenceUtil.getLoginToken() + DESUtil.getDsgin());
			startActivity(web1);
			break;
		case R.id.fm_setting_page_pending_payment_rl:
			Intent order = new Intent(getActivity(), OrderActivity.class);
			// The order type is passed as a String built from an int, so 0 + "" yields "0". The
			// five badge rows send 0, 1, 2, 7 and 11.
			order.putExtra("type", 0 + "");
			order.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			startActivity(order);
			break;
		case R.id.fm_setting_page_pending_shipped_rl:
			Intent order1 = new Intent(getActivity(), OrderActivity.class);
			order1.putExtra("type", 1 + "");
			order1.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			startActivity(order1);
			break;
		case R.id.fm_setting_page_pending_inbound_rl:
			Intent order2 = new Intent(getActivity(), OrderActivity.class);
			order2.putExtra("type", 2 + "");
			order2.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			startActivity(order2);
			break;
		case R.id.fm_setting_page_pending_evaluated_rl:
			Intent order3 = new Intent(getActivity(), OrderActivity.class);
			order3.putExtra("type", 7 + "");
			order3.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			startActivity(order3);
			break;
		case R.id.fm_setting_page_pending_aftermarket_rl:
			Intent order4 = new Intent(getActivity(), OrderActivity.class);
			order4.putExtra("type", 11 + "");
			order4.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			startActivity(order4);
			break;
		case R.id.fm_setting_page_mygroup:
		   	MyGroupFragment mf = new MyGroupFragment();
			startFragment(mf, true);
			break;
			case R.id.fm_setting_page_myproject:
				Intent intent_ = new Intent(getActivity(), TransitionActivity.class);
				// Here type is stored as an int extra rather than a String, so the receiver has to
				// read it with an int getter.
				intent_.putExtra("type",7);
				startActivity(intent_);
				break;
			case R.id.fm_setting_page_all_orders:
				Intent intent_all_orders = new Intent(getActivity(), AllOrdersActivity.class);
				intent_all_orders.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				startActivity(intent_all_orders);
				break;
			case R.id.fm_setting_page_operating:
				Intent mycare = new Intent(getActivity(), FoundActivity.class);
				mycare .putExtra("flag", "mycare");

				mycare.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				startActivity(mycare);
				break;
		case R.id.fm_setting_page_member:
			Intent intent3 = new Intent(getActivity(), WebViewActivity.class);
			intent3.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			intent3.putExtra("Url", "http://api.store.example/hhindex.php?action=ClientInterface.SuperSpecialWeb&token="
					+ sharePreferenceUtil.getLoginToken() + DESUtil.getDsgin());
			startActivity(intent3);
			break;
		case R.id.fm_setting_page_registration:
			Intent intent4 = new Intent(getActivity(), WebViewActivity.class);
			intent4.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			intent4.putExtra("Url", "http://api.store.example/hhindex.php?action=ClientInterface.UserSignWeb&token="
					+ sharePreferenceUtil.getLoginToken() + DESUtil.getDsgin());
			startActivity(intent4);
			break;
		case R.id.fm_setting_page_integration:
			Intent intent7 = new Intent(getActivity(), WebViewActivity.class);
			intent7.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			intent7.putExtra("Url", "http://api.store.example/hhindex.php?action=ClientInterface.TelecomPointsWeb&token="
					+ sharePreferenceUtil.getLoginToken() + DESUtil.getDsgin());
			startActivity(intent7);
			break;
		case R.id.fm_setting_page_help:
			Intent intent6 = new Intent(getActivity(), WebViewActivity.class);
			intent6.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			intent6.putExtra("Url", "http://api.store.example/hhindex.php?action=ClientInterface.HelpWeb&token="
					+ sharePreferenceUtil.getLoginToken() + DESUtil.getDsgin());
			startActivity(intent6);
			break;
		case R.id.fm_setting_page_share:
			ShareUtils.ShareShow(getActivity(),CacheUtils.getStringData(BaseApplication.context,"share_title",""),CacheUtils.getStringData(BaseApplication.context,"share_content",""), CacheUtils.getStringData(BaseApplication.context,"share_logo",""),CacheUtils.getStringData(BaseApplication.context,"share_url",""),"","shareapp");

			break;

		}
	}

	/**
	 * Disables pull-to-refresh, shows the placeholder avatar and name, reveals the login/register
	 * buttons and hides the logged-in rows. If it runs before createLoadedView has set the fields,
	 * the resulting exception is swallowed and nothing changes.
	 */
	private void loadNotLoginData() {
		try {
			fm_home_page_xpullandpush.setMode(XPullAndPush.Mode.DISABLED);
			fm_setting_page_civ.setImageResource(R.drawable.icon_unlogin);
			// Placeholder name text shown while logged out.
			fm_setting_page_name.setText("未登录");
			fm_setting_page_login_and_regist.setVisibility(View.VISIBLE);
			fm_setting_page_user_treasure.setVisibility(View.GONE);
			fm_setting_page_user_operating.setVisibility(View.GONE);
			fm_setting_page_all_orders.setVisibility(View.GONE);
			fm_setting_page_mygroup.setVisibility(View.GONE);
			fm_setting_page_myproject.setVisibility(View.GONE);
			fm_setting_page_member.setVisibility(View.GONE);
			fm_setting_page_operating.setVisibility(View.GONE);
			fm_setting_page_registration.setVisibility(View.GONE);
			fm_setting_page_integration.setVisibility(View.GONE);
		}
	catch (Exception ex){
		}

	}

	/**
	 * Renders the logged-in layout only from stored values. It shows the avatar through
	 * ImageLoader with HanhuoUtils.getIcon() options, the nickname, and balance, coupon count and
	 * points through StringUtils.getBigText, then the five order badges.
	 */
	private void loadisLoginData() {
		try {
		fm_home_page_xpullandpush.setMode(XPullAndPush.Mode.PULL_FROM_START);
		ImageLoader.getInstance().displayImage(sharePreferenceUtil.getHeadLogo(), fm_setting_page_civ , HanhuoUtils.getIcon());
		fm_setting_page_name.setText(sharePreferenceUtil.getNickName());
		fm_setting_page_login_and_regist.setVisibility(View.GONE);
		fm_setting_page_user_treasure.setVisibility(View.VISIBLE);
		fm_setting_page_user_operating.setVisibility(View.VISIBLE);
		fm_setting_page_all_orders.setVisibility(View.VISIBLE);
		fm_setting_page_member.setVisibility(View.VISIBLE);
		fm_setting_page_balance
				.setText(StringUtils.getBigText("余额", sharePreferenceUtil.getUserMoney(), "元", UIUtils.dip2px(18)));
		fm_setting_page_contain.setText(
				StringUtils.getBigText("我的优惠", sharePreferenceUtil.getCouponsnum(), "", UIUtils.dip2px(18)));
		fm_setting_page_integration_count.setText(
				StringUtils.getBigText("积分", sharePreferenceUtil.getUserPoints(), "", UIUtils.dip2px(18)));
		fm_setting_page_operating.setVisibility(View.VISIBLE);
		fm_setting_page_registration.setVisibility(View.VISIBLE);
		fm_setting_page_mygroup.setVisibility(View.VISIBLE);
		fm_setting_page_myproject.setVisibility(View.VISIBLE);
		fm_setting_page_integration.setVisibility(View.VISIBLE);
		// All five counters are parsed before any badge is touched. A non-numeric stored value,
		// such as an empty string, throws NumberFormatException, which the catch below swallows.
		// Every badge then stays as it was, while the text and visibility changes made above
		// remain.
		int pendingPayment = Integer.parseInt(sharePreferenceUtil.getWaitPay());
		int pendingShipped = Integer.parseInt(sharePreferenceUtil.getWaitSend());
		int pendingReceive = Integer.parseInt(sharePreferenceUtil.getWaitReceive());
		int pendingComment = Integer.parseInt(sharePreferenceUtil.getWaitComment());
		int pendingReFund = Integer.parseInt(sharePreferenceUtil.getWaitreFund());
		// For example, waitpay "3" parses to 3, so the badge shows "3", while "0" hides it. The
		// badge displays the stored string, not the parsed int.
		if (pendingPayment > 0) {
			fm_setting_page_pending_payment_prompted.setVisibility(View.VISIBLE);
			fm_setting_page_pending_payment_prompted.setText(sharePreferenceUtil.getWaitPay());
		}
		else {
			fm_setting_page_pending_payment_prompted.setVisibility(View.GONE);
		}
		if (pendingShipped > 0) {
			fm_setting_page_pending_shipped_prompted.setVisibility(View.VISIBLE);
			fm_setting_page_pending_shipped_prompted.setText(sharePreferenceUtil.getWaitSend());
		}
		else {
			fm_setting_page_pending_shipped_prompted.setVisibility(View.GONE);
		}
		if (pendingReceive > 0) {
			fm_setting_page_page_pending_prompted.setVisibility(View.VISIBLE);
			fm_setting_page_page_pending_prompted.setText(sharePreferenceUtil.getWaitReceive());
		}
		else {
			fm_setting_page_page_pending_prompted.setVisibility(View.GONE);
		}
		if (pendingComment > 0) {
			fm_setting_page_pending_evaluated_prompted.setVisibility(View.VISIBLE);
			fm_setting_page_pending_evaluated_prompted.setText(sharePreferenceUtil.getWaitComment());
		}
		else {
			fm_setting_page_pending_evaluated_prompted.setVisibility(View.GONE);
		}
		if (pendingReFund > 0) {
			fm_setting_page_aftermarket_prompted.setVisibility(View.VISIBLE);
			fm_setting_page_aftermarket_prompted.setText(sharePreferenceUtil.getWaitreFund());
		}
		else {
			fm_setting_page_aftermarket_prompted.setVisibility(View.GONE);
		}

		}
		catch (Exception ex){

		}
	}

	/**
	 * Refreshes the session on a pool thread. It reads the app versionCode, posts the token and
	 * version with httptool, and on status "0" stores the full profile and counters and sets the
	 * login flag. Every path ends in a code-200 signal, sent directly or through restoreLogin, and
	 * that code stops the spinner and redraws.
	 */
	private void load() {
		// Captured before the flag is cleared, so that a failed request can put the previous state
		// back.
		final boolean wasLogin = HanhuoUtils.isLogin();
		sharePreferenceUtil.setLoginState(false);
		sharePreferenceUtil.setIsLoginingState(false);

		try {
			// getPackageInfo can throw NameNotFoundException, and getActivity() returns null once
			// the fragment is detached. Either lands in the outer catch, which restores the saved
			// state.
			final int ver = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(),
					0).versionCode;
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("accesstoken", sharePreferenceUtil.getLoginToken());
			map.put("version", ver + "");

			ThreadManager.getLongPool().execute(new Runnable() {
				@Override
				public void run() {
					try {
						// The form body is built by hand. The token is read again on the pool
						// thread, so the value stored at that moment is the one sent.
						String result = httptool.doPost("http://api.store.example/hhindex.php?action=ClientInterface.AuthToken&token="
								+ sharePreferenceUtil.getLoginToken() + DESUtil.getDsgin(),
								"accesstoken=" + sharePreferenceUtil.getLoginToken() + "&version=" + ver);
						JSONObject jsonObject = Tool.getJsonObject(result);
						// A status other than "0" leaves the login flag false before code 200 is
						// sent, and the handler picks the layout from HanhuoUtils.isLogin().
						if (Tool.getString(jsonObject, "status").equals("0")) {
							sharePreferenceUtil.setWaitPay(Tool.getString(jsonObject, "waitpay"));
							sharePreferenceUtil.setNickName(Tool.getString(jsonObject, "nickname"));
							sharePreferenceUtil.setPhoneNum(Tool.getString(jsonObject, "phonenum"));
							sharePreferenceUtil.setUid(Tool.getString(jsonObject, "uid"));
							sharePreferenceUtil.setUserKind(Tool.getString(jsonObject, "userkind"));
							sharePreferenceUtil.setEmail(Tool.getString(jsonObject, "email"));
							sharePreferenceUtil.setSex(Tool.getString(jsonObject, "sex"));
							sharePreferenceUtil.setBirthday(Tool.getString(jsonObject, "birthday"));
							sharePreferenceUtil.setRegisterDate(Tool.getString(jsonObject, "register_date"));
							sharePreferenceUtil.setLastLogindate(Tool.getString(jsonObject, "last_logindate"));
							sharePreferenceUtil.setHeadLogo(Tool.getString(jsonObject, "logo"));
							sharePreferenceUtil.setAlbumBg(Tool.getString(jsonObject, "albumbg"));
							sharePreferenceUtil.setCouponsnum(Tool.getString(jsonObject, "couponsnum"));
							sharePreferenceUtil.setCouponsmoneysum(Tool.getString(jsonObject, "couponsmoneysum"));
							sharePreferenceUtil.setUserMoney(Tool.getString(jsonObject, "money"));
							sharePreferenceUtil.setUserPoints(Tool.getString(jsonObject, "userpoints"));
							sharePreferenceUtil.setUserLevel(Tool.getString(jsonObject, "userlevel"));
							sharePreferenceUtil.setCouponsnum(Tool.getString(jsonObject, "couponsnum"));
							sharePreferenceUtil.setCouponsmoneysum(Tool.getString(jsonObject, "couponsmoneysum"));
							sharePreferenceUtil.setWaitSend(Tool.getString(jsonObject, "waitsend"));
							sharePreferenceUtil.setWaitReceive(Tool.getString(jsonObject, "waitreceive"));
							sharePreferenceUtil.setWaitComment(Tool.getString(jsonObject, "waitcomment"));
							sharePreferenceUtil.setWaitreFund(Tool.getString(jsonObject, "waitrefund"));
							sharePreferenceUtil.setLoginState(true);

							HandlerCommunication.sendEmpty(settingHander, 200, settingHander);

						}
						else {
							HandlerCommunication.sendEmpty(settingHander, 200, settingHander);
						}

					}
					catch (Exception ex) {
						// Network or parse failures put back the flag captured before the request.
						restoreLogin(wasLogin);
					}

				}
			});
		}
		catch (Exception e){
			restoreLogin(wasLogin);
		}
	}

	/**
	 * May run on the pool thread as well as the calling thread. It resets the login flag to the
	 * saved value and signals code 200 so the spinner stops and the layout is redrawn.
	 */
	private void restoreLogin(boolean wasLogin) {
		sharePreferenceUtil.setLoginState(wasLogin);
		HandlerCommunication.sendEmpty(settingHander, 200, settingHander);
	}

	/**
	 * Entry point used by the pull-to-refresh listener.
	 */
	void refresh() {
		load();

	}
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {


			case 402:
				// Reloads only the avatar, without the HanhuoUtils.getIcon() options that
				// loadisLoginData passes.
				ImageLoader.getInstance().displayImage(sharePreferenceUtil.getHeadLogo(), fm_setting_page_civ);
				break;
			case 50:
				// Starts a full background refresh, whose result arrives later as code 200.
				load();

				break;
			case 200:
				// Stops the spinner first, then picks the layout from HanhuoUtils.isLogin() after
				// load or restoreLogin has set the flag.
				fm_home_page_xpullandpush.setRefreshing(false);
				if (HanhuoUtils.isLogin()) {
					loadisLoginData();
				}
				else {
					loadNotLoginData();
				}
				break;
			case 300:
				loadNotLoginData();
				break;
			case 400:
			loadisLoginData();



				break;

			case 500:
				// loadingData only queues the request, so loadisLoginData first redraws from the
				// stored values. The response later sends 400 for a second redraw with the new
				// profile fields.
				loadingData();
				loadisLoginData();

				break;
			case 700:

				// Handled the same way as 500.
				loadingData();
				loadisLoginData();

				break;
			default:
				break;
		}
		return false;
	}

	// Logs in again with the stored phone number and password.
	class UserCentent implements Runnable {

		@Override
		public void run() {

			// Constants.LOGIN_NEW is a template. Its {0} and {1} markers are replaced with the
			// stored phone number and with the MD5 of "whjp" prefixed to the stored password, and
			// String.replace substitutes every occurrence.
			String url = Constants.LOGIN_NEW;
			url = url.replace("{0}", sharePreferenceUtil.getPhoneNum());
			url = url.replace("{1}", MD5Util.getMD5String("whjp" + sharePreferenceUtil.getPassword()));

			try {

				// The GET runs only when SystemUtils.checkNet reports a connection, and an empty
				// reply is skipped, so in those cases nothing is stored or signalled.
				if (SystemUtils.checkNet(getActivity())) {

					String result = httptool.doGet(url);
					if (!TextUtils.isEmpty(result)) {

						processData(result);
					}
				}

			}
			catch (Exception ex) {
			}
		}
	}

	/**
	 * Parses a login response. On status "0" it stores every profile, balance and counter field,
	 * including the new token from mobile_accesstoken, sets the login flag and signals code 400.
	 * Null, empty, "false" and non-zero-status replies change nothing, and any exception is
	 * swallowed.
	 */
	public void processData(String result) {
		try {
			if (result == null || result.length() <= 0 || result.equals("false")) {
				return;
			}
			JSONObject jsonObject = Tool.getJsonObject(result);
			String status = Tool.getString(jsonObject, "status");
			if (status.equals("0")) {
				String uid = Tool.getString(jsonObject, "uid");
				String phonenum = Tool.getString(jsonObject, "phonenum");
				String nickname = Tool.getString(jsonObject, "nickname");
				String userkind = Tool.getString(jsonObject, "userkind");
				String token = Tool.getString(jsonObject, "mobile_accesstoken");
				String email = Tool.getString(jsonObject, "email");
				String sex = Tool.getString(jsonObject, "sex");
				String birthday = Tool.getString(jsonObject, "birthday");
				String register_date = Tool.getString(jsonObject, "register_date");
				String last_logindate = Tool.getString(jsonObject, "last_logindate");
				String logo = Tool.getString(jsonObject, "logo");
				String albumbg = Tool.getString(jsonObject, "albumbg");
				String couponsnum = Tool.getString(jsonObject, "couponsnum");
				String couponsmoneysum = Tool.getString(jsonObject, "couponsmoneysum");
				String userlevel = Tool.getString(jsonObject, "userlevel");
				String userpoints = Tool.getString(jsonObject, "userpoints");
				String money = Tool.getString(jsonObject, "money");
				String waitpay = Tool.getString(jsonObject, "waitpay");
				String waitsend = Tool.getString(jsonObject, "waitsend");
				String waitreceive = Tool.getString(jsonObject, "waitreceive");
				String waitcomment = Tool.getString(jsonObject, "waitcomment");
				String waitrefund = Tool.getString(jsonObject, "waitrefund");
				sharePreferenceUtil.setUid(uid);
				sharePreferenceUtil.setPhoneNum(phonenum);
				sharePreferenceUtil.setNickName(nickname);
				sharePreferenceUtil.setUserKind(userkind);
				// Unlike the AuthToken paths, this replaces the stored token, so later web-page
				// URLs and requests use the token from this response.
				sharePreferenceUtil.setLoginToken(token);
				sharePreferenceUtil.setEmail(email);
				sharePreferenceUtil.setSex(sex);
				sharePreferenceUtil.setBirthday(birthday);
				sharePreferenceUtil.setRegisterDate(register_date);
				sharePreferenceUtil.setLastLogindate(last_logindate);
				sharePreferenceUtil.setHeadLogo(logo);
				sharePreferenceUtil.setAlbumBg(albumbg);
				sharePreferenceUtil.setCouponsnum(couponsnum);
				sharePreferenceUtil.setCouponsmoneysum(couponsmoneysum);
				sharePreferenceUtil.setLoginState(true);
				sharePreferenceUtil.setUserPoints(userpoints);
				sharePreferenceUtil.setUserLevel(userlevel);
				sharePreferenceUtil.setUserMoney(money);
				sharePreferenceUtil.setWaitPay(waitpay);
				sharePreferenceUtil.setWaitSend(waitsend);
				sharePreferenceUtil.setWaitReceive(waitreceive);
				sharePreferenceUtil.setWaitComment(waitcomment);
				sharePreferenceUtil.setWaitreFund(waitrefund);
				// Sent only after every field is written, so the 400 redraw reads the complete set
				// of new values.
				HandlerCommunication.sendEmpty(settingHander, 400, settingHander);
			}
		}
		catch (Exception ex){

		}
	}
}
