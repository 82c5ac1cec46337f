package cn.prirotia.shen.commercial.affairs.ui.fragmeny.zy.presenter;

import cn.prirotia.shen.commercial.affairs.ui.fragmeny.base.IPresenter;

import java.util.List;

/**
 * Presenter contract for the shop screen; implementations read the loaded shop data in most of
 * these callbacks.
 */
public interface ShopPresenter<T> extends IPresenter {
    /**
     * 当点击监听
     *
     * @param id
     */
    void onClick(int id);

    /**
     * 条目点击监听回调
     *
     * @param id
     * @param position
     */
    void onItemClick(int id, int position,List<T> ts);
    /**
     * tab切换
     *
     * @param currentPosition
     */
    void onTabChange(int currentPosition, boolean add,int page);
    /**
     *
     * 下拉刷新
     */
    void doRefresh(boolean isResresh);
}
