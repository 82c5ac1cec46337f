/*
 * Mediates between the detail fragment and SevenDayPlanDetailModelImpl. onResume(id, goodsId, gid)
 * stores the ids and requests the detail with the first comment page, and loadMore reuses those
 * ids for later pages. Replies arrive through the two onDataFinish methods: one for the combined
 * detail and one for a single comment page. The loaded detail is kept so that later share and
 * support clicks can use it.
 */
package cn.prirotia.shen.commercial.affairs.ui.fragmeny.sevenDayPlan.sevenDayPlanDetail;

import android.view.View;

import cn.prirotia.shen.commercial.affairs.R;
import cn.prirotia.shen.commercial.affairs.logic.Configs;
import cn.prirotia.shen.commercial.affairs.mode.DetailAndListes;
import cn.prirotia.shen.commercial.affairs.mode.GoodsListByType;
import cn.prirotia.shen.commercial.affairs.mode.ProjectCommentList;
import cn.prirotia.shen.commercial.affairs.mode.SevenDayPlanDetail;
import cn.prirotia.shen.commercial.affairs.ui.fragmeny.base.OnDataFinishListener;
import cn.prirotia.shen.commercial.affairs.ui.fragmeny.sevenDayPlan.SevenDayPlanContract;
import cn.prirotia.shen.commercial.affairs.util.LogUtils;
import cn.prirotia.shen.commercial.affairs.util.UIUtils;

public class SevenDayPlanDetailPresenterImpl implements SevenDayPlanContract.SevenDayPlanDetailPresenter, OnDataFinishListener{
    private final SevenDayPlanDetailModelImpl sevenDayPlanDetailModel;
    private final SevenDayPlanDetailFragment sevenDayPlanDetailView;
    /**
     * Null until the first detail reply arrives. The share and support clicks read it.
     */
    private SevenDayPlanDetail sevenDayPlanDetail;

    public SevenDayPlanDetailPresenterImpl(SevenDayPlanContract.SevenDayPlanDetailView sevenDayPlanDetailView) {
        // The view must be a SevenDayPlanDetailFragment; any other implementation fails this cast.
        this.sevenDayPlanDetailView = (SevenDayPlanDetailFragment) sevenDayPlanDetailView;
        sevenDayPlanDetailModel = new SevenDayPlanDetailModelImpl();
    }


    @Override
    public void onResume() {

    }



    @Override
    public void onDestroy() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fm_xd_title_iv_back:
                sevenDayPlanDetailView.finish();
                break;
            case R.id.fm_xd_found_more_iv:
            case R.id.fm_sdp_detail_aib:
                sevenDayPlanDetailView.share(sevenDayPlanDetail);
                break;
            case R.id.fm_sdp_detail_bt:
                // The project id goes into the tag under the button's own id, where the fragment's
                // startActivity reads it to build the support page address.
                view.setTag(view.getId(), sevenDayPlanDetail.data.id);
                sevenDayPlanDetailView.startActivity(view);
                break;
        }
    }

    /**
     * Set by onResume(String, String, String). loadMore sends id as the project id, so onResume
     * must have run first.
     */
    private String id, goodsId, gid;

    @Override
    public void onResume(String id, String goodsId, String gid) {
        this.id = id;
        this.goodsId = goodsId;
        this.gid = gid;
        sevenDayPlanDetailView.showProgress();
        // The same id serves as both the detail id and the comment list's project id, and the
        // comment list starts at page 1.
        sevenDayPlanDetailModel.requestDetailandListes(this, "ClientInterface.ProjectDetailNew", Configs.sharedConfigs().sharePreferenceUtil.getLoginToken(), id, goodsId, gid, "ClientInterface.ProjectCommentList", id, 1);
    }

    @Override
    public void loadMore(int currentPage,boolean isrefresh) {
        sevenDayPlanDetailModel.requestListes(this, "ClientInterface.ProjectCommentList",id,goodsId,currentPage,isrefresh);
    }

    @Override
    public void onItemClick(View v) {
        sevenDayPlanDetailView.startActivity(v);
    }

    @Override
    public void onDataFinish(Object o) {
        // A failed request delivers null. The progress stays: with nothing loaded, the page's
        // buttons would have no project to act on.
        if (o == null) {
            UIUtils.showToastSafe("加载失败");
            return;
        }
        DetailAndListes detailAndListes = (DetailAndListes) o;
        // Stored for share and for the support button before the view is bound.
        sevenDayPlanDetail = detailAndListes.sevenDayPlanDetail;
        LogUtils.e("111" + sevenDayPlanDetail.data.link);
        LogUtils.e("1111" + sevenDayPlanDetail.data.desc);
        sevenDayPlanDetailView.bindData(detailAndListes);
        sevenDayPlanDetailView.hideProgress();
    }

    @Override
    public void onDataFinish(Object o,boolean refresh) {
        // A failed request (null) only ends the pull.
        if (o == null)
            UIUtils.showToastSafe("加载失败");
        // The refresh flag is not used here. The page, or null, goes to the fragment, which stops
        // the pull and steps its page counter back on null.
        ProjectCommentList projectCommentList = (ProjectCommentList) o;
        sevenDayPlanDetailView.loadMore(projectCommentList);
    }

    @Override
    public void onGoodsListTypeFinished(int currentPosition, GoodsListByType goodsListType, boolean add) {

    }


}
