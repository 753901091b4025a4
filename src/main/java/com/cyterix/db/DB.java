package com.cyterix.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's local SQLite store: a key/value table of "push parameters" (the serialized contact
 * list is kept there under "DBContacts").
 */
public class DB extends SQLiteOpenHelper {
	private static final String NAME = "cyterix.db";
	private static final String TABLE = "push_parameters";
	private static DB _instance;

	private DB(Context context) {
		// Schema version 1. onUpgrade does nothing, so raising this number leaves the existing
		// table exactly as it is.
		super(context, NAME, null, 1);
	}

	/**
	 * There is one helper per process. It is built on the application context, so the static field
	 * never holds an activity.
	 */
	public static synchronized DB getDataBase(Context context) {
		if (_instance == null)
			_instance = new DB(context.getApplicationContext());
		return _instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE + " (name TEXT PRIMARY KEY, value TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Stores value under name, replacing an earlier value.
	 */
	public void addPushParameter(String name, String value) {
		ContentValues row = new ContentValues();
		row.put("name", name);
		row.put("value", value);
		// name is the primary key, so CONFLICT_REPLACE swaps out the row of an existing name
		// instead of failing.
		getWritableDatabase().insertWithOnConflict(TABLE, null, row, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/**
	 * The value stored under name, or null.
	 */
	public String getPushParameter(String name) {
		Cursor c = getReadableDatabase().query(TABLE, new String[] {"value"}, "name = ?", new String[] {name}, null, null, null);
		try {
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			c.close();
		}
	}

	public void removePushParameters() {
		// Deletes every parameter, including the stored contact list.
		getWritableDatabase().delete(TABLE, null, null);
	}
}
