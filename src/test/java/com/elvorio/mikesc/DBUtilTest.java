/*
 * Exercises DBUtil against a freshly opened database, signed in as user 1. The tests cover
 * duplicate refusal and per-conversation deletion of messages, adding and clearing unread counts
 * in news rows, and duplicate refusal and newest lookup for platform messages.
 */
package com.elvorio.mikesc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.DatabaseUtils;

import com.elvorio.mikesc.items.MessageItem;
import com.elvorio.mikesc.items.NewsItem;
import com.elvorio.mikesc.items.PlatformMsgItem;

import org.junit.Before;
import org.junit.Test;
import org.selrivo.db.DBAdapter;
import org.selrivo.db.DBUtil;

public class DBUtilTest extends AppTestSupport {
	@Before
	public void openDatabase() {
		// DBUtil reads app.dbAdp, so the database is opened fresh before each test.
		app.dbAdp = new DBAdapter(app).open();
	}

	/**
	 * Arguments come in the order msgIdx, userIdx, senderIdx, receiverIdx. isGroup and chatType
	 * keep their defaults, which the clear call below matches as 0.
	 */
	private static MessageItem message(long msgIdx, long userIdx, long senderIdx, long receiverIdx) {
		MessageItem item = new MessageItem();
		item.msgIdx = msgIdx;
		item.userIdx = userIdx;
		item.senderIdx = senderIdx;
		item.receiverIdx = receiverIdx;
		return item;
	}

	private static NewsItem news(long targetIdx, int isGroup) {
		NewsItem item = new NewsItem();
		item.userIdx = 1;
		item.targetIdx = targetIdx;
		item.isGroup = isGroup;
		item.content = "c" + targetIdx;
		return item;
	}

	@Test
	public void messagesAreStoredOncePerUserAndClearedPerConversation() {
		// Message 1 for user 1 has targetIdx 2 and is refused the second time. The same msgIdx for
		// user 2 is accepted. User 1's own message 2 to user 2 also has targetIdx 2, and message 3
		// from user 3 has targetIdx 3.
		assertTrue(DBUtil.addMessage(app, message(1, 1, 2, 1)));
		assertFalse(DBUtil.addMessage(app, message(1, 1, 2, 1)));
		assertTrue(DBUtil.addMessage(app, message(1, 2, 2, 1)));
		assertTrue(DBUtil.addMessage(app, message(2, 1, 1, 2)));
		assertTrue(DBUtil.addMessage(app, message(3, 1, 3, 1)));
		// Deletes both targetIdx 2 rows of user 1, leaving only message 3; user 2's row has a
		// different userIdx and stays.
		DBUtil.clearMessageList(app, 1, 0, 2, null, 0);
		assertEquals(1, DatabaseUtils.longForQuery(app.dbAdp.db, "SELECT COUNT(*) FROM message WHERE userIdx=1", null));
		assertEquals(3, DatabaseUtils.longForQuery(app.dbAdp.db, "SELECT senderIdx FROM message WHERE userIdx=1", null));
	}

	@Test
	public void unreadCountsAddUpAndAreCleared() {
		// Friend 2 starts at 1, then the increment makes 2. Group 2 is set to 5 and friend 3 to 0,
		// so the total is 7; user 2 has no rows and sums to 0.
		DBUtil.addNews(app, news(2, 0), -1);
		DBUtil.addNews(app, news(2, 0), -1);
		DBUtil.addNews(app, news(2, 1), 5);
		DBUtil.addNews(app, news(3, 0), 0);
		assertEquals(7, DBUtil.getTotalUnreadCount(app, 1));
		assertEquals(0, DBUtil.getTotalUnreadCount(app, 2));

		// Zeroing friend 2 leaves 5, and zeroing group 2 with clear leaves 0. Only the cleared row
		// loses its content "c2".
		DBUtil.updateNewsItem(app, 1, 0, 2, 0, false);
		assertEquals(5, DBUtil.getTotalUnreadCount(app, 1));
		DBUtil.updateNewsItem(app, 1, 1, 2, 0, true);
		assertEquals(0, DBUtil.getTotalUnreadCount(app, 1));
		assertEquals("c2", DatabaseUtils.stringForQuery(app.dbAdp.db, "SELECT content FROM news WHERE isGroup=0 AND targetIdx=2", null));
		assertEquals("", DatabaseUtils.stringForQuery(app.dbAdp.db, "SELECT content FROM news WHERE isGroup=1", null));
	}

	@Test
	public void platformMessagesAreStoredOnceAndTheNewestIsFound() {
		// Nothing is stored yet, so the lookup returns null.
		assertNull(DBUtil.getLastPlatformMessage(app, 1));
		PlatformMsgItem item = new PlatformMsgItem();
		item.userIdx = 1;
		item.msgIdx = 300;
		// Storing msgIdx 300 again is refused; 301 is accepted and, having the higher Idx, is
		// found as the newest.
		assertTrue(DBUtil.addPlatformMessage(app, item));
		assertFalse(DBUtil.addPlatformMessage(app, item));
		item.msgIdx = 301;
		assertTrue(DBUtil.addPlatformMessage(app, item));
		assertEquals(301, DBUtil.getLastPlatformMessage(app, 1).msgIdx);
	}
}
