/*
 * Holds one product for listing or detail display: ids, image URLs, name, current and original
 * prices, sales and like counts, discount, shop name and id, stock and review count. Every value
 * is a String, prices and counts included, so arithmetic needs parsing by the caller. Fields are
 * private with a getter and setter each, and the class is Serializable. The full constructor sets
 * every field except appraiseCount.
 */
package cn.prirotia.shen.commercial.affairs.mode;

import java.io.Serializable;

/**
 * 商品实体类
 */

public class Commodity implements Serializable {
    private String commodityId;      /*商品id*/
    private String commodityImgUrl; /*商品图片链接*/
    private String commodityBigImageUrl;/*商品大图片*/
    private String commodityName; /*商品名称*/
    private String commodityNowPrice; /*商品的实际价格*/
    private String commodityOldPrice; /*商品的原价*/
    private String commodityWorkOffCount; /*商品的成交数*/
    private String commodityDiscount; /*商品的折扣*/
    /**
     * Count of likes, stored as text.
     */
    private String collectCount;//被喜欢的数量
    private String shopname;//店铺的名称
    public String getShopname() {
        return shopname;
    }

    public void setShopname(String shopname) {
        this.shopname = shopname;
    }

    public String getAppraiseCount() {
        return appraiseCount;
    }

    public void setAppraiseCount(String appraiseCount) {
        this.appraiseCount = appraiseCount;
    }

    /**
     * No constructor parameter sets this field, so it stays null until setAppraiseCount is called.
     */
    private String appraiseCount;
    public String getShopid() {
        return shopid;
    }

    public void setShopid(String shopid) {
        this.shopid = shopid;
    }

    /**
     * Set by the full constructor's eleventh parameter and by setShopid.
     */
    private String shopid;


    /**
     * The no-arg constructor leaves every field null. The twelve-parameter constructor that
     * follows sets every field except appraiseCount. commodityBigImageUrl is its third argument
     * and inventory its last, so positional mistakes between the many String arguments compile
     * silently.
     */
    public Commodity() {
    }public Commodity(String commodityId, String commodityImgUrl, String commodityBigImageUrl,String commodityName, String commodityNowPrice, String commodityOldPrice, String commodityWorkOffCount, String commodityDiscount, String collectCount, String shopname, String shopid, String inventory) {
        this.commodityId = commodityId;
        this.commodityImgUrl = commodityImgUrl;
        this.commodityBigImageUrl=commodityBigImageUrl;
        this.commodityName = commodityName;
        this.commodityNowPrice = commodityNowPrice;
        this.commodityOldPrice = commodityOldPrice;
        this.commodityWorkOffCount = commodityWorkOffCount;
        this.commodityDiscount = commodityDiscount;
        this.collectCount = collectCount;
        this.shopname = shopname;
        this.shopid=shopid;
        this.inventory=inventory;
    }


    /**
     * Stock held as text; assigned by the full constructor's last argument.
     */
    private String inventory; //商品库存


    public String getCollectCount() {
        return collectCount;
    }

    public void setCollectCount(String collectCount) {
        this.collectCount = collectCount;
    }

    public String getCommodityId() {
        return commodityId;
    }

    public void setCommodityId(String commodityId) {
        this.commodityId = commodityId;
    }

    public String getCommodityImgUrl() {
        return commodityImgUrl;
    }

    public void setCommodityImgUrl(String commodityImgUrl) {
        this.commodityImgUrl = commodityImgUrl;
    }

    public String getCommodityName() {
        return commodityName;
    }

    public void setCommodityName(String commodityName) {
        this.commodityName = commodityName;
    }

    public String getCommodityNowPrice() {
        return commodityNowPrice;
    }

    public void setCommodityNowPrice(String commodityNowPrice) {
        this.commodityNowPrice = commodityNowPrice;
    }

    public String getCommodityOldPrice() {
        return commodityOldPrice;
    }

    public void setCommodityOldPrice(String commodityOldPrice) {
        this.commodityOldPrice = commodityOldPrice;
    }

    public String getCommodityWorkOffCount() {
        return commodityWorkOffCount;
    }

    public void setCommodityWorkOffCount(String commodityWorkOffCount) {
        this.commodityWorkOffCount = commodityWorkOffCount;
    }

    public String getCommodityDiscount() {
        return commodityDiscount;
    }

    public void setCommodityDiscount(String commodityDiscount) {
        this.commodityDiscount = commodityDiscount;
    }

    public String getCommodityBigImageUrl() {
        return commodityBigImageUrl;
    }

    public void setCommodityBigImageUrl(String commodityBigImageUrl) {
        this.commodityBigImageUrl = commodityBigImageUrl;
    }

    public String getInventory() {
        return inventory;
    }

    public void setInventory(String inventory) {
        this.inventory = inventory;
    }
}
