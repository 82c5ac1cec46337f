/*
 * Maps one page of a project listing. It holds paging and status strings, banner entries with
 * link, image and title, and projects, each carrying funding figures, shop details and a list of
 * participant image entries.
 */
package cn.prirotia.shen.commercial.affairs.mode;

import java.util.List;

public class SevenDayPlanChild {
    public String nowpage;
    public String status;
    public List<BannersBean> banners;
    public List<ProjectsBean> projects;
    public static class BannersBean {
        public String url;
        public String img;
        public String title;
    }
    public static class ProjectsBean {
        public String id;
        public String project_name;
        public String project_img;
        public int category;
        /**
         * raised_percent is a double, while raise_money and raised_money stay strings, so any
         * arithmetic that mixes them needs parsing first.
         */
        public double raised_percent;
        public int raise_days;
        public int end_days;
        public String raise_money;
        public String raised_money;
        public String releasetime;
        public int projectstatus;
        public int existpeople;
        public String shopid;
        public String shopname;
        public String shopimage;
        public String status;
        public String project_summary;
        public List<ExistlogoBean> existlogo;

        public static class ExistlogoBean {
            public String userimg;
        }
    }
}
