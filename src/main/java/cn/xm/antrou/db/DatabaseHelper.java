/*
 * Keeps user rows in antrou.db. saveReceId updates the receId of the rows matching a username and
 * password, and inserts a row when none match. getReceId reads that value back. isBootEnabled
 * looks only at the row with _id 1 and treats a missing row, or any value other than 'y', as off.
 * Each method opens and closes the database itself.
 */
package cn.xm.antrou.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The user table: the host each user chose (receId) and the start-at-boot flag (isBoot).
 */
public class DatabaseHelper extends SQLiteOpenHelper {
	public DatabaseHelper(Context context) {
		super(context, "antrou.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table user (_id integer primary key autoincrement, username text, password text, receId text, isBoot text default 'n')");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void saveReceId(String username, String password, String receId) {
		SQLiteDatabase db = getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("receId", receId);
		String[] args = new String[] { username, password };
		// update returns the number of changed rows; 0 means this username and password pair has
		// no row yet.
		if (db.update("user", values, "username=? and password=?", args) == 0) {
			values.put("username", username);
			values.put("password", password);
			// A new row gets isBoot 'n' from the column default.
			db.insert("user", null, values);
		}
		db.close();
	}

	// 该用户上次选择的主机,没有则为null
	public String getReceId(String username, String password) {
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.rawQuery("select receId from user where username=? and password=?", new String[] { username, password });
		String receId = cursor.moveToFirst() ? cursor.getString(0) : null;
		cursor.close();
		db.close();
		return receId;
	}

	// 开机启动标识,存于_id=1的记录
	public boolean isBootEnabled() {
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.rawQuery("select isBoot from user where _id=1", null);
		// moveToFirst short-circuits the check, so with no row getString is never called and the
		// result is false.
		boolean enabled = cursor.moveToFirst() && "y".equals(cursor.getString(0));
		cursor.close();
		db.close();
		return enabled;
	}
}
