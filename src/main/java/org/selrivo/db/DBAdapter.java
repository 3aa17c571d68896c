/*
 * Creates and opens the app's SQLite file; onCreate builds the four tables only when the file does
 * not exist yet. Callers must call open before using the public db field, as MyBaseTabActivity
 * does.
 */
package org.selrivo.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The local chat database: messages, conversations, platform messages and their news, per user. */
public class DBAdapter extends SQLiteOpenHelper {
	public SQLiteDatabase db;

	public DBAdapter(Context context) {
		super(context, "mikesc.db", null, 1);
	}

	public DBAdapter open() {
		db = getWritableDatabase();
		return this;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// UNIQUE (userIdx, isGroup, msgIdx) stores each server message once per user, with friend
		// and group numbering kept apart.
		db.execSQL("CREATE TABLE message (_id INTEGER PRIMARY KEY AUTOINCREMENT, userIdx INTEGER, msgIdx INTEGER,"
				+ " isGroup INTEGER, targetIdx INTEGER, senderIdx INTEGER, receiverIdx INTEGER, fileType INTEGER,"
				+ " content TEXT, extra TEXT, msgDate TEXT, chatType INTEGER, UNIQUE (userIdx, isGroup, msgIdx))");
		db.execSQL("CREATE TABLE news (_id INTEGER PRIMARY KEY AUTOINCREMENT, userIdx INTEGER, isGroup INTEGER,"
				+ " targetIdx INTEGER, chatType INTEGER, fileType INTEGER, name TEXT, content TEXT, extra TEXT,"
				+ " msgDate TEXT, unread INTEGER)");
		// Idx is the local row number that PlatformMsgItem.Idx and PlatformNewsItem.parentIdx
		// refer to; msgIdx is unique per user.
		db.execSQL("CREATE TABLE platform_msg (Idx INTEGER PRIMARY KEY AUTOINCREMENT, userIdx INTEGER, msgIdx INTEGER,"
				+ " fileType INTEGER, content TEXT, msgDate TEXT, UNIQUE (userIdx, msgIdx))");
		db.execSQL("CREATE TABLE platform_news (_id INTEGER PRIMARY KEY AUTOINCREMENT, parentIdx INTEGER,"
				+ " userIdx INTEGER, newsIdx INTEGER, title TEXT, imgPath TEXT, linkPath TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
