/*
 * Declares the model call that fetches the TTX page data for an action name, reports it to an
 * OnDataFinishListener and returns the Subscription of the request.
 */
package cn.prirotia.shen.commercial.affairs.ui.fragmeny.ttx.model;

import cn.prirotia.shen.commercial.affairs.ui.fragmeny.base.IModel;
import cn.prirotia.shen.commercial.affairs.ui.fragmeny.base.OnDataFinishListener;

import rx.Subscription;

public interface ITTXModel extends IModel{

    /**
     * return subscribe
     */
    Subscription getTTX(OnDataFinishListener onDataFinishListener, String action);
}
