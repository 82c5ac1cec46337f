/*
 * Holds one page of goods entries plus status, page and page counts, all as Strings.
 */
package cn.prirotia.shen.commercial.affairs.mode;

import java.util.List;

public class GoodsListByType {

    public List<ZY.RecommendgoodsEntity.GoodslistEntity> list;
    public String status;
    public String page;
    public String pagecount;
    public String nowpagecount;
}
