/*
 * Presenter for the TTX page. onResume requests data through ITTXModelImpl when the view reports a
 * network. onDataFinish stores the TTX reply and binds it, and the click handlers turn fields of
 * that reply into activity launches or a share sheet. onDestroy clears the view, and onDataFinish
 * checks for that before touching it.
 */
package cn.prirotia.shen.commercial.affairs.ui.fragmeny.ttx.present;

import cn.prirotia.shen.commercial.affairs.BaseApplication;
import cn.prirotia.shen.commercial.affairs.R;
import cn.prirotia.shen.commercial.affairs.activity.BaseActivity;
import cn.prirotia.shen.commercial.affairs.activity.WebViewActivity;
import cn.prirotia.shen.commercial.affairs.mode.GoodsListByType;
import cn.prirotia.shen.commercial.affairs.mode.TTX;
import cn.prirotia.shen.commercial.affairs.ui.activity.GoodsActivity;
import cn.prirotia.shen.commercial.affairs.ui.activity.SerachActivity;
import cn.prirotia.shen.commercial.affairs.ui.fragmeny.base.IView;
import cn.prirotia.shen.commercial.affairs.ui.fragmeny.base.OnDataFinishListener;
import cn.prirotia.shen.commercial.affairs.ui.fragmeny.ttx.model.ITTXModelImpl;
import cn.prirotia.shen.commercial.affairs.ui.fragmeny.ttx.view.ITTXView;
import cn.prirotia.shen.commercial.affairs.util.ShareUtils;

/**
 * ttx is set only in onDataFinish. The item click handlers read from it, so they expect the data to
 * be loaded; onClick waits for it.
 */
public class ITTXPresentImpl implements ITTXPresent, OnDataFinishListener {

    private final ITTXModelImpl ittxModel;
    private TTX ttx;
    /**
     * Holds the last string picked by a click handler. It is public and is overwritten on every
     * handled click.
     */
    public String value;
    private ITTXView ittxView;

    public ITTXPresentImpl(IView iView) {
        ittxModel = new ITTXModelImpl();
        // The IView must be an ITTXView, or this cast throws ClassCastException.
        ittxView = (ITTXView) iView;
    }

    @Override
    public void onResume() {
        // After onDestroy the view is null, so a later onResume sends no request.
        if (ittxView != null) {
            // Only onDataFinish hides the progress, so it is shown only when a request is made.
            if (ittxView.checkNet()){
                ittxView.showProgress();
                ittxModel.getTTX(ITTXPresentImpl.this, "ClientInterface.HomePageTsx");
            }
        }
    }

    @Override
    public void onDestroy() {
        ittxView = null;
    }

    /**
     * 数据回调
     */
    @Override
    public void onDataFinish(Object result) {
        // Stored even when the view is gone, so ttx is set once any reply has arrived.
        ttx = (TTX) result;
        // 页面可能已在请求返回前销毁
        if (ittxView == null) {
            return;
        }
        ittxView.bindData(ttx);
        ittxView.hideProgress();
    }

    @Override
    public void onDataFinish(Object result, boolean add) {

    }

    @Override
    public void onGoodsListTypeFinished(int position, GoodsListByType result, boolean add) {

    }

    /**
     * 点击事件
     */
    @Override
    public void onItemClickListener(int parentId, int which) {
        // parentId is the id of the clicked list or grid, and which is the item position in the
        // matching TTX list. The position must be within that list's size, or get throws
        // IndexOutOfBoundsException.
        switch (parentId) {
            //矩阵如的上部分点击
            case R.id.frag_ttx_mgv:
                value = ttx.shoplist.get(which).url;
                // Links open in WebViewActivity only when they contain the substring "http"
                // anywhere. A null value, or one without that substring such as a bare path, is
                // skipped and nothing is launched.
                if (value != null && value.contains("http")) {
                    ittxView.startActivity("Url", value, WebViewActivity.class);
                }
                break;
            //循环滚动条显示的点击
            case R.id.frag_ttx_mgv1:
                value = ttx.yhqList.get(which).url;
                if (value != null && value.contains("http")) {
                    ittxView.startActivity("Url", value, WebViewActivity.class);
                }
                break;
            //列表the_top
            case R.id.frag_ttx_lv:
                // Board lists open GoodsActivity by goodsid and need only a null check, since no
                // URL is involved.
                value = ttx.board1.list.get(which).goodsid;
                if (value != null) {
                    ittxView.startActivity("goodsid", value, GoodsActivity.class);
                }
                break;
            //下边one
            case R.id.frag_ttx_mgv4:
                value = ttx.board2.list.get(which).goodsid;
                if (value != null) {
                    ittxView.startActivity("goodsid", value, GoodsActivity.class);
                }
                break;
            //下边two
            case R.id.frag_ttx_mgv2:
                value = ttx.logoList1.get(which).url;
                if (value != null && value.contains("http")) {
                    ittxView.startActivity("Url", value, WebViewActivity.class);
                }
                break;
            //下边three
            case R.id.frag_ttx_mgv3:
                value = ttx.logoList2.get(which).url;
                if (value != null && value.contains("http")) {
                    ittxView.startActivity("Url", value, WebViewActivity.class);
                }
                break;
        }
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(int id) {
        // Before the data has come, only the back button acts.
        if (ttx == null && id != R.id.fm_xd_title_iv_back) return;
        // Ids not listed fall through the switch and do nothing, after the null guard above.
        switch (id) {
            case R.id.fm_xd_title_iv_back:
                ittxView.finish();
                break;
            case R.id.fm_xd_found_title_iv:
                value = ttx.shopid;
                ittxView.startActivity("shopid", value, SerachActivity.class);
                break;
            case R.id.fm_xd_found_more_iv://右上角分享点击事件
                value = ttx.shareurl;
                if (value != null && value.contains("http")) {
                    // The share sheet uses sharetitle as both its title and its description and
                    // the logourl string resource as its image, with an empty string and
                    // "shareapp" as the last two arguments. It is shown on BaseActivity's current
                    // activity.
                    ShareUtils.ShareShow(BaseActivity.getCurrentActivity(), ttx.sharetitle, ttx.sharetitle, BaseApplication.context.getString(R.string.logourl), ttx.shareurl, "", "shareapp");
                }
                break;
            case R.id.frag_ttx_bt1://第二个更多
                // The two "more" buttons open their list's more-url in WebViewActivity under the
                // same "http" rule as the item clicks.
                value = ttx.logoList1_moreurl;
                if (value != null && value.contains("http")) {
                    ittxView.startActivity("Url", value, WebViewActivity.class);
                }
                break;
            case R.id.frag_ttx_bt2://第三个更多
                value = ttx.logoList2_moreurl;
                if (value != null && value.contains("http")) {
                    ittxView.startActivity("Url", value, WebViewActivity.class);
                }
                break;
        }
    }
}
