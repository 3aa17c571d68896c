/*
 * Static helpers store and query chat messages, per-conversation summary rows with unread counts,
 * platform messages and their news items in the SQLite tables message, news, platform_msg and
 * platform_news. Every method reaches the same shared database through db(context), so the
 * application's dbAdp must be set and open before any call. The four key columns in CONVERSATION
 * identify a conversation, and every argument array built for them follows that column order.
 */
package org.selrivo.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvorio.mikesc.items.MessageItem;
import com.elvorio.mikesc.items.NewsItem;
import com.elvorio.mikesc.items.PlatformMsgItem;
import com.elvorio.mikesc.items.PlatformNewsItem;

import org.selrivo.MyGlobal;

/** Reads and writes the database that MyGlobal holds open. */
public class DBUtil {
	/**
	 * Every caller passes args in the order userIdx, isGroup, targetIdx, chatType. In addNews the
	 * same string serves both as an update clause and as the tail of raw SQL, so it must stay a
	 * bare condition.
	 */
	private static final String CONVERSATION = "userIdx=? AND isGroup=? AND targetIdx=? AND chatType=?";

	/**
	 * The field is read again on each call, so a reopened or replaced adapter is picked up. A
	 * context whose application is not MyGlobal, or a null dbAdp, throws here.
	 */
	private static SQLiteDatabase db(Context context) {
		return ((MyGlobal) context.getApplicationContext()).dbAdp.db;
	}

	/**
	 * Each value becomes its String.valueOf form for SQLite bind arguments; for example, (1L, 0,
	 * 2L, 0) becomes {"1","0","2","0"}. A null value becomes the text "null".
	 */
	private static String[] args(Object... values) {
		String[] args = new String[values.length];
		for (int i = 0; i < values.length; i++)
			args[i] = String.valueOf(values[i]);
		return args;
	}

	/** Stores the message once: false when it is already stored. */
	public static boolean addMessage(Context context, MessageItem item) {
		ContentValues v = new ContentValues();
		v.put("userIdx", item.userIdx);
		v.put("msgIdx", item.msgIdx);
		v.put("isGroup", item.isGroup);
		// targetIdx names the other side of the conversation as seen by userIdx: for a group it is
		// receiverIdx, for one's own message it is the receiver, otherwise it is the sender. For
		// user 1, a message from 2 to 1 and one from 1 to 2 both get targetIdx 2, so one
		// clearMessageList call removes both.
		v.put("targetIdx", item.isGroup == 1 || item.senderIdx == item.userIdx ? item.receiverIdx : item.senderIdx);
		v.put("senderIdx", item.senderIdx);
		v.put("receiverIdx", item.receiverIdx);
		v.put("fileType", item.fileType);
		v.put("content", item.content);
		v.put("extra", item.extra);
		v.put("msgDate", item.msgDate);
		v.put("chatType", item.chatType);
		// With CONFLICT_IGNORE, a row that breaks a uniqueness constraint is skipped and -1 is
		// returned instead of an exception. DBUtilTest shows that the same msgIdx is refused the
		// second time for one user but accepted for another user.
		return db(context).insertWithOnConflict("message", null, v, SQLiteDatabase.CONFLICT_IGNORE) != -1;
	}

	/** Creates or updates the conversation; unread -1 adds one to its unread count, any other value sets it. */
	public static void addNews(Context context, NewsItem item, int unread) {
		String[] where = args(item.userIdx, item.isGroup, item.targetIdx, item.chatType);
		ContentValues v = new ContentValues();
		v.put("fileType", item.fileType);
		v.put("name", item.name);
		v.put("content", item.content);
		v.put("extra", item.extra);
		v.put("msgDate", item.msgDate);
		// The count is left out when unread is -1, so the update below keeps the stored count and
		// does not overwrite it.
		if (unread != -1)
			v.put("unread", unread);
		// The update runs first; only when it matches no row are the key columns added and a new
		// row inserted.
		if (db(context).update("news", v, CONVERSATION, where) == 0) {
			v.put("userIdx", item.userIdx);
			v.put("isGroup", item.isGroup);
			v.put("targetIdx", item.targetIdx);
			v.put("chatType", item.chatType);
			// A new conversation starts at 1 when asked to increment, otherwise at the given
			// value. Two calls with -1 give 1, then 2.
			v.put("unread", unread == -1 ? 1 : unread);
			db(context).insert("news", null, v);
		} else if (unread == -1) {
			// The count is raised in SQL from the stored value, without reading it first. where
			// supplies the same four bind values the update used.
			db(context).execSQL("UPDATE news SET unread=unread+1 WHERE " + CONVERSATION, where);
		}
	}

	public static int getTotalUnreadCount(Context context, long userIdx) {
		// SUM over no matching rows still yields one row holding NULL, which getInt reads as 0.
		// DBUtilTest expects 0 for a user with no news rows.
		Cursor c = db(context).rawQuery("SELECT SUM(unread) FROM news WHERE userIdx=?", args(userIdx));
		try {
			return c.moveToFirst() ? c.getInt(0) : 0;
		} finally {
			// The cursor is closed in finally so it is released even when reading throws.
			c.close();
		}
	}

	/** Deletes the conversation's messages; lastMsgDate is null at every call: all of them go. */
	public static void clearMessageList(Context context, long userIdx, int isGroup, long targetIdx,
			String lastMsgDate, int chatType) {
		// Only the four conversation columns filter the delete. Because targetIdx follows the rule
		// in addMessage, both directions of a friend chat are deleted.
		db(context).delete("message", CONVERSATION, args(userIdx, isGroup, targetIdx, chatType));
	}

	/** The conversation's unread count goes to 0; with clear, its last content is emptied too. */
	public static void updateNewsItem(Context context, long userIdx, int isGroup, long targetIdx, int chatType,
			boolean clear) {
		ContentValues v = new ContentValues();
		v.put("unread", 0);
		if (clear)
			v.put("content", "");
		// This is an update only: a conversation without a news row still has none afterwards.
		db(context).update("news", v, CONVERSATION, args(userIdx, isGroup, targetIdx, chatType));
	}

	/** Stores the platform message once: false when it is already stored. */
	public static boolean addPlatformMessage(Context context, PlatformMsgItem item) {
		ContentValues v = new ContentValues();
		v.put("userIdx", item.userIdx);
		v.put("msgIdx", item.msgIdx);
		v.put("fileType", item.fileType);
		v.put("content", item.content);
		v.put("msgDate", item.msgDate);
		// The -1 result follows the same rule as addMessage. DBUtilTest refuses msgIdx 300 for
		// user 1 the second time it is added.
		return db(context).insertWithOnConflict("platform_msg", null, v, SQLiteDatabase.CONFLICT_IGNORE) != -1;
	}

	public static PlatformMsgItem getLastPlatformMessage(Context context, long userIdx) {
		// The row with the highest Idx is taken as the newest. LIMIT 1 keeps a single row, and
		// when no row matches the method returns null.
		Cursor c = db(context).rawQuery("SELECT Idx, msgIdx, fileType, content, msgDate FROM platform_msg"
				+ " WHERE userIdx=? ORDER BY Idx DESC LIMIT 1", args(userIdx));
		try {
			if (!c.moveToFirst())
				return null;
			PlatformMsgItem item = new PlatformMsgItem();
			item.Idx = c.getLong(0);
			item.msgIdx = c.getLong(1);
			// userIdx is not selected from the table; it is copied from the argument, which the
			// WHERE clause already matched.
			item.userIdx = userIdx;
			item.fileType = c.getInt(2);
			item.content = c.getString(3);
			item.msgDate = c.getString(4);
			return item;
		} finally {
			c.close();
		}
	}

	/**
	 * This is a plain insert with no conflict rule, so every call adds a row.
	 * GetuiPushIntentServiceTest joins parentIdx to platform_msg.Idx.
	 */
	public static void addPlatformNewsMessage(Context context, PlatformNewsItem item) {
		ContentValues v = new ContentValues();
		v.put("parentIdx", item.parentIdx);
		v.put("userIdx", item.userIdx);
		v.put("newsIdx", item.newsIdx);
		v.put("title", item.title);
		v.put("imgPath", item.imgPath);
		v.put("linkPath", item.linkPath);
		db(context).insert("platform_news", null, v);
	}
}
