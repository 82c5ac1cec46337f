/*
 * Shows a shopping home page: a header holding a banner pager, product grids, two board images
 * with their lists and a tab strip sits on top of a staggered grid of recommended goods that pages
 * in by tab. A presenter does the work: this view forwards clicks, refreshes, tab changes and page
 * requests to it, and it calls back bindData, refresh, notifyAdapter and the progress methods.
 * createLoadedView must run first, because LoadData looks up every view and the window manager
 * that later callbacks use. While the header's tab strip is scrolled out of sight, a copy of it
 * floats as a window at the top, and fm_xd_top_swich is non-null while that window is shown.
 */
package cn.prirotia.shen.commercial.affairs.ui.fragmeny.ywt.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.prirotia.shen.commercial.affairs.BaseApplication;
import cn.prirotia.shen.commercial.affairs.R;
import cn.prirotia.shen.commercial.affairs.mode.YWT;
import cn.prirotia.shen.commercial.affairs.ui.fragmeny.BaseFragment2;
import cn.prirotia.shen.commercial.affairs.ui.fragmeny.ywt.presenter.IYWTPresenterImpl;
import cn.prirotia.shen.commercial.affairs.ui.fragmeny.zy.view.MyZYPagerAdapter;
import cn.prirotia.shen.commercial.affairs.util.SystemUtils;
import cn.prirotia.shen.commercial.affairs.util.UIUtils;
import cn.prirotia.shen.commercial.affairs.widget.AdjustableImageButton;
import cn.prirotia.shen.commercial.affairs.widget.AdjustableImageView;
import cn.prirotia.shen.commercial.affairs.widget.ListViewInScroll;
import cn.prirotia.shen.commercial.affairs.widget.MyGridView;
import cn.prirotia.shen.commercial.affairs.widget.MyPageTab;
import cn.prirotia.shen.commercial.affairs.widget.MySwipyRefreshLayout;
import cn.prirotia.shen.commercial.affairs.widget.ProgressLayout;
import cn.prirotia.shen.commercial.affairs.widget.SwipyRefreshLayout;
import cn.prirotia.shen.commercial.affairs.widget.SwipyRefreshLayoutDirection;

import com.etsy.android.grid.StaggeredGridView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class YWTFragment extends BaseFragment2 implements IYWTView, View.OnClickListener, SwipyRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener, MyPageTab.MyListener,AbsListView.OnScrollListener {

    public MyGridView fm_shop_top_gv,fm_shop_top_gv1,fm_shop_top_gv2;

    public ListViewInScroll fm_shop_top_lv;

    public ViewPager fm_shop_top_vp;

    public AdjustableImageView fm_shop_top_ai,fm_shop_top_ai1;

    public MyPageTab fm_shop_top_mypageTab;

    public StaggeredGridView fm_xd_gv;

    public TextView fm_xd_title_tv;
    public MySwipyRefreshLayout fm_xd_xpullandpush;
    public AdjustableImageButton fm_xd_found_more_iv;
    /**
     * Index of the selected tab; every page request goes out for this tab, and a new floating tab
     * strip opens on it.
     */
    private int currentPosition;


    /**
     * Built with this view, so the presenter's callbacks land on the methods below.
     */
    public IYWTPresenterImpl iywtPresenter = new IYWTPresenterImpl(this);
    public ProgressLayout pl;

    @Override
    protected void loadData() {

    }

    @Override
    protected View createLoadedView() {
        // The root is inflated before LoadData runs, because LoadData finds the grid, title and
        // refresh views inside it.
        pl = (ProgressLayout) View.inflate(BaseApplication.context, R.layout.fm_xd, null);
        LoadData();
        return pl;
    }

    @Override
    protected void LoadData() {
        // Starts the presenter; the views looked up below must all be set before any of its
        // callbacks arrive.
        iywtPresenter.onResume();
        mWindowManager=(WindowManager)getActivity().getSystemService(Context.WINDOW_SERVICE);
        // The header is inflated on its own and added to the goods grid further down, so it
        // scrolls with the goods and takes adapter position 0.
        View header = View.inflate(BaseApplication.context, R.layout.fm_ywt_top, null);
        fm_shop_top_vp = (ViewPager) header.findViewById(R.id.fm_shop_top_vp);
        fm_shop_top_gv = (MyGridView) header.findViewById(R.id.fm_shop_top_gv);
        fm_shop_top_gv1 = (MyGridView) header.findViewById(R.id.fm_shop_top_gv1);
        fm_shop_top_gv2= (MyGridView) header.findViewById(R.id.fm_shop_top_gv2);

        fm_shop_top_ai = ((AdjustableImageView) header.findViewById(R.id.fm_shop_top_ai));
        fm_shop_top_mypageTab = ((MyPageTab) header.findViewById(R.id.fm_shop_top_mypageTab));
        fm_shop_top_mypageTab.setTextColorResource(R.color.red);
        fm_shop_top_mypageTab.setIndicatorColorResource(R.color.red);
        fm_shop_top_mypageTab.setListener(this);
        fm_shop_top_mypageTab.setShouldExpand(true);
        fm_shop_top_ai.setAdjustViewBounds(true);

        fm_shop_top_lv = (ListViewInScroll) header.findViewById(R.id.fm_shop_top_lv);

        fm_shop_top_ai1=(AdjustableImageView)header.findViewById(R.id.fm_shop_top_ai1);
        fm_shop_top_ai1.setAdjustViewBounds(true);


        fm_xd_gv = (StaggeredGridView) pl.findViewById(R.id.fm_xd_gv);
        AdjustableImageButton fm_xd_title_iv_back = (AdjustableImageButton) pl.findViewById(R.id.fm_xd_title_iv_back);
        fm_xd_title_iv_back.setAdjustViewBounds(true);
        fm_xd_title_iv_back.setOnClickListener(this);

        fm_xd_title_tv = (TextView) pl.findViewById(R.id.fm_xd_title_tv);
        fm_xd_found_more_iv = (AdjustableImageButton) pl.findViewById(R.id.fm_xd_found_more_iv);
        AdjustableImageButton fm_xd_found_title_iv = (AdjustableImageButton) pl.findViewById(R.id.fm_xd_found_title_iv);
        fm_xd_found_title_iv.setAdjustViewBounds(true);
        fm_xd_found_title_iv.setOnClickListener(this);

        fm_xd_found_more_iv.setAdjustViewBounds(true);
        fm_xd_found_more_iv.setOnClickListener(this);


        fm_xd_xpullandpush = (MySwipyRefreshLayout) pl.findViewById(R.id.fm_xd_xpullandpush);
        fm_xd_xpullandpush.setColorSchemeResources(R.color.red);
        // Only a pull from the top refreshes; further pages come from onScroll reaching the end of
        // the grid instead.
        fm_xd_xpullandpush.setDirection(SwipyRefreshLayoutDirection.TOP);
        fm_xd_xpullandpush.setOnRefreshListener(this);


        fm_xd_gv.addHeaderView(header);
        fm_xd_gv.setOnItemClickListener(this);
        fm_shop_top_gv.setOnItemClickListener(this);
        fm_shop_top_gv1.setOnItemClickListener(this);
        fm_shop_top_gv2.setOnItemClickListener(this);
        fm_shop_top_lv.setOnItemClickListener(this);


        fm_shop_top_ai.setOnClickListener(this);
        fm_shop_top_ai1.setOnClickListener(this);

        fm_xd_title_iv_back.setOnClickListener(this);
        fm_xd_found_more_iv.setOnClickListener(this);
        fm_xd_found_title_iv.setOnClickListener(this);
    }

    @Override
    public void showProgress() {
        pl.showProgress();
    }

    @Override
    public void hideProgress() {
        pl.showContent();
        // Also stops the spinner of a pull-to-refresh that started this load.
        fm_xd_xpullandpush.setRefreshing(false);
    }

    /**
     * Set when a next page is requested and cleared when that page arrives through notifyAdapter
     * or when the tab changes; while it is set, onScroll asks for no further page.
     */
    private boolean mHasRequestedMore=false;

    public WindowManager mWindowManager;
    public WindowManager.LayoutParams suspendLayoutParams;

    @Override
    public void onResume() {
        super.onResume();
        // isHide is set only when onPause took a showing floating bar down, so the bar comes back
        // only if it was there before.
        if(isHide){
            showSuspend();
            isHide=false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The floating bar lives in the window manager rather than the fragment's views, so it is
        // taken down here and would otherwise stay on screen.
        if(fm_xd_top_swich !=null){
            removeSuspend();
            isHide=true;
        }
    }

    private boolean isHide=false;

    @Override
    public void onDestroy() {
        super.onDestroy();
        iywtPresenter.onDestroy();
    }

    @Override
    public void finish() {
        getActivity().finish();
    }

    @Override
    public boolean checkNet() {
        return SystemUtils.checkNet(getActivity());
    }

    @Override
    public void setPresenter(Object presenter) {

    }

    public List<String> titles;

    @Override
    public void bindData(YWT ywt) {

        titles = ywt.titles;
        // The scroll listener is attached only once data is bound, so the floating bar and paging
        // start only after the tab titles exist.
        fm_xd_gv.setOnScrollListener(this);
        fm_xd_title_tv.setText("宜味淘");

        MyZYPagerAdapter myZYPagerAdapter=new MyZYPagerAdapter<>(BaseApplication.context,ywt.banners,0);
        fm_shop_top_vp.setAdapter(myZYPagerAdapter);

        fm_shop_top_mypageTab.setTitles(ywt.titles);


        YWTAdapter ywtAdapter=new YWTAdapter<>(BaseApplication.context,R.layout.fm_yfy_gv1_item,0,ywt.shoplist);
        fm_shop_top_gv.setAdapter(ywtAdapter);
        YWTAdapter ywtAdapter1=new YWTAdapter<>(BaseApplication.context,R.layout.fm_yfy_gv1_item,1,ywt.yhqList);
        fm_shop_top_gv1.setAdapter(ywtAdapter1);
        Picasso.with(BaseApplication.context).load(ywt.boardList.board1.top).placeholder(R.drawable.no_photo2).into(fm_shop_top_ai);
        Picasso.with(BaseApplication.context).load(ywt.boardList.board2.top).placeholder(R.drawable.no_photo2).into(fm_shop_top_ai1);

        YWTAdapter ywtAdapter2=new YWTAdapter<>(BaseApplication.context,R.layout.fm_yfy_gv1_item,2,ywt.boardList.board1.list);
        fm_shop_top_lv.setAdapter(ywtAdapter2);

        MyYWTAdapter myYWTAdapter=new MyYWTAdapter<>(BaseApplication.context,R.layout.fm_ywt_item,0,ywt.boardList.board2.list);
        fm_shop_top_gv2.setAdapter(myYWTAdapter);

        // The goods grid starts with the first recommended group's goods; refresh and
        // notifyAdapter reuse this adapter afterwards.
        myYWTAdapter1 = new MyYWTAdapter<>(BaseApplication.context, R.layout.fm_ywt_item, 1, ywt.recommendgoods.get(0).goodslist);
        fm_xd_gv.setAdapter(myYWTAdapter1);

    }


    @Override
    public void refresh(YWT ywt) {


        Picasso.with(BaseApplication.context).load(ywt.boardList.board1.top).placeholder(R.drawable.no_photo2).into(fm_shop_top_ai);
        Picasso.with(BaseApplication.context).load(ywt.boardList.board2.top).placeholder(R.drawable.no_photo2).into(fm_shop_top_ai1);

        titles = ywt.titles;
        fm_shop_top_mypageTab.setTitles(ywt.titles);
        // A refresh goes back to the first tab and page 1, so the next load-more asks for page 2
        // of that tab.
        fm_shop_top_mypageTab.setcurrentPositionNotChange(0);
        currentPosition = 0;
        page = 1;

        // After an offline start nothing is bound yet, so the first reply binds the page here.
        if (myYWTAdapter1 == null)
            bindData(ywt);
        else
            myYWTAdapter1.setItems(ywt.recommendgoods.get(0).goodslist);
        fm_xd_xpullandpush.setRefreshing(false);

    }

    @Override
    public void notifyAdapter(List list,boolean isLoadMore) {
        if (isLoadMore) {
            // A next page is appended, and paging is opened again for the page after it.
            myYWTAdapter1.addAll(list);
            mHasRequestedMore = false;
        } else {
            myYWTAdapter1.setItems(list);
        }

    }

    @Override
    public void startActivity(String key, String value, Class clazz) {
        // Explicit intent to the given class carrying one string extra under the given key.
        Intent intent = new Intent(BaseApplication.context, clazz);
        intent.putExtra(key, value);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        iywtPresenter.onClick(v.getId());
    }

    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        // The direction is ignored, since only top pulls are enabled.
        iywtPresenter.doRefresh(true);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // In the goods grid the header takes position 0, so position 1 is item 0 of the adapter;
        // the other lists have no header and keep their positions.
        if(parent.getId()==R.id.fm_xd_gv){
            iywtPresenter.onItemClick(parent.getId(),position-1,myYWTAdapter1.getItems());
        }else {
            iywtPresenter.onItemClick(parent.getId(), position,null);
        }
    }

    int page = 1;

    /**
     * Called by the header tab strip when a tab is chosen.
     */
    @Override
    public void clickItem(int currentPosition) {
        this.currentPosition = currentPosition;
        page = 1;
        // A load-more still under way for the old tab is dropped, so it must not block the new one.
        mHasRequestedMore = false;
        // false marks this as a fresh load, so the reply replaces the grid's items through
        // notifyAdapter instead of appending.
        iywtPresenter.onTabChange(currentPosition, false, page);

    }

    public MyYWTAdapter myYWTAdapter1;

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {


    }

    public int getScroll1() {
        // While the header is in view, child 1 is the first view after the header row. A negative
        // top means it has scrolled above the grid's top edge, which is when the floating tab bar
        // is shown. Once the header is out of view the result is always negative.
        View c = fm_xd_gv.getChildAt(1);
        int scrollY = 0; // 第二个子View相对顶部的距离
        // With fewer than two children on screen, 0 keeps the floating bar hidden.
        if (c == null) {
            scrollY = 0;
        } else {
            scrollY = fm_xd_gv.getChildAt(0) != fm_shop_top_mypageTab.getParent() ? -1 : c.getTop();// 获取顶部的距离
            fm_xd_gv.getHeight();
            fm_xd_gv.getFirstVisiblePosition();
        }
        return scrollY;
    }

    /**
     * 上拉加载更多
     *
     * @param view             The view whose scroll state is being reported
     * @param firstVisibleItem The index of the first visible item
     * @param visibleItemCount The number of visible items
     * @param totalItemCount   The total number of items in the list view
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        // A negative value, e.g. a child top of -12, adds the floating bar, and 0 or more removes
        // it; both calls are skipped when the bar is already in that state, so scrolling does not
        // add it twice.
        if(getScroll1()<0){
            if(fm_xd_top_swich==null) {
                showSuspend();
            }
        }else if(getScroll1()>=0){
            if(fm_xd_top_swich!=null){
                removeSuspend();
            }
        }



        if (!mHasRequestedMore) {
            // totalItemCount includes the header row; with firstVisibleItem 10, visibleItemCount 6
            // and totalItemCount 16, 16 >= 16, so the next page is requested once, until the flag
            // is cleared.
            int lastInScreen = firstVisibleItem + visibleItemCount;
            if (lastInScreen >= totalItemCount) {
                mHasRequestedMore = true;
                // The page number advances before the request, so right after a tab change the
                // first load-more asks for page 2.
                page++;
                iywtPresenter.onTabChange(currentPosition, true, page);
            }
        }

    }

    public LinearLayout fm_xd_top_swich;

    /**
     * 标记为第一次消息监听
     */
    private boolean isfirst=false;

    private void showSuspend() {

        if(fm_xd_top_swich ==null){
            // Pull-to-refresh is off while the floating bar is shown and turned back on by
            // removeSuspend.
            fm_xd_xpullandpush.setEnabled(false);
            // While isfirst is true, the listener below ignores selection callbacks raised by
            // setting titles and position during setup.
            isfirst=true;
            /**
             *  载入悬停的Layout
             */
            fm_xd_top_swich = (LinearLayout)LayoutInflater.from(getActivity()).inflate(R.layout.fm_east_bonded_other_swictch, null);
            MyPageTab fm_xd_other_switch = (MyPageTab) fm_xd_top_swich.findViewById(R.id.fm_east_bonded_other_switch);

            fm_xd_other_switch.setTextColorResource(R.color.red);
            fm_xd_other_switch.setIndicatorColorResource(R.color.red);
            fm_xd_other_switch.setShouldExpand(true);
            fm_xd_other_switch.setListener(new MyPageTab.MyListener() {
                @Override
                public void clickItem(int currentPosition) {
                    //初始化期间不响应
                    if(!isfirst){
                        YWTFragment.this.currentPosition= currentPosition;
                        // A tap on the floating strip is handed to the header strip, which keeps
                        // the two tab strips on the same tab.
                        fm_shop_top_mypageTab.setcurrentPosition(YWTFragment.this.currentPosition);
                    }
                }
            });

            fm_xd_other_switch.setTitles(titles);
            //设置滑动页
            fm_xd_other_switch.setcurrentPosition(currentPosition);

            // Setup is over, so later taps on the floating strip are handled.
            isfirst=false;

            /**
             * WindowManager属性设置
             */
            if(suspendLayoutParams==null) {
                // The layout parameters are built once and reused each time the bar is shown
                // again.
                suspendLayoutParams = new WindowManager.LayoutParams();
                suspendLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
                suspendLayoutParams.format = PixelFormat.RGBA_8888;
                // Not focusable and not touch-modal: the bar takes no key focus, and touches
                // outside its area reach the activity below.
                suspendLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
                suspendLayoutParams.gravity = Gravity.TOP;// 悬浮窗口位于顶部
                // Full screen width, 45dp high, placed 45dp down from the top of the screen.
                suspendLayoutParams.width = SystemUtils.getResolution()[0];// 悬浮窗口的宽度
                suspendLayoutParams.height = UIUtils.dip2px(45);// 悬浮窗口的长度
                suspendLayoutParams.x = 0;
                suspendLayoutParams.y = UIUtils.dip2px(45);
            }

            /**
             * 动态加载页面
             */
            mWindowManager.addView(fm_xd_top_swich, suspendLayoutParams);
        }
    }
    private void removeSuspend() {
        if(fm_xd_top_swich !=null) {
            // The field is set to null so the next showSuspend builds a new bar with the current
            // titles and tab.
            mWindowManager.removeView(fm_xd_top_swich);
            fm_xd_top_swich = null;
            fm_xd_xpullandpush.setEnabled(true);
        }
    }
}
