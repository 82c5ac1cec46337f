/*
 * Pairs a plan detail with its comment list so both can be passed around as one object.
 */
package cn.prirotia.shen.commercial.affairs.mode;

public class DetailAndListes {
    public SevenDayPlanDetail sevenDayPlanDetail;
    public ProjectCommentList projectCommentList;

    /**
     * Stores both references as given; either may be null.
     */
    public DetailAndListes(SevenDayPlanDetail sevenDayPlanDetail, ProjectCommentList projectCommentList) {
        this.sevenDayPlanDetail = sevenDayPlanDetail;
        this.projectCommentList = projectCommentList;
    }

}
