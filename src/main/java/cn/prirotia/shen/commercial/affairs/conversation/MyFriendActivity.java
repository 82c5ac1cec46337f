/*
 * Shows the signed-in user's business friends as a paged list with pull-down refresh and pull-up
 * loading of the next page. Each pull asks AsyncTaskUtils.shoppingFriend for a page number.
 * handleMessage treats message 440 as a reply whose obj is the response string and message 441 as
 * a failed request. PAGETAG and page are shared between the pull listener and handleMessage, so a
 * failed pull-up can roll the page number back. refreshUI fills liConcerns and the shared
 * uid-to-name and uid-to-logo maps. onResume and onUserLeaveHint switch the background flag and
 * the chat socket.
 */
package cn.prirotia.shen.commercial.affairs.conversation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.prirotia.shen.commercial.affairs.BaseApplication;
import cn.prirotia.shen.commercial.affairs.R;
import cn.prirotia.shen.commercial.affairs.logic.Bgchat;
import cn.prirotia.shen.commercial.affairs.logic.Configs;
import cn.prirotia.shen.commercial.affairs.mode.MyConcern;
import cn.prirotia.shen.commercial.affairs.util.AsyncTaskUtils;
import cn.prirotia.shen.commercial.affairs.util.MyToast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quavetia.utils.Tool;
import com.quavetia.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的商友
 */
public class MyFriendActivity extends Activity implements Handler.Callback, View.OnClickListener, AdapterView.OnItemClickListener {
    private View view;
    private Button back_btn, right_btn;
    public TextView title;
    public TextView mTextView;
    public MyConcernAdapter mAdapter;
    private PullToRefreshListView mPullRefreshListView;
    /**
     * The adapter is built on this same list instance, so it is only cleared and appended in
     * place, followed by notifyDataSetChanged.
     */
    public List<MyConcern> liConcerns = new ArrayList<MyConcern>();
    private AsyncTaskUtils asyncTaskUtils = new AsyncTaskUtils();
    /**
     * Page numbers start at 1. The page is raised before a pull-up request and lowered again if
     * that request fails, so it keeps naming the last page that loaded.
     */
    private int page = 1;
    private String tag;
    /**
     * This is static and reassigned in onCreate, so any sender reaches the most recently created
     * instance.
     */
    public static Handler handler;
    public static final int REFRESH = 10;
    /**
     * 总页数
     */
    private static int totalpage = 1;
    /**
     * TAG:0下拉刷新,TAG1:上拉加载下一页
     */
    private static int PAGETAG = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_concern_main);
        BaseApplication.getInstance().addActivity(this);
        // The handler is created on the main thread, so its messages run where the list views may
        // be touched.
        handler = new Handler(this);
        init();
    }

    /**
     * 初始化控件
     */
    private void init() {
        tag = "";
        view = findViewById(R.id.my_concern_title);
        view.setVisibility(View.VISIBLE);
        back_btn = (Button) findViewById(R.id.currency_title_back);
        back_btn.setOnClickListener(this);
        right_btn = (Button) findViewById(R.id.currency_title_more);
        right_btn.setBackgroundResource(R.drawable.selector_search_btn);
        right_btn.setVisibility(View.VISIBLE);
        right_btn.setOnClickListener(this);
        title = (TextView) findViewById(R.id.currency_title_name);
        title.setText(R.string.my_shopping_friend);
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.concern_pull_refresh_list);
        mPullRefreshListView.setOnItemClickListener(this);
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        // 拉动处理事件
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            // The label is built on each pull, so it shows the time of that refresh.
            String label() {
                return DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
            }

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label());
                // A pull-down always asks for page 1, but page itself is reset only when the 440
                // reply arrives.
                PAGETAG = 0;
                asyncTaskUtils.shoppingFriend("1");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label());
                PAGETAG = 1;
                // Without a network, or at the last page, a REFRESH message is still sent so the
                // pull-up indicator stops spinning.
                if (Utils.checkNet(getBaseContext())) {
                    if (page < totalpage) {
                        // For example, with page 2 of 5 the count rises to 3 and "3" is requested.
                        ++page;

                        asyncTaskUtils.shoppingFriend(String.valueOf(page));
                    } else {
                        // This clamps page to the last page, so another pull-up at page 3 of 3
                        // sends no request.
                        page = totalpage;
                        Message message = new Message();
                        message.what = REFRESH;
                        handler.sendMessage(message);
                    }

                } else {
                    MyToast.netToast(getBaseContext());
                    Message message = new Message();
                    message.what = REFRESH;
                    handler.sendMessage(message);
                }
            }

        });
        mAdapter = new MyConcernAdapter(getBaseContext(), liConcerns);
        mPullRefreshListView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        initdata();
    }

    private void initdata() {
        // The first load fetches page 1 and also the full friend list that the search page uses.
        if (Utils.checkNet(getBaseContext())) {
            asyncTaskUtils.shoppingFriend("1");
            asyncTaskUtils.allshoppingFriend();// 搜索页(IndexFriendActivity)的好友列表
        } else {
            MyToast.netToast(getBaseContext());
        }
    }

    private void refreshUI(String result) {
        try {
            // A null, empty or "false" result counts as a failure and only shows the failure
            // toast.
            if (result != null && result.length() > 0 && !result.equals("false")) {
                JSONObject object = Tool.getJsonObject(result);
                String status = Tool.getString(object, "status");
                // On a pull-up with a non-zero status the page is stepped back, for example 3 to
                // 2, so the next pull-up asks for page 3 again.
                if (!status.equals("0") && PAGETAG == 1 && page > 1) {
                    page--;
                }
                if (status.equals("0")) {
                    JSONArray arr = Tool.getJsonArray(object, "list");
                    String total = Tool.getString(object, "totalpage");
                    // A totalpage value that is not numeric throws here, and the catch below shows
                    // the failure toast.
                    totalpage = Integer.parseInt(total);
                    Tool.getString(object, "count");
                    Tool.getString(object, "nowpage");
                    // Page 1 replaces the list, while later pages are appended to it.
                    if (page == 1) {
                        liConcerns.clear();
                    }
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject obj = Tool.getJSONObjectFromArray(arr, i);
                        MyConcern myConcern = new MyConcern();
                        myConcern.uid = Tool.getString(obj, "uid");
                        myConcern.name = Tool.getString(obj, "name");
                        myConcern.img = Tool.getString(obj, "logo");

                        // Every entry is recorded in the shared maps, including those filtered out
                        // of the list below.
                        Configs.sharedConfigs().mapUsername.put(myConcern.uid, myConcern.name);
                        Configs.sharedConfigs().mapUserimg.put(myConcern.uid, myConcern.img);
                        // Entries that still carry the default name, and the current user's own
                        // uid, are kept out of the list.
                        if (!myConcern.name.equals(getString(R.string.default_name)) && !myConcern.uid.equals(Configs.sharedConfigs().sharePreferenceUtil.getUid())) {
                            liConcerns.add(myConcern);
                        }
                    }
                    // Uid "1" is mapped to the app name.
                    Configs.sharedConfigs().mapUsername.put("1", getString(R.string.app_name));
                    
                    mAdapter.notifyDataSetChanged();

                } else if (status.equals("500")) {
                    MyToast.unknowExceptionToast(getBaseContext());
                }
            } else {
                MyToast.toasts(getBaseContext(), R.string.getallfriend_fail);

            }
        } catch (Exception e) {
            MyToast.toasts(getBaseContext(), R.string.getallfriend_fail);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case REFRESH:
                mPullRefreshListView.onRefreshComplete();
                break;
            // For a pull-down the page is reset to 1 before parsing, so refreshUI clears the list
            // instead of appending.
            case 440:
                mPullRefreshListView.onRefreshComplete();
                String result = (String) msg.obj;
                if (PAGETAG == 0) {
                    page = 1;
                }
                refreshUI(result);
                break;
            case 441:
                mPullRefreshListView.onRefreshComplete();
                // This rolls back the page that the pull-up raised, so the failed page is asked
                // for again next time.
                if (PAGETAG == 1 && page > 1) {
                    page--;
                }
                MyToast.toasts(getBaseContext(), R.string.getallfriend_fail);
                break;
            default:
                break;
        }
        // Returning false lets the Handler's own handleMessage run after this one.
        return false;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
        case R.id.currency_title_back:// 返回上一层
            finish();
            // Plays the reverse slide to match the animation used when opening.
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            break;
        case R.id.currency_title_more:// 搜索
            Intent intent = new Intent(this, IndexFriendActivity.class);
            // This flag stops this activity's onUserLeaveHint from running, so opening search does
            // not mark the app as background or disconnect the socket.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            startActivity(intent);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            break;

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The pull-to-refresh list puts a header row before the items, so list position 1 is entry
        // 0.
        MyConcern myConcern = liConcerns.get(position - 1);

        Intent intent = new Intent(this, PersonalInformationActivity.class);
        intent.putExtra("USERID", myConcern.uid);
        intent.putExtra("USERNAME", myConcern.name);
        intent.putExtra("TAG", "MYFRIEND");
        // NO_HISTORY keeps the profile screen out of the back stack once it is left.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        startActivity(intent);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            break;

        default:
            break;
        }
        // Only Back is consumed; other keys go to the default handling.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        // Coming to the front clears the background flag and reconnects the chat socket.
        Configs.sharedConfigs().sharePreferenceUtil.setBackground(false);
        Bgchat.ws.reconnect();
        super.onResume();
    }

    @Override
    protected void onUserLeaveHint() {
        // This runs when the user leaves by Home or a similar action, not on finish(), so the
        // socket disconnects only then.
        Configs.sharedConfigs().sharePreferenceUtil.setBackground(true);
        Bgchat.ws.disconnect();
        super.onUserLeaveHint();
    }
}
