/*
 * Loads the ZAXH page data through ZAXHModelImpl, keeps the result in zaxh, and maps view clicks
 * to navigation or sharing. onResume shows progress and starts the fetch. onDataFinish then either
 * shows a failure toast or binds the data and hides progress. The click handlers read from the
 * stored zaxh, so what they do depends on a load having succeeded; onDestroy drops the view
 * reference.
 */
package cn.prirotia.shen.commercial.affairs.ui.fragmeny.zaxh;

import cn.prirotia.shen.commercial.affairs.BaseApplication;
import cn.prirotia.shen.commercial.affairs.R;
import cn.prirotia.shen.commercial.affairs.activity.BaseActivity;
import cn.prirotia.shen.commercial.affairs.activity.WebViewActivity;
import cn.prirotia.shen.commercial.affairs.mode.GoodsListByType;
import cn.prirotia.shen.commercial.affairs.mode.ZAXH;
import cn.prirotia.shen.commercial.affairs.ui.activity.GoodsActivity;
import cn.prirotia.shen.commercial.affairs.ui.activity.SerachActivity;
import cn.prirotia.shen.commercial.affairs.ui.fragmeny.base.OnDataFinishListener;
import cn.prirotia.shen.commercial.affairs.util.LogUtils;
import cn.prirotia.shen.commercial.affairs.util.ShareUtils;
import cn.prirotia.shen.commercial.affairs.util.UIUtils;

public class ZAXHPresenter implements ZAXHContract.Presenter, OnDataFinishListener {
    private ZAXHContract.View zaxhView;
    private final ZAXHModelImpl zaxhModel;
    private ZAXH zaxh;
    /**
     * Holds the last url or id read by a click handler.
     */
    public String value;

    public ZAXHPresenter(ZAXHContract.View view) {
        this.zaxhView = view;
        zaxhModel = new ZAXHModelImpl();
    }


    @Override
    public void onResume() {
        // Skipped once onDestroy has cleared the view.
        if (zaxhView != null) {
            zaxhView.showProgress();
            zaxhModel.getZAXH(this, "ClientInterface.HomePageZAXH");
        }
    }

    @Override
    public void onDestroy() {
        zaxhView = null;
    }

    @Override
    public void onDataFinish(Object object) {
        // A failed request (null): the page has nothing to show, and its title bar with the back
        // button stays above the progress.
        if (object == null) {
            UIUtils.showToastSafe("加载失败");
            return;
        }
        zaxh = (ZAXH) object;
        // Binding comes before hideProgress, so the content is already filled when it appears.
        zaxhView.bindData(zaxh);
        zaxhView.hideProgress();
    }

    /**
     * Required by OnDataFinishListener; this page uses only the one-argument form.
     */
    @Override
    public void onDataFinish(Object object, boolean easy) {

    }

    @Override
    public void onGoodsListTypeFinished(int currentItem, GoodsListByType goodsListByType, boolean add) {

    }

    @Override
    public void onItemClickListener(int id, int position) {
        switch (id) {
            case R.id.fm_zaxh_mgv:
                // The position indexes the same yhqList the grid adapter was given. Only a url
                // containing "http" opens WebViewActivity; any other value is ignored.
                value = zaxh.yhqList.get(position).url;
                if (value != null && value.contains("http"))
                    zaxhView.startActivity("Url", value, WebViewActivity.class);

                break;
            case R.id.fm_zaxh_lv:
                // Row positions index board1.list, as bound in bindData; a null goodsid opens
                // nothing.
                value = zaxh.board1.list.get(position).goodsid;
                LogUtils.e(value);
                if (value != null)
                    zaxhView.startActivity("goodsid", value, GoodsActivity.class);

                break;
        }
    }

    @Override
    public void onClick(int id) {
        switch (id) {
            case R.id.fm_xd_title_iv_back:
                zaxhView.finish();
                break;
            case R.id.fm_xd_found_more_iv:
                // This check and the one below cover taps that arrive before any data has loaded.
                if (zaxh == null)
                    break;
                value = zaxh.shareurl;
                // Sharing runs only for a url containing "http"; sharetitle fills two of the
                // argument slots.
                if (value != null && value.contains("http")) {
                    ShareUtils.ShareShow(BaseActivity.getCurrentActivity(), zaxh.sharetitle, zaxh.sharetitle, BaseApplication.context.getString(R.string.logourl), zaxh.shareurl, "", "shareapp");
                }
                break;
            case R.id.fm_xd_found_title_iv:
                if (zaxh == null)
                    break;
                value = zaxh.shopid;
                // The shopid is passed on even when it is null.
                zaxhView.startActivity("shopid", value, SerachActivity.class);
                break;
        }
    }
}
