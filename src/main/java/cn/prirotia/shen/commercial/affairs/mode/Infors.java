/*
 * Pairs a content String with a url. The no-argument constructor leaves both null.
 */
package cn.prirotia.shen.commercial.affairs.mode;

public class Infors {
    public String content;
    public String url;

    public Infors() {
        super();
    }

    public Infors(String content, String url) {
        super();
        this.content = content;
        this.url = url;
    }

}
