/*
 * Shows a shop's home page for the shop owner named by the "UID" argument. A worker thread fetches
 * shop details as JSON, processData copies them into a ShopHome, and a Handler message (400 on
 * success, 500 on failure) brings control back to the Handler's thread, where LoadData fills the
 * header, star row, counters, rating bars and follow button. createLoadedView must run before any
 * message is handled, because handleMessage and LoadData use the views that initView looks up. The
 * follow button sends follow or unfollow requests and flips ShopHome.followflag, so the next click
 * takes the other action. An embedded WebView shows a shop info page, and MyWebViewClient turns
 * its link clicks into app screens, toasts or in-place loads.
 */
package cn.prirotia.shen.commercial.affairs.ui.fragmeny;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.prirotia.shen.commercial.affairs.R;
import cn.prirotia.shen.commercial.affairs.activity.CommodityActivity;
import cn.prirotia.shen.commercial.affairs.activity.WebViewActivity;
import cn.prirotia.shen.commercial.affairs.http.image.ThreadManager;
import cn.prirotia.shen.commercial.affairs.logic.Configs;
import cn.prirotia.shen.commercial.affairs.mode.ShopHome;
import cn.prirotia.shen.commercial.affairs.mode.ShopStar;
import cn.prirotia.shen.commercial.affairs.ui.activity.GoodsActivity;
import cn.prirotia.shen.commercial.affairs.ui.activity.LoginActivity;
import cn.prirotia.shen.commercial.affairs.util.DESUtil;
import cn.prirotia.shen.commercial.affairs.util.HanhuoUtils;
import cn.prirotia.shen.commercial.affairs.util.StringUtils;
import cn.prirotia.shen.commercial.affairs.util.SystemUtils;
import cn.prirotia.shen.commercial.affairs.util.UIUtils;
import cn.prirotia.shen.commercial.affairs.util.httptool;
import cn.prirotia.shen.commercial.affairs.widget.CircleImageView;
import cn.prirotia.shen.commercial.affairs.widget.HistogramProgress;
import cn.prirotia.shen.commercial.affairs.widget.HistogramProgress2;
import cn.prirotia.shen.commercial.affairs.widget.HistogramProgress3;
import cn.prirotia.shen.commercial.affairs.widget.ProgressLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavetia.utils.Tool;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own Handler.Callback for load results and its own click listener for the follow
 * button; views are created in createLoadedView, and data arrives through RequestRunnable,
 * processData and handleMessage.
 */
public class ShopKeeperHomeFragment extends BaseFragment implements Handler.Callback, View.OnClickListener {
    /**
     * Visited shop owner's id, read from the fragment arguments in loadData and placed into both
     * the detail request and the WebView page address.
     */
    private String UID;
    /**
     * Created with this fragment as callback, so it is bound to the Looper of the thread that
     * constructs the fragment; worker threads send codes 400 and 500 through it so view updates
     * run on that thread.
     */
    private Handler shopKeeperHomeHandler = new Handler(this);
    /**
     * Root view inflated in createLoadedView; it switches from its progress state to its content
     * state once a result message arrives.
     */
    private ProgressLayout fm_shop_keeper_home;
    /**
     * Written on the worker thread by processData before message 400 is sent, then read on the
     * Handler's thread by LoadData and onClick; it stays null until a load gets as far as parsing
     * a status "0" reply.
     */
    private ShopHome shopHome;
    private ImageLoader il = ImageLoader.getInstance();
    private CircleImageView fm_shop_keeper_shop_icon;
    private TextView fm_shop_keeper_home_shop_name;
    private TextView fm_shop_keeper_home_shop_level_tv;
    private LinearLayout fm_shop_keeper_home_shop_level_star;
    private TextView fm_shop_keeper_home_most_sail;
    private TextView fm_shop_keeper_home_location;
    private TextView fm_shop_keeper_home_shop_care;
    private TextView fm_shop_keeper_home_shop_count;
    private TextView fm_shop_keeper_home_visit_count;
    private TextView fm_shop_keeper_home_fans_count;
    private TextView fm_shop_keeper_home_care_count;
    private TextView fm_shop_keeper_home_video_count;
    private ImageView fm_shop_keeper_home_shop_ad;
    /**
     * Containers for the three rating bars, cleared and refilled on every LoadData so repeated
     * loads do not stack bars.
     */
    private RelativeLayout fm_shop_keeper_home_shop_bar_chart_fir;
    private RelativeLayout fm_shop_keeper_home_shop_bar_chart_sec;
    private RelativeLayout fm_shop_keeper_home_shop_bar_chart_third;
    /**
     * Containers for the text label under each bar, also cleared before each fill.
     */
    private RelativeLayout fm_shop_keeper_home_shop_bar_chart_fir_tv;
    private RelativeLayout fm_shop_keeper_home_shop_bar_chart_sec_tv;
    private RelativeLayout fm_shop_keeper_home_shop_bar_chart_third_tv;
    private TextView fm_shop_keeper_home_shop_rate;
    private TextView fm_shop_keeper_home_shop_all_appraisal;
    /**
     * Shows the shop info page; its link clicks are routed through MyWebViewClient.
     */
    private WebView fm_shop_keeper_home_wv;

    @Override
    protected void loadData() {
        // The id is read before the network check, so UID is set even when no request starts;
        // without a connection nothing is queued, and neither message 400 nor 500 is sent.
        UID = getArguments().getString("UID");
        if (SystemUtils.checkNet(getActivity())) {
            longPool.execute(new RequestRunnable());
        }
    }

    /**
     * Runs on the long pool: it fetches the shop detail text and hands it to processData, or calls
     * loadFailed on an empty reply or any exception, so a finished run ends in message 400 or 500.
     */
    class RequestRunnable implements Runnable {
        @Override
        public void run() {
            try {
                // The request carries the visited id, then the signature text from
                // DESUtil.getDsgin appended directly after the id with no separator added here,
                // then the stored login token.
                String getresult = httptool.doGet("http://api.shopapp.example/hhindex.php?" +
                        "action=ClientInterface.ShopDetail&visituid=" + UID + DESUtil.getDsgin() + "&token=" + sharePreferenceUtil.getLoginToken());

                if (!TextUtils.isEmpty(getresult)) {
                    processData(getresult);
                } else {
                    loadFailed();
                }
            } catch (Exception e) {
                loadFailed();
            }
        }
    }

    @Override
    protected View createLoadedView() {
        // Inflates the layout as a ProgressLayout and resolves all child views before returning,
        // so the fields are ready when a handler message arrives later.
        fm_shop_keeper_home = (ProgressLayout) View.inflate(getActivity(), R.layout.fm_shop_keeper_home, null);
        initView();
        return fm_shop_keeper_home;
    }

    /**
     * Looks up every view field, sizes two areas from the screen resolution, starts the progress
     * display and prepares the follow button and WebView; later code uses every field set here
     * without checking it.
     */
    private void initView() {
        fm_shop_keeper_shop_icon = (CircleImageView) fm_shop_keeper_home.findViewById(R.id.fm_shop_keeper_shop_icon);//店铺图标
        fm_shop_keeper_home_shop_name = (TextView) fm_shop_keeper_home.findViewById(R.id.fm_shop_keeper_home_shop_name);//店铺名称
        fm_shop_keeper_home_shop_level_tv = (TextView) fm_shop_keeper_home.findViewById(R.id.fm_shop_keeper_home_shop_level_tv);//店铺等级
        fm_shop_keeper_home_shop_level_star = (LinearLayout) fm_shop_keeper_home.findViewById(R.id.fm_shop_keeper_home_shop_level_star);//星星
        fm_shop_keeper_home_most_sail = (TextView) fm_shop_keeper_home.findViewById(R.id.fm_shop_keeper_home_most_sail);//主营
        fm_shop_keeper_home_location = (TextView) fm_shop_keeper_home.findViewById(R.id.fm_shop_keeper_home_location);//所在地
        fm_shop_keeper_home_shop_care = (TextView) fm_shop_keeper_home.findViewById(R.id.fm_shop_keeper_home_shop_care);//关注
        fm_shop_keeper_home_shop_count = (TextView) fm_shop_keeper_home.findViewById(R.id.fm_shop_keeper_home_shop_count);//商品
        fm_shop_keeper_home_visit_count = (TextView) fm_shop_keeper_home.findViewById(R.id.fm_shop_keeper_home_visit_count);//访客
        fm_shop_keeper_home_fans_count = (TextView) fm_shop_keeper_home.findViewById(R.id.fm_shop_keeper_home_fans_count);//粉丝
        fm_shop_keeper_home_care_count = (TextView) fm_shop_keeper_home.findViewById(R.id.fm_shop_keeper_home_care_count);//关注
        fm_shop_keeper_home_video_count = (TextView) fm_shop_keeper_home.findViewById(R.id.fm_shop_keeper_home_video_count);//视频
        fm_shop_keeper_home_shop_rate = (TextView) fm_shop_keeper_home.findViewById(R.id.fm_shop_keeper_home_shop_rate);//好评率
        fm_shop_keeper_home_shop_all_appraisal = (TextView) fm_shop_keeper_home.findViewById(R.id.fm_shop_keeper_home_shop_all_appraisal);//全部评论
        fm_shop_keeper_home_shop_ad = (ImageView) fm_shop_keeper_home.findViewById(R.id.fm_shop_keeper_home_shop_ad);//显示店铺广告图
        // Kept local: only its height is fixed below, and nothing touches it again.
        RelativeLayout fm_shop_keeper_home_shop_count_rl_parent = (RelativeLayout) fm_shop_keeper_home.findViewById(R.id.fm_shop_keeper_home_shop_count_rl_parent);
        fm_shop_keeper_home_shop_bar_chart_fir = (RelativeLayout) fm_shop_keeper_home.findViewById(R.id.fm_shop_keeper_home_shop_bar_chart_fir);
        fm_shop_keeper_home_shop_bar_chart_sec = (RelativeLayout) fm_shop_keeper_home.findViewById(R.id.fm_shop_keeper_home_shop_bar_chart_sec);
        fm_shop_keeper_home_shop_bar_chart_third = (RelativeLayout) fm_shop_keeper_home.findViewById(R.id.fm_shop_keeper_home_shop_bar_chart_third);

        fm_shop_keeper_home_shop_bar_chart_fir_tv = (RelativeLayout) fm_shop_keeper_home.findViewById(R.id.fm_shop_keeper_home_shop_bar_chart_fir_tv);
        fm_shop_keeper_home_shop_bar_chart_sec_tv = (RelativeLayout) fm_shop_keeper_home.findViewById(R.id.fm_shop_keeper_home_shop_bar_chart_sec_tv);
        fm_shop_keeper_home_shop_bar_chart_third_tv = (RelativeLayout) fm_shop_keeper_home.findViewById(R.id.fm_shop_keeper_home_shop_bar_chart_third_tv);
        fm_shop_keeper_home_wv = (WebView) fm_shop_keeper_home.findViewById(R.id.fm_shop_keeper_home_wv);

        // The counter area height is a third of the resolution's second entry (the screen height);
        // for a 1080×1920 report that is 1920 / 3 = 640 px.
        RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) fm_shop_keeper_home_shop_count_rl_parent.getLayoutParams();
        layoutParams2.height = SystemUtils.getResolution()[1] / 3;
        fm_shop_keeper_home_shop_count_rl_parent.setLayoutParams(layoutParams2);
        // The ad image spans the first entry (the width) and is a third as tall, so a width of
        // 1080 gives a 1080×360 banner with a fixed 3:1 ratio.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) fm_shop_keeper_home_shop_ad.getLayoutParams();
        layoutParams.width = SystemUtils.getResolution()[0];
        layoutParams.height = SystemUtils.getResolution()[0] / 3;
        fm_shop_keeper_home_shop_ad.setLayoutParams(layoutParams);


        // The progress display stays until handleMessage calls showContent for either result code.
        fm_shop_keeper_home.showProgress();

        // Only the follow button gets a click handler, and onClick switches on this id alone.
        fm_shop_keeper_home_shop_care.setOnClickListener(this);

        // JavaScript is enabled for the shop info page, and the custom client is set here, before
        // LoadData calls loadUrl, so that the page's link clicks are intercepted.
        fm_shop_keeper_home_wv.getSettings().setJavaScriptEnabled(true);
        fm_shop_keeper_home_wv.requestFocus();
        fm_shop_keeper_home_wv.setWebViewClient(new MyWebViewClient());
    }

    /**
     * Fills every view from shopHome on the Handler's thread after message 400. The whole body
     * sits in one try, so an exception at any step leaves the remaining views as they were.
     */
    @Override
    protected void LoadData() {
        try {
            //清除星星
            fm_shop_keeper_home_shop_level_star.removeAllViews();

            // The logo and ad images are loaded asynchronously by the shared ImageLoader, using
            // the display options from HanhuoUtils.getImgOpinion.
            il.displayImage(shopHome.logo, fm_shop_keeper_shop_icon, HanhuoUtils.getImgOpinion());

            fm_shop_keeper_home_shop_name.setText(shopHome.shopName);
            fm_shop_keeper_home_most_sail.setText("主营: " + shopHome.majorsell);
            fm_shop_keeper_home_location.setText("所在地: " + shopHome.address);

            il.displayImage(shopHome.adimg, fm_shop_keeper_home_shop_ad, HanhuoUtils.getImgOpinion());

            // Each counter goes through StringUtils.getBigText with an empty prefix and suffix and
            // a size of 18 dp converted to pixels.
            fm_shop_keeper_home_shop_count.setText(StringUtils.getBigText("", shopHome.goodscounts, "", UIUtils.dip2px(18)));
            fm_shop_keeper_home_visit_count.setText(StringUtils.getBigText("", shopHome.visitorcounts, "", UIUtils.dip2px(18)));
            fm_shop_keeper_home_fans_count.setText(StringUtils.getBigText("", shopHome.fanscounts, "", UIUtils.dip2px(18)));
            fm_shop_keeper_home_care_count.setText(StringUtils.getBigText("", shopHome.attentionedcounts, "",
                    UIUtils.dip2px(18)));
            fm_shop_keeper_home_video_count.setText(StringUtils.getBigText("", shopHome.videocounts, "", UIUtils.dip2px
                    (18)));

            // UNSPECIFIED specs let the level TextView report its natural height even before
            // layout, and that height becomes the side of every square icon in the star row.
            int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            //得到TextView的高度
            fm_shop_keeper_home_shop_level_tv.measure(w, h);
            int height = fm_shop_keeper_home_shop_level_tv.getMeasuredHeight();

            // num is how many icons to draw and star is which drawable; both stay 0 when no level
            // is positive, and then no stars are drawn.
            int num = 0;
            int star = 0;
            //添加星星
            int shopstar1 = Tool.parseInt(shopHome.shopstar.shopstar1);
            int shopstar2 = Tool.parseInt(shopHome.shopstar.shopstar2);
            int shopstar3 = Tool.parseInt(shopHome.shopstar.shopstar3);
            int shopstar4 = Tool.parseInt(shopHome.shopstar.shopstar4);
            // Only the first positive level counts, checked from 1 to 4. With shopstar1 "0" and
            // shopstar2 "3", this picks star 2 and num 3, so three star_2 icons are drawn and any
            // counts in levels 3 and 4 are ignored.
            if (shopstar1 > 0) {
                star = 1;//红星
                num = shopstar1;
            } else if (shopstar2 > 0) {
                star = 2;
                num = shopstar2;
            } else if (shopstar3 > 0) {
                star = 3;
                num = shopstar3;
            } else if (shopstar4 > 0) {
                star = 4;
                num = shopstar4;
            }

            for (int i = 0; i < num; i++) {
                ImageView im = new ImageView(getActivity());
                // The view is added before its layout params are read, because a view created in
                // code has none until addView gives it the LinearLayout default; reading them
                // first would return null.
                fm_shop_keeper_home_shop_level_star.addView(im);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) im.getLayoutParams();
                layoutParams.leftMargin = UIUtils.dip2px(2);
                layoutParams.rightMargin = UIUtils.dip2px(2);
                layoutParams.height = height;
                layoutParams.width = height;
                im.setLayoutParams(layoutParams);
                // star is fixed for the whole loop, so every icon in one row uses the same
                // drawable.
                switch (star) {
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
            //加载链接
            fm_shop_keeper_home_wv.loadUrl("http://api.shopapp.example/hhindex.php?action=ClientInterface.ShopInfoWeb" +
                    "&visituid=" + UID);
            //添加保证金
            if (shopHome.deposit.equals("1")) {
                // The deposit and area badges go after the stars in the same row, with the same
                // square size; each is added only when its flag is exactly "1".
                ImageView im = new ImageView(getActivity());
                im.setBackgroundResource(R.drawable.fm_shop_keeper_home_shop_warranty);
                fm_shop_keeper_home_shop_level_star.addView(im);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) im.getLayoutParams();
                layoutParams.leftMargin = UIUtils.dip2px(2);
                layoutParams.rightMargin = UIUtils.dip2px(2);
                layoutParams.height = height;
                layoutParams.width = height;
                im.setLayoutParams(layoutParams);
            }
            if (shopHome.areaflag.equals("1")) {
                // Here addView comes before the background is set; either order works, because
                // only reading the layout params has to wait for the parent.
                ImageView im = new ImageView(getActivity());
                fm_shop_keeper_home_shop_level_star.addView(im);
                im.setBackgroundResource(R.drawable.areaflag);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) im.getLayoutParams();
                layoutParams.leftMargin = UIUtils.dip2px(2);
                layoutParams.rightMargin = UIUtils.dip2px(2);
                layoutParams.height = height;
                layoutParams.width = height;
                im.setLayoutParams(layoutParams);
            }

            //屏幕高度的四分之一
            int height1 = SystemUtils.getResolution()[1] / 4;

            //自适应每个bar的高度
            int count = Tool.parseInt(shopHome.ordercounts);
            // An ordercounts of 0 is replaced by 1, so the bar and rate divisions below cannot
            // divide by zero.
            if (count == 0) {
                count = 1;
            }

            // Clearing first keeps a repeated LoadData from adding a second set of bars.
            fm_shop_keeper_home_shop_bar_chart_fir.removeAllViews();
            fm_shop_keeper_home_shop_bar_chart_sec.removeAllViews();
            fm_shop_keeper_home_shop_bar_chart_third.removeAllViews();
            // Each bar is height1 × partial / count, multiplied before dividing to keep integer
            // precision: with a quarter height of 480 and 7 of 10 orders, 480 × 7 / 10 = 336 px,
            // while 7 / 10 alone would be 0.
            HistogramProgress hp = new HistogramProgress(getActivity(), (height1 * Tool.parseInt(shopHome
                    .ordercounts1) / count));
            HistogramProgress2 hp1 = new HistogramProgress2(getActivity(), (height1 * Tool.parseInt(shopHome
                    .ordercounts2) / count));
            HistogramProgress3 hp2 = new HistogramProgress3(getActivity(), (height1 * Tool.parseInt(shopHome
                    .ordercounts3) / count));
            fm_shop_keeper_home_shop_bar_chart_fir.addView(hp);
            fm_shop_keeper_home_shop_bar_chart_sec.addView(hp1);
            fm_shop_keeper_home_shop_bar_chart_third.addView(hp2);

            //读取柱状图图片
            Bitmap topImage = BitmapFactory.decodeResource(getResources(), R.drawable.bar_chart_sec);

            //用图片宽度作为每个bar的宽度
            int topImageWidth = topImage.getWidth();
            // The bar width comes from the bar_chart_sec bitmap; hp's params are RelativeLayout
            // params because hp was just added to a RelativeLayout.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) hp.getLayoutParams();
            layoutParams.width = topImageWidth;
            hp.setLayoutParams(layoutParams);
            // All three bars receive the same params object, so a later change to one bar's params
            // changes all three.
            hp1.setLayoutParams(layoutParams);
            hp2.setLayoutParams(layoutParams);

            //添加文字
            fm_shop_keeper_home_shop_bar_chart_fir_tv.removeAllViews();
            fm_shop_keeper_home_shop_bar_chart_sec_tv.removeAllViews();
            fm_shop_keeper_home_shop_bar_chart_third_tv.removeAllViews();
            // Each label shows its raw count string in parentheses, for good, middle and bad
            // reviews in turn.
            TextView tv = new TextView(getActivity());
            tv.setText("好评(" + shopHome.ordercounts1 + ")");
            tv.setTextColor(Color.BLACK);
            tv.setTextSize(10);
            fm_shop_keeper_home_shop_bar_chart_fir_tv.addView(tv);
            TextView tv2 = new TextView(getActivity());
            tv2.setText("中评(" + shopHome.ordercounts2 + ")");
            tv2.setTextColor(Color.BLACK);
            tv2.setTextSize(10);
            fm_shop_keeper_home_shop_bar_chart_sec_tv.addView(tv2);
            TextView tv3 = new TextView(getActivity());
            tv3.setText("差评(" + shopHome.ordercounts3 + ")");
            tv3.setTextColor(Color.BLACK);
            tv3.setTextSize(10);
            fm_shop_keeper_home_shop_bar_chart_third_tv.addView(tv3);

            // The good-review rate is a whole percent, truncated: 7 good reviews of 10 orders
            // gives 7 × 100 / 10 = 70%. With ordercounts 0 the divisor is 1, so the shown rate is
            // ordercounts1 × 100.
            fm_shop_keeper_home_shop_rate.setText(Tool.parseInt(shopHome.ordercounts1) * 100 / count + "%");
            fm_shop_keeper_home_shop_all_appraisal.setText("(" + shopHome.ordercounts + ")");

            // The button style follows followflag: "0" shows the red follow state and "1" the grey
            // followed state, the same styles onClick applies; any other value leaves the button
            // as it was.
            if (shopHome.followflag.equals("0")) {
                fm_shop_keeper_home_shop_care.setText("关注");
                fm_shop_keeper_home_shop_care.setTextColor(Color.parseColor("#c0272d"));
                fm_shop_keeper_home_shop_care.setBackgroundResource(R.drawable.fm_page_care_bg);
            } else if (shopHome.followflag.equals("1")) {
                fm_shop_keeper_home_shop_care.setTextColor(Color.parseColor("#808080"));
                fm_shop_keeper_home_shop_care.setText("已关注");
                fm_shop_keeper_home_shop_care.setBackgroundResource(R.drawable.fm_page_care_bg_ed);
            }

        } catch (Exception e) {

        }
    }

    /**
     * Runs on the worker thread. On status "0" it copies the "list" object and its nested
     * "shopstar" into a new ShopHome and sends 400; any other status, a missing key or bad JSON
     * leads to loadFailed.
     */
    public void processData(String getresult) {
        try {
            JSONObject jsonObject = new JSONObject(getresult);
            String status = jsonObject.getString("status");
            if (status.equals("0")) {
                JSONObject list = jsonObject.getJSONObject("list");
                shopHome = new ShopHome();
                shopHome.shopName = list.getString("shopname");
                shopHome.shopid = list.getString("shopid");
                shopHome.personsign = list.getString("personsign");
                shopHome.logo = list.getString("logo");
                shopHome.userlevel = list.getString("userlevel");
                shopHome.followflag = list.getString("followflag");
                shopHome.visitorcounts = list.getString("visitorcounts");
                shopHome.fanscounts = list.getString("fanscounts");
                shopHome.areaflag = list.getString("areaflag");
                shopHome.attentionedcounts = list.getString("attentionedcounts");
                shopHome.deposit = list.getString("deposit");
                shopHome.praisedcounts = list.getString("praisedcounts");
                shopHome.shoplevel = list.getString("shoplevel");
                shopHome.majorsell = list.getString("majorsell");
                shopHome.address = list.getString("address");
                shopHome.adimg = list.getString("adimg");
                JSONObject shopStar = list.getJSONObject("shopstar");
                shopHome.shopstar = new ShopStar();
                shopHome.shopstar.shopstar1 = shopStar.getString("shopstar1");
                shopHome.shopstar.shopstar2 = shopStar.getString("shopstar2");
                shopHome.shopstar.shopstar3 = shopStar.getString("shopstar3");
                shopHome.shopstar.shopstar4 = shopStar.getString("shopstar4");
                shopHome.goodscounts = list.getString("goodscounts");
                shopHome.videocounts = list.getString("videocounts");
                shopHome.ordercounts = list.getString("ordercounts");
                shopHome.ordercounts1 = list.getString("ordercounts1");
                shopHome.ordercounts2 = list.getString("ordercounts2");
                shopHome.ordercounts3 = list.getString("ordercounts3");
                // The message is sent only after every field is set, so LoadData on the Handler's
                // thread sees the complete object.
                shopKeeperHomeHandler.sendEmptyMessage(400);
            } else {
                loadFailed();
            }
        } catch (Exception e) {
            loadFailed();
        }
    }

    //加载失败: 提示并收起进度
    private void loadFailed() {
        UIUtils.showToastSafe("加载失败");
        // Both RequestRunnable and processData come here on failure, so every failure they detect
        // ends in message 500, handled on the Handler's thread.
        shopKeeperHomeHandler.sendEmptyMessage(500);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // 400 means shopHome is filled and 500 means the load failed; content is shown in both
        // cases, so the progress display ends after either result.
        switch (msg.what) {
            case 400:
                fm_shop_keeper_home.showContent();
                // showContent runs before LoadData, so the content is already showing even if
                // LoadData stops partway.
                LoadData();
                break;
            case 500:
                fm_shop_keeper_home.showContent();
                fm_shop_keeper_home_shop_care.setVisibility(View.GONE);//关注状态未加载到
                break;
        }
        // Returning false lets the Handler also run its own handleMessage, which does nothing for
        // a plain Handler.
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fm_shop_keeper_home_shop_care://关注
                // Logged-in users toggle following according to followflag; everyone else is sent
                // to LoginActivity instead.
                if (HanhuoUtils.isLogin()) {
                    // The flag in shopHome decides which request is sent. It changes only after
                    // the server confirms, so a second click before the reply sends the same
                    // request again.
                    if (shopHome.followflag.equals("0")) {
                        //关注
                        ThreadManager.getLongPool().execute(new Runnable() {
                            @Override
                            public void run() {
                                // The follow request carries the shop id, the token from the
                                // shared Configs and type=2; a status of "0" counts as success.
                                String getresult = httptool.getresult("http://api.shopapp.example/hhindex.php?action" +
                                        "=ClientInterface.Attention&friendid=" + shopHome.shopid + "&token=" +
                                        Configs
                                                .sharedConfigs().sharePreferenceUtil.getLoginToken() + "&type=2");
                                try {
                                    JSONObject jsonObject = new JSONObject(getresult);
                                    String status = jsonObject.getString("status");
                                    if (status.equals("0")) {
                                        UIUtils.showToastSafe("关注成功");
                                        // The flag is set on the worker thread, and the button
                                        // restyle is posted to the main thread through
                                        // UIUtils.runInMainThread, matching what LoadData shows
                                        // for "1".
                                        shopHome.setFollowflag("1");
                                        UIUtils.runInMainThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                fm_shop_keeper_home_shop_care.setText("已关注");
                                                fm_shop_keeper_home_shop_care.setTextColor(Color.parseColor
                                                        ("#808080"));
                                                fm_shop_keeper_home_shop_care.setBackgroundResource(R.drawable
                                                        .fm_page_care_bg_ed);
                                            }
                                        });
                                    }
                                } catch (JSONException e) {
                                    // A reply that is not valid JSON only prints the trace; the
                                    // flag and button stay unchanged, and a non-zero status also
                                    // leaves them unchanged, with no message.
                                    e.printStackTrace();
                                }
                            }
                        });

                    } else if (shopHome.followflag.equals("1")) {
                        //取消关注
                        ThreadManager.getLongPool().execute(new Runnable() {
                            @Override
                            public void run() {
                                // The unfollow request follows the same pattern without the type
                                // parameter; on status "0" the flag goes back to "0" and the
                                // button to the red follow style.
                                String getresult = httptool.getresult("http://api.shopapp.example/hhindex.php?action" +
                                        "=ClientInterface.AttentionCancel&friendid=" + shopHome.shopid + "&token=" +
                                        Configs
                                                .sharedConfigs().sharePreferenceUtil.getLoginToken());
                                try {
                                    JSONObject jsonObject = new JSONObject(getresult);
                                    String status = jsonObject.getString("status");
                                    if (status.equals("0")) {
                                        UIUtils.showToastSafe("取消关注成功");
                                        shopHome.setFollowflag("0");
                                        UIUtils.runInMainThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                fm_shop_keeper_home_shop_care.setText("关注");
                                                fm_shop_keeper_home_shop_care.setTextColor(Color.parseColor
                                                        ("#c0272d"));
                                                fm_shop_keeper_home_shop_care.setBackgroundResource(R.drawable
                                                        .fm_page_care_bg);
                                            }
                                        });
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        });
                    }
                } else {
                    // Every activity started from this fragment gets FLAG_ACTIVITY_NO_USER_ACTION,
                    // which keeps the current activity's onUserLeaveHint from firing.
                    Intent intents = new Intent(getActivity(), LoginActivity.class);
                    intents.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    startActivity(intents);
                }
                break;
        }
    }

    /**
     * Intercepts every link the page tries to open: known markers in the URL become app screens or
     * toasts, and anything else is loaded in this WebView when the network is up.
     */
    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // The checks run in order and the first match wins, so a URL containing two markers
            // goes to the earlier branch.
            if (url.contains("ext-goodslist.shopapp.example")) {
                // split[1] is the text between the first "shopid=" and any later one: for a link
                // ending in "?shopid=25&x=1", it is "25&x=1".
                String[] split = url.split("shopid=");
                String shopid = split[1];
                // The shop id is stored as a temporary value in shared preferences and is not put
                // in the intent given to CommodityActivity.
                Configs.sharedConfigs().sharePreference.setTemporaryShopId(shopid);
                Intent intent = new Intent(getActivity(), CommodityActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                getActivity().startActivity(intent);
            } else if (url.contains("http://ext-goodsdetail.shopapp.example/?goodsid=")) {
                // For goods detail, the text after "goodsid=" is passed to GoodsActivity as the
                // "goodsid" extra.
                String[] split = url.split("goodsid=");
                Intent intent = new Intent(getActivity(), GoodsActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                intent.putExtra("goodsid", split[1]);
                startActivity(intent);
            } else if (url.contains("ext-alert1")) {
                // alert1 shows the message text exactly as it appears in the URL, while alert2
                // below URL-decodes it as UTF-8 first, so percent-escapes become characters.
                String[] split = url.split("msg=");
                UIUtils.showToastSafe(split[1]);
            } else if (url.contains("ext-alert2")) {
                String[] split = url.split("msg=");
                try {
                    UIUtils.showToastSafe(URLDecoder.decode(split[1], "UTF-8"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (url.contains("shopcomments")) {
                // For the comment list, the shop id from the link goes into a comment-list page
                // address with type=4 and the login token, which opens in WebViewActivity through
                // the "Url" extra.
                String[] split = url.split("shopid=");
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                intent.putExtra("Url", "http://api.shopapp.example/hhindex.php?action=ClientInterface.CommentListWeb&type=4" +
                        "&shopid=" + split[1] + "&token=" + sharePreferenceUtil.getLoginToken());
                startActivity(intent);
            } else if (url.contains("ext-shopproject.shopapp.example")) {
                // For the shop project page, the id comes from the loaded shopHome rather than
                // from the link, and the signature and token are added.
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                intent.putExtra("Url", "http://api.shopapp.example/hhindex.php?action=ClientInterface" +
                        ".ProjectIndexWeb" + DESUtil.getDsgin() + "&token=" + sharePreferenceUtil.getLoginToken() +
                        "&shopid=" + shopHome.shopid);
                startActivity(intent);

            } else if (url.contains("ext-shopfreeeat.shopapp.example")) {
                // For the free-eat list, the id comes from the link and is followed by the
                // signature and token.
                String[] split = url.split("shopid=");
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                intent.putExtra("Url", "http://api.shopapp.example/hhindex.php?action=ClientInterface.FreeEatListWeb" +
                        "&shopid=" + split[1] + DESUtil.getDsgin() + "&token=" + sharePreferenceUtil.getLoginToken());
                startActivity(intent);
            } else {
                // Other links stay in this WebView and load only when SystemUtils reports a
                // connection; otherwise a network error toast is shown.
                if (SystemUtils.checkNet(getActivity())) {
                    view.loadUrl(url);
                } else {
                    UIUtils.showToastSafe("网络异常");
                }
            }
            // Returning true tells the WebView not to navigate on its own, so every link is
            // handled only by the branches above.
            return true;
        }
    }
}
