/*
 * Shows a group-buy product detail screen: onCreate reads the goods id and group id from the
 * launching intent and fetches one JSON document on a background pool thread. The response string
 * is handed back to the UI thread, where progressData parses it into the shared fields
 * groupbuylists, items, gd, shopHome and the share strings. progressData then sends message 200,
 * and the handler answers by calling load(), which binds everything to the views that InitView
 * looked up earlier. load also starts a one-second loop that redraws the open-group countdowns,
 * and onDestroy stops it. Scrolling the header fades the title bar in, and TBLayout switches
 * between the header scroll view and the footer list of detail blocks.
 */
package cn.prirotia.shen.commercial.affairs.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.prirotia.shen.commercial.affairs.BaseApplication;
import cn.prirotia.shen.commercial.affairs.R;
import cn.prirotia.shen.commercial.affairs.activity.BaseActivity;
import cn.prirotia.shen.commercial.affairs.activity.WebViewActivity;
import cn.prirotia.shen.commercial.affairs.http.image.ThreadManager;
import cn.prirotia.shen.commercial.affairs.logic.Configs;
import cn.prirotia.shen.commercial.affairs.mode.GoodsDetail;
import cn.prirotia.shen.commercial.affairs.mode.GroupBuyList;
import cn.prirotia.shen.commercial.affairs.mode.ShopHome;
import cn.prirotia.shen.commercial.affairs.mode.ShopStar;
import cn.prirotia.shen.commercial.affairs.ui.adapter.RecyclingPagerAdapter;
import cn.prirotia.shen.commercial.affairs.util.HanhuoUtils;
import cn.prirotia.shen.commercial.affairs.util.LogUtils;
import cn.prirotia.shen.commercial.affairs.util.ShareUtils;
import cn.prirotia.shen.commercial.affairs.util.StringUtils;
import cn.prirotia.shen.commercial.affairs.util.SystemUtils;
import cn.prirotia.shen.commercial.affairs.util.UIUtils;
import cn.prirotia.shen.commercial.affairs.util.httpUtil.HttpUtils;
import cn.prirotia.shen.commercial.affairs.widget.AdjustableImageButton;
import cn.prirotia.shen.commercial.affairs.widget.AdjustableImageView;
import cn.prirotia.shen.commercial.affairs.widget.CatchErrImageView;
import cn.prirotia.shen.commercial.affairs.widget.CircleImageView;
import cn.prirotia.shen.commercial.affairs.widget.ListViewInScroll;
import cn.prirotia.shen.commercial.affairs.widget.MeasureScrollView;
import cn.prirotia.shen.commercial.affairs.widget.MoneyTextView;
import cn.prirotia.shen.commercial.affairs.widget.TBLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.picasso.Picasso;
import com.zhy.android.percent.support.PercentRelativeLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is the listener for TBLayout pulls and page changes, for the header's scroll, and
 * for the clicks, list item clicks and ViewPager page changes it registers with
 * setOnClickListener(this), setOnItemClickListener(this) and setOnPageChangeListener(this).
 */
public class GroupDetailActivity extends BaseActivity implements
        TBLayout.OnPullListener, TBLayout.OnPageChangedListener,
        MeasureScrollView.OnScrollListener {

    /**
     * Receives gd.introduction in load.
     */
    public TextView act_gd_tv_detail;
    /**
     * Built in code inside InitView, not taken from the layout, and given its adapter only in
     * load, once the image list is known.
     */
    private ViewPager vp;
    /**
     * Row of page-indicator dots laid over the bottom of the pager.
     */
    private LinearLayout ll;
    private TextView act_gd_tv_name;
    /**
     * Adapter for the footer list; it wraps the same items list that progressData fills.
     */
    private Myadapter ma;
    private TextView act_gd_tv_sell_count;
    private TextView act_gd_tv_join;
    private TextView act_gd_tv_rule;
    private TextView act_gd_tv_price_group;
    private TextView act_gd_tv_set_group;
    private TextView act_gd_tv_leader_free;
    private TextView act_gd_tv_open_group;
    private TextView act_gd_tv_price;
    private TextView act_gd_tv_price_save;
    /**
     * Indicator dots, one per entry of gd.images and in the same order, so index i of ivs marks
     * image i.
     */
    private ArrayList<ImageView> ivs;
    /**
     * Message 200 is sent only by progressData after a successful parse. The same handler also
     * runs the repeating MyThread refresh, which is why onDestroy clears all its callbacks.
     */
    private Handler handle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 200:
                    load();
                    break;
            }
        }
    };
    /**
     * Null until progressData parses the response. The share click, the step-detail click and
     * onPageSelected all read it, so they rely on the data having loaded.
     */
    private GoodsDetail gd;
    /**
     * Filled by progressData from the shopdata object; the shop-care click reads shopuserid from
     * it.
     */
    private ShopHome shopHome;
    private CircleImageView act_good_detail_shop_icon;
    private TextView act_good_detail_home_shop_name;
    private TextView act_good_detail_home_shop_service;
    private TextView act_good_detail_home_shop_detail;
    private TextView act_good_detail_home_shop_speed;
    private LinearLayout act_good_detail_home_shop_level_star;
    private TextView act_good_detail_home_location;
    private TextView act_good_detail_home_shop_level_tv;
    private AdjustableImageView act_gd_step_detail;
    private RelativeLayout act_gd_rl_progress;
    private Button act_gd_tv_invite_left;
    private Button act_gd_tv_invite_right;
    private RelativeLayout act_gd_rl1;
    /**
     * Empty string when the intent has no "gid" extra. A non-empty value makes load swap the buy
     * bar for the invite bar.
     */
    private String gid = null;
    /**
     * The same list instance is passed to Myadapter1, so entries added here show up once the
     * adapter is notified.
     */
    private List<GroupBuyList> groupbuylists = new ArrayList<GroupBuyList>();
    private Myadapter1 ma1;
    private LinearLayout act_gd_rl_buy;
    private PercentRelativeLayout act_gd_tv_invite_rl;
    private Button act_gd_tv_invite_left1;
    /**
     * Goods id from the intent extras; it is sent with the detail request and with the open-group
     * and buy actions.
     */
    public String id;
    /**
     * logo, title and content come from the response's shareinfo object and are passed to
     * ShareUtils.wxshare.
     */
    public String logo;
    public String title;
    public String content;
    public String shareurl;


    /**
     * Fades the title bar background from clear to white over the span between 0 and (header
     * content height minus header height). Example: content 1500, header 1000, so the span is 500;
     * scrollY 250 gives 250*255/500 = 127. Any scrollY of 500 or more gives 255, and 0 or less
     * gives 0. The division sits in the middle branch, which runs only when 0 < scrollY < span, so
     * the span there is positive and never zero.
     */
    @Override
    public void onScroll(int scrollY) {
        LogUtils.e("scrollY===" + scrollY);
        LogUtils.e("mHeader.getScrollY()===" + mHeader.getScrollY());
        LogUtils.e("mHeader.getHeight()===" + mHeader.getHeight());
        LogUtils.e("mHeaderContent.getHeight()===" + mHeaderContent.getHeight());
        // A fresh drawable on each call, because setAlpha changes the drawable that is then
        // attached to the bar.
        ColorDrawable drawable = new ColorDrawable(this.getResources().getColor(R.color.white));
        if (scrollY >= mHeaderContent.getHeight() - mHeader.getHeight()) {
            int alpha = 255;
            drawable.setAlpha(alpha);
            act_gd_rl1.setBackgroundDrawable(null);
            act_gd_rl1.setBackgroundDrawable(drawable);
        } else if (scrollY > 0 && scrollY < mHeaderContent.getHeight() - mHeader.getHeight()) {
            int alpha = scrollY * 255 / (mHeaderContent.getHeight() - mHeader.getHeight());
            drawable.setAlpha(alpha);
            act_gd_rl1.setBackgroundDrawable(null);
            act_gd_rl1.setBackgroundDrawable(drawable);
        } else {
            int alpha = 0;
            drawable.setAlpha(alpha);
            act_gd_rl1.setBackgroundDrawable(null);
            act_gd_rl1.setBackgroundDrawable(drawable);
        }
    }

    /**
     * One click handler for every view that registered this activity. The shared intent variable
     * is filled per case and started at the end of that case.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent intent;
        switch (v.getId()) {
            case R.id.act_good_detail_home_shop_care:
                intent = new Intent(GroupDetailActivity.this,
                        ShopKeeperActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                // Needs shopHome to be set, so the click only works once the detail response has
                // loaded.
                intent.putExtra("UID", shopHome.shopuserid);
                startActivity(intent);
                break;
            case R.id.act_good_detail_share:
                // This local shareurl hides the field of the same name; the link is built from the
                // loaded goods id.
                String shareurl = "http://api.shop.example/wxpay/authorization/goodsWeb.php?goodsid=" + gd.id;
                ShareUtils.wxshare(GroupDetailActivity.this, logo, title, content, shareurl, null);
                break;
            // The help panel and the left button share one action: a logged-in user gets a web
            // page for opening a group, built with the login token and goods id. Anyone else is
            // sent to LoginActivity with the "PERSONALCENTER" tag.
            case R.id.act_gd_rl_help:
            case R.id.act_gd_rl_left:
                if (HanhuoUtils.isLogin()) {
                    intent = new Intent(GroupDetailActivity.this, WebViewActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    intent.putExtra("Url", "http://api.shop.example/wxpay/authorization/addgroupbuyingWeb.php?a=1&token=" + Configs.sharedConfigs().sharePreferenceUtil.getLoginToken() + "&goodsid=" + id);
                    intent.putExtra("title", "开团");
                } else {
                    intent = new Intent(this,
                            LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    intent.putExtra("TAG", "PERSONALCENTER");
                }
                startActivity(intent);
                break;

            // The buy-alone button opens GoodsActivity for the same goods id, or the login screen
            // when not logged in.
            case R.id.act_gd_rl_right:
                if (HanhuoUtils.isLogin()) {
                    intent = new Intent(GroupDetailActivity.this, GoodsActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    intent.putExtra("goodsid", id);
                } else {
                    intent = new Intent(this,
                            LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    intent.putExtra("TAG", "PERSONALCENTER");
                }
                startActivity(intent);
                break;
            // Back and both invite-mode buttons just close the screen.
            case R.id.act_gd_iv_back:
            case R.id.act_gd_tv_invite_left:
            case R.id.act_gd_tv_invite_right:
                this.finish();

                break;
            // Opens the group-buy help page whose URL came in goodsdata.groupbuyhelp.
            case R.id.act_gd_step_detail:
                intent = new Intent(GroupDetailActivity.this, WebViewActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                intent.putExtra("Url",gd.groupbuyhelp);
                startActivity(intent);
                break;
        }

    }

    //ViewPager页面改变的监听

    @Override
    public void onPageSelected(int positon) {
        // The pager may report huge positions when its adapter loops, so the position is reduced
        // modulo the image count before the matching dot is picked. Example: 3 images and position
        // 7 give 7 % 3 = 1, so dot 1 is selected and the other two are cleared.
        for (int i = 0; i < gd.images.size(); i++) {
            if (positon % gd.images.size() == i) {
                ivs.get(i).setSelected(true);
            } else {
                ivs.get(i).setSelected(false);
            }
        }
    }

    /**
     * TBLayout page-change callback; nothing happens on a switch between header and footer.
     */
    @Override
    public void onPageChanged(int pageIndex) {

    }

    /**
     * One block of the product detail: progressData sets either url (an image) or content (text),
     * leaving the other null.
     */
    public class Item {
        public String url;
        public String content;
    }

    /**
     * Footer list that shows the detail Items below the header.
     */
    private ListView mFooter;
    /**
     * Header scroll view; its scroll position drives both the title fade and headerFootReached.
     */
    private MeasureScrollView mHeader;
    /**
     * First child of the header, whose full height is compared with the visible header height.
     */
    private View mHeaderContent;
    private ArrayList<Item> items = new ArrayList<Item>();
    /**
     * Intent extras; they must be present, because id and gid are read from the bundle straight
     * away.
     */
    public Bundle bundle;
    public MoneyTextView act_gd_rl_help_price;
    public TextView act_gd_rl_help_count;
    public PercentRelativeLayout act_gd_rl_help;
    private AdjustableImageView viewByact_gd_iv_logoId;

    /**
     * The fetch is queued before InitView runs, yet its result is posted back through
     * runOnUiThread. From a worker thread that call queues the work behind onCreate, so
     * progressData and load see views that are already bound.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_detail);
        bundle = getIntent().getExtras();
        // Both extras default to an empty string, so gid is never null for the gid.equals("")
        // check in load.
        id = bundle.getString("id", "");
        gid = bundle.getString("gid", "");
        LogUtils.e("gid" + gid);
        // The HTTP call runs on the long-task pool so the UI thread does not block on the network.
        ThreadManager.getLongPool().execute(new Runnable() {
            @Override
            public void run() {
                // The request carries the goods id, the stored login token and the group id. The
                // logged copy on the next line leaves out the token.
                final String s = HttpUtils.httpGetString("http://api.shop.example/hhindex.php?action=ClientInterface.GroupBuydetail&id=" + id + "&token=" + Configs.sharedConfigs().sharePreferenceUtil.getLoginToken() + "&gid=" + gid);
                LogUtils.v("http://api.shop.example/hhindex.php?action=ClientInterface.GroupBuydetail&id=" + id + "&gid=" + gid);
                // 列表只在主线程改
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressData(s);
                    }
                });
            }
        });
        InitView();
    }

    /**
     * Looks up every view, sets click targets and sizes, and builds the image pager and its dot
     * row in code. It only prepares empty adapters; load fills in the content.
     */
    private void InitView() {
        TextView act_gd__title_tv = (TextView) findViewById(R.id.act_gd__title_tv);
        AdjustableImageButton act_good_detail_share = (AdjustableImageButton) findViewById(R.id.act_good_detail_share);
        act_good_detail_share.setOnClickListener(this);
        act_gd_tv_invite_rl = (PercentRelativeLayout) findViewById(R.id.act_gd_tv_invite_rl);
        act_gd_rl_buy = (LinearLayout) findViewById(R.id.act_gd_rl_buy);
        act_gd_tv_invite_left1 = (Button) findViewById(R.id.act_gd_tv_invite_left);
        act_gd_tv_invite_right = (Button) findViewById(R.id.act_gd_tv_invite_right);
        act_gd_tv_invite_left1.setOnClickListener(this);
        act_gd_tv_invite_right.setOnClickListener(this);
        act_gd_rl1 = (RelativeLayout) findViewById(R.id.act_gd_rl1);
        act_gd_rl_progress = (RelativeLayout) findViewById(R.id.act_gd_rl_progress);
        AdjustableImageButton act_gd_iv_back = (AdjustableImageButton) findViewById(R.id.act_gd_iv_back);
        act_gd__title_tv.setText("拼团详情");
        act_gd_iv_back.setOnClickListener(this);
        RelativeLayout act_gd_top = (RelativeLayout) findViewById(R.id.act_gd_top);
        act_gd_tv_detail = (TextView) findViewById(R.id.act_gd_tv_detail);
        // The pager and the dot row are added to act_gd_top in that order, so the dots are drawn
        // above the pager.
        vp = new ViewPager(BaseApplication.context);
        act_gd_top.addView(vp);
        // Pager height is the first value from SystemUtils.getResolution() minus 16dp. Example:
        // 1080 with 16dp = 48px gives 1032.
        vp.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, SystemUtils.getResolution()[0] - UIUtils.dip2px(16)));
        ll = new LinearLayout(BaseApplication.context);
        act_gd_top.addView(ll);
        // The dot row is pinned bottom-centre with 10dp of bottom padding, so it floats over the
        // lower edge of the images.
        ll.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        ((RelativeLayout.LayoutParams) ll.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        ((RelativeLayout.LayoutParams) ll.getLayoutParams()).addRule(RelativeLayout.CENTER_HORIZONTAL);
        ll.setPadding(0, 0, 0, UIUtils.dip2px(10));
        // Starts empty; load adds one dot per image.
        ivs = new ArrayList<ImageView>();


        act_gd_rl_help = (PercentRelativeLayout) findViewById(R.id.act_gd_rl_help);
        AdjustableImageView act_gd_rl_help_round = (AdjustableImageView) findViewById(R.id.act_gd_rl_help_round);
        act_gd_rl_help_round.setAdjustViewBounds(true);
        // Picasso loads a bundled drawable into the help badge, with no_photo as the placeholder.
        Picasso.with(this).load(R.drawable.act_gd_rl_help_round).placeholder(R.drawable.no_photo).into(act_gd_rl_help_round);
        act_gd_rl_help_price = (MoneyTextView) findViewById(R.id.act_gd_rl_help_price);
        act_gd_rl_help_count = (TextView) findViewById(R.id.act_gd_rl_help_count);
        act_gd_rl_help.setOnClickListener(this);
        RelativeLayout act_gd_rl_left = (RelativeLayout) findViewById(R.id.act_gd_rl_left);
        RelativeLayout act_gd_rl_right = (RelativeLayout) findViewById(R.id.act_gd_rl_right);
        AdjustableImageView act_gd_tv_open_arrow = (AdjustableImageView) findViewById(R.id.act_gd_tv_open_arrow);
        ImageLoader.getInstance().displayImage("drawable://2130837607", act_gd_tv_open_arrow);
        // The left and right action buttons are each 143/320 wide and 69/320 high of the first
        // resolution value. Example: 1080 gives 482 by 232 after integer division.
        LinearLayout.LayoutParams linearlp = (LinearLayout.LayoutParams) act_gd_rl_left.getLayoutParams();
        linearlp.width = SystemUtils.getResolution()[0] * 143 / 320;
        linearlp.height = SystemUtils.getResolution()[0] * 69 / 320;
        LinearLayout.LayoutParams linearlp2 = (LinearLayout.LayoutParams) act_gd_rl_right.getLayoutParams();
        linearlp2.width = SystemUtils.getResolution()[0] * 143 / 320;
        linearlp2.height = SystemUtils.getResolution()[0] * 69 / 320;
        act_gd_rl_right.setOnClickListener(this);
        act_gd_tv_name = (TextView) findViewById(R.id.act_gd_tv_name);
        act_gd_tv_join = (TextView) findViewById(R.id.act_gd_tv_join);
        ListViewInScroll act_gd_lv_join = (ListViewInScroll) findViewById(R.id.act_gd_lv_join);
        // Resource id 0 is passed to ArrayAdapter, but getView inflates its own row layout, so
        // that id is never used to build rows.
        ma1 = new Myadapter1(BaseApplication.context, 0, groupbuylists);
        act_gd_lv_join.setAdapter(ma1);
        act_gd_lv_join.setOnItemClickListener(this);
        // Hands the list view to the adapter, which keeps it in mListView.
        ma1.setListView(act_gd_lv_join);

        act_gd_tv_sell_count = (TextView) findViewById(R.id.act_gd_tv_sell_count);
        act_gd_tv_rule = (TextView) findViewById(R.id.act_gd_tv_rule);
        act_gd_rl_left.setOnClickListener(this);


        // These views are cast to MoneyTextView although the fields are typed as TextView.
        act_gd_tv_price_group = (MoneyTextView) findViewById(R.id.act_gd_tv_price_group);
        act_gd_tv_set_group = (TextView) findViewById(R.id.act_gd_tv_set_group);
        act_gd_tv_open_group = (TextView) findViewById(R.id.act_gd_tv_open_group);
        act_gd_tv_leader_free = (TextView) findViewById(R.id.act_gd_tv_leader_free);
        act_gd_tv_price_group.setTextScaleX(1.0f);

        act_gd_tv_price = (MoneyTextView) findViewById(R.id.act_gd_tv_price);
        act_gd_tv_price_save = (TextView) findViewById(R.id.act_gd_tv_price_save);
        act_gd_tv_price_save.setTextScaleX(1.0f);


        act_gd_step_detail = (AdjustableImageView) findViewById(R.id.act_gd_step_detail);
        final ImageView act_gd_rl_round = (ImageView) findViewById(R.id.act_gd_rl_round);
        act_gd_step_detail.setOnClickListener(this);
        // The step image spans the full first-resolution width. With a WRAP_CONTENT height and
        // adjustViewBounds, its height follows the picture's aspect ratio.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) act_gd_step_detail.getLayoutParams();
        layoutParams.width = SystemUtils.getResolution()[0];
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        act_gd_step_detail.setScaleType(ImageView.ScaleType.FIT_XY);
        act_gd_step_detail.setAdjustViewBounds(true);
        RelativeLayout.LayoutParams roundparams = (RelativeLayout.LayoutParams) act_gd_rl_round.getLayoutParams();
        // The round marker is a square 9/128 of the first resolution value on each side. Example:
        // 1080 gives 75px.
        roundparams.width = SystemUtils.getResolution()[0] * 9 / 128;
        roundparams.height = SystemUtils.getResolution()[0] * 9 / 128;
        act_gd_rl_round.setScaleType(ImageView.ScaleType.FIT_XY);
        act_gd_rl_round.setAdjustViewBounds(true);

        act_good_detail_shop_icon = (CircleImageView) findViewById(R.id.act_good_detail_shop_icon);
        act_good_detail_home_shop_name = (TextView) findViewById(R.id.act_good_detail_home_shop_name);
        act_good_detail_home_shop_level_tv = (TextView) findViewById(R.id.act_good_detail_home_shop_level_tv);
        act_good_detail_home_location = (TextView) findViewById(R.id.act_good_detail_home_location);
        act_good_detail_home_shop_detail = (TextView) findViewById(R.id.act_good_detail_home_shop_detail);
        act_good_detail_home_shop_service = (TextView) findViewById(R.id.act_good_detail_home_shop_service);
        act_good_detail_home_shop_speed = (TextView) findViewById(R.id.act_good_detail_home_shop_speed1);
        TextView act_good_detail_home_shop_care = (TextView) findViewById(R.id.act_good_detail_home_shop_care);
        act_good_detail_home_shop_level_star = (LinearLayout) findViewById(R.id.act_good_detail_home_shop_level_star);
        act_good_detail_home_shop_care.setOnClickListener(this);


        // The TBLayout asks this activity, through headerFootReached and footerHeadReached,
        // whether a pull should switch between the header and footer pages.
        TBLayout mLayout = (TBLayout) findViewById(R.id.tblayout);
        mLayout.setOnPullListener(this);
        mLayout.setOnContentChangeListener(this);

        mHeader = (MeasureScrollView) findViewById(R.id.header);
        mFooter = (ListView) findViewById(R.id.footer);

        mHeader.setOnScrollListener(this);
        // Taken once here; its height changes as content is bound, and onScroll and
        // headerFootReached read it fresh on each call.
        mHeaderContent = mHeader.getChildAt(0);
        // Bound to items while the list is still empty; load calls notifyDataSetChanged after
        // progressData has filled it.
        ma = new Myadapter(this, 0, items);
        mFooter.setAdapter(ma);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        Intent intent;
        if (HanhuoUtils.isLogin()) {
            intent = new Intent(GroupDetailActivity.this, WebViewActivity.class);
            intent.putExtra("Url", "http://api.shop.example/wxpay/authorization/groupbuyingWeb.php?token=" + Configs.sharedConfigs().sharePreferenceUtil.getLoginToken() + "&gid=" + groupbuylists.get(position).gid);
            intent.putExtra("title", "参团");
        } else {
            intent = new Intent(this,
                    LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            intent.putExtra("TAG", "PERSONALCENTER");
        }
        startActivity(intent);
    }


    @Override
    public boolean headerFootReached(MotionEvent ev) {
        return mHeader.getScrollY() + mHeader.getHeight() >= mHeaderContent.getHeight();
    }

    @Override
    public boolean footerHeadReached(MotionEvent ev) {
        boolean reached = false;
        if (mFooter.getFirstVisiblePosition() == 0) {
            View v = mFooter.getChildAt(0);
            if (v != null) {
                if (v.getTop() == 0) {
                    reached = true;
                }
            }
        }
        return reached;
    }

    /**
     * Rows of the product detail, each holding one image, one text or both, with the holder reused
     * across recycled views.
     */
    class Myadapter extends ArrayAdapter<Item> {

        private List<Item> objects;

        public Myadapter(Context context, int resource,
                         List<Item> objects) {
            super(context, resource, objects);
            this.objects = objects;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            // Recycled rows carry their ViewHolder as the tag set below, so the lookups and sizing
            // run only once per inflated row.
            if (convertView != null) {
                vh = (ViewHolder) convertView.getTag();
            } else {
                vh = new ViewHolder();
                convertView = View.inflate(BaseApplication.context, R.layout.fm_goods_detail_fragment_item, null);
                vh.iv = (AdjustableImageView) convertView.findViewById(R.id.img);
                vh.tv = (TextView) convertView.findViewById(R.id.content);
                vh.iv.setScaleType(ImageView.ScaleType.FIT_XY);
                LinearLayout.LayoutParams layoutparams = (LinearLayout.LayoutParams) vh.iv.getLayoutParams();
                // Image width is the first resolution value, and adjustViewBounds lets the height
                // follow the picture.
                layoutparams.width = SystemUtils.getResolution()[0];
                layoutparams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                vh.iv.setAdjustViewBounds(true);
                convertView.setTag(vh);
            }
            // Visibility depends on which of url and content is set. Items built in progressData
            // set exactly one, so they take either the image-only or the text-only branch.
            Item item = objects.get(position);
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
            public AdjustableImageView iv;
            public TextView tv;
        }
    }

    /**
     * Image pager adapter. It can report an effectively endless count and map each position back
     * onto the real list, so swiping keeps cycling.
     */
    public class MyPagerAdapter2 extends RecyclingPagerAdapter {
        private Context context;
        private List<String> imageIdList;
        /**
         * Size is captured once in the constructor, so later changes to imageIdList do not change
         * getCount.
         */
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
         * get real position
         */
        private int getPosition(int position) {
            // Example: 3 images in loop mode, so position 1000 maps to 1000 % 3 = 1. A zero size
            // never gets here in loop mode, because getCount is 0 then.
            return isInfiniteLoop ? position % size : position;
        }


        @Override
        public View getView(int position, View view, ViewGroup container) {
            final ViewHolder holder;
            // A new CatchErrImageView is made only when no recycled view is passed in; otherwise
            // its holder comes from the tag.
            if (view == null) {
                holder = new ViewHolder();
                CatchErrImageView viewreturn = new CatchErrImageView(context);
                view = viewreturn;
                holder.imageView = viewreturn;
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // Layout params, scale type and bounds are set on every bind, so recycled views are
            // reset as well as new ones.
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            holder.imageView.setLayoutParams(lp);
            holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            holder.imageView.setAdjustViewBounds(true);
            ImageLoader.getInstance().displayImage(imageIdList.get(getPosition(position)), holder.imageView, HanhuoUtils.getImgOpinion());
            return view;
        }

        public boolean isInfiniteLoop() {
            return isInfiniteLoop;
        }

        /**
         * Returns this so the call can be chained onto the constructor, as load does.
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
     * Binds the parsed response to the screen; it runs once per message 200. It reads gd and
     * shopHome without null checks, so it needs progressData to have filled both first.
     */
    private void load() {
        // Without any open groups, the "join" heading is hidden rather than shown over an empty
        // list.
        if (groupbuylists.size() > 0) {
            ma1.notifyDataSetChanged();
        } else {
            act_gd_tv_join.setVisibility(View.GONE);
        }
        ma.notifyDataSetChanged();
        // The page listener is attached only here, after gd exists, because onPageSelected reads
        // gd.images.
        vp.setOnPageChangeListener(GroupDetailActivity.this);
        for (int i = 0; i < gd.images.size(); i++) {
            ImageView iv = new ImageView(BaseApplication.context);
            ll.addView(iv);
            iv.setBackgroundResource(R.drawable.prompted_select);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) iv.getLayoutParams();
            layoutParams.leftMargin = UIUtils.dip2px(5);
            layoutParams.rightMargin = UIUtils.dip2px(5);
            iv.setLayoutParams(layoutParams);

            // The first dot starts selected to match the pager's starting page 0.
            if (i == 0) {
                iv.setSelected(true);
            }
            ivs.add(iv);
        }
        // This local adapter hides the field ma, which still refers to the footer adapter.
        MyPagerAdapter2 ma = new MyPagerAdapter2(GroupDetailActivity.this, gd.images).setInfiniteLoop(true);
        vp.setAdapter(ma);
        act_gd_tv_detail.setText(gd.introduction);
        act_gd_tv_sell_count.setText("已售:      " + gd.salescount + "件");
        act_gd_tv_name.setText(gd.goodsname);
        // The rule line shows how many others must join: peoplenum minus the organiser. Example:
        // "3" gives 2.
        act_gd_tv_rule.setText(StringUtils.getBigText("支付开团并邀请 ", "" + (Integer.parseInt(gd.peoplenum) - 1), " 人参团,人数不足自动退款,详见下方拼团玩法", UIUtils.dip2px(18)));
        String prefix = "\u00a5";
        String suffix = "/件";
        String price = gd.groupbuy_price;
        String integerPart = "";
        // Only the digits before the decimal point are enlarged. Example: "29.90" gives the text
        // "¥29.90/件"; the colour covers just "¥" (0..1) and the 20dp size covers "¥29" (0..3).
        if (price.contains(".")) {
            integerPart = price.split("\\.")[0];
        } else {
            integerPart = price;
        }
        SpannableString spannableString = new SpannableString(prefix + price + suffix);
        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#eb504e"));
        spannableString.setSpan(span, 0, prefix.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        CharacterStyle style = new AbsoluteSizeSpan(UIUtils.dip2px(20));
        spannableString.setSpan(style, 0, prefix.length() + integerPart.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        act_gd_tv_price_group.setText(spannableString);
        // The current single-buy price is styled the same way, in a different colour.
        price = gd.nowprice;
        if (price.contains(".")) {
            integerPart = price.split("\\.")[0];
        } else {
            integerPart = price;
        }
        spannableString = new SpannableString(prefix + price + suffix);
        span = new ForegroundColorSpan(Color.parseColor("#f7cd17"));
        spannableString.setSpan(span, 0, prefix.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style = new AbsoluteSizeSpan(UIUtils.dip2px(20));
        spannableString.setSpan(style, 0, prefix.length() + integerPart.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        act_gd_tv_price.setText(spannableString);
        // The saving text is prepared here, but its span is built further down, after the mode
        // branches; integerPart keeps the save_price value until then.
        prefix = "省";
        price = gd.save_price;
        suffix = "元";
        if (price.contains(".")) {
            integerPart = price.split("\\.")[0];
        } else {
            integerPart = price;
        }
        // freepay "1" shows the group size with the leader-free tag. "2" swaps the buy bar for the
        // help panel. Any other value shows the plain group label and the group size.
        if (gd.freepay.equals("1")) {
            act_gd_tv_set_group.setText(gd.peoplenum + "人团");
            act_gd_tv_open_group.setVisibility(View.GONE);
            act_gd_tv_leader_free.setVisibility(View.VISIBLE);
        } else if (gd.freepay.equals("2")) {
            act_gd_rl_buy.setVisibility(View.GONE);
            act_gd_rl_help.setVisibility(View.VISIBLE);
            act_gd_rl_help_price.setText(StringUtils.getBigText("￥",gd.groupbuy_price, "元", UIUtils.sp2px(GroupDetailActivity.this, 22f)));
            // Example: peoplenum "5" gives "1+4" helpers.
            act_gd_rl_help_count.setText(StringUtils.getBigText("", "1+" + (Integer.parseInt(gd.peoplenum) - 1), " 人助力", UIUtils.sp2px(GroupDetailActivity.this, 22f)));
        } else {
            act_gd_tv_set_group.setText("组团");
            act_gd_tv_open_group.setText(gd.peoplenum + "人团");
            act_gd_tv_open_group.setVisibility(View.VISIBLE);
        }

        LogUtils.e("gid=" + gid + "      gd.groupbuystatuscode=" + gd.groupbuystatuscode);
        // A non-empty gid means the screen shows a specific group. The buy bar gives way to the
        // invite bar, and unless the group status is "1" both invite buttons are disabled and the
        // left one turns grey.
        if (!gid.equals("")) {
            act_gd_tv_invite_rl.setVisibility(View.VISIBLE);
            act_gd_rl_buy.setVisibility(View.GONE);
            act_gd_tv_invite_right.setText(gd.nowprice + "/件");
            if (!(gd.groupbuystatuscode.equals("1"))) {
                act_gd_tv_invite_left1.setBackgroundColor(Color.GRAY);
                act_gd_tv_invite_right.setEnabled(false);
                act_gd_tv_invite_left1.setEnabled(false);
            }
        }
        // The step image is chosen by status code 0 to 3. Any other code leaves the view with
        // whatever it already showed.
        if (gd.groupbuystatuscode.equals("0")) {
            ImageLoader.getInstance().displayImage("drawable://2130837601", act_gd_step_detail, HanhuoUtils.getImgOpinion());
        } else if (gd.groupbuystatuscode.equals("1")) {
            ImageLoader.getInstance().displayImage("drawable://2130837602", act_gd_step_detail, HanhuoUtils.getImgOpinion());
        } else if (gd.groupbuystatuscode.equals("2")) {
            ImageLoader.getInstance().displayImage("drawable://2130837603", act_gd_step_detail, HanhuoUtils.getImgOpinion());
        } else if (gd.groupbuystatuscode.equals("3")) {
            ImageLoader.getInstance().displayImage("drawable://2130837604", act_gd_step_detail, HanhuoUtils.getImgOpinion());
        }
        spannableString = new SpannableString(prefix + price + suffix);
        span = new ForegroundColorSpan(Color.parseColor("#73a43b"));
        spannableString.setSpan(span, 0, prefix.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style = new AbsoluteSizeSpan(UIUtils.dip2px(20));
        spannableString.setSpan(style, 0, prefix.length() + integerPart.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        act_gd_tv_price_save.setText(spannableString);


        act_good_detail_home_location.setText("所在地: " + shopHome.address);
        act_good_detail_home_shop_name.setText(shopHome.shopName);
        act_good_detail_home_shop_detail.setText(shopHome.describescore);
        act_good_detail_home_shop_service.setText(shopHome.servicescore);
        act_good_detail_home_shop_speed.setText(shopHome.sendscore);
        ImageLoader.getInstance().displayImage(shopHome.shoplogo, act_good_detail_shop_icon, HanhuoUtils.getImgOpinion());
        // The icon row is emptied first, so the stars and badges added below start from nothing.
        act_good_detail_home_shop_level_star.removeAllViews();
        act_good_detail_home_shop_level_star.setVisibility(View.GONE);
        // Measuring with UNSPECIFIED specs gives the level text's natural height before layout,
        // and each icon is then drawn as a square of that height.
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        act_good_detail_home_shop_level_tv.measure(w, h);
        int height = act_good_detail_home_shop_level_tv.getMeasuredHeight();
        int shopstar1 = Integer.parseInt(shopHome.shopstar.shopstar1);
        int shopstar2 = Integer.parseInt(shopHome.shopstar.shopstar2);
        int shopstar3 = Integer.parseInt(shopHome.shopstar.shopstar3);
        int shopstar4 = Integer.parseInt(shopHome.shopstar.shopstar4);
        int type = 0;
        int count = 0;
        // The first tier with a positive count wins, checked from 1 to 4. Example: shopstar1 "0"
        // and shopstar2 "3" draw three star_2 icons. If all four are 0, no stars are drawn.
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
        for (int i = 0; i < count; i++) {
            ImageView im = new ImageView(BaseApplication.context);
            act_good_detail_home_shop_level_star.addView(im);
            LinearLayout.LayoutParams linearlp1 = (LinearLayout.LayoutParams) im.getLayoutParams();
            linearlp1.leftMargin = UIUtils.dip2px(2);
            linearlp1.rightMargin = UIUtils.dip2px(2);
            linearlp1.height = height;
            linearlp1.width = height;
            im.setLayoutParams(linearlp1);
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
        // Deposit flag "1" appends a warranty badge, and area flag "1" below appends an area
        // badge, after the stars.
        if (shopHome.deposit.equals("1")) {
            ImageView im = new ImageView(BaseApplication.context);
            im.setBackgroundResource(R.drawable.fm_shop_keeper_home_shop_warranty);
            act_good_detail_home_shop_level_star.addView(im);
            LinearLayout.LayoutParams linearlp1 = (LinearLayout.LayoutParams) im.getLayoutParams();
            linearlp1.leftMargin = UIUtils.dip2px(2);
            linearlp1.rightMargin = UIUtils.dip2px(2);
            linearlp1.height = height;
            linearlp1.width = height;
        }
        if (shopHome.areaflag.equals("1")) {
            //area
            ImageView im = new ImageView(BaseApplication.context);
            im.setBackgroundResource(R.drawable.areaflag);
            act_good_detail_home_shop_level_star.addView(im);
            LinearLayout.LayoutParams linearlp1 = (LinearLayout.LayoutParams) im.getLayoutParams();
            linearlp1.leftMargin = UIUtils.dip2px(2);
            linearlp1.rightMargin = UIUtils.dip2px(2);
            linearlp1.height = height;
            linearlp1.width = height;
        }
        // Starts the countdown loop right away. MyThread reposts itself every second until
        // onDestroy clears the handler.
        handle.post(new MyThread());
        // Hides the loading overlay only after a successful bind. On a failed load it stays
        // visible.
        act_gd_rl_progress.setVisibility(View.GONE);
    }


    @Override
    protected void onDestroy() {
        // Removes both the repeating MyThread and any pending message 200, so neither runs against
        // a finished activity.
        if (handle != null) {
            handle.removeCallbacksAndMessages(null);
        }
        handle = null;
        super.onDestroy();
    }

    /**
     * Parses the detail response on the UI thread. Status "0" is success, and any other status
     * shows a failure toast. Any exception, such as a missing key, a bad JSON string or an
     * unparsable end time, is caught and gives the same toast, and then message 200 is not sent.
     * Groups already added to groupbuylists before the failure stay there.
     */
    private void progressData(String getresult) {

        try {
            JSONObject jsonObject = new JSONObject(getresult);
            String status = jsonObject.getString("status");
            if (status.equals("0")) {
                JSONArray groupbuylist = jsonObject.getJSONArray("groupbuylist");
                for (int i = 0; i < groupbuylist.length(); i++) {
                    GroupBuyList gbl = new GroupBuyList();
                    JSONObject groupJson = groupbuylist.getJSONObject(i);
                    gbl.gid = groupJson.getString("gid");
                    gbl.logo = groupJson.getString("logo");
                    gbl.nickname = groupJson.getString("nickname");
                    gbl.neednum = groupJson.getString("neednum");

                    // End times are read as "yyyy-MM-dd HH:mm:ss" in the device's default time
                    // zone and stored as epoch milliseconds for the countdown.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    gbl.endtime = simpleDateFormat.parse(groupJson.getString("endtime")).getTime();
                    groupbuylists.add(gbl);

                }
                JSONObject shareinfo = jsonObject.getJSONObject("shareinfo");
                logo = shareinfo.getString("logo");
                title = shareinfo.getString("title");
                content = shareinfo.getString("content");
                shareurl = shareinfo.getString("logo");
                gd = new GoodsDetail();
                JSONObject goodsdata = jsonObject.getJSONObject("goodsdata");
                gd.id = goodsdata.getString("id");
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
                gd.introduction = goodsdata.getString("introduction");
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
                gd.freepay = goodsdata.getString("freepay");
                gd.peoplenum = goodsdata.getString("peoplenum");
                gd.groupbuy_price = goodsdata.getString("groupbuy_price");
                gd.largelogo = goodsdata.getString("largelogo");
                gd.groupbuyenable = goodsdata.getString("groupbuyenable");
                gd.save_price = goodsdata.getString("save_price");
                gd.groupbuyhelp = goodsdata.getString("groupbuyhelp");
                gd.groupbuystatuscode = goodsdata.getString("groupbuystatuscode");
                JSONArray jsonArray = goodsdata.getJSONArray("images");
                gd.images = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    String img = jsonArray.getString(i);
                    gd.images.add(img);
                }
//              详情
                if (!TextUtils.isEmpty(gd.parameters) && gd.parameters.contains("[block]")) {
                    String[] blocks = gd.parameters.split("\\[block]");
                    for (int i = 0; i < blocks.length; i++) {
                        Item item = new Item();
                        if (!TextUtils.isEmpty(blocks[i]) && !blocks[i].contains("[block]") && blocks[i].contains("[img]")) {
                            item.url = blocks[i].split("\\[img]")[1].split("\\[/img]")[0];
                            item.content = null;
                            items.add(item);
                        } else if (!TextUtils.isEmpty(blocks[i]) && !blocks[i].contains("[block]") && !blocks[i].contains("[img]")) {
                            item.content = blocks[i];
                            item.url = null;
                            items.add(item);
                        }
                    }
                } else if (!TextUtils.isEmpty(gd.parameters) && !gd.parameters.contains("[block]") && gd.parameters.contains("[img]")) {
                    Item item = new Item();
                    item.url = gd.parameters.split("\\[img]")[1].split("\\[/img]")[0];
                    item.content = null;
                    items.add(item);
                } else if (!TextUtils.isEmpty(gd.parameters) && !gd.parameters.contains("[block]") && !gd.parameters.contains("[img]")) {
                    //only text
                    Item item = new Item();
                    item.content = gd.parameters;
                    item.url = null;
                    items.add(item);
                }

                // Left empty; no comments are read from this response.
                gd.commentdatas = new ArrayList<>();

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
                // Star counts come as strings in a nested shopstar object; load converts them with
                // Integer.parseInt.
                JSONObject starJson = shopdata.getJSONObject("shopstar");
                shopHome.shopstar = new ShopStar();
                shopHome.shopstar.shopstar1 = starJson.getString("shopstar1");
                shopHome.shopstar.shopstar2 = starJson.getString("shopstar2");
                shopHome.shopstar.shopstar3 = starJson.getString("shopstar3");
                shopHome.shopstar.shopstar4 = starJson.getString("shopstar4");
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

                // The handler message, not a direct call, starts load. Even from the UI thread,
                // load therefore runs on a later pass of the message loop.
                handle.sendEmptyMessage(200);
            } else {
                UIUtils.showToastSafe("加载失败");
            }

        } catch (Exception e) {
            UIUtils.showToastSafe("加载失败");
        }
    }


    /**
     * Rows of open groups, showing the organiser, how many people are still needed and a live
     * countdown that MyThread refreshes.
     */
    class Myadapter1 extends ArrayAdapter<GroupBuyList> {

        private List<GroupBuyList> objects;

        public Myadapter1(Context context, int resource,
                          List<GroupBuyList> objects) {
            super(context, resource, objects);
            this.objects = objects;

        }

        ListView mListView;

        public void setListView(ListView lisv) {
            mListView = lisv;
        }

        /**
         * Rebinds the visible rows, so each getView works out its remaining time again from the
         * current clock.
         */
        private void updateItem() {
            notifyDataSetChanged();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder vh;
            if (convertView == null) {
                vh = new ViewHolder();
                convertView = View.inflate(BaseApplication.context, R.layout.act_gda_item, null);
                vh.civ = (CircleImageView) convertView.findViewById(R.id.act_gda_item_civ);
                vh.act_gda_item_tv_name = (TextView) convertView.findViewById(R.id.act_gda_item_tv_name);
                vh.act_gda_item_tv_neednum = (TextView) convertView.findViewById(R.id.act_gda_item_tv_neednum);
                vh.act_gda_item_tv_endtime = (TextView) convertView.findViewById(R.id.act_gda_item_tv_endtime);
                vh.act_gda_item_iv_join = (TextView) convertView.findViewById(R.id.act_gda_item_iv_join);
                vh.act_gda_item_iv_view = convertView.findViewById(R.id.act_gda_item_iv_view);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }

            // Remaining time is endtime minus the current clock, in milliseconds, worked out on
            // each bind.
            ImageLoader.getInstance().displayImage(objects.get(position).logo, vh.civ, HanhuoUtils.getImgOpinion());
            vh.act_gda_item_tv_name.setText(objects.get(position).nickname);
            Date dt = new Date();
            Long time = dt.getTime();
            // 距结束的剩余毫秒数
            long l = objects.get(position).endtime - time;
            vh.act_gda_item_tv_neednum.setText("还差" + objects.get(position).neednum + "人成团");
            vh.act_gda_item_tv_endtime.setText("剩余" + getTime(l) + "结束");
            vh.act_gda_item_iv_join.setText("去参团");
            return convertView;
        }

        /**
         * Formats milliseconds as HH:MM:SS. Hours do not wrap at 24, and any value below 10 gets a
         * leading zero. Example: 90061000 ms is 90061 s, giving 25 hours, 1 minute and 1 second,
         * shown as "25:01:01".
         */
        private String getTime(long time) {
            long millisecond = time % 1000 / 100;
            long second = time / 1000;
            long minute = second / 60;
            second = second % 60;
            minute = minute % 60;
            long hour = time / 1000 / 60 / 60;
            StringBuffer sb = new StringBuffer();
            if (hour < 10) {
                sb.append("0" + hour);
            } else {
                sb.append("" + hour);
            }
            sb.append(":");
            if (minute < 10) {
                sb.append("0" + minute);
            } else {
                sb.append("" + minute);
            }
            sb.append(":");
            if (second < 10) {
                sb.append("0" + second);
            } else {
                sb.append("" + second);
            }
            return sb.toString();
        }

        class ViewHolder {
            private CircleImageView civ;
            private TextView act_gda_item_tv_name;
            private TextView act_gda_item_tv_neednum;
            private TextView act_gda_item_tv_endtime;
            private TextView act_gda_item_iv_join;
            private View act_gda_item_iv_view;
        }
    }


    /**
     * Runs on the handler's thread. Each run redraws the countdown rows and schedules itself again
     * one second later.
     */
    class MyThread implements Runnable {

        @Override
        public void run() {
            ma1.updateItem();
            handle.postDelayed(this, 1000);
        }
    }

}
