/*
 * Lists the user's orders for the category in the fragment's arguments, with pull-down to reload
 * and pull-up to fetch the next page. loadData reads the arguments and creates the presenter.
 * createLoadedView then inflates the layout and asks the presenter for page 1, and the presenter
 * answers through bindData, refresh or loadMore. The adapter is created on the first successful
 * response and handles every later one. onItemClick turns the tags the adapter set on each row
 * into navigation.
 */
package cn.prirotia.shen.commercial.affairs.ui.fragmeny.sevenDayPlan.sevenDayPlanMy;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.prirotia.shen.commercial.affairs.BaseApplication;
import cn.prirotia.shen.commercial.affairs.R;
import cn.prirotia.shen.commercial.affairs.activity.WebViewActivity;
import cn.prirotia.shen.commercial.affairs.mode.SevenDayPlanMy;
import cn.prirotia.shen.commercial.affairs.ui.fragmeny.BaseFragment;
import cn.prirotia.shen.commercial.affairs.ui.fragmeny.sevenDayPlan.SevenDayPlanChild.DividerLine;
import cn.prirotia.shen.commercial.affairs.ui.fragmeny.sevenDayPlan.SevenDayPlanContract;
import cn.prirotia.shen.commercial.affairs.ui.fragmeny.sevenDayPlan.sevenDayPlanDetail.SevenDayPlanDetailFragment;
import cn.prirotia.shen.commercial.affairs.util.UIUtils;
import cn.prirotia.shen.commercial.affairs.widget.MySwipyRefreshLayout;
import cn.prirotia.shen.commercial.affairs.widget.SwipyRefreshLayout;
import cn.prirotia.shen.commercial.affairs.widget.SwipyRefreshLayoutDirection;

public class SevenDayPlanMyFragment extends BaseFragment implements SevenDayPlanContract.SevenDayPlanMyView,SevenDayPlanMyAdapter.OnItemClickListener, SwipyRefreshLayout.OnRefreshListener{
    private View inflate;
    private Bundle arguments;
    private SevenDayPlanMyPresenter sevenDayPlanMyPresenter;
    private RecyclerView fm_sdpm_rv;
    private SevenDayPlanMyAdapter sevenDayPlanMyAdapter;
    /**
     * The last page requested: a pull-down resets it to 1, a pull-up advances it, and a failed
     * page steps it back.
     */
    int currentPage = 1;
    private MySwipyRefreshLayout fm_home_page_xpullandpush;
    @Override
    protected void loadData() {
        arguments = getArguments();
        sevenDayPlanMyPresenter = new SevenDayPlanMyPresenter(this);
    }

    @Override
    protected View createLoadedView() {
        inflate = View.inflate(BaseApplication.context, R.layout.fragment_seven_day_plan_my, null);
        initView();
        // Relies on the arguments and presenter set in loadData, and on initView having found the
        // list, since bindData later sets the adapter on it.
        sevenDayPlanMyPresenter.onResume(arguments.getString("category"));
        return inflate;
    }

    private void initView() {
        fm_sdpm_rv = (RecyclerView) inflate.findViewById(R.id.fm_sdpm_rv);
        fm_home_page_xpullandpush = (MySwipyRefreshLayout) inflate.findViewById(R.id.fm_home_page_xpullandpush);
        fm_home_page_xpullandpush.setColorSchemeResources(R.color.red);
        // BOTH lets one layout report a top pull (reload) and a bottom pull (next page) to
        // onRefresh.
        fm_home_page_xpullandpush.setDirection(SwipyRefreshLayoutDirection.BOTH);
        fm_home_page_xpullandpush.setOnRefreshListener(this);
        fm_home_page_xpullandpush.setMarginTop(UIUtils.dip2px(25));
        fm_sdpm_rv.setLayoutManager(new LinearLayoutManager(BaseApplication.context));
        DividerLine dividerLine = new DividerLine(DividerLine.VERTICAL);
        dividerLine.setSize(UIUtils.dip2px(8));
        dividerLine.setColor(0xfff5f6fa);
        fm_sdpm_rv.addItemDecoration(dividerLine);
    }

    @Override
    protected void LoadData() {

    }

    @Override
    public void showProgress() {

    }

    @Override
    public void hideProgress() {

    }

    @Override
    public void finish() {

    }

    @Override
    public boolean checkNet() {
        return false;
    }

    @Override
    public void bindData(SevenDayPlanMy sevenDayPlanMy) {
        // The new adapter wraps the given object directly; later refresh and loadMore calls change
        // that object's list in place.
        sevenDayPlanMyAdapter = new SevenDayPlanMyAdapter(getActivity(),
                sevenDayPlanMy,arguments.getString("category"));
        fm_sdpm_rv.setAdapter(sevenDayPlanMyAdapter);
        sevenDayPlanMyAdapter.setOnItemClicKListener(this);
    }

    @Override
    public void setPresenter(SevenDayPlanContract.SevenDayPlanChildPresenter presenter) {

    }

    @Override
    public void onItemClick(View v) {
        switch (v.getId()){
            case R.id.fm_sdpm_item_prl:
                // Splits the "projectid&gid&goodsid" tag set by the adapter: index 0 is the
                // project id, 1 the gid and 2 the goods id.
                String[] split = ((String)v.getTag(v.getId())).split("&");
                Bundle bundle = new Bundle();
                bundle.putString("goodsId",split[2]);
                bundle.putString("gid",split[1]);
                bundle.putString("id",split[0]);
                bundle.putBoolean("ShowStub",true);
                startFragment(new SevenDayPlanDetailFragment(),bundle,true);
                break;
            case R.id.fm_sdpm_item_bt_right:
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                // The kdqueryurl stored on the right button, opened in a WebViewActivity under a
                // fixed title.
                intent.putExtra("Url",(String) v.getTag(v.getId()));
                intent.putExtra("title", "物流详情");
                startActivity(intent);
                break;
            case R.id.fm_sdpm_item_bt_left:
                Bundle bundle1 = new Bundle();
                // Only the project id is passed here, without the gid, goodsId or ShowStub that a
                // row click sends.
                bundle1.putString("id",(String) v.getTag(v.getId()));
                startFragment(new SevenDayPlanDetailFragment(),bundle1, true);
                break;
        }
    }

    @Override
    public void startFragment(int id) {

    }

    @Override
    public void loadMore(SevenDayPlanMy sevenDayPlanMy) {
        // Stopped before the null checks so the spinner ends even when the page failed.
        fm_home_page_xpullandpush.setRefreshing(false);
        if (sevenDayPlanMy == null) {
            // Undoes the increment made in onRefresh, so the next pull-up asks for the same page
            // again. From page 2, a pull-up requests 3, and a failure sets the counter back to 2.
            currentPage--;
            return;
        }
        if (sevenDayPlanMyAdapter == null) {
            return;
        }
        sevenDayPlanMyAdapter.loadMore(sevenDayPlanMy);
    }

    @Override
    public void refresh(SevenDayPlanMy sevenDayPlanMy) {


        fm_home_page_xpullandpush.setRefreshing(false);

        if (sevenDayPlanMy == null) {
            return;
        }
        // If the first load failed, no adapter exists yet, so a successful pull-down creates it
        // here instead of refreshing.
        if (sevenDayPlanMyAdapter == null) {
            bindData(sevenDayPlanMy);
            return;
        }
        sevenDayPlanMyAdapter.refresh(sevenDayPlanMy);
    }

    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        // A top pull asks for page 1 with refresh true, which reaches refresh; a bottom pull asks
        // for currentPage+1 with refresh false, which reaches loadMore.
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            currentPage = 1;
            sevenDayPlanMyPresenter.loadMore(arguments.getString("category"),1,true);
        } else {
            currentPage++;
            sevenDayPlanMyPresenter.loadMore(arguments.getString("category"),currentPage,false);
        }
    }
}
