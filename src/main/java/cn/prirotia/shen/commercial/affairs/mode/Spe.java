/*
 * Describes one specification of a goods item: its type and name, and a list of options, each
 * carrying span size, span type, content and id.
 */
package cn.prirotia.shen.commercial.affairs.mode;

import java.util.List;

public class Spe {

    public String goodsid;
    public int spetype;
    public String spename;
    public List<SpedetailsBean> spedetails;

    public static class SpedetailsBean {
        public int spanSize;
        public int spanType;
        public String specontent;
        public String speid;
    }
}
