/*
 * Declares a class whose only member, main, has an empty body.
 */
package cn.prirotia.shen.commercial.affairs.conversation;

public class ChatMsgViewAdapter {

	public static void main(String[] args) {
	}
}
