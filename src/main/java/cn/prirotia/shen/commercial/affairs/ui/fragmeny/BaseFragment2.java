package cn.prirotia.shen.commercial.affairs.ui.fragmeny;

/**
 * Base of the channel pages (XD, LLMY, LPPZ, ZY, YWT, EQZ, TTX, EastBonded) that
 * TransitionActivity starts.
 */
public abstract class BaseFragment2 extends BaseFragment {
}
