/*
 * Shows one product's detail screen. onCreate reads the goods id from the intent extras and
 * fetches the product JSON on a background pool. progressData parses the reply into a GoodsDetail,
 * a ShopHome and a list of Item blocks, then posts them to the main thread as message 400.
 * handleMessage hands the blocks to the footer list, and initData fills the header views, rating
 * bars, comment preview and shop badges. Until dataReady is set, onClick ignores every view except
 * back and the shop cart, and message 500 with a slide-in animation rotates through the comments.
 */
package cn.prirotia.shen.commercial.affairs.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.prirotia.shen.commercial.affairs.BaseApplication;
import cn.prirotia.shen.commercial.affairs.R;
import cn.prirotia.shen.commercial.affairs.activity.BaseActivity;
import cn.prirotia.shen.commercial.affairs.activity.WebViewActivity;
import cn.prirotia.shen.commercial.affairs.http.image.ThreadManager;
import cn.prirotia.shen.commercial.affairs.logic.Configs;
import cn.prirotia.shen.commercial.affairs.logic.SharePreferenceUtil;
import cn.prirotia.shen.commercial.affairs.mode.Commentdata;
import cn.prirotia.shen.commercial.affairs.mode.GoodsDetail;
import cn.prirotia.shen.commercial.affairs.mode.ShopHome;
import cn.prirotia.shen.commercial.affairs.mode.ShopStar;
import cn.prirotia.shen.commercial.affairs.mode.Spe;
import cn.prirotia.shen.commercial.affairs.shopkeeper.ShopkeeperActivity;
import cn.prirotia.shen.commercial.affairs.ui.adapter.RecyclingPagerAdapter;
import cn.prirotia.shen.commercial.affairs.ui.fragmeny.BaseFragment;
import cn.prirotia.shen.commercial.affairs.ui.fragmeny.GoodsCommentListFragment;
import cn.prirotia.shen.commercial.affairs.ui.fragmeny.GoodsDetailFragment;
import cn.prirotia.shen.commercial.affairs.ui.fragmeny.GoodsInfoFragment;
import cn.prirotia.shen.commercial.affairs.ui.fragmeny.OtherShoppingCartFragment;
import cn.prirotia.shen.commercial.affairs.util.HanhuoUtils;
import cn.prirotia.shen.commercial.affairs.util.LogUtils;
import cn.prirotia.shen.commercial.affairs.util.ShareUtils;
import cn.prirotia.shen.commercial.affairs.util.StringUtils;
import cn.prirotia.shen.commercial.affairs.util.SystemUtils;
import cn.prirotia.shen.commercial.affairs.util.UIUtils;
import cn.prirotia.shen.commercial.affairs.util.httptool;
import cn.prirotia.shen.commercial.affairs.widget.AddShoppingCardPopupWindow;
import cn.prirotia.shen.commercial.affairs.widget.AdjustableImageView;
import cn.prirotia.shen.commercial.affairs.widget.CatchErrImageView;
import cn.prirotia.shen.commercial.affairs.widget.CircleImageView;
import cn.prirotia.shen.commercial.affairs.widget.HistogramProgress;
import cn.prirotia.shen.commercial.affairs.widget.HistogramProgress2;
import cn.prirotia.shen.commercial.affairs.widget.HistogramProgress3;
import cn.prirotia.shen.commercial.affairs.widget.LazyViewPager;
import cn.prirotia.shen.commercial.affairs.widget.PagerSlidingTabStrip;
import cn.prirotia.shen.commercial.affairs.widget.ProgressLayout;
import cn.prirotia.shen.commercial.affairs.widget.TBLayout;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the carousel's page-change listener and as TBLayout's pull and content listener. It is
 * also passed to setOnClickListener and to Handler(this), so its onClick and handleMessage
 * overrides receive those events.
 */
public class GoodsActivity extends BaseActivity implements LazyViewPager.OnPageChangeListener, TBLayout.OnPageChangedListener, TBLayout.OnPullListener {


    private ViewPager vp;
    private LinearLayout ll;
    private TextView act_good_detail_good_name;
    private TextView act_good_detail_good_price;
    private TextView act_good_detail_good_weight;
    private TextView act_good_detail_good_price_old;
    private TextView act_good_detail_express;
    private TextView act_good_detail_sell_count;
    private TextView act_good_detail_location;
    private TextView act_good_detail_buy_now;
    private RelativeLayout act_good_detail_rl;
    private TextView act_good_detail_rate;
    private TextView act_good_detail_free_shipping;
    private ProgressBar act_good_detail_progressBar;
    /**
     * Page indicator dots, one per product image and in the same order as gd.images, so
     * onPageSelected can index them by image position.
     */
    private ArrayList<ImageView> ivs;
    /**
     * Parsed product, written on the background thread in progressData and read on the main thread
     * once message 400 arrives; click handling waits for dataReady before touching it.
     */
    private GoodsDetail gd;
    private FrameLayout fragcontainer;
    private RelativeLayout act_good_detail_count_rl_parent;
    private CircleImageView act_good_detail_user_icon;
    private TextView act_good_detail_user_name;
    private TextView act_good_detail_user_level;
    private TextView act_good_detail_user_comment;
    private TextView act_good_detail_user_submittime;
    private CircleImageView act_good_detail_shop_icon;
    private TextView act_good_detail_home_shop_name;
    private TextView act_good_detail_add_cart;
    private TextView act_good_detail_care_tv;
    private TextView act_good_detail_desc;

    /**
     * 图片自动轮播任务
     */
    private AutoPlayRunnable mAutoPlayRunnable;
    private RelativeLayout act_good_detail_bar_chart_fir;
    private RelativeLayout act_good_detail_bar_chart_fir_tv;
    private RelativeLayout act_good_detail_bar_chart_sec;
    private RelativeLayout act_good_detail_bar_chart_sec_tv;
    private RelativeLayout act_good_detail_bar_chart_third;
    private RelativeLayout act_good_detail_bar_chart_third_tv;
    /**
     * Bars for the good, medium and bad rating counts; initData creates them and onDestroy stops
     * and clears them.
     */
    public HistogramProgress hp;
    public HistogramProgress2 hp1;
    public HistogramProgress3 hp2;
    private TextView act_good_detail_all_appraisal;
    private TextView act_good_detail_all;
    private TextView act_good_detail_good_price_old_tv;
    private Button act_good_detail_user_more_comment;
    private LinearLayout act_good_detail_home_shop_level_star;
    private TextView act_good_detail_home_shop_level_tv;
    private TextView act_good_detail_home_location;
    private TextView act_good_detail_shop_count;
    private TextView act_good_detail_visit_count;
    private TextView act_good_detail_fans_count;
    private TextView act_good_detail_care_count;
    private TextView act_good_detail_video_count;
    private TextView act_good_detail_home_shop_detail;
    private TextView act_good_detail_home_shop_service;
    private TextView act_good_detail_home_shop_speed;
    private RelativeLayout act_good_detail_count_rl_user;
    private ImageView act_good_detail_care;
    /**
     * Layout that is currently running the comment slide-in, remembered so message 500 can restart
     * the animation on the same view.
     */
    private RelativeLayout rl;
    /**
     * Static alias of the latest instance's mHandler, reachable from other classes; onDestroy
     * clears it only while it still points at this instance's handler.
     */
    public static Handler handler;
    /**
     * Main-thread handler with this activity as its callback. Background work posts results
     * through it, and it becomes null after onDestroy, so every poster checks for null first.
     */
    private Handler mHandler;
    /**
     * Set after message 400 has been handled; onClick uses it so that handlers which dereference
     * gd or shopHome run only once both exist.
     */
    private boolean dataReady;
    /**
     * Counter for the rotating comment preview; each message 500 increments it and shows the
     * comment at y % size.
     */
    private int y = 0;
    /**
     * Together with isRlTranslate_start, this becomes true when a slide-in ends. Message 500 acts
     * only while both are true and clears this one before starting the next slide, so a second
     * pending 500 does nothing until that slide finishes.
     */
    private boolean isRlTranslate = false;
    private boolean isRlTranslate_start = false;
    /**
     * Shop information parsed in the same pass as gd; initData and the contact and shop click
     * cases read it.
     */
    private ShopHome shopHome;
    /**
     * Goods id from the "goodsid" extra, appended to every detail request.
     */
    private String goodsid;
    private ImageView act_good_detail_share;
    private ProgressLayout progress_layout_good_detail;
    /**
     * Read from the "gatherorder" extra, default false. When true, initView hides the contact,
     * follow and buy-now controls and makes add-to-cart taller.
     */
    private boolean gatherorder;


    /**
     * Releases what this screen started. It stops auto-play, removes every pending message on
     * mHandler (including a delayed 500 from the comment animation) and stops the three bars.
     * Nulling mHandler lets late background results and animation callbacks see, through their
     * null checks, that the screen is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        //释放
        if (mAutoPlayRunnable != null) {
            mAutoPlayRunnable.stop();
        }

        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            // Only clear the shared static field if no newer instance has replaced it with its own
            // handler.
            if (handler == mHandler) {
                handler = null;
            }
            mHandler = null;
        }
        if (hp != null) {
            hp.stop();
            hp = null;
        }
        if (hp1 != null) {
            hp1.stop();
            hp1 = null;
        }
        if (hp2 != null) {
            hp2.stop();
            hp2 = null;
        }

    }

    /**
     * Extras are read before initView because initView hides views when gatherorder is set.
     * getExtras() is dereferenced directly, so the launching intent must carry extras. The handler
     * is created before the fetch starts, so progressData always has somewhere to post.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_good_detail);
        goodsid = getIntent().getExtras().getString("goodsid");
        gatherorder = getIntent().getExtras().getBoolean("gatherorder",false);

        initView();
        // The login token read from this preference store is appended to requests only when
        // HanhuoUtils.isLogin() reports a logged-in user.
        sharePreferenceUtil = new SharePreferenceUtil(BaseApplication.getApplication(), "whjp_login");
        mHandler = new Handler(this);
        handler = mHandler;
        // The request runs on longPool, off the main thread. An empty response or any exception
        // shows the failure toast, and in that case no message 400 is sent, so dataReady stays
        // false and clicks stay limited to back and the cart.
        longPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String getresult = null;
                    if (HanhuoUtils.isLogin()) {
                        getresult = httptool.doGet("http://api.mall.example/hhindex.php?action=ClientInterface.GoodsDetail&id=" + goodsid + "&token=" + sharePreferenceUtil.getLoginToken());
                    } else {
                        getresult = httptool.doGet("http://api.mall.example/hhindex.php?action=ClientInterface.GoodsDetail&id=" + goodsid);
                    }
                    LogUtils.d("http://api.mall.example/hhindex.php?action=ClientInterface.GoodsDetail&id=" + goodsid);
                    if (!TextUtils.isEmpty(getresult)) {
                        progressData(getresult);
                    } else {
                        showLoadError();
                    }
                } catch (Exception e) {
                    showLoadError();
                }
            }
        });
    }

    /**
     * Stops carousel auto-play while the screen is in the background; stop does nothing when
     * auto-play is not running.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mAutoPlayRunnable != null) {
            mAutoPlayRunnable.stop();
        }
    }


    /**
     *  解析商品详情json数据成java类
     */
    private void progressData(String getresult) {
        // Runs on the background thread and parses the reply only when "status" is "0". Every
        // field is read with getString, getJSONArray or getJSONObject, so any absent key throws.
        // The outer catch turns that into the failure toast, and no message 400 is sent. On
        // success the parsed blocks travel as the object of message 400.
        try {
            JSONObject jsonObject = new JSONObject(getresult);
            if (jsonObject.getString("status").equals("0")) {
                gd = new GoodsDetail();
                ArrayList<Item> parsedItems = new ArrayList<>();
                //解析里面的行数据
                JSONObject goodsdata = jsonObject.getJSONObject("goodsdata");


                gd.id = goodsdata.getString("id");
                gd.spes = new ArrayList<Spe>();
                gd.spedetailsBeanList = new ArrayList<Spe.SpedetailsBean>();

                // For each spec group, the flat spedetailsBeanList gets one header bean (the group
                // name, spanSize 2) followed by each option (spanSize 1, spanType set to the group
                // type), while spe.spedetails holds only the options. Example: group Size with
                // options S and M adds Size, S, M to the flat list and S, M to the group. A group
                // with no options adds no header, because the header is added at j == 0.
                JSONArray spe_arr = goodsdata.getJSONArray("spe");
                for (int i = 0; i < spe_arr.length(); i++) {
                    Spe spe = new Spe();
                    JSONObject jsonObject1 = spe_arr.getJSONObject(i);
                    spe.spetype = jsonObject1.getInt("spetype");
                    spe.spename = jsonObject1.getString("spename");

                    //详情数据数据
                    spe.spedetails = new ArrayList<Spe.SpedetailsBean>();

                    JSONArray spedetails = jsonObject1.getJSONArray("spedetails");
                    for (int j = 0; j < spedetails.length(); j++) {


                        if (j == 0) {
                            Spe.SpedetailsBean spedetailsBean = new Spe.SpedetailsBean();
                            spedetailsBean.specontent = spe.spename;
                            spedetailsBean.spanSize = 2;
                            gd.spedetailsBeanList.add(spedetailsBean);
                        }

                        JSONObject jsonObject2 = spedetails.getJSONObject(j);
                        Spe.SpedetailsBean spedetailsBean = new Spe.SpedetailsBean();
                        spedetailsBean.speid = jsonObject2.getString("speid");
                        spedetailsBean.spanSize = 1;
                        spedetailsBean.spanType = spe.spetype;
                        spedetailsBean.specontent = jsonObject2.getString("specontent");

                        spe.spedetails.add(spedetailsBean);
                        gd.spedetailsBeanList.add(spedetailsBean);

                    }
                    gd.spes.add(spe);
                }


                gd.goodsname = goodsdata.getString("goodsname");
                gd.followflag = goodsdata.getString("followflag");
                gd.logo = goodsdata.getString("logo");
                gd.oldprice = goodsdata.getString("oldprice");
                gd.nowprice = goodsdata.getString("nowprice");
                gd.commentcount = goodsdata.getString("commentcount");
                gd.parameters = goodsdata.getString("parameters");
                gd.valuestar = goodsdata.getString("valuestar");
                gd.collected = goodsdata.getString("collected");
                gd.visitcount = goodsdata.getString("visitcount");
                gd.salescount = goodsdata.getString("salescount");
                gd.inventory = goodsdata.getString("inventory");
                gd.isonsale = goodsdata.getString("isonsale");
                gd.buydesc = goodsdata.getString("buydesc");
                gd.productparameters = goodsdata.getString("productparameters");
                gd.ordercounts = goodsdata.getString("ordercounts");
                gd.ordercounts1 = goodsdata.getString("ordercounts1");
                gd.ordercounts2 = goodsdata.getString("ordercounts2");
                gd.ordercounts3 = goodsdata.getString("ordercounts3");
                gd.extdes = goodsdata.getString("extdes");
                gd.extdes2 = goodsdata.getString("extdes2");
                gd.exturl = goodsdata.getString("exturl");

                // Image URLs in response order; the carousel pages and the indicator dots are both
                // built from this list.
                JSONArray jsonArray = goodsdata.getJSONArray("images");
                gd.images = new ArrayList<String>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    String img = jsonArray.getString(i);
                    gd.images.add(img);
                }


                // Comments for the preview area, which message 500 cycles through by index.
                gd.commentdatas = new ArrayList<Commentdata>();

                JSONArray jsonarray = goodsdata.getJSONArray("commentdata");
                for (int i = 0; i < jsonarray.length(); i++) {
                    JSONObject jsonObject2 = jsonarray.getJSONObject(i);
                    Commentdata commentdata = new Commentdata();
                    commentdata.content = jsonObject2.getString("content");
                    commentdata.commentid = jsonObject2.getString("commentid");
                    commentdata.userlevel = jsonObject2.getString("userlevel");
                    commentdata.userlevel = jsonObject2.getString("userlevel");
                    commentdata.userlogo = jsonObject2.getString("userlogo");
                    commentdata.submittime = jsonObject2.getString("submittime");
                    commentdata.nickname = jsonObject2.getString("nickname");

                    gd.commentdatas.add(commentdata);
                }


                // 把图文详情拆分成图片项和文字项
                if (!TextUtils.isEmpty(gd.parameters) && gd.parameters.contains("[block]")) {
                    // Splits parameters at each [block] marker. A block holding [img] becomes an
                    // image Item whose URL is the text between the first [img] and the next
                    // [/img]; text around the tag in that block is not kept. Any other non-empty
                    // block becomes a text Item. Example:
                    // "Intro[block][img]a.jpg[/img][block]Care" yields text Intro, image a.jpg,
                    // text Care. Empty pieces, such as the one before a leading marker, are
                    // skipped.
                    String[] split3 = gd.parameters.split("\\[block\\]");
                    for (int i = 0; i < split3.length; i++) {
                        Item item = new Item();
                        if (!TextUtils.isEmpty(split3[i]) && !split3[i].contains("[block]") && (split3[i].contains("[img]"))) {
                            item.url = split3[i].split("\\[img\\]")[1].split("\\[/img\\]")[0];
                            item.content = null;
                            parsedItems.add(item);
                        } else if (!TextUtils.isEmpty(split3[i]) && !split3[i].contains("[block]") && !(split3[i].contains("[img]"))) {
                            item.content = split3[i];
                            item.url = null;
                            parsedItems.add(item);
                        }
                    }

                } else if (!TextUtils.isEmpty(gd.parameters) && !gd.parameters.contains("[block]") && (gd.parameters.contains("[img]"))) {
                    // Without any [block] marker the whole string is one block: an image item if
                    // it contains [img], else a single text item. Empty or null parameters yield
                    // no items.
                    Item item = new Item();

                    item.url = gd.parameters.split("\\[img\\]")[1].split("\\[/img\\]")[0];
                    item.content = null;
                    parsedItems.add(item);
                } else if (!TextUtils.isEmpty(gd.parameters) && !gd.parameters.contains("[block]") && !(gd.parameters.contains("[img]"))) {
                    Item item = new Item();
                    item.content = gd.parameters;
                    item.url = null;
                    parsedItems.add(item);
                }

                // Shop data sits beside goodsdata at the top level of the reply; its nested
                // shopstar object holds the four counts that decide the level badge in initData.
                JSONObject shopdata = jsonObject.getJSONObject("shopdata");
                shopHome = new ShopHome();
                shopHome.shopName = shopdata.getString("shopname");
                shopHome.shopid = shopdata.getString("shopid");
                shopHome.shopuserid = shopdata.getString("shopuserid");
                shopHome.visitorcounts = shopdata.getString("visitorcounts");
                shopHome.fanscounts = shopdata.getString("fanscounts");
                shopHome.attentionedcounts = shopdata.getString("attentionedcounts");
                shopHome.shoplogo = shopdata.getString("shoplogo");
                shopHome.deposit = shopdata.getString("deposit");
                shopHome.onlineserviceflag = shopdata.getString("onlineserviceflag");
                shopHome.praisedcounts = shopdata.getString("praisedcounts");
                shopHome.shoplevel = shopdata.getString("shoplevel");
                JSONObject jsonObject2 = shopdata.getJSONObject("shopstar");

                shopHome.shopstar = new ShopStar();
                shopHome.shopstar.shopstar1 = jsonObject2.getString("shopstar1");
                shopHome.shopstar.shopstar2 = jsonObject2.getString("shopstar2");
                shopHome.shopstar.shopstar3 = jsonObject2.getString("shopstar3");
                shopHome.shopstar.shopstar4 = jsonObject2.getString("shopstar4");
                shopHome.majorsell = shopdata.getString("majorsell");
                shopHome.areaflag = shopdata.getString("areaflag");
                shopHome.address = shopdata.getString("address");
                shopHome.shopkind = shopdata.getString("shopkind");
                shopHome.phonenum = shopdata.getString("phonenum");
                shopHome.adimg = shopdata.getString("adimg");
                shopHome.post_money_add = shopdata.getString("post_money_add");

                shopHome.goodscounts = shopdata.getString("goodscounts");
                shopHome.videocounts = shopdata.getString("videocounts");
                shopHome.describescore = shopdata.getString("describescore");
                shopHome.servicescore = shopdata.getString("servicescore");
                shopHome.sendscore = shopdata.getString("sendscore");

                // Views are not touched here because this runs off the main thread. If the screen
                // was destroyed meanwhile, mHandler is null and the result is dropped.
                if (mHandler != null) {
                    mHandler.sendMessage(mHandler.obtainMessage(400, parsedItems));
                }
            } else {
                showLoadError();
            }

        } catch (Exception e) {
            showLoadError();
        }
    }

    /**
     * Used from background threads in this class, so it relies on UIUtils.showToastSafe to reach
     * the UI.
     */
    private void showLoadError() {
        UIUtils.showToastSafe("加载失败");
    }

    /**
     * Main-thread dispatcher for mHandler. Every message, whether handled here or not, is also
     * passed to super.handleMessage, and its result is returned.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 400://初始化数据
                if (msg.obj != null) {
                    // Appends into the same items list the footer adapter was built with, so the
                    // notifyDataSetChanged in initData shows the new rows.
                    items.addAll((List<Item>) msg.obj);
                }
                initData();
                // Set only after initData has filled every view from gd and shopHome.
                dataReady = true;
                break;
            case 500:

                try {
                    // Example with three comments: y goes 1, 2, 3 over successive messages and
                    // shows indexes 1, 2, 0. The level text is looked up in R.array.user_level by
                    // the parsed level number. Any parse or lookup exception is swallowed, which
                    // also skips restarting the animation and ends the rotation.
                    if (isRlTranslate && isRlTranslate_start) {
                        y++;
                        int size = gd.commentdatas.size();
                        imageLoader.displayImage(gd.commentdatas.get(y % size).userlogo, act_good_detail_user_icon, HanhuoUtils.getImgOpinion());
                        act_good_detail_user_name.setText(gd.commentdatas.get(y % size).nickname);
                        int parseInt = Integer.parseInt(gd.commentdatas.get(y % size).userlevel);
                        act_good_detail_user_level.setText(getResources().getStringArray(R.array.user_level)[parseInt]);
                        act_good_detail_user_comment.setText(gd.commentdatas.get(y % size).content);
                        act_good_detail_user_submittime.setText(gd.commentdatas.get(y % size).submittime);


                        // Cleared before the next slide starts, so another 500 arriving mid-slide
                        // is ignored.
                        isRlTranslate = false;
                        StartPublicpraiseTranslateAnimation(rl);
                    }
                } catch (Exception e) {

                }
                break;
            // Re-runs the same fetch as onCreate. Here an empty response is ignored without a
            // toast, and only an exception reports failure. A successful reload goes through
            // progressData and message 400 again.
            case 700://重新加载数据
                longPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String getresult = null;
                            if (HanhuoUtils.isLogin()) {
                                getresult = httptool.doGet("http://api.mall.example/hhindex.php?action=ClientInterface.GoodsDetail&id=" + goodsid + "&token=" + sharePreferenceUtil.getLoginToken());
                            } else {
                                getresult = httptool.doGet("http://api.mall.example/hhindex.php?action=ClientInterface.GoodsDetail&id=" + goodsid);
                            }
                            if (!TextUtils.isEmpty(getresult)) {
                                progressData(getresult);
                            }
                        } catch (Exception e) {
                            showLoadError();
                        }
                    }
                });
                break;
        }
        return super.handleMessage(msg);
    }



    /**
     * Builds the carousel pager and its dot row in code inside act_good_detail_top, then finds the
     * static views and registers click listeners. No product data is needed yet, so it runs before
     * the fetch.
     */
    private void initView() {

        RelativeLayout act_good_detail_top_rl = (RelativeLayout) findViewById(R.id.act_good_detail_top);
        vp = new ViewPager(BaseApplication.context);
        act_good_detail_top_rl.addView(vp);

        // The pager height is the first value from SystemUtils.getResolution(), the same value
        // Myadapter uses as the width of detail images.
        vp.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SystemUtils.getResolution()[0]));


        // Dot row pinned to the bottom centre of the carousel with 10 dp of bottom padding;
        // initData fills it with one dot per image.
        ll = new LinearLayout(BaseApplication.context);
        act_good_detail_top_rl.addView(ll);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        ll.setLayoutParams(layoutParams);
        ll.setPadding(0, 0, 0, UIUtils.dip2px(10));
        ivs = new ArrayList<ImageView>();


        // The TBLayout calls back headerFootReached and footerHeadReached as its pull listener and
        // onPageChanged as its content listener. mHeaderContent is the ScrollView's child, whose
        // full height the reach test needs.
        TBLayout mLayout = (TBLayout) findViewById(R.id.tblayout);
        mLayout.setOnPullListener(this);
        mLayout.setOnContentChangeListener(this);

        mHeader = (ScrollView) findViewById(R.id.header);
        mFooter = (ListView) findViewById(R.id.footer);
        mHeaderContent = mHeader.getChildAt(0);
        // The adapter wraps the items list itself, so later addAll calls on items need only
        // notifyDataSetChanged.
        ma = new Myadapter(this, 0, items);
        mFooter.setAdapter(ma);

        act_good_detail_bar_chart_fir = (RelativeLayout) findViewById(R.id.act_good_detail_bar_chart_fir);
        act_good_detail_bar_chart_fir_tv = (RelativeLayout) findViewById(R.id.act_good_detail_bar_chart_fir_tv);
        act_good_detail_bar_chart_sec = (RelativeLayout) findViewById(R.id.act_good_detail_bar_chart_sec);
        act_good_detail_bar_chart_sec_tv = (RelativeLayout) findViewById(R.id.act_good_detail_bar_chart_sec_tv);
        act_good_detail_bar_chart_third = (RelativeLayout) findViewById(R.id.act_good_detail_bar_chart_third);
        act_good_detail_bar_chart_third_tv = (RelativeLayout) findViewById(R.id.act_good_detail_bar_chart_third_tv);
        act_good_detail_good_name = (TextView) findViewById(R.id.act_good_detail_good_name);
        act_good_detail_progressBar = (ProgressBar) findViewById(R.id.act_good_detail_progressBar);

        act_good_detail_share = (ImageView) findViewById(R.id.act_good_detail_share);
        act_good_detail_share.setOnClickListener(this);


        act_good_detail_good_price = (TextView) findViewById(R.id.act_good_detail_good_price);
        act_good_detail_good_weight = (TextView) findViewById(R.id.act_good_detail_good_weight);
        act_good_detail_good_weight.setOnClickListener(this);
        act_good_detail_good_price_old_tv = (TextView) findViewById(R.id.act_good_detail_good_price_old_tv);
        act_good_detail_good_price_old = (TextView) findViewById(R.id.act_good_detail_good_price_old);
        act_good_detail_express = (TextView) findViewById(R.id.act_good_detail_express);
        act_good_detail_sell_count = (TextView) findViewById(R.id.act_good_detail_sell_count);
        act_good_detail_location = (TextView) findViewById(R.id.act_good_detail_location);
        act_good_detail_buy_now = (TextView) findViewById(R.id.act_good_detail_buy_now);

        TextView act_good_detail_home_shop_care = (TextView) findViewById(R.id.act_good_detail_home_shop_care);
        act_good_detail_care_tv = (TextView) findViewById(R.id.act_good_detail_care_tv);
        act_good_detail_desc = (TextView) findViewById(R.id.act_good_detail_desc);

        act_good_detail_home_shop_care.setOnClickListener(this);
        act_good_detail_buy_now.setOnClickListener(this);


        act_good_detail_rl = (RelativeLayout) findViewById(R.id.act_good_detail_rl);
        act_good_detail_rate = (TextView) findViewById(R.id.act_good_detail_rate);
        act_good_detail_free_shipping = (TextView) findViewById(R.id.act_good_detail_free_shipping);
        act_good_detail_all_appraisal = (TextView) findViewById(R.id.act_good_detail_all_appraisal);
        act_good_detail_count_rl_parent = (RelativeLayout) findViewById(R.id.act_good_detail_count_rl_parent);
        RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) act_good_detail_count_rl_parent.getLayoutParams();
        // The rating area's height is a third of the second getResolution() value.
        layoutParams2.height = SystemUtils.getResolution()[1] / 3;
        act_good_detail_count_rl_parent.setLayoutParams(layoutParams2);
        act_good_detail_user_icon = (CircleImageView) findViewById(R.id.act_good_detail_user_icon);
        act_good_detail_user_name = (TextView) findViewById(R.id.act_good_detail_user_name);
        act_good_detail_user_level = (TextView) findViewById(R.id.act_good_detail_user_level);
        act_good_detail_user_comment = (TextView) findViewById(R.id.act_good_detail_user_comment);
        act_good_detail_user_submittime = (TextView) findViewById(R.id.act_good_detail_user_submittime);

        fragcontainer = (FrameLayout) findViewById(R.id.fragcontainer);

        act_good_detail_shop_icon = (CircleImageView) findViewById(R.id.act_good_detail_shop_icon);

        act_good_detail_home_shop_name = (TextView) findViewById(R.id.act_good_detail_home_shop_name);

        act_good_detail_home_shop_level_tv = (TextView) findViewById(R.id.act_good_detail_home_shop_level_tv);
        act_good_detail_home_location = (TextView) findViewById(R.id.act_good_detail_home_location);

        act_good_detail_add_cart = (TextView) findViewById(R.id.act_good_detail_add_cart);
        act_good_detail_add_cart.setOnClickListener(this);


        act_good_detail_shop_count = (TextView) findViewById(R.id.act_good_detail_shop_count);
        act_good_detail_visit_count = (TextView) findViewById(R.id.act_good_detail_visit_count);
        act_good_detail_fans_count = (TextView) findViewById(R.id.act_good_detail_fans_count);
        act_good_detail_care_count = (TextView) findViewById(R.id.act_good_detail_care_count);
        act_good_detail_care = (ImageView) findViewById(R.id.act_good_detail_care);
        act_good_detail_video_count = (TextView) findViewById(R.id.act_good_detail_video_count);
        act_good_detail_home_shop_detail = (TextView) findViewById(R.id.act_good_detail_home_shop_detail);
        act_good_detail_home_shop_service = (TextView) findViewById(R.id.act_good_detail_home_shop_service);
        act_good_detail_home_shop_speed = (TextView) findViewById(R.id.act_good_detail_home_shop_speed1);

        ImageView back = (ImageView) findViewById(R.id.act_good_detail_title_back);

        ImageView act_good_detail_shop_cart = (ImageView) findViewById(R.id.act_good_detail_shop_cart);
        act_good_detail_shop_cart.setOnClickListener(this);
        back.setOnClickListener(this);
        act_good_detail_home_shop_level_star = (LinearLayout) findViewById(R.id.act_good_detail_home_shop_level_star);


        act_good_detail_user_more_comment = (Button) findViewById(R.id.act_good_detail_user_more_comment);
        act_good_detail_count_rl_user = (RelativeLayout) findViewById(R.id.act_good_detail_count_rl_user);
        RelativeLayout act_good_detail_notice = (RelativeLayout) findViewById(R.id.act_good_detail_notice);
        RelativeLayout act_good_detail_care_rl = (RelativeLayout) findViewById(R.id.act_good_detail_care_rl);
        View act_good_detail_notice_line = findViewById(R.id.act_good_detail_notice_line);


        act_good_detail_notice.setOnClickListener(this);
        act_good_detail_care_rl.setOnClickListener(this);

        // Group-order mode hides the contact, follow and buy-now controls and the divider line,
        // and sets add-to-cart to 50 dp tall.
        if(gatherorder){
            act_good_detail_notice.setVisibility(View.GONE);
            act_good_detail_care_rl.setVisibility(View.GONE);
            act_good_detail_notice_line.setVisibility(View.GONE);
            act_good_detail_buy_now.setVisibility(View.GONE);
            LinearLayout.LayoutParams layoutParams3 = (LinearLayout.LayoutParams) act_good_detail_add_cart.getLayoutParams();
            layoutParams3.height = UIUtils.dip2px(50);
            act_good_detail_add_cart.setLayoutParams(layoutParams3);

        }

    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Before data arrives only back and the shop cart respond, because every other case reads
        // gd or shopHome.
        if (!dataReady && v.getId() != R.id.act_good_detail_title_back && v.getId() != R.id.act_good_detail_shop_cart) {
            return;
        }
        switch (v.getId()) {
            case R.id.act_good_detail_notice:
                // An onlineserviceflag of "0" opens the dialer with the shop's phone number. Any
                // other value opens the chat screen for logged-in users, after storing the shop id
                // in the "whjp_message" preferences, and the login screen otherwise.
                if (shopHome.onlineserviceflag.equals("0")) {
                    //拨打电话
                    Uri uri = Uri.parse("tel:" + shopHome.phonenum);
                    Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    startActivity(intent);
                } else {
                    //聊天
                    if (HanhuoUtils.isLogin()) {
                        SharePreferenceUtil sharePreferenceUtil1 = new SharePreferenceUtil(getBaseContext(), "whjp_message");
                        sharePreferenceUtil1.setTemporaryShopId(shopHome.shopid);
                        Intent i = new Intent(this, ShopkeeperActivity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                        i.putExtra("NAME", shopHome.shopName);
                        i.putExtra("UID", shopHome.shopuserid);
                        i.putExtra("IMG", shopHome.shoplogo);
                        i.putExtra("phone", shopHome.phonenum);
                        startActivity(i);
                    } else {
                        Intent intents = new Intent(this, LoginActivity.class);
                        intents.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                        startActivity(intents);
                    }


                }


                break;
            case R.id.act_good_detail_care_rl:
                // Follow state toggles on followflag. A flag of "0" sends a follow request for
                // gd.id with type 3, a flag of "1" sends a cancel request, and any other value
                // does nothing. On status "0" the flag is updated and the follow icon and label
                // change on the main thread; otherwise the server's msg is toasted.
                if (HanhuoUtils.isLogin()) {
                    if (gd.followflag.equals("0")) {
                        ThreadManager.getLongPool().execute(new Runnable() {
                            @Override
                            public void run() {
                                //关注
                                String getresult = httptool.getresult("http://api.mall.example/hhindex.php?action=ClientInterface.Attention&friendid=" + gd.id + "&token=" + Configs.sharedConfigs().sharePreferenceUtil.getLoginToken() + "&type=3");
                                try {
                                    JSONObject jsonObject = new JSONObject(getresult);
                                    if (jsonObject.getString("status").equals("0")) {
                                        UIUtils.showToastSafe("关注成功");
                                        gd.setFollowflag("1");
                                        UIUtils.runInMainThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                act_good_detail_care.setBackgroundResource(R.drawable.act_good_detail_care_ed);
                                                act_good_detail_care_tv.setText("已关注");
                                                act_good_detail_care_tv.setTextColor(Color.parseColor("#c0272d"));
                                            }
                                        });
                                    } else {
                                        String msg = jsonObject.getString("msg");
                                        UIUtils.showToastSafe(msg);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        });
                    } else if (gd.followflag.equals("1")) {
                        ThreadManager.getLongPool().execute(new Runnable() {
                            @Override
                            public void run() {
                                //取消关注
                                String getresult = httptool.getresult("http://api.mall.example/hhindex.php?action=ClientInterface.AttentionCancel&friendid=" + gd.id + "&token=" + Configs.sharedConfigs().sharePreferenceUtil.getLoginToken());
                                try {
                                    JSONObject jsonObject = new JSONObject(getresult);
                                    if (jsonObject.getString("status").equals("0")) {
                                        UIUtils.showToastSafe("取消关注成功");
                                        gd.setFollowflag("0");
                                        UIUtils.runInMainThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                act_good_detail_care.setBackgroundResource(R.drawable.act_good_detail_care);
                                                act_good_detail_care_tv.setText("关注");
                                                act_good_detail_care_tv.setTextColor(Color.parseColor("#ffffff"));
                                            }
                                        });
                                    } else {
                                        String msg = jsonObject.getString("msg");
                                        UIUtils.showToastSafe(msg);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                } else {
                    Intent intents = new Intent(this, LoginActivity.class);
                    intents.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    startActivity(intents);
                }


                break;
            case R.id.act_good_detail_add_cart:
                // Logged-in users get the spec popup in SHOPCART mode, filled with the product's
                // id, name, price, logo, stock and flat spec list; others go to the login screen.
                if (HanhuoUtils.isLogin()) {
                    if (HanhuoUtils.isLogin()) {
                        AddShoppingCardPopupWindow cardPopupWindow = new AddShoppingCardPopupWindow(this, "SHOPCART", gd.id, gd.goodsname, gd.nowprice, gd.logo, gd.inventory, gd.spedetailsBeanList);
                        cardPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                    } else {
                        Intent intents = new Intent(this, LoginActivity.class);
                        intents.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                        intents.putExtra("TAG", "good");
                        startActivity(intents);
                    }
                } else {
                    Intent intents = new Intent(this, LoginActivity.class);
                    intents.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    startActivity(intents);
                }


                break;

            case R.id.act_good_detail_buy_now:

                // Same popup as add-to-cart but in BUYNOW mode; the login intent here carries TAG
                // "good".
                if (HanhuoUtils.isLogin()) {
                    AddShoppingCardPopupWindow cardPopupWindow = new AddShoppingCardPopupWindow(this, "BUYNOW", gd.id, gd.goodsname, gd.nowprice, gd.logo, gd.inventory, gd.spedetailsBeanList);
                    cardPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                } else {
                    Intent intents = new Intent(this, LoginActivity.class);
                    intents.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    intents.putExtra("TAG", "good");
                    startActivity(intents);
                }


                break;
            case R.id.act_good_detail_good_weight:
                // Opens gd.exturl in WebViewActivity for logged-in users, and the login screen
                // otherwise.
                if(HanhuoUtils.isLogin()){
                    Intent intent4 = new Intent(this, WebViewActivity.class);
                    intent4.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    intent4.putExtra("Url", gd.exturl);
                    startActivity(intent4);

                } else {
                    Intent intents = new Intent(this, LoginActivity.class);
                    intents.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    intents.putExtra("TAG", "good");
                    startActivity(intents);
                }
                break;
            case R.id.act_good_detail_user_more_comment:

                // The comment list fragment receives the launching intent's extras, with "id" set
                // to the goods id.
                GoodsCommentListFragment goodsCommentListFragment = new GoodsCommentListFragment();
                Bundle extras = getIntent().getExtras();
                extras.putString("id", gd.id);
                goodsCommentListFragment.setArguments(extras);
                startFragment(goodsCommentListFragment, true);
                break;

            case R.id.act_good_detail_home_shop_care:
                // Opens the shopkeeper screen for the shop's user id.
                Intent intent = new Intent(this, ShopKeeperActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);

                intent.putExtra("UID", shopHome.shopuserid);
                startActivity(intent);
                break;

            case R.id.act_good_detail_title_back:
                finish();
                break;
            case R.id.act_good_detail_share:

                //分享需要
                String shareurl = "http://api.mall.example/hhindex.php?action=ClientInterface.GoodsShareWeb&goodsid=" + gd.id;
                ShareUtils.ShareCommdity(this, gd.goodsname, gd.goodsname + shareurl, gd.logo, gd.id, shareurl, gd.goodsname, "sharegoods");
                break;
            case R.id.act_good_detail_shop_cart:
                // The shop cart opens without needing product data, which is why it is exempt from
                // the dataReady check.
                startFragment(new OtherShoppingCartFragment(), true);
                break;


        }
    }

    /**
     * 详情页面Fragment适配器
     */
    public class GoodsAdapter extends FragmentPagerAdapter implements PagerSlidingTabStrip.TitleIconTabProvider {
        /**
         * Two tabs. Position 0 gets a GoodsDetailFragment with gd.parameters as "content", and
         * position 1 gets a GoodsInfoFragment with gd.productparameters. getCount comes from
         * TITLES.length, so TITLES, icons and getItem must change together.
         */
        private final int[] TITLES = {R.string.goods_detail, R.string.goods_info};
        private final int[] icons = {-1, -1};
        private Context ctx;

        public GoodsAdapter(FragmentManager fm, Context ctx) {
            super(fm);
            this.ctx = ctx;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return ctx.getString(TITLES[position]);
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        @Override
        public Fragment getItem(int position) {
            BaseFragment f = null;
            try {
                Bundle bundle = new Bundle();
                if (position == 0) {
                    f = new GoodsDetailFragment();
                    bundle.putString("content", gd.parameters);
                } else if (position == 1) {
                    f = new GoodsInfoFragment();
                    bundle.putString("content", gd.productparameters);
                }
                f.setArguments(bundle);
            } catch (NullPointerException e) {

            }
            return f;
        }

        @Override
        public int getPageIconResId(int position) {
            return icons[position];
        }

    }

    /**
     * 初始化数据
     */
    private void initData() {


        // Runs on the main thread after message 400 and reads gd and shopHome. It first refreshes
        // the footer list, then builds one indicator dot per image with the first one preselected.
        ma.notifyDataSetChanged();

        vp.setOnPageChangeListener(this);
        for (int i = 0; i < gd.images.size(); i++) {
            ImageView iv = new ImageView(BaseApplication.context);
            ll.addView(iv);
            iv.setBackgroundResource(R.drawable.prompted_select);
            LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) iv.getLayoutParams();
            layoutParams2.leftMargin = UIUtils.dip2px(5);
            layoutParams2.rightMargin = UIUtils.dip2px(5);
            iv.setLayoutParams(layoutParams2);
            //设置默认
            if (i == 0) {
                iv.setSelected(true);
            }

            ivs.add(iv);
        }

        // The carousel adapter runs in infinite-loop mode, so ViewPager positions go far past the
        // image count and onPageSelected maps them back with a modulo. This local ma hides the
        // list adapter field of the same name.
        final MyPagerAdapter2 ma = new MyPagerAdapter2(this, gd.images).setInfiniteLoop(true);
        vp.setAdapter(ma);

        act_good_detail_good_name.setText(gd.goodsname);
        //设置商品价格
        act_good_detail_good_price.setText(StringUtils.getBigText("", "￥" + gd.nowprice, "", UIUtils.dip2px(18)));


        act_good_detail_good_weight.setText(gd.extdes);

        // ORs the strike-through flag into the existing paint flags, so the other flags stay set.
        act_good_detail_good_price_old.getPaint().setFlags(act_good_detail_good_price_old.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        act_good_detail_good_price_old.setText(gd.oldprice);
        act_good_detail_express.setText(shopHome.post_money_add);
        act_good_detail_sell_count.setText(gd.salescount);

        act_good_detail_sell_count.setText("销售量 " + gd.salescount + "笔");

        act_good_detail_location.setText(shopHome.address);

        // Percentage of good ratings, with a zero total replaced by 1 so the division cannot fail.
        // Example: ordercounts 40 and ordercounts1 30 give 30 * 100 / 40 = 75%. Integer division
        // truncates, so 2 of 3 shows 66%.
        int total = Integer.parseInt(gd.ordercounts);
        if (total == 0) {
            total = 1;
        }
        act_good_detail_free_shipping.setText(gd.extdes2);
        act_good_detail_rate.setText(Integer.parseInt(gd.ordercounts1) * 100 / total + "%");

        // Clearing the bar containers first means a repeated initData replaces the bars instead of
        // stacking new ones.
        act_good_detail_bar_chart_fir.removeAllViews();
        act_good_detail_bar_chart_sec.removeAllViews();
        act_good_detail_bar_chart_third.removeAllViews();


        // Each bar's height is a quarter of the second getResolution() value, scaled by its share
        // of the total, evaluated left to right in integers. Example: 1920 / 4 = 480, then 480 *
        // 30 = 14400, then 14400 / 40 = 360.
        int screenHeight = SystemUtils.getResolution()[1];
        hp = new HistogramProgress(BaseApplication.context, screenHeight / 4 * Integer.parseInt(gd.ordercounts1) / total);
        hp1 = new HistogramProgress2(BaseApplication.context, screenHeight / 4 * Integer.parseInt(gd.ordercounts2) / total);
        hp2 = new HistogramProgress3(BaseApplication.context, screenHeight / 4 * Integer.parseInt(gd.ordercounts3) / total);
        act_good_detail_bar_chart_fir.addView(hp);
        act_good_detail_bar_chart_sec.addView(hp1);
        act_good_detail_bar_chart_third.addView(hp2);

        // Only the width of the bar_chart_sec drawable is needed, so the decoded bitmap is
        // recycled at once. All three bars then share one LayoutParams object with that width.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bar_chart_sec);
        int width = bitmap.getWidth();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) hp.getLayoutParams();
        layoutParams.width = width;
        bitmap.recycle();
        hp.setLayoutParams(layoutParams);
        hp1.setLayoutParams(layoutParams);
        hp2.setLayoutParams(layoutParams);


        act_good_detail_bar_chart_fir_tv.removeAllViews();
        act_good_detail_bar_chart_sec_tv.removeAllViews();
        act_good_detail_bar_chart_third_tv.removeAllViews();

        TextView tv = new TextView(BaseApplication.context);
        tv.setText("好评(" + gd.ordercounts1 + ")");
        tv.setTextColor(Color.BLACK);
        tv.setTextSize(10);
        act_good_detail_bar_chart_fir_tv.addView(tv);

        TextView tv2 = new TextView(BaseApplication.context);
        tv2.setText("中评(" + gd.ordercounts2 + ")");
        tv2.setTextColor(Color.BLACK);
        tv2.setTextSize(10);
        act_good_detail_bar_chart_sec_tv.addView(tv2);

        TextView tv3 = new TextView(BaseApplication.context);
        tv3.setText("差评(" + gd.ordercounts3 + ")");
        tv3.setTextColor(Color.BLACK);
        tv3.setTextSize(10);
        act_good_detail_bar_chart_third_tv.addView(tv3);


        act_good_detail_all_appraisal.setText("(" + gd.ordercounts + ")");


        // The first comment is shown at once, and the slide-in rotation starts only when there are
        // two or more. With none, the preview is hidden and the more-comments button is disabled
        // with a no-reviews label.
        int size = gd.commentdatas.size();
        act_good_detail_user_more_comment.setOnClickListener(this);
        if (size > 0) {
            imageLoader.displayImage(gd.commentdatas.get(0).userlogo, act_good_detail_user_icon, HanhuoUtils.getImgOpinion());
            act_good_detail_user_name.setText(gd.commentdatas.get(0).nickname);
            int parseInt = Integer.parseInt(gd.commentdatas.get(0).userlevel);

            act_good_detail_user_level.setText(getResources().getStringArray(R.array.user_level)[parseInt]);
            act_good_detail_user_comment.setText(gd.commentdatas.get(0).content);
            act_good_detail_user_submittime.setText(gd.commentdatas.get(0).submittime);

            act_good_detail_user_more_comment.setEnabled(true);
            act_good_detail_count_rl_user.setVisibility(View.VISIBLE);
            if (size > 1) {
                StartPublicpraiseTranslateAnimation(act_good_detail_count_rl_user);
            }
        } else {
            act_good_detail_count_rl_user.setVisibility(View.GONE);
            act_good_detail_user_more_comment.setEnabled(false);
            act_good_detail_user_more_comment.setText("本商品暂无评价");
        }

        act_good_detail_home_shop_name.setText(shopHome.shopName);
        imageLoader.displayImage(shopHome.shoplogo, act_good_detail_shop_icon,HanhuoUtils.getImgOpinion());

        act_good_detail_home_shop_level_star.removeAllViews();

        // Measuring the level label with UNSPECIFIED specs gives its natural height before layout,
        // and every badge icon uses that height as both width and height.
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);

        act_good_detail_home_shop_level_tv.measure(w, h);
        int measuredHeight = act_good_detail_home_shop_level_tv.getMeasuredHeight();

        // The level badge uses the first non-zero value of shopstar1 to shopstar4, in that order,
        // as both the icon count and the icon style. Example: 0, 3, 5, 0 gives three star_2 icons;
        // all zeros give none.
        int count = 0;
        int shopstar1 = Integer.parseInt(shopHome.shopstar.shopstar1);
        int shopstar2 = Integer.parseInt(shopHome.shopstar.shopstar2);
        int shopstar3 = Integer.parseInt(shopHome.shopstar.shopstar3);
        int shopstar4 = Integer.parseInt(shopHome.shopstar.shopstar4);
        int type = 0;
        if (shopstar1 > 0) {
            count = shopstar1;
            type = 1;
        } else if (shopstar2 > 0) {
            count = shopstar2;
            type = 2;
        } else if (shopstar3 > 0) {
            count = shopstar3;
            type = 3;
        } else if (shopstar4 > 0) {
            count = shopstar4;
            type = 4;
        }


        for (int i0 = 0; i0 < count; i0++) {
            ImageView im = new ImageView(BaseApplication.context);
            act_good_detail_home_shop_level_star.addView(im);
            LinearLayout.LayoutParams layoutParams0 = (LinearLayout.LayoutParams) im.getLayoutParams();
            layoutParams0.leftMargin = UIUtils.dip2px(2);
            layoutParams0.rightMargin = UIUtils.dip2px(2);
            layoutParams0.height = measuredHeight;
            layoutParams0.width = measuredHeight;
            im.setLayoutParams(layoutParams0);
            switch (type) {
                case 1:
                    im.setBackgroundResource(R.drawable.star_red);

                    break;
                case 2:
                    im.setBackgroundResource(R.drawable.star_2);
                    break;
                case 3:
                    im.setBackgroundResource(R.drawable.star_3);
                    break;
                case 4:
                    im.setBackgroundResource(R.drawable.star_4);
                    break;
            }

        }

        // Extra badges follow the stars: a deposit of "1" adds the warranty icon, and an areaflag
        // of "1" adds the area icon.
        if (shopHome.deposit.equals("1")) {
            ImageView im = new ImageView(BaseApplication.context);
            im.setBackgroundResource(R.drawable.fm_shop_keeper_home_shop_warranty);
            act_good_detail_home_shop_level_star.addView(im);
            LinearLayout.LayoutParams layoutParams0 = (LinearLayout.LayoutParams) im.getLayoutParams();
            layoutParams0.leftMargin = UIUtils.dip2px(2);
            layoutParams0.rightMargin = UIUtils.dip2px(2);
            layoutParams0.height = measuredHeight;
            layoutParams0.width = measuredHeight;
            im.setLayoutParams(layoutParams0);
        }

        if (shopHome.areaflag.equals("1")) {
            ImageView im = new ImageView(BaseApplication.context);
            im.setBackgroundResource(R.drawable.areaflag);
            act_good_detail_home_shop_level_star.addView(im);
            LinearLayout.LayoutParams layoutParams0 = (LinearLayout.LayoutParams) im.getLayoutParams();
            layoutParams0.leftMargin = UIUtils.dip2px(2);
            layoutParams0.rightMargin = UIUtils.dip2px(2);
            layoutParams0.height = measuredHeight;
            layoutParams0.width = measuredHeight;
            im.setLayoutParams(layoutParams0);
        }


        act_good_detail_home_location.setText("所在地: " + shopHome.address);
        act_good_detail_home_shop_detail.setText(shopHome.describescore);
        act_good_detail_home_shop_service.setText(shopHome.servicescore);
        act_good_detail_home_shop_speed.setText(shopHome.sendscore);

        act_good_detail_shop_count.setText(shopHome.goodscounts);

        act_good_detail_visit_count.setText(shopHome.visitorcounts);

        act_good_detail_fans_count.setText(shopHome.fanscounts);

        act_good_detail_care_count.setText(shopHome.attentionedcounts);

        act_good_detail_video_count.setText(shopHome.videocounts);

        // Any followflag other than "0" shows the followed state.
        if (gd.followflag.equals("0")) {
            act_good_detail_care.setBackgroundResource(R.drawable.act_good_detail_care);
            act_good_detail_care_tv.setText("关注");
            act_good_detail_care_tv.setTextColor(Color.parseColor("#ffffff"));
        } else {
            act_good_detail_care.setBackgroundResource(R.drawable.act_good_detail_care_ed);
            act_good_detail_care_tv.setText("已关注");
            act_good_detail_care_tv.setTextColor(Color.parseColor("#c0272d"));
        }


        // A non-empty buydesc replaces both purchase buttons with the description text.
        if (!gd.buydesc.equals("") && !TextUtils.isEmpty(gd.buydesc)) {

            //展示 desc
            act_good_detail_add_cart.setVisibility(View.GONE);
            act_good_detail_buy_now.setVisibility(View.GONE);
            act_good_detail_desc.setVisibility(View.VISIBLE);
            act_good_detail_desc.setText(gd.buydesc);
        }


        // Hiding the progress bar and clearing the container background reveal the filled page.
        act_good_detail_progressBar.setVisibility(View.GONE);
        fragcontainer.setBackgroundResource(R.color.transparent);

    }

    /**
     * Footer list that shows the detail blocks parsed from gd.parameters.
     */
    private ListView mFooter;

    private Myadapter ma;

    /**
     * Filled only by message 400 and shared by reference with the Myadapter built in initView.
     */
    private ArrayList<Item> items = new ArrayList<>();
    private ScrollView mHeader;
    private View mHeaderContent;


    /**
     * One detail block; progressData sets exactly one of url and content.
     */
    public class Item {
        public String url;
        public String content;
    }

    /**
     * No work is needed when TBLayout switches content.
     */
    @Override
    public void onPageChanged(int stub) {

    }

    @Override
    public boolean headerFootReached(MotionEvent event) {
        // True once the header ScrollView is at its bottom, meaning scroll offset plus visible
        // height reaches the child's full height. Example: with content 2000 and height 800, this
        // is true from scrollY 1200 on.
        return mHeader.getScrollY() + mHeader.getHeight() >= mHeaderContent.getHeight();
    }

    @Override
    public boolean footerHeadReached(MotionEvent event) {
        // True only when the footer list shows its first row with that row's top at the list's top
        // edge. An empty list has no child and returns false.
        if (mFooter.getFirstVisiblePosition() == 0) {
            View v = mFooter.getChildAt(0);
            return v != null && v.getTop() == 0;
        } else return false;
    }

    /**
     * Footer adapter that keeps its own reference to the list it was given and reads rows from it
     * in getView.
     */
    class Myadapter extends ArrayAdapter<Item> {
        private List<Item> objects;

        public Myadapter(Context context, int resource, List<Item> objects) {
            super(context, resource, objects);
            this.objects = objects;
        }

        /**
         * Recycles rows through ViewHolder tags, and new rows get a FIT_XY image with
         * adjustViewBounds. The branch taken depends on which of url and content is set, and each
         * branch sets both views' visibility because recycled rows keep their previous state.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh = null;
            if (convertView != null) {
                vh = (ViewHolder) convertView.getTag();
            } else {
                vh = new ViewHolder();
                convertView = View.inflate(BaseApplication.context, R.layout.fm_goods_detail_fragment_item, null);

                vh.iv = (AdjustableImageView) convertView.findViewById(R.id.img);
                vh.tv = (TextView) convertView.findViewById(R.id.content);


                vh.iv.setScaleType(ImageView.ScaleType.FIT_XY);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) vh.iv.getLayoutParams();
                // The width goes onto the params object the inflated layout already attached,
                // making each image as wide as the first getResolution() value.
                layoutParams.width = SystemUtils.getResolution()[0];
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                vh.iv.setAdjustViewBounds(true);


                convertView.setTag(vh);

            }
            Item item = objects.get(position);

            LogUtils.e(item.url + item.content);
            if (item.url != null && item.content != null) {
                vh.iv.setVisibility(View.VISIBLE);
                vh.tv.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(item.url, vh.iv, HanhuoUtils.getImgOpinion());
                vh.tv.setText(item.content.trim());
            } else if (item.url != null && item.content == null) {
                vh.iv.setVisibility(View.VISIBLE);
                vh.tv.setVisibility(View.GONE);
                ImageLoader.getInstance().displayImage(item.url, vh.iv, HanhuoUtils.getImgOpinion());
            } else if (item.url == null && item.content != null) {
                vh.iv.setVisibility(View.GONE);
                vh.tv.setVisibility(View.VISIBLE);
                vh.tv.setText(item.content.trim());
            } else if (item.url == null && item.content != null) {
                vh.iv.setVisibility(View.GONE);
                vh.tv.setVisibility(View.GONE);
            }

            return convertView;
        }

        class ViewHolder {
            AdjustableImageView iv;
            TextView tv;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {


    }

    /**
     * Maps the pager position onto an image index with a modulo and selects only that dot.
     * Example: with four images, position 1000003 selects dot 3. With no images the loop body
     * never runs.
     */
    @Override
    public void onPageSelected(int positon) {
        for (int i = 0; i < gd.images.size(); i++) {
            if (positon % gd.images.size() == i) {

                ivs.get(i).setSelected(true);
            } else {
                ivs.get(i).setSelected(false);
            }
        }
    }

    /**
     * Carousel adapter that, in infinite-loop mode, reports Integer.MAX_VALUE pages and maps each
     * one back to an image with a modulo; size is fixed when the adapter is built.
     */
    public class MyPagerAdapter2 extends RecyclingPagerAdapter {
        private Context context;
        private List<String> imageIdList;
        private int size;
        private boolean isInfiniteLoop;

        public MyPagerAdapter2(Context context, List<String> imageIdList) {
            this.context = context;
            this.imageIdList = imageIdList;
            this.size = imageIdList.size();
            isInfiniteLoop = false;
        }

        @Override
        public int getCount() {
            // Infinite loop
            return isInfiniteLoop && size > 0 ? Integer.MAX_VALUE : size;
        }

        /**
         * get the real position
         */
        private int getPosition(int position) {
            // Example: with three images, position 7 maps to image 1.
            return isInfiniteLoop ? position % size : position;
        }


        /**
         * Reuses CatchErrImageView pages through their tags. Layout params, scale type and the
         * image are applied on every bind, so a recycled page shows the right picture.
         */
        @Override
        public View getView(int position, View view, ViewGroup container) {
            ViewHolder holder;
            if (view == null) {
                holder = new ViewHolder();
                view = holder.imageView = new CatchErrImageView(context);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            holder.imageView.setLayoutParams(layoutParams);

            holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            holder.imageView.setAdjustViewBounds(true);
            ImageLoader.getInstance().displayImage(imageIdList.get(getPosition(position)), holder.imageView, HanhuoUtils.getImgOpinion());
            return view;
        }

        public boolean isInfiniteLoop() {
            return isInfiniteLoop;
        }

        /**
         * Returns this so the call can be chained onto construction, as initData does.
         */
        public MyPagerAdapter2 setInfiniteLoop(boolean isInfiniteLoop) {
            this.isInfiniteLoop = isInfiniteLoop;
            return this;
        }

        private class ViewHolder {
            ImageView imageView;
        }
    }

    /**
     * 公共评价 移动动画
     */
    protected void StartPublicpraiseTranslateAnimation(RelativeLayout view) {
        // Slides the view up from a y offset of 230 to its place over 300 ms and keeps it there.
        // When the slide ends, both flags are set and message 500 is posted after 5000 ms; that
        // message swaps in the next comment and calls this method again, which forms the rotation
        // loop.
        rl = view;
        TranslateAnimation t = new TranslateAnimation(0, 0, 230, 0);
        t.setDuration(300);
        t.setFillAfter(true); //设置view移动后的位置为动画的结束位置


        t.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Clearing this marks a slide in progress, so a message 500 arriving now is
                // ignored.
                isRlTranslate_start = false;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isRlTranslate = true;
                isRlTranslate_start = true;
                if (mHandler != null) {
                    mHandler.sendEmptyMessageDelayed(500, 5000);
                }

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(t);

    }


    /**
     * 循环滚动轮播图
     */
    private class AutoPlayRunnable implements Runnable {
        /**
         * 间隔
         */
        private int AUTO_PLAY_INTERVAL = 5000;
        /**
         * 是否正在播放
         */
        private boolean mShouldAutoPlay = false;

        public AutoPlayRunnable() {
        }

        /**
         * Guarded by mShouldAutoPlay, so repeated calls leave only one pending post; removing
         * callbacks first drops any stale one.
         */
        public void start() {
            if (!mShouldAutoPlay) {
                mShouldAutoPlay = true;
                UIUtils.removeCallbacks(this);
                UIUtils.postDelayed(this, AUTO_PLAY_INTERVAL);
            }
        }

        /**
         * Drops the pending post and clears the flag. A run that still fires finds the flag off
         * and does not reschedule.
         */
        public void stop() {
            if (mShouldAutoPlay) {
                UIUtils.removeCallbacks(this);
                mShouldAutoPlay = false;
                return;
            }
        }

        /**
         * While the flag holds, this advances one page and reposts itself every
         * AUTO_PLAY_INTERVAL. Example with three images: item 2 becomes 3, which equals the count
         * and wraps to 0. A position outside 0 to size-1 is not incremented and resets to 0 only
         * if it equals size.
         */
        @Override
        public void run() {
            if (mShouldAutoPlay) {
                UIUtils.removeCallbacks(this);
                int position = vp.getCurrentItem();
                if (position >= 0 && position < gd.images.size()) {
                    position++;
                }
                if (position == gd.images.size()) {
                    position = 0;
                }
                vp.setCurrentItem(position, true);
                UIUtils.postDelayed(this, AUTO_PLAY_INTERVAL);
            }
        }
    }


}
