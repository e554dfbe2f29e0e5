/*
 * Stores the publish draft in a SQLite database through a private open helper. The draft table
 * takes the form serialized to JSON with Gson, plus the token and save time. The picture table
 * takes file paths, each at most once. Saving a draft appends a row, reading picks the newest, and
 * the delete methods empty each table completely, so drafts and pictures are kept and cleared
 * separately.
 */
package com.solvetra.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.solvetra.form.PublishTogether;

import java.util.ArrayList;
import java.util.List;

/**
 * The draft box of the publish flow: one draft post (kept as JSON, with the token of its
 * author) and the pictures chosen for it.
 */
public class LoginDbManager {

	private static final String DB_NAME = "login.db";
	/**
	 * onCreate builds both tables the first time the database is opened.
	 */
	private static final int DB_VERSION = 1;
	private static final String TABLE_DRAFT = "draft";
	private static final String TABLE_PICTURE = "draft_picture";

	private DbHelper helper;
	private Gson gson = new Gson();

	public LoginDbManager(Context context) {
		// Uses the application context, so the helper does not hold on to the caller's Activity.
		helper = new DbHelper(context.getApplicationContext());
	}

	/**
	 * 保存草稿
	 */
	public void saveDraft(PublishTogether together, String token) {
		ContentValues values = new ContentValues();
		values.put("token", token);
		values.put("content", gson.toJson(together));
		values.put("save_time", System.currentTimeMillis());
		// Each call adds a new row and never replaces one. Older drafts remain until
		// deleteDraftData runs.
		helper.getWritableDatabase().insert(TABLE_DRAFT, null, values);
	}

	/**
	 * 查询草稿：最近保存的一份，没有时返回空的PublishTogether
	 */
	public PublishTogether queryDraft() {
		// Sorting by _id in descending order with a limit of "1" returns only the newest row.
		// AUTOINCREMENT ids only grow, so the newest row has the highest id.
		Cursor cursor = helper.getReadableDatabase().query(TABLE_DRAFT, new String[] { "content" },
				null, null, null, null, "_id DESC", "1");
		try {
			if (cursor.moveToFirst()) {
				return gson.fromJson(cursor.getString(0), PublishTogether.class);
			}
		} finally {
			cursor.close();
		}
		// Reached when the table is empty. Callers always get an object back, never null.
		return new PublishTogether();
	}

	/**
	 * 删除草稿
	 */
	public void deleteDraftData() {
		// A null where clause deletes every row in the table.
		helper.getWritableDatabase().delete(TABLE_DRAFT, null, null);
	}

	/**
	 * 保存草稿图片：加到已保存的图片后面，已有的路径不重复保存
	 */
	public void savePictures(List<String> pics) {
		SQLiteDatabase db = helper.getWritableDatabase();
		// All paths in one call are inserted together or not at all.
		db.beginTransaction();
		try {
			for (String path : pics) {
				ContentValues values = new ContentValues();
				values.put("path", path);
				// Because path is UNIQUE and conflicts are ignored, a repeated path is skipped.
				// Saving [a, b] and then [b, c] keeps a, b, c.
				db.insertWithOnConflict(TABLE_PICTURE, null, values, SQLiteDatabase.CONFLICT_IGNORE);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * 查询草稿图片，按保存顺序
	 */
	public List<String> queryPictures() {
		List<String> pics = new ArrayList<String>();
		Cursor cursor = helper.getReadableDatabase().query(TABLE_PICTURE, new String[] { "path" },
				null, null, null, null, "_id");
		try {
			while (cursor.moveToNext()) {
				pics.add(cursor.getString(0));
			}
		} finally {
			cursor.close();
		}
		return pics;
	}

	/**
	 * 删除草稿图片
	 */
	public void deletePictures() {
		helper.getWritableDatabase().delete(TABLE_PICTURE, null, null);
	}

	private static class DbHelper extends SQLiteOpenHelper {

		DbHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// The draft table has content for the JSON form, plus token and save_time in
			// milliseconds.
			db.execSQL("CREATE TABLE " + TABLE_DRAFT
					+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, token TEXT, content TEXT, save_time INTEGER)");
			// The UNIQUE constraint on path is what lets savePictures skip duplicates.
			db.execSQL("CREATE TABLE " + TABLE_PICTURE
					+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, path TEXT UNIQUE)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		}
	}
}
