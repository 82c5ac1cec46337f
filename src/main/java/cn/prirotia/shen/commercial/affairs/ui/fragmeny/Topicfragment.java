/*
 * Shows one topic's detail page: a header with the topic's banner, icon, counts, content and end
 * time above a list of posts that switches between a newest tab and a hot tab. Network requests
 * and JSON parsing run on ThreadManager's long pool, and every result comes back as a numbered
 * message to fragmentHandler, so views and the displayed list are only changed on the main thread.
 * The first request fills topic plus the newsays and hotsays lists and triggers message 200, which
 * binds the header and shows the newest posts. Pulling up at the bottom fetches the next page for
 * the current tab, and message 500 appends it only if the tab and page still match.
 */
package cn.prirotia.shen.commercial.affairs.ui.fragmeny;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.prirotia.shen.commercial.affairs.R;
import cn.prirotia.shen.commercial.affairs.http.image.ThreadManager;
import cn.prirotia.shen.commercial.affairs.logic.Configs;
import cn.prirotia.shen.commercial.affairs.mode.Comments;
import cn.prirotia.shen.commercial.affairs.mode.Praisesicon;
import cn.prirotia.shen.commercial.affairs.mode.Says;
import cn.prirotia.shen.commercial.affairs.mode.ShopStar;
import cn.prirotia.shen.commercial.affairs.mode.Topic;
import cn.prirotia.shen.commercial.affairs.ui.activity.LoginActivity;
import cn.prirotia.shen.commercial.affairs.ui.activity.PublishedTalk;
import cn.prirotia.shen.commercial.affairs.ui.adapter.HomePageAdapter;
import cn.prirotia.shen.commercial.affairs.util.HanhuoUtils;
import cn.prirotia.shen.commercial.affairs.util.ShareUtils;
import cn.prirotia.shen.commercial.affairs.util.SystemUtils;
import cn.prirotia.shen.commercial.affairs.util.httptool;
import cn.prirotia.shen.commercial.affairs.widget.MyRedPageTab;
import cn.prirotia.shen.commercial.affairs.widget.MySwipyRefreshLayout;
import cn.prirotia.shen.commercial.affairs.widget.PagerSlidingTabStrip;
import cn.prirotia.shen.commercial.affairs.widget.ProgressLayout;
import cn.prirotia.shen.commercial.affairs.widget.SwipyRefreshLayout;
import cn.prirotia.shen.commercial.affairs.widget.SwipyRefreshLayoutDirection;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens to the tab strip (clickItem), to pager page changes, to the bottom pull gesture
 * (onRefresh) and to button clicks; handleMessage is the single place where background results are
 * applied.
 */
public class Topicfragment extends BaseFragment implements Handler.Callback,
		ViewPager.OnPageChangeListener,
		SwipyRefreshLayout.OnRefreshListener,
		View.OnClickListener, MyRedPageTab.MyListener {
	/**
	 * The header views below come from the fm_topic_top layout, which is added to the list as its
	 * header view, so they scroll with the posts.
	 */
	private ImageView fm_topic_iv_banner;
	private ImageView fm_topic_iv_icon;
	private TextView fm_topic_tv_praise_count;
	private TextView fm_topic_iv_review_count;
	private TextView fm_topic_tv_cntent;
	private TextView fm_topic_tv_endtime;
	/**
	 * Holds the handler of the most recently constructed instance, so code elsewhere can post to
	 * this page, for example message 250 to reload the topic.
	 */
	public static Handler handler;
	private ProgressLayout inflate;
	/**
	 * Adapter over AllSays; every change to AllSays is followed by notifyDataSetChanged on it.
	 */
	private HomePageAdapter hpa;
	/**
	 * Pull layout set to the bottom direction only, so its gesture means "load the next page",
	 * never "reload".
	 */
	private MySwipyRefreshLayout fm_topic_hot_xpullandpush;
	/**
	 * Topic id taken from the fragment arguments; it goes into the detail, paging and share URLs
	 * and into the publish intent.
	 */
	private String referid;
	private TextView fm_topic_title_tv;
	/**
	 * Written on a pool thread by progressData and read on the main thread by LoadData, which only
	 * runs after message 200 is handled.
	 */
	private Topic topic = new Topic();
	/**
	 * First page of newest posts from the detail response; clickItem copies it back into AllSays
	 * when tab 0 is chosen.
	 */
	private ArrayList<Says> newsays = new ArrayList<Says>();
	/**
	 * First page of hot posts from the detail response, shown when tab 1 is chosen.
	 */
	private ArrayList<Says> hotsays = new ArrayList<Says>();
	/**
	 * The posts the list currently shows; cleared on a tab switch and grown by load-more pages.
	 */
	private ArrayList<Says> AllSays = new ArrayList<Says>();
	// 后台解析出的动态, 在主线程并入 AllSays (列表只在主线程改)
	private ArrayList<Says> moreSays = new ArrayList<Says>();
	private Intent intent;
	
	/**
	 * Tab captions for the red tab strip; index 0 is newest and index 1 is hot, matching
	 * currentTab.
	 */
	private ArrayList<String> titles = new ArrayList<String>();
	/**
	 * 0 for the newest tab and 1 for the hot tab; chooses the paging URL and tags each load-more
	 * result.
	 */
	private int currentTab=0;
	/**
	 * Last page requested for the current tab; page 1 is the one inside the detail response, so
	 * the first pull asks for page 2.
	 */
	private int nowPage=1;
	
	// 本页自己的消息只发给自己; 静态 handler 留给发表说说后通知刷新
	private final Handler fragmentHandler = new Handler(this);
	
	/**
	 * Each new instance replaces the static handler, so messages sent through
	 * Topicfragment.handler reach only the latest page; the handler binds to the looper of the
	 * constructing thread.
	 */
	public Topicfragment(){
		handler = fragmentHandler;
	}
	/**
	 * Fetches the topic detail on a pool thread and parses it there. If the request itself throws,
	 * the exception is only printed and no message reaches the handler.
	 */
	void refresh() {
		ThreadManager.getLongPool().execute(new Runnable() {
			@Override
			public void run() {
				try {
					progressData(httptool.doGet("http://api.topics.example/index.php?action=ClientInterface.TopicDetail&id=" + referid+ "&token="+ Configs.sharedConfigs().sharePreferenceUtil.getLoginToken()));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	@Override
	protected void loadData() {
		// A missing argument leaves referid null.
		referid = getArguments().getString("referid", null);
		refresh();
	}
	
	/**
	 * Parses the detail JSON on the calling pool thread. A status of "0" fills topic, newsays,
	 * moreSays and hotsays and sends 200; any other status, or a JSONException from any missing
	 * key, sends 400. Because getString throws on a missing key, posts parsed before the bad one
	 * stay in the lists.
	 */
	protected void progressData(String data){
		try {
			JSONObject object = new JSONObject(data);
			String status = object.getString("status");
			if(status.equals("0")){
				JSONObject topicbyid = object.getJSONObject("topic");
				topic.id = topicbyid.getString("id");
				topic.icon = topicbyid.getString("icon");
				topic.title = topicbyid.getString("title");
				topic.backgroundimg = topicbyid.getString("backgroundimg");
				topic.content = topicbyid.getString("content");
				topic.summary = topicbyid.getString("summary");
				topic.commentcounts = topicbyid.getString("commentcounts");
				topic.praisecounts = topicbyid.getString("praisecounts");
				topic.endtime = topicbyid.getString("endtime");
				topic.imglist = topicbyid.getString("imglist");
				// Both arrays must be present; a missing one throws and ends in message 400.
				JSONArray says = object.getJSONArray("says");
				JSONArray sayshot =  object.getJSONArray("sayshot");
				if(says.length()>0){
					for(int i=0;i<says.length();i++){
						Says says2 = new Says();
						says2.followflag = says.getJSONObject(i).getString("followflag");
						says2.usericon = says.getJSONObject(i).getString("usericon");
						says2.img = says.getJSONObject(i).getString("img");
						says2.video = says.getJSONObject(i).getString("video");
						says2.userid = says.getJSONObject(i).getString("userid");
						says2.id = says.getJSONObject(i).getString("id");
						says2.referid = says.getJSONObject(i).getString("referid");
						says2.referurl = says.getJSONObject(i).getString("referurl");
						says2.nickname = says.getJSONObject(i).getString("nickname");
						says2.level = says.getJSONObject(i).getString("userlevel");
						says2.areaflag = says.getJSONObject(i).getString("areaflag");
						says2.content = says.getJSONObject(i).getString("content");
						says2.momentflag = says.getJSONObject(i).getString("momentflag");
						says2.momenttype = says.getJSONObject(i).getString("momenttype");
						says2.submittime = says.getJSONObject(i).getString("submittime");
						says2.commentcounts = says.getJSONObject(i).getString("commentcounts");
						says2.praiseflag = says.getJSONObject(i).getString("praiseflag");
						says2.userkind = says.getJSONObject(i).getString("userkind");
						says2.shopname = says.getJSONObject(i).getString("shopname");
						says2.goodstype = says.getJSONObject(i).getString("goodstype");
						says2.deposit = says.getJSONObject(i).getString("deposit");
						// The four shop star values are copied one by one into a fresh ShopStar
						// for each post.
						JSONObject shopstar = says.getJSONObject(i).getJSONObject("shopstar");
						says2.shopstar = new ShopStar();
						says2.shopstar.shopstar1 = shopstar.getString("shopstar1");
						says2.shopstar.shopstar2 = shopstar.getString("shopstar2");
						says2.shopstar.shopstar3 = shopstar.getString("shopstar3");
						says2.shopstar.shopstar4 = shopstar.getString("shopstar4");
						// Comments and praise icons always get a non-null list, empty when the
						// JSON array is empty.
						JSONArray comments = says.getJSONObject(i).getJSONArray("comments");
						says2.comments = new ArrayList<Comments>();
						if(comments.length()>0){
							for(int y=0;y<comments.length();y++){
								Comments comments2 = new Comments();
								comments2.commentid = comments.getJSONObject(y).getString("commentid");
								comments2.content = comments.getJSONObject(y).getString("content");
								comments2.usericon = comments.getJSONObject(y).getString("usericon");
								comments2.nickname = comments.getJSONObject(y).getString("nickname");
								comments2.userid = comments.getJSONObject(y).getString("userid");
								comments2.submittime = comments.getJSONObject(y).getString("submittime");
								comments2.level = comments.getJSONObject(y).getString("userlevel");
								comments2.replynickname = comments.getJSONObject(y).getString("replynickname");
								comments2.replyuserid = comments.getJSONObject(y).getString("replyuserid");
								says2.comments.add(comments2);
							}
						}
						JSONArray praisesicon = says.getJSONObject(i).getJSONArray("praisesicon");
						says2.praisesicon = new ArrayList<Praisesicon>();
						if(praisesicon.length()>0){
							for(int z=0;z<praisesicon.length();z++){
								Praisesicon praisesicon2 = new Praisesicon();
								praisesicon2.logo = praisesicon.getJSONObject(z).getString("logo");
								praisesicon2.userid = praisesicon.getJSONObject(z).getString("userid");
								praisesicon2.userkind = praisesicon.getJSONObject(z).getString("userkind");
								says2.praisesicon.add(praisesicon2);
							}
						}
						// The same post goes into newsays for later tab switches and into
						// moreSays, which LoadData merges into AllSays on the main thread.
						newsays.add(says2);
						moreSays.add(says2);
					}
				}
				// Hot posts are parsed with the same field mapping as the newest ones, except that
				// they land only in hotsays and are not shown until tab 1 is picked.
				if(sayshot.length()>0){
					for(int i=0;i<sayshot.length();i++){
						Says says2 = new Says();
						says2.followflag = sayshot.getJSONObject(i).getString("followflag");
						says2.usericon = sayshot.getJSONObject(i).getString("usericon");
						says2.img = sayshot.getJSONObject(i).getString("img");
						says2.video = sayshot.getJSONObject(i).getString("video");
						says2.userid = sayshot.getJSONObject(i).getString("userid");
						says2.id = sayshot.getJSONObject(i).getString("id");
						says2.referid = sayshot.getJSONObject(i).getString("referid");
						says2.referurl = sayshot.getJSONObject(i).getString("referurl");
						says2.nickname = sayshot.getJSONObject(i).getString("nickname");
						says2.level = sayshot.getJSONObject(i).getString("userlevel");
						says2.areaflag = sayshot.getJSONObject(i).getString("areaflag");
						says2.content = sayshot.getJSONObject(i).getString("content");
						says2.momentflag = sayshot.getJSONObject(i).getString("momentflag");
						says2.momenttype = sayshot.getJSONObject(i).getString("momenttype");
						says2.submittime = sayshot.getJSONObject(i).getString("submittime");
						says2.commentcounts = sayshot.getJSONObject(i).getString("commentcounts");
						says2.praiseflag = sayshot.getJSONObject(i).getString("praiseflag");
						says2.goodstype = sayshot.getJSONObject(i).getString("goodstype");
						says2.userkind = sayshot.getJSONObject(i).getString("userkind");
						says2.shopname = sayshot.getJSONObject(i).getString("shopname");
						says2.deposit = sayshot.getJSONObject(i).getString("deposit");
						JSONObject shopstar = sayshot.getJSONObject(i).getJSONObject("shopstar");
						says2.shopstar = new ShopStar();
						says2.shopstar.shopstar1 = shopstar.getString("shopstar1");
						says2.shopstar.shopstar2 = shopstar.getString("shopstar2");
						says2.shopstar.shopstar3 = shopstar.getString("shopstar3");
						says2.shopstar.shopstar4 = shopstar.getString("shopstar4");
						JSONArray comments = sayshot.getJSONObject(i).getJSONArray("comments");
						says2.comments = new ArrayList<Comments>();
						if(comments.length()>0){
							for(int y=0;y<comments.length();y++){
								Comments comments2 = new Comments();
								comments2.commentid = comments.getJSONObject(y).getString("commentid");
								comments2.content = comments.getJSONObject(y).getString("content");
								comments2.usericon = comments.getJSONObject(y).getString("usericon");
								comments2.nickname = comments.getJSONObject(y).getString("nickname");
								comments2.userid = comments.getJSONObject(y).getString("userid");
								comments2.submittime = comments.getJSONObject(y).getString("submittime");
								comments2.level = comments.getJSONObject(y).getString("userlevel");
								comments2.replynickname = comments.getJSONObject(y).getString("replynickname");
								comments2.replyuserid = comments.getJSONObject(y).getString("replyuserid");
								says2.comments.add(comments2);
							}
						}
						JSONArray praisesicon = sayshot.getJSONObject(i).getJSONArray("praisesicon");
						says2.praisesicon = new ArrayList<Praisesicon>();
						if(praisesicon.length()>0){
							for(int z=0;z<praisesicon.length();z++){
								Praisesicon praisesicon2 = new Praisesicon();
								praisesicon2.logo = praisesicon.getJSONObject(z).getString("logo");
								praisesicon2.userid = praisesicon.getJSONObject(z).getString("userid");
								praisesicon2.userkind = praisesicon.getJSONObject(z).getString("userkind");
								says2.praisesicon.add(praisesicon2);
							}
						}
						hotsays.add(says2);
					}
				}
				// Sent only after topic and all three lists are filled, so LoadData never sees a
				// half-built topic.
				fragmentHandler.sendEmptyMessage(200);
			}else{
				fragmentHandler.sendEmptyMessage(400);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Message 400 makes the page leave its progress state even when parsing fails.
			fragmentHandler.sendEmptyMessage(400);
		}
	}
	@Override
	protected View createLoadedView() {
		// The root layout is a ProgressLayout; InitView finishes by showing its progress state
		// until data arrives.
		inflate = (ProgressLayout) View.inflate(getActivity(),R.layout.fm_topic, null);
		InitView();
		return inflate;
	}
	/**
	 * Finds the title bar and header views, builds the adapter and tab strip, sizes the images
	 * from the screen width and attaches header and adapter to the list.
	 */
	private void InitView(){
		ListView fm_topic_lv = (ListView) inflate.findViewById(R.id.fm_topic_lv);
		ImageView fm_topic_title_iv_back = (ImageView) inflate.findViewById(R.id.fm_topic_title_iv_back);
		fm_topic_title_iv_back.setOnClickListener(this);
		ImageButton fm_topic_title_share = (ImageButton) inflate.findViewById(R.id.fm_topic_title_share);
		fm_topic_title_share.setOnClickListener(this);
		View top = View.inflate(getActivity(), R.layout.fm_topic_top,null);
		// The adapter is created before the header is added, but it is attached to the list only
		// after addHeaderView.
		hpa = new HomePageAdapter(getActivity(),AllSays,false,fm_topic_lv,false);
		fm_topic_iv_banner = (ImageView) top.findViewById(R.id.fm_topic_iv_banner);
		fm_topic_iv_icon = (ImageView) top.findViewById(R.id.fm_topic_iv_icon);
		ImageView fm_topic_iv_ca = (ImageView) top.findViewById(R.id.fm_topic_iv_ca);
		TextView fm_topic_tv_join = (TextView) top.findViewById(R.id.fm_topic_tv_join);
		fm_topic_iv_ca.setOnClickListener(this);
		fm_topic_tv_join.setOnClickListener(this);
		fm_topic_tv_praise_count = (TextView) top.findViewById(R.id.fm_topic_tv_praise_count);
		fm_topic_iv_review_count = (TextView) top.findViewById(R.id.fm_topic_iv_review_count);
		fm_topic_tv_cntent = (TextView) top.findViewById(R.id.fm_topic_tv_cntent);
		fm_topic_tv_endtime = (TextView) top.findViewById(R.id.fm_topic_tv_endtime);
		fm_topic_title_tv = (TextView) inflate.findViewById(R.id.fm_topic_title_tv);
		MyRedPageTab fm_topic_mypageTab = (MyRedPageTab) top.findViewById(R.id.fm_topic_mypageTab);
		fm_topic_mypageTab.setShouldExpand(true);
		fm_topic_mypageTab.setListener(this);
		fm_topic_mypageTab.setTextColorResource(R.color.red);
		// Captions are appended on each call, so the list grows if InitView runs again.
		titles.add("最新");
		titles.add("最热");
		fm_topic_mypageTab.setTitles(titles);
		fm_topic_hot_xpullandpush = (MySwipyRefreshLayout) inflate.findViewById(R.id.fm_topic_hot_xpullandpush);
		fm_topic_hot_xpullandpush.setColorSchemeResources(R.color.red);
		// Only the bottom edge triggers onRefresh, which is what LoadMore depends on.
		fm_topic_hot_xpullandpush.setDirection(SwipyRefreshLayoutDirection.BOTTOM);
		fm_topic_hot_xpullandpush.setOnRefreshListener(this);
		RelativeLayout.LayoutParams param2 = (android.widget.RelativeLayout.LayoutParams) fm_topic_iv_icon.getLayoutParams();
		// The icon is a square sized from the first resolution value; with 1080 that is 1080 / 7.6
		// = 142.1, truncated to 142 pixels per side.
		param2.width = (int) (SystemUtils.getResolution()[0]/7.6);
		param2.height = (int) (SystemUtils.getResolution()[0]/7.6);
		fm_topic_iv_icon.setLayoutParams(param2);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) fm_topic_iv_banner.getLayoutParams();
		params.width = SystemUtils.getResolution()[0];
		// The banner spans the full width at a 3:1 ratio; with 1080 it is 1080 by 360 pixels.
		params.height = SystemUtils.getResolution()[0]/3;
		fm_topic_iv_banner.setLayoutParams(params);
		// The header is added before setAdapter, which older ListView versions require.
		fm_topic_lv.addHeaderView(top);
		fm_topic_lv.setAdapter(hpa);
		inflate.showProgress();
	}
	
	/**
	 * Binds the parsed topic to the header and shows the first page of newest posts. It runs only
	 * from message 200 and uses views found in InitView, so the layout must already be inflated.
	 */
	@Override
	protected void LoadData() {
		ImageLoader.getInstance().displayImage(topic.backgroundimg,fm_topic_iv_banner, HanhuoUtils.getImgOpinion3());
		ImageLoader.getInstance().displayImage(topic.icon,fm_topic_iv_icon, HanhuoUtils.getImgOpinion());
		fm_topic_tv_praise_count.setText(topic.praisecounts);
		fm_topic_iv_review_count.setText(topic.commentcounts);
		fm_topic_tv_cntent.setText(topic.content);
		fm_topic_title_tv.setText(topic.summary);
		// The end time string is shown with a suffix meaning "ends".
		fm_topic_tv_endtime.setText(topic.endtime+"结束");
		// With no newest posts the bottom pull is disabled, since there are no further pages to
		// ask for.
		if(newsays.size()==0){
			fm_topic_hot_xpullandpush.setEnabled(false);
		}
		// moreSays is drained into the displayed list and then cleared, so a later 200 adds only
		// posts parsed since.
		AllSays.addAll(moreSays);
		moreSays.clear();
		hpa.notifyDataSetChanged();
		inflate.showContent();
	}
	/**
	 * Runs on the main thread for every message sent to fragmentHandler; it returns false, so the
	 * handler's own handleMessage is also called.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 200: // topic detail parsed
			LoadData();
			break;
		// Reloads the topic detail; this path is reached through the static handler.
		case 250:
			refresh();
			break;
		case 400: // topic detail failed
			// On failure the progress view is replaced by the content layout, with the header left
			// as inflated.
			inflate.showContent();
			break;
		case 500: // more items loaded (obj null: failed, the page is asked again next time)
			fm_topic_hot_xpullandpush.setRefreshing(false);
			// A result is kept only if the user is still on the tab and page it was requested for.
			// For example, a pull on tab 0 requests page 2; if the user switches to tab 1 before
			// it returns, currentTab is 1 and nowPage is 1, so the result is dropped.
			if (msg.arg1 == currentTab && msg.arg2 == nowPage) {
				if (msg.obj == null) {
					// A failed page is stepped back, so the next pull asks for the same page
					// again.
					nowPage--;
				} else {
					AllSays.addAll((ArrayList<Says>) msg.obj);
				}
			}
			// The spinner is stopped and the list refreshed whether the result was kept or
			// dropped.
			hpa.notifyDataSetChanged();
			break;
		default:
			break;
		}
		return false;
	}
	/**
	 * Pager adapter with two titled tabs, newest and hot, and no icons (-1 for both); positions
	 * outside 0 and 1 are out of range for both arrays.
	 */
	public class TopicAdapter extends FragmentPagerAdapter implements PagerSlidingTabStrip.TitleIconTabProvider {   
		private final String[] TITLES = { "最新", "最热"};   
		private final int[] icons = { -1, -1 };   
		private Context ctx;   
	
		public TopicAdapter(FragmentManager fm,Context ctx) {
			super(fm);
			this.ctx = ctx;
		}   
	
		@Override
		public CharSequence getPageTitle(int position) {   
			return TITLES[position];   
		}   
	
		@Override
		public int getCount() {   
			return TITLES.length;   
		}
		@Override
		public Fragment getItem(int position) {   
			BaseFragment fragment = null;   
			Bundle args = new Bundle();   
			fragment.setArguments(args);   
			return fragment;   
		} 
	
		@Override
		public int getPageIconResId(int position) {   
			return icons[position];   
		}   
	}
	@Override
	public void onPageScrollStateChanged(int arg0) {
	}
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}
	/**
	 * A pager page change resets paging to page 1 on that tab but does not touch AllSays.
	 */
	@Override
	public void onPageSelected(int arg0) {
		nowPage=1;
		currentTab = arg0;
	}
	/**
	 * Waits one second on the main thread before loading, and only a bottom pull loads the next
	 * page.
	 */
	@Override
	public void onRefresh(SwipyRefreshLayoutDirection direction) {
		fragmentHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
					LoadMore();
				}
			}
		}, 1000);
	}
	
	/**
	 * Requests the next page of the current tab on a pool thread and reports it as message 500.
	 * The arg1 and arg2 of that message hold the tab and page, and obj holds the parsed list, or
	 * null on any failure.
	 */
	private void LoadMore(){
		// The page is advanced before the request, and handleMessage undoes it if the request
		// fails.
		nowPage++;
		// Tab and page are captured now, so the message reports what was asked for even if the
		// user switches tabs meanwhile.
		final int tab = currentTab;
		final int page = nowPage;
		ThreadManager.getLongPool().execute(new Runnable() {
			@Override
			public void run() {
				String url;
				ArrayList<Says> loaded = new ArrayList<Says>();
				// Both tabs use the same paging action; the hot tab adds querytype=hot.
				if(tab==0){
					url = "http://api.topics.example/index.php?action=ClientInterface.AllMoment&mtype=3&referid="+ referid+"&token="+Configs.sharedConfigs().sharePreferenceUtil.getLoginToken()+"&page="+page;
				}else{
					url = "http://api.topics.example/index.php?action=ClientInterface.AllMoment&mtype=3&querytype=hot&referid="+ referid+"&token="+Configs.sharedConfigs().sharePreferenceUtil.getLoginToken()+"&page="+page;
				}
				try {
					String data = httptool.doGet(url);
					JSONObject object = new JSONObject(data);
					JSONArray says = object.getJSONArray("says");
					if(says.length()>0){
						for(int i=0;i<says.length();i++){
							Says says2 = new Says();
							says2.followflag = says.getJSONObject(i).getString("followflag");
							says2.usericon = says.getJSONObject(i).getString("usericon");
							says2.img = says.getJSONObject(i).getString("img");
							says2.video = says.getJSONObject(i).getString("video");
							says2.userid = says.getJSONObject(i).getString("userid");
							says2.id = says.getJSONObject(i).getString("id");
							says2.referid = says.getJSONObject(i).getString("referid");
							says2.referurl = says.getJSONObject(i).getString("referurl");
							says2.nickname = says.getJSONObject(i).getString("nickname");
							says2.level = says.getJSONObject(i).getString("userlevel");
							says2.areaflag = says.getJSONObject(i).getString("areaflag");
							says2.content = says.getJSONObject(i).getString("content");
							says2.momentflag = says.getJSONObject(i).getString("momentflag");
							says2.momenttype = says.getJSONObject(i).getString("momenttype");
							says2.submittime = says.getJSONObject(i).getString("submittime");
							says2.commentcounts = says.getJSONObject(i).getString("commentcounts");
							says2.goodstype = says.getJSONObject(i).getString("goodstype");
							says2.praiseflag = says.getJSONObject(i).getString("praiseflag");
							says2.userkind = says.getJSONObject(i).getString("userkind");
							says2.shopname = says.getJSONObject(i).getString("shopname");
							says2.deposit = says.getJSONObject(i).getString("deposit");
							JSONObject shopstar = says.getJSONObject(i).getJSONObject("shopstar");
							says2.shopstar = new ShopStar();
							says2.shopstar.shopstar1 = shopstar.getString("shopstar1");
							says2.shopstar.shopstar2 = shopstar.getString("shopstar2");
							says2.shopstar.shopstar3 = shopstar.getString("shopstar3");
							says2.shopstar.shopstar4 = shopstar.getString("shopstar4");
							JSONArray comments = says.getJSONObject(i).getJSONArray("comments");
							says2.comments = new ArrayList<Comments>();
							if(comments.length()>0){
								for(int y=0;y<comments.length();y++){
									Comments comments2 = new Comments();
									comments2.commentid = comments.getJSONObject(y).getString("commentid");
									comments2.content = comments.getJSONObject(y).getString("content");
									comments2.usericon = comments.getJSONObject(y).getString("usericon");
									comments2.nickname = comments.getJSONObject(y).getString("nickname");
									comments2.userid = comments.getJSONObject(y).getString("userid");
									comments2.submittime = comments.getJSONObject(y).getString("submittime");
									comments2.level = comments.getJSONObject(y).getString("userlevel");
									comments2.replynickname = comments.getJSONObject(y).getString("replynickname");
									comments2.replyuserid = comments.getJSONObject(y).getString("replyuserid");
									says2.comments.add(comments2);
								}
							}
							JSONArray praisesicon = says.getJSONObject(i).getJSONArray("praisesicon");
							says2.praisesicon = new ArrayList<Praisesicon>();
							if(praisesicon.length()>0){
								for(int z=0;z<praisesicon.length();z++){
									Praisesicon praisesicon2 = new Praisesicon();
									praisesicon2.logo = praisesicon.getJSONObject(z).getString("logo");
									praisesicon2.userid = praisesicon.getJSONObject(z).getString("userid");
									praisesicon2.userkind = praisesicon.getJSONObject(z).getString("userkind");
									says2.praisesicon.add(praisesicon2);
								}
							}
							loaded.add(says2);
						}
					}
					// An empty page still arrives as a non-null empty list, so nowPage stays
					// advanced.
					fragmentHandler.obtainMessage(500, tab, page, loaded).sendToTarget();
				} catch (Exception e) {
					e.printStackTrace();
					// Without an obj the message carries null, which handleMessage treats as a
					// failure.
					fragmentHandler.obtainMessage(500, tab, page).sendToTarget();
				}
			}
		});
	}
	/**
	 * Handles the title bar's back and share buttons and the header's join and camera buttons.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fm_topic_title_iv_back: //返回
			getActivity().getSupportFragmentManager().popBackStack();
			break;
		case R.id.fm_topic_title_share:
			// The summary is passed as both share title and text, with the topic icon and a web
			// link built from referid.
			ShareUtils.ShareShow(getActivity(), topic.summary, topic.summary, topic.icon,
					"http://api.topics.example/index.php?action=ClientInterface.TopicDetailWeb&id=" + referid + "&source=fx", "", "shareapp");
			break;
		case R.id.fm_topic_tv_join://发言
			intent = new Intent(getActivity(),PublishedTalk.class);
			intent.putExtra("referid", referid);
			// This flag tells the system the launch is not a user action, so the current activity
			// does not get onUserLeaveHint.
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			startActivity(intent);
			break;
		case R.id.fm_topic_iv_ca://摄像头
			// Only the camera button checks login first; without login it opens LoginActivity
			// instead of the publish screen.
			if(HanhuoUtils.isLogin()){
				intent = new Intent(getActivity(),PublishedTalk.class);
				intent.putExtra("referid", referid);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			}else{
				intent = new Intent(getActivity(),LoginActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			}
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	/**
	 * Tab strip callback: switches to the tab's first page and rebuilds AllSays from the stored
	 * first-page list.
	 */
	@Override
	public void clickItem(int currentPosition) {
		currentTab = currentPosition;
		nowPage = 1;
		// Load-more pages were added only to AllSays, so clearing it discards them; coming back to
		// a tab shows just its first page again.
		AllSays.clear();
		if(currentPosition==0){
			AllSays.addAll(newsays);
		}else{
			AllSays.addAll(hotsays);
		}
		hpa.notifyDataSetChanged();
	}
}
