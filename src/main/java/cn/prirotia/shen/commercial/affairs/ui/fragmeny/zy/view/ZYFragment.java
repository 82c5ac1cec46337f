/*
 * Builds a shop page around a staggered product grid. The grid's header holds a banner pager, four
 * board images, three board grids and a tab strip. Each click, tab change, pull refresh and
 * load-more request goes to ShopPresenterImpl, which answers through the IZYView methods
 * showProgress, hideProgress, bindData, refreshData and notifyAdapter. loadData must run before
 * createLoadedView, because initView asks the presenter for the first data. While the header tabs
 * are scrolled off screen, a copy of the tab strip floats in the window; onPause removes it and
 * onResume puts it back.
 */
package cn.prirotia.shen.commercial.affairs.ui.fragmeny.zy.view;

import android.content.Context;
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
import cn.prirotia.shen.commercial.affairs.mode.ZY;
import cn.prirotia.shen.commercial.affairs.ui.fragmeny.BaseFragment2;
import cn.prirotia.shen.commercial.affairs.ui.fragmeny.zy.presenter.ShopPresenterImpl;
import cn.prirotia.shen.commercial.affairs.util.StringUtils;
import cn.prirotia.shen.commercial.affairs.util.SystemUtils;
import cn.prirotia.shen.commercial.affairs.util.UIUtils;
import cn.prirotia.shen.commercial.affairs.widget.AdjustableImageButton;
import cn.prirotia.shen.commercial.affairs.widget.AdjustableImageView;
import cn.prirotia.shen.commercial.affairs.widget.MyGridView;
import cn.prirotia.shen.commercial.affairs.widget.MyPageTab;
import cn.prirotia.shen.commercial.affairs.widget.MySwipyRefreshLayout;
import cn.prirotia.shen.commercial.affairs.widget.ProgressLayout;
import cn.prirotia.shen.commercial.affairs.widget.SwipyRefreshLayout;
import cn.prirotia.shen.commercial.affairs.widget.SwipyRefreshLayoutDirection;

import com.etsy.android.grid.StaggeredGridView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Acts as its own listener for pull refresh, grid item clicks, view clicks, header tab clicks and
 * grid scrolling, so each of these callbacks below ends in a presenter call or a change to the
 * floating tab strip.
 */
public class ZYFragment extends BaseFragment2 implements
        SwipyRefreshLayout.OnRefreshListener, IZYView,
        AdapterView.OnItemClickListener, View.OnClickListener, MyPageTab.MyListener, AbsListView.OnScrollListener {
    /**
     * Taken from the hosting activity in initView; used only to add and remove the floating tab
     * strip.
     */
    public WindowManager mWindowManager;
    // 控件
    public AdjustableImageView fm_shop_top_iv1, fm_shop_top_iv2, fm_shop_top_iv3, fm_shop_top_iv4;
    /**
     * The first grid gets a MyZYAdapter, while the other three get MyZYAdapter1 with type indices
     * 0, 1 and 2 in bindData.
     */
    public MyGridView fm_shop_top_gv, fm_shop_top_gv1, fm_shop_top_gv2, fm_shop_top_gv3;
    public TextView fm_xd_title_tv;
    public ViewPager fm_shop_top_vp;
    public StaggeredGridView fm_xd_gv;
    /**
     * Non-null exactly while the floating tab strip is attached to the window, so the code uses it
     * as the "strip is showing" flag.
     */
    public LinearLayout fm_xd_top_swich;
    /**
     * Set by bindData and read when showSuspend fills the floating strip.
     */
    private List<String> titles;
    /**
     * Index of the selected tab, sent with every load-more request.
     */
    private int currentPosition;
    /**
     * Set when a load-more request goes out and cleared only when notifyAdapter appends items, so
     * repeated onScroll calls near the bottom send one request at a time.
     */
    private boolean mHasRequestedMore = false;
    private boolean isLoadmore = false;
    /**
     * True when onPause removed a showing floating strip, so onResume knows to add it back.
     */
    private boolean isHide = false;
    // 进度条
    public ProgressLayout pl;
    /**
     * Stays null until bindData runs; refreshData uses that to tell whether anything has been
     * bound yet.
     */
    public MyZYAdapter1 fm_xd_gv_adapter;
    public MySwipyRefreshLayout fm_xd_xpullandpush;
    public AdjustableImageButton fm_xd_found_more_iv;
    public MyPageTab fm_shop_top_mypageTab;
    // p层
    public ShopPresenterImpl presenter;
    /**
     * Page number counting from 1; reset to 1 on refresh or tab click and raised by one for each
     * load-more request.
     */
    int page = 1;
    /**
     * True while showSuspend sets up the floating strip, so any listener call made during
     * setCurrentPosition there is ignored.
     */
    private boolean isfirst = false;
/**
 * Built on the first showSuspend and reused each time the strip is added again.
 */
public WindowManager.LayoutParams suspendLayoutParams ;
    @Override
    protected void loadData() {
        // Must be set before createLoadedView, since initView calls presenter.onResume.
        presenter = new ShopPresenterImpl(this);
    }

    @Override
    protected View createLoadedView() {
        // The progress layout is the root view; the header is inflated separately and added to the
        // grid inside it.
        pl = (ProgressLayout) View.inflate(BaseApplication.context,
                R.layout.fm_xd, null);
        initView();
        return pl;
    }

    private void initView() {
        View headerView = View
                .inflate(BaseApplication.context, R.layout.fragment_zy,
                        null);
        // Needs the fragment to be attached to an activity at this point.
        mWindowManager = (WindowManager) getActivity()
                .getSystemService(Context.WINDOW_SERVICE);

        // 头部ViewPager
        fm_shop_top_vp = (ViewPager) headerView.findViewById(R.id.fm_shop_top_vp);
        // 头部Gridview
        fm_shop_top_gv = (MyGridView) headerView.findViewById(R.id.fm_shop_top_gv);
        // 头部Gridview
        fm_shop_top_gv1 = (MyGridView) headerView.findViewById(R.id.fm_shop_top_gv1);
        fm_shop_top_gv1.setOnItemClickListener(this);
        // 头部Gridview
        fm_shop_top_gv2 = (MyGridView) headerView.findViewById(R.id.fm_shop_top_gv2);
        fm_shop_top_gv2.setOnItemClickListener(this);
        // 头部Gridview
        fm_shop_top_gv3 = (MyGridView) headerView.findViewById(R.id.fm_shop_top_gv3);
        fm_shop_top_gv3.setOnItemClickListener(this);
        // mypageTab
        fm_shop_top_mypageTab = (MyPageTab) headerView.findViewById(R.id.fm_shop_top_mypageTab);
        fm_shop_top_mypageTab.setTextColorResource(R.color.red);
        fm_shop_top_mypageTab.setIndicatorColorResource(R.color.red);
        fm_shop_top_mypageTab.setListener(this);
        fm_shop_top_mypageTab.setShouldExpand(true);
        // 头部Gridview的点击事件
        fm_shop_top_gv.setOnItemClickListener(this);
        // 头部底下的图片
        fm_shop_top_iv1 = (AdjustableImageView) headerView.findViewById(R.id.fm_shop_top_iv1);
        fm_shop_top_iv2 = (AdjustableImageView) headerView.findViewById(R.id.fm_shop_top_iv2);
        fm_shop_top_iv3 = (AdjustableImageView) headerView.findViewById(R.id.fm_shop_top_iv3);
        fm_shop_top_iv4 = (AdjustableImageView) headerView.findViewById(R.id.fm_shop_top_iv4);
        fm_shop_top_iv1.setAdjustViewBounds(true);
        fm_shop_top_iv2.setAdjustViewBounds(true);
        fm_shop_top_iv3.setAdjustViewBounds(true);
        fm_shop_top_iv4.setAdjustViewBounds(true);
        fm_shop_top_iv2.setOnClickListener(this);
        fm_shop_top_iv3.setOnClickListener(this);
        // 瀑布流
        fm_xd_gv = (StaggeredGridView) pl.findViewById(R.id.fm_xd_gv);
        // 返回图标
        AdjustableImageButton fm_xd_title_iv_back = (AdjustableImageButton) pl.findViewById(
                R.id.fm_xd_title_iv_back);
        fm_xd_title_iv_back.setAdjustViewBounds(true);
        fm_xd_title_iv_back.setOnClickListener(this);
        // 标题栏中间标示
        fm_xd_title_tv = (TextView) pl.findViewById(R.id.fm_xd_title_tv);
        // 右边分享图标
        fm_xd_found_more_iv = (AdjustableImageButton) pl.findViewById(R.id.fm_xd_found_more_iv);
        // 标题栏中间的图标
        AdjustableImageButton fm_xd_found_title_iv = (AdjustableImageButton) pl.findViewById(
                R.id.fm_xd_found_title_iv);
        fm_xd_found_title_iv.setAdjustViewBounds(true);
        fm_xd_found_title_iv.setOnClickListener(this);
        fm_xd_found_more_iv.setAdjustViewBounds(true);
        fm_xd_found_more_iv.setOnClickListener(this);
        // 下拉
        fm_xd_xpullandpush = (MySwipyRefreshLayout) pl.findViewById(R.id.fm_xd_xpullandpush);
        fm_xd_xpullandpush.setColorSchemeResources(R.color.red);
        fm_xd_xpullandpush.setDirection(SwipyRefreshLayoutDirection.TOP);
        fm_xd_xpullandpush.setOnRefreshListener(this);
        // Adding the header makes it item 0 of the staggered grid, which shifts product positions
        // by one; onItemClick accounts for that.
        fm_xd_gv.addHeaderView(headerView);
        // After this the presenter is asked to fetch the first page.
        fm_xd_gv.setOnItemClickListener(this);
        // 预先去获取页面数据
        presenter.onResume();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores the floating strip only if onPause took it down.
        if (isHide) {
            showSuspend();
            isHide = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removes the strip only when it is showing, because removeView on a view that is not
        // attached would fail.
        if (fm_xd_top_swich != null) {
            removeSuspend();
            isHide = true;
        }
    }

    @Override
    protected void LoadData() {

    }

    // 下拉刷新
    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        // Pull refresh starts again from page 1; the presenter's reply comes back through
        // refreshData or bindData.
        page = 1;
        presenter.doRefresh(true);
    }

    @Override
    public void showProgress() {
        pl.showProgress();
    }

    @Override
    public void hideProgress() {
        // Also stops the pull-refresh spinner, so both first loads and refreshes end in the same
        // state.
        pl.showContent();
        fm_xd_xpullandpush.setRefreshing(false);
    }

    // 绑定数据
    @Override
    public void bindData(ZY zy) {
        titles = zy.titles;


        // 头部Gridview的绑定
        MyZYAdapter zyadapter = new MyZYAdapter(BaseApplication.context,
                R.layout.fm_zy_gv_top, zy.shoplist);

        fm_shop_top_gv.setAdapter(zyadapter);

        // The bottom banner and the three board logos are loaded by URL.
        ImageLoader.getInstance().displayImage(zy.banners_bottom, fm_shop_top_iv1);
        ImageLoader.getInstance().displayImage(zy.board1.logo, fm_shop_top_iv2);
        ImageLoader.getInstance().displayImage(zy.board2.logo, fm_shop_top_iv3);
        ImageLoader.getInstance().displayImage(zy.board3.logo, fm_shop_top_iv4);
        // The share button is only hidden here; no shown path makes it visible again.
        if (zy.shareurl == null) {
            fm_xd_found_more_iv.setVisibility(View.GONE);
        }

        fm_shop_top_mypageTab.setTitles(zy.titles);
        fm_shop_top_mypageTab.setcurrentPositionNotChange(0);
        // Board grids use type 0, 1 and 2, and the main product grid uses 3; all use the same item
        // layout.
        MyZYAdapter1 zyadapter1 = new MyZYAdapter1(
                BaseApplication.context, R.layout.fm_zy_item, 0,
                zy.board1.list);
        fm_shop_top_gv1.setAdapter(zyadapter1);
        // The title joins the fixed text with extdes in brackets, sized 12sp converted to pixels;
        // for example, extdes "abc" gives the suffix "(abc)".
        fm_xd_title_tv.setText(StringUtils.getBigText("中影出品", "(" + zy.extdes + ")", "", UIUtils.sp2px(BaseApplication.context, 12)));

        MyZYAdapter1 zyadapter2 = new MyZYAdapter1(
                BaseApplication.context, R.layout.fm_zy_item, 1,
                zy.board2.list);
        fm_shop_top_gv2.setAdapter(zyadapter2);

        MyZYAdapter1 zyadapter3 = new MyZYAdapter1(
                BaseApplication.context, R.layout.fm_zy_item, 2,
                zy.board3.list);
        fm_shop_top_gv3.setAdapter(zyadapter3);


        // 设置ViewPager
        MyZYPagerAdapter myadapter = new MyZYPagerAdapter(
                BaseApplication.context, zy.banners, 0);
        fm_shop_top_vp.setAdapter(myadapter);



        // Shows the first recommended group's goods, so recommendgoods needs at least one entry or
        // get(0) throws.
        fm_xd_gv_adapter = new MyZYAdapter1(BaseApplication.context,
                R.layout.fm_zy_item, 3, zy.recommendgoods.get(0).goodslist);
        fm_xd_gv.setAdapter(fm_xd_gv_adapter);
        // The scroll listener is only attached here, so load-more and the floating strip work only
        // after the first bind.
        fm_xd_gv.setOnScrollListener(this);
    }

    @Override
    public void finish() {
        // Closing the page pops this fragment off the activity's back stack.
        getActivity().getSupportFragmentManager().popBackStack();
    }

    @Override
    public boolean checkNet() {
        return SystemUtils.checkNet(getActivity());
    }

    /**
     * Ignored; the presenter is created in loadData instead.
     */
    @Override
    public void setPresenter(Object presenter) {

    }

    @Override
    public void notifyAdapter(List<ZY.RecommendgoodsEntity.GoodslistEntity> list, boolean add) {
        // The append path serves load-more and frees the next request; the replace path serves a
        // tab switch and leaves mHasRequestedMore as it is.
        if (add) {
            fm_xd_gv_adapter.addAll(list);
            mHasRequestedMore = false;
        } else {
            fm_xd_gv_adapter.setItems(list);
        }
    }

    @Override
    public void refreshData(ZY zy) {
        // After a failed first load nothing is bound yet, so the first reply binds the page here.
        if (fm_xd_gv_adapter == null) {
            bindData(zy);
            return;
        }
        // A later refresh reloads the board images and tab titles but keeps the existing adapters.
        ImageLoader.getInstance().displayImage(zy.banners_bottom, fm_shop_top_iv1);
        ImageLoader.getInstance().displayImage(zy.board1.logo, fm_shop_top_iv2);
        ImageLoader.getInstance().displayImage(zy.board2.logo, fm_shop_top_iv3);
        ImageLoader.getInstance().displayImage(zy.board3.logo, fm_shop_top_iv4);
        fm_shop_top_mypageTab.setTitles(zy.titles);
        fm_shop_top_mypageTab.setcurrentPositionNotChange(0);
        // Matches the tab strip being set back to index 0, so the next load-more asks for the
        // first tab.
        currentPosition = 0;
        // Replaces the grid with the first group's goods; recommendgoods must not be empty here
        // either.
        fm_xd_gv_adapter.setItems(zy.recommendgoods.get(0).goodslist);
        fm_xd_xpullandpush.setRefreshing(false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The header takes position 0 in the product grid, so tapping the first product gives
        // position 1 and the presenter gets index 0 with the adapter's list. Header grid taps pass
        // their own position and no list.
        if (parent.getId() == R.id.fm_xd_gv) {
            presenter.onItemClick(parent.getId(), position - 1, fm_xd_gv_adapter.getItems());
        } else {
            presenter.onItemClick(parent.getId(), position, null);
        }
    }

    @Override
    public void onClick(View v) {
        // Each click is routed by view id, so the back button, title icon, share button and two
        // board images all share this path.
        presenter.onClick(v.getId());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Lets the presenter release its work when the fragment is destroyed.
        presenter.onDestroy();
    }

    @Override
    public void clickItem(int currentPosition) {

        // A tab click on the header strip starts the new tab from page 1 and asks for a
        // replacement list rather than an append.
        this.currentPosition = currentPosition;
          page = 1;
        presenter.onTabChange(currentPosition, false, page);

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    /**
     * @return 滚动条距离最顶端的距离
     */
    public int getScroll1() {
        // Child 1 is the first row below the header while the header is still on screen; a
        // negative top means the header has scrolled up. Once the header (the tab strip's parent)
        // is no longer child 0 it is off screen, which gives -1. No child there gives 0, which
        // keeps the floating tabs hidden.
        View c = fm_xd_gv.getChildAt(1);

        // Returns 0 when child 1 is missing; it gives a negative value when the header has moved
        // up or left the screen.
        int top;
        if (c == null) {
            // 此处需要待修改
            top = 0;
        } else {
            top = c.getTop();
            int height = fm_xd_gv.getHeight();
            // Once the tab strip's parent is no longer the first visible child, the header is
            // gone, so top becomes -1.
            if (fm_xd_gv.getChildAt(0) != fm_shop_top_mypageTab.getParent()) {
                top = -1;
            }
        }
        return top;
    }

    /**
     * Calls getScroll1 up to twice: a negative value shows the floating strip and a value of zero
     * or more removes it. Then the load-more check runs.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // 设置悬浮的切换标签
        if (getScroll1() < 0) {
            // 真正显示的时候
            if (fm_xd_top_swich == null) {
                showSuspend();
            }
        } else if (getScroll1() >= 0) {
            if (fm_xd_top_swich != null) {
                removeSuspend();
            }
        }
        if (!mHasRequestedMore) {
            // For example, with firstVisibleItem 10, visibleItemCount 6 and totalItemCount 16,
            // lastInScreen is 16, so the next page is requested.
            int lastInScreen = firstVisibleItem + visibleItemCount;
            if (lastInScreen >= totalItemCount) {
                mHasRequestedMore = true;
                page++;
                presenter.onTabChange(currentPosition, true, page);
            }
        }
    }

    private void showSuspend() {
        if (fm_xd_top_swich == null) {
            // Pull refresh is turned off while the strip floats and turned back on in
            // removeSuspend.
            fm_xd_xpullandpush.setEnabled(false);
            isfirst = true;
            fm_xd_top_swich = (LinearLayout) LayoutInflater.from(getActivity())
                    .inflate(R.layout.fm_east_bonded_other_swictch, null);
            MyPageTab fm_xd_other_switch = (MyPageTab) fm_xd_top_swich.findViewById(R.id.fm_east_bonded_other_switch);
            fm_xd_other_switch.setTextColorResource(R.color.red);
            fm_xd_other_switch.setIndicatorColorResource(R.color.red);
            fm_xd_other_switch.setShouldExpand(true);
            // Taps on the floating strip update currentPosition and move the header strip to
            // match, but only after setup has finished.
            fm_xd_other_switch.setListener(new MyPageTab.MyListener() {
                @Override
                public void clickItem(int currentPosition) {
                    if (!isfirst) {
                        ZYFragment.this.currentPosition = currentPosition;
                        fm_shop_top_mypageTab.setcurrentPosition(ZYFragment.this.currentPosition);
                    }
                }
            });
            // Uses the titles from the last bindData and selects the current tab so both strips
            // agree.
            fm_xd_other_switch.setTitles(titles);
            fm_xd_other_switch.setcurrentPosition(currentPosition);
            isfirst = false;

            if (suspendLayoutParams == null) {
                suspendLayoutParams = new WindowManager.LayoutParams();
                // 设置type.依附于应用窗口的子窗口.
                suspendLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
                suspendLayoutParams.format = PixelFormat.RGBA_8888;
                // 设置flags.不可聚焦,窗口外的触摸交给后面的窗口.
                suspendLayoutParams.flags = WindowManager.LayoutParams
                        .FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
                // The floating strip is anchored to the top, cannot take focus, and passes touches
                // outside itself to the windows behind it.
                suspendLayoutParams.gravity = Gravity.TOP;
                // 设置窗口初始停靠位置.
                // 设置悬浮窗口长宽数据

                suspendLayoutParams.width = SystemUtils.getResolution()[0];
                // The strip is the full screen width and 45dp high, placed 45dp below the top of
                // the window.
                suspendLayoutParams.height = UIUtils.dip2px(45);
                suspendLayoutParams.x = 0;
                suspendLayoutParams.y = UIUtils.dip2px(45) ;

            }
            // Paired with removeView in removeSuspend; fm_xd_top_swich stays set until that call,
            // which stops a second add.
            mWindowManager.addView(fm_xd_top_swich, suspendLayoutParams);


        }

    }


    private void removeSuspend() {
        if (fm_xd_top_swich != null) {
            // Clearing the field afterwards lets showSuspend build a fresh strip the next time the
            // header tabs scroll away.
            mWindowManager.removeView(fm_xd_top_swich);
            fm_xd_top_swich = null;
            fm_xd_xpullandpush.setEnabled(true);
        }
    }
}
