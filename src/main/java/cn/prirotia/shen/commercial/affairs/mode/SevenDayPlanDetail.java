/*
 * Pairs a response status string with a single DataBean payload.
 */
package cn.prirotia.shen.commercial.affairs.mode;

public class SevenDayPlanDetail {

    public String status;
    public DataBean data;
}
