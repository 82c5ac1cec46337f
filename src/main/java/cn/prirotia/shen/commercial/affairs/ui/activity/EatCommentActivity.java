/*
 * Shows a comment screen with three swipeable tabs whose fragments come from
 * CommentFragmentFactory. onCreate publishes its Handler through the static eatCommentHandler, so
 * other code can post message 700; handleMessage answers it by retitling the screen and hiding the
 * tab strip. onDestroy drops pending messages and clears the static reference only if it still
 * belongs to this instance.
 */
package cn.prirotia.shen.commercial.affairs.ui.activity;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.prirotia.shen.commercial.affairs.R;
import cn.prirotia.shen.commercial.affairs.activity.BaseActivity;
import cn.prirotia.shen.commercial.affairs.ui.fragmeny.CommentFragmentFactory;
import cn.prirotia.shen.commercial.affairs.util.SystemUtils;
import cn.prirotia.shen.commercial.affairs.util.UIUtils;
import cn.prirotia.shen.commercial.affairs.widget.PagerSlidingTabStrip;
import cn.prirotia.shen.commercial.affairs.widget.ProgressLayout;

public class EatCommentActivity extends BaseActivity {
    /**
     * Static so other classes can reach the live screen without holding a reference to it. It is
     * null once the owning instance is destroyed, so senders must check it before posting.
     */
    public static Handler eatCommentHandler;
    private PagerSlidingTabStrip act_eat_comment_tab;
    private TextView act_eat_comment_title_tv;
    /**
     * Instance copy of the handler, used in onDestroy to tell whether the static field still
     * belongs to this activity or to a newer one.
     */
    private Handler ownHandler;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_eat_comment);
        eatCommentHandler = new Handler(this);
        ownHandler = eatCommentHandler;
        // On API 19 and above the bars are translucent, so the root layout is padded by the status
        // bar height and by getKeyheight() to keep content clear.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
            Window window = getWindow();
            window.setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // Translucent navigation bar
            window.setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            ProgressLayout progress_layout_act_eat_comment = (ProgressLayout) findViewById(R.id.progress_layout_act_eat_comment);
            progress_layout_act_eat_comment.setPadding(0, SystemUtils.getStatusBarHeight(this), 0, getKeyheight());
        }
        initView();
    }

    private void initView() {
        ImageView act_eat_comment_title_back = (ImageView) findViewById(R.id.act_eat_comment_title_back);
        act_eat_comment_tab = (PagerSlidingTabStrip) findViewById(R.id.act_eat_comment_tab);
        act_eat_comment_tab.setTextSize(UIUtils.dip2px(12));
        ViewPager act_eat_comment_tab_pager = (ViewPager) findViewById(R.id.act_eat_comment_tab_pager);
        act_eat_comment_title_back.setOnClickListener(this);
        act_eat_comment_tab_pager.setAdapter(new SearchPagerAdapter(getSupportFragmentManager(), this));
        act_eat_comment_tab.setViewPager(act_eat_comment_tab_pager);

        act_eat_comment_title_tv = (TextView) findViewById(R.id.act_eat_comment_title_tv);

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.act_eat_comment_title_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        if (ownHandler != null) {
            // Passing null removes every pending message and callback, so no 700 is handled after
            // destruction.
            ownHandler.removeCallbacksAndMessages(null);
            // Identity check: if a newer instance has already replaced the static field, its
            // handler is left in place.
            if (eatCommentHandler == ownHandler) {
                eatCommentHandler = null;
            }
            ownHandler = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 700:
                act_eat_comment_title_tv.setText("项目详情");
                act_eat_comment_tab.setVisibility(View.GONE);
                act_eat_comment_tab.setShouldExpand(true);

                break;
            
            default:
                break;
        }
        return super.handleMessage(msg);
    }
    public class SearchPagerAdapter extends FragmentPagerAdapter implements
            PagerSlidingTabStrip.TitleIconTabProvider {
        private Context ctx;
        /**
         * getCount follows this array, so the number of titles sets the number of pages;
         * CommentFragmentFactory must accept every index from 0 to length - 1.
         */
        private final int[] TITLES = { R.string.comment_all, R.string.comment_show,R.string.comment_care};
        /**
         * Indexed by the same position as TITLES in getPageIconResId, so both arrays must stay the
         * same length.
         */
        private final int[] icons = { -1, -1, -1 };

        public SearchPagerAdapter(FragmentManager fm, Context ctx) {
            super(fm);
            this.ctx = ctx;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return ctx.getString(TITLES[position]);
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when the FragmentManager holds no fragment for
            // the position, so each page's fragment is normally created once and then reused.
            return CommentFragmentFactory.createFragment(position);
        }

        @Override
        public int getPageIconResId(int position) {
            return icons[position];
        }
    }
}
