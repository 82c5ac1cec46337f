/*
 * Sends the app's mall server requests and routes each reply to the screen that is waiting for it.
 * Each public method packs its arguments into parallel key and value arrays, or passes plain
 * strings or an Upload, and starts a new AsyncTask. That task's doInBackground calls
 * HttpPostRequest.requestHttps, an HttpFormSubmission method or another helper off the main
 * thread. Its onPostExecute, on the main thread, judges the reply and passes a numeric code, often
 * with the raw reply text, to a static handler of a screen through HandlerCommunication. Many
 * methods add the login token or user id from Configs' preferences at call time. Some tasks carry
 * a third one-entry tag array that chooses the receiving screen, and a few write results into
 * preferences or shared maps.
 */
package cn.prirotia.shen.commercial.affairs.util;

import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import cn.prirotia.shen.commercial.affairs.BaseApplication;
import cn.prirotia.shen.commercial.affairs.ImageInfo;
import cn.prirotia.shen.commercial.affairs.R;
import cn.prirotia.shen.commercial.affairs.TabHome;
import cn.prirotia.shen.commercial.affairs.WelcomeActivity;
import cn.prirotia.shen.commercial.affairs.activity.BuyNowActivity;
import cn.prirotia.shen.commercial.affairs.activity.CollectActivity;
import cn.prirotia.shen.commercial.affairs.activity.CommodityActivity;
import cn.prirotia.shen.commercial.affairs.activity.CommodityDetailActivity;
import cn.prirotia.shen.commercial.affairs.activity.FindThePasswordActivity;
import cn.prirotia.shen.commercial.affairs.activity.ForgetThePasswordActivity;
import cn.prirotia.shen.commercial.affairs.conversation.AlbumDetailActivity;
import cn.prirotia.shen.commercial.affairs.conversation.AppraiseAlbumActivity;
import cn.prirotia.shen.commercial.affairs.conversation.CommentActivity;
import cn.prirotia.shen.commercial.affairs.conversation.DynamicActivity;
import cn.prirotia.shen.commercial.affairs.conversation.ImageDisplayActivity;
import cn.prirotia.shen.commercial.affairs.conversation.MyConcernActivity;
import cn.prirotia.shen.commercial.affairs.conversation.MyFriendActivity;
import cn.prirotia.shen.commercial.affairs.conversation.PersonalInformationActivity;
import cn.prirotia.shen.commercial.affairs.conversation.ShoppingCircleActivity;
import cn.prirotia.shen.commercial.affairs.information.HeadlinesActivity;
import cn.prirotia.shen.commercial.affairs.information.InformationActivity;
import cn.prirotia.shen.commercial.affairs.information.InformationDetailActivity;
import cn.prirotia.shen.commercial.affairs.information.InformatonAppraiseActivity;
import cn.prirotia.shen.commercial.affairs.information.InformatonAppraiseListActivity;
import cn.prirotia.shen.commercial.affairs.logic.Configs;
import cn.prirotia.shen.commercial.affairs.logic.HttpFormSubmission;
import cn.prirotia.shen.commercial.affairs.logic.PutList;
import cn.prirotia.shen.commercial.affairs.mode.MyConcern;
import cn.prirotia.shen.commercial.affairs.mode.Upload;
import cn.prirotia.shen.commercial.affairs.order.LogisticsWebActivity;
import cn.prirotia.shen.commercial.affairs.order.OrderDetailActivity;
import cn.prirotia.shen.commercial.affairs.order.PendingPaymentActivity;
import cn.prirotia.shen.commercial.affairs.order.ShippedActivity;
import cn.prirotia.shen.commercial.affairs.order.SubmitOrderActivity;
import cn.prirotia.shen.commercial.affairs.personalcenter.AlbumActivity;
import cn.prirotia.shen.commercial.affairs.personalcenter.MessageCenterActivity;
import cn.prirotia.shen.commercial.affairs.personalcenter.MyInformationActivity;
import cn.prirotia.shen.commercial.affairs.personalcenter.OpinionActivity;
import cn.prirotia.shen.commercial.affairs.personalcenter.PersonalAddressEditActivity;
import cn.prirotia.shen.commercial.affairs.personalcenter.PersonalAlbumActivity;
import cn.prirotia.shen.commercial.affairs.personalcenter.PersonalAppraiseActivity;
import cn.prirotia.shen.commercial.affairs.personalcenter.PersonalCenterActivity;
import cn.prirotia.shen.commercial.affairs.personalcenter.PersonalDeliveryAddressActivity;
import cn.prirotia.shen.commercial.affairs.personalcenter.PersonalRechargeActivity;
import cn.prirotia.shen.commercial.affairs.personalcenter.ReplacePasswordActivity;
import cn.prirotia.shen.commercial.affairs.personalcenter.UploadAlbumActivity;
import cn.prirotia.shen.commercial.affairs.shop.AddShopActivity;
import cn.prirotia.shen.commercial.affairs.shop.AppraiseListActivity;
import cn.prirotia.shen.commercial.affairs.shop.ShopCollectUserActivity;
import cn.prirotia.shen.commercial.affairs.shop.ShopHomeActivity;
import cn.prirotia.shen.commercial.affairs.shop.VideoActivity;
import cn.prirotia.shen.commercial.affairs.shopkeeper.ShopkeeperActivity;
import cn.prirotia.shen.commercial.affairs.shoppingtrolley.SettlementActivity;
import cn.prirotia.shen.commercial.affairs.shoppingtrolley.ShoppingtrolleyActivity;
import cn.prirotia.shen.commercial.affairs.ui.activity.LoginActivity;
import cn.prirotia.shen.commercial.affairs.ui.fragmeny.HomeFragment;
import cn.prirotia.shen.commercial.affairs.ui.fragmeny.SettingFragment;

import com.quavetia.utils.HttpPostRequest;
import com.quavetia.utils.Tool;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps no per-request state of its own: every public method builds a fresh task object, so
 * several requests can be in flight at once and each reports on its own. It extends
 * BaseApplication, whose static context AllShoppinFriendTask reads to fetch the app name string.
 */
public class AsyncTaskUtils extends BaseApplication {
	/**
	 * Created with the no-argument Handler constructor, so it binds to the Looper of whichever
	 * thread constructs this object; that thread must already have a Looper or construction
	 * throws. Every HandlerCommunication call below passes this handler as its last argument, so
	 * all notifications share it.
	 */
	private Handler handler = new Handler();

	/**
	 * 函数功能说明 找回密码时请求验证码
	 * 
	 * @param phonenum
	 */
	public void requestCheckCodeByForgetPassword(String phonenum[]) {
		// The field name is fixed here and the caller supplies only the value array. Its first
		// entry must be the phone number, because RequestCheckCodeByForgetPasswordTask reads
		// params[1][0] and saves it after a successful reply.
		String key[] = { "phonenum" };
		// Keys travel as params[0] and values as params[1]. A new task object is needed for every
		// call because an AsyncTask instance can be executed only once.
		new RequestCheckCodeByForgetPasswordTask().execute(key, phonenum);
	}

	/**
	 * 函数功能说明 密码登录
	 * 
	 * @param key
	 * @param value
	 */
	public void loginByPassword(String key[], String value[]) {
		// Both arrays reach the task unchanged, so the caller decides the field names and pairs
		// them with values by index. The login outcome is reported to LoginActivity.handler.
		new LoginbyPasswordTask().execute(key, value);
	}

	/**
	 * 函数功能说明 重置密码 找回密码界面完成
	 * 
	 * @param key
	 * @param value
	 */
	public void reseettingPassword(String[] key, String[] value) {
		// The caller builds the fields. The reply is reported to FindThePasswordActivity, not to
		// ForgetThePasswordActivity, which received the verification code earlier.
		new ResettingPasswordTask().execute(key, value);
	}

	/**
	 * 函数功能说明 设置中修改密码
	 * 
	 * @param key
	 * @param value
	 */
	public void replacePassword(String[] key, String[] value) {
		// Caller-built fields are posted unchanged; ReplacePasswordActivity gets code 109 with the
		// reply on success and 110 otherwise.
		new ReplacePasswordTask().execute(key, value);
	}

	/**
	 * 函数功能说明 获取头像
	 */
	public void GetHeadPhoto() {
		// Only the user id is sent, read from preferences when this method runs rather than when
		// the task executes.
		String key[] = { "userid" };
		String value[] = { Configs.sharedConfigs().sharePreferenceUtil.getUid() };
		// On a status "0" reply the task stores the returned logo in preferences and pings three
		// screens; any other outcome is silent.
		new GetHeadPhotoTask().execute(key, value);

	}

	/**
	 * 函数功能说明 获取店铺详情
	 * 
	 * @param id
	 */
	public void getShopDetail(String id) {
		// Single-field request; the shop detail reply goes to ShopHomeActivity as code 111, and
		// failures as 112 with whatever text came back.
		String key[] = { "id" };
		String value[] = { id };
		new GetShopDetailTask().execute(key, value);
	}

	/**
	 * 函数功能说明 店铺收藏者列表
	 * 
	 * @param shopid
	 * @param page
	 */
	public void shopCollectUser(String shopid, String page) {
		// The page is a string, so callers format the page number themselves. Results go to
		// ShopCollectUserActivity with 440 or 441.
		String key[] = { "shopid", "page" };
		String value[] = { shopid, page };
		new ShopCollectUserTask().execute(key, value);
	}

	/**
	 * 函数功能说明 获取视频列表
	 * 
	 * @param id
	 */
	public void getVideoList(String id) {
		// The reply is forwarded unparsed to VideoActivity as code 129; failures send 130 with no
		// payload.
		String key[] = { "id" };
		String value[] = { id };
		new GetVideoListTask().execute(key, value);
	}

	/**
	 * 函数功能说明 收藏店铺
	 * 
	 * @param shopids
	 */
	public void collectShop(String shopids) {
		// The whole shopids string is sent unchanged as the single shopidList value, after the
		// token.
		String key[] = { "token", "shopidList" };
		// The token is read from preferences at call time, so it must already be stored when this
		// method runs.
		String value[] = {
				Configs.sharedConfigs().sharePreferenceUtil.getLoginToken(),
				shopids };
		// CollectShopTask checks the JSON status and reports 116 or 117 to AddShopActivity, always
		// attaching the reply text.
		new CollectShopTask().execute(key, value);
	}

	/**
	 * 函数功能说明 取消收藏店铺
	 * 
	 * @param shopids
	 */
	public void cancleCollectShop(String shopids) {
		// Same field layout as collectShop, but the reply is handled by CancleCollectShopTask.
		String key[] = { "token", "shopidList" };
		String value[] = {
				Configs.sharedConfigs().sharePreferenceUtil.getLoginToken(),
				shopids };
		// The cancel outcome goes to WelcomeActivity's handler, with the code chosen from the
		// reply's status field.
		new CancleCollectShopTask().execute(key, value);
	}

	/**
	 * 函数功能说明 获取收藏店铺列表
	 * 
	 * @param token
	 */
	public void getCollectShopList(String token) {

		// Unlike most token requests here, the token comes from the caller rather than from
		// preferences, so a caller can pass a token that is not yet stored.
		String key[] = { "token" };
		String value[] = { token };
		// The task parses the returned shop list and caches it in preferences before notifying
		// WelcomeActivity and AddShopActivity.
		new CollectShopListTask().execute(key, value);
	}

	/**
	 * 函数功能说明 获取收货地址列表
	 */
	public void getDeliveryAddress() {
		// Only the stored login token is sent; the address list reply is forwarded unparsed.
		String key[] = { "token" };
		String value[] = { Configs.sharedConfigs().sharePreferenceUtil
				.getLoginToken() };
		// Replies go to PersonalDeliveryAddressActivity as 118 with the text, or 119 on failure.
		new DeliveryAddressTask().execute(key, value);
	}

	/**
	 * 函数功能说明 删除收货地址
	 */
	public void deleteDeliveryAddress(String id) {
		// The id is passed as a plain string, not as key/value arrays: the task hands params[0] to
		// HttpFormSubmission.deleteAddress.
		new DeleteAddressTask().execute(id);
	}

	/**
	 * 函数功能说明 修改收货地址
	 * 
	 * @param id
	 * @param isdefault
	 * @param name
	 * @param phonenum
	 * @param place
	 * @param address
	 */
	public void updataDeliveryAddress(String id, String isdefault,
			String name, String phonenum, String place, String address,
			String flag) {
		// The order of arguments matters: the task reads indexes 0 to 5 as form values for
		// HttpFormSubmission.updateAddress and index 6, flag, as a routing tag, where "UPDATA"
		// selects PersonalAddressEditActivity and any other value selects
		// PersonalDeliveryAddressActivity.
		new UpdataAddressTask().execute(id, isdefault, name, phonenum, place,
				address, flag);
	}

	/**
	 * 函数功能说明 已有收货地址 添加收货地址
	 * 
	 * @param isdefault
	 * @param name
	 * @param phonenum
	 * @param place
	 * @param address
	 */
	public void insertDeliveryAddress(String isdefault, String name,
			String phonenum, String place, String address) {

		// Five positional strings are read by index 0 to 4 in InsertAddressTask, so their order
		// must match HttpFormSubmission.insertAddress. No routing tag is carried; the result
		// always goes to PersonalAddressEditActivity.
		new InsertAddressTask().execute(isdefault, name, phonenum, place,
				address);
	}

	/**
	 * 函数功能说明 获取头条列表
	 * 
	 * @param page
	 */
	public void getHeadlinesList(String page) {
		// A single page field is sent; HeadlinesActivity gets 120 with the reply or 121 on
		// failure.
		String key[] = { "page" };
		String value[] = { page };
		new GetHeadlinesListTask().execute(key, value);
	}

	/**
	 * 函数功能说明 获取消息列表
	 * 
	 * @param page
	 */
	public void getInformationList(String shopid, String page) {
		// The shop id and page are paired with fixed keys; InformationActivity receives 120 or
		// 121, the same numbers HeadlinesActivity uses.
		String key[] = { "shopid", "page" };
		String value[] = { shopid, page };
		new GetInformationListTask().execute(key, value);
	}

	/**
	 * 函数功能说明 获取消息详情
	 * 
	 * @param id
	 */
	public void getInformationDetail(String id) {
		// The server calls the caller's id articleid. The token is added first so the server can
		// answer for the logged-in user.
		String key[] = { "token", "articleid" };
		String value[] = {
				Configs.sharedConfigs().sharePreferenceUtil.getLoginToken(), id };
		// InformationDetailActivity gets 113 with the reply or 114.
		new GetInformationDetailTask().execute(key, value);
	}

	/**
	 * 函数功能说明 获取消息评论列表
	 * 
	 * @param id
	 */
	public void getInformationAppraise(String key[], String id[]) {
		// Both arrays come from the caller unchanged; the parameter called id is the value array
		// that pairs index by index with key.
		new GetInformationAppraiseListTask().execute(key, id);
	}

	/**
	 * 函数功能说明 获取商品列表（浏览数量）
	 * 
	 * @param id
	 */
	public void getCommodityListbyVisits(String id, String page) {
		// The shop id actually sent is read from the temporary shop id in preferences when this
		// method runs, so that value must be set before calling.
		String key[] = { "id", "page" };
		String value[] = {
				Configs.sharedConfigs().sharePreference.getTemporaryShopId(),
				page };
		// Besides its own result, the task first pings TabHome.handler with code 12. On success
		// CommodityActivity gets 126, the same code as the other two list orders.
		new GetCommodityListbyVisitsTask().execute(key, value);
	}

	/**
	 * 函数功能说明 获取商品列表（销量）
	 * 
	 * @param id
	 */
	public void getCommodityListBySaleCount(String id, String page) {
		// The layout matches getCommodityListbyVisits; only the task, and so the server endpoint,
		// differs.
		String key[] = { "id", "page" };
		String value[] = {
				Configs.sharedConfigs().sharePreference.getTemporaryShopId(),
				page };
		new GetCommodityListBySaleCountTask().execute(key, value);
	}

	/**
	 * 函数功能说明 获取商品列表
	 * 
	 * @param id
	 */
	public void getCommodityList(String id, String page) {
		// Same preference-sourced shop id and page; GetCommodityListTask also pings TabHome with
		// code 12 before reporting 126 or 127.
		String key[] = { "id", "page" };
		String value[] = {
				Configs.sharedConfigs().sharePreference.getTemporaryShopId(),
				page };
		new GetCommodityListTask().execute(key, value);
	}

	/**
	 * 函数功能说明 获取商品详情
	 * 
	 * @param id
	 */
	public void getCommodityDetail(String id) {
		// The token goes first and the goods id second; CommodityDetailActivity gets 132 or 131.
		String key[] = { "token", "id" };
		String value[] = {
				Configs.sharedConfigs().sharePreferenceUtil.getLoginToken(), id };
		new GetCommodityDetailTask().execute(key, value);
	}

	/**
	 * 函数功能说明 收藏商品
	 */
	public void collectCommodity(String goodsid) {
		// The collect result goes to CommodityDetailActivity as 334 with the reply, or 335.
		String key[] = { "token", "goodsid" };
		String value[] = {
				Configs.sharedConfigs().sharePreferenceUtil.getLoginToken(),
				goodsid };
		new CollectCommodityTask().execute(key, value);
	}

	/**
	 * 函数功能说明 获取商品收藏列表
	 */
	public void collectCommodityList(String page) {
		// A page of collected goods for the stored token; CollectActivity gets 339 or 338.
		String key[] = { "token", "page" };
		String value[] = {
				Configs.sharedConfigs().sharePreferenceUtil.getLoginToken(),
				page };
		new CollectCommodityListTask().execute(key, value);
	}

	/**
	 * 函数功能说明 取消收藏商品
	 */
	public void cancleCollectCommodity(String goodsid, String flag) {
		// Same fields as collectCommodity; the extra flag below is only used on the client.
		String key[] = { "token", "goodsid" };
		String value[] = {
				Configs.sharedConfigs().sharePreferenceUtil.getLoginToken(),
				goodsid };
		// The flag travels as a one-item third array. The task checks whether it ends with
		// "COLLECTMAIN": for example "LIST_COLLECTMAIN" reports to CollectActivity, while any
		// other value reports to CommodityDetailActivity.
		String tag[] = { flag };
		new CancleCollectCommodityTask().execute(key, value, tag);
	}

	/**
	 * 函数功能说明 获取店员列表
	 */
	public void getShopkeeperList(String shopid) {
		// The staff list for one shop goes to ShopkeeperActivity as 140, or 141.
		String key[] = { "shopid" };
		String value[] = { shopid };
		new GetShopkeeperListTask().execute(key, value);
	}

	/**
	 * 函数功能说明 获取商品图片大图列表
	 */
	public void getCommodityBigPicList(String key[], String value[]) {
		// Caller-supplied arrays are posted unchanged. The task reports 128 on success, unlike the
		// 126 of the three list calls above, while failure shares 127 with them.
		new GetCommodityBigPicListTask().execute(key, value);
	}

	/**
	 * 函数功能说明 发送评论
	 * 
	 * @param informationId
	 * @param content
	 */
	public void informationReplay(String token, String informationId,
			String content) {
		// Three positional strings reach HttpFormSubmission.sendInformatinReply in the order
		// token, informationId, content.
		new InformationReplyTask()
				.execute(token, informationId, content);
	}

	/**
	 * 函数功能说明 轨迹记录
	 * 
	 * @param id
	 */
	public void sendTrace(String id) {
		// The token comes from preferences and the id from the caller.
		String key[] = { "token", "id" };
		String value[] = {
				Configs.sharedConfigs().sharePreferenceUtil.getLoginToken(), id };
		// TraceTask defines no onPostExecute, so nothing is reported back and failures pass
		// unnoticed by any screen.
		new TraceTask().execute(key, value);
	}

	/**
	 * 函数功能说明 加入购物车
	 * 
	 * @param goodids
	 * @param nums
	 */
	public void insertShoppingtrolley(String goodids, String nums) {
		// goodids and nums are each sent as single strings under goodsid and num, after the stored
		// token.
		String key[] = { "token", "goodsid", "num" };
		String value[] = {
				Configs.sharedConfigs().sharePreferenceUtil.getLoginToken(),
				goodids, nums };
		// The result is reported to BuyNowActivity as 142 with the reply, or 143.
		new InsertShoppingtrolleyTask().execute(key, value);
	}

	/**
	 * 函数功能说明 获取购物车商品列表
	 */
	public void getShoppingtrolleyList() {
		// Only the stored token is sent; the whole cart comes back in one reply.
		String key[] = { "token" };
		String value[] = { Configs.sharedConfigs().sharePreferenceUtil
				.getLoginToken() };
		// ShoppingtrolleyActivity receives 350 with the reply, or 351.
		new GetShoppingtrolleyListTask().execute(key, value);
	}

	/**
	 * 函数功能说明 删除购物车商品
	 * 
	 * @param id
	 */
	public void deleteShoppingtrolley(String id) {
		// The server key is cartids and the single id string is its value.
		String key[] = { "cartids" };
		String value[] = { id };
		// ShoppingtrolleyActivity receives 352 or 353.
		new DeleteShoppingtrolleyTask().execute(key, value);
	}

	/**
	 * 函数功能说明 修改购物车商品列表
	 * 
	 * @param id
	 * @param num
	 */
	public void updataShoppingtrolley(String id, String num) {
		// cartid and num pair one cart line with its new count. The result goes to BuyNowActivity
		// with 354 or 355, not to ShoppingtrolleyActivity.
		String key[] = { "cartid", "num" };
		String value[] = { id, num };
		new UpdataShoppingtrolleyTask().execute(key, value);
	}

	/**
	 * 函数功能说明 购物车结算
	 */
	public void shoppingtrolleyPay(String goodids) {
		// Settlement sends the token with the goods id string; ShoppingtrolleyActivity gets 357 or
		// 358.
		String key[] = { "token", "goodsid" };
		String value[] = {
				Configs.sharedConfigs().sharePreferenceUtil.getLoginToken(),
				goodids };
		new ShoppingtrolleyPayTask().execute(key, value);
	}

	/**
	 * 函数功能说明 立即购买提交
	 * 
	 * @param goodids
	 */
	public void buyNowSubmit(String goodids, String quantity) {
		// The token, goods id and quantity go in one request. Success is code 393 and failure 392
		// on BuyNowActivity.
		String key[] = { "token", "goodsid", "quantity" };
		String value[] = {
				Configs.sharedConfigs().sharePreferenceUtil.getLoginToken(),
				goodids, quantity };
		new BuyNowSubmitTask().execute(key, value);
	}

	/**
	 * 函数功能说明 修改昵称
	 * 
	 * @param nickname
	 */
	public void replaceNickName(String nickname) {
		// Each profile edit from here to replaceEmail passes one plain string to a task that
		// submits it through HttpFormSubmission and checks the JSON status for "0" before sending
		// its own success code; every failure of all five shares code 307.
		new ReplaceNameTask().execute(nickname);
	}

	/**
	 * 函数功能说明 修改性别
	 * 
	 * @param sex
	 */
	public void replaceSex(String sex) {
		// Success is code 303 to MyInformationActivity.
		new ReplaceSexTask().execute(sex);
	}

	/**
	 * 函数功能说明 修改地址
	 * 
	 * @param address
	 */
	public void replaceAddress(String address) {
		// Success is code 304 to MyInformationActivity.
		new ReplaceAddressTask().execute(address);
	}

	/**
	 * 函数功能说明 修改生日
	 * 
	 * @param birthday
	 */
	public void replaceBirthday(String birthday) {
		// Success is code 305 to MyInformationActivity.
		new ReplaceBirthdayTask().execute(birthday);
	}

	/**
	 * 函数功能说明 修改邮箱
	 * 
	 * @param email
	 */
	public void replaceEmail(String email) {
		// Success is code 306 to MyInformationActivity.
		new ReplaceEmailTask().execute(email);
	}

	/**
	 * 函数功能说明 上传文字
	 * 
	 * @param upload
	 */
	public void uploadText(Upload upload) {
		// The Upload object is passed whole; the task submits it through
		// HttpFormSubmission.upLoadImage and reports 420 or 421 to InformatonAppraiseActivity.
		new UploadTextTask().execute(upload);
	}

	/**
	 * 函数功能说明 上传图片
	 * 
	 * @param upload
	 */
	public void uploadImage(Upload upload) {
		// The same upload call, but the result goes to UploadAlbumActivity with 420 or 421.
		new UploadImageTask().execute(upload);
	}

	/**
	 * 函数功能说明 分享消息
	 * 
	 * @param upload
	 */
	public void shareInformation(Upload upload) {
		// Only the exact reply "true" counts as success here; the result is shown as a toast
		// rather than sent to the sharing screen.
		new ShareInformationTask().execute(upload);
	}

	/**
	 * 函数功能说明 分享商品
	 * 
	 * @param upload
	 */
	public void shareCommdity(Upload upload) {
		// Success, again only the exact text "true", sends 30 to CommodityDetailActivity; anything
		// else sends 31.
		new ShareCommdityTask().execute(upload);
	}

	/**
	 * 函数功能说明 充值
	 * 
	 * @param num
	 */
	public void recharge(String num) {
		// The argument is sent under the key cardNo, after the stored token.
		String key[] = { "token", "cardNo" };
		String value[] = {
				Configs.sharedConfigs().sharePreferenceUtil.getLoginToken(),
				num };

		// On success the task also notifies SettingFragment.settingHander with code 50 before
		// PersonalRechargeActivity gets 250.
		new RechargeTask().execute(key, value);
	}

	/**
	 * 函数功能说明 提交订单生成订单编号
	 * 
	 * @param data
	 */
	public void createOrder(String data) {
		// data is sent whole as one field. The success reply goes to SettlementActivity as code
		// 372, failure as 373.
		String key[] = { "data" };
		String value[] = { data };
		new CreateOrderTask().execute(key, value);
	}

	/**
	 * 函数功能说明 删除订单
	 * 
	 * @param orderid
	 */
	public void deleteOrder(String orderid, String flag) {
		// The token and order id are sent; the flag stays on the client as a routing tag.
		String key[] = { "token", "orderid" };
		String value[] = {
				Configs.sharedConfigs().sharePreferenceUtil.getLoginToken(),
				orderid };
		String tag[] = { flag };
		// "ORDERDETAIL" sends the result to OrderDetailActivity; any other tag sends it to
		// PendingPaymentActivity, with 402 on success and 403 on failure.
		new DeleteOrderTask().execute(key, value, tag);
	}

	/**
	 * 函数功能说明 获取订单列表（待支付）
	 */
	public void getPendingPaymentOrderList() {
		// The flag value "0" is sent to the server. This method and the next three order-list
		// methods differ only in this value and in which task handles the reply.
		String key[] = { "token", "flag" };
		String value[] = {
				Configs.sharedConfigs().sharePreferenceUtil.getLoginToken(),
				"0" };

		// PendingPaymentActivity gets 400 with the reply or 401.
		new GetOrderListTask().execute(key, value);

	}

	/**
	 * 函数功能说明 获取订单详情
	 * 
	 * @param orderid
	 */
	public void getOrderDetail(String orderid) {
		// Only the order id is sent, with no token; OrderDetailActivity gets 410 or 411.
		String key[] = { "orderid" };
		String value[] = { orderid };

		new GetOrderDetailTask().execute(key, value);
	}

	/**
	 * 函数功能说明 获取订单列表 - 已发货
	 */
	public void getShippedList() {
		// The flag here is "1"; replies go to ShippedActivity as 404 or 405.
		String key[] = { "token", "flag" };
		String value[] = {
				Configs.sharedConfigs().sharePreferenceUtil.getLoginToken(),
				"1" };

		new GetShippedListTask().execute(key, value);
	}

	/**
	 * 函数功能说明 获取订单列表- 待收获
	 */
	public void getReceiptList() {
		// The flag here is "2"; ShippedActivity gets 406 or 407, so one screen tells the three
		// list kinds apart by code.
		String key[] = { "token", "flag" };
		String value[] = {
				Configs.sharedConfigs().sharePreferenceUtil.getLoginToken(),
				"2" };

		new GetReceiptListTask().execute(key, value);
	}

	/**
	 * 函数功能说明 获取订单列表 - 已完成
	 */
	public void getCompletedList() {
		// The flag here is "8"; ShippedActivity gets 408 or 409.
		String key[] = { "token", "flag" };
		String value[] = {
				Configs.sharedConfigs().sharePreferenceUtil.getLoginToken(),
				"8" };

		new GetCompletedListTask().execute(key, value);
	}

	/**
	 * 函数功能说明 确认收货
	 */
	public void confirmReceipt(String orderid) {
		// The confirm result goes to OrderDetailActivity as 413, failure as 412.
		String key[] = { "token", "orderid" };
		String value[] = {
				Configs.sharedConfigs().sharePreferenceUtil.getLoginToken(),
				orderid };
		new ConfirmReceiptTask().execute(key, value);
	}

	/**
	 * 函数功能说明 获取默认收货地址
	 */
	public void getReceiptAddress() {
		// Only the stored token is sent; SettlementActivity gets 370 or 371.
		String key[] = { "token" };
		String value[] = { Configs.sharedConfigs().sharePreferenceUtil
				.getLoginToken() };
		new getReceiptAddressTask().execute(key, value);

	}

	/**
	 * 函数功能说明 获取个人信息
	 */
	public void getPersonalDetail() {
		// PersonalCenterActivity gets 223 with the reply or 222.
		String key[] = { "token" };
		String value[] = { Configs.sharedConfigs().sharePreferenceUtil
				.getLoginToken() };
		new GetPersoanlDetailTask().execute(key, value);
	}

	/**
	 * 函数功能说明 获取别人资料
	 * 
	 * @param friendid
	 */
	public void getUserinfo(String friendid) {
		// The current user's id from preferences and the target friendid are both sent. Replies go
		// to PersonalInformationActivity using 223 and 222, the same numbers as getPersonalDetail
		// but on a different screen.
		String key[] = { "userid", "friendid" };
		String value[] = { Configs.sharedConfigs().sharePreferenceUtil.getUid(),
				friendid };
		new GetUserInforTask().execute(key, value);
	}

	/**
	 * 函数功能说明 关注
	 * 
	 * @param uid
	 */
	public void concern(String uid) {
		// The follow result goes to PersonalInformationActivity as 442 or 443.
		String key[] = { "token", "uid" };
		String value[] = {
				Configs.sharedConfigs().sharePreferenceUtil.getLoginToken(),
				uid };
		new ConcernTask().execute(key, value);
	}

	/**
	 * 函数功能说明 取消关注
	 */
	public void offConcern(String uid) {
		// The unfollow result goes to PersonalInformationActivity as 444 or 445.
		String key[] = { "token", "uid" };
		String value[] = {
				Configs.sharedConfigs().sharePreferenceUtil.getLoginToken(),
				uid };
		new OffConcernTask().execute(key, value);
	}

	/**
	 * 函数功能说明 获取个人相册
	 * 
	 * @param id
	 * @param page
	 */
	public void getAlbumList(String id, String page) {
		// PersonalAlbumActivity gets 423 with the reply or 422.
		String key[] = { "id", "page" };
		String value[] = { id, page };
		new GetAlbumListTask().execute(key, value);
	}

	/**
	 * 函数功能说明 获取相册列表 ios
	 * 
	 * @param id
	 * @param page
	 */
	public void iosAlbumList(String id, String page) {
		// Same fields as getAlbumList, but the reply goes to AlbumActivity with 423 or 422.
		String key[] = { "id", "page" };
		String value[] = { id, page };
		new IOSAlbumListTask().execute(key, value);
	}

	/**
	 * 函数功能说明 删除相册
	 * 
	 * @param albumid
	 */
	public void deleteAlbum(String albumid) {
		// On success both AlbumActivity (425) and ImageDisplayActivity (30) are told; on failure
		// they get 424 and 31.
		String key[] = { "token", "albumid" };
		String value[] = {
				Configs.sharedConfigs().sharePreferenceUtil.getLoginToken(),
				albumid };
		new DeleteAlbumTask().execute(key, value);
	}

	/**
	 * 函数功能说明 获取购物圈或动态列表
	 * 
	 * @param userid
	 * @param page
	 * @param flag
	 */
	public void getShoppingCircleList(String userid, String page, String flag) {
		// Only userid and page go to the server.
		String key[] = { "userid", "page" };
		String value[] = { userid, page };
		// flag is kept on the client as a tag: "DYNAMIC" routes the reply to DynamicActivity and
		// any other value to ShoppingCircleActivity, with 430 on success and 431 on failure.
		String tag[] = { flag };
		new GetShoppingCircleTask().execute(key, value, tag);
	}

	/**
	 * 函数功能说明 评论
	 * 
	 * @param type
	 * @param albumid
	 * @param content
	 * @param commentid
	 */
	public void replyAlbum(String type, String albumid,
			String content, String commentid, String flag) {
		// Five keys pair by position with the five values below, so reordering either array
		// misaligns the fields.
		String key[] = { "token", "type", "albumid", "content", "commentid" };
		// The tag chooses the listener: "IMAGEDISPLAY" goes to CommentActivity, "ALBUMDETAIL" to
		// AlbumDetailActivity, and anything else to AppraiseAlbumActivity.
		String tag[] = { flag };

		String value[] = {
				Configs.sharedConfigs().sharePreferenceUtil.getLoginToken(),
				type, albumid, content, commentid };
		new ReplyAlbumTask().execute(key, value, tag);
	}

	/**
	 * 函数功能说明 删除评论
	 */
	public void deleteAlbumAppraise(String commentid, String flag) {
		// The token and comment id are sent.
		String key[] = { "token", "commentid" };
		String value[] = {
				Configs.sharedConfigs().sharePreferenceUtil.getLoginToken(),
				commentid };
		// "DYNAMIC" routes to DynamicActivity, "ALBUMDETAIL" to AlbumDetailActivity, and any other
		// tag to ShoppingCircleActivity, with 425 on success and 424 on failure.
		String tag[] = { flag };
		new DeleteAlbumAppraiseTask().execute(key, value, tag);
	}

	/**
	 * 函数功能说明 购物圈好友
	 * 
	 * @param page
	 */
	public void shoppingFriend(String page) {
		// Here page comes before token, the reverse of most pairs; only the order of keys against
		// values has to match.
		String key[] = { "page", "token" };
		String value[] = { page,
				Configs.sharedConfigs().sharePreferenceUtil.getLoginToken() };
		new ShoppinFriendTask().execute(key, value);
	}

	/**
	 * 函数功能说明 所有好友
	 */
	public void allshoppingFriend() {
		// One-entry arrays fill params[0] and params[1], which AllShoppinFriendTask passes on
		// unchanged; its URL has no placeholders.
		String key[] = { "" };
		String value[] = { "" };
		// The task caches the friend list in preferences and fills the shared name and image maps;
		// no screen is notified.
		new AllShoppinFriendTask().execute(key, value);
	}

	/**
	 * 函数功能说明 特别关注列表
	 */
	public void concernFriend() {
		// MyConcernActivity gets 440 or 441.
		String key[] = { "token" };
		String value[] = { Configs.sharedConfigs().sharePreferenceUtil
				.getLoginToken() };
		new ConcernFriendTask().execute(key, value);
	}

	/**
	 * 函数功能说明 发送短信
	 * 
	 * @param phonenum
	 * @param msg
	 */
	public void sendShortMessage(String phonenum, String msg) {
		// Two positional strings go to HttpFormSubmission.sendShortMessage; the result is reported
		// to OrderDetailActivity as 417 or 418.
		new SendShortMessageTask().execute(phonenum, msg);
	}

	/**
	 * 函数功能说明 坐标换算
	 * 
	 * @param from
	 * @param to
	 * @param x
	 * @param y
	 */
	public void coordinateChange(String from, String to, String x, String y) {
		// Unlike the other tasks, the four values are written straight into the URL by
		// CoordinateChangeTask, and its reply is only logged.
		new CoordinateChangeTask().execute(from, to, x, y);
	}

	/**
	 * 函数功能说明 支付宝接口
	 * 
	 * @param type
	 * @param money
	 * @param total_fee
	 * @param orderid
	 */
	public void wapPay(String type, String money,
			String total_fee, String orderid) {
		// Total_fee is capitalised in the key. The five keys pair by index with the five values,
		// the stored token second.
		String key[] = { "type", "token", "money", "Total_fee", "orderid" };
		String value[] = {
				type,
				Configs.sharedConfigs().sharePreferenceUtil.getLoginToken(),
				money, total_fee, orderid };
		// SubmitOrderActivity gets 377 with the reply or 376.
		new WapPayTask().execute(key, value);
	}

	/**
	 * 函数功能说明 钱包付款
	 * 
	 * @param orderid
	 */
	public void pluginPay(String orderid) {
		// SubmitOrderActivity gets 379 with the reply or 380.
		String key[] = { "token", "orderid" };
		String value[] = {
				Configs.sharedConfigs().sharePreferenceUtil.getLoginToken(),
				orderid };
		new PluginPayTask().execute(key, value);
	}

	/**
	 * 函数功能说明 保存交易状态
	 * 
	 * @param out_trade_no
	 * @param trade_no
	 * @param orderid
	 */
	public void pluginPayTrade(String out_trade_no, String trade_no,
			String orderid) {
		// Three trade fields are posted. PluginPayTradeTask only logs the reply, so no screen
		// hears whether saving succeeded.
		String key[] = { "out_trade_no", "trade_no", "orderid" };
		String value[] = { out_trade_no, trade_no, orderid };
		new PluginPayTradeTask().execute(key, value);
	}

	/**
	 * 函数功能说明 验证密码
	 * 
	 * @param password
	 */
	public void checkPassword(String password) {
		// The token and password are sent; SubmitOrderActivity gets 375 on success or 374.
		String key[] = { "token", "password" };
		String value[] = {
				Configs.sharedConfigs().sharePreferenceUtil.getLoginToken(),
				password };
		new CheckPasswordTask().execute(key, value);
	}

	/**
	 * 函数功能说明 评论商品
	 * 
	 * @param ordergoodsid
	 * @param valuestar
	 * @param svaluestar
	 * @param dvaluestar
	 * @param evaluate
	 * @param type
	 */
	public void appraiseCommodity(String ordergoodsid, String valuestar,
			String svaluestar, String dvaluestar, String evaluate, String type) {

		// Six positional strings reach HttpFormSubmission.appraiseCommodity in this exact order;
		// PersonalAppraiseActivity gets 135 or 136.
		new AppraiseCommodityTask().execute(ordergoodsid, valuestar,
				svaluestar, dvaluestar, evaluate, type);
	}

	/**
	 * 函数功能说明 评论商品列表
	 * 
	 * @param goodsid
	 * @param page
	 */
	public void appraiseCommodityList(String goodsid, String page) {
		// Goods and shop comment lists share AppraiseListActivity and the codes 135 and 136, so
		// that screen cannot tell the two replies apart by code.
		String key[] = { "goodsid", "page" };
		String value[] = { goodsid, page };
		new AppraiseCommodityListTask().execute(key, value);
	}

	/**
	 * 函数功能说明 店铺评论列表
	 * 
	 * @param shopid
	 * @param page
	 */
	public void appraiseShopList(String shopid, String page) {
		// The shop comment list is reported the same way as appraiseCommodityList.
		String key[] = { "shopid", "page" };
		String value[] = { shopid, page };
		new AppraiseShopListTask().execute(key, value);
	}

	/**
	 * 函数功能说明 意见反馈列表
	 * 
	 * @param uid
	 * @param page
	 */
	public void opinionList(String uid, String page) {
		// uid and page are both sent as fields, though the task's URL template names only page;
		// OpinionActivity gets 30 or 31.
		String key[] = { "uid", "page" };
		String value[] = { uid, page };
		new OpinionListTask().execute(key, value);
	}

	/**
	 * 函数功能说明 提交意见
	 * 
	 * @param content
	 */
	public void opinion(String content) {
		// A single content string goes to the one-argument HttpFormSubmission.opinion; the result
		// goes to InformatonAppraiseActivity as 30 or 31.
		new OpinionTask().execute(content);
	}

	/**
	 * 函数功能说明 回复意见
	 * 
	 * @param content
	 * @param suggestid
	 */
	public void replyOpinion(String content, String suggestid, String tag) {
		// content, suggestid and tag are all handed to the three-argument
		// HttpFormSubmission.opinion in that order, so tag here is sent to the server rather than
		// used for routing.
		new ReplayOpinionTask().execute(content, suggestid, tag);
	}

	/**
	 * 函数功能说明 获取相册评论数
	 */
	public void albumCommentCount(String id) {
		// ImageDisplayActivity gets 30 with the comment count reply or 31.
		String key[] = { "id" };
		String value[] = { id };
		new AlbumCommentCountTask().execute(key, value);
	}

	/**
	 * 函数功能说明 物流位置
	 */
	public void logisticsInfo(String orderid) {
		// LogisticsWebActivity gets 30 with the reply or 31.
		String key[] = { "orderid" };
		String value[] = { orderid };
		new LogisticsInfoTask().execute(key, value);
	}

	/**
	 * 函数功能说明 单条相册详情
	 * 
	 * @param id
	 */
	public void singleAlbum(String id, String flag) {
		// Only the id is sent to the server.
		String key[] = { "id" };
		String value[] = { id };
		// The tag picks the listener: for example "DYNAMIC_TYPE1" gives DynamicActivity code 30 on
		// success, "SHOPPINGCIRCLE_TYPE0" gives ShoppingCircleActivity code 12, and an unlisted
		// tag such as "ALBUM" gives AlbumDetailActivity code 30.
		String tag[] = { flag };
		new SingleAlbumTask().execute(key, value, tag);
	}

	/**
	 * 函数功能说明 消息列表
	 */
	public void messageList(String page) {
		// MessageCenterActivity gets 30 with the reply or 31.
		String key[] = { "token", "page" };
		String value[] = {
				Configs.sharedConfigs().sharePreferenceUtil.getLoginToken(),
				page };
		new MessageListTask().execute(key, value);
	}

	/**
	 * 函数功能说明 消息回复
	 * 
	 * @param ids
	 */
	public void messageBack(String ids) {
		// ids is sent as one string; MessageCenterActivity gets 225 or 226.
		String key[] = { "ids" };
		String value[] = { ids };
		new MessageBackTask().execute(key, value);
	}

	/**
	 * 函数功能说明 消息删除
	 * 
	 * @param ids
	 */
	public void messageDelete(String ids) {
		// MessageCenterActivity gets 32 or 33 for a delete.
		String key[] = { "ids" };
		String value[] = { ids };
		new MessageDeleteTask().execute(key, value);
	}

	/**
	 * 函数功能说明 清空消息
	 */
	public void messageAllDelete() {
		// Only the stored token is needed to clear all messages; MessageCenterActivity gets 227 or
		// 228.
		String key[] = { "token" };
		String value[] = { Configs.sharedConfigs().sharePreferenceUtil
				.getLoginToken() };
		new MessageAllDeleteTask().execute(key, value);
	}

	/**
	 * 函数功能说明 获取库存
	 * 
	 * @param goodsid
	 */
	public void GetInventory(String goodsid) {
		// BuyNowActivity gets 30 with the stock reply or 31.
		String key[] = { "goodsid" };
		String value[] = { goodsid };
		new GetInventoryTask().execute(key, value);
	}

	/**
	 * Keeps the phone number between the two phases so it can be saved to preferences only after a
	 * successful reply.
	 */
	class RequestCheckCodeByForgetPasswordTask extends
			AsyncTask<String[], Integer, String> {
		/**
		 * Written on the worker thread in doInBackground and read in onPostExecute; AsyncTask
		 * makes the background write visible on the main thread.
		 */
		String phonenum = "";

		@Override
		protected String doInBackground(String[]... params) {
			// params[1] is the value array, so its first entry is the phone number the caller
			// passed.
			phonenum = params[1][0].toString();
			String url = "http://www.mall.example/ClientUser/ForgetPassword?phonenum={0}";
			// Blanking the placeholder leaves the number out of the URL; it reaches requestHttps
			// only through the arrays.
			url = url.replace("{0}", "");
			// params[0] holds the keys and params[1] the values; the returned string becomes the
			// result handed to onPostExecute.
			return HttpPostRequest.requestHttps(url, params[0], params[1]);
		}

		@Override
		protected void onPostExecute(String result) {
			Log.i("RequestCheckCodeByForgetPasswordTask:", result);
			try {
				// The success test used by most tasks: a non-null, non-empty reply that is not the
				// literal "false". For example "false" or "" takes the else branch and sends 99,
				// while any other text, even an error body, counts as success.
				if (result != null && result.length() > 0
						&& !result.equals("false")) {

					// Code 100 carries the raw reply so the screen can parse it.
					HandlerCommunication.sendMessage(
							ForgetThePasswordActivity.handler, 100, result,
							handler);
					// The phone number is saved only on this branch, after the success message has
					// been handed off.
					Configs.sharedConfigs().sharePreferenceUtil
							.setRegisterPhoneNum(phonenum);
				} else {
					HandlerCommunication.sendEmpty(
							ForgetThePasswordActivity.handler, 99, handler);
				}
			} catch (Exception e) {
				// Any exception thrown in the branches above also sends 99.
				HandlerCommunication.sendEmpty(
						ForgetThePasswordActivity.handler, 99, handler);
			}

			super.onPostExecute(result);
		}

	}

	/**
	 * Builds the login URL from a shared template, then reports the outcome to LoginActivity with
	 * the reply attached in every case.
	 */
	class LoginbyPasswordTask extends AsyncTask<String[], Integer, String> {

		@Override
		protected String doInBackground(String[]... params) {
			// The template comes from Constants.LOGIN_NEW. Its first two placeholders are blanked,
			// so the credentials travel only in the arrays.
			String url = Constants.LOGIN_NEW;
			url = url.replace("{0}", "").replace("{1}", "");

			// The third placeholder gets the app's current version code from preferences, so the
			// server sees which client version is logging in.
			url = url
					.replace(
							"{2}",
							Configs.sharedConfigs().sharePreferenceUtil
									.getCurrentVersionCode());
			return HttpPostRequest.requestHttps(url, params[0], params[1]);
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				if (result != null && result.length() > 0
						&& !result.equals("false")) {
					// Code 10 carries the reply on success; code 11 also carries it, which can be
					// null or "false", so the screen must handle both.
					HandlerCommunication.sendMessage(LoginActivity.handler, 10,
							result, handler);
				} else {
					HandlerCommunication.sendMessage(LoginActivity.handler, 11,
							result, handler);
				}
			} catch (Exception e) {
				// An exception sends 11 with the reply as well.
				HandlerCommunication.sendMessage(LoginActivity.handler, 11,
						result, handler);
			}

			super.onPostExecute(result);
		}
	}

	// 重新设置密码
	class ResettingPasswordTask extends AsyncTask<String[], Integer, String> {

		@Override
		protected String doInBackground(String[]... params) {
			// Both placeholders are blanked; the phone number and new password travel in the
			// caller's arrays.
			String url = "http://www.mall.example/ClientUser/ResetPassword?phonenum={0}&password={1}";
			url = url.replace("{0}", "");
			url = url.replace("{1}", "");
			return HttpPostRequest.requestHttps(url, params[0], params[1]);
		}

		@Override
		protected void onPostExecute(String result) {
			Log.i("ResettingPasswordTask:", result);
			try {
				if (result != null && result.length() > 0
						&& !result.equals("false")) {
					// FindThePasswordActivity gets 106 with the reply on success, or 107 with no
					// payload.
					HandlerCommunication.sendMessage(
							FindThePasswordActivity.handler, 106, result,
							handler);

				} else {
					HandlerCommunication.sendEmpty(
							FindThePasswordActivity.handler, 107, handler);
				}
			} catch (Exception e) {
				HandlerCommunication.sendEmpty(
						FindThePasswordActivity.handler, 107, handler);
			}

			super.onPostExecute(result);
		}

	}

	// 修改密码
	class ReplacePasswordTask extends AsyncTask<String[], Integer, String> {

		@Override
		protected String doInBackground(String[]... params) {
			// Four placeholders are blanked in turn, so the old and new passwords never appear in
			// the URL and go only through the arrays.
			String url = "http://api.mall.example/hhindex.php?action=ClientInterface.ModifyPassword&phonenum={0}&oldPassword={1}&newPassword={2}&token={3}";
			url = url.replace("{0}", "");
			url = url.replace("{1}", "");
			url = url.replace("{2}", "");
			url = url.replace("{3}", "");
			return HttpPostRequest.requestHttps(url, params[0], params[1]);
		}

		@Override
		protected void onPostExecute(String result) {
			Log.i("ReplacePasswordTask:", result);
			try {
				if (result != null && result.length() > 0
						&& !result.equals("false")) {
					// Success is 109 with the reply; failure is 110.
					HandlerCommunication.sendMessage(
							ReplacePasswordActivity.handler, 109, result,
							handler);

				} else {
					HandlerCommunication.sendEmpty(
							ReplacePasswordActivity.handler, 110, handler);
				}
			} catch (Exception e) {
				HandlerCommunication.sendEmpty(
						ReplacePasswordActivity.handler, 110, handler);
			}

			super.onPostExecute(result);
		}

	}

	// 获取头像
	class GetHeadPhotoTask extends AsyncTask<String[], Integer, String> {

		@Override
		protected String doInBackground(String[]... params) {
			// This template has no {0}, so the replace below leaves the URL unchanged; the user id
			// goes only through the arrays.
			String url = "http://www.mall.example/ClientUser/GetHeadPhoto?userid=";
			url = url.replace("{0}", "");
			return HttpPostRequest.requestHttps(url, params[0], params[1]);
		}

		@Override
		protected void onPostExecute(String result) {
			Log.i("GetHeadPhotoTask:", result);
			// Only a reply whose JSON status is "0" does anything; every other outcome, including
			// parse errors caught below, sends nothing.
			if (result != null) {
				try {
					if (result != null && result.length() > 0
							&& !result.equals("false")) {

						// Tool.getJsonObject parses the reply text; the status and logo fields are
						// then read from it.
						JSONObject jsonObject = Tool.getJsonObject(result);
						if (Tool.getString(jsonObject, "status").equals("0")) {
							String logo = Tool.getString(jsonObject, "logo");
							// The logo is stored before the three screens are pinged, so they can
							// read it from preferences when code 402 arrives.
							Configs.sharedConfigs().sharePreferenceUtil
									.setHeadLogo(logo);
							// Code 402 carries no payload, and it is sent to SettingFragment,
							// AlbumActivity and ShoppingCircleActivity in that order.
							HandlerCommunication.sendEmpty(
									SettingFragment.settingHander, 402, handler);
							HandlerCommunication.sendEmpty(
									AlbumActivity.handler, 402, handler);
							HandlerCommunication.sendEmpty(
									ShoppingCircleActivity.handler, 402,
									handler);
						}
					}
				} catch (Exception e) {
				}
			}

			super.onPostExecute(result);
		}

	}

	// 获取店铺详情
	class GetShopDetailTask extends AsyncTask<String[], Integer, String> {

		@Override
		protected String doInBackground(String[]... params) {
			// The shop id is kept out of the URL and sent only through the arrays.
			String url = "http://api.mall.example/ClientUser/GetShopDetail.php?id={0}";
			url = url.replace("{0}", "");
			return HttpPostRequest.requestHttps(url, params[0], params[1]);
		}

		@Override
		protected void onPostExecute(String result) {
			Log.i("GetShopDetailTask:", result);
			try {
				if (result != null && result.length() > 0
						&& !result.equals("false")) {
					// ShopHomeActivity gets 111 with the reply.
					HandlerCommunication.sendMessage(ShopHomeActivity.handler,
							111, result, handler);

				} else {
					// Failure is 112, and the reply text, possibly null, is still attached.
					HandlerCommunication.sendMessage(ShopHomeActivity.handler,
							112, result, handler);
				}
			} catch (Exception e) {
				HandlerCommunication.sendMessage(ShopHomeActivity.handler, 112,
						result, handler);
			}

			super.onPostExecute(result);
		}

	}

	// 获取店铺收藏者
	class ShopCollectUserTask extends AsyncTask<String[], Integer, String> {

		@Override
		protected String doInBackground(String[]... params) {
			// Both placeholders are blanked; shop id and page come from the arrays.
			String url = "http://www.mall.example/ClientUser/ShopCollect?shopid={0}&page={1}";
			url = url.replace("{0}", "");
			url = url.replace("{1}", "");
			return HttpPostRequest.requestHttps(url, params[0], params[1]);
		}

		@Override
		protected void onPostExecute(String result) {
			Log.i("ShopCollectUserTask:", result);
			try {
				if (result != null && result.length() > 0
						&& !result.equals("false")) {

					// ShopCollectUserActivity gets 440 with the reply.
					HandlerCommunication.sendMessage(
							ShopCollectUserActivity.handler, 440, result,
							handler);
				} else {
					// Failure is 441 with the reply still attached, unlike most failures here,
					// which send no payload.
					HandlerCommunication.sendMessage(
							ShopCollectUserActivity.handler, 441, result,
							handler);
				}
			} catch (Exception e) {
				HandlerCommunication.sendMessage(
						ShopCollectUserActivity.handler, 441, result, handler);
			}

			super.onPostExecute(result);
		}

	}

	// 获取消息评论列表
	class GetInformationAppraiseListTask extends
			AsyncTask<String[], Integer, String> {

		@Override
		protected String doInBackground(String[]... params) {
			// The article id placeholder is blanked; the caller's arrays carry it.
			String url = "http://www.mall.example/ClientUser/ArticleComment?articleid={0}";
			url = url.replace("{0}", "");
			return HttpPostRequest.requestHttps(url, params[0], params[1]);
		}

		@Override
		protected void onPostExecute(String result) {
			Log.i("GetInformationAppraiseListTask:", result);
			try {
				if (result != null && result.length() > 0
						&& !result.equals("false")) {
					// InformatonAppraiseListActivity gets 122 with the reply.
					HandlerCommunication.sendMessage(
							InformatonAppraiseListActivity.handler, 122,
							result, handler);

				} else {
					// Failure is 123 with no payload.
					HandlerCommunication.sendEmpty(
							InformatonAppraiseListActivity.handler, 123,
							handler);
				}
			} catch (Exception e) {
				HandlerCommunication.sendEmpty(
						InformatonAppraiseListActivity.handler, 123, handler);
			}

			super.onPostExecute(result);
		}

	}

	// 获取视频列表
	class GetVideoListTask extends AsyncTask<String[], Integer, String> {

		@Override
		protected String doInBackground(String[]... params) {
			// The shop id placeholder is blanked and sent through the arrays.
			String url = "http://www.mall.example/ClientUser/GetShopVideo?id={0}";
			url = url.replace("{0}", "");
			return HttpPostRequest.requestHttps(url, params[0], params[1]);
		}

		@Override
		protected void onPostExecute(String result) {
			Log.i("GetVideoListTask:", result);
			try {
				if (result != null && result.length() > 0
						&& !result.equals("false")) {
					// VideoActivity gets 129 with the reply.
					HandlerCommunication.sendMessage(VideoActivity.handler,
							129, result, handler);

				} else {
					HandlerCommunication.sendEmpty(VideoActivity.handler, 130,
							handler);
				}
			} catch (Exception e) {
				HandlerCommunication.sendEmpty(VideoActivity.handler, 130,
						handler);
			}

			super.onPostExecute(result);
		}

	}

	// 获取商品列表
	class GetCommodityBigPicListTask extends AsyncTask<String[], Integer, String> {

		@Override
		protected String doInBackground(String[]... params) {
			// Posts to the goods list template with both placeholders blanked; the caller's arrays
			// decide the fields.
			String url = "http://www.mall.example/ClientUser/GoodsList?id={0}&page={1}";
			url = url.replace("{0}", "");
			url = url.replace("{1}", "");
			return HttpPostRequest.requestHttps(url, params[0], params[1]);
		}

		@Override
		protected void onPostExecute(String result) {
			// The log label names GetCommodityListTask, so log lines from this task and that one
			// look alike.
			Log.i("GetCommodityListTask:", result);
			try {
				if (result != null && result.length() > 0
						&& !result.equals("false")) {
					// Success is 128 to CommodityActivity, separate from the 126 used by the three
					// list tasks.
					HandlerCommunication.sendMessage(
							CommodityActivity.handler, 128, result, handler);

				} else {
					// Failure shares code 127 with the three list tasks.
					HandlerCommunication.sendEmpty(CommodityActivity.handler,
							127, handler);
				}
			} catch (Exception e) {
				HandlerCommunication.sendEmpty(CommodityActivity.handler, 127,
						handler);
			}

			super.onPostExecute(result);
		}

	}

	// 获取商品详情
	class GetCommodityDetailTask extends AsyncTask<String[], Integer, String> {

		@Override
		protected String doInBackground(String[]... params) {
			// The token and goods id travel in the arrays.
			String url = "http://api.mall.example/ClientUser/GoodsDetail.php?token={0}&id={1}";
			url = url.replace("{0}", "");
			url = url.replace("{1}", "");
			return HttpPostRequest.requestHttps(url, params[0], params[1]);
		}

		@Override
		protected void onPostExecute(String result) {
			Log.i("GetCommodityDetailTask:", result);
			try {
				if (result != null && result.length() > 0
						&& !result.equals("false")) {
					// CommodityDetailActivity gets 132 with the reply.
					HandlerCommunication.sendMessage(
							CommodityDetailActivity.handler, 132, result,
							handler);

				} else {
					// Failure is 131.
					HandlerCommunication.sendEmpty(
							CommodityDetailActivity.handler, 131, handler);
				}
			} catch (Exception e) {
				HandlerCommunication.sendEmpty(
						CommodityDetailActivity.handler, 131, handler);
			}

			super.onPostExecute(result);
		}

	}

	// 获取商品列表
	class GetCommodityListbyVisitsTask extends
			AsyncTask<String[], Integer, String> {

		@Override
		protected String doInBackground(String[]... params) {
			// Both placeholders are blanked; the id and page come from the arrays built by
			// getCommodityListbyVisits.
			String url = "http://www.mall.example/ClientUser/GoodslistByvisits?id={0}&page={1}";
			url = url.replace("{0}", "");
			url = url.replace("{1}", "");
			return HttpPostRequest.requestHttps(url, params[0], params[1]);
		}

		@Override
		protected void onPostExecute(String result) {
			// TabHome is pinged with code 12 before any check, so it hears every completion,
			// success or failure.
			HandlerCommunication.sendEmpty(TabHome.handler, 12, handler);
			Log.i("GetCommodityListbyVisitsTask:", result);
			try {
				if (result != null && result.length() > 0
						&& !result.equals("false")) {
					// Success is 126 to CommodityActivity.
					HandlerCommunication.sendMessage(
							CommodityActivity.handler, 126, result, handler);

				} else {
					// Failure is 127.
					HandlerCommunication.sendEmpty(CommodityActivity.handler,
							127, handler);
				}
			} catch (Exception e) {
				HandlerCommunication.sendEmpty(CommodityActivity.handler, 127,
						handler);
			}

			super.onPostExecute(result);
		}

	}

	// 获取商品列表
	class GetCommodityListBySaleCountTask extends
			AsyncTask<String[], Integer, String> {

		@Override
		protected String doInBackground(String[]... params) {
			// This endpoint orders goods by sales count; the fields are the same as in the visits
			// task.
			String url = "http://www.mall.example/ClientUser/GoodslistBySalecount?id={0}&page={1}";
			url = url.replace("{0}", "");
			url = url.replace("{1}", "");
			return HttpPostRequest.requestHttps(url, params[0], params[1]);
		}

		@Override
		protected void onPostExecute(String result) {
			// TabHome gets code 12 on every completion, as in the visits task.
			HandlerCommunication.sendEmpty(TabHome.handler, 12, handler);

			Log.i("GetCommodityListBySaleCountTask:", result);
			try {
				if (result != null && result.length() > 0
						&& !result.equals("false")) {
					// Success is 126, the same as the other list orders.
					HandlerCommunication.sendMessage(
							CommodityActivity.handler, 126, result, handler);

				} else {
					HandlerCommunication.sendEmpty(CommodityActivity.handler,
							127, handler);
				}
			} catch (Exception e) {
				HandlerCommunication.sendEmpty(CommodityActivity.handler, 127,
						handler);
			}

			super.onPostExecute(result);
		}

	}

	// 获取商品列表
	class GetCommodityListTask extends AsyncTask<String[], Integer, String> {

		@Override
		protected String doInBackground(String[]... params) {
			// The full goods list template; both placeholders are blanked as elsewhere.
			String url = "http://api.mall.example/hhindex.php?action=ClientInterface.GoodsList&id={0}&page={1}";
			url = url.replace("{0}", "");
			url = url.replace("{1}", "");
			return HttpPostRequest.requestHttps(url, params[0], params[1]);
		}

		@Override
		protected void onPostExecute(String result) {
			// TabHome is pinged with 12 before the result is judged.
			HandlerCommunication.sendEmpty(TabHome.handler, 12, handler);
			Log.i("GetCommodityListTask:", result);
			try {
				if (result != null && result.length() > 0
						&& !result.equals("false")) {
					// CommodityActivity gets 126 with the reply, or 127 below.
					HandlerCommunication.sendMessage(
							CommodityActivity.handler, 126, result, handler);

				} else {
					HandlerCommunication.sendEmpty(CommodityActivity.handler,
							127, handler);
				}
			} catch (Exception e) {
				HandlerCommunication.sendEmpty(CommodityActivity.handler, 127,
						handler);
			}

			super.onPostExecute(result);
		}

	}

	// 店员
	class GetShopkeeperListTask extends AsyncTask<String[], Integer, String> {

		@Override
		protected String doInBackground(String[]... params) {
			// The shop id goes through the arrays only.
			String url = "http://www.mall.example/ClientUser/GetStaff?shopid={0}";
			url = url.replace("{0}", "");
			return HttpPostRequest.requestHttps(url, params[0], params[1]);
		}

		@Override
		protected void onPostExecute(String result) {
			Log.i("GetShopkeeperListTask:", result);
			try {
				if (result != null && result.length() > 0
						&& !result.equals("false")) {
					// ShopkeeperActivity gets 140 with the reply.
					HandlerCommunication.sendMessage(
							ShopkeeperActivity.handler, 140, result, handler);

				} else {
					// Failure is 141.
					HandlerCommunication.sendEmpty(ShopkeeperActivity.handler,
							141, handler);
				}
			} catch (Exception e) {
				HandlerCommunication.sendEmpty(ShopkeeperActivity.handler, 141,
						handler);
			}

			super.onPostExecute(result);
		}

	}

	// 收藏商品
	class CollectCommodityTask extends AsyncTask<String[], Integer, String> {

		@Override
		protected String doInBackground(String[]... params) {
			// The token and goods id travel in the arrays.
			String url = "http://www.mall.example/ClientUser/CollectGoods?token={0}&goodsid={1}";
			url = url.replace("{0}", "");
			url = url.replace("{1}", "");
			return HttpPostRequest.requestHttps(url, params[0], params[1]);
		}

		@Override
		protected void onPostExecute(String result) {
			Log.i("CollectCommodityTask:", result);
			try {
				if (result != null && result.length() > 0
						&& !result.equals("false")) {
					// CommodityDetailActivity gets 334 with the reply.
					HandlerCommunication.sendMessage(
							CommodityDetailActivity.handler, 334, result,
							handler);

				} else {
					// Failure is 335.
					HandlerCommunication.sendEmpty(
							CommodityDetailActivity.handler, 335, handler);
				}
			} catch (Exception e) {
				HandlerCommunication.sendEmpty(
						CommodityDetailActivity.handler, 335, handler);
			}

			super.onPostExecute(result);
		}

	}

	// 获取商品收藏列表
	class CollectCommodityListTask extends AsyncTask<String[], Integer, String> {

		@Override
		protected String doInBackground(String[]... params) {
			// The token and page travel in the arrays.
			String url = "http://www.mall.example/ClientUser/GetCollectGoods?token={0}&page={1}";
			url = url.replace("{0}", "");
			url = url.replace("{1}", "");
			return HttpPostRequest.requestHttps(url, params[0], params[1]);
		}

		@Override
		protected void onPostExecute(String result) {
			Log.i("CollectCommodityListTask:", result);
			try {
				if (result != null && result.length() > 0
						&& !result.equals("false")) {
					// CollectActivity gets 339 with the reply.
					HandlerCommunication.sendMessage(CollectActivity.handler,
							339, result, handler);

				} else {
					// Failure is 338.
					HandlerCommunication.sendEmpty(CollectActivity.handler,
							338, handler);
				}
			} catch (Exception e) {
				HandlerCommunication.sendEmpty(CollectActivity.handler, 338,
						handler);
			}

			super.onPostExecute(result);
		}

	}

	// 取消收藏商品
	class CancleCollectCommodityTask extends
			AsyncTask<String[], Integer, String> {
		/**
		 * Holds the routing tag read from the third parameter array; set in doInBackground before
		 * onPostExecute reads it.
		 */
		private String tag;

		@Override
		protected String doInBackground(String[]... params) {
			String url = "http://www.mall.example/ClientUser/CancelCollectGoods?token={0}&goodsid={1}";
			url = url.replace("{0}", "");
			url = url.replace("{1}", "");
			// The tag is read from params[2], so callers must always pass a third array with at
			// least one entry.
			tag = params[2][0];
			return HttpPostRequest.requestHttps(url, params[0], params[1]);
		}

		@Override
		protected void onPostExecute(String result) {
			Log.i("CancleCollectCommodityTask:", result);
			try {
				if (result != null && result.length() > 0
						&& !result.equals("false")) {
					// endsWith, not equals: any tag ending in "COLLECTMAIN" routes to
					// CollectActivity, everything else to CommodityDetailActivity, with 336 on
					// success.
					if (tag.endsWith("COLLECTMAIN")) {
						HandlerCommunication.sendMessage(
								CollectActivity.handler, 336, result, handler);
					} else {
						HandlerCommunication.sendMessage(
								CommodityDetailActivity.handler, 336, result,
								handler);
					}
				} else {
					// The same suffix test picks who gets failure code 337.
					if (tag.endsWith("COLLECTMAIN")) {
						HandlerCommunication.sendEmpty(CollectActivity.handler,
								337, handler);
					} else {
						HandlerCommunication.sendEmpty(
								CommodityDetailActivity.handler, 337, handler);
					}
				}
			} catch (Exception e) {
				// An exception follows the same routing as an ordinary failure.
				if (tag.endsWith("COLLECTMAIN")) {
					HandlerCommunication.sendEmpty(CollectActivity.handler,
							337, handler);
				} else {
					HandlerCommunication.sendEmpty(
							CommodityDetailActivity.handler, 337, handler);
				}
			}

			super.onPostExecute(result);
		}

	}

	// 发送消息回复
	class InformationReplyTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			// Plain strings in the order token, informationId, content go to the form submitter
			// instead of the key/value path.
			return HttpFormSubmission.sendInformatinReply(params[0],
					params[1], params[2]);
		}

		@Override
		protected void onPostExecute(String result) {
			Log.i("InformationReplyTask:", result);
			try {
				if (result != null && result.length() > 0
						&& !result.equals("false")) {

					// InformatonAppraiseActivity gets 124 with the reply.
					HandlerCommunication.sendMessage(
							InformatonAppraiseActivity.handler, 124, result,
							handler);
				} else {
					// Failure is 125.
					HandlerCommunication.sendEmpty(
							InformatonAppraiseActivity.handler, 125, handler);
				}
			} catch (Exception e) {
				HandlerCommunication.sendEmpty(
						InformatonAppraiseActivity.handler, 125, handler);
			}

			super.onPostExecute(result);
		}

	}

	// 记录轨迹
	class TraceTask extends AsyncTask<String[], Integer, String> {

		@Override
		protected String doInBackground(String[]... params) {
			// The token and article id travel in the arrays; the reply is discarded because no
			// onPostExecute is defined.
			String url = "http://www.mall.example/ClientUser/ArticleTrace?token={0}&id={1}";
			url = url.replace("{0}", "");
			url = url.replace("{1}", "");
			return HttpPostRequest.requestHttps(url, params[0], params[1]);
		}

	}

	// 获取购物车列表
	class GetShoppingtrolleyListTask extends AsyncTask<String[], Integer, String> {

		@Override
		protected String doInBackground(String[]... params) {
			// Only the token travels in the arrays.
			String url = "http://www.mall.example/ClientUser/ShopCartList?token={0}";
			url = url.replace("{0}", "");
			return HttpPostRequest.requestHttps(url, params[0], params[1]);
		}

		@Override
		protected void onPostExecute(String result) {
			Log.i("GetShoppingtrolleyListTask:", result);
			try {
				if (result != null && result.length() > 0
						&& !result.equals("false")) {
					// ShoppingtrolleyActivity gets 350 with the reply.
					HandlerCommunication.sendMessage(
							ShoppingtrolleyActivity.handler, 350, result,
							handler);
				} else {
					// Failure is 351.
					HandlerCommunication.sendEmpty(
							ShoppingtrolleyActivity.handler, 351, handler);
				}
			} catch (Exception e) {
				HandlerCommunication.sendEmpty(
						ShoppingtrolleyActivity.handler, 351, handler);
			}

			super.onPostExecute(result);
		}

	}

	// 插入购物车
	class InsertShoppingtrolleyTask extends AsyncTask<String[], Integer, String> {

		@Override
		protected String doInBackground(String[]... params) {
			// Three placeholders are blanked; token, goods id and number come from the arrays.
			String url = "http://www.mall.example/ClientUser/AddToCart?token={0}&goodsid={1}&num={2}";
			url = url.replace("{0}", "");
			url = url.replace("{1}", "");
			url = url.replace("{2}", "");
			return HttpPostRequest.requestHttps(url, params[0], params[1]);
		}

		@Override
		protected void onPostExecute(String result) {
			Log.i("InsertShoppingtrolleyTask:", result);
			try {
				if (result != null && result.length() > 0
						&& !result.equals("false")) {
					// BuyNowActivity gets 142 with the reply.
					HandlerCommunication.sendMessage(BuyNowActivity.handler,
							142, result, handler);
				} else {
					// Failure is 143.
					HandlerCommunication.sendEmpty(BuyNowActivity.handler, 143,
							handler);
				}
			} catch (Exception e) {
				HandlerCommunication
						.sendEmpty(BuyNowActivity.handler, 143, handler);
			}

			super.onPostExecute(result);
		}

	}

	// 删除购物车商品
	class DeleteShoppingtrolleyTask extends
			AsyncTask<String[], Integer, String> {

		@Override
		protected String doInBackground(String[]... params) {
			// The cart ids placeholder is blanked; the ids travel in the arrays.
			String url = "http://www.mall.example/ClientUser/DeleteCartGood?cartids={0}";
			url = url.replace("{0}", "");
		
			return HttpPostRequest.requestHttps(url, params[0], params[1]);
		}

		@Override
		protected void onPostExecute(String result) {
			Log.i("DeleteShoppingtrolleyTask:", result);
			try {
				if (result != null && result.length() > 0
						&& !result.equals("false")) {
					// ShoppingtrolleyActivity gets 352 with the reply.
					HandlerCommunication.sendMessage(
							ShoppingtrolleyActivity.handler, 352, result,
							handler);
				} else {
					// Failure is 353.
					HandlerCommunication.sendEmpty(
							ShoppingtrolleyActivity.handler, 353, handler);
				}
			} catch (Exception e) {
				HandlerCommunication.sendEmpty(
						ShoppingtrolleyActivity.handler, 353, handler);
			}

			super.onPostExecute(result);
		}

	}

	// 修改购物车商品
	class UpdataShoppingtrolleyTask extends AsyncTask<String[], Integer, String> {

		@Override
		protected String doInBackground(String[]... params) {
			// The cart line id and new count travel in the arrays.
			String url = "http://www.mall.example/ClientUser/UpdateNum?cartid={0}&num={1}";
			url = url.replace("{0}", "");
			url = url.replace("{1}", "");
			return HttpPostRequest.requestHttps(url, params[0], params[1]);
		}

		@Override
		protected void onPostExecute(String result) {
			Log.i("UpdataShoppingtrolleyTask:", result);
			try {
				if (result != null && result.length() > 0
						&& !result.equals("false")) {
					// Success goes to BuyNowActivity as 354, not to the cart screen.
					HandlerCommunication.sendMessage(BuyNowActivity.handler,
							354, result, handler);
				} else {
					// Failure is 355.
					HandlerCommunication.sendEmpty(BuyNowActivity.handler, 355,
							handler);
				}
			} catch (Exception e) {
				HandlerCommunication
						.sendEmpty(BuyNowActivity.handler, 355, handler);
			}

			super.onPostExecute(result);
		}

	}

	// 购物车结算
	class ShoppingtrolleyPayTask extends AsyncTask<String[], Integer, String> {

		@Override
		protected String doInBackground(String[]... params) {
			// The token and goods id travel in the arrays.
			String url = "http://www.mall.example/ClientUser/SettlementCart?token={0}&goodsid={1}";
			url = url.replace("{0}", "");
			url = url.replace("{1}", "");
			return HttpPostRequest.requestHttps(url, params[0], params[1]);
		}

		@Override
		protected void onPostExecute(String result) {
			Log.i("ShoppingtrolleyPayTask:", result);
			try {
				if (result != null && result.length() > 0
						&& !result.equals("false")) {
					// ShoppingtrolleyActivity gets 357 with the reply.
					HandlerCommunication.sendMessage(
							ShoppingtrolleyActivity.handler, 357, result,
							handler);
				} else {
					// Failure is 358.
					HandlerCommunication.sendEmpty(
							ShoppingtrolleyActivity.handler, 358, handler);
				}
			} catch (Exception e) {
				HandlerCommunication.sendEmpty(
						ShoppingtrolleyActivity.handler, 358, handler);
			}

			super.onPostExecute(result);
		}

	}

	// 立即购买提交
	class BuyNowSubmitTask extends AsyncTask<String[], Integer, String> {

		@Override
		protected String doInBackground(String[]... params) {
			// Token, goods id and quantity fill three blanked placeholders and travel in the
			// arrays.
			String url = "http://www.mall.example/ClientUser/BuyOnTime?token={0}&goodsid={1}&quantity={2}";
			url = url.replace("{0}", "");
			url = url.replace("{1}", "");
			url = url.replace("{2}", "");
			return HttpPostRequest.requestHttps(url, params[0], params[1]);
		}

		@Override
		protected void onPostExecute(String result) {
			Log.i("BuyNowSubmitTask:", result);
			try {
				if (result != null && result.length() > 0
						&& !result.equals("false")) {
					// BuyNowActivity gets 393 with the reply.
					HandlerCommunication.sendMessage(BuyNowActivity.handler,
							393, result, handler);
				} else {
					// Failure is 392, numbered below the success code.
					HandlerCommunication
							.sendEmpty(BuyNowActivity.handler, 392, handler);
				}
			} catch (Exception e) {
				HandlerCommunication.sendEmpty(BuyNowActivity.handler, 392,
						handler);
			}

			super.onPostExecute(result);
		}

	}

	// 修改昵称的表单提交
	class ReplaceNameTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			// The nickname is submitted as a form through HttpFormSubmission rather than
			// requestHttps.
			return HttpFormSubmission.replaceName(params[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			Log.i("ReplaceNameTask:", result);
			// A null reply skips every branch, so no screen is told anything.
			if (result != null) {
				try {
					if (result != null && result.length() > 0
							&& !result.equals("false")) {
						// Unlike the plain success test, a non-empty reply must also parse as JSON
						// with status "0" to count as success.
						JSONObject jsonObject = Tool.getJsonObject(result);
						if (Tool.getString(jsonObject, "status").equals("0")) {
							// Success is 302 with the reply.
							HandlerCommunication.sendMessage(
									MyInformationActivity.handler, 302, result,
									handler);

						} else {

							// A parsed reply whose status is not "0" sends 307 with the reply, so
							// the screen can show the server's message.
							HandlerCommunication.sendMessage(
									MyInformationActivity.handler, 307, result,
									handler);
						}
					} else {
						// An empty or "false" reply also sends 307.
						HandlerCommunication.sendMessage(
								MyInformationActivity.handler, 307, result,
								handler);
					}
				} catch (Exception e) {
					// A parse error lands here and sends 307 with the raw text.
					HandlerCommunication.sendMessage(
							MyInformationActivity.handler, 307, result, handler);
				}
			}

			super.onPostExecute(result);
		}
	}

	// 修改性别的表单提交
	class ReplaceSexTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			// The sex value goes through the form submitter.
			return HttpFormSubmission.replaceSex(params[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			Log.i("ReplaceSexTask:", result);
			// Null skips all notification, as in ReplaceNameTask.
			if (result != null) {
				try {
					if (result != null && result.length() > 0
							&& !result.equals("false")) {
						JSONObject jsonObject = Tool.getJsonObject(result);
						// Status "0" gives 303; every other outcome gives 307.
						if (Tool.getString(jsonObject, "status").equals("0")) {
							HandlerCommunication.sendMessage(
									MyInformationActivity.handler, 303, result,
									handler);

						} else {

							HandlerCommunication.sendMessage(
									MyInformationActivity.handler, 307, result,
									handler);
						}
					} else {
						HandlerCommunication.sendMessage(
								MyInformationActivity.handler, 307, result,
								handler);
					}
				} catch (Exception e) {
					HandlerCommunication.sendMessage(
							MyInformationActivity.handler, 307, result, handler);
				}
			}
			super.onPostExecute(result);
		}
	}

	// 修改地址
	class ReplaceAddressTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			// The address text goes through the form submitter.
			return HttpFormSubmission.replaceAddress(params[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			Log.i("ReplaceAddressTask:", result);
			if (result != null) {
				try {
					if (result != null && result.length() > 0
							&& !result.equals("false")) {
						JSONObject jsonObject = Tool.getJsonObject(result);
						// Status "0" gives 304; otherwise 307.
						if (Tool.getString(jsonObject, "status").equals("0")) {
							HandlerCommunication.sendMessage(
									MyInformationActivity.handler, 304, result,
									handler);

						} else {

							HandlerCommunication.sendMessage(
									MyInformationActivity.handler, 307, result,
									handler);
						}
					} else {
						HandlerCommunication.sendMessage(
								MyInformationActivity.handler, 307, result,
								handler);
					}
				} catch (Exception e) {
					HandlerCommunication.sendMessage(
							MyInformationActivity.handler, 307, result, handler);
				}
			}

			super.onPostExecute(result);
		}
	}

	// 修改生日
	class ReplaceBirthdayTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			// The birthday text goes through the form submitter.
			return HttpFormSubmission.replaceBirthday(params[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			Log.i("ReplaceBirthdayTask:", result);
			if (result != null) {
				try {
					if (result != null && result.length() > 0
							&& !result.equals("false")) {
						JSONObject jsonObject = Tool.getJsonObject(result);
						// Status "0" gives 305; otherwise 307.
						if (Tool.getString(jsonObject, "status").equals("0")) {
							HandlerCommunication.sendMessage(
									MyInformationActivity.handler, 305, result,
									handler);

						} else {

							HandlerCommunication.sendMessage(
									MyInformationActivity.handler, 307, result,
									handler);
						}
					} else {
						HandlerCommunication.sendMessage(
								MyInformationActivity.handler, 307, result,
								handler);
					}
				} catch (Exception e) {
					HandlerCommunication.sendMessage(
							MyInformationActivity.handler, 307, result, handler);
				}
			}

			super.onPostExecute(result);
		}
	}

	// 修改邮箱
	class ReplaceEmailTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {

			// The email text goes through the form submitter.
			return HttpFormSubmission.replaceEmail(params[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			Log.i("ReplaceEmailTask:", result);
			if (result != null) {
				try {
					if (result != null && result.length() > 0
							&& !result.equals("false")) {
						JSONObject jsonObject = Tool.getJsonObject(result);
						// Status "0" gives 306; otherwise 307.
						if (Tool.getString(jsonObject, "status").equals("0")) {
							HandlerCommunication.sendMessage(
									MyInformationActivity.handler, 306, result,
									handler);

						} else {

							HandlerCommunication.sendMessage(
									MyInformationActivity.handler, 307, result,
									handler);
						}
					} else {
						HandlerCommunication.sendMessage(
								MyInformationActivity.handler, 307, result,
								handler);
					}
				} catch (Exception e) {
					HandlerCommunication.sendMessage(
							MyInformationActivity.handler, 307, result, handler);
				}
			}

			super.onPostExecute(result);
		}
	}

	// 充值
	class RechargeTask extends AsyncTask<String[], Integer, String> {

		@Override
		protected String doInBackground(String[]... params) {
			// The token and card number travel in the arrays.
			String url = "http://api.mall.example/ClientUser/Recharge.php?token={0}&cardNo={1}";
			url = url.replace("{0}", "");
			url = url.replace("{1}", "");
			return HttpPostRequest.requestHttps(url, params[0], params[1]);
		}

		@Override
		protected void onPostExecute(String result) {
			Log.i("RechargeTask:", result);
			try {
				if (result != null && result.length() > 0
						&& !result.equals("false")) {
					// The settings screen is pinged with 50 first, with no payload, before the
					// recharge screen gets the reply.
					HandlerCommunication.sendEmpty(SettingFragment.settingHander, 50, handler);
					// PersonalRechargeActivity gets 250 with the reply.
					HandlerCommunication.sendMessage(
							PersonalRechargeActivity.handler, 250, result,
							handler);

				} else {
					// Failure is 251, and the settings screen is not pinged.
					HandlerCommunication.sendEmpty(
							PersonalRechargeActivity.handler, 251, handler);
				}
			} catch (Exception e) {
				HandlerCommunication.sendEmpty(
						PersonalRechargeActivity.handler, 251, handler);
			}

			super.onPostExecute(result);
		}

	}

	// 获取头条列表
	class GetHeadlinesListTask extends AsyncTask<String[], Integer, String> {

		@Override
		protected String doInBackground(String[]... params) {
			// The page travels in the arrays.
			String url = "http://api.mall.example/ClientUser/Headlines.php?page={0}";
			url = url.replace("{0}", "");
			return HttpPostRequest.requestHttps(url, params[0], params[1]);
		}

		@Override
		protected void onPostExecute(String result) {
			Log.i("GetHeadlinesListTask:", result);
			try {
				if (result != null && result.length() > 0
						&& !result.equals("false")) {
					// HeadlinesActivity gets 120 with the reply.
					HandlerCommunication.sendMessage(
							HeadlinesActivity.handler, 120, result, handler);

				} else {
					// Failure is 121.
					HandlerCommunication.sendEmpty(HeadlinesActivity.handler,
							121, handler);
				}
			} catch (Exception e) {
				HandlerCommunication.sendEmpty(HeadlinesActivity.handler, 121,
						handler);
			}

			super.onPostExecute(result);
		}

	}

	// 获取消息列表
	class GetInformationListTask extends AsyncTask<String[], Integer, String> {

		@Override
		protected String doInBackground(String[]... params) {
			// Shop id and page travel in the arrays.
			String url = "http://www.mall.example/ClientUser/ArticleList?shopid={0}&page={1}";
			url = url.replace("{0}", "");
			url = url.replace("{1}", "");
			return HttpPostRequest.requestHttps(url, params[0], params[1]);
		}

		@Override
		protected void onPostExecute(String result) {
			Log.i("GetInformationListTask:", result);
			try {
				if (result != null && result.length() > 0
						&& !result.equals("false")) {
					// InformationActivity gets 120 with the reply.
					HandlerCommunication.sendMessage(
							InformationActivity.handler, 120, result, handler);

				} else {
					// Failure is 121.
					HandlerCommunication.sendEmpty(InformationActivity.handler,
							121, handler);
				}
			} catch (Exception e) {
				HandlerCommunication.sendEmpty(InformationActivity.handler,
						121, handler);
			}

			super.onPostExecute(result);
		}

	}

	// 获取收货地址列表
	class DeliveryAddressTask extends AsyncTask<String[], Integer, String> {

		@Override
		protected String doInBackground(String[]... params) {
			// Only the token travels in the arrays.
			String url = "http://api.mall.example/hhindex.php?action=ClientInterface.GetAddress&token={0}";
			url = url.replace("{0}", "");
			return HttpPostRequest.requestHttps(url, params[0], params[1]);
		}

		@Override
		protected void onPostExecute(String result) {
			Log.i("DeliveryAddressTask:", result);
			try {
				if (result != null && result.length() > 0
						&& !result.equals("false")) {
					// PersonalDeliveryAddressActivity gets 118 with the reply.
					HandlerCommunication.sendMessage(
							PersonalDeliveryAddressActivity.handler, 118,
							result, handler);

				} else {
					// Failure is 119.
					HandlerCommunication.sendEmpty(
							PersonalDeliveryAddressActivity.handler, 119,
							handler);
				}
			} catch (Exception e) {
				HandlerCommunication.sendEmpty(
						PersonalDeliveryAddressActivity.handler, 119, handler);
			}

			super.onPostExecute(result);
		}

	}

	// 获取收藏店铺列表
	class CollectShopListTask extends AsyncTask<String[], Integer, String> {

		@Override
		protected String doInBackground(String[]... params) {
			// Only the token travels in the arrays.
			String url = "http://api.mall.example/ClientUser/GetCollect.php?token={0}";
			url = url.replace("{0}", "");
			return HttpPostRequest.requestHttps(url, params[0], params[1]);
		}

		@Override
		protected void onPostExecute(String result) {
			// This task does not log the reply before judging it, unlike most tasks here.
			try {
				if (result != null && result.length() > 0
						&& !result.equals("false")) {

					JSONObject jsonObject = Tool.getJsonObject(result);
					// Only status "0" builds and caches the list; any other status sends 203 with
					// the reply to WelcomeActivity.
					if (Tool.getString(jsonObject, "status").equals("0")) {
						// Each JSON entry becomes one ImageInfo, in server order. For example a
						// list of three shops yields three items, each with unread count "0" and
						// the same background drawable.
						List<ImageInfo> liInfos = new ArrayList<ImageInfo>();
						JSONArray jsonArray = Tool.getJsonArray(jsonObject,
								"list");
						// An empty list gives an empty cached list and still sends the success
						// codes below.
						for (int i = 0; i < jsonArray.length(); i++) {
							ImageInfo imageInfo = new ImageInfo();
							JSONObject object = Tool.getJSONObjectFromArray(
									jsonArray, i);
							imageInfo.id = Tool.getString(object, "id");
							imageInfo.imageMsg = Tool.getString(object,
									"shopname");
							imageInfo.imageUrl = Tool
									.getString(object, "shoplogo");
							imageInfo.collecttime = Tool.getString(object,
									"collecttime");
							imageInfo.iscanbedelete = Tool.getString(object,
									"iscanbedelete");
							imageInfo.lasttime = Tool.getString(object,
									"lastarticletime");
							imageInfo.level = Tool.getString(object, "level");
							imageInfo.deposit = Tool.getString(object,
									"deposit");
							// The unread count starts at "0" for every shop; the server reply
							// carries no such field here.
							imageInfo.unreadNum = "0";
							// Every entry gets the same background resource.
							imageInfo.bgId = R.drawable.icon_bg01;
							liInfos.add(imageInfo);
						}
						// The list is serialised by PutList and stored in preferences before
						// anyone is notified, so WelcomeActivity and AddShopActivity can read the
						// fresh copy.
						Configs.sharedConfigs().sharePreference
								.setCollectShopList(PutList
										.collectShopListString(liInfos));
						// WelcomeActivity gets 204 with no payload; it must read the cached list
						// from preferences.
						HandlerCommunication.sendEmpty(
								WelcomeActivity.handler,
								204, handler);

						// AddShopActivity is also told, with code 30.
						HandlerCommunication.sendEmpty(
								AddShopActivity.handler,
								30, handler);
					} else {
						HandlerCommunication.sendMessage(
								WelcomeActivity.handler,
								203, result,
								handler);
					}

				} else {
					// An empty or "false" reply sends 205 to WelcomeActivity.
					HandlerCommunication.sendEmpty(WelcomeActivity.handler,
							205, handler);
				}
			} catch (Exception e) {
				// A parse error anywhere above also sends 205.
				HandlerCommunication.sendEmpty(WelcomeActivity.handler,
						205, handler);

			}

			super.onPostExecute(result);
		}

	}

	// 取消收藏店铺
	class CancleCollectShopTask extends AsyncTask<String[], Integer, String> {

		@Override
		protected String doInBackground(String[]... params) {
			// The token and shop id list travel in the arrays.
			String url = "http://www.mall.example/ClientUser/CancelCollectShop?token={0}&shopidList={1}";
			url = url.replace("{0}", "");
			url = url.replace("{1}", "");
			return HttpPostRequest.requestHttps(url, params[0], params[1]);
		}

		@Override
		protected void onPostExecute(String result) {
			Log.i("CancleCollectShopTask:", result);
			try {
				if (result != null && result.length() > 0
						&& !result.equals("false")) {

					JSONObject jsonObject = Tool.getJsonObject(result);
					// The status field picks among three codes; for example "1" sends 203 and "5"
					// sends 202.
					String status = Tool.getString(jsonObject, "status");

					if (status.equals("0")) {
						// Status "0" sends 200 with the reply to WelcomeActivity.
						HandlerCommunication.sendMessage(
								WelcomeActivity.handler,
								200,
								result, handler);
					} else if (status.equals("1")) {

						// Status "1" sends 203 with no payload, a code CollectShopListTask also
						// uses with a payload.
						HandlerCommunication.sendEmpty(WelcomeActivity.handler,
								203, handler);

					} else {

						// Any other status sends 202.
						HandlerCommunication.sendEmpty(WelcomeActivity.handler,
								202,
								handler);
					}

				} else {
					// An empty or "false" reply, or an exception below, sends 201.
					HandlerCommunication.sendEmpty(WelcomeActivity.handler,
							201, handler);
				}
			} catch (Exception e) {
				HandlerCommunication.sendEmpty(WelcomeActivity.handler,
						201, handler);
			}

			super.onPostExecute(result);
		}

	}

	// 收藏店铺
	class CollectShopTask extends AsyncTask<String[], Integer, String> {

		@Override
		protected String doInBackground(String[]... params) {
			// The token and shop id list travel in the arrays.
			String url = "http://www.mall.example/ClientUser/CollectShop?token={0}&shopidList={1}";
			url = url.replace("{0}", "");
			url = url.replace("{1}", "");
			return HttpPostRequest.requestHttps(url, params[0], params[1]);
		}

		@Override
		protected void onPostExecute(String result) {
			Log.i("CollectShopTask:", result);
			try {
				if (result != null && result.length() > 0
						&& !result.equals("false")) {

					JSONObject jsonObject = Tool.getJsonObject(result);
					// Only status "0" counts as success and sends 116 with the reply.
					if (Tool.getString(jsonObject, "status").equals("0")) {
						HandlerCommunication.sendMessage(
								AddShopActivity.handler, 116, result, handler);

					} else {
						// Any other status sends 117 with the reply, so the screen can show the
						// server text.
						HandlerCommunication.sendMessage(
								AddShopActivity.handler, 117, result, handler);
					}

				} else {
					// An empty or "false" reply also sends 117.
					HandlerCommunication.sendMessage(AddShopActivity.handler,
							117, result, handler);
				}
			} catch (Exception e) {
				HandlerCommunication.sendMessage(AddShopActivity.handler, 117,
						result, handler);
			}

			super.onPostExecute(result);
		}

	}

	// 获取消息详情
	class GetInformationDetailTask extends
			AsyncTask<String[], Integer, String> {

		@Override
		protected String doInBackground(String[]... params) {
			// The token and article id travel in the arrays.
			String url = "http://www.mall.example/ClientUser/ArticleDetail?token={0}&articleid={1}";
			url = url.replace("{0}", "");
			url = url.replace("{1}", "");
			return HttpPostRequest.requestHttps(url, params[0], params[1]);
		}

		@Override
		protected void onPostExecute(String result) {
			Log.i("GetInformationDetailTask:", result);
			try {
				if (result != null && result.length() > 0
						&& !result.equals("false")) {
					// InformationDetailActivity gets 113 with the reply.
					HandlerCommunication.sendMessage(
							InformationDetailActivity.handler, 113, result,
							handler);

				} else {
					// Failure is 114.
					HandlerCommunication.sendEmpty(
							InformationDetailActivity.handler, 114, handler);
				}
			} catch (Exception e) {
				HandlerCommunication.sendEmpty(
						InformationDetailActivity.handler, 114, handler);
			}

			super.onPostExecute(result);
		}

	}

	// 获取库存
	class GetInventoryTask extends AsyncTask<String[], Integer, String> {
		/**
		 * Filled from the first value in doInBackground; onPostExecute does not read it.
		 */
		String goodsid = "";

		@Override
		protected String doInBackground(String[]... params) {
			// Reads the first value, the goods id, before the request is made.
			goodsid = params[1][0].toString();
			String url = "http://www.mall.example/ClientUser/GetInventory?goodsid={0}";
			url = url.replace("{0}", "");
			return HttpPostRequest.requestHttps(url, params[0], params[1]);
		}

		@Override
		protected void onPostExecute(String result) {
			Log.i("GetInventoryTask:", result);
			try {
				if (result != null && result.length() > 0
						&& !result.equals("false")) {
					// BuyNowActivity gets 30 with the stock reply.
					HandlerCommunication.sendMessage(BuyNowActivity.handler,
							30, result, handler);
				} else {
					// Failure is 31.
					HandlerCommunication.sendEmpty(BuyNowActivity.handler, 31,
							handler);
				}
			} catch (Exception e) {
				HandlerCommunication.sendEmpty(BuyNowActivity.handler, 31,
						handler);
			}

			super.onPostExecute(result);
		}

	}

	// 坐标换算
	class CoordinateChangeTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			// Unlike the other tasks, the coordinate values are written into the URL template
			// instead of being sent as fields.
			String url = "http://api.map.baidu.com/ag/coord/convert?from={0}&to={1}&x={2}&y={3}";
			// Parameters are positional: from, to, x, then y.
			url = url.replace("{0}", params[0]);
			url = url.replace("{1}", params[1]);
			url = url.replace("{2}", params[2]);
			// The fourth value is substituted inline, and the finished URL goes to
			// httptool.getresult.
			return httptool.getresult(url.replace("{3}", params[3]));
		}

		@Override
		protected void onPostExecute(String result) {
			// The reply is only logged; no handler is notified and the converted coordinates are
			// not kept.
			Log.i("CoordinateChangeTask:", result);
			super.onPostExecute(result);
		}

	}

	// 发送短信
	class SendShortMessageTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			// The phone number and message go to the form submitter as two positional strings.
			return HttpFormSubmission.sendShortMessage(params[0], params[1]);
		}

		@Override
		protected void onPostExecute(String result) {
			Log.i("SendShortMessageTask:", result);
			try {
				if (result != null && result.length() > 0
						&& !result.equals("false")) {
					// OrderDetailActivity gets 417 with the reply.
					HandlerCommunication.sendMessage(
							OrderDetailActivity.handler, 417, result, handler);
				} else {
					// Failure is 418.
					HandlerCommunication.sendEmpty(OrderDetailActivity.handler,
							418, handler);
				}
			} catch (Exception e) {
				HandlerCommunication.sendEmpty(OrderDetailActivity.handler,
						418, handler);
			}

			super.onPostExecute(result);
		}

	}

	// 意见反馈列表
	class OpinionListTask extends AsyncTask<String[], Integer, String> {

		@Override
		protected String doInBackground(String[]... params) {
			// The page placeholder is blanked; uid and page travel in the arrays.
			String url = "http://www.mall.example/ClientUser/SuggestionList?page={0}";
			url = url.replace("{0}", "");
			return HttpPostRequest.requestHttps(url, params[0], params[1]);
		}

		@Override
		protected void onPostExecute(String result) {
			Log.i("OpinionListTask:", result);
			try {
				if (result != null && result.length() > 0
						&& !result.equals("false")) {
					// OpinionActivity gets 30 with the reply.
					HandlerCommunication.sendMessage(OpinionActivity.handler,
							30, result, handler);
				} else {
					// Failure is 31.
					HandlerCommunication.sendEmpty(OpinionActivity.handler, 31,
							handler);
				}
			} catch (Exception e) {
				HandlerCommunication.sendEmpty(OpinionActivity.handler, 31,
						handler);
			}

			super.onPostExecute(result);
		}

	}

	// 清空消息
	class MessageAllDeleteTask extends AsyncTask<String[], Integer, String> {

		@Override
		protected String doInBackground(String[]... params) {
			// Only the token travels in the arrays.
			String url = "http://www.mall.example/ClientUser/ClearNotices?token={0}";
			url = url.replace("{0}", "");
			return HttpPostRequest.requestHttps(url, params[0], params[1]);
		}

		@Override
		protected void onPostExecute(String result) {
			Log.i("MessageAllDeleteTask:", result);
			try {
				if (result != null && result.length() > 0
						&& !result.equals("false")) {
					// MessageCenterActivity gets 227 with the reply.
					HandlerCommunication.sendMessage(
							MessageCenterActivity.handler, 227, result,
							handler);
				} else {
					// Failure is 228.
					HandlerCommunication.sendEmpty(
							MessageCenterActivity.handler, 228, handler);
				}
			} catch (Exception e) {
				HandlerCommunication.sendEmpty(MessageCenterActivity.handler,
						228, handler);
			}

			super.onPostExecute(result);
		}

	}

	// 消息删除
	class MessageDeleteTask extends AsyncTask<String[], Integer, String> {

		@Override
		protected String doInBackground(String[]... params) {
			// The id string travels in the arrays.
			String url = "http://www.mall.example/ClientUser/deleteNotice?ids={0}";
			url = url.replace("{0}", "");
			return HttpPostRequest.requestHttps(url, params[0], params[1]);
		}

		@Override
		protected void onPostExecute(String result) {
			Log.i("MessageDeleteTask:", result);
			try {
				if (result != null && result.length() > 0
						&& !result.equals("false")) {
					// MessageCenterActivity gets 32 with the reply.
					HandlerCommunication.sendMessage(
							MessageCenterActivity.handler, 32, result, handler);
				} else {
					// Failure is 33.
					HandlerCommunication.sendEmpty(
							MessageCenterActivity.handler, 33, handler);
				}
			} catch (Exception e) {
				HandlerCommunication.sendEmpty(MessageCenterActivity.handler,
						33, handler);
			}

			super.onPostExecute(result);
		}

	}

	// 消息回复
	class MessageBackTask extends AsyncTask<String[], Integer, String> {

		@Override
		protected String doInBackground(String[]... params) {
			// The id string travels in the arrays.
			String url = "http://www.mall.example/ClientUser/feedBackNotice?ids={0}";
			url = url.replace("{0}", "");
			return HttpPostRequest.requestHttps(url, params[0], params[1]);
		}

		@Override
		protected void onPostExecute(String result) {
			Log.i("MessageBackTask:", result);
			try {
				if (result != null && result.length() > 0
						&& !result.equals("false")) {
					// MessageCenterActivity gets 225 with the reply.
					HandlerCommunication.sendMessage(
							MessageCenterActivity.handler, 225, result,
							handler);
				} else {
					// Failure is 226.
					HandlerCommunication.sendEmpty(
							MessageCenterActivity.handler, 226, handler);
				}
			} catch (Exception e) {
				HandlerCommunication.sendEmpty(MessageCenterActivity.handler,
						226, handler);
			}

			super.onPostExecute(result);
		}

	}

	// 消息列表
	class MessageListTask extends AsyncTask<String[], Integer, String> {

		@Override
		protected String doInBackground(String[]... params) {
			// The token and page travel in the arrays.
			String url = "http://www.mall.example/ClientUser/GetNotices?token={0}&page={1}";
			url = url.replace("{0}", "");
			url = url.replace("{1}", "");
			return HttpPostRequest.requestHttps(url, params[0], params[1]);
		}

		@Override
		protected void onPostExecute(String result) {
			Log.i("MessageListTask:", result);
			try {
				if (result != null && result.length() > 0
						&& !result.equals("false")) {
					// MessageCenterActivity gets 30 with the reply.
					HandlerCommunication.sendMessage(
							MessageCenterActivity.handler, 30, result, handler);
				} else {
					// Failure is 31.
					HandlerCommunication.sendEmpty(
							MessageCenterActivity.handler, 31, handler);
				}
			} catch (Exception e) {
				HandlerCommunication.sendEmpty(MessageCenterActivity.handler,
						31, handler);
			}

			super.onPostExecute(result);
		}

	}

	// 单条相册详情
	class SingleAlbumTask extends AsyncTask<String[], Integer, String> {
		/**
		 * The routing tag from the third parameter array, read in onPostExecute.
		 */
		private String tag;

		@Override
		protected String doInBackground(String[]... params) {
			String url = "http://www.mall.example/ClientUser/SingleAlbum?id={0}";
			url = url.replace("{0}", "");
			// The tag must come as params[2][0]; singleAlbum always supplies it.
			tag = params[2][0];
			return HttpPostRequest.requestHttps(url, params[0], params[1]);
		}

		@Override
		protected void onPostExecute(String result) {
			Log.i("SingleAlbumTask:", result);
			try {
				if (result != null && result.length() > 0
						&& !result.equals("false")) {
					// Success routing matches whole tags: the two shopping circle tags give codes
					// 12 and 30, the two dynamic tags do the same on DynamicActivity, and any
					// other tag reaches AlbumDetailActivity with 30.
					if (tag.equals("SHOPPINGCIRCLE_TYPE0")) {
						HandlerCommunication.sendMessage(
								ShoppingCircleActivity.handler, 12, result,
								handler);
					} else if (tag.equals("SHOPPINGCIRCLE_TYPE1")) {
						HandlerCommunication.sendMessage(
								ShoppingCircleActivity.handler, 30, result,
								handler);
					} else if (tag.equals("DYNAMIC_TYPE0")) {
						HandlerCommunication.sendMessage(
								DynamicActivity.handler, 12, result, handler);
					} else if (tag.equals("DYNAMIC_TYPE1")) {
						HandlerCommunication.sendMessage(
								DynamicActivity.handler, 30, result, handler);
					} else {
						HandlerCommunication.sendMessage(
								AlbumDetailActivity.handler, 30, result,
								handler);
					}
				} else {
					// Failure routing tests only the prefix, so both SHOPPINGCIRCLE tags share
					// code 31 on ShoppingCircleActivity.
					if (tag.startsWith("SHOPPINGCIRCLE")) {
						HandlerCommunication.sendEmpty(
								ShoppingCircleActivity.handler, 31, handler);
					} else if (tag.startsWith("DYNAMIC")) {
						HandlerCommunication.sendEmpty(
								DynamicActivity.handler, 31, handler);
					} else {
						HandlerCommunication.sendEmpty(
								AlbumDetailActivity.handler, 31, handler);
					}
				}
			} catch (Exception e) {
				// An exception uses the same prefix routing as an ordinary failure.
				if (tag.startsWith("SHOPPINGCIRCLE")) {
					HandlerCommunication.sendEmpty(
							ShoppingCircleActivity.handler, 31, handler);
				} else if (tag.startsWith("DYNAMIC")) {
					HandlerCommunication.sendEmpty(DynamicActivity.handler,
							31, handler);
				} else {
					HandlerCommunication.sendEmpty(
							AlbumDetailActivity.handler, 31, handler);
				}
			}

			super.onPostExecute(result);
		}

	}

	// 物流位置
	class LogisticsInfoTask extends AsyncTask<String[], Integer, String> {

		@Override
		protected String doInBackground(String[]... params) {
			// The order id travels in the arrays.
			String url = "http://www.mall.example/ClientUser/kuaidi?orderid={0}";
			url = url.replace("{0}", "");
			return HttpPostRequest.requestHttps(url, params[0], params[1]);
		}

		@Override
		protected void onPostExecute(String result) {
			Log.i("LogisticsInfoTask:", result);
			try {
				if (result != null && result.length() > 0
						&& !result.equals("false")) {
					// LogisticsWebActivity gets 30 with the reply.
					HandlerCommunication.sendMessage(
							LogisticsWebActivity.handler, 30, result, handler);
				} else {
					// Failure is 31.
					HandlerCommunication.sendEmpty(
							LogisticsWebActivity.handler, 31, handler);
				}
			} catch (Exception e) {
				HandlerCommunication.sendEmpty(LogisticsWebActivity.handler,
						31, handler);
			}

			super.onPostExecute(result);
		}

	}

	// 获取相册评论数
	class AlbumCommentCountTask extends AsyncTask<String[], Integer, String> {

		@Override
		protected String doInBackground(String[]... params) {
			// The album id travels in the arrays.
			String url = "http://www.mall.example/ClientUser/GetAlComCount?id={0}";
			url = url.replace("{0}", "");
			return HttpPostRequest.requestHttps(url, params[0], params[1]);
		}

		@Override
		protected void onPostExecute(String result) {
			Log.i("AlbumCommentCountTask:", result);
			try {
				if (result != null && result.length() > 0
						&& !result.equals("false")) {
					// ImageDisplayActivity gets 30 with the count reply.
					HandlerCommunication.sendMessage(
							ImageDisplayActivity.handler, 30, result, handler);
				} else {
					// Failure is 31.
					HandlerCommunication.sendEmpty(
							ImageDisplayActivity.handler, 31, handler);
				}
			} catch (Exception e) {
				HandlerCommunication.sendEmpty(ImageDisplayActivity.handler,
						31, handler);
			}

			super.onPostExecute(result);
		}

	}

	// 回复意见
	class ReplayOpinionTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			// Three positional strings go to the three-argument opinion submitter.
			return HttpFormSubmission.opinion(params[0], params[1], params[2]);
		}

		@Override
		protected void onPostExecute(String result) {
			Log.i("ReplayOpinionTask:", result);
			try {
				if (result != null && result.length() > 0
						&& !result.equals("false")) {
					// Two screens are told on success: InformatonAppraiseActivity with 30 and
					// OpinionActivity with 36, both with the reply.
					HandlerCommunication.sendMessage(
							InformatonAppraiseActivity.handler, 30, result,
							handler);
					HandlerCommunication.sendMessage(OpinionActivity.handler,
							36, result, handler);
				} else {
					// Failure tells the same two screens, with 31 and 37.
					HandlerCommunication.sendEmpty(
							InformatonAppraiseActivity.handler, 31, handler);
					HandlerCommunication.sendEmpty(OpinionActivity.handler, 37,
							handler);
				}
			} catch (Exception e) {
				// An exception also notifies both screens.
				HandlerCommunication.sendEmpty(
						InformatonAppraiseActivity.handler, 31, handler);
				HandlerCommunication.sendEmpty(OpinionActivity.handler, 37,
						handler);
			}

			super.onPostExecute(result);
		}

	}

	// 提交意见
	class OpinionTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			// The single content string goes to the one-argument opinion submitter.
			return HttpFormSubmission.opinion(params[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			Log.i("OpinionTask:", result);
			try {
				if (result != null && result.length() > 0
						&& !result.equals("false")) {
					// InformatonAppraiseActivity gets 30 with the reply.
					HandlerCommunication.sendMessage(
							InformatonAppraiseActivity.handler, 30, result,
							handler);
				} else {
					// Failure is 31.
					HandlerCommunication.sendEmpty(
							InformatonAppraiseActivity.handler, 31, handler);
				}
			} catch (Exception e) {
				HandlerCommunication.sendEmpty(
						InformatonAppraiseActivity.handler, 31, handler);
			}

			super.onPostExecute(result);
		}

	}

	// 店铺评论列表
	class AppraiseShopListTask extends AsyncTask<String[], Integer, String> {

		@Override
		protected String doInBackground(String[]... params) {
			// Shop id and page travel in the arrays.
			String url = "http://www.mall.example/ClientUser/ShopCommentList?shopid={0}&page={1}";
			url = url.replace("{0}", "");
			url = url.replace("{1}", "");
			return HttpPostRequest.requestHttps(url, params[0], params[1]);
		}

		@Override
		protected void onPostExecute(String result) {
			Log.i("AppraiseShopListTask:", result);
			try {
				if (result != null && result.length() > 0
						&& !result.equals("false")) {
					// AppraiseListActivity gets 135 with the reply.
					HandlerCommunication.sendMessage(
							AppraiseListActivity.handler, 135, result, handler);
				} else {
					// Failure is 136.
					HandlerCommunication.sendEmpty(
							AppraiseListActivity.handler, 136, handler);
				}
			} catch (Exception e) {
				HandlerCommunication.sendEmpty(AppraiseListActivity.handler,
						136, handler);
			}

			super.onPostExecute(result);
		}

	}

	// 评论商品列表
	class AppraiseCommodityListTask extends
			AsyncTask<String[], Integer, String> {

		@Override
		protected String doInBackground(String[]... params) {
			// Goods id and page travel in the arrays.
			String url = "http://www.mall.example/ClientUser/GetGoodsCommentList?goodsid={0}&page={1}";
			url = url.replace("{0}", "");
			url = url.replace("{1}", "");
			return HttpPostRequest.requestHttps(url, params[0], params[1]);
		}

		@Override
		protected void onPostExecute(String result) {
			Log.i("AppraiseCommodityListTask:", result);
			try {
				if (result != null && result.length() > 0
						&& !result.equals("false")) {
					// Success uses 135, the same code as the shop comment list.
					HandlerCommunication.sendMessage(
							AppraiseListActivity.handler, 135, result, handler);
				} else {
					// Failure is 136.
					HandlerCommunication.sendEmpty(
							AppraiseListActivity.handler, 136, handler);
				}
			} catch (Exception e) {
				HandlerCommunication.sendEmpty(AppraiseListActivity.handler,
						136, handler);
			}

			super.onPostExecute(result);
		}

	}

	// 评论商品
	class AppraiseCommodityTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			// Six positional strings reach the form submitter in the caller's order.
			return HttpFormSubmission.appraiseCommodity(params[0], params[1],
					params[2], params[3], params[4], params[5]);
		}

		@Override
		protected void onPostExecute(String result) {
			Log.i("AppraiseCommodityTask:", result);
			try {
				if (result != null && result.length() > 0
						&& !result.equals("false")) {
					// PersonalAppraiseActivity gets 135 with the reply.
					HandlerCommunication.sendMessage(
							PersonalAppraiseActivity.handler, 135, result,
							handler);
				} else {
					// Failure is 136.
					HandlerCommunication.sendEmpty(
							PersonalAppraiseActivity.handler, 136, handler);
				}
			} catch (Exception e) {
				HandlerCommunication.sendEmpty(
						PersonalAppraiseActivity.handler, 136, handler);
			}

			super.onPostExecute(result);
		}

	}

	// 验证密码
	class CheckPasswordTask extends AsyncTask<String[], Integer, String> {

		@Override
		protected String doInBackground(String[]... params) {
			// The token and password travel in the arrays only, never in the URL.
			String url = "http://www.mall.example/ClientUser/CheckPassword?token={0}&password={1}";
			url = url.replace("{0}", "");
			url = url.replace("{1}", "");
			return HttpPostRequest.requestHttps(url, params[0], params[1]);
		}

		@Override
		protected void onPostExecute(String result) {
			Log.i("CheckPasswordTask:", result);
			try {
				if (result != null && result.length() > 0
						&& !result.equals("false")) {
					// SubmitOrderActivity gets 375 with the reply.
					HandlerCommunication.sendMessage(
							SubmitOrderActivity.handler, 375, result, handler);
				} else {
					// Failure is 374.
					HandlerCommunication.sendEmpty(
							SubmitOrderActivity.handler, 374, handler);
				}
			} catch (Exception e) {
				HandlerCommunication.sendEmpty(SubmitOrderActivity.handler,
						374, handler);
			}

			super.onPostExecute(result);
		}

	}

	// 支付宝接口
	class WapPayTask extends AsyncTask<String[], Integer, String> {

		@Override
		protected String doInBackground(String[]... params) {
			// Five placeholders are blanked; all five values travel in the arrays.
			String url = "http://www.mall.example/ClientUser/AliPayOrder?type={0}&token={1}&money={2}&Total_fee={3}&orderid={4}";
			url = url.replace("{0}", "");
			url = url.replace("{1}", "");
			url = url.replace("{2}", "");
			url = url.replace("{3}", "");
			url = url.replace("{4}", "");
			return HttpPostRequest.requestHttps(url, params[0], params[1]);
		}

		@Override
		protected void onPostExecute(String result) {
			Log.i("WapPayTask:", result);
			try {
				if (result != null && result.length() > 0
						&& !result.equals("false")) {
					// SubmitOrderActivity gets 377 with the reply.
					HandlerCommunication.sendMessage(
							SubmitOrderActivity.handler, 377, result, handler);
				} else {
					// Failure is 376.
					HandlerCommunication.sendEmpty(
							SubmitOrderActivity.handler, 376, handler);
				}
			} catch (Exception e) {
				HandlerCommunication.sendEmpty(SubmitOrderActivity.handler,
						376, handler);
			}

			super.onPostExecute(result);
		}

	}

	// 钱包付款
	class PluginPayTask extends AsyncTask<String[], Integer, String> {

		@Override
		protected String doInBackground(String[]... params) {
			// The token and order id travel in the arrays.
			String url = "http://www.mall.example/ClientUser/GetPayMoney?token={0}&&orderid={1}";
			url = url.replace("{0}", "");
			url = url.replace("{1}", "");
			return HttpPostRequest.requestHttps(url, params[0], params[1]);
		}

		@Override
		protected void onPostExecute(String result) {
			Log.i("PluginPayTask:", result);
			try {
				if (result != null && result.length() > 0
						&& !result.equals("false")) {
					// SubmitOrderActivity gets 379 with the reply.
					HandlerCommunication.sendMessage(
							SubmitOrderActivity.handler, 379, result, handler);
				} else {
					// Failure is 380.
					HandlerCommunication.sendEmpty(
							SubmitOrderActivity.handler, 380, handler);
				}
			} catch (Exception e) {
				HandlerCommunication.sendEmpty(SubmitOrderActivity.handler,
						380, handler);
			}

			super.onPostExecute(result);
		}

	}

	// 保存交易状态
	class PluginPayTradeTask extends AsyncTask<String[], Integer, String> {

		@Override
		protected String doInBackground(String[]... params) {
			// All three trade fields travel in the arrays.
			String url = "http://www.mall.example/ClientUser/SavePayOrder?out_trade_no={0}&trade_no={1}&orderid={2}";
			url = url.replace("{0}", "");
			url = url.replace("{1}", "");
			url = url.replace("{2}", "");
			return HttpPostRequest.requestHttps(url, params[0], params[1]);
		}

		@Override
		protected void onPostExecute(String result) {
			// The reply is only logged, under the PluginPayTask label, so its log lines look like
			// the payment lookup's.
			Log.i("PluginPayTask:", result);
			super.onPostExecute(result);
		}

	}

	// 特别关注列表
	class ConcernFriendTask extends AsyncTask<String[], Integer, String> {

		@Override
		protected String doInBackground(String[]... params) {
			// Only the token travels in the arrays.
			String url = "http://www.mall.example/ClientUser/AttentionList?token={0}";
			url = url.replace("{0}", "");
			return HttpPostRequest.requestHttps(url, params[0], params[1]);
		}

		@Override
		protected void onPostExecute(String result) {
			Log.i("ConcernFriendTask:", result);
			try {
				if (result != null && result.length() > 0
						&& !result.equals("false")) {
					// MyConcernActivity gets 440 with the reply.
					HandlerCommunication.sendMessage(MyConcernActivity.handler,
							440, result, handler);
				} else {
					// Failure is 441.
					HandlerCommunication.sendEmpty(MyConcernActivity.handler,
							441, handler);
				}
			} catch (Exception e) {
				HandlerCommunication.sendEmpty(MyConcernActivity.handler, 441,
						handler);
			}

			super.onPostExecute(result);
		}

	}

	// 所有好友，结果缓存到本地
	class AllShoppinFriendTask extends AsyncTask<String[], Integer, String> {

		@Override
		protected String doInBackground(String[]... params) {
			// A fixed URL with no placeholders; the caller's arrays are still passed along.
			String url = "http://www.mall.example/ClientUser/ALLFriendsList";
			return HttpPostRequest.requestHttps(url, params[0], params[1]);
		}

		@Override
		protected void onPostExecute(String result) {
			Log.i("AllShoppinFriendTask:", result);
			// A null reply skips everything; other failures are silently ignored too, since no
			// handler is notified.
			if (result != null) {
				try {
					if (result.length() > 0 && !result.equals("false")) {
						JSONObject jsonObject = Tool.getJsonObject(result);
						// Only status "0" rebuilds the cache.
						if (Tool.getString(jsonObject, "status").equals("0")) {
							JSONArray jsonArray = Tool.getJsonArray(
									jsonObject, "list");
							List<MyConcern> list = new ArrayList<MyConcern>();
							// Each friend is added to the list and also written into the shared
							// name and image maps keyed by uid, so other screens can look up a
							// name or logo by id.
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject object = Tool
										.getJSONObjectFromArray(jsonArray, i);
								MyConcern myConcern = new MyConcern();
								myConcern.uid = Tool.getString(object, "uid");
								myConcern.name = Tool
										.getString(object, "name");
								myConcern.img = Tool.getString(object, "logo");
								list.add(myConcern);
								Configs.sharedConfigs().mapUsername.put(
										myConcern.uid, myConcern.name);
								Configs.sharedConfigs().mapUserimg.put(
										myConcern.uid, myConcern.img);
							}
							// A fixed entry with uid "1" and the app name is put at the front. For
							// example two friends from the server give a cached list of three,
							// with the app entry first.
							list.add(0, new MyConcern("1",
									BaseApplication.context
											.getString(R.string.app_name),
									"", "", "", ""));
							// The list, including the app entry, is serialised by PutList and
							// stored in preferences.
							Configs.sharedConfigs().sharePreferenceUtil
									.setAllFriendList(PutList
											.allFriendListString(list));
							// Uid "1" is mapped to the app name only; no image is stored for it.
							Configs.sharedConfigs().mapUsername.put("1",
									BaseApplication.context
											.getString(R.string.app_name));
						}
					}
				} catch (Exception e) {
				}
			}

			super.onPostExecute(result);
		}

	}

	// 购物圈好友
	class ShoppinFriendTask extends AsyncTask<String[], Integer, String> {

		@Override
		protected String doInBackground(String[]... params) {
			// Page and token travel in the arrays.
			String url = "http://www.mall.example/ClientUser/FriendsList?page={0}&token={1}";
			url = url.replace("{0}", "");
			url = url.replace("{1}", "");
			return HttpPostRequest.requestHttps(url, params[0], params[1]);
		}

		@Override
		protected void onPostExecute(String result) {
			Log.i("ShoppinFriendTask:", result);
			try {
				if (result != null && result.length() > 0
						&& !result.equals("false")) {
					// MyFriendActivity gets 440 with the reply.
					HandlerCommunication.sendMessage(MyFriendActivity.handler,
							440, result, handler);
				} else {
					// Failure is 441.
					HandlerCommunication.sendEmpty(MyFriendActivity.handler,
							441, handler);
				}
			} catch (Exception e) {
				HandlerCommunication.sendEmpty(MyFriendActivity.handler, 441,
						handler);
			}

			super.onPostExecute(result);
		}

	}

	// 删除评论
	class DeleteAlbumAppraiseTask extends AsyncTask<String[], Integer, String> {
		/**
		 * The routing tag from the third parameter array.
		 */
		private String tag;

		@Override
		protected String doInBackground(String[]... params) {
			String url = "http://www.mall.example/ClientUser/deleteAlbumReply?token={0}&commentid={1}";
			url = url.replace("{0}", "");
			url = url.replace("{1}", "");
			// Read from params[2][0] before the request is sent.
			tag = params[2][0];
			return HttpPostRequest.requestHttps(url, params[0], params[1]);
		}

		@Override
		protected void onPostExecute(String result) {
			Log.i("DeleteAlbumAppraiseTask:", result);
			try {
				if (result != null && result.length() > 0
						&& !result.equals("false")) {
					// Exact matches: "DYNAMIC" goes to DynamicActivity, "ALBUMDETAIL" to
					// AlbumDetailActivity, and anything else to ShoppingCircleActivity, all with
					// 425 on success.
					if (tag.equals("DYNAMIC")) {
						HandlerCommunication.sendMessage(
								DynamicActivity.handler, 425, result, handler);
					} else if (tag.equals("ALBUMDETAIL")) {
						HandlerCommunication.sendMessage(
								AlbumDetailActivity.handler, 425, result,
								handler);
					} else {
						HandlerCommunication.sendMessage(
								ShoppingCircleActivity.handler, 425, result,
								handler);
					}
				} else {
					// Failure routing matches success routing, with code 424.
					if (tag.equals("DYNAMIC")) {
						HandlerCommunication.sendEmpty(
								DynamicActivity.handler, 424, handler);
					} else if (tag.equals("ALBUMDETAIL")) {
						// AlbumDetailActivity receives the reply text even on failure, while the
						// other two screens get no payload.
						HandlerCommunication.sendMessage(
								AlbumDetailActivity.handler, 424, result,
								handler);
					} else {
						HandlerCommunication.sendEmpty(
								ShoppingCircleActivity.handler, 424, handler);
					}
				}
			} catch (Exception e) {
				// An exception routes the same way as a failure.
				if (tag.equals("DYNAMIC")) {
					HandlerCommunication.sendEmpty(DynamicActivity.handler,
							424, handler);
				} else if (tag.equals("ALBUMDETAIL")) {
					HandlerCommunication.sendMessage(
							AlbumDetailActivity.handler, 424, result, handler);
				} else {
					HandlerCommunication.sendEmpty(
							ShoppingCircleActivity.handler, 424, handler);
				}
			}

			super.onPostExecute(result);
		}

	}

	// 删除相册
	class DeleteAlbumTask extends AsyncTask<String[], Integer, String> {

		@Override
		protected String doInBackground(String[]... params) {
			// The token and album id travel in the arrays.
			String url = "http://www.mall.example/ClientUser/deleteAlbum?token={0}&albumid={1}";
			url = url.replace("{0}", "");
			url = url.replace("{1}", "");
			return HttpPostRequest.requestHttps(url, params[0], params[1]);
		}

		@Override
		protected void onPostExecute(String result) {
			Log.i("DeleteAlbumTask:", result);
			try {
				if (result != null && result.length() > 0
						&& !result.equals("false")) {
					// AlbumActivity gets 425 with the reply.
					HandlerCommunication.sendMessage(AlbumActivity.handler,
							425, result, handler);
					// ImageDisplayActivity is also told, with code 30.
					HandlerCommunication.sendMessage(
							ImageDisplayActivity.handler, 30, result, handler);
				} else {
					// Failure sends 424 to AlbumActivity and 31 to ImageDisplayActivity.
					HandlerCommunication.sendEmpty(AlbumActivity.handler, 424,
							handler);
					HandlerCommunication.sendEmpty(
							ImageDisplayActivity.handler, 31, handler);
				}
			} catch (Exception e) {
				HandlerCommunication.sendEmpty(AlbumActivity.handler, 424,
						handler);
				HandlerCommunication.sendEmpty(ImageDisplayActivity.handler,
						31, handler);
			}

			super.onPostExecute(result);
		}

	}

	// 获取相册列表 ios
	class IOSAlbumListTask extends AsyncTask<String[], Integer, String> {

		@Override
		protected String doInBackground(String[]... params) {
			// Id and page travel in the arrays.
			String url = "http://www.mall.example/ClientUser/IOSAlbumList?id={0}&page={1}";
			url = url.replace("{0}", "");
			url = url.replace("{1}", "");
			return HttpPostRequest.requestHttps(url, params[0], params[1]);
		}

		@Override
		protected void onPostExecute(String result) {
			Log.i("IOSAlbumListTask:", result);
			try {
				if (result != null && result.length() > 0
						&& !result.equals("false")) {
					// AlbumActivity gets 423 with the reply.
					HandlerCommunication.sendMessage(AlbumActivity.handler,
							423, result, handler);
				} else {
					// Failure is 422.
					HandlerCommunication.sendEmpty(AlbumActivity.handler, 422,
							handler);
				}
			} catch (Exception e) {
				HandlerCommunication.sendEmpty(AlbumActivity.handler, 422,
						handler);
			}

			super.onPostExecute(result);
		}

	}

	// 获取个人相册
	class GetAlbumListTask extends AsyncTask<String[], Integer, String> {

		@Override
		protected String doInBackground(String[]... params) {
			// Id and page travel in the arrays.
			String url = "http://www.mall.example/ClientUser/AlbumList?id={0}&page={1}";
			url = url.replace("{0}", "");
			url = url.replace("{1}", "");
			return HttpPostRequest.requestHttps(url, params[0], params[1]);
		}

		@Override
		protected void onPostExecute(String result) {
			Log.i("GetAlbumListTask:", result);
			try {
				if (result != null && result.length() > 0
						&& !result.equals("false")) {
					// PersonalAlbumActivity gets 423 with the reply.
					HandlerCommunication.sendMessage(
							PersonalAlbumActivity.handler, 423, result,
							handler);
				} else {
					// Failure is 422.
					HandlerCommunication.sendEmpty(
							PersonalAlbumActivity.handler, 422, handler);
				}
			} catch (Exception e) {
				HandlerCommunication.sendEmpty(PersonalAlbumActivity.handler,
						422, handler);
			}

			super.onPostExecute(result);
		}

	}

	// 评论相册
	class ReplyAlbumTask extends AsyncTask<String[], Integer, String> {
		/**
		 * The routing tag from the third parameter array.
		 */
		private String tag;

		@Override
		protected String doInBackground(String[]... params) {
			// A fixed URL: every field, including the token, travels in the arrays.
			String url = "http://www.mall.example/ClientUser/AlbumReply";
			// The tag is read before the request, from params[2][0].
			tag = params[2][0];
			return HttpPostRequest.requestHttps(url, params[0], params[1]);
		}

		@Override
		protected void onPostExecute(String result) {
			Log.i("ReplyAlbumTask:", result);
			try {
				if (result != null && result.length() > 0
						&& !result.equals("false")) {
					// "IMAGEDISPLAY" routes to CommentActivity, "ALBUMDETAIL" to
					// AlbumDetailActivity, and any other tag to AppraiseAlbumActivity, all with
					// 432 on success.
					if (tag.equals("IMAGEDISPLAY")) {
						HandlerCommunication.sendMessage(
								CommentActivity.handler, 432, result, handler);
					} else if (tag.equals("ALBUMDETAIL")) {
						HandlerCommunication.sendMessage(
								AlbumDetailActivity.handler, 432, result,
								handler);
					} else {
						HandlerCommunication.sendMessage(
								AppraiseAlbumActivity.handler, 432, result,
								handler);
					}
				} else {
					// On failure CommentActivity and AlbumDetailActivity still get the reply text
					// with 433, while AppraiseAlbumActivity gets 433 alone.
					if (tag.equals("IMAGEDISPLAY")) {
						HandlerCommunication.sendMessage(
								CommentActivity.handler, 433, result, handler);
					} else if (tag.equals("ALBUMDETAIL")) {
						HandlerCommunication.sendMessage(
								AlbumDetailActivity.handler, 433, result,
								handler);
					} else {
						HandlerCommunication.sendEmpty(
								AppraiseAlbumActivity.handler, 433, handler);
					}
				}
			} catch (Exception e) {
				// An exception uses the same routing as an ordinary failure.
				if (tag.equals("IMAGEDISPLAY")) {
					HandlerCommunication.sendMessage(CommentActivity.handler,
							433, result, handler);
				} else if (tag.equals("ALBUMDETAIL")) {
					HandlerCommunication.sendMessage(
							AlbumDetailActivity.handler, 433, result, handler);
				} else {
					HandlerCommunication.sendEmpty(
							AppraiseAlbumActivity.handler, 433, handler);
				}
			}

			super.onPostExecute(result);
		}

	}

	// 获取购物圈或动态列表
	class GetShoppingCircleTask extends AsyncTask<String[], Integer, String> {
		/**
		 * The routing tag from the third parameter array.
		 */
		private String tag;

		@Override
		protected String doInBackground(String[]... params) {
			String url = "http://www.mall.example/ClientUser/AlbumDynamic?userid={0}&page={1}";
			url = url.replace("{0}", "");
			url = url.replace("{1}", "");
			// Read from params[2][0] before the request is sent.
			tag = params[2][0];
			return HttpPostRequest.requestHttps(url, params[0], params[1]);
		}

		@Override
		protected void onPostExecute(String result) {
			Log.i("GetShoppingCircleTask:", result);
			try {
				if (result != null && result.length() > 0
						&& !result.equals("false")) {
					// Only the exact tag "DYNAMIC" goes to DynamicActivity; anything else goes to
					// ShoppingCircleActivity, with 430 on success.
					if (tag.equals("DYNAMIC")) {
						HandlerCommunication.sendMessage(
								DynamicActivity.handler, 430, result, handler);
					} else {
						HandlerCommunication.sendMessage(
								ShoppingCircleActivity.handler, 430, result,
								handler);
					}
				} else {
					// Failure uses the same routing with 431.
					if (tag.equals("DYNAMIC")) {
						HandlerCommunication.sendEmpty(
								DynamicActivity.handler, 431, handler);
					} else {
						HandlerCommunication.sendEmpty(
								ShoppingCircleActivity.handler, 431, handler);
					}
				}
			} catch (Exception e) {
				// An exception routes like a failure.
				if (tag.equals("DYNAMIC")) {
					HandlerCommunication.sendEmpty(DynamicActivity.handler,
							431, handler);
				} else {
					HandlerCommunication.sendEmpty(
							ShoppingCircleActivity.handler, 431, handler);
				}
			}

			super.onPostExecute(result);
		}

	}

	// 分享商品
	class ShareCommdityTask extends AsyncTask<Upload, Integer, String> {

		@Override
		protected String doInBackground(Upload... params) {
			// The Upload object goes whole to the form submitter.
			return HttpFormSubmission.shareCommdity(params[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			Log.i("ShareCommdityTask:", result);
			try {
				// Only the exact text "true" counts as success; any other reply, such as "1" or a
				// JSON body, sends 31.
				if (result.equals("true")) {
					// Success sends 30 with no payload.
					HandlerCommunication.sendEmpty(
							CommodityDetailActivity.handler, 30, handler);
				} else {
					HandlerCommunication.sendEmpty(
							CommodityDetailActivity.handler, 31, handler);
				}
			} catch (Exception e) {
				HandlerCommunication.sendEmpty(
						CommodityDetailActivity.handler, 31, handler);
			}

			super.onPostExecute(result);
		}

	}

	// 分享消息
	class ShareInformationTask extends AsyncTask<Upload, Integer, String> {

		@Override
		protected String doInBackground(Upload... params) {
			// The Upload object goes whole to the form submitter.
			return HttpFormSubmission.shareInformation(params[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			Log.i("ShareInformationTask:", result);
			try {
				// Only the exact text "true" counts as success.
				if (result.equals("true")) {
					// Success shows a fixed toast through UIUtils and then sends 250 to
					// HomeFragment's handler.
					UIUtils.showToastSafe("\u5206\u4eab\u6210\u529f");
					HandlerCommunication.sendEmpty(HomeFragment.homeHandler,
							250, handler);
				} else {
					// Any other reply shows a different fixed toast and notifies no handler.
					UIUtils.showToastSafe("\u5206\u4eab\u5931\u8d25");
				}
			} catch (Exception e) {
				// Only an exception reaches InformationDetailActivity, with code 31.
				HandlerCommunication.sendEmpty(
						InformationDetailActivity.handler, 31, handler);
			}

			super.onPostExecute(result);
		}

	}

	// 上传图片
	class UploadImageTask extends AsyncTask<Upload, Integer, String> {

		@Override
		protected String doInBackground(Upload... params) {
			// The Upload object goes whole to HttpFormSubmission.upLoadImage.
			return HttpFormSubmission.upLoadImage(params[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			Log.i("UploadImageTask:", result);
			try {
				// Only the exact text "true" sends 420 to UploadAlbumActivity.
				if (result.equals("true")) {
					HandlerCommunication.sendEmpty(
							UploadAlbumActivity.handler, 420, handler);
				} else {
					// Anything else sends 421.
					HandlerCommunication.sendEmpty(
							UploadAlbumActivity.handler, 421, handler);
				}
			} catch (Exception e) {
				HandlerCommunication.sendEmpty(UploadAlbumActivity.handler,
						421, handler);
			}

			super.onPostExecute(result);
		}

	}

	// 上传文字
	class UploadTextTask extends AsyncTask<Upload, Integer, String> {

		@Override
		protected String doInBackground(Upload... params) {
			// The Upload object goes whole to HttpFormSubmission.upLoadImage.
			return HttpFormSubmission.upLoadImage(params[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			Log.i("UploadTextTask:", result);
			try {
				// Only the exact text "true" sends 420 to InformatonAppraiseActivity.
				if (result.equals("true")) {
					HandlerCommunication.sendEmpty(
							InformatonAppraiseActivity.handler, 420, handler);
				} else {
					// Anything else sends 421.
					HandlerCommunication.sendEmpty(
							InformatonAppraiseActivity.handler, 421, handler);
				}
			} catch (Exception e) {
				HandlerCommunication.sendEmpty(
						InformatonAppraiseActivity.handler, 421, handler);
			}

			super.onPostExecute(result);
		}

	}

	// 删除收货地址
	class DeleteAddressTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			// The address id is the only value, passed positionally.
			return HttpFormSubmission.deleteAddress(params[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			Log.i("DeleteAddressTask:", result);
			try {
				if (!result.equals("false") && result != null
						&& result.length() > 0) {
					// PersonalAddressEditActivity gets 204 with the reply.
					HandlerCommunication.sendMessage(
							PersonalAddressEditActivity.handler, 204, result,
							handler);
				} else {
					// Failure is 205.
					HandlerCommunication.sendEmpty(
							PersonalAddressEditActivity.handler, 205, handler);
				}
			} catch (Exception e) {
				HandlerCommunication.sendEmpty(
						PersonalAddressEditActivity.handler, 205, handler);
			}

			super.onPostExecute(result);
		}

	}

	// 修改收货地址
	class UpdataAddressTask extends AsyncTask<String, Integer, String> {
		/**
		 * The seventh positional string, kept only for routing.
		 */
		private String tag;

		@Override
		protected String doInBackground(String... params) {
			// Index 6 is read as the tag; indexes 0 to 5 go to the server.
			tag = params[6];
			// Six positional strings reach HttpFormSubmission.updateAddress in the caller's order.
			return HttpFormSubmission.updateAddress(params[0], params[1],
					params[2], params[3], params[4], params[5]);
		}

		@Override
		protected void onPostExecute(String result) {
			Log.i("UpdataAddressTask:", result);
			try {
				if (!result.equals("false") && result != null
						&& result.length() > 0) {
					// "UPDATA" sends 201 to PersonalAddressEditActivity; any other tag sends 201
					// to PersonalDeliveryAddressActivity.
					if (tag.equals("UPDATA")) {
						HandlerCommunication.sendMessage(
								PersonalAddressEditActivity.handler, 201,
								result, handler);
					} else {
						HandlerCommunication.sendMessage(
								PersonalDeliveryAddressActivity.handler, 201,
								result, handler);
					}
				} else {
					// Failure routes the same way with 202 and no payload.
					if (tag.equals("UPDATA")) {
						HandlerCommunication.sendEmpty(
								PersonalAddressEditActivity.handler, 202,
								handler);
					} else {
						HandlerCommunication.sendEmpty(
								PersonalDeliveryAddressActivity.handler, 202,
								handler);
					}
				}
			} catch (Exception e) {
				// An exception routes like a failure.
				if (tag.equals("UPDATA")) {
					HandlerCommunication.sendEmpty(
							PersonalAddressEditActivity.handler, 202, handler);
				} else {
					HandlerCommunication.sendEmpty(
							PersonalDeliveryAddressActivity.handler, 202,
							handler);
				}
			}

			super.onPostExecute(result);
		}

	}

	// 添加收货地址
	class InsertAddressTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			// Five positional strings reach HttpFormSubmission.insertAddress.
			return HttpFormSubmission.insertAddress(params[0], params[1],
					params[2], params[3], params[4]);
		}

		@Override
		protected void onPostExecute(String result) {
			// This task does not log the reply before judging it.
			try {
				if (!result.equals("false") && result != null
						&& result.length() > 0) {
					// PersonalAddressEditActivity gets 201 with the reply, the same code
					// UpdataAddressTask uses.
					HandlerCommunication.sendMessage(
							PersonalAddressEditActivity.handler, 201, result,
							handler);
				} else {
					// Failure is 202.
					HandlerCommunication.sendEmpty(
							PersonalAddressEditActivity.handler, 202, handler);
				}
			} catch (Exception e) {
				HandlerCommunication.sendEmpty(
						PersonalAddressEditActivity.handler, 202, handler);
			}

			super.onPostExecute(result);
		}

	}

	// 删除订单
	class DeleteOrderTask extends AsyncTask<String[], Integer, String> {
		/**
		 * The routing tag from the third parameter array.
		 */
		private String tag;

		@Override
		protected String doInBackground(String[]... params) {
			String url = "http://api.mall.example/ClientUser/DeleteOrder.php?token={0}&orderid={1}";
			url = url.replace("{0}", "");
			url = url.replace("{1}", "");
			// Read from params[2][0] before the request.
			tag = params[2][0];
			return HttpPostRequest.requestHttps(url, params[0], params[1]);
		}

		@Override
		protected void onPostExecute(String result) {
			Log.i("DeleteOrderTask:", result);
			try {
				if (result != null && result.length() > 0
						&& !result.equals("false")) {
					// "ORDERDETAIL" goes to OrderDetailActivity and anything else to
					// PendingPaymentActivity, with 402 on success.
					if (tag.equals("ORDERDETAIL")) {
						HandlerCommunication.sendMessage(
								OrderDetailActivity.handler, 402, result,
								handler);
					} else {
						HandlerCommunication.sendMessage(
								PendingPaymentActivity.handler, 402, result,
								handler);
					}
				} else {
					// Failure routes the same way with 403.
					if (tag.equals("ORDERDETAIL")) {
						HandlerCommunication.sendEmpty(
								OrderDetailActivity.handler, 403, handler);
					} else {
						HandlerCommunication.sendEmpty(
								PendingPaymentActivity.handler, 403, handler);
					}
				}
			} catch (Exception e) {
				// An exception routes like a failure.
				if (tag.equals("ORDERDETAIL")) {
					HandlerCommunication.sendEmpty(OrderDetailActivity.handler,
							403, handler);
				} else {
					HandlerCommunication.sendEmpty(
							PendingPaymentActivity.handler, 403, handler);
				}
			}

			super.onPostExecute(result);
		}

	}

	// 获取订单详情
	class GetOrderDetailTask extends AsyncTask<String[], Integer, String> {

		@Override
		protected String doInBackground(String[]... params) {
			// The order id travels in the arrays.
			String url = "http://www.mall.example/ClientUser/OrderDetail?orderid={0}";
			url = url.replace("{0}", "");
			return HttpPostRequest.requestHttps(url, params[0], params[1]);
		}

		@Override
		protected void onPostExecute(String result) {
			Log.i("GetOrderDetailTask:", result);
			try {
				if (result != null && result.length() > 0
						&& !result.equals("false")) {
					// OrderDetailActivity gets 410 with the reply.
					HandlerCommunication.sendMessage(
							OrderDetailActivity.handler, 410, result, handler);
				} else {
					// Failure is 411.
					HandlerCommunication.sendEmpty(OrderDetailActivity.handler,
							411, handler);
				}
			} catch (Exception e) {
				HandlerCommunication.sendEmpty(OrderDetailActivity.handler,
						411, handler);
			}

			super.onPostExecute(result);
		}

	}

	// 确认收货
	class ConfirmReceiptTask extends AsyncTask<String[], Integer, String> {

		@Override
		protected String doInBackground(String[]... params) {
			// The token and order id travel in the arrays.
			String url = "http://www.mall.example/ClientUser/Confirm_receipt?token={0}&orderid={1}";
			url = url.replace("{0}", "");
			url = url.replace("{1}", "");
			return HttpPostRequest.requestHttps(url, params[0], params[1]);
		}

		@Override
		protected void onPostExecute(String result) {
			Log.i("ConfirmReceiptTask:", result);
			try {
				if (result != null && result.length() > 0
						&& !result.equals("false")) {
					// OrderDetailActivity gets 413 with the reply.
					HandlerCommunication.sendMessage(
							OrderDetailActivity.handler, 413, result, handler);
				} else {
					// Failure is 412.
					HandlerCommunication.sendEmpty(OrderDetailActivity.handler,
							412, handler);
				}
			} catch (Exception e) {
				HandlerCommunication.sendEmpty(OrderDetailActivity.handler,
						412, handler);
			}

			super.onPostExecute(result);
		}

	}

	// 获取订单列表 - 已完成
	class GetCompletedListTask extends AsyncTask<String[], Integer, String> {

		@Override
		protected String doInBackground(String[]... params) {
			// The same order list template as the other three order tasks; the flag value in the
			// arrays decides the list kind.
			String url = "http://www.mall.example/ClientUser/OrderList?token={0}&flag={1}";
			url = url.replace("{0}", "");
			url = url.replace("{1}", "");
			return HttpPostRequest.requestHttps(url, params[0], params[1]);
		}

		@Override
		protected void onPostExecute(String result) {
			Log.i("GetCompletedListTask:", result);
			try {
				if (result != null && result.length() > 0
						&& !result.equals("false")) {
					// ShippedActivity gets 408 with the reply.
					HandlerCommunication.sendMessage(ShippedActivity.handler,
							408, result, handler);
				} else {
					// Failure is 409.
					HandlerCommunication.sendEmpty(ShippedActivity.handler,
							409, handler);
				}
			} catch (Exception e) {
				HandlerCommunication.sendEmpty(ShippedActivity.handler, 409,
						handler);
			}

			super.onPostExecute(result);
		}

	}

	// 获取订单列表 - 待收货
	class GetReceiptListTask extends AsyncTask<String[], Integer, String> {

		@Override
		protected String doInBackground(String[]... params) {
			// The same order list template; the flag value "2" comes from getReceiptList.
			String url = "http://www.mall.example/ClientUser/OrderList?token={0}&flag={1}";
			url = url.replace("{0}", "");
			url = url.replace("{1}", "");
			return HttpPostRequest.requestHttps(url, params[0], params[1]);
		}

		@Override
		protected void onPostExecute(String result) {
			Log.i("GetReceiptListTask:", result);
			try {
				if (result != null && result.length() > 0
						&& !result.equals("false")) {
					// ShippedActivity gets 406 with the reply.
					HandlerCommunication.sendMessage(ShippedActivity.handler,
							406, result, handler);
				} else {
					// Failure is 407.
					HandlerCommunication.sendEmpty(ShippedActivity.handler,
							407, handler);
				}
			} catch (Exception e) {
				HandlerCommunication.sendEmpty(ShippedActivity.handler, 407,
						handler);
			}

			super.onPostExecute(result);
		}

	}

	// 获取订单列表 - 已发货
	class GetShippedListTask extends AsyncTask<String[], Integer, String> {

		@Override
		protected String doInBackground(String[]... params) {
			// The same order list template; the flag value "1" comes from getShippedList.
			String url = "http://www.mall.example/ClientUser/OrderList?token={0}&flag={1}";
			url = url.replace("{0}", "");
			url = url.replace("{1}", "");
			return HttpPostRequest.requestHttps(url, params[0], params[1]);
		}

		@Override
		protected void onPostExecute(String result) {
			Log.i("GetShippedListTask:", result);
			try {
				if (result != null && result.length() > 0
						&& !result.equals("false")) {
					// ShippedActivity gets 404 with the reply.
					HandlerCommunication.sendMessage(ShippedActivity.handler,
							404, result, handler);
				} else {
					// Failure is 405.
					HandlerCommunication.sendEmpty(ShippedActivity.handler,
							405, handler);
				}
			} catch (Exception e) {
				HandlerCommunication.sendEmpty(ShippedActivity.handler, 405,
						handler);
			}

			super.onPostExecute(result);
		}

	}

	// 获取订单列表（待支付）
	class GetOrderListTask extends AsyncTask<String[], Integer, String> {

		@Override
		protected String doInBackground(String[]... params) {
			// The same order list template; the flag value "0" comes from
			// getPendingPaymentOrderList.
			String url = "http://www.mall.example/ClientUser/OrderList?token={0}&flag={1}";
			url = url.replace("{0}", "");
			url = url.replace("{1}", "");
			return HttpPostRequest.requestHttps(url, params[0], params[1]);
		}

		@Override
		protected void onPostExecute(String result) {
			Log.i("GetOrderListTask:", result);
			try {
				if (result != null && result.length() > 0
						&& !result.equals("false")) {
					// PendingPaymentActivity gets 400 with the reply.
					HandlerCommunication.sendMessage(
							PendingPaymentActivity.handler, 400, result,
							handler);
				} else {
					// Failure is 401.
					HandlerCommunication.sendEmpty(
							PendingPaymentActivity.handler, 401, handler);
				}
			} catch (Exception e) {
				HandlerCommunication.sendEmpty(PendingPaymentActivity.handler,
						401, handler);
			}

			super.onPostExecute(result);
		}

	}

	// 提交订单
	class CreateOrderTask extends AsyncTask<String[], Integer, String> {

		@Override
		protected String doInBackground(String[]... params) {
			// The data string travels in the arrays.
			String url = "http://www.mall.example/ClientUser/CashOrder?data={0}";
			url = url.replace("{0}", "");
			return HttpPostRequest.requestHttps(url, params[0], params[1]);
		}

		@Override
		protected void onPostExecute(String result) {
			Log.i("CreateOrderTask:", result);
			try {
				if (result != null && result.length() > 0
						&& !result.equals("false")) {
					// SettlementActivity gets 372 with the reply.
					HandlerCommunication.sendMessage(
							SettlementActivity.handler, 372, result, handler);
				} else {
					// Failure is 373.
					HandlerCommunication.sendEmpty(SettlementActivity.handler,
							373, handler);
				}
			} catch (Exception e) {
				HandlerCommunication.sendEmpty(SettlementActivity.handler, 373,
						handler);
			}

			super.onPostExecute(result);
		}

	}

	// 获取默认收货地址
	class getReceiptAddressTask extends AsyncTask<String[], Integer, String> {

		@Override
		protected String doInBackground(String[]... params) {
			// Only the token travels in the arrays.
			String url = "http://www.mall.example/ClientUser/GetDefaultAddress?token={0}";
			url = url.replace("{0}", "");
			return HttpPostRequest.requestHttps(url, params[0], params[1]);
		}

		@Override
		protected void onPostExecute(String result) {
			Log.i("getReceiptAddressTask:", result);
			try {
				if (result != null && result.length() > 0
						&& !result.equals("false")) {
					// SettlementActivity gets 370 with the reply.
					HandlerCommunication.sendMessage(
							SettlementActivity.handler, 370, result, handler);
				} else {
					// Failure is 371.
					HandlerCommunication.sendEmpty(SettlementActivity.handler,
							371, handler);
				}
			} catch (Exception e) {
				HandlerCommunication.sendEmpty(SettlementActivity.handler, 371,
						handler);
			}

			super.onPostExecute(result);
		}

	}

	// 取消关注
	class OffConcernTask extends AsyncTask<String[], Integer, String> {

		@Override
		protected String doInBackground(String[]... params) {
			// The token and uid travel in the arrays.
			String url = "http://www.mall.example/ClientUser/CancelAttention?token={0}&uid={1}";
			url = url.replace("{0}", "");
			url = url.replace("{1}", "");
			return HttpPostRequest.requestHttps(url, params[0], params[1]);
		}

		@Override
		protected void onPostExecute(String result) {
			Log.i("OffConcernTask:", result);
			try {
				if (result != null && result.length() > 0
						&& !result.equals("false")) {
					// PersonalInformationActivity gets 444 with the reply.
					HandlerCommunication.sendMessage(
							PersonalInformationActivity.handler, 444, result,
							handler);
				} else {
					// Failure is 445.
					HandlerCommunication.sendEmpty(
							PersonalInformationActivity.handler, 445, handler);
				}
			} catch (Exception e) {
				HandlerCommunication.sendEmpty(
						PersonalInformationActivity.handler, 445, handler);
			}

			super.onPostExecute(result);
		}

	}

	// 关注
	class ConcernTask extends AsyncTask<String[], Integer, String> {

		@Override
		protected String doInBackground(String[]... params) {
			// The token and uid travel in the arrays.
			String url = "http://www.mall.example/ClientUser/Attention?token={0}&uid={1}";
			url = url.replace("{0}", "");
			url = url.replace("{1}", "");
			return HttpPostRequest.requestHttps(url, params[0], params[1]);
		}

		@Override
		protected void onPostExecute(String result) {
			Log.i("ConcernTask:", result);
			try {
				if (result != null && result.length() > 0
						&& !result.equals("false")) {
					// PersonalInformationActivity gets 442 with the reply.
					HandlerCommunication.sendMessage(
							PersonalInformationActivity.handler, 442, result,
							handler);
				} else {
					// Failure is 443.
					HandlerCommunication.sendEmpty(
							PersonalInformationActivity.handler, 443, handler);
				}
			} catch (Exception e) {
				HandlerCommunication.sendEmpty(
						PersonalInformationActivity.handler, 443, handler);
			}

			super.onPostExecute(result);
		}

	}

	// 获取别人资料
	class GetUserInforTask extends AsyncTask<String[], Integer, String> {

		@Override
		protected String doInBackground(String[]... params) {
			// The user id and friend id travel in the arrays.
			String url = "http://www.mall.example/ClientUser/GetUserInfo?userid={0}&friendid={1}";
			url = url.replace("{0}", "");
			url = url.replace("{1}", "");
			return HttpPostRequest.requestHttps(url, params[0], params[1]);
		}

		@Override
		protected void onPostExecute(String result) {
			Log.i("GetUserInforTask:", result);
			try {
				if (result != null && result.length() > 0
						&& !result.equals("false")) {
					// PersonalInformationActivity gets 223 with the reply.
					HandlerCommunication.sendMessage(
							PersonalInformationActivity.handler, 223, result,
							handler);
				} else {
					// Failure is 222.
					HandlerCommunication.sendEmpty(
							PersonalInformationActivity.handler, 222, handler);
				}
			} catch (Exception e) {
				HandlerCommunication.sendEmpty(
						PersonalInformationActivity.handler, 222, handler);
			}

			super.onPostExecute(result);
		}

	}

	// 获取个人信息
	class GetPersoanlDetailTask extends AsyncTask<String[], Integer, String> {

		@Override
		protected String doInBackground(String[]... params) {
			// Only the token travels in the arrays.
			String url = "http://www.mall.example/ClientUser/GetUserDetail?token={0}";
			url = url.replace("{0}", "");
			return HttpPostRequest.requestHttps(url, params[0], params[1]);
		}

		@Override
		protected void onPostExecute(String result) {
			// The log label starts with a lowercase g, unlike the class name.
			Log.i("getPersoanlDetailTask:", result);
			try {
				if (result != null && result.length() > 0
						&& !result.equals("false")) {
					// PersonalCenterActivity gets 223 with the reply.
					HandlerCommunication.sendMessage(
							PersonalCenterActivity.handler, 223, result,
							handler);
				} else {
					// Failure is 222.
					HandlerCommunication.sendEmpty(
							PersonalCenterActivity.handler, 222, handler);
				}
			} catch (Exception e) {
				HandlerCommunication.sendEmpty(PersonalCenterActivity.handler,
						222, handler);
			}

			super.onPostExecute(result);
		}

	}

}
