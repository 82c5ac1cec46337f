/*
 * Groups the view, presenter and model interfaces for the seven-day plan screens: the tabbed host,
 * its category list, detail, share, my-campaigns and pay pages. Each view extends IView typed by a
 * presenter, and each presenter extends IPresenter, which supplies the argument-free onResume()
 * and onDestroy(). Model methods report results to an OnDataFinishListener and return an Rx
 * Subscription for the request they start.
 */
package cn.prirotia.shen.commercial.affairs.ui.fragmeny.sevenDayPlan;

import android.view.View;

import cn.prirotia.shen.commercial.affairs.mode.AllgoodsBean;
import cn.prirotia.shen.commercial.affairs.mode.DetailAndListes;
import cn.prirotia.shen.commercial.affairs.mode.ProjectCommentList;
import cn.prirotia.shen.commercial.affairs.mode.SevenDayPlan;
import cn.prirotia.shen.commercial.affairs.mode.SevenDayPlanChild;
import cn.prirotia.shen.commercial.affairs.mode.SevenDayPlanDetail;
import cn.prirotia.shen.commercial.affairs.mode.SevenDayPlanMy;
import cn.prirotia.shen.commercial.affairs.mode.SevenDayPlanPay;
import cn.prirotia.shen.commercial.affairs.ui.fragmeny.base.IPresenter;
import cn.prirotia.shen.commercial.affairs.ui.fragmeny.base.IView;
import cn.prirotia.shen.commercial.affairs.ui.fragmeny.base.OnDataFinishListener;

import java.util.ArrayList;

import rx.Subscription;

public class SevenDayPlanContract {
    /**
     * All three data methods take the same SevenDayPlanChild type, so which method is called, not
     * the payload type, tells the view how to apply the result.
     */
    public interface SevenDayPlanChildIView extends IView<SevenDayPlanChildPresenter> {
        public void refresh(SevenDayPlanChild sevenDayPlanChild);

        public void loadMore(SevenDayPlanChild sevenDayPlanChild);

        public void bindData(SevenDayPlanChild sevenDayPlanChild);

        public void startFragement(int id);
    }

    /**
     * onResume gets the category. loadMore takes the category, a page number and a flag telling
     * whether the list is refreshed.
     */
    public interface SevenDayPlanChildPresenter extends IPresenter {
        /**
         * This onResume(String) is an overload, so an implementation also has to provide the
         * argument-free onResume() inherited from IPresenter.
         */
        public void onResume(String category);

        public void loadMore(String category, int currentPage, boolean isrefresh);

        public void onItemClick(int id);

    }

    /**
     * Implemented by SevenDayPlanPresenterImpl, which answers clickItem with the view's
     * chageFragment and answers a back-button onClick with finish.
     */
    public interface SevenDayPlanPresenter extends IPresenter {
        public void onClick(View view);

        public void clickItem(int currentPosition);
    }

    public interface SevenDayPlanChildModel {

    }

    public interface SevenDayPlanModel {

    }

    public interface SevenDayPlanIView extends IView<SevenDayPlanPresenter> {
        public void bindData(SevenDayPlan sevenDayPlan);


        /**
         * Receives the tab index forwarded by the presenter's clickItem; SevenDayPlanFragment maps
         * that index to a child fragment or an activity.
         */
        public void chageFragment(int currentPosition);

        public void startFragment(int id);
    }

    public interface SDPChildModel {
        /**
         * Returns the Rx Subscription so the caller can unsubscribe when the screen goes away.
         * The page number travels as a string.
         */
        public Subscription requestSDPC(OnDataFinishListener listener, String action, String token, String category, String page);

        /**
         * Takes the same parameters as requestSDPC plus isRefresh, matching the flag in
         * SevenDayPlanChildPresenter.loadMore.
         */
        public Subscription LoadMoreSDPC(OnDataFinishListener listener, String action, String token, String category, String page, boolean isRefresh);
    }

    public interface SevenDayPlanDetailView extends IView<SevenDayPlanChildPresenter> {
        public void loadMore(ProjectCommentList projectCommentList);

        public void share(SevenDayPlanDetail sevenDayPlanDetail);

        public void bindData(DetailAndListes detailAndListes);

        public void startActivity(View view);

        public void startFragment(int id, ArrayList<AllgoodsBean> goodsBeanList);
    }

    public interface SevenDayPlanDetailPresenter extends IPresenter {

        /**
         * Takes the three keys that requestSDPD and requestDetailandListes take as id, goodsId and
         * gid.
         */
        public void onResume(String id, String goodsId, String gid);

        public void onItemClick(View view);

        public void onClick(View view);

        /**
         * Carries no project or goods key, so an implementation must keep those from onResume to
         * call requestListes.
         */
        public void loadMore(int currentPage, boolean isrefresh);

    }

    public interface SevenDayPlanDetailModel {
        public Subscription requestSDPD(OnDataFinishListener listener, String action, String token, String id, String goodsid, String gid);

        /**
         * Unlike requestSDPD, this also takes a page, as an int.
         */
        public Subscription requestDetailandListes(OnDataFinishListener listener, String action, String token, String id, String goodsId, String gid, String action1, String projectId, int page);

        /**
         * Needs no token, id or gid; action1 and projectId are the same parameters that
         * requestDetailandListes takes after its detail arguments.
         */
        public Subscription requestListes(OnDataFinishListener listener, String action1, String projectId, String goodsid, int page, boolean isrefresh);
    }


    public interface SevenDayPlanSharePresenter extends IPresenter {
        public void onResume(String tradeno);

        public void onClick(View view);

    }

    public interface SevenDayPlanShareModel {
        /**
         * Here the token comes after tradeno, whereas the other model methods take it right after
         * action.
         */
        public Subscription requestSDMS(OnDataFinishListener listener, String action, String tradeno, String token);
    }

    public interface SevenDayPlanShareView extends IView<SevenDayPlanChildPresenter> {
        public void share(String imgUrl, String title, String desc, String link);

        /**
         * The parameter is typed Object, so an implementation must cast it to the type it expects.
         */
        public void bindData(Object data);

        public void startFragment(int id, String projectid, String gid, String goodsid);


    }

    //===七天筹我的发起
    public interface SevenDayPlanMyPresenter extends IPresenter {
        public void onResume(String status);

        /**
         * The final modifier on an interface parameter does not bind implementations, so
         * overriding methods may leave it out.
         */
        public void loadMore(String category, int currentPage, final boolean isreFresh);
    }

    public interface SevenDayPlanMyView extends IView<SevenDayPlanChildPresenter> {
        public void refresh(SevenDayPlanMy projectAll);

        public void loadMore(SevenDayPlanMy projectAll);

        public void bindData(SevenDayPlanMy projectAll);

        public void startFragment(int id);
    }

    /**
     * page is an int here, as in requestDetailandListes; SDPChildModel passes its page as a string.
     */
    public interface SevenDayPlanMyModel {
        public Subscription requestSDMM(OnDataFinishListener listener, String action, String token, String status, int page);

        /**
         * Adds a refresh flag to requestSDMM's parameters, as LoadMoreSDPC does for requestSDPC.
         */
        public Subscription loadMoreSDMM(OnDataFinishListener listener, String action, String token, String status, int page, boolean refresh);
    }

    //==支付
    public interface SevenDayPlanPayPresenter extends IPresenter {
        public void onClick(View view);

        /**
         * Takes a View, whereas SevenDayPlanChildPresenter.onItemClick takes an int id.
         */
        public void onItemClick(View id);

    }

    public interface SevenDayPlanPayModel {

    }

    public interface SevenDayPlanPayView extends IView<SevenDayPlanChildPresenter> {
        public void bindData(SevenDayPlanPay sevenDayPlanPay);

        public void startFragment(int id);

        public void startActivityForResult();

    }
}
