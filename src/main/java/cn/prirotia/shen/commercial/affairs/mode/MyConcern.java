/*
 * A serializable record of one user row. It stores the id, name, unread count, chat time, last
 * message and image as strings, plus an online flag.
 */
package cn.prirotia.shen.commercial.affairs.mode;

import java.io.Serializable;

/**
 * 关注的人 / 聊天会话的一方(用户表的一行)
 */
public class MyConcern implements Serializable {
	/**
	 * Pinned at 1 so that stored instances stay readable while the field layout is kept
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	public String uid;
	public String name;
	public String unreadmsgnum;
	public String chattime;
	public String lastmsg;
	public String img;
	/**
	 * The six-argument constructor does not set this, so it stays false unless it is assigned
	 * directly.
	 */
	public boolean isonline;

	public MyConcern() {
	}

	public MyConcern(String uid, String name, String unreadmsgnum, String chattime, String lastmsg, String img) {
		this.uid = uid;
		this.name = name;
		this.unreadmsgnum = unreadmsgnum;
		this.chattime = chattime;
		this.lastmsg = lastmsg;
		this.img = img;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setUnreadmsgnum(String unreadmsgnum) {
		this.unreadmsgnum = unreadmsgnum;
	}

	public void setChattime(String chattime) {
		this.chattime = chattime;
	}

	public void setLastmsg(String lastmsg) {
		this.lastmsg = lastmsg;
	}

	public void setImg(String img) {
		this.img = img;
	}
}
