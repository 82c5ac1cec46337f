/*
 * Shows a server-built project index page in a WebView and turns its link navigations into app
 * actions. The page is loaded with the login token when the view is created. MyWebViewClient
 * intercepts every URL and, by the first matching substring, does one of these: opens login, a
 * detail page, a toast, comments, the delivery address or payment, or else a plain load. A login
 * link remembers its redirect in decode, and onActivityResult reloads that redirect or the index
 * once a child screen returns RESULT_OK. The static handler is rebuilt by each constructor and
 * passed along when other components' handlers are notified.
 */
package cn.prirotia.shen.commercial.affairs.ui.fragmeny;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.prirotia.shen.commercial.affairs.BaseApplication;
import cn.prirotia.shen.commercial.affairs.information.InformatonAppraiseListActivity;
import cn.prirotia.shen.commercial.affairs.logic.Configs;
import cn.prirotia.shen.commercial.affairs.logic.SharePreferenceUtil;
import cn.prirotia.shen.commercial.affairs.personalcenter.PersonalDeliveryAddressActivity;
import cn.prirotia.shen.commercial.affairs.ui.activity.CongregationActivity;
import cn.prirotia.shen.commercial.affairs.ui.activity.LoginActivity;
import cn.prirotia.shen.commercial.affairs.ui.activity.PayWebActivity;
import cn.prirotia.shen.commercial.affairs.util.CacheUtils;
import cn.prirotia.shen.commercial.affairs.util.DESUtil;
import cn.prirotia.shen.commercial.affairs.util.HandlerCommunication;
import cn.prirotia.shen.commercial.affairs.util.HanhuoUtils;
import cn.prirotia.shen.commercial.affairs.util.SystemUtils;
import cn.prirotia.shen.commercial.affairs.util.UIUtils;

import java.net.URLDecoder;

public class CongregationingFragment extends BaseFragment implements Handler.Callback{

	private WebView wv;
	private String decode;
	
	
	/**
	 * Static and reassigned in every constructor, so it refers to the most recently constructed
	 * instance.
	 */
	public static Handler handler ;
	
	
	
	/**
	 * 无参构造函数
	 */
	public CongregationingFragment(){
		/**
		 * 实例化登陆所需要的SharedPreferences
		 */
		sharePreferenceUtil = new SharePreferenceUtil(BaseApplication.getApplication(),
				"whjp_login");
		// Handler(Callback) binds to the constructing thread's Looper, so the fragment must be
		// built on a thread that has one.
		handler = new Handler(this);
	}
	
	
	@Override
	protected void loadData()
    {
		//去页面往wv（webview）里面加载数据（通过网上最基本的方法wv.loadUrl（）加载网络url地址）
        if(wv!=null)
        {
            // Reads the token from this fragment's "whjp_login" preferences, while
            // createLoadedView reads it from the shared Configs instance; the null check makes a
            // call before the view exists do nothing.
            wv.loadUrl("http://api.portal.example/hhindex.php?action=ClientInterface.ProjectIndexWeb" + DESUtil.getDsgin()
                    +"&token="+sharePreferenceUtil.getLoginToken() + "&type=1");
        }
	}  
    

	@Override
	protected View createLoadedView() {

		wv = new WebView(getActivity());
	
		 // 将网页支持Js脚本使用
		 wv.getSettings().setJavaScriptEnabled(true);
		 //网页获取焦点
		 wv.requestFocus();
		
		// 拦截加载网页时出现的网址中的链接
		 wv.setWebViewClient(new MyWebViewClient());
		 
		 // The first page load happens here at view creation, so the index shows without waiting
		 // for loadData.
		 wv.loadUrl("http://api.portal.example/hhindex.php?action=ClientInterface.ProjectIndexWeb" + DESUtil.getDsgin()
                 +"&token="+ Configs.sharedConfigs().sharePreferenceUtil.getLoginToken() + "&type=1");
		 
		return wv;
	}

	
	//复写onActivityResult方法
	   @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The request code is not checked, so any child screen that returns data with RESULT_OK
		// triggers the reload below.
		super.onActivityResult(requestCode, resultCode, data);
		if(data!=null){
		    switch (resultCode) {
		    case  Activity.RESULT_OK:
		    	try{
		               
				  // decode holds only a redirect whose host passed the check in MyWebViewClient;
				  // the token is appended straight after it, followed by type and signature. When
				  // there is no redirect, the plain index is reloaded.
				  if (decode != null)
				  wv.loadUrl("http://"+decode+sharePreferenceUtil.getLoginToken() + "&type=1"+DESUtil.getDsgin());  //根据回调 刷新页面
				  else
				  loadData();
				  
		    	}catch(Exception e){
		    		
		    	}
		    	
				  break;
		    }
		}
	}


    @Override
    protected void LoadData() {
    }

	/*--------------------拦截加载网页时出现的网址中的链接-------------------*/
	private class MyWebViewClient extends WebViewClient {
		/**
		 * Always returns true, so the WebView never navigates by itself and each branch decides
		 * whether view.loadUrl runs; branches are tried in order, so a URL containing both
		 * "ProjectDetailWeb" and "address" takes the detail branch.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
	            if (url.contains("http://ext-login.portal.example")) {
	    
	    			             // If "?redirecturl=" is missing, split[1] throws; the catch
	    			             // clears decode, and the login screen still opens, so the index
	    			             // is reloaded afterwards.
	    			             String[] split = url.split("\\?redirecturl=");
	    			             try{
	    			            	 decode = URLDecoder.decode(split[1], "UTF-8");     //用户登录并跳回到页面指定的首页或者地址
	    			            	 // Keeps the redirect only when its host is
	    			            	 // api.portal.example; e.g. "api.portal.example/hhindex.php?x"
	    			            	 // is kept, and any other host sets decode to null.
	    			            	 if (!"api.portal.example".equals(Uri.parse("http://" + decode).getHost())) decode = null;
	                                 }
	    			             	 catch(Exception e){ decode = null; }
	    			                 Intent in = new Intent(getActivity(),LoginActivity.class);
	    	                         in.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
	    			                 startActivityForResult(in,100);
	            	}
	    			
	            	
	            	else if (url.contains("ProjectDetailWeb")) {
	            		
	            			// Passes code 700 and this fragment's handler to
	            			// CongregationActivity's handler, then loads the detail page in place.
	            			HandlerCommunication.sendEmpty(CongregationActivity.congregationHandler,700,CongregationingFragment.handler);
	            			view.loadUrl(url);
	        		
	    			}
	            	
	            	
	            	else if (url.contains("http://ext-alert1.portal.example/?msg=")) {
      			              // The -1 limit keeps a trailing empty piece, so "…/?msg=" with
      			              // nothing after it yields split[1] = "" and an empty toast rather
      			              // than an exception.
      			              String[] split = url.split("msg=", -1);
      			              try{
      			              UIUtils.showToastSafe(URLDecoder.decode(split[1], "UTF-8"));
      			              }catch (Exception e) {
      			            	  e.printStackTrace();
      			              }
      			             
     			       }
	            	
	            	
	                else if(url.contains("http://ext-alert2.portal.example/?msg=")){
	    				// Without the -1 limit, an empty message drops the trailing piece;
	    				// split[1] then throws, the trace is printed and no toast is shown.
	    				String[] split = url.split("msg=");
	    			    try{
	    					UIUtils.showToastSafe(URLDecoder.decode(split[1], "UTF-8")); 
	                       
	    					}catch (Exception e) {
		                    	  e.printStackTrace();
		                     }
	    	}
	         
	            	
	                else if(url.contains("articlecomment")){
	                	   // The id is everything after "articleid=", including any parameters
	                	   // that follow it.
	                	   String[] split = url.split("articleid=");
	                	   try{
	                	   String articleid = URLDecoder.decode(split[1], "UTF-8");
	                	   Intent intent_informatonAppraise = new Intent(getActivity(),InformatonAppraiseListActivity.class);
			               intent_informatonAppraise.putExtra("INFORMATIONID",articleid);
			               intent_informatonAppraise.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			               startActivity(intent_informatonAppraise);  
	                	   }catch(Exception e){
	                		   e.printStackTrace();
	                	   }
	                }           	
	            	
              else if(url.contains("address")){
      			     String[] split = url.split("redirecturl=");
            		try{
            			 // This local decode shadows the field, so the login redirect remembered
            			 // above is left untouched.
            			 String decode = URLDecoder.decode(split[1], "UTF-8");
            	          // Both a missing uid and a uid without a live login lead to
            	          // LoginActivity tagged "PERSONALCENTER"; only a logged-in user reaches
            	          // the address screen.
            	          if(hasUid()){
         					if(!HanhuoUtils.isLogin()){
         						Intent intents = new Intent(getActivity(), LoginActivity.class);
         						intents.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
         						intents.putExtra("TAG", "PERSONALCENTER");
         						startActivity(intents);	
         					}else {
         						Intent intent_deliveryaddress = new Intent(getActivity(),PersonalDeliveryAddressActivity.class);
         					    // The redirect is handed over through CacheUtils under the key
         					    // "address", not as an Intent extra.
         					    CacheUtils.cacheStringData(getActivity(), "address", decode);
                                intent_deliveryaddress.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                                startActivity(intent_deliveryaddress); 
         					}

         				}else{
         					Intent intents = new Intent(getActivity(),LoginActivity.class);
    						intents.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
    						intents.putExtra("TAG", "PERSONALCENTER");
    						startActivity(intents);	
         				}
                   
                      }catch(Exception e){
                		   e.printStackTrace();
                	   }
               
      		   }    	
	            	
              else if (url.contains("http://ext-pay.portal.example/?token=")) {          
	            	
			            	//订单生成成功，去支付操作,跳转WebView支付
			            	HandlerCommunication.sendEmpty(SettingFragment.settingHander,500,CongregationingFragment.handler);
			            	// For "…/?token=abc&orderid=42", split[1] is "abc&orderid=42" and
			            	// orderdis[1] is "42"; only the order id is passed on.
			            	String[] split = url.split("token=");
			            	String[] orderdis = split[1].split("&orderid=");
			        		Intent insubmit = new Intent(getActivity(),PayWebActivity.class);
			        		insubmit.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			        		insubmit.putExtra("ORDERID", orderdis[1]);
			        		startActivity(insubmit);
			
	        	}	     
              else{
            	// Any other URL loads in place only when the network check passes; otherwise a
            	// toast is shown and the page stays.
            	if(SystemUtils.checkNet(getActivity()))
             	 view.loadUrl(url);
             else UIUtils.showToastSafe("网络异常");
              }
			return true;
		}
        
	}
	
	/**
	 * True only when the shared uid is non-null and non-empty; getUid is read twice.
	 */
	private boolean hasUid(){
		
		return Configs.sharedConfigs().sharePreferenceUtil.getUid() != null
				&& Configs.sharedConfigs().sharePreferenceUtil.getUid()
						.length() > 0;
		
	}

	/**
	 * Returns false for every code, so the Handler's own handleMessage also runs.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		    
		    switch (msg.what) {
		    
		    case 200 :
		    	if(wv!=null){
		    	}
		    	break;
			default:
				break;
		}
		return false;
	}
}
