/*
 * Shows the reviews of a shop or a commodity: a header with a logo, a name and three rating bars
 * sits above a pull-to-refresh list of review entries. onCreate binds a Handler to this activity,
 * and init wires the views and the pull listener. initdata then asks AsyncTaskUtils for page 1,
 * choosing the shop or the commodity request from the TAG extra. Replies reach handleMessage,
 * where a 135 message's JSON string refills or extends liAppraises and sets the ratings, while 136
 * and REFRESH end the refresh spinner. onStart opens WebViewActivity with a comments URL and
 * finishes this activity.
 */
package cn.prirotia.shen.commercial.affairs.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.prirotia.shen.commercial.affairs.BaseApplication;
import cn.prirotia.shen.commercial.affairs.R;
import cn.prirotia.shen.commercial.affairs.activity.WebViewActivity;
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

public class AppraiseListActivity extends Activity implements View.OnClickListener,Handler.Callback {

    /**
     * Screen width in pixels, read once in init and used to size the logo.
     */
    private int width;

    private TextView title_txt,name_txt;
    private Button back_btn;
    private RatingBar delivery_ratingbar, service_ratingbar, description_ratingbar;
    private ImageView img;

    private PullToRefreshScrollView mPullRefreshScrollView;
    private MyListViewFull mListView;
    private List<Appraise> liAppraises=new ArrayList<Appraise>();
    private InformationAppraiseListAdapter mAdapter;
    private AsyncTaskUtils asyncTaskUtils=new AsyncTaskUtils();

    /**
     * Extras from the launching intent. A tag equal to "SHOPHOME" selects the shop review request,
     * and any other value selects the commodity request.
     */
    private String id,name,logo,tag;
    /**
     * Rating strings from the latest list response: valuestar feeds the description bar,
     * svaluestar the service bar and dvaluestar the delivery bar. Each is parsed with
     * Float.valueOf before it is shown.
     */
    private String valuestar,svaluestar,dvaluestar;

    /**
     * Static, so the page count and the pull direction are shared by every instance of this
     * activity. totalpage is overwritten by each successful response.
     */
    private static int totalpage=1;
    /**
     * 0 after a pull-down (reload from page 1) and 1 after a pull-up (next page). handleMessage
     * resets page to 1 only when this is 0.
     */
    private static int PAGETAG=0;
    public static final int REFRESH = 10;
    /**
     * Public and static, so it is reachable without an instance. Each onCreate replaces it with a
     * handler bound to the newest instance's handleMessage.
     */
    public static Handler handler;

    protected ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Last page requested or loaded, counted from 1. A pull-up compares it with totalpage before
     * asking for more.
     */
    private int page=1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.appraise_list_main);
        BaseApplication.getInstance().addActivity(this);
        // Assigned before init, so handler is non-null by the time the pull-up listener posts
        // REFRESH through it.
        handler=new Handler(this);
        init();
    }

    @Override
    protected void onStart() {
        // Runs after onCreate on each start. It reads the login token and the temporary shop id
        // from the "whjp_message" preferences, opens that URL in WebViewActivity and finishes this
        // activity, even though onCreate has already built the list and sent the first request.
        SharePreferenceUtil sharePreferenceUtil = new SharePreferenceUtil(
                getBaseContext(), "whjp_message");
        String Url = "http://api.shop-host.example/ClientUser/mweb/ShopComments.php?token=" + sharePreferenceUtil.getLoginToken() + "&shopid=" + sharePreferenceUtil.getTemporaryShopId();
        Intent intent = new Intent(AppraiseListActivity.this, WebViewActivity.class);
        intent.putExtra("Url", Url);
        startActivity(intent);
        finish();
        super.onStart();
    }

    private void init(){
        width= Utils.getScreenWidth(getBaseContext());

        // Empty defaults. If getExtras returns null, the call on the bundle throws, and the empty
        // catch leaves id and tag as these empty strings while name and logo stay null.
        id="";
        tag="";
        try{
            Bundle bundle=getIntent().getExtras();
            id=bundle.getString("ID");
            name=bundle.getString("NAME");
            logo=bundle.getString("LOGO");
            tag=bundle.getString("TAG");
        }catch (Exception e){
        }

        title_txt=(TextView)findViewById(R.id.currency_title_name);
        title_txt.setText(R.string.appraise);
        back_btn=(Button)findViewById(R.id.currency_title_back);
        back_btn.setOnClickListener(this);

        img=(ImageView)findViewById(R.id.img);
        // The logo is a square one sixth of the screen width, e.g. a width of 1080 gives 180 by
        // 180.
        img.getLayoutParams().height=width/6;
        img.getLayoutParams().width=width/6;
        name_txt=(TextView)findViewById(R.id.name);

        delivery_ratingbar = (RatingBar) findViewById(R.id.appraise_delivery_ratingbar);
        service_ratingbar = (RatingBar) findViewById(R.id.appraise_service_ratingbar);
        description_ratingbar = (RatingBar) findViewById(R.id.appraise_description_ratingbar);

        mPullRefreshScrollView=(PullToRefreshScrollView)findViewById(R.id.album_pull_refresh_scrollview);
        mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            // Computed once, when the listener is created, so every pull shows the time init ran
            // rather than the time of the pull.
            String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // A pull-down always requests page 1 and skips the network check that pull-up
                // does. page itself is reset in handleMessage when the reply arrives.
                PAGETAG=0;
                if(tag.equals("SHOPHOME")){
                    asyncTaskUtils.appraiseShopList(id,"1");
                }else{
                    asyncTaskUtils.appraiseCommodityList(id,"1");
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                PAGETAG=1;

                if(Utils.checkNet(getBaseContext())){
                    // Asks for the next page only while more remain, e.g. page 2 of totalpage 3
                    // requests page 3. At the last page it clamps page and posts REFRESH only to
                    // close the spinner.
                    if (page < totalpage) {
                        page++;
                        if(tag.equals("SHOPHOME")){
                            asyncTaskUtils.appraiseShopList(id, String.valueOf(page));
                        }else{
                            asyncTaskUtils.appraiseCommodityList(id, String.valueOf(page));
                        }
                    } else {
                        page=totalpage;
                        Message m = new Message();
                        m.what = REFRESH;
                        handler.sendMessage(m);
                    }
                }else{
                    // Without a network the toast is shown, and REFRESH ends the pull-up spinner,
                    // because no request was sent.
                    MyToast.netToast(getBaseContext());
                    Message m = new Message();
                    m.what = REFRESH;
                    handler.sendMessage(m);
                }
            }
        });

        mListView=(MyListViewFull)findViewById(R.id.appraise_listview);
        mAdapter = new InformationAppraiseListAdapter(AppraiseListActivity.this, liAppraises);
        mListView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();

        initdata();
    }

    private void initdata(){
        name_txt.setText(name);
        imageLoader.displayImage(logo,img, Configs.squareoptions);

        // The first page is requested only when Utils.checkNet passes. Otherwise the list stays
        // empty until the user pulls.
        if(Utils.checkNet(getBaseContext())){
            if(tag.equals("SHOPHOME")){
                asyncTaskUtils.appraiseShopList(id,"1");
            }else{
                asyncTaskUtils.appraiseCommodityList(id,"1");
            }
        }else{
            MyToast.netToast(getBaseContext());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                this.finish();
                overridePendingTransition(R.anim.slide_in_left,
                        R.anim.slide_out_right);
                break;
            default:
                break;
        }
        // Returns true for every key code, so keys other than back are consumed as well and never
        // reach the default handling.
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.currency_title_back:
                this.finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                break;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case REFRESH:
                mPullRefreshScrollView.onRefreshComplete();
                break;
            // 135 carries the response string in msg.obj.
            case 135:
                mPullRefreshScrollView.onRefreshComplete();
                // After a pull-down, page is reset to 1 so the clear below discards the old
                // entries. After a pull-up, page already holds the new page number, so entries are
                // appended.
                if(PAGETAG==0){
                    page=1;
                }
                try{
                    String result = (String) msg.obj;
                    // A null, empty or literal "false" result counts as a failure.
                    if(result!=null&&result.length()>0&&!result.equals("false")){
                        if(page==1){
                            liAppraises.clear();
                        }
                        JSONObject object= Tool.getJsonObject(result);
                        // A totalpage that is not an integer makes parseInt throw, which lands in
                        // the catch with the failure toast. count, pagecount and nowpage are read
                        // but not stored.
                        totalpage=Integer.parseInt(Tool.getString(object,"totalpage"));
                        Tool.getString(object,"count");
                        Tool.getString(object,"pagecount");
                        Tool.getString(object,"nowpage");

                        valuestar=Tool.getString(object,"valuestar");
                        svaluestar=Tool.getString(object,"svaluestar");
                        dvaluestar=Tool.getString(object,"dvaluestar");

                        JSONArray jsonArray=Tool.getJsonArray(object,"list");
                        for (int i=0;i<jsonArray.length();i++){
                            JSONObject _object= Tool.getJSONObjectFromArray(jsonArray, i);
                            Appraise appraise=new Appraise();
                            appraise.setName(Tool.getString(_object,"username"));
                            appraise.setImageUrl(Tool.getString(_object,"logo"));
                            appraise.setAppraisetxt(Tool.getString(_object,"content"));
                            appraise.setTime(Tool.getString(_object,"time"));
                            appraise.setUserid(Tool.getString(_object, "userid"));
                            // Entries with empty content are skipped, so a page can add fewer
                            // items than its list holds.
                            if(!Tool.getString(_object,"content").equals("")){
                                liAppraises.add(appraise);
                            }
                        }
                        // A new adapter is built and set on every successful response, whichever
                        // way the user pulled.
                        mAdapter = new InformationAppraiseListAdapter(AppraiseListActivity.this, liAppraises);
                        mListView.setAdapter(mAdapter);
                        mAdapter.notifyDataSetChanged();

                        // Float.valueOf throws on a null or non-numeric rating, and the catch
                        // reports that as a failed load. By then the list has already been
                        // updated.
                        delivery_ratingbar.setRating(Float.valueOf(dvaluestar)); // 送货
                        service_ratingbar.setRating(Float.valueOf(svaluestar)); // 服务
                        description_ratingbar.setRating(Float.valueOf(valuestar)); // 描述相符
                    }else{
                        MyToast.toasts(getBaseContext(), R.string.getappraise_fail);
                    }
                }catch (Exception e){
                    Log.e("AppraiseListActivity",""+e);
                    MyToast.toasts(getBaseContext(),R.string.getappraise_fail);
                }
                break;
            // 136 ends the refresh and shows the failure toast without touching the list.
            case 136:
                mPullRefreshScrollView.onRefreshComplete();

                MyToast.toasts(getBaseContext(),R.string.getappraise_fail);
                break;


        }
        // Returning false lets the Handler also run its own handleMessage, which does nothing for
        // a plain Handler.
        return false;
    }

    @Override
    protected void onResume() {
        // Marks the app as in the foreground and reconnects the shared Bgchat.ws connection each
        // time this activity resumes. onUserLeaveHint does the reverse.
        Configs.sharedConfigs().sharePreferenceUtil.setBackground(false);
        Bgchat.ws.reconnect();
        super.onResume();
    }

    @Override
    protected void onUserLeaveHint() {
        // Android calls this when the user chooses to move the activity to the background, such as
        // with the Home key.
        Configs.sharedConfigs().sharePreferenceUtil.setBackground(true);
        Bgchat.ws.disconnect();
        super.onUserLeaveHint();
    }
}
