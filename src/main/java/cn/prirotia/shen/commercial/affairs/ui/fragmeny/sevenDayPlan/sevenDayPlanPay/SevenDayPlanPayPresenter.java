/*
 * Routes this screen's events to the view interface and holds no state besides that view. onResume
 * asks the view to bind with null data. The back button maps to finish, the detail button to
 * startFragment, and the header row to startActivityForResult. Any other id falls through with no
 * action.
 */
package cn.prirotia.shen.commercial.affairs.ui.fragmeny.sevenDayPlan.sevenDayPlanPay;

import android.view.View;

import cn.prirotia.shen.commercial.affairs.R;
import cn.prirotia.shen.commercial.affairs.ui.fragmeny.sevenDayPlan.SevenDayPlanContract;

public class SevenDayPlanPayPresenter implements SevenDayPlanContract.SevenDayPlanPayPresenter {
    private final SevenDayPlanContract.SevenDayPlanPayView sevenDayPlanPayView;

    public SevenDayPlanPayPresenter(SevenDayPlanContract.SevenDayPlanPayView sevenDayPlanPayView) {
        this.sevenDayPlanPayView = sevenDayPlanPayView;
    }

    @Override
    public void onResume() {
        sevenDayPlanPayView.bindData(null);
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.fm_xd_title_iv_back:
                sevenDayPlanPayView.finish();
                break;
            case R.id.fm_sdp_detail_bt:
                // Passes the button id on, and the fragment's startFragment switches on it to
                // choose the share fragment.
                sevenDayPlanPayView.startFragment(v.getId());
                break;
        }
    }

    @Override
    public void onItemClick(View view) {
        switch (view.getId()) {
            case R.id.fm_sdpp_item1_parent_prl:
                sevenDayPlanPayView.startActivityForResult();
                break;
        }
    }
}
