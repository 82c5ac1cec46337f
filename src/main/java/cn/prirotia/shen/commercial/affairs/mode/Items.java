/*
 * Entry with a name, logo, id, url and an int type.
 */
package cn.prirotia.shen.commercial.affairs.mode;

public class Items {
    public String name;
    public int type;
    public String logo;
    public String id;
    public String url;
}
