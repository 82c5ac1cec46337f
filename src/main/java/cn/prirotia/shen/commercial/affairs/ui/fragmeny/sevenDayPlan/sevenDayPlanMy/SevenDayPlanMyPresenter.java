/*
 * Connects the order-list view to the model. It sends requests with a fixed action name and the
 * stored login token, and routes each response to the view method that matches how it was
 * requested. The first load goes to bindData; later pulls go to refresh or loadMore, depending on
 * the refresh flag.
 */
package cn.prirotia.shen.commercial.affairs.ui.fragmeny.sevenDayPlan.sevenDayPlanMy;

import cn.prirotia.shen.commercial.affairs.logic.Configs;
import cn.prirotia.shen.commercial.affairs.mode.GoodsListByType;
import cn.prirotia.shen.commercial.affairs.mode.SevenDayPlanMy;
import cn.prirotia.shen.commercial.affairs.ui.fragmeny.base.OnDataFinishListener;
import cn.prirotia.shen.commercial.affairs.ui.fragmeny.sevenDayPlan.SevenDayPlanContract;
import cn.prirotia.shen.commercial.affairs.util.UIUtils;

public class SevenDayPlanMyPresenter implements SevenDayPlanContract.SevenDayPlanMyPresenter, OnDataFinishListener {
    private SevenDayPlanContract.SevenDayPlanMyView sevenDayPlanMyView;
    private SevenDayPlanMyModel sevenDayPlanMyModel;
    private SevenDayPlanMy sevenDayPlanMy;

    /**
     * The model is created here, so requests can be made as soon as the presenter exists.
     */
    public SevenDayPlanMyPresenter(SevenDayPlanContract.SevenDayPlanMyView sevenDayPlanMyView) {
        this.sevenDayPlanMyView = sevenDayPlanMyView;
        sevenDayPlanMyModel = new SevenDayPlanMyModel();
    }

    @Override
    public void onResume(String status) {
        // Always requests page 1; status is the category string from the fragment's arguments.
        sevenDayPlanMyModel.requestSDMM(this,"ClientInterface.MyProject",
                Configs.sharedConfigs().sharePreferenceUtil.getLoginToken(),status,1);
    }

    @Override
    public void loadMore(String category,int currentPage,boolean isreFresh) {
        // The category is sent as the request's status, as in onResume, and isreFresh comes back
        // unchanged to onDataFinish(Object, boolean).
        sevenDayPlanMyModel.loadMoreSDMM(this,"ClientInterface.MyProject",
                Configs.sharedConfigs().sharePreferenceUtil.getLoginToken(), category,currentPage,isreFresh);
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onDataFinish(Object o) {
        // A failed request delivers null; a pull can load the list again.
        if (o == null) {
            UIUtils.showToastSafe("加载失败");
            return;
        }
        SevenDayPlanMy sevenDayPlanMy = (SevenDayPlanMy) o;
        sevenDayPlanMyView.bindData(sevenDayPlanMy);
    }

    @Override
    public void onDataFinish(Object o,boolean refresh) {
        // The cast succeeds on null too, so a failed page still reaches the view as null.
        SevenDayPlanMy sevenDayPlanMy = (SevenDayPlanMy) o;
        if (o == null)
            UIUtils.showToastSafe("加载失败");
        // false appends a page (pull-up). true replaces the list (pull-down). A failed request
        // (null) only ends the pull.
        if (!refresh) {
            sevenDayPlanMyView.loadMore(sevenDayPlanMy);
        }else{
            sevenDayPlanMyView.refresh(sevenDayPlanMy);
        }
    }

    @Override
    public void onGoodsListTypeFinished(int currentPosition, GoodsListByType goodsListType,boolean add) {

    }
}
