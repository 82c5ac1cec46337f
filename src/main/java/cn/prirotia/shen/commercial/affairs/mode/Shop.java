/*
 * Describes a shop as a serializable bean: identity, images, address, type, introduction, several
 * counters, paging values, location, status, last time, level and deposit, every one kept as a
 * String. Instances are filled either by one of the two constructors or field by field through
 * setters, and read back only through getters, since every field is private. Because every field
 * is a String, the whole object serializes without any custom handling.
 */
package cn.prirotia.shen.commercial.affairs.mode;

import java.io.Serializable;

/**
 * <pre>
 *     desc   : 店铺实体
 * </pre>
 */
public class Shop implements Serializable {

    /**
     * The shop identifier is text, so comparisons must use equals rather than ==.
     */
    private String shopId;
    private String shopName;
    private String shopLogoUrl;
    private String shopImgUrl;
    private String shopAddress;
    private String shopType;
    private String shopIntroduction;
    /**
     * shopTotalPage, shopNowPage, shopCount and shopPageCount are paging-style values held as
     * strings. Parse them before any arithmetic; a null or non-numeric value makes
     * Integer.parseInt throw NumberFormatException.
     */
    private String shopTotalPage ;
    private String shopCommentCount;
    private String shopGoodsCount;
    private String shopCollectCount;
    /**
     * shopHaveStore is a string flag, not a boolean, so checks must compare its text.
     */
    private String shopHaveStore ;
    /**
     * shopLatlng holds both coordinates in one string with no enforced format, so any code
     * splitting it must tolerate null or malformed text.
     */
    private String shopLatlng;
    private String shopNowPage ;
    private String shopCount ;
    private String shopStatus ;
    private String shopPageCount;
    private String lasttime;
    /**
     * level and deposit are set only by the twenty-argument constructor or by their setters; the
     * eighteen-argument constructor leaves both null.
     */
    private String level;
   /**
    * deposit is a string; sums must parse it first, and a value such as "12.50" needs Double or
    * BigDecimal rather than Integer.
    */
   private String deposit;

    public String getLevel() {
        return level;
    }
    public void setLevel(String level) {
        this.level = level;
    }
    public String getDeposit() {
        return deposit;
    }
    public void setDeposit(String deposit) {
        this.deposit = deposit;
    }
    /**
     * Leaves every field null, for building a Shop step by step through setters.
     */
    public Shop() {

    }
    /**
     * Copies all twenty arguments into the fields of the same names in parameter order. Every
     * parameter is a String, so swapping two arguments still compiles but silently mixes values;
     * keep call sites in this exact order.
     */
    public Shop(String shopId, String shopName, String shopLogoUrl,
                    String shopImgUrl, String shopAddress, String shopType,
                    String shopIntroduction, String shopTotalPage,
                    String shopCommentCount, String shopGoodsCount,
                    String shopCollectCount, String shopHaveStore,
                    String shopLatlng, String shopNowPage, String shopCount,
                    String shopStatus, String shopPageCount, String lasttime,
                    String level, String deposit) {
        // Explicit call to the Object constructor, with the same effect as the implicit call.
        super();
        this.shopId = shopId;
        this.shopName = shopName;
        this.shopLogoUrl = shopLogoUrl;
        this.shopImgUrl = shopImgUrl;
        this.shopAddress = shopAddress;
        this.shopType = shopType;
        this.shopIntroduction = shopIntroduction;
        this.shopTotalPage = shopTotalPage;
        this.shopCommentCount = shopCommentCount;
        this.shopGoodsCount = shopGoodsCount;
        this.shopCollectCount = shopCollectCount;
        this.shopHaveStore = shopHaveStore;
        this.shopLatlng = shopLatlng;
        this.shopNowPage = shopNowPage;
        this.shopCount = shopCount;
        this.shopStatus = shopStatus;
        this.shopPageCount = shopPageCount;
        this.lasttime = lasttime;
        this.level = level;
        this.deposit = deposit;
    }
    /**
     * Matches the twenty-argument constructor without level and deposit, which stay null, so later
     * readers of getLevel or getDeposit must handle null.
     */
    public Shop(String shopId, String shopName, String shopLogoUrl,
                    String shopImgUrl, String shopAddress, String shopType,
                    String shopIntroduction, String shopTotalPage,
                    String shopCommentCount, String shopGoodsCount,
                    String shopCollectCount, String shopHaveStore,
                    String shopLatlng, String shopNowPage, String shopCount,
                    String shopStatus, String shopPageCount, String lasttime) {
        super();
        this.shopId = shopId;
        this.shopName = shopName;
        this.shopLogoUrl = shopLogoUrl;
        this.shopImgUrl = shopImgUrl;
        this.shopAddress = shopAddress;
        this.shopType = shopType;
        this.shopIntroduction = shopIntroduction;
        this.shopTotalPage = shopTotalPage;
        this.shopCommentCount = shopCommentCount;
        this.shopGoodsCount = shopGoodsCount;
        this.shopCollectCount = shopCollectCount;
        this.shopHaveStore = shopHaveStore;
        this.shopLatlng = shopLatlng;
        this.shopNowPage = shopNowPage;
        this.shopCount = shopCount;
        this.shopStatus = shopStatus;
        this.shopPageCount = shopPageCount;
        this.lasttime = lasttime;
    }
    /**
     * Returns the raw lasttime string; no date parsing or formatting happens here.
     */
    public String getLasttime() {
        return lasttime;
    }
    public void setLasttime(String lasttime) {
        this.lasttime = lasttime;
    }
    public String getShopId() {
        return shopId;
    }
    public void setShopId(String shopId) {
        this.shopId = shopId;
    }
    public String getShopName() {
        return shopName;
    }
    public void setShopName(String shopName) {
        this.shopName = shopName;
    }
    public String getShopLogoUrl() {
        return shopLogoUrl;
    }
    public void setShopLogoUrl(String shopLogoUrl) {
        this.shopLogoUrl = shopLogoUrl;
    }
    public String getShopType() {
        return shopType;
    }
    public void setShopType(String shopType) {
        this.shopType = shopType;
    }
    public String getShopIntroduction() {
        return shopIntroduction;
    }
    public void setShopIntroduction(String shopIntroduction) {
        this.shopIntroduction = shopIntroduction;
    }
    public String getShopTotalPage() {
        return shopTotalPage;
    }
    public void setShopTotalPage(String shopTotalPage) {
        this.shopTotalPage = shopTotalPage;
    }
    public String getShopNowPage() {
        return shopNowPage;
    }
    public void setShopNowPage(String shopNowPage) {
        this.shopNowPage = shopNowPage;
    }
    public String getShopCount() {
        return shopCount;
    }
    public void setShopCount(String shopCount) {
        this.shopCount = shopCount;
    }
    public String getShopStatus() {
        return shopStatus;
    }

    /**
     * Stores the status text as given, without checking it against any set of allowed values.
     */
    public void setShopStatus(String shopStatus) {
        this.shopStatus = shopStatus;
    }

    public String getShopPageCount() {
        return shopPageCount;
    }
    public void setShopPageCount(String shopPageCount) {
        this.shopPageCount = shopPageCount;
    }
    public String getShopImgUrl() {
        return shopImgUrl;
    }
    public void setShopImgUrl(String shopImgUrl) {
        this.shopImgUrl = shopImgUrl;
    }
    public String getShopAddress() {
        return shopAddress;
    }
    public void setShopAddress(String shopAddress) {
        this.shopAddress = shopAddress;
    }
    public String getShopCommentCount() {
        return shopCommentCount;
    }
    public void setShopCommentCount(String shopCommentCount) {
        this.shopCommentCount = shopCommentCount;
    }
    public String getShopGoodsCount() {
        return shopGoodsCount;
    }
    public void setShopGoodsCount(String shopGoodsCount) {
        this.shopGoodsCount = shopGoodsCount;
    }
    public String getShopCollectCount() {
        return shopCollectCount;
    }
    public void setShopCollectCount(String shopCollectCount) {
        this.shopCollectCount = shopCollectCount;
    }
    public String getShopHaveStore() {
        return shopHaveStore;
    }
    public void setShopHaveStore(String shopHaveStore) {
        this.shopHaveStore = shopHaveStore;
    }
    public String getShopLatlng() {
        return shopLatlng;
    }
    public void setShopLatlng(String shopLatlng) {
        this.shopLatlng = shopLatlng;
    }


}
