/*
 * Holds the app's fixed configuration as static fields: server base addresses, endpoint URLs built
 * on them, integer result and event codes, saved-data names, and the SQL for a local chat store.
 * URLs come in two kinds. Templates have positional slots {0}, {1} … to be filled in order.
 * Prefixes end in "=" and take a value appended by string concatenation; a few URLs do both. Most
 * fields are compile-time constants. LOGIN_NEW, AUTO_LOGIN_NEW and SENDIMAGE_URL call other
 * classes, so loading this class runs DESUtil.getDsgin() and Configs.sharedConfigs(), and those
 * results stay fixed for the life of the process.
 */
package cn.prirotia.shen.commercial.affairs.util;

import cn.prirotia.shen.commercial.affairs.logic.Configs;

/**
 * Only static members; nothing here keeps instance state. The int fields and literal String fields
 * are compile-time constants, so Java copies their values into every class that reads them. An
 * edit to one of them takes effect only after those classes are recompiled.
 */
public class Constants {

	/**
	 * Base host for the older endpoints; each path built on it in this class has no .php suffix,
	 * e.g. REALM_NAME + "/ClientUser/Logout".
	 */
	public static final String REALM_NAME = "http://www.mall.example";
	/**
	 * Base host for the newer endpoints; every path concatenated onto it ends in .php or goes
	 * through hhindex.php with an action parameter. Changing either host changes every URL built
	 * from it, but not the literal URLs further down that spell the same host out in full.
	 */
	public static final String NEW_REALM_NAME = "http://api.mall.example";

	public static final int BIG_LOGE = 56;
	public static final int SMALL_LOGO = 57;

	/**
	 * New_Specialsale is this same string under a second name, so both always point at one page.
	 */
	public static final String sales = "http://api.mall.example/Server/Views/specialsale.php";
	public static final String New_Specialsale = sales;
	/**
	 * A goods id is appended to the end of this prefix.
	 */
	public static final String New_Specialsale_GoodsRoot = "http://api.mall.example/Server/Views/goodsid=";
	/**
	 * {0} takes the login token.
	 */
	public static final String New_GetCollect = NEW_REALM_NAME
			+ "/ClientUser/GetCollect.php?token={0}";
	public static final String New_HttpShopList = NEW_REALM_NAME
			+ "/ClientUser/GetShopList.php";
	public static final String NEW_payweb = NEW_REALM_NAME
			+ "/Server/Views/payWebnew.php";
	public static final String NEW_ttnbh = NEW_REALM_NAME
			+ "/Server/Views/ttnbh.php";
	
	/**
	 * Folder URL ending in a slash; a file name is appended to reach one image.
	 */
	public static final String New_Shoplevel = "http://www.mall.example/images/shoplevel/";
	
	public static final String New_GetShopDetail = NEW_REALM_NAME
			+ "/ClientUser/GetShopDetail.php?id={0}";
	public static final String NEW_forgetpassword = "http://api.mall.example/Server/Views/forgetpassword.php";
	public static final String NEW_PLUGINPAY = NEW_REALM_NAME
			+ "/ClientUser/GetPayMoney.php";
	public static final String New_CartNum = NEW_REALM_NAME
			+ "/ClientUser/CartNum.php";
	public static final String NEW_PERSONALDETAIL = NEW_REALM_NAME
			+ "/ClientUser/GetUserDetail.php";
	public static final String New_PayOrder = NEW_REALM_NAME
			+ "/ClientUser/PayOrder.php";
	/**
	 * Holds no query string; LOGINOUT further down is the same path with a {0} token slot.
	 */
	public static final String New_LOGINOUT = REALM_NAME
			+ "/ClientUser/Logout";

	/**
	 * These five are bare REALM_NAME paths with no query. GetInventory, BuyOnTime, AddToCart,
	 * UpdateNum and GetMoney also appear below as templates with positional slots (INVENTORY,
	 * BUYNOWSUBMIT, INSERTSHOPPINGTROLLEY, UPDATASHOPPINGTROLLEY, MYMONEY).
	 */
	public static final String NEW_GetInventory = REALM_NAME
			+ "/ClientUser/GetInventory";
	public static final String NEW_BuyOnTime = REALM_NAME
			+ "/ClientUser/BuyOnTime";
	public static final String NEW_AddToCart = REALM_NAME
			+ "/ClientUser/AddToCart";
	public static final String NEW_UpdateNum = REALM_NAME
			+ "/ClientUser/UpdateNum";
	public static final String NEW_MYMONEY = REALM_NAME
			+ "/ClientUser/GetMoney";
	/**
	 * Same page as New_Register below, with haswx=1 added. The two names differ only in letter
	 * case, so choose by the query string you need.
	 */
	public static final String NEW_register = "http://api.mall.example/server/views/registerweb.php?isType=1&haswx=1";
	
	public static final String NEW_GoodsActionCheck = NEW_REALM_NAME+"/ClientUser/GoodsActionCheck.php";
	public static final String New_Register = NEW_REALM_NAME + "/server/views/registerweb.php?isType=1";
	
	/**
	 * Same string as New_HttpShopList; New_GetShopList below is this path with a page={0} slot.
	 */
	public static final String NEW_GetShopList = NEW_REALM_NAME+"/ClientUser/GetShopList.php";
	
	/**
	 * {0} takes the phone number. The forgot-password field next uses the same slot on a different
	 * path, and REGISTER_CODE is this path without the query.
	 */
	public static final String REQUEST_LOGIN_CODE = REALM_NAME
			+ "/ClientUser/GetVerification?phonenum={0}";
	public static final String REQUEST_LOGIN_CODE_BYFOGETPASSWORD = REALM_NAME
			+ "/ClientUser/ForgetPassword?phonenum={0}";
	public static final int LOGIN_FAIL = 203;
	
	public static final String REGISTER_CODE = REALM_NAME
			+ "/ClientUser/GetVerification";
	
	public static final int INFOMATION_JUMP = 51;
	public static final int COMMODITY_JUMP = 52;
	public static final int RELOAD_DATA = 50;
	public static final int RELOAD_DATA_CONTENT_VISIBLE = 427;
	public static final int RELOAD_DATA_HEADLINE = 35;
	/**
	 * RELOAD_DATA_HOME through RELOAD_DATA_PLACE take 409 and 411–418, one code per profile field.
	 * The 410 in the gap is RELOAD_CHAT_TOTLE_DATA.
	 */
	public static final int RELOAD_DATA_HOME = 409;
	public static final int RELOAD_DATA_SETTING = 411;
	public static final int RELOAD_DATA_NAME = 412;
	public static final int RELOAD_DATA_AGE = 413;
	public static final int RELOAD_DATA_SAX = 414;
	public static final int RELOAD_DATA_PHONE = 415;
	public static final int RELOAD_DATA_SIGN = 416;
	public static final int RELOAD_DATA_FAVR = 417;
	public static final int RELOAD_DATA_PLACE = 418;

	/**
	 * Add is 419 and remove 420, directly after the 409–418 profile reload run.
	 */
	public static final int RELOAD_REMOVE_DATA = 420;
	public static final int RELOAD_ADD_DATA = 419;

	public static final int REFRESH_DATA = 12;

	public static final int PERSONALCENTER_LOGIN = 49;

	public static final int SUCCESS = 30;
	public static final int FAIL = 31;
	public static final int SUCCESS_SECOND = 36;
	public static final int FAIL_SECOND = 37;
	public static final int EXPANDABLELISTTAG = 10;
	public static final int PAGE_NUMBER = 20;
	public static final int CROP_TAKE_PHOTO = 113;
	public static final int LOSE_MESSAGE = 438;

	/**
	 * Names under which login data and message data are saved; renaming one means lookups through
	 * this field no longer find data saved under the old name.
	 */
	public static final String SAVE_LOGIN_MESSAGE = "whjp_login";
	public static final String SAVE_MESSAGE = "whjp_message";

	/**
	 * Two WebSocket endpoints on one push host, told apart only by port, 8080 and 8800.
	 */
	public static final String SERVER_IP = "ws://push.mall.example:8080";
	public static final String PUSH_IP = "ws://push.mall.example:8800";
	/**
	 * A user id is appended after uid= to address one avatar.
	 */
	public static final String PIC_IP = "http://push.chat.example/avatar?uid=";

	public static final String appid = "YOUR_WECHAT_APP_ID";
	/**
	 * {0} is a user id and {1} an app id. Unlike SENDIMAGE_URL, the app id here is a slot filled
	 * per call and is not read from Configs at load time.
	 */
	public static final String downfriendspath = "http://push.chat.example/getcontact?uid={0}&appid={1}"; // 获取好友信息

	/**
	 * Starts with "img:" ahead of the URL, so the whole value is not itself a URL; an image id is
	 * appended to the end.
	 */
	public final static String IMG_MSG = "img:http://push.chat.example/getimg?imgid=";
	/**
	 * Built once, during class loading, from Configs.sharedConfigs().appid, and it keeps the appid
	 * read at that moment even if Configs changes it later. Fill {0} first, then append the image
	 * id after imgid=.
	 */
	public final static String SENDIMAGE_URL = "http://push.chat.example/sendimg?uid={0}&appid="
			+ Configs.sharedConfigs().appid + "&imgid="; // {0}: 发送者手机号，发送时填入

	public static final int CAMERA_SEND_ICON_TOBGCHAT = 308;
	public static final int GROUPCAMERA_SEND_MSG_TOBGCHAT = 316;

	/**
	 * On a third host separate from both realm constants, so moving REALM_NAME or NEW_REALM_NAME
	 * leaves it unchanged.
	 */
	public final static String IMGUPLOAD = "http://vip.mall.example/ClientUser/ChatImgUpload.php";
	public final static String LOCATION_URL = "http://push.chat.example/sendlocationandlogintime";
	/**
	 * Registration steps use 1000 and 1001. The request and result codes run 99 through 104 across
	 * the fields here and the REGISTER_* fields further down.
	 */
	public static final int REGISTER_ONE_SEND_MESSAGE = 1000;
	public static final int REGISTER_TWO_SEND_MESSAGE = 1001;
	public static final int REGISTER_REQUEST_CODE_FAIL = 99;

	public final static int REGISTER_REQUEST_CODE = 100;// 请求验证码
	public final static int REGISTER_SUCCESS = 101;// 注册成功
	/**
	 * Token is appended here; USER_CONTENT on the next line takes the visited user's id instead.
	 */
	public final static String EAT_FRIEND = "http://api.mall.example/hhindex.php?action=ClientInterface.MyFriends&token=";
	public final static String USER_CONTENT = "http://api.mall.example/hhindex.php?action=ClientInterface.PersonHomePage&visituid=";
	/**
	 * {0} token, {1} comment id.
	 */
	public final static String DELETEALBUMAPPRAISE = REALM_NAME
			+ "/ClientUser/deleteAlbumReply?token={0}&commentid={1}";
	public final static int TO_SELECT_PHOTO = 114;
	/**
	 * ALBUMCOMMENTCOUNT takes an id. IOSALBUMLIST takes {0} id and {1} page, the same slots as
	 * GETALBUMLIST on a different path.
	 */
	public static final String ALBUMCOMMENTCOUNT = REALM_NAME + "/ClientUser/GetAlComCount?id={0}";
	public static final String IOSALBUMLIST = REALM_NAME+"/ClientUser/IOSAlbumList?id={0}&page={1}";
	
	public final static int INFORMATION_SUCCESS = 113;// 获取资讯详情成功
	
	
	/**
	 * DESUtil.getDsgin() is called once, when this class loads, and whatever text it returns is
	 * spliced between the action and the phone number. Every URL built from this field reuses that
	 * one value. Slots: {0} phone, {1} password, {2} version.
	 */
	public final static String LOGIN_NEW = NEW_REALM_NAME + "/hhindex.php?action=ClientInterface.Login"+ DESUtil.getDsgin()+"&phonenum={0}&password={1}&version={2}";
	/**
	 * Also calls DESUtil.getDsgin() at load time. The host is written out literally and matches
	 * NEW_REALM_NAME's text. Slots: {0} version, {1} access token.
	 */
	public final static String AUTO_LOGIN_NEW = "http://api.mall.example/hhindex.php?action=ClientInterface.AuthToken"+ DESUtil.getDsgin()+"&version={0}&accesstoken={1}";
	/**
	 * Both token URLs take the token appended at the end; AUTHTOKENNEW goes to an Admin path
	 * instead of hhindex.php.
	 */
	public final static String AUTHTOKEN = "http://api.mall.example/hhindex.php?action=ClientInterface.AuthToken&token=";
	public final static String AUTHTOKENNEW = "http://api.mall.example/Admin/AutoTokenNewAPP.php?token=";
	public final static String HOT_SEARCH = "http://api.mall.example/hhindex.php?action=ClientInterface.HotSearchWords";
	/**
	 * Four slots in order: {0} phone, {1} old password, {2} new password, {3} token.
	 * REPLACE_PASSWORD further down is the three-slot form on the old host, without a token.
	 */
	public final static String REPLACE_PASSWORD_NEW = "http://api.mall.example/hhindex.php?action=ClientInterface.ModifyPassword&phonenum={0}&oldPassword={1}&newPassword={2}&token={3}";
	
	
	/**
	 * CHARGER selects by goods ids and CHARGER2 by cart ids, and CHARGER2 also sends
	 * appsource=mall; in both, the ids are appended at the end.
	 */
	public final static String CHARGER = "http://api.mall.example/hhindex.php?action=ClientInterface.ConfirmOrderWeb&buysource=shoppingcart&goodsids=";
	public final static String CHARGER2 = "http://api.mall.example/hhindex.php?action=ClientInterface.ConfirmOrderWeb&appsource=mall&buysource=shoppingcart&cartids=";

	// 立即购买
	public final static String BUY_NOW = "http://api.mall.example/hhindex.php?action=ClientInterface.ConfirmOrderWeb&buysource=buy&goodsids=";

	/**
	 * Sends cartids with no value and appends goods ids last. It differs from BUY_NOW in the
	 * action name and the added appsource=mall.
	 */
	public final static String BUYNOW = "http://api.mall.example/hhindex.php?action=ClientInterface.ConfirmOrderWebNew2&cartids=&appsource=mall&buysource=buy&goodsids=";
	// 清空购物车中的商品
	public final static String DECELET_GOODS = "http://api.mall.example/hhindex.php?action=ClientInterface.DeleteCartGood&token=";

	/**
	 * MyInformationName and MyInformationAvatar open the 300–307 run of profile results, which
	 * ends with SETTING_FAIL.
	 */
	public final static int MyInformationName = 300;
	public final static int MyInformationAvatar = 301;
	public final static int SEX_SUCCESS = 303;
	public final static int NAME_SUCCESS = 302;
	public final static int ADDRESS_SUCCESS = 304;
	public final static int BIRTHDAY_SUCCESS = 305;

	public final static int EMAIL_SUCCESS = 306;

	public final static int SETTING_FAIL = 307;

	// 聊天消息接收
	//联系人列表
	public final static int SEND_MESSAGE_CONVERSATION = 100;// 在线（对方）
	public final static int SEND_MESSAGE_FRIEND_INIT = 51;//好友数据接收，初始化
	public final static int UPDATE_MESSAGE_CONVERSATION = 302;// 下线（对方）
	public final static int UPDATE_MESSAGE_FRIEND = 303;// 信+1
	
	public final static int UPDATE_MESSAGE_GROUPCHAT=305;//群聊刷新单条数据
	public final static int SEND_MESSAGE_GROUPCHAT=301;//群聊添加单条数据

	public final static int SEND_MESSAGE_HOME = 50;//主页聊天消息初始化
	public final static int SEND_NAME_WEBSOCKET = 58;//个人中心
	
	public final static int RELAOD_CHANNEL = 439;// 动态刷新
	public final static int RELAOD_CURRENCYWEBVIEW = 440;// 生意圈刷新webView

	// 聊天窗口
	public final static int SEND_MESSAGE_CHAT = 300;//聊天窗口消息初始化
	public final static int UPDATE_MESSAGE_CHAT = 304;//刷新单条聊天消息
	// 监视窗口
	public final static int SEND_MESSAGE_WATCH_INIT = 55;//初始化监控聊天
	public final static int SEND_MESSAGE_MYFRIEND = 200;//监控好友消息
	// 监视数据接收
	public final static int SEND_BROADCAST_MESSAGE_TYPE = 3;
	public final static int SEND_FRIEND_MESSAGE_TYPE = 1;
	public final static int SEND_GROUP_MESSAGE_TYPE = 2;
	/**
	 * SEND_FRIEND_MESSAGE and SEND_GROUP_MESSAGE equal the matching *_TYPE fields, 1 and 2.
	 */
	public final static int SEND_FRIEND_MESSAGE = 1;
	public final static int SEND_GROUP_MESSAGE = 2;
	/**
	 * These string flags number differently from the int codes above. A friend message is "0" here
	 * but 1 there, so parsing one into the other does not line up. The text "0" also matches the
	 * isgroup column default in Table.MESSAGE_INFO_CREATE.
	 */
	public final static String FRIEND_MESSAGE = "0";
	public final static String GROUP_MESSAGE = "1";
	
	public final static int SEND_LOGIN_TYPE = 0;
	public final static int GET_ONLINE_TYPE = 4;
	public final static int UPDATE_NAME_TYPE = 5;
	public final static int UPDATE_ICON_TYPE = 6;
	/**
	 * Shopkeeper jumps take 53–55, after COMMODITY_JUMP at 52.
	 */
	public final static int SHOPKEEPER_CONVERSATION_JUMP = 53;
	public final static int SHOPKEEPER_PHONE_JUMP = 54;
	public final static int SHOPKEEPER_VIDEO_JUMP = 55;

	public final static int RELOAD_BACK_DATA = 407;
	public final static int RELOAD_BACK_TOTLE_DATA = 408;

	public final static int RELOAD_CHAT_TOTLE_DATA = 410;

	/**
	 * Group and chat refresh codes take 399 and 401–406; RELOAD_OFFLINE_DATA at 701 and
	 * RELOAD_ONLINE_DATA at 500 sit outside that run.
	 */
	public final static int RELOAD_GROUP_TOTLEMSGNUM = 399;
	public final static int RELOAD_GROUP_DATA = 401;
	public final static int RELOAD_ICON_DATA = 402;
	public final static int RELOAD_IMAGE_DATA = 403;
	public final static int RELOAD_NAME_DATA = 404;
	public final static int RELOAD_READNUM_DATA = 405;
	public final static int SEND_READNUM_BGCHAT = 406;
	public final static int RELOAD_OFFLINE_DATA = 701;
	public final static int RELOAD_ONLINE_DATA = 500;

	//广播
	public final static int CHAT_SEND_MESSAGE_BROADCAST = 702;

	// 地图中传值
	public static final int SUBMIT_PLACE = 200;

	public static final int SEND_ADDWATCH_BGCHAT = 56;
	public static final int SEND_REMOVEWATCH_BGCHAT = 57;
	public static final int SEND_RESULT_PERSONAL = 54;
	public static final int SEND_NOTIFICATION_BGCHAT = 52;
	public static final int SEND_PERSONAL_BGCHAT = 53;

	// ---------------SQL-------------------
	public static final String DB_NAME = "commercialdatabase";
	/**
	 * Version number kept beside DB_NAME for the schema whose SQL is in Table.
	 */
	public static final int VERSION = 1;

	/**
	 * Ends with version=, so the version is appended. LOGIN_NORMAL below fills {0} phone and {1}
	 * password, then takes the version appended after them.
	 */
	public final static String New_AuthToken = NEW_REALM_NAME
			+ "/ClientUser/AuthToken.php?version=";
	public final static String LOGIN_NORMAL = REALM_NAME
			+ "/ClientUser/Login?phonenum={0}&password={1}&version=";

	/**
	 * OFFCONCERN and CONCERN share the slots {0} token and {1} target uid and differ only in path.
	 */
	public final static String OFFCONCERN = REALM_NAME
			+ "/ClientUser/CancelAttention?token={0}&uid={1}";

	public final static String CONCERN = REALM_NAME
			+ "/ClientUser/Attention?token={0}&uid={1}";

	public final static String New_GetShopList = NEW_REALM_NAME
			+ "/ClientUser/GetShopList.php?page={0}";

	public final static int COMMODITYCONTACT = 134;
	public final static int COMMODITYDETAIL_CONTACT = 133;
	public final static int COMMODITYDETAIL_FAIL = 131;
	public final static int COMMODITYDETAIL_SUCCESS = 132;
	public final static int COMMODITYBIGPICLIST_SUCCESS = 128;
	public final static int DELETE = 139;
	public final static int VIDEOLIST_SUCCESS = 129;

	public final static int INFORMATIONREPLY_SUCCESS = 124;

	public final static int REPLACE_SUCCESS = 109;
	public final static int REPLACE_FAIL = 110;
	public final static int FINISH_LOGIN = 108;

	public final static int CREATEORDER_FAIL = 373;
	public final static int DELETEORDER_FAIL = 403;
	public final static int DELETEORDER_SUCCESS = 402;
	/**
	 * Token appended at the end; both pages sit under /ClientUser/mweb/.
	 */
	public final static String COMMENTS = NEW_REALM_NAME
			+ "/ClientUser/mweb/ShopComments.php?token=";
	public final static String OPINIONPAGGE = NEW_REALM_NAME
			+ "/ClientUser/mweb/suggestionBox2.php?token=";
	
	public final static String HomePage = NEW_REALM_NAME +"/hhindex.php?action=ClientInterface.HomePage3&token=";
	
	public final static String VIDEO_INTRODUCTION =NEW_REALM_NAME+ "/ClientUser/mweb/ShopVideo.php?token=";
	/**
	 * The province id is fixed in the URL, so this always asks for the areas of that one province.
	 */
	public final static String AREAS = NEW_REALM_NAME
			+ "/hhindex.php?action=ClientInterface.AreasNew&provinceid=420000";
	/**
	 * GOODS below uses the action AllCategory while this one uses AllCatogory, so the two are
	 * separate requests.
	 */
	public final static String ALLCATOGORY = NEW_REALM_NAME
			+ "/hhindex.php?action=ClientInterface.AllCatogory";

	public final static String GOOD_DETAIL = NEW_REALM_NAME
			+ "/hhindex.php?action=ClientInterface.GoodsDetail&id=";
	/**
	 * Uses the action OrderDetail; ORDER_DETAIL below uses OrderDetailWeb. Both append the order
	 * id.
	 */
	public final static String ORDER_DETAIL_ = NEW_REALM_NAME
			+ "/hhindex.php?action=ClientInterface.OrderDetail&orderid=";
	//确认收货
	public final static int CONFIRMRECEIPT_DATA = 414;
	
	public final static int GETFRIEND_SUCCESS = 440;
	public final static int GETFRIEND_FAIL = 441;
	public final static int CONCERN_SUCCESS = 442;
	public final static int CONCERN_FAIL = 443;
	public final static int OFFCONCERN_SUCCESS = 444;
	public final static int OFFCONCERN_FAIL = 445;
	/**
	 * Visited user id is appended; SHOP_HOME uses the same parameter with the action ShopDetail.
	 */
	public final static String SHOP_KEEPER = NEW_REALM_NAME
			+ "/hhindex.php?action=ClientInterface.ShopInfoWeb&visituid=";

	public final static String GOODS = NEW_REALM_NAME
			+ "/hhindex.php?action=ClientInterface.AllCategory";
	public final static String DELIVERADDRESSLIST = NEW_REALM_NAME
			+ "/hhindex.php?action=ClientInterface.GetAddress&token={0}";// 获取地址列表
	public final static String ADDRESS_UPLOAD = NEW_REALM_NAME
			+ "/hhindex.php?action=ClientInterface.SetAddress";// 设置收货地址
	public final static String SHOP_HOME = NEW_REALM_NAME
			+ "/hhindex.php?action=ClientInterface.ShopDetail&visituid=";
	/**
	 * SHAREGOODSURL appends a goods id on the new host; SHAREINFOURL appends an article id on the
	 * old host.
	 */
	public final static String SHAREGOODSURL = NEW_REALM_NAME
			+ "/hhindex.php?action=ClientInterface.GoodsShareWeb&goodsid=";
	public final static String SHAREINFOURL = REALM_NAME
			+ "/SharePage/ShowArticle?articleid=";
	/**
	 * {0} takes the page.
	 */
	public final static String HEADLINES = NEW_REALM_NAME
			+ "/ClientUser/Headlines.php?page={0}";
	public final static String COMMODITYLIST_DETAIL = NEW_REALM_NAME
			+ "/hhindex.php?action=ClientInterface.GoodsList&id={0}&page={1}";// 获取商品列表

	public final static String REPLACE_PASSWORD = REALM_NAME
			+ "/ClientUser/ModifyPassword?phonenum={0}&oldPassword={1}&newPassword={2}";
	/**
	 * {0} phone, {1} new password; unlike the modify form, there is no old password and no token.
	 */
	public final static String RESERRING_PASSWORD = REALM_NAME
			+ "/ClientUser/ResetPassword?phonenum={0}&password={1}";
	public final static String DOWNLOADURL = NEW_REALM_NAME + "/appstartpage.php";
	/**
	 * Phone number is appended.
	 */
	public final static String INVITE_CODE = NEW_REALM_NAME
			+ "/ClientUser/GetInviteCode.php?phonenum=";
	
	/**
	 * ORDER_LIST and ORDER differ only in appsource=mall; the flag value is appended to either
	 * one.
	 */
	public final static String ORDER_LIST = NEW_REALM_NAME
			+ "/hhindex.php?action=ClientInterface.OrderList&flag=";
	public final static String ORDER = NEW_REALM_NAME
			+ "/hhindex.php?action=ClientInterface.OrderList&appsource=mall&flag=";// 订单列表

	public final static String ORDER_DETAIL = NEW_REALM_NAME
			+ "/hhindex.php?action=ClientInterface.OrderDetailWeb&orderid=";// 订单详情
	/**
	 * The cart id is appended, so any further query text has to follow it with its own &.
	 */
	public final static String UPDATE_CART_NUM = NEW_REALM_NAME
			+ "/hhindex.php?action=ClientInterface.UpdateCartNum&cartid=";// 更新购物车

	public final static String ADD_CART = NEW_REALM_NAME
			+ "/hhindex.php?action=ClientInterface.AddToCart";// 加入购物车
	public final static String SHOP_CART_PAGE = NEW_REALM_NAME
			+ "/hhindex.php?action=ClientInterface.ShopCartList&token=";
	/**
	 * Album endpoints on the old host. Deletes take token and id slots, lists take id and page,
	 * and upload, reply and background are bare paths.
	 */
	public final static String SINGLEALBUM = REALM_NAME
			+ "/ClientUser/SingleAlbum?id={0}";
	public static final String ALBUMREPLY = REALM_NAME+"/ClientUser/AlbumReply";
	public static final String DELETEALBUM = REALM_NAME+"/ClientUser/deleteAlbum?token={0}&albumid={1}";
	public static final String GETALBUMLIST = REALM_NAME+"/ClientUser/AlbumList?id={0}&page={1}";
	public static final String UPLOADIMAGE = REALM_NAME + "/ClientUser/publishAlbum";
	public static final String UPLOADSINGLEIMAGE = REALM_NAME + "/ClientUser/uploadImages?token=";
	public static final String ALBUMBG = REALM_NAME + "/ClientUser/SetBackground";
	public final static int DELETESUCCESS = 32;// 删除成功
	public final static int DELETEFAIL = 33;// 删除失败
	public final static int MAIN_RELOAD = 115;
	public final static int INFORMATION_FAIL = 114;// 获取资讯详情失败

	public final static int COMMODITYLIST_FAIL = 127;// 获取商品列表

	/**
	 * {0} takes the id.
	 */
	public final static String VIDEOLIST = REALM_NAME
			+ "/ClientUser/GetShopVideo?id={0}";
	public final static int VIDEOLIST_FAIL = 130;// 获取视频列表
	public final static String APPRAISECOMMODITY = REALM_NAME
			+ "/ClientUser/GoodsComment";// 提交商品评论
	public final static int APPRAISE_FAIL = 136;// 提交评论失败
	public final static int DELETE_DATA = 138;
	public final static int SHOPKEEPERLIST_SUCCESS = 140;// 获取店员列表成功
	public final static int SHOPKEEPERLIST_FAIL = 141;// 获取店员列表失败
	public final static int INSERTSHOPPINGTROLLEY_SUCCESS = 142;// 加入购物车成功
	public final static int INSERTSHOPPINGTROLLEY_FAIL = 143;// 加入购物车失败
	/**
	 * Slots in order: {0} token, {1} goods id, {2} quantity. NEW_AddToCart above is the same path
	 * without a query.
	 */
	public final static String INSERTSHOPPINGTROLLEY = REALM_NAME
			+ "/ClientUser/AddToCart?token={0}&goodsid={1}&num={2}";// 加入购物车

	// 关注部分
	public final static int COLLECT_SUCCESS = 116;// 收藏成功
	public final static int COLLECT_FAIL = 117; // 收藏失败

	public final static int DELIVERYADDRESS_SUCCESS = 118;// 收取地址成功
	public final static int DELIVERYADDRESS_FAIL = 119;// 收取地址失败

	public final static int INFORMATIONLIST_SUCCESS = 120;// 资讯列表成功
	public final static int INFORMATIONLIST_FAIL = 121;// 资讯列表失败

	public final static int INFORMATIONAPPRAISELIST_SUCCESS = 122;// 查询资讯评论列表成功
	public final static int INFORMATIONAPPRAISELIST_FAIL = 123;// 查询资讯评论列表失败

	public final static int INFORMATIONREPLY_FAIL = 125;
	public final static int FINISH = 34;
	public final static int TO_SELECT_BACKGROUND = 116;

	/**
	 * Sort codes: time 58, sale count 59, visits 60. GET_COMMODITYLIST, COMMODITYLISTBYSALECOUNT
	 * and COMMODITYLISTBYVISITS are the list URLs with matching names, each taking {0} id and {1}
	 * page.
	 */
	public final static int SALECOUNT_SORT = 59;
	public final static int TIME_SORT = 58;
	public final static int VISITS_SORT = 60;

	/**
	 * Order within a pair varies. BACK_SUCCESS is 225 and BACK_FAIL 226, but PERSONALDETAIL_FAIL
	 * is 222 and PERSONALDETAIL_SUCCESS 223, so compare codes by name, not by odd or even.
	 */
	public final static int BACK_FAIL = 226;
	public final static int BACK_SUCCESS = 225;

	public final static int DELETEALL_FAIL = 228;
	public final static int DELETEALL_SUCCESS = 227;

	public final static int ACCOUNT_MONEY_SUCCESS = 220;
	public final static int ACCOUNT_MONEY_FAIL = 221;
	public final static int PERSONALDETAIL_FAIL = 222;
	public final static int PERSONALDETAIL_SUCCESS = 223;
	public final static int PERSONAL_RELOAD = 224;

	public final static int ADDRESSINSERT_SUCCESS = 201;
	public final static int ADDRESSINSERT_FAIL = 202;
	public final static int ADDRESSEDIT_SUCCESS = 203;
	public final static int ADDRESSDELETE_SUCCESS = 204;
	public final static int GETCOLLECTSHOP_SUCCESS = 204;
	public final static int GETCOLLECTSHOP_FAIL = 205;
	public final static int ADDRESSDELETE_FAIL = 205;
	public final static int CANCLE_COLLECT_SUCCESS = 200;
	public final static int CANCLE_COLLECT_FAIL = 201;
	public final static int CANCLE_COLLECT_EXCEPTION = 202;

	public final static int SHOPPINCIRCLE_SUCCESS = 430;
	public final static int SHOPPINCIRCLE_FAIL = 431;

	/**
	 * Profile send codes 306–315: icon 306, icon URL 307, name 309, age 310, sex 311, phone 312,
	 * sign 313, favr 314, place 315. The 308 in between is CAMERA_SEND_ICON_TOBGCHAT.
	 */
	public final static int SETTING_SEND_AGE_TOBGCHAT = 310;
	public final static int SETTING_SEND_FAVR_TOBGCHAT = 314;
	public final static int SETTING_SEND_ICONURL_TOBGCHAT = 307;
	public final static int SETTING_SEND_ICON_TOBGCHAT = 306;

	public final static int SETTING_SEND_NAME_TOBGCHAT = 309;
	public final static int SETTING_SEND_PHONE_TOBGCHAT = 312;
	public final static int SETTING_SEND_PLACE_TOBGCHAT = 315;
	public final static int SETTING_SEND_SAX_TOBGCHAT = 311;
	public final static int SETTING_SEND_SIGN_TOBGCHAT = 313;
	/**
	 * HTTP_CANCLESHOPCOLLECT and HTTP_SHOPCOLLECT are bare paths; CANCLESHOPCOLLECT and
	 * SHOPCOLLECT below add {0} token and {1} shop id list.
	 */
	public final static String HTTP_CANCLESHOPCOLLECT = REALM_NAME
			+ "/ClientUser/CancelCollectShop";
	public final static String HTTP_SHOPCOLLECT = REALM_NAME
			+ "/ClientUser/CollectShop";

	/**
	 * {0} takes the order id.
	 */
	public final static String LOGISTICS = REALM_NAME
			+ "/ClientUser/kuaidi?orderid={0}";

	/**
	 * Download codes 423–426: progress 423, begin 424, HASDOWN 425, failed 426.
	 */
	public final static int RELOAD_DATA_BEGINDOWN = 424;
	public final static int RELOAD_DATA_FAILDOWN = 426;
	public final static int RELOAD_DATA_HASDOWN = 425;
	public final static int RELOAD_DATA_PROGRESS = 423;
	public final static int RELOAD_LOCALSTORAGE_UNREAD = 422;
	
	/**
	 * Setting codes run 428 through 437 in field order, from name at 428 to icon at 437.
	 */
	public final static int SETTING_NAME = 428;
	public final static int SETTING_AGE = 429;
	public final static int SETTING_SEX = 430;

	public final static int SETTING_PHONE = 431;
	public final static int SETTING_SIGN = 432;

	public final static int SETTING_FAVR = 433;

	public final static int SETTING_PLACE = 434;

	public final static int SETTING_DEFAULTICON = 435;
	public final static int SETTING_CROPICON = 436;
	public final static int SETTING_ICON = 437;
	public final static int ALBUMLIST_SUCCESS = 423;
	public final static int ALBUMLIST_FAIL = 422;

	/**
	 * Uses the action HomePage2 with nothing appended; HomePage above uses HomePage3 and takes a
	 * token.
	 */
	public final static String HOME_PAGE = NEW_REALM_NAME
			+ "/hhindex.php?action=ClientInterface.HomePage2";
	public final static String PUBLISHED_TALK = NEW_REALM_NAME
			+ "/hhindex.php?action=ClientInterface.PublicMoment&token=";
	/**
	 * Sends ispublic=1 and appends the token; PUBLISHED_TALK appends a token to the PublicMoment
	 * action.
	 */
	public final static String HOME_PAGE_LOAD_MORE = NEW_REALM_NAME
			+ "/hhindex.php?action=ClientInterface.AllMoment&ispublic=1&token=";
	public final static int RECHARGE_SUCCESS = 250;
	public final static int RECHARGE_FAIL = 251;
	
	public final static int APPRAISEALBUM_SUCCESS = 432;
	public final static int APPRAISEALBUM_FAIL = 433;

	public final static int UPLOADALBUM_SUCCESS = 420;//添加动态成功
	public final static int UPLOADALBUM_FAIL = 421;//添加动态失败
	public final static int DELETEALBUM_SUCCESS = 425;
	public final static int DELETEALBUM_FAIL = 424;
	public final static int SHORTMESSAGE_SUCCESS = 417;
	public final static int SHORTMESSAGE_FAIL = 418;
	/**
	 * On its own SMS host, so it is unaffected by the realm constants.
	 */
	public final static String SHORTMESSAGE = "http://dx.sms.example/Interface/SubmitShortMessage";
	/**
	 * {0} token, {1} article id.
	 */
	public final static String INFORMATIONDETAIL = REALM_NAME
			+ "/ClientUser/ArticleDetail?token={0}&articleid={1}";

	public final static String GET_COMMODITYLIST = REALM_NAME
			+ "/ClientUser/GoodsList?id={0}&page={1}";

	/**
	 * New-host .php form with {0} token and {1} goods id; GOOD_DETAIL is the hhindex.php form,
	 * which takes an id appended.
	 */
	public final static String GET_COMMODITYDETAIL = NEW_REALM_NAME
			+ "/ClientUser/GoodsDetail.php?token={0}&id={1}";
	/**
	 * {0} token, {1} goods id, {2} quantity; its results are BUYNOW_FAIL 392 and BUYNOW_SUCCESS
	 * 393.
	 */
	public final static String BUYNOWSUBMIT = REALM_NAME
			+ "/ClientUser/BuyOnTime?token={0}&goodsid={1}&quantity={2}";
	public final static int BUYNOW_FAIL = 392;
	public final static int BUYNOW_SUCCESS = 393;

	public final static String GET_SHOPKEEPERLIST = REALM_NAME
			+ "/ClientUser/GetStaff?shopid={0}";

	/**
	 * Article endpoints: the list takes shop id and page, reply is a bare path, the comment list
	 * takes an article id, and trace takes token and id.
	 */
	public final static String INFORMATIONLIST = REALM_NAME
			+ "/ClientUser/ArticleList?shopid={0}&page={1}";

	public final static String INFORMATION_REPLY = REALM_NAME
			+ "/ClientUser/ArticleReply";

	public final static String INFORMATIONAPPRAISELIST = REALM_NAME
			+ "/ClientUser/ArticleComment?articleid={0}";

	public final static String TRACE = REALM_NAME
			+ "/ClientUser/ArticleTrace?token={0}&id={1}";

	/**
	 * {0} shop id and {1} page; the goods comment list after it uses goodsid in the first slot.
	 */
	public final static String APPRAISESHOPLIST = REALM_NAME
			+ "/ClientUser/ShopCommentList?shopid={0}&page={1}";

	public final static String APPRAISECOMMODITYLIST = REALM_NAME
			+ "/ClientUser/GetGoodsCommentList?goodsid={0}&page={1}";

	public final static String COMMODITYLISTBYVISITS = REALM_NAME
			+ "/ClientUser/GoodslistByvisits?id={0}&page={1}";

	public final static String SHOPPINGCIRCLE = REALM_NAME
			+ "/ClientUser/AlbumDynamic?userid={0}&page={1}";

	public final static String SHOPPINGFRIEND = REALM_NAME
			+ "/ClientUser/FriendsList?page={0}&token={1}";

	public final static String PERSONALDETAIL = REALM_NAME
			+ "/ClientUser/GetUserDetail?token={0}";

	public final static String SUPERC = NEW_REALM_NAME
			+ "/SingleShop/superc.php?token=";

	public final static String SHOPCOLLECTUSER = REALM_NAME
			+ "/ClientUser/ShopCollect?shopid={0}&page={1}";

	public final static String CANCLESHOPCOLLECT = REALM_NAME
			+ "/ClientUser/CancelCollectShop?token={0}&shopidList={1}";

	public final static String DEFAULTRECEIPTADDRESS = REALM_NAME
			+ "/ClientUser/GetDefaultAddress?token={0}";

	public final static String MESSAGECENTERLIST = REALM_NAME
			+ "/ClientUser/GetNotices?token={0}&page={1}";// 获取消息中心的的列表

	/**
	 * {0} carries the ids to delete; MESSAGECENTERBACK uses the same slot on feedBackNotice.
	 */
	public final static String MESSAGECENTERDELETE = REALM_NAME
			+ "/ClientUser/deleteNotice?ids={0}";// 删除消息

	public final static String OPINION = REALM_NAME
			+ "/ClientUser/Suggestion";// 意见与反馈
	public final static String OPINIONLIST = REALM_NAME
			+ "/ClientUser/SuggestionList?page={0}";// 获取意见与反馈列表

	public final static String DELETESHOPPINGTROLLEY = REALM_NAME
			+ "/ClientUser/DeleteCartGood?cartids={0}";// 删除购物车数据

	public final static String COMMODITYLISTBYSALECOUNT = REALM_NAME
			+ "/ClientUser/GoodslistBySalecount?id={0}&page={1}";// 商品根据销量排序

	public final static String MESSAGECENTERALLDELETE = REALM_NAME
			+ "/ClientUser/ClearNotices?token={0}";// 删除未读消息通知

	public final static String GETUSERINFO = REALM_NAME
			+ "/ClientUser/GetUserInfo?userid={0}&friendid={1}";

	public final static String PERSONAAVATAR = REALM_NAME
			+ "/ClientUser/SetHeadPhoto";// 上传头像

	public final static String PERSONAINFOR = REALM_NAME
			+ "/ClientUser/SetUserInfo";// 上传用户信息

	/**
	 * {0} cart id, {1} new count; results are 354 for success and 355 for failure.
	 */
	public final static String UPDATASHOPPINGTROLLEY = REALM_NAME
			+ "/ClientUser/UpdateNum?cartid={0}&num={1}";// 修改购物车商品数量
	public final static int UPDATASHOPPINGTROLLEY_SUCCESS = 354;
	public final static int UPDATASHOPPINGTROLLEY_FAIL = 355;

	public final static String MESSAGECENTERBACK = REALM_NAME
			+ "/ClientUser/feedBackNotice?ids={0}";// 返回消息中心消息

	public final static String SHOPCOLLECT = REALM_NAME
			+ "/ClientUser/CollectShop?token={0}&shopidList={1}";

	public final static String SHOPPINGTROLLEYLIST = REALM_NAME
			+ "/ClientUser/ShopCartList?token={0}";

	public final static String GETHEADPHOTO = REALM_NAME
			+ "/ClientUser/GetHeadPhoto?userid=";

	/**
	 * The whole order goes into the single {0} data slot.
	 */
	public final static String CREATEORDER = REALM_NAME
			+ "/ClientUser/CashOrder?data={0}";

	public final static String MYMONEY = REALM_NAME
			+ "/ClientUser/GetMoney?token={0}";

	public final static String SHOPPINGTROLLEYPAY = REALM_NAME
			+ "/ClientUser/SettlementCart?token={0}&goodsid={1}";

	public final static String COLLECTCOMMODITY = REALM_NAME
			+ "/ClientUser/CollectGoods?token={0}&goodsid={1}";

	public final static String COLLECTCOMMODITYLIST = REALM_NAME
			+ "/ClientUser/GetCollectGoods?token={0}&page={1}";

	public final static String CANCLECOLLECTCOMMODITY = REALM_NAME
			+ "/ClientUser/CancelCollectGoods?token={0}&goodsid={1}";

	public final static String CONCERNLIST = REALM_NAME
			+ "/ClientUser/AttentionList?token={0}";

	public final static String ALLSHOPPINGFRIEND = REALM_NAME
			+ "/ClientUser/ALLFriendsList";

	public final static String LOGINOUT = REALM_NAME
			+ "/ClientUser/Logout?token={0}";

	public final static String ORDERLIST = REALM_NAME
			+ "/ClientUser/OrderList?token={0}&flag={1}";

	public final static String ORDERDETAIL = REALM_NAME
			+ "/ClientUser/OrderDetail?orderid={0}";

	/**
	 * The only URL from LOGINOUT down to SAVEPLUGINPAY on the new host; the rest there use
	 * REALM_NAME. Slots: {0} token, {1} order id.
	 */
	public final static String DELETEORDER = NEW_REALM_NAME
			+ "/ClientUser/DeleteOrder.php?token={0}&orderid={1}";

	public final static String CONFIRMRECEIPT = REALM_NAME
			+ "/ClientUser/Confirm_receipt?token={0}&orderid={1}";

	public final static int SHOPPINGTROLLEYPRICE = 356;

	/**
	 * {0} token, {1} password.
	 */
	public final static String CHECKPASSWORD = REALM_NAME
			+ "/ClientUser/CheckPassword?token={0}&password={1}";

	public final static String PLUGINPAY = REALM_NAME
			+ "/ClientUser/GetPayMoney?token={0}&&orderid={1}";

	/**
	 * Five slots in order: {0} type, {1} token, {2} money, {3} Total_fee, {4} order id. Filling
	 * them out of order puts a value under the wrong key.
	 */
	public final static String WAPPAY = REALM_NAME
			+ "/ClientUser/AliPayOrder?type={0}&token={1}&money={2}&Total_fee={3}&orderid={4}";

	/**
	 * {0} out_trade_no, {1} trade_no, {2} order id.
	 */
	public final static String SAVEPLUGINPAY = REALM_NAME
			+ "/ClientUser/SavePayOrder?out_trade_no={0}&trade_no={1}&orderid={2}";

	/**
	 * External coordinate conversion: {0} and {1} are the source and target systems, {2} and {3}
	 * the x and y values.
	 */
	public final static String COORDINATECHANGE = "http://api.map.baidu.com/ag/coord/convert?from={0}&to={1}&x={2}&y={3}";

	/**
	 * {0} takes the goods id.
	 */
	public final static String INVENTORY =REALM_NAME+ "/ClientUser/GetInventory?goodsid={0}"; 
	/**
	 * Conversation and chat-list codes sit in the 600s and 700s, apart from the 300–400 range used
	 * by the chat window codes.
	 */
	public static final int CHAT_SEND_MESSAGE_CONVERSATION = 700; // 消息栏更新
	public static final int CHAT_SEND_MESSAGE_BGCHAT = 600; // 消息栏更新

	public static final int GROUPCHAT_SEND_MESSAGE_BGCHAT = 601; // 消息栏更新

	public static final int REGISTER_RESULT_EXEPTION = 104;
	public static final int REGISTER_RESULT = 103;
	public static final int REGISTER_FAIL = 102;
	public static final int RESETTING_PASSWORD_SUCCESS = 106;
	public static final int REGISTER_THREE_SUCCESS = 105; // 第三方登录
	public static final int RESETTING_PASSWORD_FAIL = 107;// 重置密码失败
	public static final int SHOPDETAIL_FAIL = 112;
	public static final int SHOPDETAIL_SUCCESS = 111;
	public static final int ORDERDETAIL_FAIL = 411;
	public static final int ORDERDETAIL_SUCCESS = 410;
	public static final int DELETESHOPPINGTROLLEY_FAIL = 353;
	public static final int DELETESHOPPINGTROLLEY_SUCCESS = 352;
	public static final int GETSHOPPINGTROLLEY_FAIL = 351;
	public static final int GETSHOPPINGTROLLEY_SUCCESS = 350;
	public static final int CREATEORDER_SUCCESS = 372;
	public static final int DEFAULTRECEIPT_FAIL = 371;
	public static final int DEFAULTRECEIPT_SUCCESS = 370;
	public static final int COLLECTCOMMODITYLIST_FAIL = 338;
	public static final int COLLECTCOMMODITYLIST_SUCCESS = 339;
	public static final int COLLECTCOMMODITY_FAIL = 335;
	public static final int COLLECTCOMMODITY_SUCCESS = 334;
	public static final int COMMODITYLIST_SUCCESS = 126;

	public static final int APPRAISE_SUCCESS = 135;// 提交评论成功

	public static final int CANCLECOLLECTCOMMODITY_SUCCESS = 336; // 取消收藏商品成功
	public static final int CANCLECOLLECTCOMMODITY_FAIL = 337; // 取消收藏商品失败

	public static final String SEARCH = NEW_REALM_NAME
			+ "/hhindex.php?action=ClientInterface.GoodsSearch&param=";
	
	/**
	 * {0} token, {1} card number; its results are RECHARGE_SUCCESS 250 and RECHARGE_FAIL 251
	 * above.
	 */
	public static final String RECHARGE = NEW_REALM_NAME
			+ "/ClientUser/Recharge.php?token={0}&cardNo={1}";
	
	/**
	 * Order-state results in pairs: 404/405 shipped, 406/407 receipt, 408/409 completed, with
	 * success on the even number each time.
	 */
	public static final int SHIPPEDORDER_SUCCESS = 404;
	public static final int SHIPPEDORDER_FAIL = 405;
	public static final int RECEIPTORDER_SUCCESS = 406;
	public static final int RECEIPTORDER_FAIL = 407;
	public static final int COMPLETEDORDER_SUCCESS = 408;
	public static final int COMPLETEDORDER_FAIL = 409;

	public static final int CONFIRMRECEIPT_SUCCESS = 413;
	public static final int CONFIRMRECEIPT_FAIL = 412;

	/**
	 * Pending payment uses 400/401 and cart payment 357/358, success first in both.
	 */
	public static final int PENDINGPAYMENT_SUCCESS = 400;
	public static final int PENDINGPAYMENT_FAIL = 401;
	public static final int SHOPPINGTROLLEYPAY_SUCCESS = 357;
	public static final int SHOPPINGTROLLEYPAY_FAIL = 358;

	public static final int LOGIN_NORMAL_SUCCESS = 10;
	public static final int LOGIN_NORMAL_FAIL = 11;

	/**
	 * Names and SQL for three local tables. user holds one row per uid, message holds chat rows
	 * with an auto-increment id, and pushtime holds a last message time with a shop id. Each table
	 * name appears in a *_TB_NAME field and again spelled out in its DROP string, so renaming a
	 * table means editing both.
	 */
	public static class Table {

		public final static String USER_INFO_TB_NAME = "user";
		public final static String MESSAGE_INFO_TB_NAME = "message";
		public final static String PUSHTIME_INFO_TB_NAME = "pushtime";

		/**
		 * The DROP statements have no IF EXISTS, so they must only run while the table exists;
		 * otherwise the statement fails.
		 */
		public final static String USER_INFO_DROP = "DROP TABLE user";
		/**
		 * uid is the primary key, so a plain insert of a second row with the same uid fails. Every
		 * column is TEXT, including unreadmsgnum, so counts are stored and read back as strings.
		 */
		public final static String USER_INFO_CREATE = "CREATE TABLE IF NOT EXISTS  "
				+ USER_INFO_TB_NAME
				+ " ("
				+ "uid TEXT PRIMARY KEY ,"
				+ "username TEXT, lastmsg TEXT, chattime TEXT,unreadmsgnum TEXT,img TEXT)";
		public final static String MESSAGE_INFO_DROP = "DROP TABLE message";// 消息
		/**
		 * A row inserted without isgroup gets 0, the same text as FRIEND_MESSAGE. Because of IF
		 * NOT EXISTS, editing these columns leaves an existing table unchanged until it is dropped
		 * and created again.
		 */
		public final static String MESSAGE_INFO_CREATE = "CREATE TABLE IF NOT EXISTS  "
				+ MESSAGE_INFO_TB_NAME
				+ "("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "isgroup TEXT DEFAULT 0,"
				+ "fromuid TEXT,"
				+ "msg TEXT,"
				+ "chattime TEXT,"
				+ "touid TEXT)";
		public final static String PUSHTIME_INFO_DROP = "DROP TABLE pushtime";// 时间
		/**
		 * Rows are keyed only by _id and shopid is not unique, so several rows can hold times for
		 * one shop.
		 */
		public final static String PUSHTIME_INFO_CREATE = "CREATE TABLE IF NOT EXISTS  "
				+ PUSHTIME_INFO_TB_NAME
				+ "("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "lastmsgtime TEXT," + "shopid TEXT)";

	}

	/**
	 * Balance payment uses 415 for failure and 416 for success.
	 */
	public final static int PAYORDERBYACCOUNTBALANCE_FAIL = 415;
	public final static int PAYORDERBYACCOUNTBALANCE_SUCCESS = 416;

	/**
	 * Plugin pay, plugin money, WAP pay and check results fill 374–381, and each of these pairs
	 * puts failure on the even number and success on the odd.
	 */
	public final static int PLUGINPAY_SECCESS = 379;
	public final static int PLUGINPAY_FAIL = 378;

	public final static int PLUGINMONEY_FAIL = 380;
	public final static int PLUGINMONEY_SECCESS = 381;

	public final static int WAPPAY_FAIL = 376;
	public final static int WAPPAY_SECCESS = 377;

	public final static int CHECK_SECCESS = 375;
	public final static int CHECK_FAIL = 374;
}
