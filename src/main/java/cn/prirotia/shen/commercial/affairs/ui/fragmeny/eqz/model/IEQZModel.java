/*
 * Starts loading the EQZ data for an action, reports to the listener and returns the Subscription.
 */
package cn.prirotia.shen.commercial.affairs.ui.fragmeny.eqz.model;

import cn.prirotia.shen.commercial.affairs.ui.fragmeny.base.OnDataFinishListener;

import rx.Subscription;

/**
 * 模拟MVP Model IEQZModel接口
 *
 */
public interface IEQZModel {
    Subscription getEQZData(OnDataFinishListener listener, String action);
}
