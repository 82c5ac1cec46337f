/*
 * Shows one category of seven-day-plan projects in a RecyclerView inside a progress layout, with
 * pull-down to reload page 1 and pull-up to fetch the next page. The category comes from the
 * fragment arguments, and createLoadedView builds the views and asks the presenter for page 1. The
 * presenter then calls bindData, refresh or loadMore with each reply. Tapping a project opens
 * SevenDayPlanDetailFragment with the project id added to the same arguments Bundle.
 */
package cn.prirotia.shen.commercial.affairs.ui.fragmeny.sevenDayPlan.SevenDayPlanChild;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.prirotia.shen.commercial.affairs.BaseApplication;
import cn.prirotia.shen.commercial.affairs.R;
import cn.prirotia.shen.commercial.affairs.mode.SevenDayPlanChild;
import cn.prirotia.shen.commercial.affairs.ui.fragmeny.BaseFragment;
import cn.prirotia.shen.commercial.affairs.ui.fragmeny.sevenDayPlan.SevenDayPlanContract;
import cn.prirotia.shen.commercial.affairs.ui.fragmeny.sevenDayPlan.sevenDayPlanDetail.SevenDayPlanDetailFragment;
import cn.prirotia.shen.commercial.affairs.util.UIUtils;
import cn.prirotia.shen.commercial.affairs.widget.MySwipyRefreshLayout;
import cn.prirotia.shen.commercial.affairs.widget.ProgressLayout;
import cn.prirotia.shen.commercial.affairs.widget.SwipyRefreshLayout;
import cn.prirotia.shen.commercial.affairs.widget.SwipyRefreshLayoutDirection;

/**
 * 七天计划子碎片
 */
public class SevenDayPlanChildFragment extends BaseFragment implements SevenDayPlanContract.SevenDayPlanChildIView, SDPChildAdapter.OnItemClickListener, SwipyRefreshLayout.OnRefreshListener {
    private String category;
    private RecyclerView fm_sdp_child_rv;
    /**
     * The last page requested: a top pull resets it to 1, each bottom pull raises it by one before
     * the request, and a failed append lowers it again.
     */
    int currentPage = 1;
    private MySwipyRefreshLayout fm_home_page_xpullandpush;// 上下拉刷新
    /**
     * Built during construction. The presenter's constructor calls setPresenter with itself, so
     * this field ends up holding that same object.
     */
    private SevenDayPlanContract.SevenDayPlanChildPresenter presenter = new SDPChildPresenterImpl(this);
    private SDPChildAdapter sdpChildAdapter;
    private Bundle arguments;
    private ProgressLayout fm_sdp_child;

    @Override
    protected void loadData() {
        arguments = getArguments();
        // createLoadedView sends category with the first request, so this value needs to be set
        // first.
        category = arguments.getString("category");
    }

    @Override
    protected View createLoadedView() {
        fm_sdp_child = (ProgressLayout) View.inflate(BaseApplication.context, R.layout.fm_sdp_child, null);
        initView(fm_sdp_child);
        // presenter.onResume calls showProgress at once, which needs fm_sdp_child to be assigned
        // already.
        presenter.onResume(category);
        return fm_sdp_child;
    }

    private void initView(View fm_sdp_child) {
        fm_sdp_child_rv = (RecyclerView) fm_sdp_child.findViewById(R.id.fm_sdp_child_rv);
        fm_home_page_xpullandpush = (MySwipyRefreshLayout) fm_sdp_child.findViewById(R.id.fm_home_page_xpullandpush);
        //设置颜色
        fm_home_page_xpullandpush.setColorSchemeResources(R.color.red);
        //上下拉刷新
        fm_home_page_xpullandpush.setDirection(SwipyRefreshLayoutDirection.BOTH);
        //注册刷新监听事件
        fm_home_page_xpullandpush.setOnRefreshListener(this);
        fm_home_page_xpullandpush.setMarginTop(UIUtils.dip2px(25));// 25dp
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(BaseApplication.context);
        fm_sdp_child_rv.setLayoutManager(linearLayoutManager);
        DividerLine dividerLine = new DividerLine(DividerLine.VERTICAL);
        dividerLine.setSize(UIUtils.dip2px(10));
        dividerLine.setColor(0xfff5f6fa); // 0xFFF5F6FA
        fm_sdp_child_rv.addItemDecoration(dividerLine);

        fm_sdp_child_rv.addOnScrollListener(new EndlessRecyclerOnScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                //暂时不用这个方法
            }
        });
    }

    @Override
    protected void LoadData() {

    }

    @Override
    public void bindData(SevenDayPlanChild sevenDayPlanChild) {
        // Each bind creates a new adapter over the reply's own lists, so later refresh and
        // loadMore calls edit sevenDayPlanChild.projects itself.
        sdpChildAdapter = new SDPChildAdapter(getActivity(), sevenDayPlanChild.banners, sevenDayPlanChild.projects);
        fm_sdp_child_rv.setAdapter(sdpChildAdapter);
        sdpChildAdapter.setOnItemClickListener(this);
    }

    @Override
    public void startFragement(int position) {
        // position is an adapter position, which getProjectId turns into projects.get(position -
        // 1). The id goes into the same Bundle that carries category, so both keys are passed on.
        arguments.putString("id",sdpChildAdapter.getProjectId(position));
        startFragment(new SevenDayPlanDetailFragment(), arguments,true);
    }

    @Override
    public void loadMore(SevenDayPlanChild sevenDayPlanChild) {
        fm_home_page_xpullandpush.setRefreshing(false);
        // A page that failed (null) is asked for again by the next pull.
        if (sevenDayPlanChild == null || sdpChildAdapter == null) {
            // For example, a failed pull for page 4 sets currentPage back to 3, so the next bottom
            // pull asks for 4 again.
            currentPage--;
            return;
        }
        sdpChildAdapter.loadMore(sevenDayPlanChild.projects);
    }

    @Override
    public void refresh(SevenDayPlanChild sevenDayPlanChild) {
        fm_home_page_xpullandpush.setRefreshing(false);
        if (sevenDayPlanChild == null) {
            return;
        }
        // After a failed first load nothing is bound yet, so the first reply binds the page here.
        if (sdpChildAdapter == null) {
            bindData(sevenDayPlanChild);
            return;
        }
        // Replaces the project rows in place; the banners keep the list from the first reply.
        sdpChildAdapter.refresh(sevenDayPlanChild.projects);
    }

    @Override
    public void showProgress() {
        fm_sdp_child.showProgress();
    }

    @Override
    public void hideProgress() {
        fm_sdp_child.showContent();
    }

    @Override
    public void finish() {

    }

    @Override
    public boolean checkNet() {
        return false;
    }

    @Override
    public void setPresenter(SevenDayPlanContract.SevenDayPlanChildPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onItemClick(View v, int position) {
        presenter.onItemClick(position);
    }

    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        // Any direction other than TOP is handled as a bottom pull.
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            currentPage = 1;
            presenter.loadMore(category, 1,true);
        } else {
            // The counter rises before the request, for example from 1 to 2 on the first bottom
            // pull, so page 2 is the one asked for.
            currentPage++;
            presenter.loadMore(category, currentPage, false);
        }
    }
}
