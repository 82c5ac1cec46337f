/*
 * Shows a shop's or commodity's review list with three rating bars, but onStart opens
 * WebViewActivity with a shop-comments URL and then finishes this activity. onCreate stores a
 * static handler and calls init, which reads the intent extras, binds the views, wires
 * pull-to-refresh and calls initdata to request page 1 through AsyncTaskUtils. handleMessage
 * treats message 135 as a successful list result and 136 as a failure; REFRESH only closes the
 * refresh indicator. The fields page, the static totalpage and the static PAGETAG are set by the
 * refresh listener and read by handleMessage to decide whether a result replaces the list or is
 * appended to it.
 */
package cn.prirotia.shen.commercial.affairs.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.prirotia.shen.commercial.affairs.BaseApplication;
import cn.prirotia.shen.commercial.affairs.R;
import cn.prirotia.shen.commercial.affairs.information.InformationAppraiseListAdapter;
import cn.prirotia.shen.commercial.affairs.logic.Bgchat;
import cn.prirotia.shen.commercial.affairs.logic.Configs;
import cn.prirotia.shen.commercial.affairs.logic.SharePreferenceUtil;
import cn.prirotia.shen.commercial.affairs.mode.Appraise;
import cn.prirotia.shen.commercial.affairs.util.AsyncTaskUtils;
import cn.prirotia.shen.commercial.affairs.util.MyToast;
import cn.prirotia.shen.widget.MyListViewFull;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavetia.utils.Tool;
import com.quavetia.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 评价列表
 */

public class AppraiseListActivity extends Activity implements View.OnClickListener, Handler.Callback {

  private AsyncTaskUtils asyncTaskUtils = new AsyncTaskUtils();
  private TextView title_txt;
  private Button back_btn;
  private int width;

  private String id, name, logo, tag;
  /**
   * Message code that only stops the pull-to-refresh animation; it is posted when no request is
   * made, so the indicator does not spin forever.
   */
  public static final int REFRESH = 10;
  /**
   * Assigned in every onCreate, so this static field always refers to the most recently created
   * instance's handler.
   */
  public static Handler handler;

  private List<Appraise> liAppraises = new ArrayList<Appraise>();
  private InformationAppraiseListAdapter mAdapter;
  private MyListViewFull mListView;
  private ImageView img;
  private TextView name_txt;
  private RatingBar delivery_ratingbar, service_ratingbar, description_ratingbar;
  private PullToRefreshScrollView mPullRefreshScrollView;
  protected ImageLoader imageLoader = ImageLoader.getInstance();
  /**
   * Page number, starting at 1, of the last page requested; it only grows on pull-up and is reset
   * to 1 after a pull-down result.
   */
  private int page = 1;
  /**
   * Static, so the page count from the latest successful response is shared by all instances; it
   * caps pull-up paging.
   */
  private static int totalpage = 1;
  private static int PAGETAG = 0;// 0为下拉刷新，1为上拉加载更多
  /**
   * Average ratings from the response, kept as strings and parsed to floats when the bars are set.
   */
  private String valuestar, svaluestar, dvaluestar;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.appraise_list_main);
    BaseApplication.getInstance().addActivity(this);
    handler = new Handler(this);
    init();
  }

  @Override
  protected void onStart() {
    // Builds the URL from the login token and temporary shop id stored under "whjp_message", opens
    // it in WebViewActivity and finishes this activity right after onCreate has fired the first
    // list request.
    SharePreferenceUtil sharePreferenceUtil = new SharePreferenceUtil(getBaseContext(), "whjp_message");
    String Url = "https://api.example/ClientUser/mweb/ShopComments.php?token=" + sharePreferenceUtil.getLoginToken() + "&shopid="
        + sharePreferenceUtil.getTemporaryShopId();
    Intent intent = new Intent(AppraiseListActivity.this, WebViewActivity.class);
    intent.putExtra("Url", Url);
    startActivity(intent);
    AppraiseListActivity.this.finish();
    super.onStart();
  }

  private void init() {
    width = Utils.getScreenWidth(getBaseContext());

    // If getExtras returns null the exception is swallowed and id and tag keep these empty
    // defaults, so the tag checks below take the commodity branch; name and logo stay null.
    id = "";
    tag = "";
    try {
      Bundle extras = getIntent().getExtras();
      id = extras.getString("ID");
      name = extras.getString("NAME");
      logo = extras.getString("LOGO");
      // Only the exact value "SHOPHOME" selects the shop review request; any other tag selects the
      // commodity one.
      tag = extras.getString("TAG");//SHOPHOME 从店铺首页进入，商品详情
    } catch (Exception e) {
    }

    title_txt = (TextView) findViewById(R.id.currency_title_name);
    title_txt.setText(R.string.appraise);
    back_btn = (Button) findViewById(R.id.currency_title_back);
    back_btn.setOnClickListener(this);

    img = (ImageView) findViewById(R.id.img);
    // The logo is a square of one sixth of the screen width, for example 180 by 180 pixels on a
    // 1080-pixel-wide screen.
    img.getLayoutParams().height = width / 6;
    img.getLayoutParams().width = width / 6;
    name_txt = (TextView) findViewById(R.id.name);
    delivery_ratingbar = (RatingBar) findViewById(R.id.appraise_delivery_ratingbar);
    service_ratingbar = (RatingBar) findViewById(R.id.appraise_service_ratingbar);
    description_ratingbar = (RatingBar) findViewById(R.id.appraise_description_ratingbar);

    mPullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.album_pull_refresh_scrollview);
    mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

      // Formatted once when the listener is created, so every later refresh shows this same time
      // as its last-updated label.
      String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
          DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

      @Override
      public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
        // PAGETAG 0 makes handleMessage reset page to 1, so the page-1 result replaces the list;
        // pull-down does no network check.
        PAGETAG = 0;
        if (tag.equals("SHOPHOME")) {
          asyncTaskUtils.appraiseShopList(id, "1");
        } else {
          asyncTaskUtils.appraiseCommodityList(id, "1");
        }
      }

      @Override
      public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
        // Pull-up only fetches while page < totalpage: with page 2 and totalpage 3 it requests
        // page 3, and with page 3 it requests nothing and just posts REFRESH.
        PAGETAG = 1;
        if (Utils.checkNet(getBaseContext())) {
          if (page < totalpage) {
            page++;
            if (tag.equals("SHOPHOME")) {
              asyncTaskUtils.appraiseShopList(id, String.valueOf(page));
            } else {
              asyncTaskUtils.appraiseCommodityList(id, String.valueOf(page));
            }
          } else {
            page = totalpage;
            Message message = new Message();
            message.what = REFRESH;
            handler.sendMessage(message);
          }
        } else {
          // Offline there is no request and hence no reply, so REFRESH is posted to stop the
          // indicator.
          MyToast.netToast(getBaseContext());
          Message message = new Message();
          message.what = REFRESH;
          handler.sendMessage(message);
        }
      }
    });

    // 评价列表
    mListView = (MyListViewFull) findViewById(R.id.appraise_listview);
    // The adapter shares liAppraises, so changes to that list show up after notifyDataSetChanged.
    mAdapter = new InformationAppraiseListAdapter(this, liAppraises);
    mListView.setAdapter(mAdapter);
    mAdapter.notifyDataSetChanged();

    initdata();
  }

  /**
   * Fills the header from the extras, then requests page 1 only when the network is available;
   * offline it just shows a toast.
   */
  private void initdata() {
    name_txt.setText(name);
    imageLoader.displayImage(logo, img, Configs.squareoptions);
    if (Utils.checkNet(getBaseContext())) {
      if (tag.equals("SHOPHOME")) {
        asyncTaskUtils.appraiseShopList(id, "1");
      } else {
        asyncTaskUtils.appraiseCommodityList(id, "1");
      }
    } else {
      MyToast.netToast(getBaseContext());
    }
  }

  /**
   * Returns true for every key, so all key events are consumed here; Back finishes with a
   * slide-out animation.
   */
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    switch (keyCode) {
      case KeyEvent.KEYCODE_BACK:
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        break;

      default:
        break;
    }

    return true;
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.currency_title_back:
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        break;

      default:
        break;
    }
  }

  @Override
  public boolean handleMessage(Message msg) {
    switch (msg.what) {
      case REFRESH:
        mPullRefreshScrollView.onRefreshComplete();
        break;
      case 135:// 评价列表获取成功
        mPullRefreshScrollView.onRefreshComplete();
        // After a pull-down page is forced to 1, which makes the check below clear the old rows
        // before adding new ones.
        if (PAGETAG == 0) {
          page = 1;
        }
        try {
          String result = (String) msg.obj;
          // A null, empty or literal "false" body counts as a failure and leaves the list
          // untouched.
          if (result != null && result.length() > 0 && !result.equals("false")) {

            // Page 1 replaces the list; later pages are appended to it.
            if (page == 1) {
              liAppraises.clear();
            }
            JSONObject object = Tool.getJsonObject(result);
            String total = Tool.getString(object, "totalpage");
            // A missing or non-numeric totalpage throws here and is caught below, showing the
            // failure toast.
            totalpage = Integer.parseInt(total);
            String count = Tool.getString(object, "count");
            String pagecount = Tool.getString(object, "pagecount");
            String nowpage = Tool.getString(object, "nowpage");
            valuestar = Tool.getString(object, "valuestar");
            svaluestar = Tool.getString(object, "svaluestar");
            dvaluestar = Tool.getString(object, "dvaluestar");

            JSONArray array = Tool.getJsonArray(object, "list");
            JSONObject obj;
            for (int i = 0; i < array.length(); i++) {
              obj = Tool.getJSONObjectFromArray(array, i);
              Appraise appraise = new Appraise();
              appraise.setName(Tool.getString(obj, "username"));
              appraise.setImageUrl(Tool.getString(obj, "logo"));
              appraise.setAppraisetxt(Tool.getString(obj, "content"));
              appraise.setTime(Tool.getString(obj, "time"));
              appraise.setUserid(Tool.getString(obj, "userid"));
              // Reviews with empty content are dropped, so the list can gain fewer rows than the
              // array holds.
              if (!Tool.getString(obj, "content").equals("")) {
                liAppraises.add(appraise);
              }
            }

            // A new adapter over the same list is set on each result.
            mAdapter = new InformationAppraiseListAdapter(this, liAppraises);
            mListView.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
            
            // A missing or non-numeric rating string throws and ends in the catch with the failure
            // toast.
            delivery_ratingbar.setRating(Float.valueOf(dvaluestar));
            service_ratingbar.setRating(Float.valueOf(svaluestar));
            description_ratingbar.setRating(Float.valueOf(valuestar));

          } else {
            MyToast.toasts(getBaseContext(), R.string.getappraise_fail);
          }
        } catch (Exception e) {
          MyToast.toasts(getBaseContext(), R.string.getappraise_fail);
        }
        break;
      case 136:// 评价列表获取失败
        mPullRefreshScrollView.onRefreshComplete();
        MyToast.toasts(getBaseContext(), R.string.getappraise_fail);
        break;
    }
    return false;
  }

  @Override
  protected void onResume() {
    // Clears the background flag and reconnects the shared Bgchat socket; onUserLeaveHint does the
    // reverse when the user leaves.
    Configs.sharedConfigs().sharePreferenceUtil.setBackground(false);
    Bgchat.ws.reconnect();
    super.onResume();
  }

  @Override
  protected void onUserLeaveHint() {
    Configs.sharedConfigs().sharePreferenceUtil.setBackground(true);
    Bgchat.ws.disconnect();
    super.onUserLeaveHint();
  }
}
