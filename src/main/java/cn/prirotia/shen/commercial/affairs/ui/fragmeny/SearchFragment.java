/*
 * Shows goods search results in a list that loads more pages when pulled up from its end. A 400
 * message on the static handler brings in a fresh Search result: it replaces the list and stores
 * the keyword and paging counters. A pull runs LoadMore on longPool, which requests the next page
 * over HTTP, parses it with processData and posts a 500 message back. The 500 case appends any
 * goods it carries, ends the loading state and refreshes the adapter. The list, adapter and paging
 * fields are therefore shared between the handler and the background loader, and tapping a row
 * opens the goods detail screen.
 */
package cn.prirotia.shen.commercial.affairs.ui.fragmeny;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.prirotia.shen.commercial.affairs.BaseApplication;
import cn.prirotia.shen.commercial.affairs.R;
import cn.prirotia.shen.commercial.affairs.logic.SharePreferenceUtil;
import cn.prirotia.shen.commercial.affairs.mode.Search;
import cn.prirotia.shen.commercial.affairs.ui.activity.GoodsActivity;
import cn.prirotia.shen.commercial.affairs.ui.adapter.SearchAdapter;
import cn.prirotia.shen.commercial.affairs.util.DESUtil;
import cn.prirotia.shen.commercial.affairs.util.HandlerCommunication;
import cn.prirotia.shen.commercial.affairs.util.HanhuoUtils;
import cn.prirotia.shen.commercial.affairs.util.SystemUtils;
import cn.prirotia.shen.commercial.affairs.util.UIUtils;
import cn.prirotia.shen.commercial.affairs.util.httptool;
import cn.prirotia.shen.commercial.affairs.widget.XPullAndPush;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 综合页面
 */
@SuppressLint("ResourceAsColor")
public class SearchFragment extends BaseFragment implements Handler.Callback , AdapterView.OnItemClickListener {
    private View fm_search_page;
    private XPullAndPush fm_search_page_xpullandpush;
    private ListView fm_search_page_lv;
    /**
     * Static so that other code can post to it. Each constructor call replaces it with a handler
     * bound to the newest instance.
     */
    public static Handler searchHandler;
    private SearchAdapter sa;
    /**
     * Backing list shared by reference with the adapter. It changes only inside handleMessage, and
     * each change is followed by notifyDataSetChanged.
     */
    private ArrayList<Search.Goodslist> gls = new ArrayList<Search.Goodslist>();
   private Search search;
    //页数相关
    private String key = "";//搜索的关键字
    /**
     * Raised before each page request and lowered again when the response is empty, so it keeps
     * pointing at the last page actually loaded.
     */
    private int nowPage;//当前页
    private int nowpagecount;//当前页显示数量
    private int pagecount;//分页总数量
    private SharePreferenceUtil sharePreferenceUtil;
   /**
    * A single Runnable, reused for every load-more pull.
    */
   private LoadMore lm;
    public SearchFragment(){
        // Handler(Callback) binds to the looper of the thread running the constructor, so
        // handleMessage runs on that thread.
        searchHandler = new Handler(this);
        // Preferences store from which LoadMore reads the login token.
        sharePreferenceUtil = new SharePreferenceUtil(BaseApplication.getApplication(),"whjp_login");
        lm = new LoadMore();
    }


    @Override
    protected void loadData() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(searchHandler!=null){
            // Passing null removes every pending 400 and 500 message, so none is handled after the
            // fragment is destroyed.
            searchHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected View createLoadedView() {
        fm_search_page = View.inflate(getActivity(), R.layout.fm_search_page,null);
        initview();
        return fm_search_page;
    }
    /**
     * 控件绑定
     */
    private void initview() {

        fm_search_page_lv = (ListView) fm_search_page.findViewById(R.id.fm_search_page_lv);
        fm_search_page_xpullandpush = (XPullAndPush) fm_search_page.findViewById(R.id.fm_search_page_xpullandpush);
        // Pulling stays off until a 400 message turns it on, so no page is requested before a
        // keyword and paging counters exist.
        fm_search_page_xpullandpush.setEnabled(false);
        // Only a pull from the end of the list fires onLoad.
        fm_search_page_xpullandpush.setMode(XPullAndPush.Mode.PULL_FROM_END);
        fm_search_page_xpullandpush.setColor(R.color.xpull_color_red,R.color.xpull_color_yellow,R.color.xpull_color_blue,R.color.xpull_color_green);
        fm_search_page_xpullandpush.setOnLoadListener(new XPullAndPush.OnLoadListener() {
            @Override
            public void onLoad() {
                // The network is checked on the UI thread before queuing work. With no network
                // nothing is requested; only a toast shows.
                if(SystemUtils.checkNet(getActivity())){
                    //去加载更多
                    longPool.execute(lm);
                }else{
                    UIUtils.showToastSafe("网络异常");
                }

            }
        });

        // The adapter wraps gls itself, so edits to gls show up after notifyDataSetChanged.
        sa = new SearchAdapter(getActivity(),gls);
        fm_search_page_lv.setAdapter(sa);
        fm_search_page_lv.setOnItemClickListener(this);

    }

    @Override
    protected void LoadData() {

    }
    //处理数据
    public void processData(String json_result) {
        // Runs on the LoadMore worker thread. It updates the paging counters from the response and
        // hands the goods to the UI through message 500 instead of touching views.
        try {
            JSONObject jsonObject = new JSONObject(json_result);
            String status = jsonObject.getString("status");
            // Only status "0" yields goods. Any other status, and any JSONException, still sends
            // an empty 500 so the loading indicator stops.
            if (status.equals("0")) {
                JSONArray jsonArray = jsonObject.getJSONArray("goodslist");
                search = new Search();
                String nowpagecount = jsonObject.getString("nowpagecount");
                String nowpage = jsonObject.getString("nowpage");
                String pagecount = jsonObject.getString("pagecount");
                // Example: "3", "10" and "20" become nowPage 3, nowpagecount 10 and pagecount 20.
                // A non-numeric value throws NumberFormatException, which this catch block does
                // not handle.
                this.nowPage = Integer.parseInt(nowpage);
                this.nowpagecount = Integer.parseInt(nowpagecount);
                this.pagecount = Integer.parseInt(pagecount);

                search.goodlists = new ArrayList<>();
                // An empty array leaves an empty list. It is still posted, so loading ends and
                // nothing is appended.
                if (jsonArray.length() > 0) {
                    for (int i = 0; i <jsonArray.length() ; i++) {
                        // Goodslist is an inner class, so each item is created through the
                        // enclosing Search instance.
                        Search.Goodslist goodslist = search.new Goodslist();
                        goodslist.id = jsonArray.getJSONObject(i).getString("id");
                        goodslist.now_price = jsonArray.getJSONObject(i).getString("now_price");
                        goodslist.goodsname = jsonArray.getJSONObject(i).getString("goodsname");
                        goodslist.goodslogo = jsonArray.getJSONObject(i).getString("goodslogo");
                        goodslist.salescount = jsonArray.getJSONObject(i).getString("salescount");
                        goodslist.sourcearea = jsonArray.getJSONObject(i).getString("sourcearea");
                        goodslist.post_money_price = jsonArray.getJSONObject(i).getString("post_money_price");
                        goodslist.purchasedshop = jsonArray.getJSONObject(i).getString("purchasedshop");
                        search.goodlists.add(goodslist);
                    }
                }
                searchHandler.obtainMessage(500, search.goodlists).sendToTarget();
            } else {
                searchHandler.sendEmptyMessage(500);
                UIUtils.showToastSafe("加载失败");
            }

        } catch (JSONException e) {
            e.printStackTrace();
            searchHandler.sendEmptyMessage(500);
            UIUtils.showToastSafe("加载失败");
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // 400 resets the whole result set. 500 finishes a page load, whether it succeeded or not.
        switch (msg.what) {
            case 400:
                // Jumps back to the first row because the list is about to hold a different result
                // set.
                fm_search_page_lv.setSelection(0);//从第一条显示
                //恢复上拉加载
                fm_search_page_xpullandpush.setEnabled(true);
                // Taking the paging fields from the new Search means the next pull continues from
                // this result rather than from an earlier search.
                Search search = (Search) msg.obj;
                key = search.key;
                nowPage = search.nowpage;
                nowpagecount = search.nowpagecount;
                pagecount = search.pagecount;
                // Clear-then-add replaces the contents, whereas case 500 only appends.
                gls.clear();
                gls.addAll(search.goodlists);
                sa.notifyDataSetChanged();
                break;
            case 500:
                // Runs for every 500, including the empty ones sent on failure or at the last
                // page.
                fm_search_page_xpullandpush.setLoading(false);
                // A null obj means there are no new goods to add.
                if (msg.obj != null) {
                    gls.addAll((ArrayList<Search.Goodslist>) msg.obj);
                }
                sa.notifyDataSetChanged();
                break;
        }
        // Returning false lets Handler fall through to its own handleMessage, which does nothing
        // for a plain Handler.
        return false;
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), GoodsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        // position indexes gls directly because the adapter shows gls in the same order.
        intent.putExtra("goodsid",gls.get(position).id);
        startActivity(intent);
    }
    //加载更多的异步请求
    class LoadMore implements Runnable {

        @Override
        public void run() {
            // When nowpagecount is below pagecount, no request is made: an empty 500 ends the
            // loading state and a last-page toast is shown.
            if (nowpagecount<pagecount) {//判断是否已经请求完毕
                searchHandler.sendEmptyMessage(500);
                UIUtils.showToastSafe("已到最后一页");
            }else {
                // Example: nowPage 2 becomes 3 for this request and goes back to 2 if nothing
                // comes back, so the same page is retried on the next pull.
                nowPage++;
                String result = null;
                try {
                    // UTF-8 form encoding lets a keyword with spaces or non-ASCII text sit in the
                    // query; "a b" becomes "a+b".
                    String temp = URLEncoder.encode(key, "UTF-8");
                    // If the launch intent has no extras, or the fragment is detached, this
                    // throws. The catch below then leaves result null, which is handled as a
                    // network failure.
                    String shopid = getActivity().getIntent().getExtras().getString("shopid", "");
                    // A logged-in user's token is sent; otherwise the token parameter goes out
                    // empty. No sortcond is added in this fragment.
                    if (HanhuoUtils.isLogin()) {
                        result = httptool.doGet("http://api.shop.example/hhindex.php?action=ClientInterface.GoodsSearch&param=" + temp + DESUtil.getDsgin() + "&token=" + sharePreferenceUtil.getLoginToken() + "&page=" + nowPage + "&shopid=" + shopid);
                    } else {
                        result = httptool.doGet("http://api.shop.example/hhindex.php?action=ClientInterface.GoodsSearch&param=" + temp + DESUtil.getDsgin() + "&token=" + "&page=" + nowPage + "&shopid=" + shopid);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // TextUtils.isEmpty covers both a null result after an exception and an empty
                // body.
                if (!TextUtils.isEmpty(result)) {
                    processData(result);
                } else {
                    nowPage--;
                    searchHandler.sendEmptyMessage(500);
                    UIUtils.showToastSafe("网络异常");
                }

            }
        }
    }

}
