/*
 * Presenter contract for the TTX page. An item click is identified by the parent view id and item
 * position, and a plain click by the view id.
 */
package cn.prirotia.shen.commercial.affairs.ui.fragmeny.ttx.present;

import cn.prirotia.shen.commercial.affairs.ui.fragmeny.base.IPresenter;

public interface ITTXPresent extends IPresenter {
    /**
     * 点击事件
     */
    void onItemClickListener(int parentId, int position);

    /**
     * 点击事件
     */
    void onClick(int id);
}
