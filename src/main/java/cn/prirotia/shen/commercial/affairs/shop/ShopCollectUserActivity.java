/*
 * Lists, page by page, the users who collected a shop, in a pull-to-refresh list. Tapping an entry
 * opens that user's profile, and the title's right button opens MyFriendActivity. onCreate binds a
 * Handler to this activity, init wires the views and the pull listener, and initdata requests page
 * 1 for the SHOPID extra through AsyncTaskUtils.shopCollectUser. Replies come back through
 * handleMessage. There, a 440 message's JSON goes to refreshUI, which fills liConcerns without the
 * logged-in user, saves the list to preferences and records each uid's name and logo in the
 * Configs lookup maps. page, totalpage and PAGETAG drive paging per instance, and a 441 failure
 * rolls page back.
 */
package cn.prirotia.shen.commercial.affairs.shop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.prirotia.shen.commercial.affairs.BaseApplication;
import cn.prirotia.shen.commercial.affairs.R;
import cn.prirotia.shen.commercial.affairs.conversation.MyConcernAdapter;
import cn.prirotia.shen.commercial.affairs.conversation.MyFriendActivity;
import cn.prirotia.shen.commercial.affairs.conversation.PersonalInformationActivity;
import cn.prirotia.shen.commercial.affairs.logic.Bgchat;
import cn.prirotia.shen.commercial.affairs.logic.Configs;
import cn.prirotia.shen.commercial.affairs.logic.PutList;
import cn.prirotia.shen.commercial.affairs.mode.MyConcern;
import cn.prirotia.shen.commercial.affairs.ui.activity.LoginActivity;
import cn.prirotia.shen.commercial.affairs.util.AsyncTaskUtils;
import cn.prirotia.shen.commercial.affairs.util.MyToast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavetia.utils.Tool;
import com.quavetia.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class ShopCollectUserActivity extends Activity implements Handler.Callback, AdapterView.OnItemClickListener, View.OnClickListener {
    private int width;
    private View view;
    private Button back_btn, right_btn;
    public TextView title;
    private PullToRefreshListView mPullRefreshListView;
    /**
     * Public and reassigned by refreshUI after each pull-down reply.
     */
    public MyConcernAdapter mAdapter;
    /**
     * Entries gathered across all loaded pages. It is cleared when a page-1 reply arrives.
     */
    public List<MyConcern> liConcerns = new ArrayList<MyConcern>();
    private AsyncTaskUtils asyncTaskUtils = new AsyncTaskUtils();
    private String shopId;

    /**
     * totalpage comes from each parsed response, and page is the last page requested, counted from
     * 1. PAGETAG is 0 after a pull-down and 1 after a pull-up, and decides whether a reply
     * replaces the list or extends it.
     */
    private int totalpage = 1;
    private int page = 1;
    private int PAGETAG = 0;
    public static final int REFRESH = 10;

    public Context context;
    /**
     * Public and static, and replaced on every onCreate, so it refers to the callback of the
     * newest instance.
     */
    public static Handler handler ;
    public Bgchat bgchat = new Bgchat();

    public ImageView mImageView;
    public TextView mTextView;

    public TextView concern_announcement;
    protected ImageLoader imageLoader = ImageLoader.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_concern_main);
        BaseApplication.getInstance().addActivity(this);
        handler = new Handler(this);
        init();

    }

    private void init(){
        width = Utils.getScreenWidth(getBaseContext());
        view = findViewById(R.id.my_concern_title);
        // The title bar's height is 3/20 of the screen width, e.g. 1080 pixels gives 162.
        view.getLayoutParams().height = width * 3 / 20;

        back_btn = (Button) findViewById(R.id.currency_title_back);
        back_btn.setOnClickListener(this);
        right_btn = (Button) findViewById(R.id.currency_title_more);
        right_btn.setOnClickListener(this);

        // A missing extras bundle makes getString throw. The empty catch swallows it, so shopId
        // stays null for every request below.
        try{
            Bundle bundle= getIntent().getExtras();
            shopId = bundle.getString("SHOPID");
        }catch (Exception e){

        }

        view.setVisibility(View.VISIBLE);
        title = (TextView) findViewById(R.id.currency_title_name);
        title.setText(R.string.shop_concern);

        concern_announcement = (TextView) findViewById(R.id.concern_announcement);

        mPullRefreshListView=(PullToRefreshListView) findViewById(R.id.concern_pull_refresh_list);
        mPullRefreshListView.setOnItemClickListener(this);
        // BOTH enables both pulling down and pulling up, which call the two listener methods
        // below.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            // Formats the current time on each call, so the label shows when this pull happened.
            private String label() {
                return DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
            }

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label());
                // 下拉
                PAGETAG = 0;
                // Unlike the pull-up path, a pull-down requests page 1 without checking the
                // network first.
                asyncTaskUtils.shopCollectUser(shopId,"1");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label());
                // 上拉
                PAGETAG = 1;
                if(Utils.checkNet(getBaseContext())){
                    // Asks for the next page only while page < totalpage, e.g. page 1 of 2
                    // requests page 2. Otherwise page is clamped and REFRESH closes the spinner.
                    if (page < totalpage) {
                        page++;
                        asyncTaskUtils.shopCollectUser(shopId, String.valueOf(page));
                    } else {
                        page=totalpage;
                        Message m = new Message();
                        m.what = REFRESH;
                        handler.sendMessage(m);
                    }
                }else{
                    MyToast.netToast(getBaseContext());
                    Message m = new Message();
                    m.what = REFRESH;
                    handler.sendMessage(m);
                }
            }
        });

        // Built over liConcerns. refreshUI swaps in a new adapter after each pull-down reply.
        mAdapter = new MyConcernAdapter(getBaseContext(),liConcerns);

        mPullRefreshListView.setAdapter(mAdapter);

        initdata();

    }

    private void initdata(){
        if(Utils.checkNet(getBaseContext())){
            asyncTaskUtils.shopCollectUser(shopId,"1");
        }else{
            // Without a network only the toast is shown, and the list stays empty until a pull.
            MyToast.netToast(getBaseContext());
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // 50 ends any refresh and reloads page 1 when the network is up. PAGETAG keeps its
            // last value.
            case 50:
                mPullRefreshListView.onRefreshComplete();
                if(Utils.checkNet(getBaseContext())){
                    asyncTaskUtils.shopCollectUser(shopId, "1");
                }else {
                    MyToast.netToast(getBaseContext());
                }
                break;

            // 402 carries JSON whose "uidlist" array is walked entry by entry. Each avatar URL is
            // built from the entry's toString, the app id and one timestamp taken per message, and
            // the image is loaded into mAdapter.holder.img.
            case 402:
                String time_current_online=String.valueOf(System.currentTimeMillis());
                //json数据  在线
                String uidJson_online= (String) msg.obj;
                JSONObject json_o = Tool.getJsonObject(uidJson_online);
                JSONArray onlinequn1=Tool.getJsonArray(json_o, "uidlist");
                for(int i=0;i<onlinequn1.length();i++){
                    JSONObject object2= Tool.getJSONObjectFromArray(onlinequn1,i);
                    String id=object2.toString();

                    imageLoader.displayImage("http://push.avatar-host.example/avatar?uid=" + id + "&appid=" + Configs.sharedConfigs().appid + "&time=" + time_current_online, mAdapter.holder.img, Configs.options);

                }
                mAdapter.notifyDataSetChanged();
                break;
            case 440:
                // The spinner is closed one second later, while refreshUI updates the list at
                // once.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mPullRefreshListView.onRefreshComplete();
                    }
                }, 1000);
                String result = (String) msg.obj;
                // A pull-down reply resets page to 1 so refreshUI clears the old entries first.
                if (PAGETAG == 0) {
                    page = 1;
                }

                refreshUI(result);
                break;
            case 441:
                mPullRefreshListView.onRefreshComplete();
                // After a failed pull-up, page steps back so the next pull-up asks for the same
                // page again, e.g. 3 becomes 2 and the next pull requests 3.
                if (PAGETAG == 1 && page > 1) {
                    page--;
                }

                MyToast.toasts(getBaseContext(),R.string.getallfriend_fail);
                break;
            case REFRESH:
                // REFRESH is posted when there is no next page or no network. It closes the
                // spinner after two seconds.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mPullRefreshListView.onRefreshComplete();
                    }
                }, 2000);
                break;

            case 55:
                String receive=(String)msg.obj;
                try{
                    JSONArray js= Tool.getJsonArray(receive);
                    for(int i=0;i<js.length();i++){
                        JSONObject obj=Tool.getJSONObjectFromArray(js,i);
                        MyConcern myConcern=new MyConcern();
                        myConcern.name=Tool.getString(obj, "nickname");
                        myConcern.uid=Tool.getString(obj,"uid");

                    }
                }catch (NullPointerException e){
                }

                mAdapter.notifyDataSetChanged();
                // falls through
            case 404:
                mAdapter.notifyDataSetChanged();
                break;
        }
        return false;
    }

    /**
     * Parses one page response. Status "0" merges the page into liConcerns, "1" shows a toast and
     * opens LoginActivity, and "500" shows the unknown-error toast. A null, empty or "false"
     * result, or any exception, shows the load-failure toast.
     */
    private void refreshUI(String result) {
        try {
            if (result != null && result.length() > 0 && !result.equals("false")) {
                JSONObject object = Tool.getJsonObject(result);
                String status = Tool.getString(object, "status");
                // totalpage is parsed before status is checked, so a response without an integer
                // totalpage fails as a whole, even for status "1" or "500".
                totalpage = Integer.parseInt(Tool.getString(object, "totalpage"));
                if (status.equals("0")) { // success
                    // page is 1 only on the first load or after a pull-down reply, so pull-up
                    // pages are appended.
                    if (page == 1) {
                        liConcerns.clear();
                    }
                    JSONArray jsonArray = Tool.getJsonArray(object, "list");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        MyConcern myConcern=new MyConcern();
                        JSONObject mObject = Tool
                                .getJSONObjectFromArray(jsonArray, i);
                        myConcern.img=Tool.getString(mObject, "logo");
                        myConcern.name=Tool.getString(mObject, "username");
                        myConcern.uid=Tool.getString(mObject, "userid");
                        // The logged-in user's own entry is left out of both the list and the
                        // lookup maps.
                        if(!Tool.getString(mObject, "userid").equals(Configs.sharedConfigs().sharePreferenceUtil.getUid())){
                            liConcerns.add(myConcern);
                            //绑定反查
                            Configs.sharedConfigs().mapUsername.put(myConcern.uid,myConcern.name);
                            Configs.sharedConfigs().mapUserimg.put(myConcern.uid, myConcern.img);

                        }
                    }
                    // The whole gathered list, not just this page, is saved in the form
                    // PutList.myConcernListString produces.
                    Configs.sharedConfigs().sharePreferenceUtil.setMyConcernList(PutList
                            .myConcernListString(liConcerns));

                    // Uid "1" is mapped to the app name on every successful reply.
                    Configs.sharedConfigs().mapUsername.put("1",getString(R.string.app_name));
                    // A pull-down reply installs a fresh adapter, while a pull-up reply only
                    // notifies the current one.
                    if (PAGETAG == 0) { // 下拉
                        mAdapter = new MyConcernAdapter(getBaseContext(), liConcerns);
                        mPullRefreshListView.setAdapter(mAdapter);
                        mAdapter.notifyDataSetChanged();
                    } else {
                        mAdapter.notifyDataSetChanged();
                    }

                } else if (status.equals("1")) {// login required
                    MyToast.toasts(getBaseContext(), R.string.login_first);
                    Intent intent = new Intent(this, LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    intent.putExtra("TAG","MYCONCERN");
                    startActivity(intent);
                    overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                } else if (status.equals("500")) {// unknow exception
                    MyToast.unknowExceptionToast(getBaseContext());
                }
            } else {
                MyToast.toasts(getBaseContext(),R.string.getallfriend_fail);
            }
        } catch (Exception e) {
            MyToast.toasts(getBaseContext(),R.string.getallfriend_fail);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // Positions from the wrapped list are shifted by one, so position 1 is the first entry of
        // liConcerns.
        MyConcern myConcern=liConcerns.get(position-1);
        Intent intent=new Intent(this,PersonalInformationActivity.class);
        intent.putExtra("USERID",myConcern.uid);
        intent.putExtra("USERNAME",myConcern.name);
        intent.putExtra("TAG","SHOPCOLLECT");
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.currency_title_back:
                this.finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                break;
            case R.id.currency_title_more:
                Intent intent=new Intent(this,MyFriendActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                startActivity(intent);
                overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
                break;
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
                return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    @Override
    protected void onResume() {
        // Marks the app as in the foreground and reconnects Bgchat.ws on every resume.
        // onUserLeaveHint below marks it as in the background and disconnects.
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

    /**
     * The background step builds a uid and appid parameter list from its first argument and the
     * configured app id. onPostExecute shows concern_announcement for a result of "[]" and hides
     * it for anything else.
     */
    class loadwatchinfo extends AsyncTask<String, Integer, String> {
        String uid;

        @Override
        protected String doInBackground(String... args) {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            // 构建参数
            params.add(new BasicNameValuePair("uid", args[0]));
            params.add(new BasicNameValuePair("appid", Configs.sharedConfigs().appid));
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            if (result.equals("[]")) {
                concern_announcement.setVisibility(View.VISIBLE);
            } else {
                concern_announcement.setVisibility(View.GONE);
            }

            super.onPostExecute(result);
        }
    }
}
