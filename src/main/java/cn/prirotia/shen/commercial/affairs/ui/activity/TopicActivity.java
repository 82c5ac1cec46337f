/*
 * Shows one topic: a header with its banner, icon, counts, text and end time, above a list of
 * posts that switches between a latest tab and a hot tab and grows when the user pulls up at the
 * bottom. Network requests run on a shared long pool. The worker parses the reply and reports to
 * the main thread through the static handler with codes 200 (detail parsed), 400 (failure), 500 (a
 * further page parsed) and 250 (clear and reload). The first reply fills newsays and hotsays. The
 * adapter is built over AllSays, which clickItem refills from one of those lists and code 500
 * extends from moreSays. A page is kept only if the tab index and page number captured when it was
 * requested still match when it arrives.
 */
package cn.prirotia.shen.commercial.affairs.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.prirotia.shen.commercial.affairs.R;
import cn.prirotia.shen.commercial.affairs.activity.BaseActivity;
import cn.prirotia.shen.commercial.affairs.http.image.ThreadManager;
import cn.prirotia.shen.commercial.affairs.logic.Configs;
import cn.prirotia.shen.commercial.affairs.mode.Comments;
import cn.prirotia.shen.commercial.affairs.mode.Praisesicon;
import cn.prirotia.shen.commercial.affairs.mode.Says;
import cn.prirotia.shen.commercial.affairs.mode.ShopStar;
import cn.prirotia.shen.commercial.affairs.mode.Topic;
import cn.prirotia.shen.commercial.affairs.ui.adapter.HomePageAdapter;
import cn.prirotia.shen.commercial.affairs.util.HanhuoUtils;
import cn.prirotia.shen.commercial.affairs.util.ShareUtils;
import cn.prirotia.shen.commercial.affairs.util.SystemUtils;
import cn.prirotia.shen.commercial.affairs.util.httptool;
import cn.prirotia.shen.commercial.affairs.widget.MyRedPageTab;
import cn.prirotia.shen.commercial.affairs.widget.MySwipyRefreshLayout;
import cn.prirotia.shen.commercial.affairs.widget.SwipyRefreshLayout;
import cn.prirotia.shen.commercial.affairs.widget.SwipyRefreshLayoutDirection;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives tab taps from MyRedPageTab through clickItem and pull gestures from the refresh layout
 * through onRefresh. onClick and handleMessage override members inherited from the base class
 * side.
 */
public class TopicActivity extends BaseActivity implements MyRedPageTab.MyListener,SwipyRefreshLayout.OnRefreshListener{
	private TextView fm_topic_title_tv;
	private ListView fm_topic_lv;
	private ProgressBar act_good_detail_progressBar;
	/**
	 * Read once from the launching intent and placed in every request URL, in the share link and
	 * in the extras passed to PublishedTalk.
	 */
	private String referid;//话题id =====

	/**
	 * First page of the latest tab, taken from the detail reply. LoadData checks its size to
	 * decide whether pull-up stays enabled.
	 */
	private ArrayList<Says> newsays = new ArrayList<Says>();
	/**
	 * First page of the hot tab. It comes only from the detail reply; later hot pages arrive
	 * through moreSays.
	 */
	private ArrayList<Says> hotsays = new ArrayList<Says>();
	/**
	 * The adapter's backing list, so whatever it holds is what the ListView shows. clickItem
	 * replaces its contents and code 500 appends to it, both on the main thread.
	 */
	private ArrayList<Says> AllSays = new ArrayList<Says>();
	// 后台解析出的动态, 在主线程并入 AllSays (列表只在主线程改)
	private ArrayList<Says> moreSays = new ArrayList<Says>();

	private HomePageAdapter hpa;
	/**
	 * Position in this list is the tab index: 0 is latest and 1 is hot, matching the branches in
	 * clickItem and LoadMore.
	 */
	private ArrayList<String> titles = new ArrayList<String>();

	private MySwipyRefreshLayout fm_topic_hot_xpullandpush;
	private ImageView fm_topic_iv_banner; //话题背景 =====
	private ImageView fm_topic_iv_icon; //话题 =====
	private TextView fm_topic_tv_praise_count; //点赞数 =====
	private TextView fm_topic_iv_review_count; //评论数 =====
	private TextView fm_topic_tv_cntent; //描述 =====
	private TextView fm_topic_tv_endtime; //结束时间 =====

	/**
	 * Filled by progressData on the worker thread, then read on the main thread by LoadData and
	 * the share button.
	 */
	private Topic topic = new Topic();
	/**
	 * Static so that pool tasks can reach it. Set in onCreate and nulled in onDestroy; the failure
	 * paths test it for null before sending.
	 */
	public static Handler handler;
	/**
	 * Index of the selected tab, not a page number.
	 */
	private int currentPage = 0;
	/**
	 * Last page number requested for the selected tab, reset to 1 by every tab switch. It starts
	 * at 1 and is only reset to 1 or incremented, so it is never 0.
	 */
	private int nowPage = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_topic);
		// Falls back to null when the extras carry no "referid" entry.
		referid = getIntent().getExtras().getString("referid", null);

		// Created in onCreate with this activity as its callback, so it is bound to the main
		// looper and handleMessage runs on the main thread for messages sent by pool workers.
		handler=new Handler(this);

		// Views and the adapter must exist before the request starts, because a fast reply
		// triggers code 200, which writes to them.
		InitView();

		loadData();

	}

	@Override
	protected void onDestroy() {
		if (handler != null) {
			// Drops queued 200/400/500 messages and any pending delayed load from onRefresh, so
			// none of them touches views after destruction.
			handler.removeCallbacksAndMessages(null);
		}
		// With the field null, the worker failure paths skip sending.
		handler = null;
		super.onDestroy();
	}

	private void loadData(){
		ThreadManager.getLongPool().execute(new Runnable() { //话题详情 =====
			@Override
			public void run() {
				try {
					// Blocking GET on the pool thread; the body is parsed on this same thread by
					// progressData.
					String resultString = httptool.doGet("http://api.shop.example/hhindex.php?action=ClientInterface.TopicDetail&id="+referid+"&token="+Configs.sharedConfigs().sharePreferenceUtil.getLoginToken());
					progressData(resultString);
				} catch (Exception e) {
					e.printStackTrace();
					// Any exception here, whether from the network or from outside the JSON parse
					// in progressData, ends in code 400, which hides the spinner and shows a
					// toast.
					if (handler != null) handler.sendEmptyMessage(400);
				}
			}
		});

	}


	private void InitView(){
		fm_topic_lv = (ListView)findViewById(R.id.fm_topic_lv);
		act_good_detail_progressBar = (ProgressBar)findViewById(R.id.act_good_detail_progressBar);
		// Stays visible until code 200 or 400 hides it.
		act_good_detail_progressBar.setVisibility(View.VISIBLE);
		ImageView fm_topic_title_iv_back = (ImageView)findViewById(R.id.fm_topic_title_iv_back);
		// Back and share in the title bar are both handled by onClick below.
		fm_topic_title_iv_back.setOnClickListener(this);
		ImageButton fm_topic_title_share = (ImageButton)findViewById(R.id.fm_topic_title_share);
		fm_topic_title_share.setOnClickListener(this);

		// Inflated without a parent because it becomes the ListView header and scrolls together
		// with the posts.
		View top = View.inflate(this, R.layout.fm_topic_top, null);

		// Built over AllSays, so later changes to that list show up after notifyDataSetChanged.
		hpa = new HomePageAdapter(TopicActivity.this, AllSays, false, fm_topic_lv,false);

		fm_topic_iv_banner = (ImageView)top.findViewById(R.id.fm_topic_iv_banner);
		fm_topic_iv_icon = (ImageView)top.findViewById(R.id.fm_topic_iv_icon);
		ImageView fm_topic_iv_ca = (ImageView)top.findViewById(R.id.fm_topic_iv_ca);
		TextView fm_topic_tv_join = (TextView)top.findViewById(R.id.fm_topic_tv_join);
		// Both the join text and fm_topic_iv_ca open the publishing screen in onClick, but only
		// fm_topic_iv_ca checks login first.
		fm_topic_iv_ca.setOnClickListener(this);
		fm_topic_tv_join.setOnClickListener(this);

		fm_topic_tv_praise_count = (TextView)top.findViewById(R.id.fm_topic_tv_praise_count);
		fm_topic_iv_review_count = (TextView)top.findViewById(R.id.fm_topic_iv_review_count);
		fm_topic_tv_cntent = (TextView)top.findViewById(R.id.fm_topic_tv_cntent);
		fm_topic_tv_endtime = (TextView)top.findViewById(R.id.fm_topic_tv_endtime);
		fm_topic_title_tv = (TextView)findViewById(R.id.fm_topic_title_tv);

		MyRedPageTab fm_topic_mypageTab = (MyRedPageTab)top.findViewById(R.id.fm_topic_mypageTab);
		fm_topic_mypageTab.setShouldExpand(true);
		fm_topic_mypageTab.setListener(this);
		fm_topic_mypageTab.setTextColorResource(R.color.red);

		// The order sets the positions reported to clickItem: index 0 for latest, 1 for hot.
		titles.add("最新");
		titles.add("最热");

		fm_topic_mypageTab.setTitles(titles);

		fm_topic_hot_xpullandpush = (MySwipyRefreshLayout)findViewById(R.id.fm_topic_hot_xpullandpush);
		fm_topic_hot_xpullandpush.setColorSchemeResources(R.color.red);
		// Only a pull from the bottom edge starts a refresh, and onRefresh turns that into loading
		// the next page.
		fm_topic_hot_xpullandpush.setDirection(SwipyRefreshLayoutDirection.BOTTOM);
		fm_topic_hot_xpullandpush.setOnRefreshListener(this);

		RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) fm_topic_iv_icon.getLayoutParams();
		// Square side is the first value from getResolution divided by 7.6 and truncated, e.g.
		// 1080 / 7.6 = 142.1, giving 142 px.
		layoutParams2.width = (int) (SystemUtils.getResolution()[0]/7.6);
		layoutParams2.height = (int) (SystemUtils.getResolution()[0]/7.6);
		fm_topic_iv_icon.setLayoutParams(layoutParams2);

		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) fm_topic_iv_banner.getLayoutParams();
		// The banner spans that same full value; its height follows the loaded image.
		layoutParams.width = SystemUtils.getResolution()[0];
		layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		fm_topic_iv_banner.setLayoutParams(layoutParams);


		// The header is added before setAdapter, which older ListView versions require.
		fm_topic_lv.addHeaderView(top);
		fm_topic_lv.setAdapter(hpa);
		// INVISIBLE keeps the list laid out but hidden until LoadData has filled it.
		fm_topic_lv.setVisibility(View.INVISIBLE);

	}


	/**
	 * 解析话题详情及最新/最热说说列表
	 * @param resultString
	 */
	protected void progressData(String resultString) {
		   // Runs on the pool thread. Every key is read with getString, getJSONObject or
		   // getJSONArray, which throw JSONException when the key is missing. One absent field
		   // anywhere therefore sends 400 instead of 200, and posts already appended stay in the
		   // lists.
		   try {

			JSONObject jsonObject = new JSONObject(resultString);
			String status = jsonObject.getString("status");
			// The string "0" is the only value treated as success; any other status sends 400.
			if (status.equals("0")) {
				JSONObject topicObject = jsonObject.getJSONObject("topic");
				topic.id = topicObject.getString("id");
				topic.icon = topicObject.getString("icon");
				topic.title = topicObject.getString("title");
				topic.backgroundimg = topicObject.getString("backgroundimg");
				topic.content = topicObject.getString("content");
				topic.summary = topicObject.getString("summary");
				topic.commentcounts = topicObject.getString("commentcounts");
				topic.praisecounts = topicObject.getString("praisecounts");
				topic.endtime = topicObject.getString("endtime");
				topic.imglist = topicObject.getString("imglist");

				//获取说说信息
				JSONArray JsonSays = jsonObject.getJSONArray("says");
				// Both arrays are fetched before any post is parsed, so a missing "sayshot" fails
				// before newsays is touched.
				JSONArray JsonSayshot = jsonObject.getJSONArray("sayshot");

				if (JsonSays.length() > 0) {
					Says say = null;
					Comments comments = null;
					Praisesicon pi = null;

					for (int i = 0; i < JsonSays.length(); i++) {

						say = new Says();

						say.followflag = JsonSays.getJSONObject(i).getString(
								"followflag");
						say.usericon = JsonSays.getJSONObject(i).getString(
								"usericon");
						say.img = JsonSays.getJSONObject(i).getString("img");
						say.video = JsonSays.getJSONObject(i).getString("video");
						say.userid = JsonSays.getJSONObject(i).getString(
								"userid");
						say.id = JsonSays.getJSONObject(i).getString("id");
						say.referid = JsonSays.getJSONObject(i).getString(
								"referid");
						say.referurl = JsonSays.getJSONObject(i).getString(
								"referurl");
						say.nickname = JsonSays.getJSONObject(i).getString(
								"nickname");
						// The JSON key "userlevel" is stored in the level field; comments below do
						// the same.
						say.level = JsonSays.getJSONObject(i).getString(
								"userlevel");
						say.areaflag = JsonSays.getJSONObject(i).getString(
								"areaflag");
						say.content = JsonSays.getJSONObject(i).getString(
								"content");
						say.momentflag = JsonSays.getJSONObject(i).getString(
								"momentflag");
						say.momenttype = JsonSays.getJSONObject(i).getString(
								"momenttype");
						say.submittime = JsonSays.getJSONObject(i).getString(
								"submittime");
						say.commentcounts = JsonSays.getJSONObject(i)
								.getString("commentcounts");
						say.praiseflag = JsonSays.getJSONObject(i).getString(
								"praiseflag");
						say.userkind = JsonSays.getJSONObject(i).getString(
								"userkind");
						say.shopname = JsonSays.getJSONObject(i).getString(
								"shopname");
						say.deposit = JsonSays.getJSONObject(i)
								.getString("deposit");

						// 说说星
						JSONObject shopstar = JsonSays.getJSONObject(i)
								.getJSONObject("shopstar");
						// Every post must carry a shopstar object with all four string entries.
						say.shopstar = new ShopStar();
						say.shopstar.shopstar1 = shopstar.getString("shopstar1");
						say.shopstar.shopstar2 = shopstar.getString("shopstar2");
						say.shopstar.shopstar3 = shopstar.getString("shopstar3");
						say.shopstar.shopstar4 = shopstar.getString("shopstar4");

						// 说说评论
						JSONArray commentsArrayList = JsonSays.getJSONObject(i)
								.getJSONArray("comments");
						// Always created, even for an empty array, so a parsed post never has a
						// null comments list.
						say.comments = new ArrayList<Comments>();

						if (commentsArrayList.length() > 0) {
							for (int y = 0; y < commentsArrayList.length(); y++) {
								comments = new Comments();
								comments.commentid = commentsArrayList
										.getJSONObject(y).getString("commentid");
								comments.content = commentsArrayList
										.getJSONObject(y).getString("content");
								comments.usericon = commentsArrayList
										.getJSONObject(y).getString("usericon");
								comments.nickname = commentsArrayList
										.getJSONObject(y).getString("nickname");
								comments.userid = commentsArrayList.getJSONObject(y)
										.getString("userid");
								comments.submittime = commentsArrayList
										.getJSONObject(y).getString("submittime");
								comments.level = commentsArrayList.getJSONObject(y)
										.getString("userlevel");
								comments.replynickname = commentsArrayList
										.getJSONObject(y).getString("replynickname");
								comments.replyuserid = commentsArrayList
										.getJSONObject(y).getString("replyuserid");
								say.comments.add(comments);
							}
						}

						// 点赞列表
						JSONArray praisesicon = JsonSays.getJSONObject(i)
								.getJSONArray("praisesicon");
						// Same rule as comments: always a non-null list, possibly empty.
						say.praisesicon = new ArrayList<Praisesicon>();
						if (praisesicon.length() > 0) {
							for (int z = 0; z < praisesicon.length(); z++) {
								pi = new Praisesicon();
								pi.logo = praisesicon.getJSONObject(z).getString(
										"logo");
								pi.userid = praisesicon.getJSONObject(z)
										.getString("userid");
								pi.userkind = praisesicon.getJSONObject(z)
										.getString("userkind");
								say.praisesicon.add(pi);
							}
						}
						newsays.add(say);
						// Also added to moreSays. LoadData clears it before any page is merged, so
						// these posts are not appended twice.
						moreSays.add(say);
					}
				}

				// Hot posts use the same field mapping but go only into hotsays.
				if (JsonSayshot.length() > 0) {
					Says say2 = null;
					Comments comments2 = null;
					Praisesicon pi2 = null;

					for (int i = 0; i < JsonSayshot.length(); i++) {
						say2 = new Says();
						say2.followflag = JsonSayshot.getJSONObject(i)
								.getString("followflag");
						say2.usericon = JsonSayshot.getJSONObject(i).getString(
								"usericon");
						say2.img = JsonSayshot.getJSONObject(i).getString("img");
						say2.video = JsonSayshot.getJSONObject(i)
								.getString("video");
						say2.userid = JsonSayshot.getJSONObject(i).getString(
								"userid");
						say2.id = JsonSayshot.getJSONObject(i).getString("id");
						say2.referid = JsonSayshot.getJSONObject(i).getString(
								"referid");
						say2.referurl = JsonSayshot.getJSONObject(i).getString(
								"referurl");
						say2.nickname = JsonSayshot.getJSONObject(i).getString(
								"nickname");
						say2.level = JsonSayshot.getJSONObject(i).getString(
								"userlevel");
						say2.areaflag = JsonSayshot.getJSONObject(i).getString(
								"areaflag");
						say2.content = JsonSayshot.getJSONObject(i).getString(
								"content");
						say2.momentflag = JsonSayshot.getJSONObject(i).getString(
								"momentflag");
						say2.momenttype = JsonSayshot.getJSONObject(i).getString(
								"momenttype");
						say2.submittime = JsonSayshot.getJSONObject(i).getString(
								"submittime");
						say2.commentcounts = JsonSayshot.getJSONObject(i)
								.getString("commentcounts");
						say2.praiseflag = JsonSayshot.getJSONObject(i).getString(
								"praiseflag");
						say2.userkind = JsonSayshot.getJSONObject(i).getString(
								"userkind");
						say2.shopname = JsonSayshot.getJSONObject(i).getString(
								"shopname");
						say2.deposit = JsonSayshot.getJSONObject(i).getString(
								"deposit");

						// 说说星
						JSONObject shopstar2 = JsonSayshot.getJSONObject(i)
								.getJSONObject("shopstar");
						say2.shopstar = new ShopStar();
						say2.shopstar.shopstar1 = shopstar2.getString("shopstar1");
						say2.shopstar.shopstar2 = shopstar2.getString("shopstar2");
						say2.shopstar.shopstar3 = shopstar2.getString("shopstar3");
						say2.shopstar.shopstar4 = shopstar2.getString("shopstar4");

						// 说说评论
						JSONArray commentsArrayList2 = JsonSayshot
								.getJSONObject(i).getJSONArray("comments");
						say2.comments = new ArrayList<Comments>();
						if (commentsArrayList2.length() > 0) {
							for (int y = 0; y < commentsArrayList2.length(); y++) {
								comments2 = new Comments();
								comments2.commentid = commentsArrayList2
										.getJSONObject(y).getString("commentid");
								comments2.content = commentsArrayList2
										.getJSONObject(y).getString("content");
								comments2.usericon = commentsArrayList2
										.getJSONObject(y).getString("usericon");
								comments2.nickname = commentsArrayList2
										.getJSONObject(y).getString("nickname");
								comments2.userid = commentsArrayList2
										.getJSONObject(y).getString("userid");
								comments2.submittime = commentsArrayList2
										.getJSONObject(y).getString("submittime");
								comments2.level = commentsArrayList2
										.getJSONObject(y).getString("userlevel");
								comments2.replynickname = commentsArrayList2
										.getJSONObject(y).getString("replynickname");
								comments2.replyuserid = commentsArrayList2
										.getJSONObject(y).getString("replyuserid");
								say2.comments.add(comments2);

							}
						}

						// 点赞列表
						JSONArray praisesicon2 = JsonSayshot.getJSONObject(i)
								.getJSONArray("praisesicon");
						say2.praisesicon = new ArrayList<Praisesicon>();
						if (praisesicon2.length() > 0) {
							for (int z = 0; z < praisesicon2.length(); z++) {
								pi2 = new Praisesicon();
								pi2.logo = praisesicon2.getJSONObject(z).getString(
										"logo");
								pi2.userid = praisesicon2.getJSONObject(z)
										.getString("userid");
								pi2.userkind = praisesicon2.getJSONObject(z)
										.getString("userkind");
								say2.praisesicon.add(pi2);
							}
						}

						hotsays.add(say2);
					}
				}
				//主线程 LoadDate =====
				handler.sendEmptyMessage(200);
			} else {
				handler.sendEmptyMessage(400);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			if (handler != null) handler.sendEmptyMessage(400);
		}

	}

	@Override
	public boolean handleMessage(Message msg) {
		// Codes come from this class's workers: 200 after detail parsing, 400 on failure, 500
		// after a further page.
		switch (msg.what) {
		case 200:
			LoadData();
			break;

		case 250:
			// Empties the first-page lists and repeats the detail request, which fills them again
			// and ends in 200.
			newsays.clear();
			hotsays.clear();
			loadData();
			break;

		case 400:
			act_good_detail_progressBar.setVisibility(View.GONE);
			Toast.makeText(TopicActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
			break;

		case 500:
			fm_topic_hot_xpullandpush.setRefreshing(false);
			// Example: latest tab, pull-up requests page 2 and the reply carries arg1 0, arg2 2.
			// If the user switched to hot meanwhile, currentPage is 1 and nowPage is 1, so the
			// page is dropped.
			if (msg.arg1 == currentPage && msg.arg2 == nowPage) {
				AllSays.addAll(moreSays);
			}
			// Cleared in every case, so a discarded page cannot be merged by a later 500.
			moreSays.clear();
			hpa.notifyDataSetChanged();
			break;

		default:
			break;
		}

		// Returning false reports the message as not consumed by this callback.
		return false;
	}

	/**
	 * Main-thread half of the detail load: fills the header from topic and then shows the selected
	 * tab.
	 */
	protected void LoadData()  {
		ImageLoader.getInstance().displayImage(topic.backgroundimg, fm_topic_iv_banner,HanhuoUtils.getImgOpinion());
		ImageLoader.getInstance().displayImage(topic.icon, fm_topic_iv_icon,HanhuoUtils.getImgOpinion());
		fm_topic_tv_praise_count.setText(topic.praisecounts);
		fm_topic_iv_review_count.setText(topic.commentcounts);
		fm_topic_tv_cntent.setText(topic.content);
		fm_topic_title_tv.setText(topic.summary);
		fm_topic_tv_endtime.setText(topic.endtime+"结束");
		// Decided from the latest list alone, whichever tab is selected; with no latest posts,
		// pull-up is switched off.
		if(newsays.size() == 0){
			fm_topic_hot_xpullandpush.setEnabled(false);
		}
		// Re-applies the selected tab, which is 0 (latest) on the first load, copying its first
		// page into AllSays.
		clickItem(currentPage);
		// Removes the latest posts progressData put here; otherwise the next 500 would append them
		// again as duplicates.
		moreSays.clear();
		hpa.notifyDataSetChanged();
		fm_topic_lv.setVisibility(View.VISIBLE);
		act_good_detail_progressBar.setVisibility(View.GONE);
	}

	@Override
	public void clickItem(int currentPosition) {
		// Also called directly by LoadData, not only by tab taps.
		currentPage = currentPosition;
		// The next pull-up asks for page 2. Resetting also makes any in-flight page of the
		// previous tab fail the check in code 500.
		nowPage = 1;
		// Rebuilding from the first-page list drops every further page loaded earlier for either
		// tab.
		AllSays.clear();
		if(currentPosition == 0){
			AllSays.addAll(newsays);
		}else{
			AllSays.addAll(hotsays);
		}
		hpa.notifyDataSetChanged();
	}

	private void LoadMore(){
		// Incremented on the main thread before the worker starts, so two quick pulls request
		// consecutive pages.
		nowPage++;
		// Captured now so the request and the reply carry the tab and page as they were at the
		// pull, even if the user switches tabs meanwhile.
		final int tab = currentPage;
		final int page = nowPage;
		ThreadManager.getLongPool().execute(new Runnable() {
			@Override
			public void run() {
				String url = "";
				// Tab 0 requests latest posts; any other index adds querytype=hot.
				if(tab == 0){
					url="http://api.shop.example/hhindex.php?action=ClientInterface.AllMoment&mtype=3&referid="+referid+"&token="+Configs.sharedConfigs().sharePreferenceUtil.getLoginToken()+"&page="+page;
				}else{
					url="http://api.shop.example/hhindex.php?action=ClientInterface.AllMoment&mtype=3&querytype=hot&referid="+referid+"&token="+Configs.sharedConfigs().sharePreferenceUtil.getLoginToken()+"&page="+page;
				}
				try {
					String resultString = httptool.doGet(url);
					// No status check here; a reply without a "says" array throws and takes the
					// failure path.
					JSONObject jsonObject = new JSONObject(resultString);
					//获取说说信息
					JSONArray JsonSays = jsonObject.getJSONArray("says");

					if (JsonSays.length() > 0) {
						Says say = null;
						Comments comments = null;
						Praisesicon pi = null;

						for (int i = 0; i < JsonSays.length(); i++) {

							say = new Says();

							say.followflag = JsonSays.getJSONObject(i).getString(
									"followflag");
							say.usericon = JsonSays.getJSONObject(i).getString(
									"usericon");
							say.img = JsonSays.getJSONObject(i).getString("img");
							say.video = JsonSays.getJSONObject(i)
									.getString("video");
							say.userid = JsonSays.getJSONObject(i).getString(
									"userid");
							say.id = JsonSays.getJSONObject(i).getString("id");
							say.referid = JsonSays.getJSONObject(i).getString(
									"referid");
							say.referurl = JsonSays.getJSONObject(i).getString(
									"referurl");
							say.nickname = JsonSays.getJSONObject(i).getString(
									"nickname");
							say.level = JsonSays.getJSONObject(i).getString(
									"userlevel");
							say.areaflag = JsonSays.getJSONObject(i).getString(
									"areaflag");
							say.content = JsonSays.getJSONObject(i).getString(
									"content");
							say.momentflag = JsonSays.getJSONObject(i).getString(
									"momentflag");
							say.momenttype = JsonSays.getJSONObject(i).getString(
									"momenttype");
							say.submittime = JsonSays.getJSONObject(i).getString(
									"submittime");
							say.commentcounts = JsonSays.getJSONObject(i)
									.getString("commentcounts");
							say.praiseflag = JsonSays.getJSONObject(i).getString(
									"praiseflag");
							say.userkind = JsonSays.getJSONObject(i).getString(
									"userkind");
							say.shopname = JsonSays.getJSONObject(i).getString(
									"shopname");
							say.deposit = JsonSays.getJSONObject(i)
									.getString("deposit");

							// 说说星
							JSONObject shopstar = JsonSays.getJSONObject(i)
									.getJSONObject("shopstar");
							say.shopstar = new ShopStar();
							say.shopstar.shopstar1 = shopstar.getString("shopstar1");
							say.shopstar.shopstar2 = shopstar.getString("shopstar2");
							say.shopstar.shopstar3 = shopstar.getString("shopstar3");
							say.shopstar.shopstar4 = shopstar.getString("shopstar4");

							// 说说评论
							JSONArray commentsArrayList = JsonSays.getJSONObject(i)
									.getJSONArray("comments");
							say.comments = new ArrayList<Comments>();

							if (commentsArrayList.length() > 0) {
								for (int y = 0; y < commentsArrayList.length(); y++) {
									comments = new Comments();
									comments.commentid = commentsArrayList
											.getJSONObject(y).getString("commentid");
									comments.content = commentsArrayList
											.getJSONObject(y).getString("content");
									comments.usericon = commentsArrayList
											.getJSONObject(y).getString("usericon");
									comments.nickname = commentsArrayList
											.getJSONObject(y).getString("nickname");
									comments.userid = commentsArrayList.getJSONObject(y)
											.getString("userid");
									comments.submittime = commentsArrayList
											.getJSONObject(y).getString("submittime");
									comments.level = commentsArrayList.getJSONObject(y)
											.getString("userlevel");
									comments.replynickname = commentsArrayList
											.getJSONObject(y).getString("replynickname");
									comments.replyuserid = commentsArrayList
											.getJSONObject(y).getString("replyuserid");
									say.comments.add(comments);
								}
							}

							// 点赞列表
							JSONArray praisesicon = JsonSays.getJSONObject(i)
									.getJSONArray("praisesicon");
							say.praisesicon = new ArrayList<Praisesicon>();
							if (praisesicon.length() > 0) {
								for (int z = 0; z < praisesicon.length(); z++) {
									pi = new Praisesicon();
									pi.logo = praisesicon.getJSONObject(z).getString(
											"logo");
									pi.userid = praisesicon.getJSONObject(z)
											.getString("userid");
									pi.userkind = praisesicon.getJSONObject(z)
											.getString("userkind");
									say.praisesicon.add(pi);
								}
							}

							// Only collected here; merging into AllSays happens on the main thread
							// in code 500.
							moreSays.add(say);
						}
					}
					//主线程 LoadDate =====
					handler.obtainMessage(500, tab, page).sendToTarget();
				} catch (Exception e) {
					e.printStackTrace();
					// An empty message has arg1 and arg2 both 0. Since nowPage is never 0 it never
					// matches, so it only stops the spinner and clears any posts parsed before the
					// failure.
					if (handler != null) handler.sendEmptyMessage(500);
				}
			}
		});
	}


	/**
	 * Reused by the branches of onClick; each branch creates a new Intent before starting.
	 */
	Intent intent = null;
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.fm_topic_title_iv_back:
			this.finish();
			break;
		case R.id.fm_topic_title_share:
			// Title and text are both the topic summary; the link points to the web view of this
			// topic id with source=fx.
			ShareUtils.ShareShow(TopicActivity.this, topic.summary, topic.summary, topic.icon, "http://api.shop.example/hhindex.php?action=ClientInterface.TopicDetailWeb&id="+referid+"&source=fx", "", "shareapp");
			break;
		case R.id.fm_topic_tv_join:
			// The join text opens publishing directly, with no login check.
			intent = new Intent(TopicActivity.this,PublishedTalk.class);
			intent.putExtra("referid", referid);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			startActivity(intent);

			break;
		case R.id.fm_topic_iv_ca:
			// Signed-in users go to publishing with the topic id; others are sent to LoginActivity
			// instead.
			if (HanhuoUtils.isLogin()) {//如果登录了就去说说聊
				intent = new Intent(TopicActivity.this,
						PublishedTalk.class);
				intent.putExtra("referid", referid);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				startActivity(intent);
			} else {//否则去登录
				intent = new Intent(TopicActivity.this, LoginActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				startActivity(intent);
			}
			break;
		}
	}

	@Override
	public void onRefresh(final SwipyRefreshLayoutDirection direction) {
		// Posted on the handler with a one-second delay, so LoadMore starts on the main thread and
		// onDestroy cancels it if it has not yet run.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Other directions are ignored; the layout is set to BOTTOM only.
				if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
					LoadMore();
				}
			}
		}, 1000);
	}


	
}
