/*
 * Shows the posts (Says) of one topic, starting from the list passed in the fragment arguments and
 * adding further pages on request. Other code sends code 200 with a page number to the static
 * handler. LoadMore then fetches and parses that page on a pool thread and posts the results back
 * to the handler thread. Message 500 then refreshes the list and sends code 700 to Topicfragment's
 * handler. The referid argument goes into every page request.
 */
package cn.prirotia.shen.commercial.affairs.ui.fragmeny;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import cn.prirotia.shen.commercial.affairs.R;
import cn.prirotia.shen.commercial.affairs.http.image.ThreadManager;
import cn.prirotia.shen.commercial.affairs.logic.Configs;
import cn.prirotia.shen.commercial.affairs.mode.Comments;
import cn.prirotia.shen.commercial.affairs.mode.Praisesicon;
import cn.prirotia.shen.commercial.affairs.mode.Says;
import cn.prirotia.shen.commercial.affairs.mode.ShopStar;
import cn.prirotia.shen.commercial.affairs.ui.adapter.HomePageAdapter;
import cn.prirotia.shen.commercial.affairs.util.HandlerCommunication;
import cn.prirotia.shen.commercial.affairs.util.httptool;
import cn.prirotia.shen.commercial.affairs.widget.MyListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TopicNewFragment extends BaseFragment implements Handler.Callback {


    private MyListView lv;

    private View inflate;
    private HomePageAdapter hpa;
    /**
     * Shared with HomePageAdapter, so it is appended to only on the handler's thread, inside the
     * post in LoadMore.
     */
    private ArrayList<Says> AllSays = new ArrayList<>();//要显示的listview集合
    /**
     * Static and reassigned by every constructor, so code 200 and the posts from LoadMore reach
     * the handler of the latest instance.
     */
    public static Handler handler;
    /**
     * The page number from the last code 200 message. The pool thread reads it when it builds the
     * request.
     */
    private int nowPage;
    private String referid;

    public TopicNewFragment() {
        this.handler = new Handler(this);
    }

    @Override
    protected void loadData() {
        Bundle arguments = getArguments();
        // Requires an arguments bundle that holds a "says" parcelable list; if the bundle or the
        // list is missing, this line throws NullPointerException. referid falls back to an empty
        // string.
        this.AllSays.addAll(arguments.getParcelableArrayList("says"));
        referid = arguments.getString("referid", "");
    }

    @Override
    protected View createLoadedView() {
        inflate = View.inflate(getActivity(), R.layout.fm_topic_hot, null);
        InitView();

        return inflate;
    }

    private void InitView() {
        lv = (MyListView) inflate.findViewById(R.id.fm_topic_hot_lv);
        TextView tv = (TextView) inflate.findViewById(R.id.fm_topic_hot_tv);
        // The adapter is always built but is attached only when there are posts. With no posts the
        // placeholder text view shows instead, and case 500 attaches the adapter later.
        hpa = new HomePageAdapter(getActivity(), AllSays, false, lv, false);
        if (AllSays.size() > 0) {
            lv.setAdapter(hpa);
        } else {
            tv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void LoadData() {
        // Each call builds a new HomePageAdapter over the current AllSays and replaces hpa.
        InitView();
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 200:
                // msg.obj must be an Integer, because the cast unboxes it; null or any other type
                // throws.
                nowPage = (int) msg.obj;
                LoadMore();
                break;
            case 500:
                // Setting the adapter here covers the case where InitView skipped it because the
                // initial list was empty.
                lv.setAdapter(hpa);
                hpa.notifyDataSetChanged();
                // Code 700 asks Topicfragment to refresh, and this fragment's handler is passed
                // along with it.
                HandlerCommunication.sendEmpty(Topicfragment.handler, 700, handler);//通知刷新

                break;
        }
        return false;
    }

    //获取更多数据的方法
    private void LoadMore() {
        // The long pool keeps the blocking doGet off the handler's thread.
        ThreadManager.getLongPool().execute(new Runnable() {
            @Override
            public void run() {
                // The query uses mtype=3, referid, the saved login token and nowPage as it stands
                // when the task runs, so a newer code 200 that arrives before the task runs
                // changes the page requested.
                String url = "http://api.shopping.example/hhindex.php?action=ClientInterface.AllMoment&mtype=3&referid=" + referid + "&token=" + Configs.sharedConfigs().sharePreferenceUtil.getLoginToken() + "&page=" + nowPage;

                try {
                    String doGet = httptool.doGet(url);
                    JSONObject jsonObject = new JSONObject(doGet);
                    // A missing key anywhere in any post throws, and the catch below then discards
                    // the whole page: nothing is appended and no 500 is sent.
                    JSONArray says = jsonObject.getJSONArray("says");
                    final ArrayList<Says> more = new ArrayList<>();
                    if (says.length() > 0) {
                        for (int i = 0; i < says.length(); i++) {

                            {
                                Says say = new Says();
                                say.followflag = says.getJSONObject(i).getString("followflag");//转发标记
                                say.usericon = says.getJSONObject(i).getString("usericon");//用户头像
                                say.img = says.getJSONObject(i).getString("img");//说一说图片
                                say.video = says.getJSONObject(i).getString("video");//说一说视频
                                say.userid = says.getJSONObject(i).getString("userid");//用户id
                                say.id = says.getJSONObject(i).getString("id");//说一说id
                                say.referid = says.getJSONObject(i).getString("referid");//说一说pid
                                say.referurl = says.getJSONObject(i).getString("referurl");//话题主页跳转地址
                                say.nickname = says.getJSONObject(i).getString("nickname");//用户昵称
                                say.level = says.getJSONObject(i).getString("userlevel");//用户等级
                                say.content = says.getJSONObject(i).getString("content");//说一说内容
                                say.momentflag = says.getJSONObject(i).getString("momentflag");//动态标记
                                say.momenttype = says.getJSONObject(i).getString("momenttype");//类型
                                say.submittime = says.getJSONObject(i).getString("submittime");//提交时间
                                say.commentcounts = says.getJSONObject(i).getString("commentcounts");//评论总数
                                say.goodstype = says.getJSONObject(i).getString("goodstype");//商品类型
                                say.praiseflag = says.getJSONObject(i).getString("praiseflag");//赞标记
                                say.userkind = says.getJSONObject(i).getString("userkind");//用户身份
                                say.shopname = says.getJSONObject(i).getString("shopname");//商家名称
                                say.deposit = says.getJSONObject(i).getString("deposit");//商家保证金
                                // Each post must carry a shopstar object with four keys, plus
                                // comments and praisesicon arrays.
                                JSONObject shopstar = says.getJSONObject(i).getJSONObject("shopstar");
                                say.shopstar = new ShopStar();
                                say.shopstar.shopstar1 = shopstar.getString("shopstar1");
                                say.shopstar.shopstar2 = shopstar.getString("shopstar2");
                                say.shopstar.shopstar3 = shopstar.getString("shopstar3");
                                say.shopstar.shopstar4 = shopstar.getString("shopstar4");

                                // Example: a post with two comments and no praises ends up with
                                // two Comments entries and an empty praisesicon list.
                                JSONArray comments = says.getJSONObject(i).getJSONArray("comments");
                                say.comments = new ArrayList<Comments>();
                                if (comments.length() > 0) {
                                    for (int y = 0; y < comments.length(); y++) {
                                        Comments c = new Comments();
                                        c.commentid = comments.getJSONObject(y).getString("commentid");//评论id
                                        c.content = comments.getJSONObject(y).getString("content");//评论内容
                                        c.usericon = comments.getJSONObject(y).getString("usericon");//评论人头像
                                        c.nickname = comments.getJSONObject(y).getString("nickname");//评论人昵称
                                        c.userid = comments.getJSONObject(y).getString("userid");//评论人id
                                        c.submittime = comments.getJSONObject(y).getString("submittime");//评论时间
                                        c.level = comments.getJSONObject(y).getString("userlevel");//等级
                                        c.replynickname = comments.getJSONObject(y).getString("replynickname");//被回复人昵称
                                        c.replyuserid = comments.getJSONObject(y).getString("replyuserid");//被回复人id
                                        say.comments.add(c);
                                    }
                                }

                                JSONArray praises = says.getJSONObject(i).getJSONArray("praisesicon");
                                say.praisesicon = new ArrayList<Praisesicon>();
                                if (praises.length() > 0) {
                                    for (int z = 0; z < praises.length(); z++) {
                                        Praisesicon ps = new Praisesicon();
                                        ps.logo = praises.getJSONObject(z).getString("logo"); //点赞人头像
                                        ps.userid = praises.getJSONObject(z).getString("userid"); //点赞人id
                                        ps.userkind = praises.getJSONObject(z).getString("userkind"); //点赞人代表的身份标记
                                        say.praisesicon.add(ps);
                                    }
                                }
                                more.add(say);
                            }


                        }
                    }
                    // Results are collected in a local list and appended on the handler's thread,
                    // so the adapter sees AllSays change only on that thread; message 500 then
                    // redraws the list.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            AllSays.addAll(more);
                            handler.sendEmptyMessage(500);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

}
