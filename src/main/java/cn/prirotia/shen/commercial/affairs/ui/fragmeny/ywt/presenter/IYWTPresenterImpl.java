/*
 * Ties the screen's view to IYWTModelImpl and acts as that model's OnDataFinishListener. onResume
 * and doRefresh load the page, and the result is cached in ywt. Tab changes and click handlers
 * then read ywt for category ids, URLs and goods ids. onDestroy nulls the view, so each model
 * callback that touches it checks for null first, while a late result still updates ywt.
 */
package cn.prirotia.shen.commercial.affairs.ui.fragmeny.ywt.presenter;

import cn.prirotia.shen.commercial.affairs.BaseApplication;
import cn.prirotia.shen.commercial.affairs.R;
import cn.prirotia.shen.commercial.affairs.activity.BaseActivity;
import cn.prirotia.shen.commercial.affairs.activity.WebViewActivity;
import cn.prirotia.shen.commercial.affairs.mode.GoodsListByType;
import cn.prirotia.shen.commercial.affairs.mode.YWT;
import cn.prirotia.shen.commercial.affairs.mode.ZY;
import cn.prirotia.shen.commercial.affairs.ui.activity.GoodsActivity;
import cn.prirotia.shen.commercial.affairs.ui.activity.SerachActivity;
import cn.prirotia.shen.commercial.affairs.ui.fragmeny.base.IView;
import cn.prirotia.shen.commercial.affairs.ui.fragmeny.base.OnDataFinishListener;
import cn.prirotia.shen.commercial.affairs.ui.fragmeny.ywt.model.IYWTModelImpl;
import cn.prirotia.shen.commercial.affairs.ui.fragmeny.ywt.view.IYWTView;
import cn.prirotia.shen.commercial.affairs.util.ShareUtils;
import cn.prirotia.shen.commercial.affairs.util.UIUtils;

import java.util.List;

public class IYWTPresenterImpl implements IYWTPresenter, OnDataFinishListener {
    /**
     * Holds the last page that loaded successfully and stays null until the first load succeeds.
     * onTabChange and several click cases read it without a null check, so they rely on a load
     * having finished.
     */
    private YWT ywt;
    private IYWTView iView;
    public IYWTModelImpl iywtModel;
    public String value;
    /**
     * Written before each tab request and compared with the position the model echoes back.
     */
    private int lastTabPosition;

    public IYWTPresenterImpl(IView iView) {
        this.iView = (IYWTView) iView;
        iywtModel = new IYWTModelImpl();
    }

    @Override
    public void onResume() {
        if (iView == null) return;
        // Progress is hidden only in onDataFinish, so it is shown only when a request is made.
        if (iView.checkNet()) {
            iView.showProgress();
            iywtModel.getYWTData(this, "ClientInterface.HomePageYwt", false);
        }
    }

    @Override
    public void doRefresh(boolean refresh) {
        // Unlike onResume, no progress indicator is shown here. The refresh flag is passed through
        // so that onDataFinish calls iView.refresh instead of bindData.
        if (iView.checkNet()) {
            iywtModel.getYWTData(this, "ClientInterface.HomePageYwt", refresh);
        }
    }

    @Override
    public void onTabChange(int currentPosition, boolean add, int page) {
        lastTabPosition = currentPosition;
        // Passes pagecount "6" and type "category". The code is cateids[currentPosition], so
        // currentPosition must lie within the tabs built from the last loaded page.
        iywtModel.getGoodsListType(currentPosition, add, this, "ClientInterface.GoodsListByType", "6", "category", ywt.cateids.get(currentPosition), page);
    }

    @Override
    public void onItemClick(int parent, int position, List goodslist) {
        switch (parent) {
            // A shop link opens in WebViewActivity only when its URL contains "http"; otherwise
            // the click is ignored.
            case R.id.fm_shop_top_gv:
                value = ywt.shoplist.get(position).url;
                if (value == null) return;
                if (!value.contains("http")) return;
                iView.startActivity("Url", value, WebViewActivity.class);
                break;
            case R.id.fm_xd_gv:
                // Here the id comes from the goodslist argument rather than from ywt, so its
                // elements must be GoodslistEntity.
                value = ((List<ZY.RecommendgoodsEntity.GoodslistEntity>) goodslist).get(position).id;
                if (value == null) return;
                iView.startActivity("goodsid", value, GoodsActivity.class);
                break;
            case R.id.fm_shop_top_gv1:
                // Coupon URLs open without the "http" check that shop links get.
                value = ywt.yhqList.get(position).url;
                if (value == null) return;
                iView.startActivity("Url", value, WebViewActivity.class);
                break;
            case R.id.fm_shop_top_lv:
                // Board entries open GoodsActivity with their goodsid, and position indexes
                // board1.list or board2.list directly.
                value = ywt.boardList.board1.list.get(position).goodsid;
                if (value == null) return;
                iView.startActivity("goodsid", value, GoodsActivity.class);
                break;
            case R.id.fm_shop_top_gv2:
                value = ywt.boardList.board2.list.get(position).goodsid;
                if (value == null) return;
                iView.startActivity("goodsid", value, GoodsActivity.class);
                break;
        }
    }

    @Override
    public void onClick(int id) {
        switch (id) {
            case R.id.fm_xd_title_iv_back:
                iView.finish();
                break;
            case R.id.fm_xd_found_title_iv:
                // value is passed on even when shopid is null; only a missing ywt stops the search
                // screen from opening.
                if (ywt == null) return;
                value = ywt.shopid;
                iView.startActivity("shopid", value, SerachActivity.class);
                break;
            case R.id.fm_shop_top_ai:
                value = ywt.boardList.board1.url;
                if (value == null) return;
                if (!value.contains("http")) return;
                iView.startActivity("Url", value, WebViewActivity.class);
                break;
            case R.id.fm_xd_found_more_iv://分享
                if (ywt == null) return;
                value = ywt.shareurl;
                if (value == null) return;
                if (!value.contains("http")) return;
                // sharetitle is passed twice, followed by the logourl string resource and
                // shareurl.
                ShareUtils.ShareShow(BaseActivity.getCurrentActivity()
                        , ywt.sharetitle
                        , ywt.sharetitle
                        , BaseApplication.context.getString(R.string.logourl)
                        , ywt.shareurl, "", "shareapp");
                break;
            case R.id.fm_shop_top_ai1:
                value = ywt.boardList.board2.url;
                if (value == null) return;
                if (!value.contains("http")) return;
                iView.startActivity("Url", value, WebViewActivity.class);
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Dropping the view is how in-flight model callbacks detect teardown.
        iView = null;
    }


    @Override
    public void onDataFinish(Object result) {
    }

    @Override
    public void onDataFinish(Object result, boolean refresh) {
        // A failed request (null) keeps the data there is; the loading ends with a message.
        if (result == null) {
            if (iView != null) {
                iView.hideProgress();
                UIUtils.showToastSafe("加载失败");
            }
            return;
        }
        // ywt is stored before the iView check so later clicks and tab changes see the newest data.
        ywt = (YWT) result;
        if (iView == null) return;
        if (refresh) {
            iView.refresh(ywt);
        } else {
            iView.bindData(ywt);
        }
        iView.hideProgress();
    }

    @Override
    public void onGoodsListTypeFinished(int currentPosition, GoodsListByType result, boolean add) {
        if (iView == null) return;
        if (currentPosition != lastTabPosition) return;
        // add is forwarded so the view can append the page or replace its list; results for a tab
        // other than the last requested one are skipped.
        iView.notifyAdapter(result.list, add);
    }
}
