/*
 * Holds one banner's image, title and target URL; every field starts null.
 */
package cn.prirotia.shen.commercial.affairs.mode;

public class Banners{
    public String img;
    public String title;
    public String url;
}
