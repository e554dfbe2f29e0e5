package com.solvetra.jpush;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.solvetra.model.InviteMessage;

/**
 * The pushed system and invite messages (kept as JSON), each unread until its list screen is
 * opened; the counts make the new-message badge.
 */
public class MessageDatabaseHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "message.db";
	private static final int DB_VERSION = 1;
	private static final String TABLE_MESSAGE = "message";
	public static final String TYPE_SYS = "sys";
	public static final String TYPE_INVITE = "invite";

	private Gson gson = new Gson();

	public MessageDatabaseHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE_MESSAGE
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT, content TEXT, is_read INTEGER DEFAULT 0)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	/**
	 * 保存推送的系统消息（未读）
	 */
	public void saveSysMessage(SystemMessage message) {
		save(TYPE_SYS, gson.toJson(message));
	}

	/**
	 * 保存推送的邀请消息（未读）
	 */
	public void saveInviteMessage(InviteMessage message) {
		save(TYPE_INVITE, gson.toJson(message));
	}

	/**
	 * 未读系统消息数
	 */
	public int getSysMessageNum() {
		return count(TYPE_SYS);
	}

	/**
	 * 未读邀请消息数
	 */
	public int getInviteMessageNum() {
		return count(TYPE_INVITE);
	}

	/**
	 * 系统消息全部设为已读
	 */
	public void resetSysMessageNo() {
		markRead(TYPE_SYS);
	}

	/**
	 * 邀请消息全部设为已读
	 */
	public void resetInviteMessageNo() {
		markRead(TYPE_INVITE);
	}

	private void save(String type, String content) {
		ContentValues values = new ContentValues();
		values.put("type", type);
		values.put("content", content);
		values.put("is_read", 0);
		getWritableDatabase().insert(TABLE_MESSAGE, null, values);
	}

	private int count(String type) {
		Cursor cursor = getReadableDatabase().rawQuery("SELECT COUNT(*) FROM " + TABLE_MESSAGE
				+ " WHERE type = ? AND is_read = 0", new String[] { type });
		try {
			return cursor.moveToFirst() ? cursor.getInt(0) : 0;
		} finally {
			cursor.close();
		}
	}

	private void markRead(String type) {
		ContentValues values = new ContentValues();
		values.put("is_read", 1);
		getWritableDatabase().update(TABLE_MESSAGE, values, "type = ? AND is_read = 0",
				new String[] { type });
	}
}
