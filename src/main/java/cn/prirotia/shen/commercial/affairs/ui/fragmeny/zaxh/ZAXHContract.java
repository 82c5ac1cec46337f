/*
 * Declares the three roles of the ZAXH page. A model fetches ZAXH data and reports it through a
 * listener. A view binds that data and opens activities, and a presenter turns clicks, identified
 * by view resource id, into actions.
 */
package cn.prirotia.shen.commercial.affairs.ui.fragmeny.zaxh;

import cn.prirotia.shen.commercial.affairs.mode.ZAXH;
import cn.prirotia.shen.commercial.affairs.ui.fragmeny.base.IModel;
import cn.prirotia.shen.commercial.affairs.ui.fragmeny.base.IPresenter;
import cn.prirotia.shen.commercial.affairs.ui.fragmeny.base.IView;
import cn.prirotia.shen.commercial.affairs.ui.fragmeny.base.OnDataFinishListener;

import rx.Subscription;

public class ZAXHContract {

    interface IZAXHModel extends IModel {
        Subscription getZAXH(OnDataFinishListener onDataFinish, String methodName);
    }

    interface View extends IView<Presenter> {
        void bindData(ZAXH zaxh);

        void startActivity(String key, String value, Class clazz);
    }

    interface Presenter extends IPresenter {
        void onItemClickListener(int id, int position);

        void onClick(int id);

    }


}
