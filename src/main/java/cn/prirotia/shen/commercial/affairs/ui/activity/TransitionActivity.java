/*
 * Opens one screen chosen by the integer "type" extra of the launching intent. onCreate sets the
 * transition layout, then hands the matching fragment to the inherited startFragment, passing
 * false every time. Types 7, 8, 9 and 11 also pass the intent's extras bundle to the fragment as
 * arguments. Types 0 to 6 and 10 pass no arguments.
 */
package cn.prirotia.shen.commercial.affairs.ui.activity;

import android.os.Bundle;

import cn.prirotia.shen.commercial.affairs.R;
import cn.prirotia.shen.commercial.affairs.activity.BaseActivity;
import cn.prirotia.shen.commercial.affairs.ui.fragmeny.EastBondedFragment;
import cn.prirotia.shen.commercial.affairs.ui.fragmeny.LLMYFragment;
import cn.prirotia.shen.commercial.affairs.ui.fragmeny.LPPZFragment;
import cn.prirotia.shen.commercial.affairs.ui.fragmeny.XDFragment;
import cn.prirotia.shen.commercial.affairs.ui.fragmeny.eqz.view.EQZFragment;
import cn.prirotia.shen.commercial.affairs.ui.fragmeny.sevenDayPlan.SevenDayPlanFragment;
import cn.prirotia.shen.commercial.affairs.ui.fragmeny.sevenDayPlan.sevenDayPlanDetail.SevenDayPlanDetailFragment;
import cn.prirotia.shen.commercial.affairs.ui.fragmeny.sevenDayPlan.sevenDayPlanShare.SevenDayPlanShareFragment;
import cn.prirotia.shen.commercial.affairs.ui.fragmeny.ttx.view.TTXFragment;
import cn.prirotia.shen.commercial.affairs.ui.fragmeny.ywt.view.YWTFragment;
import cn.prirotia.shen.commercial.affairs.ui.fragmeny.zaxh.ZAXHFragment;

import rx.Subscription;

/**
 * Desction:fragment转换中处理
 */
public class TransitionActivity extends BaseActivity {

    private Subscription subscribe;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extras are reused as fragment arguments below. Whenever type matches a case, it was
        // read from these same extras, so args is not null in those branches.
        Bundle args = this.getIntent().getExtras();
        setContentView(R.layout.activity_transition);
        // A missing extra yields -1, which matches no case, so only the layout is shown.
        int type = getIntent().getIntExtra("type", -1);
        switch (type) {
            case 0:
                startFragment(new EastBondedFragment(), false);
                break;
            case 1:
                startFragment(new LPPZFragment(), false);
                break;
            case 2:
                startFragment(new LLMYFragment(), false);
                break;
            case 3:
                startFragment(new XDFragment(), false);
                break;
            case 4:
                startFragment(new ZAXHFragment(), false);
                break;
            case 5:
                startFragment(new EQZFragment(), false);
                break;
            case 6:
                startFragment(new YWTFragment(), false);
                break;
            case 7:
                // Cases 7 and 8 open the same fragment and differ only in the type_sdd value added
                // to the forwarded extras: 7 stores 1 and 8 stores 0.
                args.putInt("type_sdd",1);
                startFragment(new SevenDayPlanFragment(), args, false);
                break;
            case 8:
                args.putInt("type_sdd",0);
                startFragment(new SevenDayPlanFragment(), args, false);
                break;
            case 9:
                // The detail screen gets the extras unchanged, including the original type value.
                startFragment(new SevenDayPlanDetailFragment(), args, false);
                break;
            case 10:
                startFragment(new TTXFragment(), false);
                break;
            case 11:
                String tradeno = args.getString("tradeno");
                Bundle mBundle = new Bundle();
                mBundle.putString("tradeno", tradeno);
                // The share fragment receives the whole extras bundle, which already holds the
                // tradeno read above.
                startFragment(new SevenDayPlanShareFragment(), args, false);
                break;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
