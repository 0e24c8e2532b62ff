/*
 * Keeps one SQLite database, cache.db, through a single shared instance built on the application
 * context. One table holds the raw JSON of each home-page list page, keyed by page number and read
 * back by getJson; the other appends system messages and returns them oldest first.
 */
package com.cymevia.dtts.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cymevia.dtts.model.XitongMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页列表缓存和系统消息
 */
public class CacheDbDao extends SQLiteOpenHelper {
	private static CacheDbDao cacheDbDao;

	private CacheDbDao(Context context) {
		super(context, "cache.db", null, 1);
	}

	/**
	 * Synchronized, so two threads calling at once cannot create two helpers; the application
	 * context keeps the helper from holding on to an activity.
	 */
	public static synchronized CacheDbDao getInstance(Context context) {
		if (cacheDbDao == null) {
			cacheDbDao = new CacheDbDao(context.getApplicationContext());
		}
		return cacheDbDao;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table firstpage (page integer primary key, json text)");
		// The column name is spelled messae, and the insert and select below use the same
		// spelling, so all three must change together.
		db.execSQL("create table xitongmessage (_id integer primary key autoincrement, messae text, time integer)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void saveMessage(int page, String json) {
		ContentValues values = new ContentValues();
		values.put("page", page);
		values.put("json", json);
		// replace removes any row with the same page key before inserting, so each page keeps only
		// its latest JSON.
		getWritableDatabase().replace("firstpage", null, values);
	}

	public String getJson(int page) {
		Cursor cursor = getReadableDatabase().rawQuery("select json from firstpage where page = ?", new String[]{String.valueOf(page)});
		try {
			// Null means that page has never been cached.
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	public void addXiTongMessage(XitongMessage message) {
		ContentValues values = new ContentValues();
		values.put("messae", message.getMessage());
		values.put("time", message.getTime());
		getWritableDatabase().insert("xitongmessage", null, values);
	}

	public List<XitongMessage> getAllMessages() {
		List<XitongMessage> list = new ArrayList<XitongMessage>();
		// _id is autoincrement, so ordering by it returns messages in the order they were
		// inserted.
		Cursor cursor = getReadableDatabase().rawQuery("select messae, time from xitongmessage order by _id", null);
		while (cursor.moveToNext()) {
			XitongMessage message = new XitongMessage();
			message.setMessage(cursor.getString(0));
			message.setTime(cursor.getLong(1));
			list.add(message);
		}
		cursor.close();
		return list;
	}
}
