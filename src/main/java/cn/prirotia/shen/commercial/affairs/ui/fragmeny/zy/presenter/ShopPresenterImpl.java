/*
 * Presenter for the ZY shop screen: on resume it shows progress and, if the network check passes,
 * asks IShopImpl for the "ClientInterface.HomePageZycp" data with itself as the listener.
 * onShopDetailFinished stores a non-null ZY result in the zy field and pushes it to the view
 * through bindData or refreshData, while onGoodsListTypeFinished hands a tab's goods list to
 * notifyAdapter. The click, item-click and tab methods read URLs, ids and category ids from that
 * stored zy, so they depend on a successful load having arrived first. Clicks lead to
 * WebViewActivity, GoodsActivity or SerachActivity through startActivity, and onDestroy drops the
 * view so later data callbacks skip it.
 */
package cn.prirotia.shen.commercial.affairs.ui.fragmeny.zy.presenter;

import android.content.Intent;

import cn.prirotia.shen.commercial.affairs.BaseApplication;
import cn.prirotia.shen.commercial.affairs.R;
import cn.prirotia.shen.commercial.affairs.activity.BaseActivity;
import cn.prirotia.shen.commercial.affairs.activity.WebViewActivity;
import cn.prirotia.shen.commercial.affairs.mode.GoodsListByType;
import cn.prirotia.shen.commercial.affairs.mode.ZY;
import cn.prirotia.shen.commercial.affairs.ui.activity.GoodsActivity;
import cn.prirotia.shen.commercial.affairs.ui.activity.SerachActivity;
import cn.prirotia.shen.commercial.affairs.ui.fragmeny.base.IView;
import cn.prirotia.shen.commercial.affairs.ui.fragmeny.zy.model.IShop;
import cn.prirotia.shen.commercial.affairs.ui.fragmeny.zy.model.IShopImpl;
import cn.prirotia.shen.commercial.affairs.ui.fragmeny.zy.view.IZYView;
import cn.prirotia.shen.commercial.affairs.util.ShareUtils;
import cn.prirotia.shen.commercial.affairs.util.UIUtils;

import java.util.List;

public class ShopPresenterImpl<T> implements ShopPresenter, IShop.OnDataFinishedListener {

    /**
     * Cast from IView in the constructor and set to null by onDestroy, which is why the data
     * callbacks check it before use.
     */
    private IZYView iview;
    /**
     * Last successful ZY result; only onShopDetailFinished replaces it.
     */
    private ZY zy;
    public IShopImpl ishop;
    public IShopImpl iShop;
    /**
     * Holds the URL or id picked by the latest click, overwritten on every click case that reaches
     * it.
     */
    public String value;

    /**
     * The cast means the view passed in must implement IZYView, or construction throws
     * ClassCastException.
     */
    public ShopPresenterImpl(IView iview) {
        this.iview = (IZYView) iview;
        ishop = new IShopImpl();
    }

    @Override
    public void onResume() {
        if (iview != null) {
            iview.showProgress();
            // When checkNet returns false no request is made, and the progress shown just above is
            // not hidden here.
            if (iview.checkNet())
                ishop.getZYData(this, "ClientInterface.HomePageZycp", false);
        }
    }

    @Override
    public void onDestroy() {
        iview = null;
    }

    /**
     * onResume always passes isRefresh false, so the first load goes to bindData; doRefresh
     * forwards its caller's flag, and true routes the same data to refreshData.
     */
    @Override
    public void onShopDetailFinished(ZY zy, boolean isRefresh) {
        // A failed request (null) keeps the data there is; the loading ends with a message.
        if (zy == null) {
            if (iview != null) {
                iview.hideProgress();
                UIUtils.showToastSafe("加载失败");
            }
            return;
        }
        // Stored before the view check, so the data is kept even if the view has already been
        // destroyed.
        this.zy = zy;
        if (iview != null) {
            if (!isRefresh)
                iview.bindData(zy);
            else
                iview.refreshData(zy);
            iview.hideProgress();
        }
    }

    @Override
    public void onGoodsListTypeFinished(int currentPosition, GoodsListByType goodsListType, boolean isUpdate) {
        // currentPosition is not used here; isUpdate is passed unchanged to notifyAdapter.
        if (iview != null)
            iview.notifyAdapter(goodsListType.list,isUpdate);

    }

    @Override
    public void onClick(int id) {
        switch (id) {
            case R.id.fm_xd_title_iv_back:
                iview.finish();
                break;
            case R.id.fm_xd_found_more_iv:
                value = zy.shareurl;
                // A URL that is null or lacks "http", such as a bare path, ends the click with no
                // share and no screen.
                if (value == null || !value.contains("http")) {
                    return;
                }
                // sharetitle is passed as both the title and the text; the image comes from the
                // logourl string resource.
                ShareUtils.ShareShow(BaseActivity.getCurrentActivity(), zy.sharetitle, zy.sharetitle,
                        BaseApplication.context.getString(R.string.logourl), zy.shareurl, "", "shareapp");
                break;
            case R.id.fm_xd_found_title_iv:
                value = zy.shopid;
                // The shop id is sent under the "shopid" extra with no null check, unlike the
                // other cases.
                startActivity("shopid", value, (Class<T>) SerachActivity.class);
                break;
            case R.id.fm_shop_top_iv1:
                value = zy.banners_bottom_url;
                if (value == null || !value.contains("http")) {
                    return;
                }
                startActivity("Url", value, (Class<T>) WebViewActivity.class);
                break;
            case R.id.fm_shop_top_iv2:
                value = zy.board1.url;
                if (value == null || !value.contains("http")) {
                    return;
                }
                startActivity("Url", value, (Class<T>) WebViewActivity.class);
                break;
            case R.id.fm_shop_top_iv3:
                value = zy.board2.url;
                if (value == null || !value.contains("http")) {
                    return;
                }
                startActivity("Url", value, (Class<T>) WebViewActivity.class);
                break;
            case R.id.fm_shop_top_iv4:
                value = zy.board3.url;
                if (value == null || !value.contains("http")) {
                    return;
                }
                startActivity("Url", value, (Class<T>) WebViewActivity.class);
                break;
        }
    }

    @Override
    public void onItemClick(int id, int position,List list) {
        switch (id) {
            case R.id.fm_xd_gv:
                // Only this case reads from the list the caller passes; the other cases index
                // lists inside the stored zy with the same position.
                value = ((List<ZY.RecommendgoodsEntity.GoodslistEntity>) list).get(position).id;
                if (value == null) {
                    return;
                }
                startActivity("goodsid", value, (Class<T>) GoodsActivity.class);

                break;
            case R.id.fm_shop_top_gv:
                // Shop entries open as web pages and need "http", while board entries below open
                // the goods screen and only need a non-null id.
                value = zy.shoplist.get(position).url;
                if (value == null || !value.contains("http")) {
                    return;
                }
                startActivity("Url", value, (Class<T>) WebViewActivity.class);
                break;
            case R.id.fm_shop_top_gv1:
                value = zy.board1.list.get(position).goodsid;
                if (value == null) {
                    return;
                }
                startActivity("goodsid", value, (Class<T>) GoodsActivity.class);
                break;
            case R.id.fm_shop_top_gv2:
                value = zy.board2.list.get(position).goodsid;
                if (value == null) {
                    return;
                }
                startActivity("goodsid", value, (Class<T>) GoodsActivity.class);
                break;
            case R.id.fm_shop_top_gv3:
                value = zy.board3.list.get(position).goodsid;
                if (value == null) {
                    return;
                }
                startActivity("goodsid", value, (Class<T>) GoodsActivity.class);
                break;
        }
    }

    @Override
    public void onTabChange(int currentPosition, boolean isUpdate,int page) {
        // The tab position picks the category id, so tab 2 sends zy.cateids.get(2); "6" and
        // "category" are fixed arguments and page is forwarded; the list comes back through
        // onGoodsListTypeFinished.
        ishop.getGoodsListType(currentPosition,isUpdate,this, "ClientInterface.GoodsListByType", "6", "category", zy.cateids.get(currentPosition),page);
    }

    @Override
    public void doRefresh(boolean isRefresh) {
        // Repeats the home data request without showing progress; onShopDetailFinished hides
        // progress when it returns.
        ishop.getZYData(this, "ClientInterface.HomePageZycp", isRefresh);
    }

    /**
     * 获得跳转Activity
     *
     * @param tag
     * @param value
     */
    public void startActivity(String tag, String value, Class<T> tClass) {
        // Started from the application context rather than an Activity, which is why the NEW_TASK
        // flag is added below; the value goes in under the given extra key.
        Intent loginIntent = new Intent(BaseApplication.context, tClass);
        loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        loginIntent.putExtra(tag, value);
        BaseApplication.context.startActivity(loginIntent);
    }
}
