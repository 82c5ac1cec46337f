/*
 * Holds one shop entry with its logo, name and id as strings.
 */
package cn.prirotia.shen.commercial.affairs.mode;

public class ShopList {
    public String shoplogo;
    public String shopname;
    public String shopid;
}
