/*
 * Holds one gallery image's URL and optional caption; only the URL has a setter.
 */
package cn.prirotia.shen.commercial.affairs.mode;

/**
 * 商品详情页画廊的一张图片
 */
public class DetailImageInfo {
    private String imgUrl;
    private String imgMsg; /*图片说明,没有时为null*/

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getImgMsg() {
        return imgMsg;
    }
}
