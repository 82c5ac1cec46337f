/*
 * Shows one user's album as an always-expanded list of date groups inside a pull-to-refresh scroll
 * view, with a square background image and an avatar above it. Pages are requested through
 * AsyncTaskUtils.iosAlbumList with the user id and a page number, and results come back as Handler
 * messages to handleMessage, which hands list JSON to refreshUI. PAGETAG, page and totalpage are
 * shared by the pull handlers, handleMessage and refreshUI: they decide whether a result replaces
 * the list or is appended to it. When the viewer owns the album, a two-step activity chain lets
 * them pick, crop and upload a new background image.
 */
package cn.prirotia.shen.commercial.affairs.personalcenter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.prirotia.shen.commercial.affairs.BaseApplication;
import cn.prirotia.shen.commercial.affairs.R;
import cn.prirotia.shen.commercial.affairs.conversation.AlbumDetailActivity;
import cn.prirotia.shen.commercial.affairs.conversation.ImageDisplayActivity;
import cn.prirotia.shen.commercial.affairs.conversation.PersonalInformationActivity;
import cn.prirotia.shen.commercial.affairs.information.InformatonAppraiseActivity;
import cn.prirotia.shen.commercial.affairs.logic.Bgchat;
import cn.prirotia.shen.commercial.affairs.logic.Configs;
import cn.prirotia.shen.commercial.affairs.logic.HttpFormSubmission;
import cn.prirotia.shen.commercial.affairs.logic.PutList;
import cn.prirotia.shen.commercial.affairs.mode.Album;
import cn.prirotia.shen.commercial.affairs.ui.activity.LoginActivity;
import cn.prirotia.shen.commercial.affairs.util.AsyncTaskUtils;
import cn.prirotia.shen.commercial.affairs.util.ImageUtil;
import cn.prirotia.shen.commercial.affairs.util.MyDailogProgressBar;
import cn.prirotia.shen.commercial.affairs.util.MyToast;
import cn.prirotia.shen.widget.MyExpandableListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavetia.utils.Tool;
import com.quavetia.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AlbumActivity extends Activity implements View.OnClickListener,ExpandableListView.OnGroupClickListener,Handler.Callback,ExpandableListView.OnChildClickListener,View.OnLongClickListener{

	private Button back_btn,add_btn;
	private TextView title;
	private String userid;
	private String username;
	/**
	 * Public and static, and replaced in each onCreate, so it refers to the most recently created
	 * instance; messages posted to it reach that instance's handleMessage.
	 */
	public static Handler handler;
    private View view;
    /**
     * Static and starting at 1, so a pull-up before any page has loaded hits the else branch in
     * onPullUpToRefresh and only ends the refresh.
     */
    private static int totalpage=1;
    private List<Album> listParent=new ArrayList<Album>();
    private List<List<Album>> listChild=new ArrayList<List<Album>>();
    public static final int REFRESH = 10;  
    private MyExpandableListView expandableListView;
    private MyAlbumAdapter mAdapter;
    private ImageView imgView,iconView,iconViewStroke;
    private LinearLayout linearLayout;
    private int width;
    /**
     * Loading mode read by handleMessage: 0 means the request reloads from page 1, and 1 means it
     * appends the next page.
     */
    private static int PAGETAG=0; 
    private AsyncTaskUtils asyncTaskUtils=new AsyncTaskUtils();
    /**
     * Highest page requested so far. When PAGETAG is 1 it is raised before the request and lowered
     * again if the request fails.
     */
    private int page=1;
    private PullToRefreshScrollView mPullRefreshScrollView;
    /**
     * Request codes for the two-step background change: TO_SELECT_PHOTO returns a picked file
     * path, and CROP_TAKE_PHOTO returns after cropping.
     */
    public static final int CROP_TAKE_PHOTO = 113; 
    public static final int TO_SELECT_PHOTO = 114;
    protected ImageLoader imageLoader =ImageLoader.getInstance();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_album_main);	
		BaseApplication.getInstance().addActivity(this);
		handler=new Handler(this);
		init();
	}
    
	/**
	 * Both ids start as empty strings so the ownership checks below can call equals even if
	 * reading the extras throws.
	 */
	private void init(){
		userid="";
		username="";
		try {
			Bundle localBundle = getIntent().getExtras();
	    	userid=localBundle.getString("USERID");
	    	username=localBundle.getString("USERNAME");
	    }catch (Exception e) {
		}
		// Sizes scale with screen width. For width 720: title bar 108, background 720 square,
		// avatar 144 with a 154 stroke ring, and panel padding left 499, top 648, right 67.
		width=Utils.getScreenWidth(getBaseContext());
		view=findViewById(R.id.personal_album_title);
		view.getLayoutParams().height=width*3/20;
		title=(TextView)findViewById(R.id.personal_delivery_address_title_title);
		back_btn=(Button)findViewById(R.id.personal_delivery_address_title_back);
		back_btn.setOnClickListener(this);
		add_btn=(Button)findViewById(R.id.personal_delivery_address_title_add);
		add_btn.setOnClickListener(this);
		add_btn.setOnLongClickListener(this);
		linearLayout=(LinearLayout)findViewById(R.id.album_linear);
		linearLayout.setPadding(width*7/10-5,width*9/10,width/10-5,0);
		imgView=(ImageView)findViewById(R.id.album_img);
		imgView.getLayoutParams().height=width;
		// Only the owner can tap the background to replace it; for other users no click listener
		// is set.
		if(userid.equals(Configs.sharedConfigs().sharePreferenceUtil.getUid()))
		imgView.setOnClickListener(this);
		iconViewStroke=(ImageView)findViewById(R.id.album_icon_stroke);
		iconViewStroke.getLayoutParams().height=width/5+10;
		iconViewStroke.getLayoutParams().width=width/5+10;
		iconView=(ImageView)findViewById(R.id.album_icon);
		iconView.getLayoutParams().height=width/5;
		iconView.getLayoutParams().width=width/5;
		iconView.setOnClickListener(this);
		// Ownership for the title and add button is decided by uid, as in the background and avatar
		// checks.
		if(userid.equals(Configs.sharedConfigs().sharePreferenceUtil.getUid()))
		title.setText(R.string.my_album);
		else{
			title.setText(username+getString(R.string.other_album));
			add_btn.setVisibility(View.GONE);
		}
	  //下拉刷新
		mPullRefreshScrollView=(PullToRefreshScrollView)findViewById(R.id.album_pull_refresh_scrollview);
	    mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
				// The label is computed at each refresh, so it shows the time of that refresh.
				String label() {
					return DateUtils.formatDateTime(getApplicationContext(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				}
	            @Override
	            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {		    
	            	refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label());
	            	PAGETAG=0;
	            	asyncTaskUtils.iosAlbumList(userid,1+"");
	            }
	            @Override
	            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
	            	refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label());
	            	PAGETAG=1;
	            	if(Utils.checkNet(getBaseContext())){
		            	  // Example: with page 2 and totalpage 3, page becomes 3 and that page is
		            	  // requested. With page 3, nothing is requested and REFRESH only stops
		            	  // the spinner.
		            	  if(page<totalpage){
		            		  page++;
		            		  asyncTaskUtils.iosAlbumList(userid,String.valueOf(page));
		            	  }
		            	  else{
		            		  page=totalpage;
			        		  Message message = new Message();
			                  message.what = REFRESH;                
			                  handler.sendMessage(message);
		            	  }
		              }else{
		            	  // With no network the REFRESH message is still needed, otherwise the
		            	  // pull-up spinner would never stop.
		            	  MyToast.netToast(getBaseContext());
		            	  Message message = new Message();
		                  message.what = REFRESH;                
		                  handler.sendMessage(message);
	            	  }
	            }
	    });
	    expandableListView=(MyExpandableListView)findViewById(R.id.album_expandablelist);
    	expandableListView.setGroupIndicator(null);//意思是不在顶部显示组标识 必须设置
    	expandableListView.setOnGroupClickListener(this);//设置选项组监听事件如果不设置则默认不允许全部不折叠
    	expandableListView.setOnChildClickListener(this);//设置内部条目可点击
    	// The adapter is bound to empty lists first; refreshUI later builds a new adapter once
    	// data arrives.
    	mAdapter=new MyAlbumAdapter(this, listParent, listChild,userid);
		expandableListView.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
		initdata();
	}
	
	/**
	 * Only the first load shows the blocking progress dialog; without network just a toast appears
	 * and the list stays empty.
	 */
	private void initdata(){
		if(Utils.checkNet(getBaseContext())){
			MyDailogProgressBar.show(this);
			asyncTaskUtils.iosAlbumList(userid,1+"");
		}else{
			MyToast.netToast(getBaseContext());
		}
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// A short press opens photo choice for a new post; a long press is handled in onLongClick.
		case R.id.personal_delivery_address_title_add:
			//发布
			Intent intent_add=new Intent(this,AlbumChoicePicActivity.class);
			intent_add.addFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
			startActivity(intent_add);
			break;
		case R.id.personal_delivery_address_title_back:
			finish();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			break;
		case R.id.album_img:
			if(userid.equals(Configs.sharedConfigs().sharePreferenceUtil.getUid())){
				Intent intent_img=new Intent(this,ImgChoicePicActivity.class);
				intent_img.addFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
				startActivityForResult(intent_img, TO_SELECT_PHOTO);
			}
			break;
		case R.id.album_icon:
			// The avatar opens the public profile for another user's album, and the user's own
			// information screen when viewing their own album.
			if(!userid.equals(Configs.sharedConfigs().sharePreferenceUtil.getUid())){
				Intent intent_icon=new Intent(this,PersonalInformationActivity.class);
                 intent_icon.putExtra("USERID", userid);
		    	 intent_icon.putExtra("USERNAME", username);
		    	 intent_icon.putExtra("TAG", "ALBUM");
		    	 intent_icon.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    	 intent_icon.addFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
				startActivity(intent_icon);
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}else{
				Intent intent_myinformation=new Intent(this,MyInformationActivity.class);
				intent_myinformation.addFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
				startActivity(intent_myinformation);
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {   
	    switch (keyCode) {   
	    // Back is consumed and leaves with the same slide animation as the title back button.
	    case KeyEvent.KEYCODE_BACK:
	    	finish();
	    	overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	        break;
	    default:
	    	return super.onKeyDown(keyCode, event);
	    } 
	    return true;   
	}  
	
	@Override
	public boolean handleMessage(Message msg) {
		  // Codes other than REFRESH are plain numbers shared with whoever posts to the static
		  // handler. Returning false also lets the Handler's own handleMessage run.
		  switch (msg.what) { 
		  case REFRESH:		  
			  MyDailogProgressBar.dismiss();	
              mPullRefreshScrollView.onRefreshComplete();
	          break;
		  // Code 12 reloads page 1 with the progress dialog; code 50 does the same silently.
		  case 12:
			  MyDailogProgressBar.show(this);
			  PAGETAG=0;
			  asyncTaskUtils.iosAlbumList(userid,1+"");
			  break;
		  case 50:
		  	    PAGETAG=0;
		  	    asyncTaskUtils.iosAlbumList(userid,1+"");
		  	break;
		  // Redraws the avatar from the logo URL stored in shared preferences.
		  case 402://获取头像信息成功  
			  imageLoader.displayImage(Configs.sharedConfigs().sharePreferenceUtil.getHeadLogo(), iconView,Configs.squareoptions);
			  break;  
		  case 425:
			  MyDailogProgressBar.dismiss();
			  try {
				 String deleteresult=(String)msg.obj;
				 // Status "0" means the delete succeeded, so page 1 is reloaded to drop the
				 // removed entry. Any status not listed below shows nothing.
				 if((!deleteresult.equals("false"))&&deleteresult!=null&&deleteresult.length()>0){
						String status=Tool.getString(Tool.getJsonObject(deleteresult), "status");
						if(status.equals("0")){
							PAGETAG=0;
							asyncTaskUtils.iosAlbumList(userid,1+"");
							MyToast.toasts(getBaseContext(), R.string.delete_album_success);
						}else if(status.equals("1")){
							MyToast.toasts(getBaseContext(), R.string.login_first);
							Intent intent=new Intent(this,LoginActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
							startActivity(intent);
							overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
						}else if(status.equals("7")){//相册为空
							MyToast.toasts(getBaseContext(), R.string.album_isnull);
						}
						else if(status.equals("10")){//参数错误
							MyToast.toasts(getBaseContext(), R.string.parms_exception);
						}else if(status.equals("500")){//未知异常
							MyToast.toasts(getBaseContext(), R.string.unknow_exception);
						}
					}else{
						MyToast.toasts(getBaseContext(), R.string.delete_album_fail);
					}
			} catch (Exception e) {
				MyToast.toasts(getBaseContext(), R.string.delete_album_fail);
			}
			  break;
		  case 422:
			  // Undoes the page++ done by onPullUpToRefresh, so the next pull-up asks for the same
			  // page again.
			  if(PAGETAG==1&&page>1)
				  page--;
			  MyDailogProgressBar.dismiss();
              mPullRefreshScrollView.onRefreshComplete();
			  MyToast.toasts(getBaseContext(), R.string.get_albumlist_fail);
			  break;
		  case 423:
			  MyDailogProgressBar.dismiss();
			  mPullRefreshScrollView.onRefreshComplete();
			  String albumList=(String)msg.obj;
			  // Only the page reset depends on PAGETAG; refreshUI runs for both modes. A reset to
			  // 1 makes refreshUI replace the list instead of appending.
			  if(PAGETAG==0)
			       page=1;
				  refreshUI(albumList);
			  break;
		  case 424:
			  MyDailogProgressBar.dismiss();
			  MyToast.toasts(getBaseContext(), R.string.delete_album_fail);
			  break;
		  }
		return false;
	}

	/**
	 * Parses one page of album JSON into parallel lists: listParent holds one entry per date group
	 * and listChild the items of that group. If status is "0" the lists are updated and the view
	 * rebuilt; "10" shows a parameter toast; other statuses leave the view unchanged.
	 */
	private void refreshUI(String albumList) {
		try {
			if((albumList!=null&&albumList.length()>0)&&(!albumList.equals("false"))){
				JSONObject object=Tool.getJsonObject(albumList);
				String status=Tool.getString(object, "status");
				if(status.equals("0")){
					// If totalpage is missing or not a number, parseInt throws and the catch below
					// shows the failure toast with the lists untouched.
					totalpage=Integer.parseInt(Tool.getString(object, "totalpage"));
					String count=Tool.getString(object, "count");//count 所有消息分组总数量
					String pagecount=Tool.getString(object, "pagecount");//每页显示的条数
					String nowpage=Tool.getString(object, "nowpage");//当前页
					String logo=Tool.getString(object, "logo");//头像
					String albumbg=Tool.getString(object, "albumbg");//相册背景
					// Page 1 replaces everything; later pages are appended after the groups
					// already shown.
					if(page==1){
						listParent.clear();
						listChild.clear();
					}
					JSONArray arr=Tool.getJsonArray(object, "list");
					for (int i = 0; i < arr.length(); i++) {
						Album album=new Album();
						JSONObject obj=Tool.getJSONObjectFromArray(arr,i);
						String date=Tool.getString(obj, "date");
						// The date field is a JSON-array string. Example: ["05","06"] loses its
						// brackets, then its quotes, to give 05,06, so day is 05 and month is 06.
						// With only one part, month stays empty because the index error is caught.
						date=date.substring(1,date.length()-1);
						date=date.replace("\"", "");
						String[] dataarray=date.split(",");
						String day="";
						String month="";
						try {
							day=dataarray[0];
							month=dataarray[1];
						} catch (Exception e) {
						}			
						JSONArray array=Tool.getJsonArray(obj, "value");
						List<Album> listChildItem=new ArrayList<Album>();
						for (int j = 0; j < array.length(); j++) {
							JSONObject json=Tool.getJSONObjectFromArray(array,j);
							Album alb=new Album();
							alb.id=Tool.getString(json, "id");
							alb.uid=Tool.getString(json, "userid");
							alb.type=Tool.getString(json, "type");
							String img=Tool.getString(json, "images");
							alb.description=Tool.getString(json, "description");
							alb.shareid=Tool.getString(json, "shareid");
							String sharecontent=Tool.getString(json, "sharecontent");
							// If an item has no images field, its picture comes from the image key
							// of the sharecontent JSON.
							if(img!=null&&img.length()>0)
							alb.img=img;
							else {
								JSONObject shareObject=Tool.getJsonObject(sharecontent);
								img=Tool.getString(shareObject, "image");
								alb.img=img;
							}
							// Day and month are copied onto every child; the group's Album object
							// stays empty and only marks a group.
							alb.day=day;
							alb.month=month;
							alb.time=Tool.getString(json, "time");
							alb.commentcount=Tool.getString(json, "commentcount");
							listChildItem.add(alb);
						}
						// Each group and its child list are added at the same index, which
						// onChildClick relies on.
						listParent.add(album);
						listChild.add(listChildItem);
					}
					// The background URL is saved to preferences before the list is rebuilt.
					Configs.sharedConfigs().sharePreferenceUtil.setAlbumBg(albumbg);
					// A new adapter is set each time, and every group is expanded because the
					// groups cannot be collapsed by tapping.
					mAdapter=new MyAlbumAdapter(this, listParent, listChild,userid);
					expandableListView.setAdapter(mAdapter);
					int groupCount = listParent.size();
					for (int i=0; i<groupCount; i++) {  
						 expandableListView.expandGroup(i);  
					 }
					mAdapter.notifyDataSetChanged();
					imageLoader.displayImage(logo, iconView,Configs.squareoptions);
					imageLoader.displayImage(albumbg, imgView,Configs.albumbg);
				}else if(status.equals("10")){
					MyToast.toasts(getBaseContext(), R.string.commodity_parms_exception);
				}
			}else {
				MyToast.toasts(getBaseContext(), R.string.get_albumlist_fail);
			}
		} catch (Exception e) {
			MyToast.toasts(getBaseContext(), R.string.get_albumlist_fail);
		}
	}


	/**
	 * Returning true consumes group clicks, so the always-expanded groups stay open.
	 */
	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		return true;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both request codes need a result Intent; without one, nothing happens even for
		// RESULT_OK.
		if(data==null)	
			return;
		switch (requestCode) {
		case CROP_TAKE_PHOTO:
			if(resultCode==RESULT_OK){
				if(Utils.checkNet(getBaseContext())){
					// The cropped image is read from a static byte array on the crop activity, not
					// from the result Intent.
					byte[] bis=AlbumClipPictureActivity.bitmapByte;
				     Bitmap  bmp = BitmapFactory.decodeByteArray(bis, 0, bis.length);
				     int size=220;
					 // The image is scaled with picZoom at 220, shown at once, and then uploaded
					 // in the background.
					 bmp=ImageUtil.picZoom(bmp, size);
					 imgView.setImageBitmap(bmp);
					 uploadIcondefault upIcondefault=new uploadIcondefault();
					 upIcondefault.execute(bmp);
				}else{
					MyToast.netToast(getBaseContext());
				}			
			}
			break;
			case TO_SELECT_PHOTO:
				if(resultCode==RESULT_OK){
					// The picked file path is passed on to the crop screen, whose result returns
					// here as CROP_TAKE_PHOTO.
					String picPath=data.getStringExtra("photo_path");
					Intent i=new Intent(this,AlbumClipPictureActivity.class);
					i.addFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
					i.putExtra("tempFile", picPath);
		        	startActivityForResult(i, CROP_TAKE_PHOTO);
				}
				break;
		}
		
	}
	
	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		// Turns a group/child position into an index over all items. Example: group sizes 3 and 2,
		// with a tap on group 1 child 1, give 3+1 = 4.
		int num=0;
		for (int i = 0; i <groupPosition; i++) {
			num+=listChild.get(i).size();
		}
		Album album=listChild.get(groupPosition).get(childPosition);
		// Items with a picture (an image value other than empty or "-1") open the image viewer at
		// that index, with the whole album serialized; other items open their detail page by id.
		if(album.img!=null&&album.img.length()>0&&!album.img.equals("-1")){
			Intent intent_img=new Intent(this,ImageDisplayActivity.class);
			intent_img.putExtra("UID", userid);
			intent_img.putExtra("ALBUM", PutList.albumString(listChild));
			intent_img.putExtra("POSITION", num+childPosition);
			intent_img.addFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
			startActivity(intent_img);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		}else{
			Intent intent_album=new Intent(this,AlbumDetailActivity.class);
			intent_album.putExtra("ALBUMID", album.id);
			intent_album.addFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
			startActivity(intent_album);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		}
		return false;
	}
	/**
	 * Uploads the cropped background through HttpFormSubmission.uploadAlbumBg off the UI thread
	 * and reports the server status as toasts in onPostExecute.
	 */
	class uploadIcondefault extends AsyncTask<Bitmap, Integer, String>{
		@Override
		protected String doInBackground(Bitmap... params) {
			return HttpFormSubmission.uploadAlbumBg(params[0]);
		}		
		@Override
		protected void onPostExecute(String result) {
			try {
				// Status "0" means success and "1" opens login; a status not listed shows no
				// toast.
				if(result!=null&&result.length()>0&&!result.equals("false")){
					String status=Tool.getString(Tool.getJsonObject(result), "status");
					if(status.equals("0")){
						MyToast.toasts(getBaseContext(), R.string.upload_success);
					}
					else if(status.equals("1")){//没有登录
						MyToast.toasts(getBaseContext(), R.string.login_first);
						Intent intent=new Intent(AlbumActivity.this,LoginActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
						startActivity(intent);
						overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
					}else if(status.equals("500")){//未知异常
						MyToast.toasts(getBaseContext(), R.string.unknow_exception);
					}
				}else
					MyToast.toasts(getBaseContext(), R.string.upload_fail);
			} catch (Exception e) {
				MyToast.toasts(getBaseContext(), R.string.upload_fail);
			}
			super.onPostExecute(result);
		}
	}

	@Override
	protected void onResume() {
		// The background flag is cleared and the chat socket reconnected on each return to this
		// screen, matching onUserLeaveHint below.
		Configs.sharedConfigs().sharePreferenceUtil.setBackground(false);
		Bgchat.ws.reconnect();
		super.onResume();
	}

	@Override
	protected void onUserLeaveHint() {
		// When the user leaves the app from here, the background flag is set and the chat socket
		// disconnected.
		Configs.sharedConfigs().sharePreferenceUtil.setBackground(true);
		Bgchat.ws.disconnect();
		super.onUserLeaveHint();
	}
	  
	/**
	 * Returning true consumes the long press, so releasing the button does not also deliver
	 * onClick.
	 */
	@Override
	public boolean onLongClick(View v) {
		switch (v.getId()) {
		// A long press on the add button opens the appraise screen tagged ALBUM instead of the
		// photo chooser.
		case R.id.personal_delivery_address_title_add:
			//发布
			Intent intent_add=new Intent(this,InformatonAppraiseActivity.class);
			intent_add.putExtra("TAG", "ALBUM");
			intent_add.addFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
			startActivity(intent_add);
			break;
		default:
			break;
		}
		return true;
	}
	
}
