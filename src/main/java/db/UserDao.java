package db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 旧版登录过的用户：车牌号、密码、手机号、车辆id、头像
 */
public class UserDao extends SQLiteOpenHelper {
	private static UserDao userDao;

	private UserDao(Context context) {
		super(context, "user.db", null, 1);
	}

	public static synchronized UserDao getInstance(Context context) {
		if (userDao == null) {
			userDao = new UserDao(context.getApplicationContext());
		}
		return userDao;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table user (platenum text primary key, password text, phone text, carid text, portrait text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * 用户的一行：[0]车牌号 [1]密码 [2]手机号 [3]车辆id [4]头像；没有时为空
	 */
	public List<String> getUserByPlatenum(String platenum) {
		List<String> user = new ArrayList<String>();
		Cursor cursor = getReadableDatabase().rawQuery("select platenum, password, phone, carid, portrait from user where platenum = ?", new String[]{platenum});
		if (cursor.moveToFirst()) {
			for (int i = 0; i < 5; i++) {
				user.add(cursor.getString(i));
			}
		}
		cursor.close();
		return user;
	}

	public void updatePassword(String platenum, String password) {
		update(platenum, "password", password);
	}

	public void updatePhonenum(String platenum, String phone) {
		update(platenum, "phone", phone);
	}

	private void update(String platenum, String column, String value) {
		ContentValues values = new ContentValues();
		values.put(column, value);
		getWritableDatabase().update("user", values, "platenum = ?", new String[]{platenum});
	}
}
