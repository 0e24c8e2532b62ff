/*
 * Stores chat contacts and private messages in emessage.db through one shared helper. Contacts are
 * keyed by userID and carry an unread counter that callers increment, read and reset. Messages are
 * appended with a timestamp taken at save time and read back one page at a time, starting from the
 * newest page, with each page in time order.
 */
package com.cymevia.dtts.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cymevia.dtts.model.EMessage;
import com.cymevia.dtts.model.PersonMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 路友：联系人、私聊消息和未读数
 */
public class EmessageDbDao extends SQLiteOpenHelper {
	private static EmessageDbDao emessageDbDao;

	private EmessageDbDao(Context context) {
		super(context, "emessage.db", null, 1);
	}

	/**
	 * Synchronized lazy creation on the application context, so concurrent first calls still share
	 * one helper.
	 */
	public static synchronized EmessageDbDao getInstance(Context context) {
		if (emessageDbDao == null) {
			emessageDbDao = new EmessageDbDao(context.getApplicationContext());
		}
		return emessageDbDao;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// unread defaults to 0, and addUser never writes it, so a new contact starts with no
		// unread messages.
		db.execSQL("create table contanct (userID text primary key, plateNumber text, headerPath text, personTopic text, unread integer default 0)");
		db.execSQL("create table emessage (_id integer primary key autoincrement, userID text, body text, plateNum text, messageType text, jiaoHu integer, voicetime text, time integer)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * 添加联系人，已有时更新资料
	 */
	public void addUser(String plateNumber, String headerPath, String personTopic, String userID) {
		ContentValues values = new ContentValues();
		values.put("plateNumber", plateNumber);
		values.put("headerPath", headerPath);
		values.put("personTopic", personTopic);
		SQLiteDatabase db = getWritableDatabase();
		// Tries an update first and inserts only when no row matched, so adding a known user
		// refreshes the profile but keeps its unread count.
		if (db.update("contanct", values, "userID = ?", new String[]{userID}) == 0) {
			// userID is added only for the insert; the update matches on it and does not write it.
			values.put("userID", userID);
			db.insert("contanct", null, values);
		}
	}

	public List<String> getAllUserID() {
		List<String> list = new ArrayList<String>();
		Cursor cursor = getReadableDatabase().rawQuery("select userID from contanct", null);
		while (cursor.moveToNext()) {
			list.add(cursor.getString(0));
		}
		cursor.close();
		return list;
	}

	public PersonMessage getContanctByUserId(String userID) {
		Cursor cursor = getReadableDatabase().rawQuery("select plateNumber, headerPath, personTopic from contanct where userID = ?", new String[]{userID});
		// Stays null when the user is not a stored contact.
		PersonMessage person = null;
		if (cursor.moveToFirst()) {
			person = new PersonMessage();
			person.setPlateNumber(cursor.getString(0));
			person.setHeaderPath(cursor.getString(1));
			person.setPersonTopic(cursor.getString(2));
			person.setUserID(userID);
		}
		cursor.close();
		return person;
	}

	public int getUnReadByUserId(String userID) {
		Cursor cursor = getReadableDatabase().rawQuery("select unread from contanct where userID = ?", new String[]{userID});
		// An unknown user reads as 0 unread.
		int unread = cursor.moveToFirst() ? cursor.getInt(0) : 0;
		cursor.close();
		return unread;
	}

	public void setUnreadCountByUserId(String userID, int count) {
		ContentValues values = new ContentValues();
		values.put("unread", count);
		// Updates nothing when the user has no contact row.
		getWritableDatabase().update("contanct", values, "userID = ?", new String[]{userID});
	}

	public void addUnReadNum(String userID) {
		// The increment happens inside a single SQL statement rather than as a separate read and
		// write; a user with no contact row gets no counter.
		getWritableDatabase().execSQL("update contanct set unread = unread + 1 where userID = ?", new Object[]{userID});
	}

	/**
	 * jiaoHu：0为发出，1为收到；voiceTime为语音秒数，文字为"0"
	 */
	public void saveLiaotianMessage(String userID, String body, String plateNum, String messageType, int jiaoHu, String voiceTime) {
		ContentValues values = new ContentValues();
		values.put("userID", userID);
		values.put("body", body);
		values.put("plateNum", plateNum);
		values.put("messageType", messageType);
		values.put("jiaoHu", jiaoHu);
		values.put("voicetime", voiceTime);
		// The stored time is the moment of saving in milliseconds, not a time carried by the
		// message.
		values.put("time", System.currentTimeMillis());
		getWritableDatabase().insert("emessage", null, values);
	}

	/**
	 * 最近的limit条消息，从旧到新；from为某条消息的_id时只取它之前的
	 */
	public List<EMessage> getEmessages(String userID, String from, int limit) {
		// The argument order must match the placeholders: userID, then from only when it is given,
		// then limit.
		String[] args = from == null ? new String[]{userID, String.valueOf(limit)} : new String[]{userID, from, String.valueOf(limit)};
		// The inner query takes the newest limit rows, below from when it is given, and the outer
		// query puts them back in ascending order. Example: ids 1 to 10, limit 3, from "8": the
		// inner query gives 7, 6, 5 and the result is 5, 6, 7.
		Cursor cursor = getReadableDatabase().rawQuery("select * from (select _id, body, messageType, jiaoHu, voicetime, time from emessage where userID = ?"
				+ (from == null ? "" : " and _id < ?") + " order by _id desc limit ?) order by _id", args);
		List<EMessage> list = new ArrayList<EMessage>();
		while (cursor.moveToNext()) {
			// _id is selected because the outer order by needs it; it is not copied onto the
			// EMessage.
			EMessage message = new EMessage();
			message.setBody(cursor.getString(1));
			message.setMessageType(cursor.getString(2));
			message.setJiaoHu(cursor.getInt(3));
			message.setVoicetime(cursor.getString(4));
			message.setTime(cursor.getLong(5));
			list.add(message);
		}
		cursor.close();
		return list;
	}
}
