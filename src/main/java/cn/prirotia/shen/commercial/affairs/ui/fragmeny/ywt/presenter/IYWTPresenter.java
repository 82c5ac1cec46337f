/*
 * Presenter contract: loading and refreshing the page, switching goods tabs with paging, and
 * routing item clicks and view clicks, keyed by view id.
 */
package cn.prirotia.shen.commercial.affairs.ui.fragmeny.ywt.presenter;

import cn.prirotia.shen.commercial.affairs.ui.fragmeny.base.IPresenter;

import java.util.List;

public interface IYWTPresenter extends IPresenter {
    void doRefresh(boolean refresh);

    void onTabChange(int currentPosition, boolean add, int page);

    void onItemClick(int parent, int position, List goodslist);

    void onClick(int id);

}
