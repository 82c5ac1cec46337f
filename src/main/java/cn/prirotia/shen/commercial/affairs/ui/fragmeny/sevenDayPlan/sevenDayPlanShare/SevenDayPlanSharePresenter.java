/*
 * Presenter between SevenDayPlanShareFragment and SevenDayPlanShareModel. onResume(tradeno) starts
 * the request with the stored login token, and onDataFinish keeps the reply and passes it to the
 * view's bindData. onClick later reads the kept reply to open the detail page or share, and it
 * ignores those buttons until a reply has arrived.
 */
package cn.prirotia.shen.commercial.affairs.ui.fragmeny.sevenDayPlan.sevenDayPlanShare;

import android.view.View;

import cn.prirotia.shen.commercial.affairs.R;
import cn.prirotia.shen.commercial.affairs.logic.Configs;
import cn.prirotia.shen.commercial.affairs.mode.GoodsListByType;
import cn.prirotia.shen.commercial.affairs.mode.SevenDayPlanShare;
import cn.prirotia.shen.commercial.affairs.ui.fragmeny.base.OnDataFinishListener;
import cn.prirotia.shen.commercial.affairs.ui.fragmeny.sevenDayPlan.SevenDayPlanContract;

public class SevenDayPlanSharePresenter implements SevenDayPlanContract.SevenDayPlanSharePresenter, OnDataFinishListener {


    private final SevenDayPlanShareFragment sevenDayPlanShareView;
    private final SevenDayPlanShareModel sevenDayPlanShareModel;
    /**
     * Last reply from the model. It is null until onDataFinish runs, and the click guards test it.
     */
    private SevenDayPlanShare sevenDayPlanShare;

    public SevenDayPlanSharePresenter(SevenDayPlanContract.SevenDayPlanShareView sevenDayPlanShareView) {
        // Because of this cast, only a SevenDayPlanShareFragment may be passed; any other
        // SevenDayPlanShareView throws ClassCastException.
        this.sevenDayPlanShareView = (SevenDayPlanShareFragment) sevenDayPlanShareView;
        sevenDayPlanShareModel = new SevenDayPlanShareModel();
    }


    @Override
    public void onResume() {

    }

    @Override
    public void onDestroy() {

    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fm_xd_title_iv_back:
                // The back button works even before the data has loaded, since it needs no fields
                // from the reply.
                sevenDayPlanShareView.finish();
                break;
            case R.id.fm_sdps_bt:
                if (sevenDayPlanShare == null) break;
                sevenDayPlanShareView.startFragment(v.getId(), sevenDayPlanShare.projectid, sevenDayPlanShare.gid, sevenDayPlanShare.goodsid);
                break;
            case R.id.fm_sdps_aib_wechat:
            // Both share buttons use the same handler and send the same four fields.
            case R.id.fm_sdps_aib_wechat1:
                if (sevenDayPlanShare == null) break;
                sevenDayPlanShareView.share(sevenDayPlanShare.imgUrl, sevenDayPlanShare.title, sevenDayPlanShare.desc, sevenDayPlanShare.link);
                break;

        }
    }


    /**
     * 请求页面数据
     */
    @Override
    public void onResume(String tradeno) {
        // Sends the action name, the trade number and the login token read through Configs from
        // shared preferences. The reply comes back through onDataFinish on the main thread.
        sevenDayPlanShareModel.requestSDMS(this, "ClientInterface.GetShareDataByTradeno", tradeno, Configs.sharedConfigs().sharePreferenceUtil.getLoginToken());
    }

    /**
     * 数据回调
     */

    @Override
    public void onDataFinish(Object data) {
        // Stored before bindData, so any click handled after this point sees the new data.
        sevenDayPlanShare = (SevenDayPlanShare) data;
        sevenDayPlanShareView.bindData(data);
    }

    @Override
    public void onGoodsListTypeFinished(int position, GoodsListByType result, boolean b) {

    }

    @Override
    public void onDataFinish(Object data, boolean b) {

    }

}
