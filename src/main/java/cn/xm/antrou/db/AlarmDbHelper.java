/*
 * Keeps one alarm count per counter id in the alarm table of alarm.db. Each method opens and
 * closes the database itself. saveAlarmCount replaces the row whose _id is the counter id, so
 * repeated saves keep a single row. getAlarmCount reads that row back and gives 0 when none
 * exists.
 */
package cn.xm.antrou.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The number of alarms last seen, kept for the alarm service's comparison. The byte names the
 * counter's row, so one database can hold several counters.
 */
public class AlarmDbHelper extends SQLiteOpenHelper {
	private final int counterId;

	public AlarmDbHelper(Context context, byte counterId) {
		super(context, "alarm.db", null, 1);
		this.counterId = counterId;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table alarm (_id integer primary key, alarmCount integer)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void saveAlarmCount(int alarmCount) {
		SQLiteDatabase db = getWritableDatabase();
		ContentValues values = new ContentValues();
		// The byte is stored widened to an int. As the primary key, it is what replace matches on
		// to overwrite the old row.
		values.put("_id", counterId);
		values.put("alarmCount", alarmCount);
		db.replace("alarm", null, values);
		db.close();
	}

	public int getAlarmCount() {
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.rawQuery("select alarmCount from alarm where _id=?", new String[] { String.valueOf(counterId) });
		// A counter never saved reads as 0, so any positive total compares as larger.
		int alarmCount = cursor.moveToFirst() ? cursor.getInt(0) : 0;
		cursor.close();
		db.close();
		return alarmCount;
	}
}
