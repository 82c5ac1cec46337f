/*
 * Binds Says items to recycled rows, where each row is a RowLayout holding a ViewHolder. Two
 * pieces of state link rows to comment replies: commentTarget and the static handler. The review
 * button and a touch-down on a row both set them, so the 250 message from AppraiseSaysActivity
 * adds the comment to that Says in this adapter. Follow and unfollow requests run on a worker
 * thread. On success they post back to ownHandler, which updates the follow flag on every item by
 * that user and refreshes the list.
 */
package cn.prirotia.shen.commercial.affairs.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.prirotia.shen.commercial.affairs.R;
import cn.prirotia.shen.commercial.affairs.adapter.HomeExpandableListAdapter;
import cn.prirotia.shen.commercial.affairs.logic.Configs;
import cn.prirotia.shen.commercial.affairs.logic.SharePreferenceUtil;
import cn.prirotia.shen.commercial.affairs.mode.Comments;
import cn.prirotia.shen.commercial.affairs.mode.Says;
import cn.prirotia.shen.commercial.affairs.ui.activity.AppraiseSaysActivity;
import cn.prirotia.shen.commercial.affairs.ui.activity.LoginActivity;
import cn.prirotia.shen.commercial.affairs.ui.activity.SaysDetailActivity;
import cn.prirotia.shen.commercial.affairs.ui.activity.UserCententActivity;
import cn.prirotia.shen.commercial.affairs.util.HanhuoUtils;
import cn.prirotia.shen.commercial.affairs.util.UIUtils;
import cn.prirotia.shen.commercial.affairs.util.httptool;
import cn.prirotia.shen.commercial.affairs.widget.CircleImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 说说列表:头像、昵称、等级、关注、内容、图片、赞数、评论数和评论(HomeExpandableListAdapter)。
 * isScroll 为 true(列表滑动中)时图片只记在 ImageView 的 tag 里,停下后再加载,加载过的 tag 为 "1";
 * 给了 listView 时由本类监听它的滑动。isShop 为店铺主页:条目都属于该店铺,显示店名,不显示关注,头像不再跳转。
 * 评论发表成功后 AppraiseSaysActivity 以 250 把内容发给 handler,加到正在评论的说说下。
 */
public class HomePageAdapter extends BaseAdapter implements Handler.Callback {
    /**
     * Static, so only one adapter receives 250 at a time. The constructor, each row touch-down and
     * each review tap point it at this adapter, so the most recently used adapter wins.
     */
    public static Handler handler;
    /**
     * Created on the thread that builds the adapter, and follow posts its list changes back to
     * that thread.
     */
    private final Handler ownHandler;
    private final Context context;
    /**
     * Held by reference: follow and handleMessage change its elements in place, and getCount reads
     * its size on every call.
     */
    private final List<Says> says;
    private boolean isScroll;
    private final boolean isShop;
    // 正在评论(或回复评论)的说说
    private Says commentTarget;

    /**
     * With a null listView, as HomePageAdapter2 passes, no scroll listener is attached and
     * isScroll changes only through setScrollState.
     */
    public HomePageAdapter(Context context, List<Says> says, boolean isScroll, ListView listView, boolean isShop) {
        this.context = context;
        this.says = says;
        this.isScroll = isScroll;
        this.isShop = isShop;
        ownHandler = new Handler(this);
        handler = ownHandler;
        if (listView != null) {
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // The flag is cleared before the visible rows are scanned. loadImages skips
                    // tags already set to "1", so images that were loaded are not requested again.
                    if (scrollState == SCROLL_STATE_IDLE) {
                        setScrollState(false);
                        for (int i = 0; i < view.getChildCount(); i++) {
                            View imgs = view.getChildAt(i).findViewById(R.id.fm_home_page_ll_other_img);
                            if (imgs != null) {
                                loadImages((LinearLayout) imgs);
                            }
                        }
                    } else {
                        // Any non-idle state, whether touch scrolling or fling, defers image
                        // loading.
                        setScrollState(true);
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                }
            });
        }
    }

    public void setScrollState(boolean isScroll) {
        this.isScroll = isScroll;
    }

    @Override
    public int getCount() {
        return says.size();
    }

    @Override
    public Object getItem(int position) {
        return says.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        // A new row is inflated into a RowLayout so that its touch interception sees every touch
        // in the row. Reused rows are assumed to come from this method, because their tag is cast
        // to ViewHolder.
        if (convertView == null) {
            vh = new ViewHolder();
            RowLayout row = new RowLayout(context);
            View.inflate(context, R.layout.says_list_item, row);
            vh.row = row;
            vh.icon = (CircleImageView) row.findViewById(R.id.says_item_icon);
            vh.name = (TextView) row.findViewById(R.id.says_item_name);
            vh.level = (TextView) row.findViewById(R.id.says_item_level);
            vh.time = (TextView) row.findViewById(R.id.says_item_time);
            vh.care = (TextView) row.findViewById(R.id.says_item_care);
            vh.content = (TextView) row.findViewById(R.id.says_item_content);
            vh.imgs = (LinearLayout) row.findViewById(R.id.fm_home_page_ll_other_img);
            vh.praise = (TextView) row.findViewById(R.id.says_item_praise);
            vh.review = (TextView) row.findViewById(R.id.says_item_review);
            vh.comments = (ExpandableListView) row.findViewById(R.id.says_item_comments);
            convertView = row;
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        final Says say = says.get(position);
        // Recycled rows change items, so the row is told which Says it now shows. A touch-down
        // then targets the item that is on screen.
        vh.row.says = say;

        ImageLoader.getInstance().displayImage(say.usericon, vh.icon, HanhuoUtils.getImgOpinion());
        // In shop mode the shop name is shown only when it is non-null and non-empty; otherwise
        // the nickname is shown.
        vh.name.setText(isShop && say.shopname != null && say.shopname.length() > 0 ? say.shopname : say.nickname);
        vh.level.setText(levelName(say.level));
        vh.time.setText(say.submittime);
        vh.content.setText(say.content);
        bindCare(vh.care, say);
        bindImages(vh.imgs, say);

        // The praise count is the size of praisesicon, or 0 when that list is null.
        int praiseCount = say.praisesicon == null ? 0 : say.praisesicon.size();
        vh.praise.setText("赞 " + praiseCount);
        vh.review.setText("评论 " + commentCount(say));

        // A new comment adapter is built on every bind, so it always reflects the current comments
        // list.
        if (say.comments != null && say.comments.size() > 0) {
            vh.comments.setVisibility(View.VISIBLE);
            vh.comments.setAdapter(new HomeExpandableListAdapter(context, say));
        } else {
            vh.comments.setVisibility(View.GONE);
        }

        // In shop mode a null listener makes icon taps do nothing.
        vh.icon.setOnClickListener(isShop ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, UserCententActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                intent.putExtra("UID", say.userid);
                context.startActivity(intent);
            }
        });
        View.OnClickListener detail = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SaysDetailActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                intent.putExtra("Says", say);
                context.startActivity(intent);
            }
        };
        vh.content.setOnClickListener(detail);
        vh.imgs.setOnClickListener(detail);
        vh.review.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isLogin()) {
                    toLogin();
                    return;
                }
                // Both are set before the comment screen opens, so its 250 reply adds the comment
                // to this Says through this adapter.
                commentTarget = say;
                handler = ownHandler;
                Intent intent = new Intent(context, AppraiseSaysActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                intent.putExtra("TYPE", "0");
                intent.putExtra("PARENTID", say.id);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * The level string is used as an index into user_level, so "2" gives the third entry. A null,
     * non-numeric or out-of-range level is caught and gives "".
     */
    private String levelName(String level) {
        try {
            return context.getResources().getStringArray(R.array.user_level)[Integer.parseInt(level)];
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Prefers the server count and falls back to the number of loaded comments. For example, "12"
     * with 3 loaded comments gives 12, while "abc" or null with 3 loaded comments gives 3.
     */
    private int commentCount(Says say) {
        try {
            return Integer.parseInt(say.commentcounts);
        } catch (Exception e) {
            return say.comments == null ? 0 : say.comments.size();
        }
    }

    // followflag:"0"未关注,"2"自己,其他为已关注
    private void bindCare(TextView care, final Says say) {
        // Hidden in shop mode and for items marked "2".
        if (isShop || "2".equals(say.followflag)) {
            care.setVisibility(View.GONE);
            return;
        }
        care.setVisibility(View.VISIBLE);
        // Any flag other than "0", including null, counts as followed.
        final boolean followed = !"0".equals(say.followflag);
        care.setText(followed ? "已关注" : "关注");
        care.setTextColor(Color.parseColor(followed ? "#808080" : "#c0272d"));
        care.setBackgroundResource(followed ? R.drawable.fm_page_care_bg_ed : R.drawable.fm_page_care_bg);
        care.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isLogin()) {
                    toLogin();
                    return;
                }
                // A tap requests the opposite of the state shown, so tapping "已关注" sends a cancel.
                follow(say.userid, !followed);
            }
        });
    }

    // 关注或取消关注,成功后改掉该用户所有说说的关注状态
    private void follow(final String userid, final boolean follow) {
        // The token is read on the calling thread before the worker starts.
        final String token = Configs.sharedConfigs().sharePreferenceUtil.getLoginToken();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Only a follow request adds type=1; a cancel sends just the friend id and the
                // token.
                String url = "http://api.shopapp.example/hhindex.php?action=ClientInterface."
                        + (follow ? "Attention" : "AttentionCancel") + "&friendid=" + userid + "&token=" + token
                        + (follow ? "&type=1" : "");
                try {
                    JSONObject json = new JSONObject(httptool.getresult(url));
                    // Only status "0" counts as success. Any other status shows msg and changes
                    // nothing, and a missing field or bad JSON falls through to the network-error
                    // toast.
                    if (!json.getString("status").equals("0")) {
                        UIUtils.showToastSafe(json.optString("msg"));
                        return;
                    }
                } catch (Exception e) {
                    UIUtils.showToastSafe("网络异常");
                    return;
                }
                // The list change and notifyDataSetChanged run on ownHandler's thread, not on the
                // worker.
                ownHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (Says s : says) {
                            if (userid != null && userid.equals(s.userid)) {
                                // Every item by that user is updated, so all of their posts show
                                // the same state.
                                s.followflag = follow ? "1" : "0";
                            }
                        }
                        notifyDataSetChanged();
                    }
                });
            }
        }).start();
    }

    // 图片以逗号分隔,最多一行三张;没有图片时留一个 tag 为 "1" 的空位并隐藏
    private void bindImages(LinearLayout imgs, Says say) {
        // Recycled rows still hold the previous item's images, so they are cleared first. For
        // example, "a.jpg, ,b.jpg,c.jpg,d.jpg" skips the blank and keeps a, b and c at 100dp each,
        // while a single image is shown at 200dp.
        imgs.removeAllViews();
        List<String> urls = new ArrayList<String>();
        if (say.img != null) {
            for (String url : say.img.split(",")) {
                if (url.trim().length() > 0 && urls.size() < 3) {
                    urls.add(url.trim());
                }
            }
        }
        if (urls.isEmpty()) {
            ImageView empty = new ImageView(context);
            empty.setTag("1");
            imgs.addView(empty);
            imgs.setVisibility(View.GONE);
            return;
        }
        imgs.setVisibility(View.VISIBLE);
        int size = UIUtils.dip2px(urls.size() == 1 ? 200 : 100);
        for (String url : urls) {
            ImageView iv = new ImageView(context);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.rightMargin = UIUtils.dip2px(4);
            imgs.addView(iv, lp);
            // The URL waits in the tag until loadImages reads it.
            iv.setTag(url);
        }
        // While scrolling, tags keep their URLs until the idle scroll callback or a later bind
        // loads them.
        if (!isScroll) {
            loadImages(imgs);
        }
    }

    private void loadImages(LinearLayout imgs) {
        for (int i = 0; i < imgs.getChildCount(); i++) {
            ImageView iv = (ImageView) imgs.getChildAt(i);
            Object tag = iv.getTag();
            // Null tags and "1" are skipped. Each loaded view's tag becomes "1", so a second pass
            // does nothing.
            if (tag != null && !"1".equals(tag)) {
                ImageLoader.getInstance().displayImage(tag.toString(), iv, HanhuoUtils.getImgOpinion());
                iv.setTag("1");
            }
        }
    }

    /**
     * Both the login flag and a non-empty token are required.
     */
    private boolean isLogin() {
        String token = Configs.sharedConfigs().sharePreferenceUtil.getLoginToken();
        return Configs.sharedConfigs().sharePreferenceUtil.getLoginState() && token != null && token.length() > 0;
    }

    private void toLogin() {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        context.startActivity(intent);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Ignored unless a target is set and obj is present. obj is cast to String, so senders
        // must put a String there.
        if (msg.what == 250 && commentTarget != null && msg.obj != null) {
            // 评论成功:以当前用户身份加到该说说的评论里
            SharePreferenceUtil sp = Configs.sharedConfigs().sharePreferenceUtil;
            Comments comment = new Comments();
            comment.content = (String) msg.obj;
            comment.nickname = sp.getNickName();
            comment.userid = sp.getUid();
            comment.usericon = sp.getHeadLogo();
            comment.level = sp.getUserLevel();
            comment.submittime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            comment.replynickname = "";
            comment.replyuserid = "";
            // The count is taken before the add, so the new total is the previous count plus one.
            // For example, "5" with 2 loaded comments becomes "6", and a non-numeric count with 2
            // loaded comments becomes "3".
            int count = commentCount(commentTarget);
            if (commentTarget.comments == null) {
                commentTarget.comments = new ArrayList<Comments>();
            }
            commentTarget.comments.add(comment);
            commentTarget.commentcounts = String.valueOf(count + 1);
            notifyDataSetChanged();
        }
        // Returns true for every message, including those it ignores.
        return true;
    }

    /**
     * 条目根布局:按下时记下这条说说,从评论列表里回复时也能知道回复的是哪条
     */
    class RowLayout extends FrameLayout {
        Says says;

        RowLayout(Context context) {
            super(context);
        }

        /**
         * This sees a touch-down anywhere in the row, including inside the comment list, before
         * the child views do. It returns super's result, so child views still receive the events.
         */
        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                commentTarget = says;
                handler = ownHandler;
            }
            return super.onInterceptTouchEvent(ev);
        }
    }

    static class ViewHolder {
        RowLayout row;
        CircleImageView icon;
        TextView name, level, time, care, content, praise, review;
        LinearLayout imgs;
        ExpandableListView comments;
    }
}
