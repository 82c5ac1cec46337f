/*
 * Wraps a list of order heads; the list is null until assigned.
 */
package cn.prirotia.shen.commercial.affairs.mode;

import java.util.List;

public class AllOrder {
    public List<AllOrderHead> allOrderHead;

}
