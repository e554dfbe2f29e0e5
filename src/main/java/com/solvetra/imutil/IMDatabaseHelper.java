package com.solvetra.imutil;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The chat contacts: name, head photo and uid of each IM user, by IM id, so the chat screens can
 * show who a conversation is with.
 */
public class IMDatabaseHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "im.db";
	private static final int DB_VERSION = 1;
	private static final String TABLE_CONTACT = "contact";

	public IMDatabaseHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE_CONTACT
				+ " (im_id TEXT PRIMARY KEY, uid TEXT, nick_name TEXT, head_photo TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	/**
	 * 保存联系人，同一IM id的联系人被替换
	 */
	public void saveContactInfo(ContactInfo contactInfo) {
		ContentValues values = new ContentValues();
		values.put("im_id", contactInfo.getImId());
		values.put("uid", contactInfo.getUid());
		values.put("nick_name", contactInfo.getNickName());
		values.put("head_photo", contactInfo.getHeadPhoto());
		getWritableDatabase().insertWithOnConflict(TABLE_CONTACT, null, values,
				SQLiteDatabase.CONFLICT_REPLACE);
	}

	/**
	 * 按IM id查询联系人，没有时返回null
	 */
	public ContactInfo getContactInfo(String imId) {
		Cursor cursor = getReadableDatabase().query(TABLE_CONTACT,
				new String[] { "uid", "nick_name", "head_photo" }, "im_id = ?",
				new String[] { imId }, null, null, null);
		try {
			if (!cursor.moveToFirst()) {
				return null;
			}
			ContactInfo contactInfo = new ContactInfo();
			contactInfo.setImId(imId);
			contactInfo.setUid(cursor.getString(0));
			contactInfo.setNickName(cursor.getString(1));
			contactInfo.setHeadPhoto(cursor.getString(2));
			return contactInfo;
		} finally {
			cursor.close();
		}
	}
}
