/*
 * Checks the on-device chat store under Robolectric. Saving the same conversation id twice must
 * leave one row holding the later unread count and last message, and the unread count can be reset
 * for that id. Messages read back for one conversation must exclude those of another and come
 * newest first.
 */
package cn.prirotia.shen.commercial.affairs.DB;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import cn.prirotia.shen.commercial.affairs.mode.ChatMsgEntity;
import cn.prirotia.shen.commercial.affairs.mode.MyConcern;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The local chat store: conversations (user table) and their messages. */
@RunWith(RobolectricTestRunner.class)
public class ChatStoreTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void userIsUpsertedAndMessagesReadBackPerConversation() {
		// Both saves use id "7". The second must replace the first rather than add a row, which
		// the size check of 1 and the values "3" and "在吗" show.
		UserDB.saveUser(context, new MyConcern("7", "小王", "1", "20261217100000", "你好", "a.png"));
		UserDB.saveUser(context, new MyConcern("7", "小王", "3", "20261217100500", "在吗", "a.png"));
		UserDB userDB = new UserDB(context);
		List<MyConcern> users = userDB.getUser();
		assertEquals(1, users.size());
		assertEquals("3", users.get(0).unreadmsgnum);
		assertEquals("在吗", users.get(0).lastmsg);
		userDB.updateUnReadNum("0", "7");
		assertEquals("0", userDB.getOneUser("7").get(0).unreadmsgnum);

		MessageDB messageDB = new MessageDB(context);
		messageDB.addEntity(new ChatMsgEntity("0", "7", "你好", "20261217100000", "5"));
		messageDB.addEntity(new ChatMsgEntity("0", "9", "别的会话", "20261217100100", "5"));
		messageDB.addEntity(new ChatMsgEntity("0", "5", "我在", "20261217100600", "7"));
		// "7" appears as a party in the first and third messages, so both are returned. The
		// message naming "9" is left out, and the later reply (…100600) comes before the earlier
		// greeting.
		List<ChatMsgEntity> chat = messageDB.findEntity("7");
		assertEquals(2, chat.size());
		assertEquals("我在", chat.get(0).msg);
		assertEquals("你好", chat.get(1).msg);
	}
}
