/*
 * Sends user actions to the server as blocking HTTP POST requests. These cover posting comments,
 * managing shipping addresses, editing profile fields, sending a text message, uploading pictures
 * and shares, rating goods and submitting feedback. Each static method builds its own parameters,
 * opens a fresh DefaultHttpClient, executes one POST and shuts the client's connection manager
 * down in a finally block, so calls share no connection state. Most methods read the login token
 * or other saved fields from the preferences held by Configs at call time, so those values must be
 * stored before the call. Results are strings: the literal "false" on a non-200 status or I/O
 * failure, otherwise the raw response body or "true"/"false" taken from the JSON status field.
 */
package cn.prirotia.shen.commercial.affairs.logic;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.prirotia.shen.commercial.affairs.mode.Upload;
import cn.prirotia.shen.commercial.affairs.util.ImageUtil;
import cn.prirotia.shen.commercial.affairs.util.UIUtils;

import com.quavetia.utils.Tool;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Implements Handler.Callback only so an instance can back the static handler; none of the request
 * methods below use it.
 */
public class HttpFormSubmission implements Handler.Callback{
	
	/**
	 * Package-private, so only code in this package can create an instance and install the shared
	 * handler.
	 */
	HttpFormSubmission(){
		// Handler(this) binds to the Looper of the constructing thread, so construction must
		// happen on a thread that has one. Because the field is static, each new instance replaces
		// the handler, and it stays null until the first instance exists.
		handler = new Handler(this);
	}
	
	//-----------------------------------------------------------------
	public static Handler handler;
	
	/**
	 * 发表资讯评论
	 * @param token 用户登录后保存的TOKEN
	 * @param informationId 资讯id
	 * @param content 评论内容
	 */
	public static String sendInformatinReply(String token, String informationId, String content){
		// Posts a comment on an article and returns the server's raw body, or "false". The initial
		// "true" is overwritten on every path that returns normally, so callers never see it
		// unless the server body itself is "true". Like every method here, it blocks until the
		// server answers, so it must be called off the UI thread.
		String strResult = "true";
		
		// A new request object per call; HttpPost instances are not reused across calls.
		HttpPost httpRequest = new HttpPost("http://www.shop.example/ClientUser/ArticleReply");
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		// Unlike most methods in this class, the token comes from the caller rather than from the
		// saved preferences.
		params.add(new BasicNameValuePair("token", token));
		params.add(new BasicNameValuePair("articleid", informationId));//articleid
		params.add(new BasicNameValuePair("content", content));//用户发表的评论
		
		// A client is created per call and torn down in finally, so no cookies or pooled
		// connections carry over between requests.
		HttpClient httpClient = new DefaultHttpClient();
		
		try{
			// Values are percent-encoded as UTF-8 form data. For example, content "a b&c" is sent
			// as content=a+b%26c, so callers pass plain text without escaping it.
			HttpEntity httpEnt = new UrlEncodedFormEntity(params, "UTF-8");
			
			httpRequest.setEntity(httpEnt);
			
			// Synchronous call; any network error surfaces as one of the caught exceptions below.
			HttpResponse httpResponse = httpClient.execute(httpRequest);
			
			// Only status 200 counts as success. A 404 or 500 yields "false" even when the server
			// sends an explanatory body.
			if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
				
				// The body is returned unparsed, so callers must read the server's own status
				// field themselves. Decoding follows the charset declared in the response's
				// Content-Type, with the library default used when none is given.
				strResult = EntityUtils.toString(httpResponse.getEntity());
			}else{
				//response错误
				strResult = "false";
			}
			
		}catch (ClientProtocolException e){
			// ClientProtocolException and UnsupportedEncodingException are both subclasses of
			// IOException, so they must be caught before it. All three branches give the same
			// result, "false".
			e.printStackTrace();
			
			strResult = "false";
		}
		catch (UnsupportedEncodingException e){
			e.printStackTrace();
			
			strResult = "false";
		}
		catch (IOException e){
			e.printStackTrace();
			
			strResult = "false";
		}finally{
			// Runs on success and on every caught failure, releasing the client's sockets even
			// when execute threw.
			httpClient.getConnectionManager().shutdown();
		}
		
		// Contract: "false" means transport or HTTP failure; any other value is the server's
		// response text.
		return strResult;
	}
	
	/**
	 * 添加地址
	 */
	public static String insertAddress(String isDefault, String username, String phonenum, String place, String address){
		// Adds a shipping address. Returns the server's raw body, or "false" on a non-200 status
		// or an I/O error.
		String strResult = "true";
		
		// Add, update and delete share one endpoint; the server tells them apart by the "type"
		// value sent below.
		HttpPost httpRequest = new HttpPost("http://api.shop.example/hhindex.php?action=ClientInterface.SetAddress");
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		params.add(new BasicNameValuePair("type", "0"));//0：添加收货地址，1：更新收货地址，2：删除收货地址
		// The token is read from saved preferences at call time, so an empty or stale token is
		// sent as-is and left for the server to reject.
		params.add(new BasicNameValuePair("token", Configs.sharedConfigs().sharePreferenceUtil.getLoginToken()));//用户登录后保存的TOKEN
		params.add(new BasicNameValuePair("isDefault", isDefault));//是否设置为默认收货地址
		params.add(new BasicNameValuePair("username", username));//联系人姓名
		params.add(new BasicNameValuePair("phonenum", phonenum));//联系人电话
		params.add(new BasicNameValuePair("location", place));//所在地，如：重庆市、渝北区、龙溪街道
		params.add(new BasicNameValuePair("address", address));//详细地址
		// The postal code is always sent as an empty string, whatever the caller has.
		params.add(new BasicNameValuePair("zipcode", ""));//邮政编码（默认为空）
		
		HttpClient httpClient = new DefaultHttpClient();
		
		try{
			HttpEntity httpEnt = new UrlEncodedFormEntity(params, "UTF-8");
			
			httpRequest.setEntity(httpEnt);
			
			HttpResponse httpResponse = httpClient.execute(httpRequest);
			
			if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
				
				// Raw body passed back unparsed; success or failure inside the JSON is for the
				// caller to check.
				strResult = EntityUtils.toString(httpResponse.getEntity());
			}else{
				//response错误
				strResult = "false";
			}
		}catch (ClientProtocolException e){
			e.printStackTrace();
			
			strResult = "false";
		}
		catch (UnsupportedEncodingException e){
			e.printStackTrace();
			
			strResult = "false";
		}
		catch (IOException e){
			e.printStackTrace();
			
			strResult = "false";
		}finally{
			// Same cleanup as in every other method: connection manager shut down whether or not
			// the request succeeded.
			httpClient.getConnectionManager().shutdown();
		}
		
		return strResult;
	}
	
	/**
	 * 修改地址
	 */
	public static String updateAddress(String id, String isDefault, String username, String phonenum, String place, String address){
		// Updates an existing shipping address. Same request shape as insertAddress, plus the
		// address id and type "1".
		String strResult = "true";
		
		HttpPost httpRequest = new HttpPost("http://api.shop.example/hhindex.php?action=ClientInterface.SetAddress");
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		params.add(new BasicNameValuePair("type", "1"));//0：添加收货地址，1：更新收货地址，2：删除收货地址
		params.add(new BasicNameValuePair("token", Configs.sharedConfigs().sharePreferenceUtil.getLoginToken()));//用户登录后保存的TOKEN
		// Identifies which stored address to overwrite; without it the server has no record to
		// update.
		params.add(new BasicNameValuePair("id", id));//地址id
		params.add(new BasicNameValuePair("isDefault", isDefault));//是否设置为默认收货地址
		params.add(new BasicNameValuePair("username", username));//联系人姓名
		params.add(new BasicNameValuePair("phonenum", phonenum));//联系人电话
		params.add(new BasicNameValuePair("location", place));//所在地，如：重庆市、渝北区、龙溪街道
		params.add(new BasicNameValuePair("address", address));//详细地址
		params.add(new BasicNameValuePair("zipcode", ""));//邮政编码（默认为空）
		
		HttpClient httpClient = new DefaultHttpClient();
		
		try{
			HttpEntity httpEnt = new UrlEncodedFormEntity(params, "UTF-8");
			
			httpRequest.setEntity(httpEnt);
			
			HttpResponse httpResponse = httpClient.execute(httpRequest);
			
			// Same success rule as the other form posts: only HTTP 200 returns the body.
			if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
				
				strResult = EntityUtils.toString(httpResponse.getEntity());
			}else{
				//response错误
				strResult = "false";
			}
			
		}catch (ClientProtocolException e){
			e.printStackTrace();
			
			strResult = "false";
		}
		catch (UnsupportedEncodingException e){
			e.printStackTrace();
			
			strResult = "false";
		}
		catch (IOException e){
			e.printStackTrace();
			
			strResult = "false";
		}finally{
			httpClient.getConnectionManager().shutdown();
		}
		
		return strResult;
	}
	
	
	/**
	 * 删除地址
	 */
	public static String deleteAddress(String id){
		// Deletes a shipping address with type "2". Only type, token and id are sent, since no
		// address fields are needed to remove a record.
		String strResult = "true";
		
		HttpPost httpRequest = new HttpPost("http://api.shop.example/hhindex.php?action=ClientInterface.SetAddress");
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		params.add(new BasicNameValuePair("type", "2"));//0：添加收货地址，1：更新收货地址，2：删除收货地址
		params.add(new BasicNameValuePair("token", Configs.sharedConfigs().sharePreferenceUtil.getLoginToken()));//用户登录后保存的TOKEN
		params.add(new BasicNameValuePair("id", id));//地址id
		
		HttpClient httpClient = new DefaultHttpClient();
		
		try{
			HttpEntity httpEnt = new UrlEncodedFormEntity(params, "UTF-8");
			
			httpRequest.setEntity(httpEnt);
			
			HttpResponse httpResponse = httpClient.execute(httpRequest);
			
			// On 200 the body is returned even if the server refused the delete; callers must
			// inspect it.
			if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
				
				strResult = EntityUtils.toString(httpResponse.getEntity());
			}else{
				//response错误
				strResult = "false";
			}
			
		}catch (ClientProtocolException e){
			e.printStackTrace();
			
			strResult = "false";
		}
		catch (UnsupportedEncodingException e){
			e.printStackTrace();
			
			strResult = "false";
		}
		catch (IOException e){
			e.printStackTrace();
			
			strResult = "false";
		}finally{
			httpClient.getConnectionManager().shutdown();
		}
		
		return strResult;
	}
	
	
	/**
	 * 修改个人信息
	 * @param nickname 昵称
	 */
	public static String replaceName(String nickname){
		// Saves a new nickname. Unlike the other profile setters, it also parses the reply, shows
		// a toast and updates the saved nickname on success. It returns the raw body whatever the
		// JSON status says.
		String strResult = "true";
		
		// Uses a different endpoint from the other four profile setters in this class, although
		// the parameters sent are the same.
		HttpPost httpRequest = new HttpPost("http://api.shop.example/hhindex.php?action=ClientInterface.SetUserInfo");
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		params.add(new BasicNameValuePair("token", Configs.sharedConfigs().sharePreferenceUtil.getLoginToken()));
		params.add(new BasicNameValuePair("nickname", nickname));
		// The server takes the whole profile in one request, so every field not being changed is
		// resent from saved preferences. Otherwise those fields would be sent without their stored
		// values.
		params.add(new BasicNameValuePair("sex", Configs.sharedConfigs().sharePreferenceUtil.getSex()));
		params.add(new BasicNameValuePair("address", Configs.sharedConfigs().sharePreferenceUtil.getAdress()));
		params.add(new BasicNameValuePair("birthday", Configs.sharedConfigs().sharePreferenceUtil.getBirthday()));
		params.add(new BasicNameValuePair("email", Configs.sharedConfigs().sharePreferenceUtil.getEmail()));
		
		HttpClient httpClient = new DefaultHttpClient();
		
		try{
			HttpEntity httpEnt = new UrlEncodedFormEntity(params, "UTF-8");
			
			httpRequest.setEntity(httpEnt);
			
			HttpResponse httpResponse = httpClient.execute(httpRequest);
			
			if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
				// The body is kept in strResult before parsing, so it is still what the method
				// returns.
				strResult = EntityUtils.toString(httpResponse.getEntity());
				
				// The JSON is read from the same string that will be returned; the lookup of
				// "status" and "msg" relies on Tool's handling of the parsed object.
				JSONObject object = Tool.getJsonObject(strResult);
				String status = Tool.getString(object, "status");
				
				// A status of "0" is treated as success; any other value falls through to showing
				// the server's message.
				if(status.equals("0")){
					// Keeps the saved nickname in step with the server. Later calls to the other
					// profile setters resend this new value rather than the old one.
					Configs.sharedConfigs().sharePreferenceUtil.setNickName(nickname);
					
					UIUtils.showToastSafe("昵称修改成功");
				}else{
					String msg = Tool.getString(object, "msg");
					
					// Shows whatever text the server put in "msg". The toast helper is called from
					// this request method, so it may run on a background thread.
					UIUtils.showToastSafe(msg);
				}
				
			}else{
				//response错误
				strResult = "false";
			}
			
		}catch (ClientProtocolException e){
			e.printStackTrace();
			
			strResult = "false";
		}
		catch (UnsupportedEncodingException e){
			e.printStackTrace();
			
			strResult = "false";
		}
		catch (IOException e){
			e.printStackTrace();
			
			strResult = "false";
		}finally{
			httpClient.getConnectionManager().shutdown();
		}
		
		// Returns the raw body even when status was not "0", so callers checking only for "false"
		// will treat a server-side refusal as success.
		return strResult;
	}
	
	/**
	 * 修改个人信息
	 * @param sex 性别
	 */
	public static String replaceSex(String sex){
		// Sends a new sex value with the rest of the profile from preferences. Returns the raw
		// body or "false" and does not update the saved sex.
		String strResult = "true";
		
		HttpPost httpRequest = new HttpPost("http://www.shop.example/ClientUser/SetUserInfo");
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		params.add(new BasicNameValuePair("token", Configs.sharedConfigs().sharePreferenceUtil.getLoginToken()));
		// The nickname comes from preferences, so it reflects any earlier successful replaceName
		// call.
		params.add(new BasicNameValuePair("nickname", Configs.sharedConfigs().sharePreferenceUtil.getNickName()));
		params.add(new BasicNameValuePair("sex", sex));
		params.add(new BasicNameValuePair("address", Configs.sharedConfigs().sharePreferenceUtil.getAdress()));
		params.add(new BasicNameValuePair("birthday", Configs.sharedConfigs().sharePreferenceUtil.getBirthday()));
		params.add(new BasicNameValuePair("email", Configs.sharedConfigs().sharePreferenceUtil.getEmail()));
		
		HttpClient httpClient = new DefaultHttpClient();
		
		try{
			HttpEntity httpEnt = new UrlEncodedFormEntity(params, "UTF-8");
			
			httpRequest.setEntity(httpEnt);
			
			HttpResponse httpResponse = httpClient.execute(httpRequest);
			
			// Only HTTP 200 passes the body through; the JSON status is left to the caller.
			if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
				
				strResult = EntityUtils.toString(httpResponse.getEntity());
			}else{
				//response错误
				strResult = "false";
			}
			
		}catch (ClientProtocolException e){
			e.printStackTrace();
			
			strResult = "false";
		}
		catch (UnsupportedEncodingException e){
			e.printStackTrace();
			
			strResult = "false";
		}
		catch (IOException e){
			e.printStackTrace();
			
			strResult = "false";
		}finally{
			httpClient.getConnectionManager().shutdown();
		}
		
		return strResult;
	}
	
	
	/**
	 * 修改个人信息
	 * @param address 地址
	 */
	public static String replaceAddress(String address){
		// Sends a new profile address (the user's info field, not a shipping address) with the
		// other profile fields taken from preferences. The saved address is left unchanged
		// locally.
		String strResult = "true";
		
		HttpPost httpRequest = new HttpPost("http://www.shop.example/ClientUser/SetUserInfo");
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		params.add(new BasicNameValuePair("token", Configs.sharedConfigs().sharePreferenceUtil.getLoginToken()));
		params.add(new BasicNameValuePair("nickname", Configs.sharedConfigs().sharePreferenceUtil.getNickName()));
		params.add(new BasicNameValuePair("sex", Configs.sharedConfigs().sharePreferenceUtil.getSex()));
		// This is the profile "address" parameter; shipping addresses go through insertAddress and
		// updateAddress instead.
		params.add(new BasicNameValuePair("address", address));
		params.add(new BasicNameValuePair("birthday", Configs.sharedConfigs().sharePreferenceUtil.getBirthday()));
		params.add(new BasicNameValuePair("email", Configs.sharedConfigs().sharePreferenceUtil.getEmail()));
		
		HttpClient httpClient = new DefaultHttpClient();
		
		try{
			HttpEntity httpEnt = new UrlEncodedFormEntity(params, "UTF-8");
			
			httpRequest.setEntity(httpEnt);
			
			HttpResponse httpResponse = httpClient.execute(httpRequest);
			
			if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
				
				strResult = EntityUtils.toString(httpResponse.getEntity());
			}else{
				//response错误
				strResult = "false";
			}
			
		}catch (ClientProtocolException e){
			e.printStackTrace();
			
			strResult = "false";
			
		}
		catch (UnsupportedEncodingException e){
			e.printStackTrace();
			
			strResult = "false";
		}
		catch (IOException e){
			e.printStackTrace();
			
			strResult = "false";
		}finally{
			httpClient.getConnectionManager().shutdown();
		}
		
		return strResult;
	}
	
	/**
	 * 修改个人信息
	 * @param birthday 生日
	 */
	public static String replaceBirthday(String birthday){
		// Sends a new birthday with the other profile fields from preferences. The value is passed
		// through as given, so its format is whatever the server expects.
		String strResult = "true";
		
		HttpPost httpRequest = new HttpPost("http://www.shop.example/ClientUser/SetUserInfo");
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		params.add(new BasicNameValuePair("token", Configs.sharedConfigs().sharePreferenceUtil.getLoginToken()));
		params.add(new BasicNameValuePair("nickname", Configs.sharedConfigs().sharePreferenceUtil.getNickName()));
		params.add(new BasicNameValuePair("sex", Configs.sharedConfigs().sharePreferenceUtil.getSex()));
		params.add(new BasicNameValuePair("address", Configs.sharedConfigs().sharePreferenceUtil.getAdress()));
		params.add(new BasicNameValuePair("birthday", birthday));
		params.add(new BasicNameValuePair("email", Configs.sharedConfigs().sharePreferenceUtil.getEmail()));
		
		HttpClient httpClient = new DefaultHttpClient();
		
		try{
			HttpEntity httpEnt = new UrlEncodedFormEntity(params, "UTF-8");
			
			httpRequest.setEntity(httpEnt);
			
			HttpResponse httpResponse = httpClient.execute(httpRequest);
			
			// Failure on a non-200 status becomes "false", the same as for a thrown exception.
			if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
				
				strResult = EntityUtils.toString(httpResponse.getEntity());
			}else{
				//response错误
				strResult = "false";
			}
			
		}catch (ClientProtocolException e){
			e.printStackTrace();
			
			strResult = "false";
		}
		catch (UnsupportedEncodingException e){
			e.printStackTrace();
			
			strResult = "false";
		}
		catch (IOException e){
			e.printStackTrace();
			
			strResult = "false";
		}finally{
			httpClient.getConnectionManager().shutdown();
		}
		
		return strResult;
	}
	
	public static String sendShortMessage(String phonenum, String msg){
		// Posts a phone number and message text to a separate messaging endpoint. Returns the raw
		// body or "false".
		String strResult = "true";
		
		// No token is attached, unlike the profile and address calls.
		HttpPost httpRequest = new HttpPost("http://dx.sms.example/Interface/SubmitShortMessage");
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		params.add(new BasicNameValuePair("phonenum", phonenum));
		params.add(new BasicNameValuePair("msg", msg));
		
		HttpClient httpClient = new DefaultHttpClient();
		
		try{
			// The message text is URL-encoded as UTF-8, so non-ASCII characters reach the server
			// as percent-escaped bytes.
			HttpEntity httpEnt = new UrlEncodedFormEntity(params, "UTF-8");
			
			httpRequest.setEntity(httpEnt);
			
			HttpResponse httpResponse = httpClient.execute(httpRequest);
			
			if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
				
				strResult = EntityUtils.toString(httpResponse.getEntity());
			}else{
				//response错误
				strResult = "false";
			}
			
		}catch (ClientProtocolException e){
			e.printStackTrace();
			
			strResult = "false";
		}
		catch (UnsupportedEncodingException e){
			e.printStackTrace();
			
			strResult = "false";
		}
		catch (IOException e){
			e.printStackTrace();
			
			strResult = "false";
		}finally{
			httpClient.getConnectionManager().shutdown();
		}
		
		return strResult;
	}
	
	
	/**
	 * 修改个人信息
	 * @param email 邮箱
	 */
	public static String replaceEmail(String email){
		// Sends a new email with the other profile fields from preferences. Returns the raw body
		// or "false".
		String strResult = "true";
		
		HttpPost httpRequest = new HttpPost("http://www.shop.example/ClientUser/SetUserInfo");
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		params.add(new BasicNameValuePair("token", Configs.sharedConfigs().sharePreferenceUtil.getLoginToken()));
		params.add(new BasicNameValuePair("nickname", Configs.sharedConfigs().sharePreferenceUtil.getNickName()));
		params.add(new BasicNameValuePair("sex", Configs.sharedConfigs().sharePreferenceUtil.getSex()));
		params.add(new BasicNameValuePair("address", Configs.sharedConfigs().sharePreferenceUtil.getAdress()));
		params.add(new BasicNameValuePair("birthday", Configs.sharedConfigs().sharePreferenceUtil.getBirthday()));
		// The email is sent unvalidated; any format checking happens on the server.
		params.add(new BasicNameValuePair("email", email));
		
		HttpClient httpClient = new DefaultHttpClient();
		
		try{
			HttpEntity httpEnt = new UrlEncodedFormEntity(params, "UTF-8");
			
			httpRequest.setEntity(httpEnt);
			
			HttpResponse httpResponse = httpClient.execute(httpRequest);
			
			if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
				
				strResult = EntityUtils.toString(httpResponse.getEntity());
			}else{
				//response错误
				strResult = "false";
			}
			
		}catch (ClientProtocolException e){
			e.printStackTrace();
			
			strResult = "false";
		}
		catch (UnsupportedEncodingException e){
			e.printStackTrace();
			
			strResult = "false";
		}
		catch (IOException e){
			e.printStackTrace();
			
			strResult = "false";
		}finally{
			httpClient.getConnectionManager().shutdown();
		}
		
		return strResult;
	}
	
	/**
	 * 上传用户头像
	 */
	public static String drawbleuploadRequest(Bitmap bmp){
		// Uploads a head photo as multipart form data and reduces the reply to "true" when the
		// JSON status is "0", or "false" otherwise.
		String s = "true";
        
		final String postUrl = "http://www.shop.example/ClientUser/SetHeadPhoto";		//上传头像请求
		
		HttpClient httpClient = new DefaultHttpClient();

		HttpPost post = new HttpPost(postUrl);
		
		// The entity is built with MultipartEntity's default mode; it is the object actually
		// attached to the request below.
		MultipartEntity entity = new MultipartEntity();
		
		try{
			// The bitmap is converted by ImageUtil before any part is added. A failure there that
			// is an IOException is caught and returned as "false".
			ByteArrayBody bab = ImageUtil.toByteArrayBody(bmp);
			
			MultipartEntity entityRequest = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE,null, Charset.forName("UTF-8"));
			
			// The token part is built without an explicit charset, unlike the StringBody parts in
			// upLoadImage and the share methods.
			entity.addPart("token", new StringBody(Configs.sharedConfigs().sharePreferenceUtil.getLoginToken()));
			// The server reads the image from the "headimg" part; the background upload uses "img"
			// instead.
			entity.addPart("headimg", bab);
			
			post.setEntity(entity);
			
			HttpResponse response = httpClient.execute(post);
			
			if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
			{
				// The whole response is buffered in memory. toString() decodes it with the
				// platform default charset, not one taken from the response headers.
				ByteArrayOutputStream oStream = new ByteArrayOutputStream();
				
				response.getEntity().writeTo(oStream);
				
                String resp = oStream.toString();
                Log.d("SUCCESS", resp);
                
                // Example: a body of {"status":"0"} gives "true"; {"status":"1"} gives "false".
                // Comparing as "0".equals(sta) keeps a null status from throwing here.
                String sta = Tool.getString(Tool.getJsonObject(resp), "status");
                s = "0".equals(sta) ? "true" : "false";
			}
			else
			{
				s = "false";
			}
		}catch (IOException e){
			e.printStackTrace();
			
			s = "false";
		}finally{
			httpClient.getConnectionManager().shutdown();
		}
		
		return s;
	}
	
	/**
	 * 上传相册背景，成功时返回服务器响应
	 */
	public static String uploadAlbumBg(Bitmap bmp){
		// Uploads an album background image. Unlike the head photo upload, on HTTP 200 it returns
		// the full response text so callers can read what the server sent back.
		String s = "true";
		
		final String postUrl = "http://www.shop.example/ClientUser/SetBackground";		//上传背景请求
		
		HttpClient httpClient = new DefaultHttpClient();

		HttpPost post = new HttpPost(postUrl);
		
		MultipartEntity entity = new MultipartEntity();
		
		try{
			ByteArrayBody bab = ImageUtil.toByteArrayBody(bmp);
			
			MultipartEntity entityRequest = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE,null, Charset.forName("UTF-8"));
			
			entity.addPart("token", new StringBody(Configs.sharedConfigs().sharePreferenceUtil.getLoginToken()));
			// Image part name "img", the same as in the publish and share uploads.
			entity.addPart("img", bab);
			
			post.setEntity(entity);
			
			HttpResponse response = httpClient.execute(post);
			
			if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
			{
				ByteArrayOutputStream oStream = new ByteArrayOutputStream();
				
				response.getEntity().writeTo(oStream);
				
                String resp = oStream.toString();
                Log.d("SUCCESS", resp);
                
                // The raw body replaces the initial "true", so a successful call never returns
                // "true" literally; callers parse the JSON themselves.
                s = resp;
			}
			else
			{
				// A non-200 status still yields the "false" sentinel, distinct from any JSON body.
				s = "false";
			}
		}catch (IOException e)
		{
			e.printStackTrace();
			
			s = "false";
		}finally{
			httpClient.getConnectionManager().shutdown();
		}
		
		return s;
	}
	
	/**
	 * 上传动态
	 */
	public static String upLoadImage(Upload upload){
		// Publishes a user post (type "0") with a description and an optional image. Returns
		// "true" only when HTTP is 200 and the JSON status is "0".
		String s = "true";

		final String postUrl = "http://www.shop.example/ClientUser/publishAlbum";
		
		HttpClient httpClient = new DefaultHttpClient();

		HttpPost post = new HttpPost(postUrl);
		
		MultipartEntity entity = new MultipartEntity();

		try {
			// The image part is conditional on this result, so a post can go out with text only.
			ByteArrayBody bab = ImageUtil.toByteArrayBody(upload.bitmap);
			
			//type: 用户发布动态传0
			entity.addPart("type", new StringBody("0", Charset.forName("UTF-8")));
			
			// Text parts here are explicitly UTF-8, so a non-ASCII description is sent intact.
			entity.addPart("token", new StringBody(Configs.sharedConfigs().sharePreferenceUtil.getLoginToken(), Charset.forName("UTF-8")));
			
			entity.addPart("description", new StringBody(upload.description, Charset.forName("UTF-8")));
			
			// The "img" part is added only when conversion produced a body; otherwise the request
			// carries just type, token and description.
			if(bab != null){
				entity.addPart("img", bab);
			}
			
			post.setEntity(entity);
			
			//发送POST请求
			HttpResponse response = httpClient.execute(post);
			
			//如果服务器端已经response
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				
				ByteArrayOutputStream oStream = new ByteArrayOutputStream();
				
				response.getEntity().writeTo(oStream);
				
                String resp = oStream.toString();
                
                String sta = Tool.getString(Tool.getJsonObject(resp), "status");
                Log.d("SUCCESS", resp);
                
                // Any status other than "0", including an error code from the server, maps to
                // "false", so callers cannot tell a server refusal from a network failure.
                if(sta.equals("0")){
                	s = "true";
                }else{
                	s = "false";
                }
                
			} else {
				s = "false";
			}
		} catch (IOException e) {
			e.printStackTrace();
			
			s = "false";
		}finally{
			httpClient.getConnectionManager().shutdown();
		}
		
		return s;
	}
	
	public static String shareInformation(Upload upload){
		// Shares an article (type "1") as a post with the referenced id in "shareid". It follows
		// the same request and result rules as upLoadImage.
		String s = "true";

		final String postUrl = "http://api.shop.example/hhindex.php?action=ClientInterface.ShareMoment";
		
		HttpClient httpClient = new DefaultHttpClient();

		HttpPost post = new HttpPost(postUrl);
		
		MultipartEntity entity = new MultipartEntity();

		try {
			ByteArrayBody bab = ImageUtil.toByteArrayBody(upload.bitmap);
			
			//type;type,为1时是分享咨询，type为2时是分享商品
			entity.addPart("type", new StringBody("1", Charset.forName("UTF-8")));
			
			entity.addPart("token", new StringBody(Configs.sharedConfigs().sharePreferenceUtil.getLoginToken(), Charset.forName("UTF-8")));
			
			entity.addPart("description", new StringBody(upload.description, Charset.forName("UTF-8")));
			
			// shareid ties the post to the shared item; the server reads it according to the type
			// sent above.
			entity.addPart("shareid", new StringBody(upload.shareid, Charset.forName("UTF-8")));
			
			if(bab != null){
				entity.addPart("img", bab);
			}
			
			post.setEntity(entity);
			
			//发送POST请求
			HttpResponse response = httpClient.execute(post);
			
			//如果服务器端已经response
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				
				ByteArrayOutputStream oStream = new ByteArrayOutputStream();
				
				response.getEntity().writeTo(oStream);
				
                String resp = oStream.toString();
                
                String sta = Tool.getString(Tool.getJsonObject(resp), "status");
                Log.d("SUCCESS", resp);
                
                // "true" only when the server reports status "0"; anything else, including a
                // missing status, leads to "false" or an exception from Tool's result.
                if(sta.equals("0")){
                	s = "true";
                }else{
                	s = "false";
                }
                
			} else {
				s = "false";
			}
		} catch (IOException e) {
			e.printStackTrace();
			
			s = "false";
		}finally{
			httpClient.getConnectionManager().shutdown();
		}
		
		return s;
	}
	
	public static String shareCommdity(Upload upload){
		// Shares a commodity: identical to shareInformation except that type is "2", so the server
		// treats shareid as a goods id.
		String s = "true";

		final String postUrl = "http://api.shop.example/hhindex.php?action=ClientInterface.ShareMoment";
		
		HttpClient httpClient = new DefaultHttpClient();

		HttpPost post = new HttpPost(postUrl);
		
		MultipartEntity entity = new MultipartEntity();

		try {
			ByteArrayBody bab = ImageUtil.toByteArrayBody(upload.bitmap);
			
			//type;type,为1时是分享咨询，type为2时是分享商品
			entity.addPart("type", new StringBody("2", Charset.forName("UTF-8")));
			
			entity.addPart("token", new StringBody(Configs.sharedConfigs().sharePreferenceUtil.getLoginToken(), Charset.forName("UTF-8")));
			
			entity.addPart("description", new StringBody(upload.description, Charset.forName("UTF-8")));
			
			entity.addPart("shareid", new StringBody(upload.shareid, Charset.forName("UTF-8")));
			
			// As in the other multipart uploads, a missing image just omits the "img" part.
			if(bab != null){
				entity.addPart("img", bab);
			}
			
			post.setEntity(entity);
			
			//发送POST请求
			HttpResponse response = httpClient.execute(post);
			
			//如果服务器端已经response
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				
				ByteArrayOutputStream oStream = new ByteArrayOutputStream();
				
				response.getEntity().writeTo(oStream);
				
                String resp = oStream.toString();
                
                String sta = Tool.getString(Tool.getJsonObject(resp), "status");
                Log.d("SUCCESS", resp);
                
                if(sta.equals("0")){
                	s = "true";
                }else{
                	s = "false";
                }
                
			} else {
				s = "false";
			}
		} catch (IOException e) {
			e.printStackTrace();
			
			s = "false";
		}finally{
			httpClient.getConnectionManager().shutdown();
		}
		
		return s;
	}
	
	/**
	 * 评价商品提交
	 */		
	public static String appraiseCommodity(String ordergoodsid, String valuestar, String svaluestar, String dvaluestar, String evaluate, String type){
		// Submits a review of a purchased item: three star values, the review text and a type, all
		// passed through as strings. Returns the raw body or "false".
		String strResult = "true";
		
		HttpPost httpRequest = new HttpPost("http://www.shop.example/ClientUser/GoodsComment");
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		params.add(new BasicNameValuePair("token", Configs.sharedConfigs().sharePreferenceUtil.getLoginToken()));
		params.add(new BasicNameValuePair("ordergoodsid", ordergoodsid));
		// The three star values are sent as three separate fields; no range is checked here, so
		// limits are enforced by the server if at all.
		params.add(new BasicNameValuePair("valuestar", valuestar));
		params.add(new BasicNameValuePair("svaluestar", svaluestar));
		params.add(new BasicNameValuePair("dvaluestar", dvaluestar));
		params.add(new BasicNameValuePair("evaluate", evaluate));
		params.add(new BasicNameValuePair("type", type));
		
		HttpClient httpClient = new DefaultHttpClient();
		try{
			HttpEntity httpEnt = new UrlEncodedFormEntity(params, "UTF-8");
			httpRequest.setEntity(httpEnt);
			HttpResponse httpResponse = httpClient.execute(httpRequest);
			// Only status 200 returns the body; callers still need to check the server's JSON
			// result.
			if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
				strResult = EntityUtils.toString(httpResponse.getEntity());
			}else{
				//response错误
				strResult = "false";
			}
		}catch (ClientProtocolException e){
			e.printStackTrace();
			strResult = "false";
		}
		catch (UnsupportedEncodingException e){
			e.printStackTrace();
			strResult = "false";
		}
		catch (IOException e){
			e.printStackTrace();
			strResult = "false";
		}finally{
			httpClient.getConnectionManager().shutdown();
		}
		return strResult;
	}
	
	
	
	/**
	 * 意见收集
	 * @param scontent
	 * @param suggestid
	 * @param type
	 */		
	public static String opinion(String scontent, String suggestid, String type){
		// Submits feedback with an explicit type and suggestion id. Returns the raw body or
		// "false".
		String strResult = "true";
		
		HttpPost httpRequest = new HttpPost("http://www.shop.example/ClientUser/Suggestion");
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		// Identifies the user by saved uid rather than by login token, unlike most calls in this
		// class.
		params.add(new BasicNameValuePair("userid", Configs.sharedConfigs().sharePreferenceUtil.getUid()));
		params.add(new BasicNameValuePair("scontent", scontent));
		params.add(new BasicNameValuePair("type", type));
		// suggestid is sent in this overload only; the one-argument version leaves it out
		// entirely.
		params.add(new BasicNameValuePair("suggestid", suggestid));
		
		HttpClient httpClient = new DefaultHttpClient();
		
		try{
			HttpEntity httpEnt = new UrlEncodedFormEntity(params, "UTF-8");
			
			httpRequest.setEntity(httpEnt);
			
			HttpResponse httpResponse = httpClient.execute(httpRequest);
			
			if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
				
				strResult = EntityUtils.toString(httpResponse.getEntity());
			}else{
				//response错误
				strResult = "false";
			}
		}catch (ClientProtocolException e){
			e.printStackTrace();
			
			strResult = "false";
		}
		catch (UnsupportedEncodingException e){
			e.printStackTrace();
			
			strResult = "false";
		}
		catch (IOException e){
			e.printStackTrace();
			
			strResult = "false";
		}finally{
			httpClient.getConnectionManager().shutdown();
		}
		
		return strResult;
	}
	
	/**
	 * Shorthand feedback call: type is fixed to "0" and no suggestid field is sent at all.
	 */
	public static String opinion(String scontent){
		String strResult = "true";
		
		HttpPost httpRequest = new HttpPost("http://www.shop.example/ClientUser/Suggestion");
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		params.add(new BasicNameValuePair("userid", Configs.sharedConfigs().sharePreferenceUtil.getUid()));
		params.add(new BasicNameValuePair("scontent", scontent));
		// Type "0" is hard-coded; use the three-argument overload to send another type or a
		// suggestion id.
		params.add(new BasicNameValuePair("type", "0"));
		
		HttpClient httpClient = new DefaultHttpClient();
		
		try{
			HttpEntity httpEnt = new UrlEncodedFormEntity(params, "UTF-8");
			
			httpRequest.setEntity(httpEnt);
			
			HttpResponse httpResponse = httpClient.execute(httpRequest);
			
			// Same success rule: only HTTP 200 returns the server body, everything else is
			// "false".
			if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
				
				strResult = EntityUtils.toString(httpResponse.getEntity());
			}else{
				//response错误
				strResult = "false";
			}
		}catch (ClientProtocolException e){
			e.printStackTrace();
			
			strResult = "false";
		}
		catch (UnsupportedEncodingException e){
			e.printStackTrace();
			
			strResult = "false";
		}
		catch (IOException e){
			e.printStackTrace();
			
			strResult = "false";
		}finally{
			httpClient.getConnectionManager().shutdown();
		}
		
		return strResult;
	}
	
	/**
	 * Callback for the static handler. Returning false lets Handler fall back to its own
	 * handleMessage, so this class consumes no messages.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}
}
