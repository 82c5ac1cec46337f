/*
 * Connects the seven-day-plan child fragment with SDPChildModelImpl. It starts requests with the
 * stored login token and the fixed action name, and as the model's listener it turns each reply
 * into view calls. The first load goes through onDataFinish(Object) and binds the page, while
 * pulls go through onDataFinish(Object, boolean) and either refresh or append. Item taps are
 * passed straight back to the fragment.
 */
package cn.prirotia.shen.commercial.affairs.ui.fragmeny.sevenDayPlan.SevenDayPlanChild;

import cn.prirotia.shen.commercial.affairs.logic.Configs;
import cn.prirotia.shen.commercial.affairs.mode.GoodsListByType;
import cn.prirotia.shen.commercial.affairs.mode.SevenDayPlanChild;
import cn.prirotia.shen.commercial.affairs.ui.fragmeny.base.OnDataFinishListener;
import cn.prirotia.shen.commercial.affairs.ui.fragmeny.sevenDayPlan.SevenDayPlanContract;
import cn.prirotia.shen.commercial.affairs.util.LogUtils;
import cn.prirotia.shen.commercial.affairs.util.UIUtils;

/**
 * 七天计划子碎片的presenter
 */
public class SDPChildPresenterImpl implements SevenDayPlanContract.SevenDayPlanChildPresenter,OnDataFinishListener {
    private final SevenDayPlanChildFragment iview;
    private final SDPChildModelImpl sdpChildModel;


    /**
     * The cast means only a SevenDayPlanChildFragment may be passed. The constructor also
     * registers itself as that view's presenter.
     */
    public SDPChildPresenterImpl(SevenDayPlanContract.SevenDayPlanChildIView iview) {
        this.iview = (SevenDayPlanChildFragment) iview;
        iview.setPresenter(SDPChildPresenterImpl.this);
        this.sdpChildModel = new SDPChildModelImpl();
    }

    @Override
    public void onResume(String category) {
        iview.showProgress();
        sdpChildModel.requestSDPC(this, "ClientInterface.AllProjectNew", Configs.sharedConfigs().sharePreferenceUtil.getLoginToken(), category, "1");
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onItemClick(int position) {
        this.iview.startFragement(position);
    }

    @Override
    public void loadMore(String category,int currentPage,boolean isrefresh) {
        sdpChildModel.LoadMoreSDPC(this, "ClientInterface.AllProjectNew", Configs.sharedConfigs().sharePreferenceUtil.getLoginToken(), category, currentPage + "",isrefresh);
    }

    @Override
    public void onGoodsListTypeFinished(int currentPosition, GoodsListByType goodsListType, boolean add) {

    }

    @Override
    public void onDataFinish(Object o) {
        if (o == null) {
            UIUtils.showToastSafe("加载失败");
            iview.hideProgress();
            return;
        }
        SevenDayPlanChild sevenDayPlanChild = (SevenDayPlanChild) o;
        LogUtils.e("sevenDayPlanChild.status"+sevenDayPlanChild.projects.size());
        iview.bindData(sevenDayPlanChild);
        iview.hideProgress();
    }

    @Override
    public void onDataFinish(Object o, boolean isrefresh) {
        // When isrefresh is true the list is replaced (top pull); when false the next page is
        // appended (bottom pull). A failed request (null) only ends the pull.
        if (o == null)
            UIUtils.showToastSafe("加载失败");
        if (!isrefresh) {
            SevenDayPlanChild sevenDayPlanChild = (SevenDayPlanChild) o;
            iview.loadMore(sevenDayPlanChild);
        } else {

            SevenDayPlanChild sevenDayPlanChild = (SevenDayPlanChild) o;
            iview.refresh(sevenDayPlanChild);

        }
    }
}
