/*
 * Shows one shop keeper's profile page: a header with counts, shop name, star badges, signature,
 * location and a follow button, above a list of that keeper's posts. loadData clears the post list
 * and runs RequestRunnable on longPool; processData parses the PersonHomePage reply into uc and
 * posts message 400, on which handleMessage reveals the content and LoadData fills the header.
 * Pulling up from the end of the list runs LoadMore, which requests the next AllMoment page using
 * uc.sinceid, appends the parsed posts through progressLoadMore and sends message 700 to stop the
 * loading indicator and refresh the adapter. Tapping the follow button sends Attention or
 * AttentionCancel depending on uc.followflag.
 */
package cn.prirotia.shen.commercial.affairs.ui.fragmeny;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.prirotia.shen.commercial.affairs.BaseApplication;
import cn.prirotia.shen.commercial.affairs.R;
import cn.prirotia.shen.commercial.affairs.http.image.ThreadManager;
import cn.prirotia.shen.commercial.affairs.logic.Configs;
import cn.prirotia.shen.commercial.affairs.logic.SharePreferenceUtil;
import cn.prirotia.shen.commercial.affairs.mode.Comments;
import cn.prirotia.shen.commercial.affairs.mode.Praisesicon;
import cn.prirotia.shen.commercial.affairs.mode.Says;
import cn.prirotia.shen.commercial.affairs.mode.ShopStar;
import cn.prirotia.shen.commercial.affairs.mode.UserCenter;
import cn.prirotia.shen.commercial.affairs.ui.activity.LoginActivity;
import cn.prirotia.shen.commercial.affairs.ui.adapter.HomePageAdapter;
import cn.prirotia.shen.commercial.affairs.util.DESUtil;
import cn.prirotia.shen.commercial.affairs.util.HandlerCommunication;
import cn.prirotia.shen.commercial.affairs.util.HanhuoUtils;
import cn.prirotia.shen.commercial.affairs.util.SystemUtils;
import cn.prirotia.shen.commercial.affairs.util.UIUtils;
import cn.prirotia.shen.commercial.affairs.util.httptool;
import cn.prirotia.shen.commercial.affairs.widget.CircleImageView;
import cn.prirotia.shen.commercial.affairs.widget.ProgressLayout;
import cn.prirotia.shen.commercial.affairs.widget.XPullAndPush;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 掌柜详情
 *
 */
@SuppressLint("ResourceAsColor")
public class ShopKeeperDetailFragment extends BaseFragment implements Handler.Callback, View.OnClickListener {
	/**
	 * Holds everything parsed for the page: processData fills it, progressLoadMore appends to its
	 * says list and updates its sinceid, and LoadData and onClick read it.
	 */
	private UserCenter uc;

	/**
	 * Receives what 400 (first page parsed) and what 700 (load-more finished or failed); both are
	 * handled in handleMessage.
	 */
	private Handler shopKeeperDetailHandler;
	/**
	 * Read from the "UID" fragment argument in loadData; in LoadMore an empty value makes the
	 * request use the logged-in user's own uid as visituid.
	 */
	private String UID;

	/*** 掌柜详情总布局 ****/
	private ProgressLayout fm_shop_keeper_detail;

	/*** 掌柜详情listview ****/
	private ListView fm_shop_keeper_detail_lv;
	/*** 掌柜详情头像 ****/
	private CircleImageView fm_shop_keeper_detail_icon;
	/*** 掌柜详情货数量 ****/
	private TextView fm_shop_keeper_detail_shop_count;
	/*** 掌柜详情来访数量 ****/
	private TextView fm_shop_keeper_detail_visit_count;
	/*** 掌柜详情粉丝数量 ****/
	private TextView fm_shop_keeper_detail_fans_count;
	/*** 掌柜详情关注数量 ****/
	private TextView fm_shop_keeper_detail_care_count;
	/*** 掌柜详情视频数量 ****/
	private TextView fm_shop_keeper_detail_video_count;

	/*** 掌柜详情店铺名称 ****/
	private TextView fm_shop_keeper_detail_shop_name;
	/*** 掌柜详情星级星级 ****/
	private LinearLayout fm_shop_keeper_detail_shop_level_star;
	/*** 掌柜详情个性签名 ****/
	private TextView fm_shop_keeper_detail_signature;
	/*** 掌柜详情所在地 ****/
	private TextView fm_shop_keeper_detail_location;
	/*** 掌柜详情关注者 ****/
	private TextView fm_shop_keeper_detail_shop_care;
	/*** 上拉加载更多 ****/
	private XPullAndPush fm_shop_keeper_detail_xpullandpush;

	private ImageLoader il;
	/**
	 * Built in initView over uc.says; after posts are appended, notifyDataSetChanged is called on
	 * it in LoadData and for message 700.
	 */
	private HomePageAdapter homePageAdapter;

	/**
	 * new Handler(this) binds to the Looper of the thread running this constructor, so the
	 * fragment must be created on the main thread for handleMessage to update views.
	 */
	public ShopKeeperDetailFragment() {
		sharePreferenceUtil = new SharePreferenceUtil(BaseApplication.getApplication(), "whjp_login");
		shopKeeperDetailHandler = new Handler(this);
		uc = new UserCenter();
		il = ImageLoader.getInstance();
	}

	/**
	 * Clears uc.says in place when it exists rather than assigning a new list, so the list object
	 * passed to the adapter in initView is kept. The arguments must contain a "UID" string; with
	 * no network nothing is requested.
	 */
	@Override
	protected void loadData() {

		if (uc.says != null) {
			uc.says.clear();
		} else {
			uc.says = new ArrayList<Says>();
		}

		UID = getArguments().getString("UID");

		if (SystemUtils.checkNet(getActivity())) {
			longPool.execute(new RequestRunnable());
		}

	}

	/**
	 * Runs on the pool thread: sends the PersonHomePage request for UID with the value of
	 * DESUtil.getDsgin() and the login token, and parses a non-empty reply there. An empty reply
	 * or any exception ends the run with no message sent.
	 */
	class RequestRunnable implements Runnable {

		@Override
		public void run() {
			try {
				String getresult = httptool.getresult("http://api.shopapp.example/hhindex.php?action=ClientInterface.PersonHomePage&visituid=" + UID
						+ DESUtil.getDsgin() + "&token=" + sharePreferenceUtil.getLoginToken());
				if (!TextUtils.isEmpty(getresult)) {
					processData(getresult);
				}
			} catch (Exception e) {

			}
		}
	}

	/**
	 * The root of fm_shop_keeper_detail must be a ProgressLayout for this cast; initView then
	 * looks up every view below it, so the root must be assigned first.
	 */
	@Override
	protected View createLoadedView() {
		fm_shop_keeper_detail = (ProgressLayout) View.inflate(getActivity(), R.layout.fm_shop_keeper_detail, null);
		initView();
		return fm_shop_keeper_detail;
	}

	/**
	 * 初始化view
	 */
	private void initView() {

		fm_shop_keeper_detail_lv = (ListView) fm_shop_keeper_detail.findViewById(R.id.fm_shop_keeper_detail_lv);

		// The header is inflated separately and added to the list, so it scrolls together with the
		// posts instead of staying fixed above them.
		View fm_shop_keeper_header = View.inflate(getActivity(), R.layout.fm_shop_keeper_header, null);

		// Adding the header before setAdapter further down matters: ListView on older Android
		// versions refuses headers added after an adapter has been set.
		fm_shop_keeper_detail_lv.addHeaderView(fm_shop_keeper_header);

		fm_shop_keeper_detail_icon = (CircleImageView) fm_shop_keeper_header
				.findViewById(R.id.fm_shop_keeper_detail_icon);
		// Registers the avatar for clicks, but onClick has no case for its id, so a tap on it
		// currently leads to nothing.
		fm_shop_keeper_detail_icon.setOnClickListener(this);

		fm_shop_keeper_detail_shop_count = (TextView) fm_shop_keeper_header
				.findViewById(R.id.fm_shop_keeper_detail_shop_count);
		fm_shop_keeper_detail_visit_count = (TextView) fm_shop_keeper_header
				.findViewById(R.id.fm_shop_keeper_detail_visit_count);
		fm_shop_keeper_detail_fans_count = (TextView) fm_shop_keeper_header
				.findViewById(R.id.fm_shop_keeper_detail_fans_count);
		fm_shop_keeper_detail_care_count = (TextView) fm_shop_keeper_header
				.findViewById(R.id.fm_shop_keeper_detail_care_count);
		/*** 视频数据 ***/
		fm_shop_keeper_detail_video_count = (TextView) fm_shop_keeper_header
				.findViewById(R.id.fm_shop_keeper_detail_video_count);

		fm_shop_keeper_detail_shop_name = (TextView) fm_shop_keeper_header
				.findViewById(R.id.fm_shop_keeper_detail_shop_name);
		fm_shop_keeper_detail_shop_level_star = (LinearLayout) fm_shop_keeper_header
				.findViewById(R.id.fm_shop_keeper_detail_shop_level_star);
		fm_shop_keeper_detail_signature = (TextView) fm_shop_keeper_header
				.findViewById(R.id.fm_shop_keeper_detail_signature);
		fm_shop_keeper_detail_location = (TextView) fm_shop_keeper_header
				.findViewById(R.id.fm_shop_keeper_detail_location);
		fm_shop_keeper_detail_shop_care = (TextView) fm_shop_keeper_header
				.findViewById(R.id.fm_shop_keeper_detail_shop_care);
		fm_shop_keeper_detail_shop_care.setOnClickListener(this);

		fm_shop_keeper_detail_xpullandpush = (XPullAndPush) fm_shop_keeper_detail
				.findViewById(R.id.fm_shop_keeper_detail_xpullandpush);
		// PULL_FROM_END enables loading only from the bottom of the list, which is where older
		// posts are requested.
		fm_shop_keeper_detail_xpullandpush.setMode(XPullAndPush.Mode.PULL_FROM_END);

		// These are color resource ids rather than color values; the class-level ResourceAsColor
		// suppression keeps lint from flagging calls like this.
		fm_shop_keeper_detail_xpullandpush.setColor(R.color.xpull_color_red, R.color.xpull_color_yellow,
				R.color.xpull_color_blue, R.color.xpull_color_green);
		fm_shop_keeper_detail_xpullandpush.setOnLoadListener(new XPullAndPush.OnLoadListener() {

			@Override
			public void onLoad() {
				// Each pull starts a new LoadMore on longPool; with no network only a toast is
				// shown and no request is made.
				if (SystemUtils.checkNet(getActivity())) {

					longPool.execute(new LoadMore());
				}else{
					UIUtils.showToastSafe("网络异常");
				}
			}
		});

		// The progress state stays until message 400 reaches handleMessage, or until the
		// parse-failure path in processData calls showContent.
		fm_shop_keeper_detail.showProgress();
		
		/**** 适配器 ****/
		homePageAdapter = new HomePageAdapter(getActivity(), uc.says, false,fm_shop_keeper_detail_lv,true);

		fm_shop_keeper_detail_lv.setAdapter(homePageAdapter);

	}

	/**
	 * Fetches the next page of posts on the pool thread, passing uc.sinceid as maxid so each
	 * request carries the sinceid from the previous response (first from processData, then from
	 * progressLoadMore). An empty reply or an exception still sends message 700 so the loading
	 * indicator is cleared on the main thread.
	 */
	class LoadMore implements Runnable {

		@Override
		public void run() {
			try {
				String getresult;
				// An empty UID selects the logged-in user's uid as visituid; otherwise the shown
				// keeper's UID is used.
				if (UID.equals("")) {
					getresult = httptool.doGet("http://api.shopapp.example/hhindex.php?action=ClientInterface.AllMoment&ispublic=1&token=" + DESUtil.getDsgin() + "&maxid=" + uc.sinceid
							+ "&token=" + sharePreferenceUtil.getLoginToken() + "&visituid=" + sharePreferenceUtil.getUid());
				} else {
					getresult = httptool.doGet("http://api.shopapp.example/hhindex.php?action=ClientInterface.AllMoment&ispublic=1&token=" + DESUtil.getDsgin() + "&maxid=" + uc.sinceid
							+ "&token=" + sharePreferenceUtil.getLoginToken() + "&visituid=" + UID);
				}

				if (!TextUtils.isEmpty(getresult)) {
					progressLoadMore(getresult);
				} else {
					shopKeeperDetailHandler.sendEmptyMessage(700);
				}
			} catch (Exception e) {
				shopKeeperDetailHandler.sendEmptyMessage(700);
			}
		}
	}

	/**
	 * Runs on the main thread from handleMessage for message 400, after processData has filled uc.
	 * It clears the badge row before adding views, so calling it again rebuilds the stars instead
	 * of stacking them.
	 */
	@Override
	protected void LoadData() {

		/****
		 * 设置头部数据
		 *
		 **********/
		fm_shop_keeper_detail_shop_level_star.removeAllViews();
		// Loads the keeper's logo asynchronously into the round avatar with the shared image
		// options from HanhuoUtils.
		il.displayImage(uc.logo, fm_shop_keeper_detail_icon, HanhuoUtils.getImgOpinion());
		// 设置头部的货 来访 粉丝 关注 视频的数量
		fm_shop_keeper_detail_shop_count.setText(uc.goodscounts);
		fm_shop_keeper_detail_visit_count.setText(uc.visitorcounts);
		fm_shop_keeper_detail_fans_count.setText(uc.fanscounts);
		fm_shop_keeper_detail_care_count.setText(uc.attentionedcounts);
		fm_shop_keeper_detail_video_count.setText(uc.videocounts);

		fm_shop_keeper_detail_shop_name.setText(uc.shopname);
		fm_shop_keeper_detail_video_count.setText(uc.videocounts);
		/*** 设置个性签名 ***/
		fm_shop_keeper_detail_signature.setText(uc.personsign);
		fm_shop_keeper_detail_location.setText("所在地: " + uc.address);

		// Measuring the shop name with UNSPECIFIED specs gives its natural one-line text height
		// before layout has happened. That height becomes the square size of every badge, so the
		// icons line up with the name; a measured 48 px gives 48×48 badges with 2 dp margins on
		// each side.
		int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		fm_shop_keeper_detail_shop_name.measure(w, h);
		int height = fm_shop_keeper_detail_shop_name.getMeasuredHeight();// 获取测量后的高度

		/*** 设置图片显示星级 ****/
		int i = 0;
		// The four star counts are checked in order 1 to 4 and the first positive one decides both
		// the drawable and how many icons to draw. For example shopstar1 "0" and shopstar2 "3"
		// give type 2 and i 3, so three star_2 icons; all four at zero give no stars.
		int shopstar1 = Integer.parseInt(uc.shopstar.shopstar1);
		int shopstar2 = Integer.parseInt(uc.shopstar.shopstar2);
		int shopstar3 = Integer.parseInt(uc.shopstar.shopstar3);
		int shopstar4 = Integer.parseInt(uc.shopstar.shopstar4);

		int type = 0;

		if (shopstar1 > 0) {
			type = 1;
			i = shopstar1;
		} else if (shopstar2 > 0) {
			type = 2;
			i = shopstar2;
		} else if (shopstar3 > 0) {
			type = 3;
			i = shopstar3;
		} else if (shopstar4 > 0) {
			type = 4;
			i = shopstar4;
		}
		for (int y = 0; y < i; y++) {
			ImageView im = new ImageView(BaseApplication.getApplication());
			// The view is added before its layout params are read, because addView gives it
			// LinearLayout.LayoutParams from the parent; read before that, getLayoutParams would
			// return null.
			fm_shop_keeper_detail_shop_level_star.addView(im);
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) im.getLayoutParams();
			layoutParams.leftMargin = UIUtils.dip2px(2);
			layoutParams.rightMargin = UIUtils.dip2px(2);
			layoutParams.height = height;
			layoutParams.width = height;
			im.setLayoutParams(layoutParams);
			switch (type) {
			case 1:
				im.setBackgroundResource(R.drawable.star_red);
				break;
			case 2:
				im.setBackgroundResource(R.drawable.star_2);
				break;
			case 3:
				im.setBackgroundResource(R.drawable.star_3);
				break;
			case 4:
				im.setBackgroundResource(R.drawable.star_4);
				break;
			}

		}

		// A deposit of "1" appends the warranty badge after the stars, sized like them; any other
		// value adds nothing.
		if (uc.deposit.equals("1")) {
			ImageView im = new ImageView(getActivity());
			im.setBackgroundResource(R.drawable.fm_shop_keeper_home_shop_warranty);
			fm_shop_keeper_detail_shop_level_star.addView(im);
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) im.getLayoutParams();
			layoutParams.leftMargin = UIUtils.dip2px(2);
			layoutParams.rightMargin = UIUtils.dip2px(2);
			layoutParams.height = height;
			layoutParams.width = height;
			im.setLayoutParams(layoutParams);
		}

		// An areaflag of "1" appends the areaflag badge last in the row, with the same square size
		// and margins.
		if (uc.areaflag.equals("1")) {
			ImageView im = new ImageView(getActivity());
			im.setBackgroundResource(R.drawable.areaflag);
			fm_shop_keeper_detail_shop_level_star.addView(im);
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) im.getLayoutParams();
			layoutParams.leftMargin = UIUtils.dip2px(2);
			layoutParams.rightMargin = UIUtils.dip2px(2);
			layoutParams.height = height;
			layoutParams.width = height;
			im.setLayoutParams(layoutParams);
		}

		// This replaces the unprefixed signature set earlier in this method with the labelled
		// form.
		fm_shop_keeper_detail_signature.setText("个性签名: " + uc.personsign);

		/*** 用户是否关注了该掌柜 **/
		if (uc.followflag.equals("0")) {
			// followflag "0" shows the red follow style and "1" the grey followed style; any other
			// value leaves the button as it is. onClick uses the same two values to choose between
			// following and unfollowing.
			fm_shop_keeper_detail_shop_care.setText("关注");
			fm_shop_keeper_detail_shop_care.setTextColor(Color.parseColor("#c0272d"));
			fm_shop_keeper_detail_shop_care.setBackgroundResource(R.drawable.fm_page_care_bg);

		} else if (uc.followflag.equals("1")) {
			fm_shop_keeper_detail_shop_care.setText("已关注");
			fm_shop_keeper_detail_shop_care.setTextColor(Color.parseColor("#808080"));
			fm_shop_keeper_detail_shop_care.setBackgroundResource(R.drawable.fm_page_care_bg_ed);
		}

		// processData appended the first page of posts to uc.says on the pool thread, so the list
		// is refreshed here together with the header.
		homePageAdapter.notifyDataSetChanged();
	}

	/**
	 * Called on the pool thread by LoadMore. A status of "0" updates uc.sinceid and uc.nowpage
	 * from the top level of the reply, appends each post in "says" to uc.says and then sends
	 * message 700. Every field is read with getString or getJSONObject, which throw when a key is
	 * missing, so one incomplete post stops the loop and the posts added before it stay in the
	 * list.
	 */
	@SuppressWarnings("null")
	public void progressLoadMore(String getresult) {

		try {
			JSONObject jsonObject = new JSONObject(getresult);
			if (jsonObject.getString("status").equals("0")) {
				uc.sinceid = jsonObject.getString("sinceid");
				uc.nowpage = jsonObject.getString("nowpage");

				JSONArray says = jsonObject.getJSONArray("says");
				if (says.length() > 0) {

					for (int i = 0; i < says.length(); i++) {

						Says say = new Says();
						// Posts here are read like those in processData, except that "referurl" is
						// not read for load-more pages.
						say.followflag = says.getJSONObject(i).getString("followflag");
						say.usericon = says.getJSONObject(i).getString("usericon");
						say.img = says.getJSONObject(i).getString("img");
						say.video = says.getJSONObject(i).getString("video");
						say.userid = says.getJSONObject(i).getString("userid");
						say.id = says.getJSONObject(i).getString("id");
						say.referid = says.getJSONObject(i).getString("referid");
						say.nickname = says.getJSONObject(i).getString("nickname");
						say.level = says.getJSONObject(i).getString("userlevel");
						say.areaflag = says.getJSONObject(i).getString("areaflag");
						say.content = says.getJSONObject(i).getString("content");
						say.momentflag = says.getJSONObject(i).getString("momentflag");
						say.momenttype = says.getJSONObject(i).getString("momenttype");
						say.submittime = says.getJSONObject(i).getString("submittime");
						say.commentcounts = says.getJSONObject(i).getString("commentcounts");
						say.goodstype = says.getJSONObject(i).getString("goodstype");
						say.praiseflag = says.getJSONObject(i).getString("praiseflag");
						say.userkind = says.getJSONObject(i).getString("userkind");
						say.shopname = says.getJSONObject(i).getString("shopname");
						say.deposit = says.getJSONObject(i).getString("deposit");

						JSONObject shopStar = says.getJSONObject(i).getJSONObject("shopstar");
						say.shopstar = new ShopStar();
						say.shopstar.shopstar1 = shopStar.getString("shopstar1");
						say.shopstar.shopstar2 = shopStar.getString("shopstar2");
						say.shopstar.shopstar3 = shopStar.getString("shopstar3");
						say.shopstar.shopstar4 = shopStar.getString("shopstar4");

						// Comments and praise icons always get fresh lists, so a post with an
						// empty "comments" or "praisesicon" array ends up with an empty list
						// rather than null.
						JSONArray comments = says.getJSONObject(i).getJSONArray("comments");
						say.comments = new ArrayList<Comments>();
						if (comments.length() > 0) {

							for (int y = 0; y < comments.length(); y++) {

								Comments comment = new Comments();
								comment.commentid = comments.getJSONObject(y).getString("commentid");
								comment.content = comments.getJSONObject(y).getString("content");
								comment.usericon = comments.getJSONObject(y).getString("usericon");
								comment.nickname = comments.getJSONObject(y).getString("nickname");
								comment.userid = comments.getJSONObject(y).getString("userid");
								comment.submittime = comments.getJSONObject(y).getString("submittime");
								comment.level = comments.getJSONObject(y).getString("userlevel");
								comment.replynickname = comments.getJSONObject(y).getString("replynickname");
								comment.replyuserid = comments.getJSONObject(y).getString("replyuserid");

								say.comments.add(comment);
							}
						}

						// 获取点赞头像列表
						JSONArray praisesicons = says.getJSONObject(i).getJSONArray("praisesicon");
						say.praisesicon = new ArrayList<Praisesicon>();

						if (praisesicons.length() > 0) {

							for (int z = 0; z < praisesicons.length(); z++) {

								Praisesicon praisesicon = new Praisesicon();
								praisesicon.logo = praisesicons.getJSONObject(z).getString("logo");
								praisesicon.userid = praisesicons.getJSONObject(z).getString("userid");
								praisesicon.userkind = praisesicons.getJSONObject(z).getString("userkind");
								say.praisesicon.add(praisesicon);
							}

						}

						uc.says.add(say);

					}
				}

				shopKeeperDetailHandler.sendEmptyMessage(700);
			}

		} catch (Exception e) {
			fm_shop_keeper_detail_xpullandpush.setLoading(false);
		}
	}

	/**
	 * Parses the first page on the pool thread: on status "0" it copies the keeper's profile from
	 * the "list" object into uc, including the sinceid that LoadMore later sends as maxid, appends
	 * each post in list.says and hands message 400 to the handler through HandlerCommunication.
	 */
	private void processData(String getresult) {

		try {
			JSONObject jsonObject = new JSONObject(getresult);

			if (jsonObject.getString("status").equals("0")) {
				JSONObject list = jsonObject.getJSONObject("list");

				uc.nickname = list.getString("nickname");
				uc.userid = list.getString("userid");
				uc.personsign = list.getString("personsign");
				uc.logo = list.getString("logo");
				uc.sinceid = list.getString("sinceid");
				uc.userlevel = list.getString("userlevel");
				uc.visitorcounts = list.getString("visitorcounts");
				uc.fanscounts = list.getString("fanscounts");
				uc.attentionedcounts = list.getString("attentionedcounts");
				uc.praisedcounts = list.getString("praisedcounts");
				uc.followflag = list.getString("followflag");
				uc.shopname = list.getString("shopname");
				uc.address = list.getString("address");
				uc.shoplevel = list.getString("shoplevel");
				uc.shopid = list.getString("shopid");
				uc.deposit = list.getString("deposit");
				uc.goodscounts = list.getString("goodscounts");
				uc.videocounts = list.getString("videocounts");
				uc.areaflag = list.getString("areaflag");

				// 解析shopstar
				JSONObject shoptar = list.getJSONObject("shopstar");
				uc.shopstar = new ShopStar();
				uc.shopstar.shopstar1 = shoptar.getString("shopstar1");
				uc.shopstar.shopstar2 = shoptar.getString("shopstar2");
				uc.shopstar.shopstar3 = shoptar.getString("shopstar3");
				uc.shopstar.shopstar4 = shoptar.getString("shopstar4");

				// Each post is read field by field; posts, their comments and their praise icons
				// are appended in the order the server returns them.
				JSONArray says = list.getJSONArray("says");
				if (says.length() > 0) {

					for (int i = 0; i < says.length(); i++) {

						Says say = new Says();
						say.followflag = says.getJSONObject(i).getString("followflag");
						say.usericon = says.getJSONObject(i).getString("usericon");
						say.img = says.getJSONObject(i).getString("img");
						say.video = says.getJSONObject(i).getString("video");
						say.userid = says.getJSONObject(i).getString("userid");
						say.id = says.getJSONObject(i).getString("id");
						say.referid = says.getJSONObject(i).getString("referid");
						say.referurl = says.getJSONObject(i).getString("referurl");
						say.nickname = says.getJSONObject(i).getString("nickname");
						say.level = says.getJSONObject(i).getString("userlevel");
						say.areaflag = says.getJSONObject(i).getString("areaflag");
						say.content = says.getJSONObject(i).getString("content");
						say.momentflag = says.getJSONObject(i).getString("momentflag");
						say.momenttype = says.getJSONObject(i).getString("momenttype");
						say.submittime = says.getJSONObject(i).getString("submittime");
						say.commentcounts = says.getJSONObject(i).getString("commentcounts");
						say.goodstype = says.getJSONObject(i).getString("goodstype");
						say.praiseflag = says.getJSONObject(i).getString("praiseflag");
						say.userkind = says.getJSONObject(i).getString("userkind");
						say.shopname = says.getJSONObject(i).getString("shopname");
						say.deposit = says.getJSONObject(i).getString("deposit");

						JSONObject shopStar = says.getJSONObject(i).getJSONObject("shopstar");
						say.shopstar = new ShopStar();
						say.shopstar.shopstar1 = shopStar.getString("shopstar1");
						say.shopstar.shopstar2 = shopStar.getString("shopstar2");
						say.shopstar.shopstar3 = shopStar.getString("shopstar3");
						say.shopstar.shopstar4 = shopStar.getString("shopstar4");

						JSONArray comments = says.getJSONObject(i).getJSONArray("comments");
						say.comments = new ArrayList<Comments>();
						if (comments.length() > 0) {

							for (int y = 0; y < comments.length(); y++) {

								Comments comment = new Comments();
								comment.commentid = comments.getJSONObject(y).getString("commentid");
								comment.content = comments.getJSONObject(y).getString("content");
								comment.usericon = comments.getJSONObject(y).getString("usericon");
								comment.nickname = comments.getJSONObject(y).getString("nickname");
								comment.userid = comments.getJSONObject(y).getString("userid");
								comment.submittime = comments.getJSONObject(y).getString("submittime");
								comment.level = comments.getJSONObject(y).getString("userlevel");
								comment.replynickname = comments.getJSONObject(y).getString("replynickname");
								comment.replyuserid = comments.getJSONObject(y).getString("replyuserid");

								say.comments.add(comment);
							}
						}

						// 获取点赞头像列表
						JSONArray praisesicons = says.getJSONObject(i).getJSONArray("praisesicon");
						say.praisesicon = new ArrayList<Praisesicon>();

						if (praisesicons.length() > 0) {

							for (int z = 0; z < praisesicons.length(); z++) {

								Praisesicon praisesicon = new Praisesicon();
								praisesicon.logo = praisesicons.getJSONObject(z).getString("logo");
								praisesicon.userid = praisesicons.getJSONObject(z).getString("userid");
								praisesicon.userkind = praisesicons.getJSONObject(z).getString("userkind");
								say.praisesicon.add(praisesicon);
							}

						}

						uc.says.add(say);

					}
				}

				HandlerCommunication.sendEmpty(shopKeeperDetailHandler, 400, shopKeeperDetailHandler);
			}

		} catch (Exception e) {
			// On any parse failure the page is revealed on the main thread and the follow button
			// is hidden, because without a parsed followflag there is no state for it to show or
			// toggle.
			UIUtils.runInMainThread(new Runnable() {

				@Override
				public void run() {
					fm_shop_keeper_detail.showContent();
					fm_shop_keeper_detail_shop_care.setVisibility(View.GONE);// 关注状态未解析到
				}
			});
		}

	}

	/**
	 * Runs on the main thread. 400 shows the content and fills the header; 700 ends the
	 * pull-to-load state and refreshes the list. Returning false lets Handler.handleMessage run
	 * too, and its default implementation does nothing.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 400:
			fm_shop_keeper_detail.showContent();
			LoadData();
			break;
			
		case 700:
			fm_shop_keeper_detail_xpullandpush.setLoading(false);
			homePageAdapter.notifyDataSetChanged();
			break;
		}
		return false;
	}

	/**
	 * Only the follow button is handled. A user who is not logged in is sent to LoginActivity;
	 * otherwise a background request follows or unfollows uc.userid depending on uc.followflag.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.fm_shop_keeper_detail_shop_care:
			if (HanhuoUtils.isLogin()) {

				if (uc.followflag.equals("0")) {
					// Follows with type=1 and the token from Configs; only a status of "0"
					// switches uc.followflag to "1" and, on the main thread, the button to the
					// grey followed style. A reply that is not valid JSON is only printed.
					ThreadManager.getLongPool().execute(new Runnable() {

						@Override
						public void run() {
							String getresult = httptool.getresult("http://api.shopapp.example/hhindex.php?action=ClientInterface.Attention"
									+ "&friendid=" + uc.userid + "&token=" + Configs.sharedConfigs().sharePreferenceUtil.getLoginToken() + "&type=1");
							try {
								if (new JSONObject(getresult).getString("status").equals("0")) {
									UIUtils.showToastSafe("关注成功");
									uc.setFollowflag("1");
									UIUtils.runInMainThread(new Runnable() {

										@Override
										public void run() {
											fm_shop_keeper_detail_shop_care.setText("已关注");
											fm_shop_keeper_detail_shop_care.setTextColor(Color.parseColor("#808080"));
											fm_shop_keeper_detail_shop_care
													.setBackgroundResource(R.drawable.fm_page_care_bg_ed);
										}
									});
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});

				} else if (uc.followflag.equals("1")) {

					// Unfollows with AttentionCancel; a status of "0" sets uc.followflag back to
					// "0" and restores the red follow style on the main thread, so the next tap
					// follows again.
					ThreadManager.getLongPool().execute(new Runnable() {

						@Override
						public void run() {
							String getresult = httptool.getresult("http://api.shopapp.example/hhindex.php?action=ClientInterface.AttentionCancel" + "&friendid="
									+ uc.userid + "&token=" + Configs.sharedConfigs().sharePreferenceUtil.getLoginToken());
							try {
								if (new JSONObject(getresult).getString("status").equals("0")) {
									UIUtils.showToastSafe("取消关注成功");
									uc.setFollowflag("0");
									UIUtils.runInMainThread(new Runnable() {

										@Override
										public void run() {
											fm_shop_keeper_detail_shop_care.setText("关注");
											fm_shop_keeper_detail_shop_care
													.setTextColor(Color.parseColor("#c0272d"));
											fm_shop_keeper_detail_shop_care
													.setBackgroundResource(R.drawable.fm_page_care_bg);
										}
									});
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});

				}

			} else {
				Intent intents = new Intent(getActivity(), LoginActivity.class);
				// FLAG_ACTIVITY_NO_USER_ACTION suppresses the onUserLeaveHint callback for the
				// activity being left while the login screen opens.
				intents.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				startActivity(intents);
			}
			
			break;
		}

	}

}
