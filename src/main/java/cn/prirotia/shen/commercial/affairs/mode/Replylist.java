/*
 * Reply record of content and submit time, both Strings.
 */
package cn.prirotia.shen.commercial.affairs.mode;

public class Replylist {
    public String content;
    public String submittime;
}
