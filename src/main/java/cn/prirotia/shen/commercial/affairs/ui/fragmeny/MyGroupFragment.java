/*
 * Shows the user's own group buys (type=my) as a paged list with pull-up loading. The first page
 * is fetched through OkHttpUtil in loadData, and later pages are fetched on a pool thread in
 * LoadMore. Both pass the JSON text to progressMore, which appends rows to mygroupBuy and sends
 * message 200 to handler, which stops the spinner and redraws the list. The shared page counter is
 * raised before each later request and lowered again by loadFailed. Each row opens a native detail
 * screen or a web page built from its id, gid or orderid plus the login token.
 */
package cn.prirotia.shen.commercial.affairs.ui.fragmeny;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.prirotia.shen.commercial.affairs.BaseApplication;
import cn.prirotia.shen.commercial.affairs.R;
import cn.prirotia.shen.commercial.affairs.activity.WebViewActivity;
import cn.prirotia.shen.commercial.affairs.http.image.ThreadManager;
import cn.prirotia.shen.commercial.affairs.logic.Configs;
import cn.prirotia.shen.commercial.affairs.mode.MyGroupbuy;
import cn.prirotia.shen.commercial.affairs.ui.activity.GroupDetailActivity;
import cn.prirotia.shen.commercial.affairs.util.HanhuoUtils;
import cn.prirotia.shen.commercial.affairs.util.LogUtils;
import cn.prirotia.shen.commercial.affairs.util.OkHttpUtil;
import cn.prirotia.shen.commercial.affairs.util.UIUtils;
import cn.prirotia.shen.commercial.affairs.util.httpUtil.HttpUtils;
import cn.prirotia.shen.commercial.affairs.widget.AdjustableImageButton;
import cn.prirotia.shen.commercial.affairs.widget.AdjustableImageView;
import cn.prirotia.shen.commercial.affairs.widget.ProgressLayout;
import cn.prirotia.shen.commercial.affairs.widget.SwipyRefreshLayout;
import cn.prirotia.shen.commercial.affairs.widget.SwipyRefreshLayoutDirection;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 */
public class MyGroupFragment extends BaseFragment implements View.OnClickListener,SwipyRefreshLayout.OnRefreshListener {

    /**
     * Root view from createLoadedView; it switches between progress and content states and starts
     * in progress until the first reply or failure.
     */
    private ProgressLayout inflate;
    /**
     * Set to swipe from the bottom only, so its refresh callback always means "load the next
     * page".
     */
    private SwipyRefreshLayout refreshLayout;

    /**
     * Bound to the Looper of the thread that constructs the fragment; progressMore sends 200 here
     * after appending rows, and LoadMore posts its parse step here.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 200 means rows were appended: end the spinner, tell the adapter the shared list
                // grew, and leave the progress state.
                case 200:
                    refreshLayout.setRefreshing(false);

                    adapter.notifyDataSetChanged();
                    inflate.showContent();
                    break;
            }
        }
    };
    /**
     * Page number sent with every list request; starts at 1, raised by LoadMore before a fetch and
     * lowered by loadFailed.
     */
    int page = 1;
    private Myadapter adapter;

    /**
     * Fetches the current page; onResponse ignores a null body, so in that case neither the list
     * nor the spinner changes.
     */
    @Override
    protected void loadData() {
        OkHttpUtil.getInstance().get("http://api.mallapp.example/hhindex.php?action=ClientInterface.GroupBuyList&type=my&token=" + sharePreferenceUtil.getLoginToken() + "&page=" + page, new OkHttpUtil.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                loadFailed();
            }

            @Override
            public void onResponse(String response) {
                if (response != null) {
                    progressMore(response);
                }
            }
        });

    }

    /**
     * Parses one page reply; only status "0" counts as success, anything else or a JSONException
     * goes to loadFailed. getString throws when a key is missing, so rows parsed before a failing
     * row stay in mygroupBuy while no 200 is sent.
     */
    private void progressMore(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
         if (jsonObject.getString("status").equals("0")){
             // Both values are discarded, but the calls still require the keys nowpage and banner
             // to be present.
             jsonObject.getString("nowpage");
             jsonObject.getString("banner");
             JSONArray mygroupbuy = jsonObject.getJSONArray("mygroupbuy");
             // Rows are appended to earlier pages, never replacing them: a first page of 10 rows
             // followed by a second of 10 leaves 20 rows.
             for (int i = 0; i < mygroupbuy.length(); i++) {
                 MyGroupbuy gb = new MyGroupbuy();
                 JSONObject jsonObject1 = mygroupbuy.getJSONObject(i);
                 gb.id = jsonObject1.getString("id");
                 gb.gid = jsonObject1.getString("gid");
                 gb.peoplenum = jsonObject1.getString("peoplenum");
                 gb.goodsname = jsonObject1.getString("goodsname");
                 gb.shopname = jsonObject1.getString("shopname");
                 gb.largelogo = jsonObject1.getString("largelogo");
                 gb.groupbuy_price = jsonObject1.getString("groupbuy_price");
                 gb.save_price = jsonObject1.getString("save_price");
                 gb.payurl = jsonObject1.getString("payurl");
                 gb.orderid = jsonObject1.getString("orderid");
                 gb.goodslogo = jsonObject1.getString("goodslogo");
                 gb.gopayflag = jsonObject1.getString("gopayflag");
                 gb.groupbuystatuscode = jsonObject1.getString("groupbuystatuscode");
                 gb.groupbuystatus = jsonObject1.getString("groupbuystatus");
                 mygroupBuy.add(gb);
             }
             // The views are updated from handler rather than directly here.
             handler.sendEmptyMessage(200);
         } else {
             loadFailed();
         }
        } catch (JSONException e) {
            e.printStackTrace();
            loadFailed();
        }
    }

    // 加载失败: 停止转圈, 显示页面; 页码退回, 下次上拉再取这一页
    private void loadFailed() {
        page--;
        refreshLayout.setRefreshing(false);
        inflate.showContent();
        UIUtils.showToastSafe("加载失败");
    }

    @Override
    protected View createLoadedView() {
        // initView must run here, before any reply arrives, because handler and loadFailed
        // dereference refreshLayout and inflate.
        inflate = (ProgressLayout) View.inflate(getActivity(), R.layout.fragment_my_group, null);
        initView(inflate);
        return inflate;
    }

    private void initView(ProgressLayout inflate) {
        refreshLayout = (SwipyRefreshLayout) inflate.findViewById(R.id.fm_my_group_xpullandpush);
        refreshLayout.setColorSchemeResources(R.color.red);
        // BOTTOM only: a pull-up starts onRefresh, and a pull-down does nothing.
        refreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTTOM);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setMarginTop(UIUtils.dip2px(25));

        ListView fm_my_group_lv = (ListView) inflate.findViewById(R.id.fm_my_group_lv);
        AdjustableImageButton fm_my_group_title_iv_back = (AdjustableImageButton) inflate.findViewById(R.id.fm_my_group_title_iv_back);

        // The adapter wraps the same mygroupBuy instance that progressMore appends to, so
        // notifyDataSetChanged alone shows new rows; the field is declared below but is already
        // initialized when the fragment is constructed. Resource 0 is passed because getView
        // inflates its own layout.
        adapter = new Myadapter(getActivity(), 0, mygroupBuy);
        fm_my_group_lv.setAdapter(adapter);

        fm_my_group_title_iv_back.setOnClickListener(this);

        // Stays in progress until handler case 200 or loadFailed calls showContent.
        inflate.showProgress();
    }
    private ArrayList<MyGroupbuy> mygroupBuy = new ArrayList<>();



    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.fm_my_group_title_iv_back:
                // The back button pops this fragment off the activity's back stack.
                getActivity().getSupportFragmentManager().popBackStack();
                break;
        }
    }


    /**
     * getView reads rows from the fragment's mygroupBuy field directly; objects holds that same
     * list instance.
     */
    class Myadapter extends ArrayAdapter<MyGroupbuy> implements View.OnClickListener {

        private List<MyGroupbuy> objects;
        public Myadapter(Context context, int resource, List<MyGroupbuy> objects) {
            super(context, resource, objects);
            this.objects=objects;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()){

            }
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            // Each row layout is inflated once, its child lookups are cached in a ViewHolder tag,
            // and recycled rows reuse it. Listeners are reattached on every bind so that they
            // capture the current position.
            if (convertView == null) {
                vh = new ViewHolder();
                convertView = View.inflate(BaseApplication.context, R.layout.fragment_my_group_item, null);
                vh.logoView = (AdjustableImageView) convertView.findViewById(R.id.fm_my_group_item_logo);
                vh.fm_my_group_item_aiv_view= (AdjustableImageView) convertView.findViewById(R.id.fm_my_group_item_aiv_view);
                vh.fm_my_group_item_iv1= (AdjustableImageView) convertView.findViewById(R.id.fm_my_group_item_iv1);
                vh.fm_my_group_item_name = (TextView) convertView.findViewById(R.id.fm_my_group_item_name);
                vh.fm_my_group_item_tv_flag= (TextView) convertView.findViewById(R.id.fm_my_group_item_tv_flag);
                vh.fm_my_group_item_price= (TextView) convertView.findViewById(R.id.fm_my_group_item_price);

                vh.fm_my_group_group_detail= (TextView) convertView.findViewById(R.id.fm_my_group_group_detail);
                vh.fm_my_group_item_detail= (TextView) convertView.findViewById(R.id.fm_my_group_item_detail);

                vh.fm_my_group_group_invite= (TextView) convertView.findViewById(R.id.fm_my_group_group_invite);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }

            ImageLoader.getInstance().displayImage(mygroupBuy.get(position).goodslogo,vh.logoView, HanhuoUtils.getImgOpinion());

            ImageLoader.getInstance().displayImage("drawable://"+R.drawable.iocn_group_top,vh.fm_my_group_item_iv1);

            ImageLoader.getInstance().displayImage("drawable://"+R.drawable.bg_save_price,vh.fm_my_group_item_aiv_view);
            // Tapping the logo opens GroupDetailActivity with the row's id as the "id" extra.
            vh.logoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(getActivity(), GroupDetailActivity.class);
                    intent.putExtra("id",mygroupBuy.get(position).id);
                    getActivity().startActivity(intent);

                }
            });

            vh.fm_my_group_item_name.setText(mygroupBuy.get(position).goodsname);
            vh.fm_my_group_item_tv_flag.setText(mygroupBuy.get(position).groupbuystatus);
            // A groupbuy_price of "9.9", for example, is shown as ￥9.9/件.
            vh.fm_my_group_item_price.setText("￥"+mygroupBuy.get(position).groupbuy_price+"/件");

            vh.fm_my_group_group_detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(getActivity(), WebViewActivity.class);
                    i.putExtra("Url", "http://api.mallapp.example//wxpay/authorization/groupbuyingWeb.php?a=1&gid="+ mygroupBuy.get(position).gid + "&token=" + Configs.sharedConfigs().sharePreferenceUtil.getLoginToken());
                    i.putExtra("title", "团详情");
                    getActivity().startActivity(i);
                }
            });
            // Status code "1" shows only the invite link, and any other code shows only the group
            // detail link; both links open the same group page for the row's gid.
            if (mygroupBuy.get(position).groupbuystatuscode.equals("1")){
                vh.fm_my_group_group_invite.setVisibility(View.VISIBLE);
                vh.fm_my_group_group_detail.setVisibility(View.GONE);
            }else{
                vh.fm_my_group_group_invite.setVisibility(View.GONE);
                vh.fm_my_group_group_detail.setVisibility(View.VISIBLE);
            }
            vh.fm_my_group_group_invite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(getActivity(), WebViewActivity.class);
                    i.putExtra("Url", "http://api.mallapp.example//wxpay/authorization/groupbuyingWeb.php?a=1&gid="+ mygroupBuy.get(position).gid + "&token=" + Configs.sharedConfigs().sharePreferenceUtil.getLoginToken());
                    i.putExtra("title", "团详情");
                    // The logged URL leaves out the token that the intent carries.
                    LogUtils.e("http://api.mallapp.example//wxpay/authorization/groupbuyingWeb.php?a=1&gid="+ mygroupBuy.get(position).gid );
                    getActivity().startActivity(i);
                }
            });

            // The order detail button is not hidden here, and it opens the order page for the
            // row's orderid.
            vh.fm_my_group_item_detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(getActivity(), WebViewActivity.class);
                    i.putExtra("Url", "http://api.mallapp.example/hhindex.php?action=ClientInterface.OrderDetailWeb&orderid=" +mygroupBuy.get(position).orderid + "&token=" + Configs.sharedConfigs().sharePreferenceUtil.getLoginToken());
                    i.putExtra("title", "订单详情");
                    getActivity().startActivity(i);
                }
            });
            return convertView;
        }
        class ViewHolder {
            AdjustableImageView logoView;
            TextView fm_my_group_item_name,fm_my_group_item_tv_flag,fm_my_group_item_price;
            public TextView fm_my_group_group_invite,fm_my_group_item_detail,fm_my_group_group_detail;
            AdjustableImageView fm_my_group_item_aiv_view,fm_my_group_item_iv1;
        }
    }

    @Override
    protected void LoadData() {

    }

    @Override
    public void onRefresh(final SwipyRefreshLayoutDirection direction) {
        // Waits one second before acting, and only a bottom pull leads to LoadMore.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 上拉时加载下一页
                if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
                    LoadMore();
                }
            }
        }, 1000);

    }

    /**
     * Raises page before the fetch so the request asks for the next page. The blocking HTTP call
     * runs on the long pool, and the reply text is posted back to handler's thread, so
     * progressMore changes the list there.
     */
    private void LoadMore() {
        page++;
        ThreadManager.getLongPool().execute(new Runnable() {
            @Override
            public void run() {
                final String result = HttpUtils.httpGetString("http://api.mallapp.example/hhindex.php?action=ClientInterface.GroupBuyList&type=my&token=" + sharePreferenceUtil.getLoginToken() + "&page=" + page);
                // 列表只在主线程改
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        progressMore(result);
                    }
                });

            }
        });
    }

}
