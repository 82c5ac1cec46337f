/*
 * Maps order tab indexes 0 to 5 to their order list fragments. Each fragment is created on first
 * request and cached in a static map, so later calls for the same tab return the same instance for
 * as long as the class stays loaded.
 */
package cn.prirotia.shen.commercial.affairs.ui.fragmeny;

import java.util.HashMap;
import java.util.Map;

public class AllOrderFragmentFactory {

    public static final int TAB_ALL = 0;
    public static final int TAB_PAY = 1;
    public static final int TAB_SEND = 2;
    public static final int TAB_GET = 3;
    public static final int TAB_COMMENT = 4;
    public static final int TAB_SUCCESS = 5;
    /**
     * Keyed by tab index and shared by all callers, because the map is static.
     */
    private static Map<Integer, BaseFragment> mFragmentMap = new HashMap<>();

    public static BaseFragment createFragment(int position) {
        BaseFragment baseFragment = mFragmentMap.get(position);
        if (null == baseFragment) {
            switch (position) {
                case TAB_ALL:
                    baseFragment = new AllOrdersFragment();
                    break;
                case TAB_COMMENT:
                    baseFragment = new AllOrdersCommentFragment();
                    break;
                case TAB_GET:
                    baseFragment = new AllOrdersGetFragment();
                    break;
                case TAB_PAY:
                    baseFragment = new AllOrdersPayFragment();
                    break;
                case TAB_SEND:
                    baseFragment = new AllOrdersSendFragment();
                    break;
                case TAB_SUCCESS:
                    baseFragment = new AllOrderSuccessFragment();
                    break;
            }
            // A position outside 0 to 5 matches no case, so null is stored and returned. A later
            // call finds null again and goes through the switch again.
            mFragmentMap.put(position, baseFragment);
        }
        return baseFragment;
    }


}
