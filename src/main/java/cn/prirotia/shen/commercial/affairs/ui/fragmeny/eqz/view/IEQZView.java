/*
 * View contract for the EQZ screen, adding delivery of the loaded EQZ data.
 */
package cn.prirotia.shen.commercial.affairs.ui.fragmeny.eqz.view;

import cn.prirotia.shen.commercial.affairs.mode.EQZ;
import cn.prirotia.shen.commercial.affairs.ui.fragmeny.base.IView;

/**
 * 模拟MVP View IEQZView接口
 *
 */
public interface IEQZView extends IView {
    void bindData(EQZ eqz);
}
