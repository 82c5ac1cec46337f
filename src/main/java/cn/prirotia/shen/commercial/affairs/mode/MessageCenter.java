/*
 * Message record holding an id, logo and image urls, name, content, time and article id.
 */
package cn.prirotia.shen.commercial.affairs.mode;

public class MessageCenter {

    public String id;
    public String logoUrl;
    public String name;
    public String content;
    public String time;
    public String imgUrl;
    public String articleid;

    public MessageCenter() {
        super();
    }

    /**
     * Parameters follow field declaration order. All seven are Strings, so swapped arguments still
     * compile.
     */
    public MessageCenter(String id, String logoUrl, String name, String content, String time, String imgUrl, String articleid) {
        super();
        this.id = id;
        this.logoUrl = logoUrl;
        this.name = name;
        this.content = content;
        this.time = time;
        this.imgUrl = imgUrl;
        this.articleid = articleid;
    }

}
