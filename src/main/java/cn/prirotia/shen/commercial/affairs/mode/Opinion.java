/*
 * Feedback entry with user logo, name and id, time, type, content and suggest id.
 */
package cn.prirotia.shen.commercial.affairs.mode;

public class Opinion {
    public String userlogo;
    public String username;
    public String time;
    public String type;
    public String content;
    public String userid;
    public String suggestid;

}
