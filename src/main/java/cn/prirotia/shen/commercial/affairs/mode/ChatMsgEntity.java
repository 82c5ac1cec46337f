/*
 * Describes one chat message and names, through the string constants, the "message" table and its
 * columns. Five of the message fields have getters, setters and a constructor. The row id is
 * private and is reached only through getId and setId. isComMeg marks the message's direction and
 * defaults to false.
 */
package cn.prirotia.shen.commercial.affairs.mode;

public class ChatMsgEntity {
    /**
     * Table name; the next constants give its column names.
     */
    public static final String TB_NAME = "message";
    /**
     * Column name for the row id; the id field itself is set only through setId.
     */
    public static final String ID = "_id";
    public static final String ISGROUP = "isgroup";
    public static final String FROMUID = "fromuid";
    public static final String MSG = "msg";
    public static final String CHATTIME = "chattime";
    public static final String TOUID = "touid";

    /**
     * Neither constructor sets id, so it stays 0 until setId is called.
     */
    private int id;
    public String isgroup;
    public String fromuid;
    public String msg;
    public String chattime;
    public String touid;
    /**
     * fromimgurl and fromname have no constructor parameter or accessor, so they are assigned
     * directly and are null otherwise.
     */
    public String fromimgurl;
    public String fromname;

    public ChatMsgEntity() {
    }

    /**
     * Sets the five column-backed fields; id stays 0, isComMeg stays false and the sender image
     * and name stay null.
     */
    public ChatMsgEntity(String isgroup, String fromuid, String msg, String chattime, String touid) {
        this.isgroup = isgroup;
        this.fromuid = fromuid;
        this.msg = msg;
        this.chattime = chattime;
        this.touid = touid;
    }

    public String getIsgroup() {
        return isgroup;
    }

    public void setIsgroup(String isgroup) {
        this.isgroup = isgroup;
    }

    public String getFromuid() {
        return fromuid;
    }

    public void setFromuid(String fromuid) {
        this.fromuid = fromuid;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getChattime() {
        return chattime;
    }

    public void setChattime(String chattime) {
        this.chattime = chattime;
    }

    public String getTouid() {
        return touid;
    }

    public void setTouid(String touid) {
        this.touid = touid;
    }

    public boolean isComMeg() {
        return isComMeg;
    }

    public void setComMeg(boolean comMeg) {
        isComMeg = comMeg;
    }

    /**
     * Public and also wrapped by isComMeg and setComMeg, so it can be changed either way; new
     * messages start as false.
     */
    public boolean isComMeg = false;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }


}
