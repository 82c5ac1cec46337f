/*
 * Holds one page of the user's own projects; each entry ties an order to its goods, payment time,
 * shipping details and share link.
 */
package cn.prirotia.shen.commercial.affairs.mode;

import java.util.List;

public class SevenDayPlanMy {

    public String nowpage;
    public String nextpage;
    public String status;
    public String pagecount;
    public List<MyprojectlistBean> myprojectlist;

    public static class MyprojectlistBean {
        public String goodsid;
        public String orderstatus;
        /**
         * express_company and waybill_number are typed Object, so they take whatever value
         * arrives, including null, and need a type check before a cast.
         */
        public Object express_company;
        public String paytime;
        public Object waybill_number;
        public String goodsname;
        public String kdqueryurl;
        public String projectshareurl;
        public int status;
        public String orderid;
        public String goodsimg;
        public String gid;
        public String projectid;
    }
}
