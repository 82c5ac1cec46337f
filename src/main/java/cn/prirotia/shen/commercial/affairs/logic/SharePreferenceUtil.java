/*
 * Keeps app state in one private SharedPreferences file as pairs of typed getters and setters,
 * each pair bound to one fixed string key. The constructor opens the named file and creates a
 * single Editor that every setter reuses. Each setter puts one value and calls commit, which
 * writes to storage synchronously before returning. Getters read straight from the preferences
 * with a default chosen per key, so before any write they yield "", null, false, true, 0 or 240
 * depending on the key. Each key is written with only one value type here, so no typed getter
 * meets a stored value of another type.
 */
package cn.prirotia.shen.commercial.affairs.logic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences封装类
 */
public class SharePreferenceUtil {

	/**
	 * Backing store for every getter; it is set once in the constructor and never replaced.
	 */
	private SharedPreferences sp;
	/**
	 * One editor is shared by all setters. Since each setter commits right after its single put,
	 * no edit is left pending once a setter returns on a given thread.
	 */
	private SharedPreferences.Editor editor;
	/**
	 * 构造函数
	 * @param context 上下文对象
	 * @param filename 存储文件名
	 */
	@SuppressLint("CommitPrefEdits")
	public SharePreferenceUtil(Context context, String filename) {
		// MODE_PRIVATE limits the file to this app. Instances built with the same filename read
		// and write the same stored values, while a different filename gives a separate store.
		sp=context.getSharedPreferences(filename, Context.MODE_PRIVATE);
		// The editor is made here without a commit, which is what the CommitPrefEdits lint check
		// would flag; the commit happens later in each setter.
		editor=sp.edit();
	}
	/**
	 * 推送Id
	 */
	public String getAppId(){
		// An empty string, not null, is returned when no id has been stored.
		return sp.getString("appid", "");
	}
	public void setAppid(String appid) {
		editor.putString("appid", appid);
		// commit returns a boolean success flag that is ignored here, so a failed write is not
		// reported to the caller.
		editor.commit();
	}
	/**
	 * 软件更新信息中判断是否有新版直接安装时使用:版本号
	 */
	public void setVersionCode(int versionCode){
		editor.putInt("versionCode", versionCode);
		editor.commit();
	}
	public int getVersionCode(){
		// Returns 240 until setVersionCode has stored a value. The key is only written with
		// putInt, so getInt here never meets a stored value of another type.
		return sp.getInt("versionCode", 240);
	}
	/**
	 * 软件更新信息中判断是否有新版直接安装时使用:版本名
	 */
	public void setVersion(String version){
		editor.putString("version", version);
		editor.commit();
	}
	public String getVersion(){
		// Unlike most string getters, the default here is null, so callers must check for null
		// before using the version name.
		return sp.getString("version", null);
	}
	/**
	 * 软件更新信息中判断是否有新版直接安装时使用:版本描述
	 */
	public void setDescription(String description){
		editor.putString("description", description);
		editor.commit();
	}
	public String getDescription(){
		// This one also returns null when never set.
		return sp.getString("description", null);
	}
	/**
	 * 当前登录用户的唯一标识
	 */
	public String getUid(){
		// An empty result means either no uid was stored or an empty one was; the two cases cannot
		// be told apart here.
		return sp.getString("uid", "");
		
	}
	public void setUid(String uid){
		editor.putString("uid", uid);
		editor.commit();
	}
	/**
	 * 当前登录用户的电话号码
	 */
	public String getPhoneNum() {
		return sp.getString("phonenum", "");
	}
	public void setPhoneNum(String phonenum){
		editor.putString("phonenum", phonenum);
		editor.commit();
	}
	
	/**
	 * 当前登录用户的登录密码
	 */
	public String getPassword(){
		return sp.getString("password", "");
	}
	public void setPassword(String password){
		editor.putString("password", password);
		editor.commit();
	}
	/**
	 * 当前登录用户的状态
	 * @return true:成功登录
	 */
	public void setLoginState(boolean loginstate){
		editor.putBoolean("loginstate", loginstate);
		editor.commit();
	}
	public boolean getLoginState(){
		// Reads false until setLoginState(true) has been committed.
		return sp.getBoolean("loginstate", false);
	}
	
	/**
	 * 当前登录Hw用户的状态
	 * @return true:成功登录
	 */
	public void setIsLoginingState(boolean isloginingstate){
		editor.putBoolean("isloginingstate", isloginingstate);
		editor.commit();
	}
	public boolean getIsLoginingState(){
		// This key is separate from loginstate, so the two flags are stored and read
		// independently.
		return sp.getBoolean("isloginingstate", false);
	}	
	
	
	/**
	 * 当前注册填写的电话号码
	 */
	public String getRegisterPhoneNum() {
		return sp.getString("registerphonenum", "");
	}
	public void setRegisterPhoneNum(String registerphonenum){
		editor.putString("registerphonenum", registerphonenum);
		editor.commit();
	}
	
	
	/**
	 * 当前登录成功的返回对象logintoken
	 */
	public String getLoginToken(){
		return sp.getString("logintoken", "");
		
	}
	public void setLoginToken(String logintoken){
		editor.putString("logintoken", logintoken);
		editor.commit();
	}
	
	/**
	 * 当前注册时输入的验证码
	 */
	public String getCheckCode() {
		return sp.getString("checkcode", "");
	}
	public void setCheckCode(String checkcode){
		editor.putString("checkcode", checkcode);
		editor.commit();
	}
	/**
	 * 当前登录用户的昵称
	 */
	public String getNickName() {
		return sp.getString("nickname", "");
	}
	public void setNickName(String nickname){
		editor.putString("nickname", nickname);
		editor.commit();
	}
	/**
	 * 当前登录用户的收获地址
	 */
	public String getAdress() {
		// The method name is spelled getAdress, but it reads the same "address" key that
		// setAddress writes.
		return sp.getString("address", "");
	}
	public void setAddress(String address){
		editor.putString("address", address);
		editor.commit();
	}
	/**
	 * 当前登录用户的用户类型
	 */
	public String getUserKind() {
		return sp.getString("userkind", "");
	}
	public void setUserKind(String userkind){
		editor.putString("userkind", userkind);
		editor.commit();
	}
	/**
	 * 当前登录用户的eml地址
	 */
	public String getEmail() {
		return sp.getString("email", "");
	}
	public void setEmail(String email){
		editor.putString("email", email);
		editor.commit();
	}
	/**
	 * 当前登录用户的性别
	 */
	public String getSex() {
		return sp.getString("sex", "");
	}
	public void setSex(String sex){
		editor.putString("sex", sex);
		editor.commit();
	}
	/**
	 * 当前登录用户的生日
	 */
	public String getBirthday() {
		return sp.getString("birthday", "");
	}
	public void setBirthday(String birthday){
		editor.putString("birthday", birthday);
		editor.commit();
	}
	/**
	 * 当前登录用户的账户余额
	 */
	public String getAccountMoney() {
		// The balance lives under accountmoney, a different key from the money value used by
		// setUserMoney and getUserMoney, so writing one does not change the other.
		return sp.getString("accountmoney", "");
	}
	public void setAccountMoney(String accountmoney){
		editor.putString("accountmoney", accountmoney);
		editor.commit();
	}
	/**
	 * 当前登录用户的账户注册时间
	 */
	public String getRegisterDate() {
		return sp.getString("register_date", "");
	}
	public void setRegisterDate(String register_date){
		editor.putString("register_date", register_date);
		editor.commit();
	}
	/**
	 * 当前登录用户的最后一次登录时间
	 */
	public String getLastLogindate() {
		return sp.getString("last_logindate", "");
	}
	public void setLastLogindate(String last_logindate){
		editor.putString("last_logindate", last_logindate);
		editor.commit();
	}
	/**
	 * 当前登录用户的头像
	 */
	public String getHeadLogo() {
		return sp.getString("headlogo", "");
	}
	public void setHeadLogo(String headlogo){
		editor.putString("headlogo", headlogo);
		editor.commit();
	}
	/**
	 * 当前登录用户的优惠券的张数
	 */
	public String getCouponsnum() {
		return sp.getString("couponsnum", "");
	}
	public void setCouponsnum(String couponsnum){
		editor.putString("couponsnum", couponsnum);
		editor.commit();
	}
	/**
	 * 当前登录用户的优惠券的总金额
	 */
	public String getCouponsmoneysum() {
		return sp.getString("couponsmoneysum", "");
	}
	public void setCouponsmoneysum(String couponsmoneysum){
		editor.putString("couponsmoneysum", couponsmoneysum);
		editor.commit();
	}
	/**
	 * 当前登录用户的个人相册背景
	 */
	public String getAlbumBg() {
		return sp.getString("albumbg", "");
	}
	public void setAlbumBg(String albumbg){
		editor.putString("albumbg", albumbg);
		editor.commit();
	}
	/**
	 * 当前登录用户的logn和lat
	 */
	public void setCombinedId(String combinedId){
		// The value is stored as a single string under combinedId; splitting it into parts is left
		// to callers.
		editor.putString("combinedId", combinedId);
		editor.commit();
	}
	public String getCombinedId(){
		return sp.getString("combinedId", "");
	}
	/**
	 * 当前登录用户的统计类型：1为即事，2为看分类，3为选择店铺
	 */	
	public int getType(){
		// Returns 0 until setType is called, a value outside the 1 to 3 range listed above, so 0
		// means no type has been stored.
		return sp.getInt("type", 0);
	}
	public void setType(int type){
		editor.putInt("type", type);
		editor.commit();
	}
	/**
	 * 当前登录用户是否提交了uid给其他界面
	 */	
	public void setHasUid(boolean hasuid){
		editor.putBoolean("hasuid", hasuid);
		editor.commit();
	}
	public boolean getHasUid(){
		return sp.getBoolean("hasuid", false);
	}
	/**
	 * shareSDK的分享右上角列表项中是否显示声音
	 */	
	public void setVoiceState(boolean isvoice){
		editor.putBoolean("isvoice", isvoice);
		editor.commit();
	}
	public boolean getVoiceState(){
		// This is the only boolean here whose default is true, so the voice option reads as on
		// until setVoiceState(false) is stored.
		return sp.getBoolean("isvoice", true);
	}
	/**
	 * shareSDK的分享右上角列表项中是否显示摇一摇
	 */	
	public void setShapeState(boolean isshake){
		editor.putBoolean("isshake", isshake);
		editor.commit();
	}
	public boolean getShapeState(){
		// The getter and setter names say Shape, but the key they share is isshake.
		return sp.getBoolean("isshake", false);
	}
	/**
	 * 商品分类中商品列表
	 */	
	public  String  getCommodityList(){
		// The key is spelled commodtylist, as in the setter; any code that reads this file
		// directly must use that spelling.
		return sp.getString("commodtylist", "");
	}
	public void setCommodityList(String commodtylist){
		// The list arrives already turned into a string. Its format is set by callers, and this
		// class stores it as given.
		editor.putString("commodtylist", commodtylist);
		editor.commit();
	}
	/**
	 * 商品分类中店铺列表
	 */	
	public  String  getShopList(){
		return sp.getString("shoplist", "");
	}
	public void setShopList(String shoplist){
		editor.putString("shoplist", shoplist);
		editor.commit();
	}
	/**
	 * 当前登录用户首页店铺列表
	 */
	public  String  getDisplayShopList(){
		return sp.getString("displayshoplist", "");
	}
	public void setDisplayShopList(String displayshoplist){
		editor.putString("displayshoplist", displayshoplist);
		editor.commit();
	}	
	/**
	 * 廊坊本地资讯---购物流程---当前登录用户个人中心的收藏店铺列表
	 */
	public  String  getCollectShopList(){
		return sp.getString("collectshoplist", "");
	}
	public void setCollectShopList(String collectshoplist){
		editor.putString("collectshoplist", collectshoplist);
		editor.commit();
	}
	/**
	 * 购物广场---我的关注--- 我的关注店铺列表
	 */
	public  String  getMyConcernList(){
		return sp.getString("myconcernlist", "");
	}
	public void setMyConcernList(String myconcernlist){
		editor.putString("myconcernlist", myconcernlist);
		editor.commit();
	}
	/**
	 * 好友管理---所有好友列表
	 */
	public  String  getAllFriendList(){
		return sp.getString("allfriendlist", "");
	}
	public void setAllFriendList(String allfriendlist){
		editor.putString("allfriendlist", allfriendlist);
		editor.commit();
	}
	/**
	 * 购物流程确认订单---我的收货地址列表
	 */
	public  String  getDeliveryAddressList(){
		// The key keeps its capital letter, deliveryAddressList. Preference keys are case
		// sensitive, so an all-lowercase spelling would be a different entry.
		return sp.getString("deliveryAddressList", "");
	}
	public void setDeliveryAddressList(String deliveryAddressList){
		editor.putString("deliveryAddressList", deliveryAddressList);
		editor.commit();
	}
	/**
	 * 即时通讯---聊天消息列表
	 */
	public  String  getInformationList(){
		return sp.getString("informationlist", "");
	}
	public void setInformationList(String informationlist){
		editor.putString("informationlist", informationlist);
		editor.commit();
	}
	/**
	 * 店铺街频道当前收藏店铺的集合
	 */
	public  String  getCollectShopMap(){
		// Like the other list and map getters, the empty-string default means nothing has been
		// saved, so callers parsing the value must handle "".
		return sp.getString("collectshopmap", "");
	}
	public void setCollectShopMap(String collectshopmap){
		editor.putString("collectshopmap", collectshopmap);
		editor.commit();
	}
	/**
	 * 购物圈父数据列表
	 */
	public  String  getShoppingCircleParent(){
		return sp.getString("shoppingcircleparent", "");
	}
	public void setShoppingCircleParent(String ShoppingCircleParent){
		// The capitalised parameter name has no effect; the value goes under the lowercase key
		// shoppingcircleparent.
		editor.putString("shoppingcircleparent", ShoppingCircleParent);
		editor.commit();
	}
	/**
	 * 购物圈子数据列表
	 */
	public  String  getShoppingCircleChild(){
		return sp.getString("shoppingcirclechild", "");
	}
	public void setShoppingCircleChild(String ShoppingCircleChild){
		editor.putString("shoppingcirclechild", ShoppingCircleChild);
		editor.commit();
	}
	/**
	 * 商品列表是否大图模式
	 */
	public void setCommodityIsBigPic(boolean commodityisbigpic){
		editor.putBoolean("commodityisbigpic", commodityisbigpic);
		editor.commit();
	}
	public boolean getCommodityIsBigPic(){
		return sp.getBoolean("commodityisbigpic", false);
	}
	/**
	 * 跳转到我的订单中的界面那个状态（全部，未支付，支付，发货,评价，退款）
	 */
	public void setCommoditySort(int commoditysort){
		editor.putInt("commoditysort", commoditysort);
		editor.commit();
	}
	public int getCommoditySort(){
		// Defaults to 0 when no order state has been stored.
		return sp.getInt("commoditysort", 0);
	}
	/**
	 * 确认订单之前加入购物车的店铺id
	 */
	public  String  getTemporaryShopId(){
		return sp.getString("temporaryshopid", "");
	}
	public void setTemporaryShopId(String temporaryshopid){
		// The shop id and the shop name below are written by separate calls, each with its own
		// commit. A reader between the two calls can see a new id with the old name.
		editor.putString("temporaryshopid", temporaryshopid);
		editor.commit();
	}
	/**
	 * 确认订单之前加入购物车的店铺name
	 */
	public  String  getTemporaryShopName(){
		return sp.getString("temporaryshopname", "");
	}
	public void setTemporaryShopName(String temporaryshopname){
		editor.putString("temporaryshopname", temporaryshopname);
		editor.commit();
	}	
	/**
	 * 廊坊本地资讯---ManageActivity是从别的Activity跳转过来的还是从程序退到后台在返回到应用
	 */
	public void setBackground(boolean isbackground){
		// Reads false until setBackground(true) has been stored.
		editor.putBoolean("isbackground", isbackground);
		editor.commit();
	}
	public boolean getBackground(){
		return sp.getBoolean("isbackground", false);
	}
	/**
	 * 购物广场---本地时时 具体到某一条文章的进入广场时间（1天算一次）
	 */
	public  String  getLastTimeMap(){
		return sp.getString("lasttimemap", "");
	}
	public void setLastTimeMap(String lasttimemap){
		// Per-article times go into one string. This setter overwrites the whole key, so merging a
		// new entry into the existing value is the caller's job.
		editor.putString("lasttimemap", lasttimemap);
		editor.commit();
	}
	/**
	 * 购物广场---本地时时 今日大笔进入时间
	 */
	public  String  getTodayAticleTime(){
		return sp.getString("todayaticletime", "");
	}
	public void setTodayAticleTime(String todayaticletime){
		editor.putString("todayaticletime", todayaticletime);
		editor.commit();
	}
	/**
	 * 购物广场---本地时时 本地对比用的今日大笔进入时间
	 */
	public  String  getOldTodayAticleTime(){
		return sp.getString("oldtodayaticletime", "");
	}
	public void setOldTodayAticleTime(String oldtodayaticletime){
		// This value is stored under its own key, so writing todayaticletime does not update this
		// copy; callers set each one explicitly before comparing them.
		editor.putString("oldtodayaticletime", oldtodayaticletime);
		editor.commit();
	}
	/**
	 * 商城界面跳转到新增收货地址界面或者修改（id，收货人,收货人电话,地区,收货地址,邮编）
	 */
	public  String  getTemporaryAddressId(){
		// This id and the five values after it (user name, phone, place, address, zip code) each
		// have their own key and commit. An address held this way is written field by field, not
		// in one step.
		return sp.getString("temporaryaddressid", "");
	}
	public void setTemporaryAddressId(String temporaryaddressid){
		editor.putString("temporaryaddressid", temporaryaddressid);
		editor.commit();
	}
	public  String  getTemporaryUserName(){
		return sp.getString("temporaryusername", "");
	}
	public void setTemporaryUserName(String temporaryusername){
		editor.putString("temporaryusername", temporaryusername);
		editor.commit();
	}
	public  String  getTemporaryPhoneNum(){
		return sp.getString("temporaryphonenum", "");
	}
	public void setTemporaryPhoneNum(String temporaryphonenum){
		editor.putString("temporaryphonenum", temporaryphonenum);
		editor.commit();
	}
	public  String  getTemporaryPlace(){
		return sp.getString("temporaryplace", "");
	}
	public void setTemporaryPlace(String temporaryplace){
		editor.putString("temporaryplace", temporaryplace);
		editor.commit();
	}
	public  String  getTemporaryAddress(){
		return sp.getString("temporaryaddress", "");
	}
	public void setTemporaryAddress(String temporaryaddress){
		editor.putString("temporaryaddress", temporaryaddress);
		editor.commit();
	}
	public  String  getTemporaryZipcode(){
		return sp.getString("temporaryzipcode", "");
	}
	public void setTemporaryZipcode(String temporaryzipcode){
		editor.putString("temporaryzipcode", temporaryzipcode);
		editor.commit();
	}
	
	/**
	 * 当前登录用户的邀请码
	 */
	public String getInviteCode(){
		// The invite code, user level, points, money and the five order counts that follow all
		// default to null rather than "", so callers must null-check them.
		return sp.getString("invitecode", null);
		
	}
	public void setInviteCode(String invitecode){
		editor.putString("invitecode", invitecode);
		editor.commit();
	}	
	/**
	 * 当前登录用户的级别
	 */
	public void setUserLevel(String userlevel){
		editor.putString("userlevel", userlevel);
		editor.commit();
	}
	public String getUserLevel(){
		return sp.getString("userlevel", null);
	}
	/**
	 * 当前登录用户的金分
	 */
	public void setUserPoints(String userpoints){
		editor.putString("userpoints", userpoints);
		editor.commit();
	}	
	public String getUserPoints(){
		return sp.getString("userpoints", null);
	}
	/**
	 * 当前登录用户的钱数
	 */
	public void setUserMoney(String money){
		editor.putString("money", money);
		editor.commit();
	}	
	public String getUserMoney(){
		return sp.getString("money", null);
	}
	
	/**
	 * 当前登录用户的带付款数量
	 */
	public void setWaitPay(String waitpay){
		editor.putString("waitpay", waitpay);
		editor.commit();
	}	
	public String getWaitPay(){
		// Counts are kept as strings, so callers convert them to numbers themselves. A never-set
		// count comes back null, not "0".
		return sp.getString("waitpay", null);
	}
	/**
	 * 当前登录用户的带发数量
	 */
	public void setWaitSend(String waitsend){
		editor.putString("waitsend", waitsend);
		editor.commit();
	}
	public String getWaitSend(){	
		return sp.getString("waitsend", null);
	}
	
	/**
	 * 当前登录用户的带收验货数量
	 */
	public void setWaitReceive(String waitreceive){
		editor.putString("waitreceive", waitreceive);
		editor.commit();
	}	
	public String getWaitReceive(){
		return sp.getString("waitreceive", null);
	}
	/**
	 * 当前登录用户的带评价数量
	 */
	public void setWaitComment(String waitcomment){
		editor.putString("waitcomment", waitcomment);
		editor.commit();
	}	
	public String getWaitComment(){
		return sp.getString("waitcomment", null);
	}
	/**
	 * 当前登录用户的退货数量
	 */
	public void setWaitreFund(String waitrefund){
		editor.putString("waitrefund", waitrefund);
		editor.commit();
	}	
	public String getWaitreFund(){
		return sp.getString("waitrefund", null);
	}
	
	/**
	 * 猜你想搜的搜索历史
	 */
	public void setSearchHistory(String searchhistory){
		editor.putString("searchhistory", searchhistory);
		editor.commit();
	}	
	public String getSearchHistory(){
		// Returns "" when no history is stored, unlike the null defaults just above.
		return sp.getString("searchhistory", "");
	}
	
	/**
	 * 当前登录用户获得的最新版本号
	 */
	public void setCurrentVersionCode(String CurrentVersionCode){
		// The value is kept as a string under CurrentVersionCode, a key separate from the int
		// versionCode, so the two version codes are read and written independently.
		editor.putString("CurrentVersionCode", CurrentVersionCode);
		editor.commit();
	}	
	public String getCurrentVersionCode(){
		// Defaults to "", so any comparison with the int from getVersionCode must convert this
		// value and handle the empty default.
		return sp.getString("CurrentVersionCode", "");
	}
}
