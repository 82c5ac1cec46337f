/*
 * Builds and caches the child fragment for each tab index of the seven-day plan screen. The map is
 * static, so one instance per index is shared by every caller for the life of the process, and
 * later calls return that same instance.
 */
package cn.prirotia.shen.commercial.affairs.ui.fragmeny.sevenDayPlan;

import android.os.Bundle;

import cn.prirotia.shen.commercial.affairs.ui.fragmeny.BaseFragment;
import cn.prirotia.shen.commercial.affairs.ui.fragmeny.sevenDayPlan.SevenDayPlanChild.SevenDayPlanChildFragment;

import java.util.HashMap;
import java.util.Map;

public class SevenDayPlanFragmentFactory {
    public static final int TAB_FIRST = 0;
    public static final int TAB_SECOND = 1;
    public static final int TAB_THIRD = 2;
    public static final int TAB_FOURTH = 3;
    public static final int TAB_FIFTH = 4;
    private static Map<Integer, BaseFragment> mFragmentMap = new HashMap<Integer, BaseFragment>();


    /**
     * 对外提供创建Fragment的方法
     */
    public static BaseFragment createFragment(int type) {
        // Index 0 creates a SevenDayPlanChildFragment with category "1" and index 1 one with
        // category "2"; any other index matches no case, so null is stored and returned.
        BaseFragment fragment = mFragmentMap.get(type);
        if (fragment == null) {
            switch (type) {
                case TAB_FIRST:
                    fragment = new SevenDayPlanChildFragment();
                    Bundle bundle1=new Bundle();
                    bundle1.putString("category","1");
                    fragment.setArguments(bundle1);
                    break;
                case TAB_SECOND:
                    fragment = new SevenDayPlanChildFragment();
                    Bundle bundle2=new Bundle();
                    bundle2.putString("category","2");
                    fragment.setArguments(bundle2);
                    break;
            }
            mFragmentMap.put(type, fragment);
        }
        return fragment;
    }


}
