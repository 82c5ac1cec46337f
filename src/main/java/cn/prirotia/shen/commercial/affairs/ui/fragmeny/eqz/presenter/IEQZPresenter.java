/*
 * Presenter contract for the EQZ screen: lifecycle hooks plus handling of a clicked view id.
 */
package cn.prirotia.shen.commercial.affairs.ui.fragmeny.eqz.presenter;

import cn.prirotia.shen.commercial.affairs.ui.fragmeny.base.IPresenter;

/**
 * 模拟MVP Presenter IEQZPresenter接口
 *
 */
public interface IEQZPresenter extends IPresenter {

    void onClick(int view);

}
