/*
 * Keeps one shared WebSocket connection open and turns each incoming frame into local state and UI
 * updates. The connection's callback parses each JSON frame, switches on its "type" field and, for
 * chat messages, on the sender uid. It then caches flags, starts the ticket dialog activity,
 * stores the message in MessageDB and updates the conversation list kept in Configs. A heartbeat
 * thread pings the server and reopens the socket when it is down. A second thread loads saved
 * contacts into the shared Configs maps. Other components send outgoing messages back through
 * uiHandler.
 */
package cn.prirotia.shen.commercial.affairs.logic;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import cn.prirotia.shen.commercial.affairs.BaseApplication;
import cn.prirotia.shen.commercial.affairs.DB.MessageDB;
import cn.prirotia.shen.commercial.affairs.DB.UserDB;
import cn.prirotia.shen.commercial.affairs.conversation.ChatActivity;
import cn.prirotia.shen.commercial.affairs.mode.ChatMsgEntity;
import cn.prirotia.shen.commercial.affairs.mode.FreePayTicket;
import cn.prirotia.shen.commercial.affairs.mode.MyConcern;
import cn.prirotia.shen.commercial.affairs.ui.activity.FreePayDialogActivity;
import cn.prirotia.shen.commercial.affairs.ui.activity.MainActivity;
import cn.prirotia.shen.commercial.affairs.ui.fragmeny.GoodsFragment;
import cn.prirotia.shen.commercial.affairs.util.CacheUtils;
import cn.prirotia.shen.commercial.affairs.util.FaceConversionUtil;
import cn.prirotia.shen.commercial.affairs.util.HandlerCommunication;
import cn.prirotia.shen.commercial.affairs.util.LogUtils;

import com.quavetia.utils.DateUtils;
import com.quavetia.utils.Tool;

import de.tavendo.autobahn.WebSocket;
import de.tavendo.autobahn.WebSocketConnection;
import de.tavendo.autobahn.WebSocketConnectionHandler;
import de.tavendo.autobahn.WebSocketException;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Bgchat extends BaseApplication implements Runnable,Handler.Callback{
	


	/**
	 * Static, so every Bgchat instance and the heartbeat thread share one connection object.
	 */
	public static WebSocket ws = new WebSocketConnection();
	/**
	 * Static count of ordinary chat messages received. It is bumped before getMessage runs, and
	 * receiveNewConversation reads it to decide whether to add one to a contact's unread count.
	 */
	public static int newMsgNum =0;  //收到的信息总数量
	protected SocketChannel mTransportChannel;
	private MessageDB messageDB;
	private UserDB userDB;
	
	/**
	 * Replaced in the constructor by a Handler whose callback is this object. It is also passed as
	 * the reply handler in every HandlerCommunication call below.
	 */
	public Handler uiHandler = new Handler();
	public long newTime;
	/**
	 * Thread.start may only be called once on the same thread object, so heartbeat() can start it
	 * just once per instance.
	 */
	private heartbeatthread th = new heartbeatthread();

	/**
	 * The socket is opened before uiHandler is replaced. That works because the callback reads the
	 * uiHandler field only when a frame arrives, by which time it is already the Handler(this)
	 * instance. The new Handler is bound to the Looper of the thread that runs this constructor.
	 */
	public Bgchat(){
		openwebsocket();
		uiHandler = new Handler(this);
	}
	
	public WebSocketConnectionHandler websocketconnhandle;
	
	//heartbeat
	public void heartbeat(){
		// Two threads start: th runs the endless ping loop, and mthread runs the one-time contact
		// load in runnable.
		th.start();
		mthread = new Thread(runnable);
		mthread.start();
	}
	
	public int sum;
	private String mid;
	private int type;
	
	/**
	 * A WebSocketException from connect is only logged. isconnected then stays false, so the
	 * heartbeat loop calls this method again on its next pass.
	 */
	public void openwebsocket(){
		try {
			
			ws.connect("ws://push.example:8080", new WebSocketConnectionHandler()
	        {
	            private String msg;

	            // Marks the link as up, which makes the heartbeat loop switch from ten-second
	            // reconnect attempts to sixty-second pings.
	            @Override
	            public void onOpen()
	            {
	            	Configs.sharedConfigs().isconnected = true;
	                Log.v("onOpen:", "");
	                // The login object goes out first, before any other frame is sent on the new
	                // connection.
	                ws.sendTextMessage(Configs.getLoginJSONObject().toString());
	                Log.v("onOpen:", Configs.getLoginJSONObject().toString());
	               
	                ws.sendTextMessage("{\"type\":8}");
	            }

	            // Frames fall into three kinds: the plain "1" echoed for a heartbeat, JSON objects
	            // dispatched by "type", and anything else, which is dropped.
	            @Override
	           public void onTextMessage(String payload)
	            {
	            	Log.v("Got echo:", payload);
	            	LogUtils.e(payload);
            		int i = payload.indexOf("\\");  //检查是否有转义字符
	            	if(i>=0 && Tool.getJsonObject(payload)==null){
	            		payload = payload.replace("\\u", "!@#!");
	            		payload = payload.replace("\\", "");
	            		payload = payload.replace("!@#!", "\\u");
	            	}
            	
	            	
	                
	                //heartbeat return
	                if(String.valueOf(payload).equals("1")){
	                	// Stores the reply time. The heartbeat loop compares it with the time it
	                	// sent the ping to see whether the server answered.
	                	Configs.sharedConfigs().time2 = DateUtils.getNowDataLong();
	                }else{
	                	// The raw frame text, not a parsed copy, is what gets broadcast, stored
	                	// and forwarded to the handlers below.
	                	final String msgfromservice = payload;
	                	JSONObject objtmp = Tool.getJsonObject(msgfromservice);
		                if(objtmp!=null){
		                	// type is reset to 0 first, so a missing or non-numeric "type" makes
		                	// the frame match none of the branches.
		                	type = 0;
		                	try{
		                		type = Integer.valueOf(Tool.getString(objtmp, "type"));
		                	}catch(Exception e){
		                		
		                	}
		                	//push message or offline message
		                	if(type==2){
		                		
		                		// Types 2 and 3 share this layout: payload.from picks the branch,
		                		// and payload.msg is kept in the msg field for the ticket branch.
		                		String fromUid= null;
		                		try {
		                			JSONObject jsonObject = new JSONObject(payload);
		                			JSONObject payloadJson = jsonObject.getJSONObject("payload");
		                			fromUid = payloadJson.getString("from");
		                			msg = payloadJson.getString("msg");
		                		} catch (Exception e) {
		                			e.printStackTrace();
		                		}
		                		if(fromUid.equals("00000000-0000-0000-0000-000000000001")){
		                			CacheUtils.cacheBooleanData(BaseApplication.context, "001",true );
		                			HandlerCommunication.sendMessage(MainActivity.mainHandler, 11, msgfromservice, uiHandler);
		                			HandlerCommunication.sendMessage(GoodsFragment.handler, 11, msgfromservice, uiHandler);
		                		}else if(fromUid.equals("00000000-0000-0000-0000-000000000002")){
		                			CacheUtils.cacheBooleanData(BaseApplication.context, "002",true );
		                			HandlerCommunication.sendMessage(MainActivity.mainHandler, 11, msgfromservice, uiHandler);
		                			HandlerCommunication.sendMessage(GoodsFragment.handler, 12, msgfromservice, uiHandler);
		                		}else if(fromUid.equals("00000000-0000-0000-0000-000000000003")){

		                		}else if(fromUid.equals("00000000-0000-0000-0000-000000000004")){
		                			
		                		}else if(fromUid.equals("00000000-0000-0000-0000-000000000005")){
		                			// msg is read as comma-separated key=value pairs, taken by
		                			// position only, so the keys themselves are never checked. For
		                			// example, "name=A,price=9,..." gives s[0]="name=A", and
		                			// split("=")[1] gives "A", which is then URL-decoded.
		                			String[] s = msg.split(",");
		                			FreePayTicket fpt = new FreePayTicket();
		                			try {
		                				fpt.name =  URLDecoder.decode(s[0].split("=")[1], "UTF-8"); 
		                				fpt.price = URLDecoder.decode(s[1].split("=")[1], "UTF-8");
		                				fpt.pricedesc = URLDecoder.decode(s[2].split("=")[1], "UTF-8");
		                				fpt.desc = URLDecoder.decode(s[3].split("=")[1], "UTF-8");
		                				fpt.time = URLDecoder.decode(s[4].split("=")[1], "UTF-8");
		                				fpt.goodsid = URLDecoder.decode(s[5].split("=")[1], "UTF-8");
		                				fpt.logo = URLDecoder.decode(s[6].split("=")[1], "UTF-8");
		                				LogUtils.e(fpt.logo);
									} catch (UnsupportedEncodingException e1) {
										e1.printStackTrace();
									}
		                			// FLAG_ACTIVITY_NEW_TASK is required because the activity is
		                			// started from the application context, not from an Activity.
		                			Intent intent = new Intent(BaseApplication.context,
											FreePayDialogActivity.class);
		                			intent.putExtra("FreePayTicket", fpt);  
		                			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			                		BaseApplication.context.startActivity(intent); 
		                		}else if(fromUid.equals("00000000-0000-0000-0000-000000000006")){
		                			
		                		}else{ 
		                			// For an ordinary sender the raw frame is broadcast, saved
		                			// through getMessage, and forwarded as code 11 to
		                			// MainActivity, 100 to GoodsFragment and 300 to ChatActivity.
		                			newMsgNum++;
		                			Intent intent = new Intent();
		                			intent.setAction("cn.prirotia.shen.commercial.affairs.shen.message");
		                			intent.putExtra("backmsg", msgfromservice);
		                			context.sendBroadcast(intent);

			                		getMessage(msgfromservice, "0");
			                		if(objtmp!=null){
		                			//未读消息数量
			                		    HandlerCommunication.sendMessage(MainActivity.mainHandler, 11, msgfromservice, uiHandler);
										//刷新隽语
			                			HandlerCommunication.sendMessage(GoodsFragment.handler, 100, msgfromservice, uiHandler);
			                			HandlerCommunication.sendMessage(ChatActivity.handler, 300, msgfromservice, uiHandler);
				                		// The frame's mid is sent back in a type 7 frame after the
				                		// handlers have been notified.
				                		mid=Tool.getString(objtmp, "mid");
				                		ws.sendTextMessage("{\"type\":7,\"mid\":\""+mid+"\"}");
			                		}
		                		}
		                	}else if(type==3){
		                		//接收信息
		                		String fromUid = null;
		                		try {
		                			JSONObject jsonObject = new JSONObject(payload);
		                			JSONObject payloadJson = jsonObject.getJSONObject("payload");
		                			fromUid = payloadJson.getString("from");
		                			msg = payloadJson.getString("msg");
		                		} catch (Exception e) {
		                			e.printStackTrace();
		                		}
		                		if(fromUid.equals("00000000-0000-0000-0000-000000000001")){
		                			CacheUtils.cacheBooleanData(BaseApplication.context, "001",true );
		                			HandlerCommunication.sendMessage(MainActivity.mainHandler, 11, msgfromservice, uiHandler);
		                			HandlerCommunication.sendMessage(GoodsFragment.handler, 11, msgfromservice, uiHandler);
		                		}else if(fromUid.equals("00000000-0000-0000-0000-000000000002")){
		                			CacheUtils.cacheBooleanData(BaseApplication.context, "002",true );
		                			HandlerCommunication.sendMessage(MainActivity.mainHandler, 11, msgfromservice, uiHandler);
		                			HandlerCommunication.sendMessage(GoodsFragment.handler, 12, msgfromservice, uiHandler);
		                		}else if(fromUid.equals("00000000-0000-0000-0000-000000000003")){
		                			
		                		}else if(fromUid.equals("00000000-0000-0000-0000-000000000004")){
		                			
		                		}else if(fromUid.equals("00000000-0000-0000-0000-000000000005")){
		                			
		                			String[] s = msg.split(",");
		                			FreePayTicket fpt = new FreePayTicket();
		                			try {
		                				fpt.name =  URLDecoder.decode(s[0].split("=")[1], "UTF-8"); 
		                				fpt.price = URLDecoder.decode(s[1].split("=")[1], "UTF-8");
		                				fpt.pricedesc = URLDecoder.decode(s[2].split("=")[1], "UTF-8");
		                				fpt.desc = URLDecoder.decode(s[3].split("=")[1], "UTF-8");
		                				fpt.time = URLDecoder.decode(s[4].split("=")[1], "UTF-8");
		                				fpt.goodsid = URLDecoder.decode(s[5].split("=")[1], "UTF-8");
		                				fpt.logo = URLDecoder.decode(s[6].split("=")[1], "UTF-8");
		                				LogUtils.e(fpt.logo);
									} catch (UnsupportedEncodingException e1) {
										e1.printStackTrace();
									}
		                			
		                			//打开免费券dialog
		                			Intent intent = new Intent(BaseApplication.context,
											FreePayDialogActivity.class);
		                			intent.putExtra("FreePayTicket", fpt);  
		                			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			                		BaseApplication.context.startActivity(intent); 
		                		}else if(fromUid.equals("00000000-0000-0000-0000-000000000006")){
		                			
		                		}else{
		                			// Unlike the type 2 path, this one sends no broadcast and no
		                			// code 11 to MainActivity, and it sends the type 7 frame
		                			// before saving the message.
		                			newMsgNum++;
			                		mid=Tool.getString(objtmp, "mid");
		                			ws.sendTextMessage("{\"type\":7,\"mid\":\""+mid+"\"}");
			                		getMessage(msgfromservice, "0");
									//刷新隽语
		                			HandlerCommunication.sendMessage(GoodsFragment.handler, 100, msgfromservice, uiHandler);
		                			HandlerCommunication.sendMessage(ChatActivity.handler, 300, msgfromservice, uiHandler);
		                		}
						//server return user info
		                	}else if(type==1){
		                		
		                		// Type 1 carries the logged-in user's profile, which is saved into
		                		// shared preferences.
		                		JSONObject content = Tool.getObject(objtmp, "payload");
	                			String logo = Tool.getString(content, "logo");
	                			String nickname = Tool.getString(content, "nickname");
	                			String uid = Tool.getString(content, "uid");
	                			Configs.sharedConfigs().sharePreferenceUtil.setHeadLogo(logo);
	                			Configs.sharedConfigs().sharePreferenceUtil.setNickName(nickname);
	                			Configs.sharedConfigs().sharePreferenceUtil.setUid(uid);
		                	}else if(type==10){

		                	}
		                }
	                }
	            }

	            // Clearing the flag sends the heartbeat loop back to reconnect mode on its next
	            // pass.
	            @Override
	            public void onClose(int close, String reason)
	            {
	                Log.e("Connection lost:", reason);
	                Configs.sharedConfigs().isconnected = false;
	            }
	        });
        } catch (WebSocketException e) {
        	e.printStackTrace();
	        Log.e("Connection lost:", "" + e);
	    }
	}
	
	/**
	 * Runs on mthread. It loads the emoji text, then fills mapUser and mapMsgNum from the users
	 * saved in UserDB, both keyed by uid.
	 */
	private Runnable runnable = new Runnable() {
    	public void run(){
    		FaceConversionUtil.getInstace().getFileText(context);
			userDB = new UserDB(context);
			Configs.sharedConfigs().conversationListUser = userDB.getUser();
			for (MyConcern concernUser : Configs.sharedConfigs().conversationListUser) {
				// A NullPointerException while filling the maps skips that user, and the loop goes
				// on with the rest.
				try {
					Configs.sharedConfigs().mapUser.put(concernUser.uid, concernUser);
	        		Configs.sharedConfigs().mapMsgNum.put(concernUser.uid, concernUser.unreadmsgnum);
				} catch (NullPointerException e) {
					continue;
				}
        	}
    		userDB.close();
    	}
    };
    
    /*
	 * 以下为处理信息的部分
	 */
	
	public void receiveNewConversation(ChatMsgEntity chatmsgentity){
		// Applies an incoming message to its sender's conversation entry, creating the entry at
		// the head of the list if the sender is new. Messages whose fromuid equals the app's own
		// id are ignored.
		if(!chatmsgentity.fromuid.equals(Configs.sharedConfigs().appid)){
			int intmsgnum = 0;   //消息总数;
			//有时候转化会出错/
			MyConcern u = Configs.sharedConfigs().mapUser.get(chatmsgentity.fromuid);
			// A new contact starts with one unread message and is put both in mapUser and at index
			// 0 of conversationListUser, so it shows first.
			if(u==null){
				u = new MyConcern();
				u.uid = chatmsgentity.fromuid;
				u.name = chatmsgentity.fromname;
				u.lastmsg =  chatmsgentity.msg;
				u.img = chatmsgentity.fromimgurl;
				u.chattime  = chatmsgentity.chattime;
				u.unreadmsgnum = String.valueOf(1);
				u.isonline = false;
				Configs.sharedConfigs().mapUser.put(u.uid, u);
				Configs.sharedConfigs().conversationListUser.add(0,u);
				Configs.sharedConfigs().mapMsgNum.put(u.uid, u.unreadmsgnum);
			}else{
				u.lastmsg =  chatmsgentity.msg;
				u.chattime  = chatmsgentity.chattime;
				u.img =  chatmsgentity.fromimgurl;
				u.name =  chatmsgentity.fromname;
				try {
					// If the stored count is missing or not a number, intmsgnum stays 0. A stored
					// "3" becomes "4" when newMsgNum is non-zero; a bad value becomes "1".
					intmsgnum = Integer.parseInt(Configs.sharedConfigs().mapMsgNum.get(u.uid));
				} catch (Exception e) {
				}
				if(newMsgNum==0){
					u.unreadmsgnum = String.valueOf(intmsgnum);
				}else{
					u.unreadmsgnum = String.valueOf(intmsgnum + 1);
				}
				Configs.sharedConfigs().mapMsgNum.put(u.uid, u.unreadmsgnum );
			}
			// The entry is saved to the database before GoodsFragment and ChatActivity are told
			// with code 50 to refresh their lists.
			UserDB.saveUser(context, u);
			//刷隽语列表
			HandlerCommunication.sendEmpty(GoodsFragment.handler, 50, uiHandler);
			HandlerCommunication.sendEmpty(ChatActivity.handler, 50, uiHandler);
		}
	}
	/**
	 * Applies an outgoing message, which arrives through handleMessage code 600. The entry is
	 * looked up by touid, the recipient, and its time is set to the current date, not the message
	 * time.
	 */
	public void addNewConversation(ChatMsgEntity chatmsgentity){
		if(!chatmsgentity.fromuid.equals(Configs.sharedConfigs().appid)){
			// A new recipient takes its name from mapUsername and starts with zero unread
			// messages.
			MyConcern u = Configs.sharedConfigs().mapUser.get(chatmsgentity.touid);
			boolean needonlineinfo = false;
            if (u == null){
                u = new MyConcern();
                u.uid = chatmsgentity.touid;
                u.name = Configs.sharedConfigs().mapUsername.get(chatmsgentity.touid);

                u.lastmsg = chatmsgentity.msg;
                u.chattime = DateUtils.getDateEN();
                u.unreadmsgnum=String.valueOf(0);
                u.img = chatmsgentity.fromimgurl;
                u.isonline = false;
                needonlineinfo = true;
                Configs.sharedConfigs().mapUser.put(u.uid, u);
                Configs.sharedConfigs().conversationListUser.add(0,u);
            }else{
            	u.lastmsg = chatmsgentity.msg;
            	u.chattime = DateUtils.getDateEN();
            	u.img = chatmsgentity.fromimgurl;
            }
            UserDB.saveUser(context, u);
			//刷隽语列表
			HandlerCommunication.sendEmpty(GoodsFragment.handler, 50, uiHandler);
			HandlerCommunication.sendEmpty(ChatActivity.handler, 50, uiHandler);
			// Only a newly created entry triggers the type 4 request.
			if(needonlineinfo){
                ws.sendTextMessage("{\"type\":4}");
            }
		}
	}

	/**
	 * Reads the "onlineli" array of [uid, ...] pairs and marks each known uid online. If any step
	 * throws a NullPointerException, the uids gathered so far are returned.
	 */
	public final List<String> getOnlineuid(String jsonstr){
		List<String> list = new ArrayList<String>();
		try {
			JSONArray arr = Tool.getJsonArray(Tool.getJsonObject(jsonstr), "onlineli");
			for (int i = 0; i < arr.length(); i++) {
				String uid = Tool.getStringFromArray(Tool.getArrayFromArray(arr, i), 0);
				list.add(uid);
				if (Configs.sharedConfigs().mapUser.containsKey(uid)) {
					Configs.sharedConfigs().mapUser.get(uid).isonline = true;
				}
			}
		} catch (NullPointerException e) {
		}
		return list;
	}

	//只处理列表中的第一个用户
	public String getOffline(String jsonstr){
		// Returns "" when the array is empty. Otherwise it returns the first pair's uid and marks
		// that contact offline if it is known.
		String offline = "";
		JSONArray arr = Tool.getJsonArray(Tool.getJsonObject(jsonstr), "onlineli");
		int i = 0;
		if (i < arr.length()) {
			JSONArray arrt = Tool.getArrayFromArray(arr, i);
			String uid = Tool.getStringFromArray(arrt, 0);
			Tool.getStringFromArray(arrt, 1);
			offline = uid;
			if (Configs.sharedConfigs().mapUser.containsKey(uid)) {
				MyConcern user = Configs.sharedConfigs().mapUser.get(uid);
				user.isonline = false;
			}
		}
		return offline;
	}

	/*
	 * 处理收到的信息
	 */
	public void getMessage(String s, String group){
		// Builds a ChatMsgEntity from the frame's payload, stores it, then updates the sender's
		// conversation.
		try {
			messageDB=new MessageDB(context);
			JSONObject jsonObject = new JSONObject(s);
			JSONObject payloadJson = jsonObject.getJSONObject("payload");
			ChatMsgEntity chatmsg = new ChatMsgEntity();
			chatmsg.isgroup=group;
			// The sender uid is lowercased before it becomes a key in mapUser and mapMsgNum.
			chatmsg.fromuid = payloadJson.getString("from").toLowerCase();
			chatmsg.msg = payloadJson.getString("msg");
			chatmsg.chattime = payloadJson.getString("msgtime");
			chatmsg.touid = payloadJson.getString("to");
			chatmsg.fromimgurl = payloadJson.getString("fromimgurl");
			chatmsg.fromname =  payloadJson.getString("fromname");
			// The message is stored before receiveNewConversation runs, so the conversation
			// refresh sees it. A JSONException on any field skips both steps.
			messageDB.addEntity(chatmsg);
			/*
			 * 增加到好友列表
			 */
			receiveNewConversation(chatmsg);
		} catch (JSONException e) {
			Log.e("Bgchat--getMessage", ""+e);
			return;
		}finally{
			// Runs on both the normal and the JSONException paths.
			messageDB.close();
		}
	}

	private Thread mthread;
	/**
	 * Lets a thread running this object get its own Looper, so Handlers can be created on it.
	 */
	public void run() {
		Looper.prepare();
		Looper.loop();
	}
	
	/**
	 * Runs the reconnect and ping loop. It calls Looper.prepare before entering the loop, which
	 * never returns.
	 */
	class heartbeatthread extends Thread{
		
		/**
		 * Acts only when the app is not in the background and a logged-in user with a non-empty
		 * uid exists. Otherwise it waits sixty seconds and checks again.
		 */
		public void heartbeat(){    				
			while (true) {
                if(!Configs.sharedConfigs().sharePreferenceUtil.getBackground()){
                	if (Configs.sharedConfigs().sharePreferenceUtil.getUid()!=null&&Configs.sharedConfigs().sharePreferenceUtil.getUid().length()>0&&Configs.sharedConfigs().sharePreferenceUtil.getLoginState()) {
    					if(!Configs.sharedConfigs().isconnected){
    						Log.i("beatheart:", "10秒发一次");
    						// A socket that reports itself connected while the flag says otherwise
    						// is dropped and reconnected before openwebsocket is called again.
    						if(ws.isConnected()&&!Configs.sharedConfigs().isconnected){
    							ws.disconnect();
    							ws.reconnect();
    						}
    						openwebsocket();
    						asleep(10000);
    					}else{
    						Log.i("beatheart:", "60秒发一次");
    						// time2 is set equal to nowTime before the ping is sent. A reply "1"
    						// changes time2 during the sixty-second sleep, so equality afterward
    						// means no reply came.
    						Configs.sharedConfigs().nowTime=DateUtils.getNowDataLong();
    						Configs.sharedConfigs().time2=Configs.sharedConfigs().nowTime;
    						ws.sendTextMessage("1");
    						asleep(60000);
    						
    						if (Configs.sharedConfigs().nowTime==Configs.sharedConfigs().time2) {
    							Configs.sharedConfigs().isconnected = false;
    							ws.disconnect();
    						}
    					}	
    				}else{
    					asleep(60000);
    				}
                }else{
                	asleep(60000);
                }
				
			}
        }

		/**
		 * An interrupt only cuts the current wait short and the loop goes on.
		 */
		public void asleep(long n){
			try {
				Thread.sleep(n);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		public void run() {
			Looper.prepare();
			heartbeat();
			Looper.loop();
		}

		
    }

	/**
	 * Code 600 carries an outgoing ChatMsgEntity. It is stored, then applied to the recipient's
	 * conversation. Returning false lets the Handler's own handleMessage run as well.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
    	case 600:
    		if (msg!=null) {
				try {
					// Any other payload type makes this cast throw ClassCastException, which the
					// NullPointerException catch does not handle.
					ChatMsgEntity ent = (ChatMsgEntity) msg.obj;
					messageDB=new MessageDB(context);
					messageDB.addEntity(ent);
					messageDB.close();
					addNewConversation(ent);
				} catch (NullPointerException e) {
					Log.e("Bgchat--message", ""+e);
				}
			}
			break;
    	default:
    		break;
		}
		return false;
	}

}
