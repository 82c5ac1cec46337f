/*
 * Holds the app's shared user and session state in one lazily built instance, along with image
 * display presets and small JSON helpers. The first call to sharedConfigs opens two
 * SharePreferenceUtil stores and settles a device identifier, trying a stored value first and then
 * falling back in turn. It then resets the session fields, lists and maps to empty defaults. A
 * static initializer builds the DisplayImageOptions presets once, when the class loads, apart from
 * the singleton. The JSON helpers read the login store through sharedConfigs, so calling them also
 * builds the singleton if it does not exist yet.
 */
package cn.prirotia.shen.commercial.affairs.logic;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Vibrator;

import cn.prirotia.shen.commercial.affairs.BaseApplication;
import cn.prirotia.shen.commercial.affairs.ImageInfo;
import cn.prirotia.shen.commercial.affairs.R;
import cn.prirotia.shen.commercial.affairs.mode.MyConcern;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.quavetia.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.json.JSONException;
import org.json.JSONObject;

/***用户配置信息***/
public class Configs extends BaseApplication {
    /**
     * Stays null until the first sharedConfigs call creates and fills the instance; every later
     * call returns that same object.
     */
    public static Configs cfg = null;
    public static String file_userInfo = "userInfo";
    public static String file_userConfig = "userConfig";
    public static DisplayImageOptions albumbg = null;
    public static DisplayImageOptions roundoptions = null;
    public static DisplayImageOptions optionpic = null;
    public static DisplayImageOptions squareoptions = null;
    public static DisplayImageOptions optionprogress = null;
    public static DisplayImageOptions rectangleoptions = null;
    public static DisplayImageOptions options = null;
    /**
     * Both start false in sharedConfigs, and nothing in this class changes them after that.
     */
    public boolean isconnected, isKeyboard;
    public SharePreferenceUtil sharePreferenceUtil;
    public SharePreferenceUtil sharePreference;
    public Vibrator mVibrator01 = null;
    /**
     * Set once from Utils.getScreenWidth when the singleton is built.
     */
    public int width;
    public boolean logined;
    public String shopId;
    public String name;
    public String picUrl;
    public String newsPicUrl;
    /**
     * Holds the same value that is saved as the combined id in the login store, because each
     * branch in sharedConfigs writes the id and then reads it back.
     */
    public String deviceid;
    public String appid;// appID
    public int sum;// 用于定了关注的
    /**
     * sharedConfigs never assigns this field, so it keeps the int default of 0, while sum is set
     * to 0 explicitly.
     */
    public int groupsum;// 用于定了群的
    public double latitude;
    public double longitude;
    /**
     * Starts at 1 in sharedConfigs, while default_checked starts at 0.
     */
    public int checked;
    // 标题
    public int TITLE_TAG;
    public List<String> list_title;
    public List<String> list_id;
    public List<String> list_value;
    public List<String> list_type;
    public long nowTime;// 系统当前时间
    public long time2; // 每一次按钮的间隔时间
    public Map<String, MyConcern> mapUser;
    public Map<String, Boolean> downMap;
    public List<MyConcern> conversationListUser;
    public Map<String, String> mapUsername;
    public Map<String, String> mapUserimg;
    public Map<String, String> maplasttime;
    public Map<String, MyConcern> watching;
    public List<MyConcern> myWatchingList;
    public List<MyConcern> groupListUser;
    public Map<String, MyConcern> mapGroup;
    public List<String> listMsgNum;
    public Map<String, String> mapMsgNum;
    public Map<String, String> groupMsgNum;
    public String myName;
    public String commentNum;// 评论数
    public BaseApplication bdlocation;
    public boolean isStart;
    public int topactivityno;
    public int state;
    public int default_checked;

    public List<String> listDown;
    public String downloadid;
    public List<String> listdownloadid;
    public Map<String, Double> mapdown;
    public List<String> coverUrl;

    /** context 须在首次调用前设置 */
    public static Configs sharedConfigs() {
        if (cfg == null) {
            cfg = new Configs();

            // Opens two stores under separate file names; the first holds the combined id, login
            // token, uid and version code that the code below and getLoginJSONObject read.
            cfg.sharePreferenceUtil = new SharePreferenceUtil(context, "whjp_login");
            cfg.sharePreference = new SharePreferenceUtil(context, "whjp_message");
            // The app id from resources is written into the login store each time the singleton is
            // built, and it is also kept in the appid field further down.
            cfg.sharePreferenceUtil.setAppid(context.getString(R.string.appid));

            // By this point cfg is already assigned, so the nested sharedConfigs() calls return it
            // at once and do not recurse. The stored id is reused only when it is non-null,
            // non-empty, not "0" and not flagged by Device.isZero; otherwise the code tries
            // Device.getDeviceId, then the MAC address, then Device.getDevIDShortNumber.
            if (sharedConfigs().sharePreferenceUtil.getCombinedId() != null && sharedConfigs().sharePreferenceUtil.getCombinedId().length() > 0 && !sharedConfigs().sharePreferenceUtil.getCombinedId().equals("0") && !Device.isZero(sharedConfigs().sharePreferenceUtil.getCombinedId())) {
                cfg.deviceid = sharedConfigs().sharePreferenceUtil.getCombinedId();
            } else {
                if (Device.getDeviceId(context) != null && Device.getDeviceId(context).length() > 0 && !Device.isZero(Device.getDeviceId(context))) {
                    sharedConfigs().sharePreferenceUtil.setCombinedId(Device.getDeviceId(context));
                    cfg.deviceid = sharedConfigs().sharePreferenceUtil.getCombinedId();
                } else {
                    // This branch is reached only when there is no usable stored id and
                    // Device.getDeviceId gives null, an empty value, or one flagged by
                    // Device.isZero.
                    if (Device.getMac(context) != null) {
                        StringTokenizer stk = new StringTokenizer(Device.getMac(context));
                        String str = "";
                        while (stk.hasMoreTokens()) {
                            // nextToken(":") changes the delimiter from whitespace to a colon
                            // before it reads, so the colons are dropped and the parts are joined;
                            // for example, "AA:BB:CC" becomes "AABBCC".
                            str += stk.nextToken(":");
                        }
                        str = str.trim();
                        // The id is written to the store first and then read back, so deviceid and
                        // the stored value match, and the next time the singleton is built it can
                        // take the first branch.
                        sharedConfigs().sharePreferenceUtil.setCombinedId(str);
                        cfg.deviceid = sharedConfigs().sharePreferenceUtil.getCombinedId();

                    } else {
                        // This is the last resort, used only when Device.getMac returns null.
                        sharedConfigs().sharePreferenceUtil.setCombinedId(Device.getDevIDShortNumber());
                        cfg.deviceid = sharedConfigs().sharePreferenceUtil.getCombinedId();
                    }
                }
            }
            cfg.shopId = "";
            cfg.TITLE_TAG = 0;

            cfg.isconnected = false;
            cfg.isKeyboard = false;
            cfg.width = Utils.getScreenWidth(context);
            cfg.appid = context.getResources().getString(R.string.appid);
            // Every list and map starts empty rather than null, so callers can add to them without
            // a null check.
            cfg.list_id = new ArrayList<String>();
            cfg.list_title = new ArrayList<String>();
            cfg.list_type = new ArrayList<String>();
            cfg.list_value = new ArrayList<String>();
            cfg.name = "";
            cfg.picUrl = "";
            cfg.newsPicUrl = "";
            cfg.sum = 0;
            cfg.latitude = 0.0d;
            cfg.longitude = 0.0d;
            cfg.checked = 1;
            cfg.nowTime = 0;
            cfg.time2 = 0;
            cfg.default_checked = 0;

            cfg.mapUser = new HashMap<String, MyConcern>();
            cfg.conversationListUser = new ArrayList<MyConcern>();
            cfg.myWatchingList = new ArrayList<MyConcern>();
            cfg.mapUsername = new HashMap<String, String>();
            cfg.mapUserimg = new HashMap<String, String>();
            cfg.maplasttime = new HashMap<String, String>();
            cfg.watching = new HashMap<String, MyConcern>();

            cfg.groupListUser = new ArrayList<MyConcern>();
            cfg.mapGroup = new HashMap<String, MyConcern>();
            cfg.listMsgNum = new ArrayList<String>();
            cfg.mapMsgNum = new HashMap<String, String>();
            cfg.groupMsgNum = new HashMap<String, String>();
            cfg.myName = "";
            // Held as the string "0", not as a number.
            cfg.commentNum = "0";
            cfg.bdlocation = new BaseApplication();
            cfg.isStart = false;
            cfg.topactivityno = 0;
            cfg.state = 0;

            cfg.listDown = new ArrayList<String>();
            cfg.downMap = new HashMap<String, Boolean>();
            cfg.downloadid = "";
            cfg.listdownloadid = new ArrayList<String>();
            cfg.mapdown = new HashMap<String, Double>();
            cfg.coverUrl = new ArrayList<String>();

        }
        return cfg;
    }

    /**
     * 移除list中重复的ImageInfo
     */
    public static List<ImageInfo> removeDuplicate(List<ImageInfo> Images) {
        // Duplicates are detected through ImageInfo's equals and hashCode, so only items equal by
        // those methods are merged; a null list throws from the HashSet constructor.
        HashSet<ImageInfo> h = new HashSet<ImageInfo>(Images);
        // The caller's list is changed in place and comes back in HashSet iteration order, so the
        // original order is lost.
        Images.clear();
        Images.addAll(h);
        return Images;
    }

    public static JSONObject getLoginJSONObject() {

        // Always sends type 0 together with the token, uid and version code stored in the login
        // store.
        JSONObject jsobj = new JSONObject();
        try {
            jsobj.put("type", 0);
            jsobj.put("token", Configs.sharedConfigs().sharePreferenceUtil.getLoginToken());
            jsobj.put("uid", Configs.sharedConfigs().sharePreferenceUtil.getUid());
            // Concatenating with "" turns the version code into a string, so it is sent as text
            // rather than as a JSON number.
            jsobj.put("version", "" + Configs.sharedConfigs().sharePreferenceUtil.getVersionCode());
        } catch (JSONException e) {
            e.printStackTrace();
            // On JSONException the method returns null instead of a partly filled object, so
            // callers must check for null.
            jsobj = null;
        }

        return jsobj;
    }

    /**
     * Builds a message object with the keys type, from, to and msg; with org.json, putting a null
     * value removes that key, so a null id or msg is simply left out.
     */
    public static JSONObject getStringToJson(int type, String fromId, String toId, String msg) {

        JSONObject jso = new JSONObject();
        try {
            jso.put("type", type);
            jso.put("from", fromId);
            jso.put("to", toId);
            jso.put("msg", msg);
        } catch (JSONException e) {
            // Unlike getLoginJSONObject, this keeps and returns whatever keys were already added
            // before the exception.
            e.printStackTrace();
        }
        return jso;
    }


    static {
		/* 相册背景 */
        Configs.albumbg = new DisplayImageOptions.Builder().showStubImage(R.drawable.personal_img_bg).showImageForEmptyUri(R.drawable.personal_img_bg).showImageOnFail(R.drawable.personal_img_bg).cacheInMemory().cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565).build();

		/*个人展示主页默认头像*/
        Configs.roundoptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.icon1).showImageForEmptyUri(R.drawable.icon1).showImageOnFail(R.drawable.icon1).cacheInMemory().cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565).build();

		/*倒圆角显示图片*/
        Configs.optionprogress = new DisplayImageOptions.Builder().showStubImage(R.drawable.square).showImageForEmptyUri(R.drawable.square).showImageOnFail(R.drawable.square).cacheInMemory().cacheOnDisc().displayer(new RoundedBitmapDisplayer(5)).build();

		/*普通图片*/
        Configs.optionpic = new DisplayImageOptions.Builder().showStubImage(R.drawable.square).showImageForEmptyUri(R.drawable.square).showImageOnFail(R.drawable.square).cacheInMemory().cacheOnDisc().build();

		/*显示正方形图片边不留白*/
        Configs.squareoptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.square).showImageForEmptyUri(R.drawable.square).showImageOnFail(R.drawable.square).cacheOnDisk(true).cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED).bitmapConfig(Bitmap.Config.RGB_565).build();


		/*长方形占位图*/
        Configs.rectangleoptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.rectangle).showImageForEmptyUri(R.drawable.rectangle).showImageOnFail(R.drawable.rectangle).cacheInMemory().cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565).build();

		/*圆角矩形头像*/
        Configs.options = new DisplayImageOptions.Builder().showStubImage(R.drawable.square).showImageForEmptyUri(R.drawable.square).showImageOnFail(R.drawable.square).cacheInMemory().cacheOnDisc().displayer(new RoundedBitmapDisplayer(10)).bitmapConfig(Bitmap.Config.RGB_565).build();

    }

    /**
     * sharedConfigs uses this constructor, which does not set the context.
     */
    public Configs() {
    }

    /**
     * context is the static field that sharedConfigs reads, so constructing with this overload
     * replaces it for every user of the class.
     */
    public Configs(Context context) {
        this.context = context;

    }

}
