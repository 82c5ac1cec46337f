/*
 * Implements the seven-day plan model contract with no members.
 */
package cn.prirotia.shen.commercial.affairs.ui.fragmeny.sevenDayPlan;

public class SevenDayPlanModelImpl implements SevenDayPlanContract.SevenDayPlanModel {
}
