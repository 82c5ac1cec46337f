/*
 * Shows a feed of user posts in a ListView, with pull-from-end loading of further pages. A page is
 * fetched either by OkHttpUtil in loadData or by httptool inside LoadMore on a background pool.
 * progressLoadMore parses the JSON into Says objects and stores the returned sinceid in maxid,
 * which becomes the cursor for the next request. The parsed list is applied to uc.says, the list
 * the adapter also holds, through a Runnable posted to erfHandler. Messages 400 and 700 then
 * refresh the adapter, and 700 also ends the loading indicator. The camera button starts a chain
 * of screens: picking an image returns on request 114, which starts cropping, and the crop returns
 * on 113, where the image bytes are decoded and scaled.
 */
package cn.prirotia.shen.commercial.affairs.ui.fragmeny;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;

import cn.prirotia.shen.commercial.affairs.R;
import cn.prirotia.shen.commercial.affairs.http.image.ThreadManager;
import cn.prirotia.shen.commercial.affairs.mode.Comments;
import cn.prirotia.shen.commercial.affairs.mode.Praisesicon;
import cn.prirotia.shen.commercial.affairs.mode.Says;
import cn.prirotia.shen.commercial.affairs.mode.ShopStar;
import cn.prirotia.shen.commercial.affairs.mode.UserCenter;
import cn.prirotia.shen.commercial.affairs.personalcenter.AlbumClipPictureActivity;
import cn.prirotia.shen.commercial.affairs.personalcenter.ImgChoicePicActivity;
import cn.prirotia.shen.commercial.affairs.ui.activity.CropperActivity;
import cn.prirotia.shen.commercial.affairs.ui.adapter.HomePageAdapter;
import cn.prirotia.shen.commercial.affairs.util.DESUtil;
import cn.prirotia.shen.commercial.affairs.util.ImageUtil;
import cn.prirotia.shen.commercial.affairs.util.MyToast;
import cn.prirotia.shen.commercial.affairs.util.OkHttpUtil;
import cn.prirotia.shen.commercial.affairs.util.SystemUtils;
import cn.prirotia.shen.commercial.affairs.util.UIUtils;
import cn.prirotia.shen.commercial.affairs.util.httptool;
import cn.prirotia.shen.commercial.affairs.widget.XPullAndPush;

import com.quavetia.utils.Utils;

import java.util.ArrayList;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Suppresses lint's ResourceAsColor check, which would flag the color resource ids passed to
 * setColor below.
 */
@SuppressLint("ResourceAsColor")
public class EatRingFragment extends BaseFragment implements View.OnClickListener, Handler.Callback {

	private View fm_eat_ring;
	private ListView fm_eat_ring_page_lv;
	private HomePageAdapter adpater;
	private XPullAndPush fm_eat_ring_xpullandpush;
	/**
	 * Static and reassigned in every constructor, so other code reaches only the most recently
	 * constructed instance.
	 */
	public static Handler erfHandler;

	public EatRingFragment(){
		erfHandler =new Handler(this);
		// uc.says is created once here and shared with the adapter; every later update changes
		// this same list instead of replacing it.
		uc = new UserCenter();
		uc.says = new ArrayList<Says>();
	}
	String UID = "";
	/**
	 * Empty means the request starts from the first page; otherwise it holds the last sinceid
	 * received.
	 */
	String maxid = "";
	
	@Override
	protected void loadData() {
		OkHttpUtil.getInstance().get( "http://api.portal.example/hhindex.php?action=ClientInterface.AllMoment&ispublic=1&token="+DESUtil.getDsgin()  +"&maxid="+maxid+"&token="+sharePreferenceUtil.getLoginToken() + "&type=2&ispublic=1",new OkHttpUtil.ResultCallback() {
			
			@Override
			public void onResponse(String response) {
				if (response != null) {
					// Passes loadmore as false, so a successful response replaces the list rather
					// than appending to it.
					progressLoadMore(response, false);
				}
			}
			
			@Override
			public void onError(Request request, Exception e) {
				UIUtils.showToastSafe("网络异常");
			}
		});
	}

	@Override
	protected View createLoadedView() {
		fm_eat_ring = View.inflate(getActivity(), R.layout.fm_eat_ring, null);
		initView();
		return fm_eat_ring;
	}
	
	private UserCenter uc;
	
	private void initView() {
		ImageView fm_eat_ring_page_back = (ImageView) fm_eat_ring.findViewById(R.id.fm_eat_ring_page_back);
		ImageButton fm_eat_ring_camera_icon = (ImageButton) fm_eat_ring.findViewById(R.id.fm_eat_ring_camera_icon);
		fm_eat_ring_page_lv = (ListView) fm_eat_ring.findViewById(R.id.fm_eat_ring_page_lv);
		fm_eat_ring_xpullandpush = (XPullAndPush) fm_eat_ring.findViewById(R.id.fm_eat_ring_xpullandpush);
		fm_eat_ring_page_back.setOnClickListener(this);
		fm_eat_ring_camera_icon.setOnClickListener(this);
		
		//上拉加载更多
		fm_eat_ring_xpullandpush.setMode(XPullAndPush.Mode.PULL_FROM_END);
		fm_eat_ring_xpullandpush.setColor(R.color.xpull_color_red,
				R.color.xpull_color_yellow, R.color.xpull_color_blue,
				R.color.xpull_color_green);
		fm_eat_ring_xpullandpush.setOnLoadListener(new XPullAndPush.OnLoadListener() {

			@Override
			public void onLoad() {
				if(SystemUtils.checkNet(getActivity())){
				// Load-more requests run LoadMore(true) off the main thread; without a network
				// connection only a toast is shown.
				longPool.execute(new LoadMore(true));
			    }else UIUtils.showToastSafe("网络异常");
			}
		});
		
		// The adapter receives uc.says itself, so it shows changes once notifyDataSetChanged runs.
		adpater = new HomePageAdapter(getActivity(),uc.says,false,fm_eat_ring_page_lv,false);
		fm_eat_ring_page_lv.setAdapter(adpater);
	}

	@Override
	protected void LoadData() {
		// Only redraws; the list was already changed by the Runnable posted in progressLoadMore.
		adpater.notifyDataSetChanged();
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fm_eat_ring_page_back:
			getActivity().getSupportFragmentManager().popBackStack(); 
			break;
        case R.id.fm_eat_ring_camera_icon:
        		Intent intent_img = new Intent(getActivity(), ImgChoicePicActivity.class);
        		intent_img.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        		// Request code 114 is matched in onActivityResult, which continues the chain into
        		// cropping.
        		startActivityForResult(intent_img,114);
			break;

		}
	}

	
    /**
     * 解析动态列表数据，loadmore 为 true 时表示上拉加载更多
     */
	public void progressLoadMore(String json_result, final boolean loadmore) {
		// Items are collected in a separate list so uc.says is changed only on erfHandler's
		// thread, not on the thread that parses.
		final ArrayList<Says> newSays = new ArrayList<Says>();
		try {
			JSONObject jsonObject = new JSONObject(json_result);
			// Only status "0" is applied. For any other status a load-more gets 700 to end its
			// indicator, and a first load sends no message.
			if (jsonObject.getString("status").equals("0")) {
				  // sinceid becomes maxid and is sent with the next request.
				  maxid= jsonObject.getString("sinceid");
				  uc.nowpage = jsonObject.getString("nowpage");
				JSONArray says = jsonObject.getJSONArray("says");
				
				// getString and getJSONObject throw when a key is missing, so one incomplete item
				// aborts the whole page: nothing is added and the catch sends 700.
				if (says.length() > 0) {
					for (int i = 0; i < says.length(); i++) {
						Says say = new Says();
						say.followflag = says.getJSONObject(i).getString("followflag");
						say.usericon = says.getJSONObject(i).getString("usericon");
						say.img = says.getJSONObject(i).getString("img");
						say.video = says.getJSONObject(i).getString("video");
						say.userid = says.getJSONObject(i).getString("userid");
						say.id = says.getJSONObject(i).getString("id");
						say.nickname = says.getJSONObject(i).getString(
								"nickname");
						say.referid = says.getJSONObject(i).getString("referid");
						say.referurl = says.getJSONObject(i).getString(
								"referurl");
						say.level = says.getJSONObject(i).getString("userlevel");
						say.areaflag = says.getJSONObject(i).getString(
								"areaflag");
						say.content = says.getJSONObject(i)
								.getString("content");
						say.momentflag = says.getJSONObject(i).getString(
								"momentflag");
						say.momenttype = says.getJSONObject(i).getString(
								"momenttype");
						say.submittime = says.getJSONObject(i).getString(
								"submittime");
						say.praiseflag = says.getJSONObject(i).getString(
								"praiseflag");
						say.commentcounts = says.getJSONObject(i).getString(
								"commentcounts");
						say.goodstype = says.getJSONObject(i).getString(
								"goodstype");
						say.userkind = says.getJSONObject(i).getString("userkind");
						say.deposit = says.getJSONObject(i).getString("deposit");
						say.shopname = says.getJSONObject(i).getString(
								"shopname");
						JSONObject shopStar = says.getJSONObject(i)
								.getJSONObject("shopstar");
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

								comment.replynickname = comments.getJSONObject(y)
										.getString("replynickname");
								comment.replyuserid = comments.getJSONObject(y)
										.getString("replyuserid");						
								say.comments.add(comment);
							}
							
							}

						JSONArray praisesicons = says.getJSONObject(i).getJSONArray("praisesicon");
						say.praisesicon = new ArrayList<Praisesicon>();
						if (praisesicons.length() > 0) {
							for (int z = 0; z < praisesicons.length(); z++) {
								Praisesicon praisesicon = new Praisesicon();
								praisesicon.logo = praisesicons.getJSONObject(z)
										.getString("logo");
								praisesicon.userid = praisesicons.getJSONObject(
										z).getString("userid");

								praisesicon.userkind = praisesicons.getJSONObject(
										z).getString("userkind");
								say.praisesicon.add(praisesicon);
							}
							
							}
						newSays.add(say);
					}
                 
				}
				  
				// The Runnable is queued before the 400 or 700 message on the same handler, so the
				// list is already updated when the adapter is notified.
				erfHandler.post(new Runnable() {
					@Override
					public void run() {
						// A first load or refresh clears and replaces the list, and a load-more
						// appends to it; e.g. 10 shown items plus a page of 10 gives 20.
						if (!loadmore) {
							uc.says.clear();
						}
						uc.says.addAll(newSays);
					}
				});
				if (loadmore) {
					erfHandler.sendEmptyMessage(700);
				} else {
					erfHandler.sendEmptyMessage(400);
				}
			} else if (loadmore) {
				erfHandler.sendEmptyMessage(700);
			}
		} catch (Exception e) {
			// Any parse failure, even on a first load, sends 700, which ends loading and redraws
			// the unchanged list.
			erfHandler.sendEmptyMessage(700);
		}
	}
	
	
	/**
	 * Fetches one page on a worker thread and passes the result to progressLoadMore with the same
	 * loadmore flag.
	 */
	class LoadMore implements Runnable{
        private boolean loadmore;
	    LoadMore(boolean loadmore){
	    	this.loadmore=loadmore;
	    }
		@Override
		public void run() {
			// Locks on the fragment, so two LoadMore runs cannot interleave their reads and
			// updates of maxid.
			synchronized (EatRingFragment.this) {
			if (!loadmore) {
				// A non-load-more run resets the cursor so the first page is fetched.
				maxid = "";
			}
			String json_result = httptool
					.getresult("http://api.portal.example/hhindex.php?action=ClientInterface.AllMoment&ispublic=1&token="+DESUtil.getDsgin()
							 +"&maxid="+maxid+"&token="+sharePreferenceUtil.getLoginToken() + "&type=2&ispublic=1");
			// An empty or null result ends the indicator only on a load-more; a first load sends
			// no message.
			if (!TextUtils.isEmpty(json_result)) {
				progressLoadMore(json_result,loadmore);
			} else if (loadmore) {
				erfHandler.sendEmptyMessage(700);
			}
			}
		}
		
	}
	
	
    //复写onActivityResult方法
    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(data!=null){
		    switch (resultCode) {
		    default:
		    	// The outer switch has only a default case, so the request code alone decides what
		    	// happens.
		    	switch (requestCode) {
				case 113:
					if(resultCode==Activity.RESULT_OK){
						  if(Utils.checkNet(getActivity())){
						
						   // The cropped image arrives through AlbumClipPictureActivity's static
						   // byte array, not through the Intent, and is decoded and scaled to 220.
						   byte[]  bis=AlbumClipPictureActivity.bitmapByte;
						   Bitmap bmp=BitmapFactory.decodeByteArray(bis, 0, bis.length);
						   ImageUtil.picZoom(bmp,220);
					
						} else MyToast.netToast(getActivity());
						
					}
					break;
				case 114:
					if(resultCode==Activity.RESULT_OK){
						// The chosen path is forwarded as "tempFile" with SECOND false and an
						// empty Tag; starting it with request 113 makes the crop result return to
						// the case above.
						String picPath = data.getStringExtra("photo_path");
						
			                Intent i = new Intent(getActivity(), CropperActivity.class);
			                i.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			                i.putExtra("tempFile",picPath);
			                i.putExtra("SECOND",false);
			                i.putExtra("Tag","");
			                startActivityForResult(i,113);
						
					}
					break;
				}
		    }
		}
	}

	/**
	 * Resets the cursor and clears the list at once, then loads the first page in the background;
	 * without a network the list stays empty and a toast is shown.
	 */
	private void refresh(){
		maxid="";
		uc.says.clear();
		if(SystemUtils.checkNet(getActivity())){
		ThreadManager.getLongPool().execute(new LoadMore(false));
		}else UIUtils.showToastSafe("网络异常");
	}
	   @Override
		public boolean handleMessage(Message msg) {
		   // 400 redraws after a first load, 700 ends load-more and redraws, and 250 triggers a
		   // full refresh; false is returned for every code.
		   switch (msg.what) {
		 
			case 400:
				LoadData();
				break;

			case 700:
				fm_eat_ring_xpullandpush.setLoading(false);
				adpater.notifyDataSetChanged();
				
				break;
				
			case 250 :
				refresh();
				break;
			}
		return false;
	}
}
