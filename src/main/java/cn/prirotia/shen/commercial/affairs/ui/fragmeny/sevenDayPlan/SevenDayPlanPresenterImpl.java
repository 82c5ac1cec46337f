/*
 * Relays the seven-day plan screen's events to its view: tab clicks become chageFragment calls,
 * the back button finishes the screen, and onResume asks the view to bind null. It keeps only the
 * view passed to its constructor.
 */
package cn.prirotia.shen.commercial.affairs.ui.fragmeny.sevenDayPlan;

import android.view.View;

import cn.prirotia.shen.commercial.affairs.R;

public class SevenDayPlanPresenterImpl implements SevenDayPlanContract.SevenDayPlanPresenter {

    private SevenDayPlanContract.SevenDayPlanIView view;

    public SevenDayPlanPresenterImpl(SevenDayPlanContract.SevenDayPlanIView view) {
        this.view = view;
    }

    @Override
    public void onResume() {
        view.bindData(null);
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void clickItem(int currentPosition) {
        view.chageFragment(currentPosition);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.fm_xd_title_iv_back:
                view.finish();
                break;
        }
    }
}
