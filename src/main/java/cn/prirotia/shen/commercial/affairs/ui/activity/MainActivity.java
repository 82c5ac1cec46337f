/*
 * Main screen: on creation it makes sure the message service is running, notes whether a network
 * is up, starts the chat heartbeat and shows one web fragment as the whole content. It then
 * compares a version code stored in preferences with the installed one. It either offers an update
 * dialog that starts an update service or deletes a leftover apk. A static handler, live from
 * onCreate to onDestroy, feeds handleMessage, which shows or hides a new-message badge over the
 * fragment container from unread counts and cache flags. The back key goes to the web fragment
 * first, and an exit confirmation appears when the fragment does not handle it.
 */
package cn.prirotia.shen.commercial.affairs.ui.activity;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewConfiguration;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;

import cn.prirotia.shen.commercial.affairs.MessageService;
import cn.prirotia.shen.commercial.affairs.R;
import cn.prirotia.shen.commercial.affairs.activity.BaseActivity;
import cn.prirotia.shen.commercial.affairs.logic.Bgchat;
import cn.prirotia.shen.commercial.affairs.logic.Configs;
import cn.prirotia.shen.commercial.affairs.logic.SharePreferenceUtil;
import cn.prirotia.shen.commercial.affairs.mode.MyConcern;
import cn.prirotia.shen.commercial.affairs.service.UpdateService;
import cn.prirotia.shen.commercial.affairs.ui.agentweb.AgentWebFragment;
import cn.prirotia.shen.commercial.affairs.ui.agentweb.common.FragmentKeyDown;
import cn.prirotia.shen.commercial.affairs.ui.fragmeny.FragmentFactory;
import cn.prirotia.shen.commercial.affairs.util.CacheUtils;
import cn.prirotia.shen.commercial.affairs.util.MaterialDialog;
import cn.prirotia.shen.commercial.affairs.widget.BadgeView;
import cn.prirotia.shen.commercial.affairs.widget.LazyViewPager;
import cn.prirotia.shen.commercial.affairs.widget.LazyViewPager.OnPageChangeListener;

import com.umeng.update.UmengUpdateAgent;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity implements OnCheckedChangeListener, OnPageChangeListener {

    /**
     * Public and static so it can be reached without a reference to the activity; it is null
     * before onCreate and again after onDestroy, so anything sending through it has to check for
     * null.
     */
    public static Handler mainHandler=null;
    public static boolean isNetConnect=false;
    public  boolean isServiceRunning=false;	
   
	private BadgeView badge2;
    private RadioGroup mRadioGroup;
    private List<Fragment> mTabs = new ArrayList<Fragment>();
	private FragmentPagerAdapter mAdapter;
	private AgentWebFragment mAgentWebFragment;
	private View main_notice;	
    /**
     * Radio button ids in pager order; onPageSelected indexes this array with the page position,
     * so only positions 0 to 4 are valid.
     */
    private int[] id={R.id.rb_main_home_tab_home,R.id.rb_main_home_tab_goods,R.id.rb_main_home_tab_shopping_cart,
           R.id.rb_main_home_tab_information,R.id.rb_main_home_tab_settings};
	public void checkService(){
		
		// 检查服务是否开启
		ActivityManager myManager = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
		// At most 30 running services are returned; if the message service falls beyond that cut
		// it looks stopped and startService is called again, which Android delivers as another
		// start request to the running service.
		List<RunningServiceInfo> runningService = myManager.getRunningServices(30);
		Intent i=new Intent(this,MessageService.class);
		i.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		for (int j = 0; j < runningService.size(); j++) {

			if (runningService.get(j).service.getClassName().toString().equals("cn.prirotia.shen.commercial.affairs.MessageService"))
			{
				this.isServiceRunning = true;

			}
		}
		if (this.isServiceRunning == false) {
			this.startService(i);
		}
		
		
		ConnectivityManager cManager = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cManager.getActiveNetworkInfo();
		if (info != null && info.isAvailable()) {
			Log.v("Prirotia", "net-is-connected");
			isNetConnect=true;
		}
	
		
		
	}
	
	@Override
	protected void onDestroy() {
	
		// 释放handler
		if (mainHandler != null)
			mainHandler.removeCallbacksAndMessages(null);
		// Clearing the static field drops the reference to this activity held through the
		// handler's callback and leaves it null for the null checks of anything sending through
		// it.
		mainHandler=null;
		super.onDestroy();
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.activity_main);
    	sharePreferenceUtil = new SharePreferenceUtil(getBaseContext(), "whjp_login");
    	 // The handler has to exist before the heartbeat is started below, since pushed messages
    	 // are delivered through it.
    	 mainHandler = new Handler(this);
    	 checkService();
    	 new Bgchat().heartbeat();// 聊天长连接与心跳,推送经 mainHandler 到这里
		//用umeng的在线更新检测
		UmengUpdateAgent.setDefault();
		// Reflection sets the private ViewConfiguration flag sHasPermanentMenuKey to false so the
		// action bar shows an overflow button even on devices with a hardware menu key; if the
		// field is absent the exception is printed and nothing changes.
		this.setOverflowButtonAlways();
		initview();
		// For example, a stored online code of 12 against an installed 11 opens the update dialog;
		// 11 against 11 deletes any leftover apk instead.
		if (checkForUpdate()){			
			doUpdate();
		}else {
			cheanUpdateFile();
		}
    }
   
    private void cheanUpdateFile() {
    	String strRemoteUrl = "app/download/";
		File updateFile = new File(strRemoteUrl,getResources().getString(R.string.app_name) + ".apk");
		if (updateFile.exists())
			updateFile.delete();
	}

	private void doUpdate() {
		final   MaterialDialog mMaterialDialog = new MaterialDialog(this);
		mMaterialDialog.setTitle("汉货新版本" + sharePreferenceUtil.getVersion())
				.setMessage(sharePreferenceUtil.getDescription())
				.setPositiveButton("确定", new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent updateIntent = new Intent(MainActivity.this,
								UpdateService.class);
						updateIntent.putExtra("titleId", R.string.app_name);
						startService(updateIntent);
						mMaterialDialog.dismiss();
					}
				})
				.setNegativeButton("取消", new OnClickListener() {
					@Override
					public void onClick(View v) {
						mMaterialDialog.dismiss();
					}
				}).setCanceledOnTouchOutside(false).show();
	}

	/**
	 * If reading the stored code throws, both codes stay 0 and no update is reported; if only
	 * getPackageInfo throws, currentCode stays 0, so any positive stored code such as 5 reports an
	 * update. When the lookup succeeds, the installed code is also saved to preferences as a
	 * string.
	 */
	private boolean checkForUpdate() {
		int onlineCode = 0;
		int currentCode = 0;
		try {
			onlineCode = sharePreferenceUtil.getVersionCode();
			PackageInfo packageInfo = getBaseContext().getPackageManager()
					.getPackageInfo(getBaseContext().getPackageName(), 0);
			currentCode = packageInfo.versionCode;
			sharePreferenceUtil.setCurrentVersionCode("" + currentCode);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return onlineCode > currentCode;
	}

   
    /**
     * Tracks whether the badge is meant to be visible; message 11 sets it and it is cleared
     * whenever the badge is hidden.
     */
    boolean showNotice=false;
    
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
			case 200:
				if (badge2 != null) {
					badge2.hide();
					showNotice=false;
				}			
				break;		
			// Recounts unread messages by summing the per-conversation counts in mapMsgNum, keyed
			// by each conversation's uid; every value must be a numeric string for
			// Integer.parseInt.
			case 409:
			case 260:				
				int Count=0;
				for (int i=0;i<Configs.sharedConfigs().conversationListUser.size();i++)
				{
					MyConcern myConcern=Configs.sharedConfigs().conversationListUser.get(i);
					String num=Configs.sharedConfigs().mapMsgNum.get(myConcern.uid); 
					Count+=Integer.parseInt(num);
				}				
				
				// The badge is hidden only when the total is 0 and both cache flags "001" and
				// "002" are false, an absent flag reading as false; for example counts 0 and 0
				// with "001" set leave the badge as it is.
				if (Count<1&&(!CacheUtils.getBooleanData(this, "001", false))&&(!CacheUtils.getBooleanData(this, "002", false)))
				{
					if (badge2 != null) {
						badge2.hide();
						showNotice=false;
					}	
				}
				
			
				break;
			case 11:
				// 显示新消息角标
				showNotice=true;
				if (showNotice) {
					if (main_notice != null) {
						// The badge is created once and attached to main_notice; later messages
						// only show it again, and nothing is shown until initview has found the
						// container.
						if (badge2 == null) {
							badge2 = new BadgeView(this, main_notice);
							badge2.setText("..");
							badge2.setGravity(Gravity.CENTER);
							badge2.setTextSize(10);
							badge2.show();
						} else {
							badge2.show();
						}
					}
				}
				
			default:
				break;
		}	
		return super.handleMessage(msg);
	}

	private void initview() {
		mAgentWebFragment = (AgentWebFragment) FragmentFactory.createFragment(FragmentFactory.TAB_AGENTWEB,this);  		
        startFragment(mAgentWebFragment,true);
        main_notice = findViewById(R.id.fragcontainer);// 新消息角标在页面右上角
	}

	
	private void setOverflowButtonAlways() {
		try {
			ViewConfiguration mconfig = ViewConfiguration.get(this);
			Field menuKeyField = ViewConfiguration.class
					.getDeclaredField("sHasPermanentMenuKey");
			menuKeyField.setAccessible(true);
			menuKeyField.setBoolean(mconfig, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	
	@Override
	public void onPageSelected(int position) {
		mRadioGroup.check(id[position]);
	}
	

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public boolean onKeyDown(final int keyCode, KeyEvent event) {
		boolean flag = false;
		FragmentKeyDown mFragmentKeyDown = mAgentWebFragment;
	      // Only the back key goes to the fragment; when it returns true the event is consumed,
	      // otherwise the exit dialog is shown and super.onKeyDown is not called, so the activity
	      // stays open until the user confirms.
	      if (keyCode == KeyEvent.KEYCODE_BACK && mFragmentKeyDown != null) {
	          if (mFragmentKeyDown.onFragmentKeyDown(keyCode,event)) {
	              flag = true;
	          }
	          else{
	          final MaterialDialog mMaterialDialog = new MaterialDialog(this);
	          mMaterialDialog.setTitle("退出应用")
	                  .setMessage("确认退出应用吗?")
	                  .setPositiveButton("退出", new OnClickListener() {
	                      @Override
	                      public void onClick(View v) {
	                          mMaterialDialog.dismiss();
	                          Configs.sharedConfigs().sharePreferenceUtil.setBackground(true);
	                          exitApp();
	                      }
	                  })
	                  .setNegativeButton("取消", new OnClickListener() {
	                      @Override
	                      public void onClick(View v) {
	                          mMaterialDialog.dismiss();
	                      }
	                  })
	                  .setCanceledOnTouchOutside(false)
	                  .show();
	          } 
	      } else {
	          flag = super.onKeyDown(keyCode, event);
	      }
	     return flag;
	}
}
