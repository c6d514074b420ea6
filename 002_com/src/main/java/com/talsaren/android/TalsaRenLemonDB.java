/*
 * Keeps one row per username for each account that signed in, with its user id, sign and the time
 * of the last save. save_lemonaccount writes rows and select_lemonaccount reads them back newest
 * first. SQLiteOpenHelper opens the file on first use and calls onCreate once to make the table.
 */
package com.talsaren.android;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The accounts that signed in on this device, newest last. */
public class TalsaRenLemonDB extends SQLiteOpenHelper {

	public TalsaRenLemonDB(Context context) {
		super(context, "talsaren_lemon.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Because username is the primary key, it identifies the account; time holds epoch
		// milliseconds and is used only for ordering.
		db.execSQL("CREATE TABLE lemonaccount (username TEXT PRIMARY KEY, user_id TEXT, sign TEXT, time INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** Columns username, user_id, sign; the last signed-in account first. */
	public Cursor select_lemonaccount() {
		return getReadableDatabase().query("lemonaccount", new String[] {"username", "user_id", "sign"},
				null, null, null, null, "time DESC");
	}

	public void save_lemonaccount(String username, String userId, String sign) {
		ContentValues values = new ContentValues();
		values.put("username", username);
		values.put("user_id", userId);
		values.put("sign", sign);
		values.put("time", System.currentTimeMillis());
		// replace drops any row with the same username before inserting, so a repeat sign-in
		// refreshes user_id, sign and time without adding a duplicate, and that account moves to
		// the top of select_lemonaccount.
		getWritableDatabase().replace("lemonaccount", null, values);
	}
}
