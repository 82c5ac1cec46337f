/*
 * Holds one page of comments with status and page values. Each comment holds a logo, money,
 * nickname, id, content, time and a shop reply.
 */
package cn.prirotia.shen.commercial.affairs.mode;

import java.util.List;

public class ProjectCommentList {

    public String status;
    public String nextpage;
    public String nowpage;
    public String pagecount;
    public List<CommentlistBean> commentlist;

    public static class CommentlistBean {

        public String logo;
        public String money;
        public String nickname;
        public String commentid;
        /**
         * Stays null unless set, so check it before reading replycontent.
         */
        public ShopreplyBean shopreply;
        public String content;
        public String submittime;

        public static class ShopreplyBean {

            public String replycontent;
            public String shopname;
        }
    }
}
