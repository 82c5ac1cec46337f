/*
 * Hands out one cached order-list fragment per tab position, each bound to a category string in
 * its arguments.
 */
package cn.prirotia.shen.commercial.affairs.ui.fragmeny.sevenDayPlan.sevenDayPlanMy;

import android.os.Bundle;

import cn.prirotia.shen.commercial.affairs.ui.fragmeny.BaseFragment;

import java.util.HashMap;
import java.util.Map;

public class SevenDayPlanMyFragmentFactory {

    public static final int TAB_FIRST = 0;
    public static final int TAB_SECOND = 1;
    public static final int TAB_THIRD = 2;
    public static final int TAB_FOURTH = 3;
    public static final int TAB_FIFTH = 4;

    /**
     * Static, so a given position returns the same fragment instance for the life of the process.
     */
    private static Map<Integer, BaseFragment> mFragmentMap = new HashMap<>();

    public static BaseFragment createFragment(int position) {
        BaseFragment fragment = mFragmentMap.get(position);
        if (fragment == null) {
            // Positions 0, 1 and 2 map to categories "1", "2" and "3". Any other position matches
            // no case, so null is stored and returned, and each later call for it goes through the
            // switch again.
            switch (position) {
                case TAB_FIRST:
                    fragment = new SevenDayPlanMyFragment();
                    Bundle first = new Bundle();
                    first.putString("category","1");
                    fragment.setArguments(first);
                    break;
                case TAB_SECOND:
                    fragment = new SevenDayPlanMyFragment();
                    Bundle two = new Bundle();
                    two.putString("category","2");
                    fragment.setArguments(two);
                    break;
                case TAB_THIRD:
                    fragment = new SevenDayPlanMyFragment();
                    Bundle three = new Bundle();
                    three.putString("category","3");
                    fragment.setArguments(three);
                    break;
            }
            mFragmentMap.put(position, fragment);
        }
        return fragment;
    }
}
