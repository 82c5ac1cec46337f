/*
 * Connects the EQZ screen to its model. onResume shows progress and starts loading, and the model
 * calls back onDataFinish with the parsed EQZ, which is kept and pushed to the view. Title-bar
 * clicks arrive as view ids and use the kept EQZ to share or to open the search screen. The type
 * parameter only serves to cast the activity class passed to startActivity.
 */
package cn.prirotia.shen.commercial.affairs.ui.fragmeny.eqz.presenter;

import android.content.Intent;

import cn.prirotia.shen.commercial.affairs.BaseApplication;
import cn.prirotia.shen.commercial.affairs.R;
import cn.prirotia.shen.commercial.affairs.activity.BaseActivity;
import cn.prirotia.shen.commercial.affairs.mode.EQZ;
import cn.prirotia.shen.commercial.affairs.mode.GoodsListByType;
import cn.prirotia.shen.commercial.affairs.ui.activity.SerachActivity;
import cn.prirotia.shen.commercial.affairs.ui.fragmeny.base.IView;
import cn.prirotia.shen.commercial.affairs.ui.fragmeny.base.OnDataFinishListener;
import cn.prirotia.shen.commercial.affairs.ui.fragmeny.eqz.model.IEQZModelImpl;
import cn.prirotia.shen.commercial.affairs.ui.fragmeny.eqz.view.IEQZView;
import cn.prirotia.shen.commercial.affairs.util.ShareUtils;

/**
 * 模拟MVP Presenter IEQZPresenter接口的实现类
 *
 */
public class IEQZPresenterImpl<T> implements IEQZPresenter, OnDataFinishListener {
    /**
     * Set to null by onDestroy; later callbacks check it, so a result arriving after destruction
     * is dropped.
     */
    private IEQZView ieqzview;
    public IEQZModelImpl ieqzModel;
    /**
     * Null until the first load succeeds; share and search clicks are ignored until then.
     */
    private EQZ eqz;
    public String value;


    public IEQZPresenterImpl(IView iView) {
        // The passed view must be an IEQZView, otherwise this cast throws.
        ieqzview = (IEQZView) iView;
        ieqzModel = new IEQZModelImpl();
    }

    @Override
    public void onResume() {
        if (ieqzview != null) {
            ieqzview.showProgress();
        }

        // Without network the request is skipped and progress is hidden straight away.
        if (ieqzview.checkNet()) {
            ieqzModel.getEQZData(this, "ClientInterface.HomePageYqz");
        } else {
            ieqzview.hideProgress();
        }
    }

    @Override
    public void onDestroy() {
        ieqzview = null;
    }

    @Override
    public void onDataFinish(Object o) {
        // 数据请求结束
        eqz = (EQZ) o;
        if (ieqzview != null) {
            ieqzview.bindData(eqz);
            ieqzview.hideProgress();
        }
    }

    @Override
    public void onDataFinish(Object o, boolean b) {

    }

    @Override
    public void onGoodsListTypeFinished(int currentPosition, GoodsListByType goodsListType, boolean add) {

    }

    @Override
    public void onClick(int view) {
        switch (view) {
            case R.id.fm_xd_title_iv_back:
                ieqzview.finish();
                break;
            // Sharing needs a url containing "http"; otherwise the click does nothing.
            case R.id.fm_xd_found_more_iv:
                if (eqz == null) {
                    break;
                }
                value = eqz.shareurl;
                if (value != null && value.contains("http")) {
                    ShareUtils.ShareShow(BaseActivity.getCurrentActivity(), eqz.sharetitle, eqz.sharetitle, BaseApplication.context.getString(R.string.logourl), eqz.shareurl, "", "shareapp");
                }
                break;
            case R.id.fm_xd_found_title_iv:
                if (eqz == null) {
                    break;
                }
                value = eqz.shopid;
                startActivity("shopid", value, (Class<T>) SerachActivity.class);
                break;
            default:
                break;
        }
    }

    /**
     * Started from the application context, which is why FLAG_ACTIVITY_NEW_TASK is added; Android
     * requires it when starting an activity outside an Activity.
     */
    private void startActivity(String shopid, String value, Class<T> serachActivityClass) {
        Intent intent = new Intent(BaseApplication.context, serachActivityClass);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(shopid, value);
        BaseApplication.context.startActivity(intent);
    }
}
