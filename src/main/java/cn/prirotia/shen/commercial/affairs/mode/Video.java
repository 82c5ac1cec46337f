/*
 * A bean for a shop video: a playable URL, a cover image URL and a description, each with a plain
 * getter and setter. None of the setters check the values they are given.
 */
package cn.prirotia.shen.commercial.affairs.mode;

/**
 * 店铺视频实体
 */
public class Video {
    private String videoUrl;
    private String imageUrl;    /*封面图*/
    private String description;

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
