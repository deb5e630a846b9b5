package com.sm.common;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The local database of tracks, their pages and favourites, created by the app on first use.
 */
public class TrackHelper extends SQLiteOpenHelper {
	public static final String DB_NAME = "sfjtp.db";

	public TrackHelper(Context context) {
		super(context, DB_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table if not exists trackinfo (id text primary key, name text, artist text, beats integer,"
				+ " speed integer, creator text, views integer, state integer, fingerstyle integer,"
				+ " blockorders text, pageinfoIds text)");
		// The pages of the tracks above, each a page's JSON (PageInfo's).
		db.execSQL("create table if not exists pageinfo (id text primary key, obj text)");
		// The page player's favourite tracks (TrackInfo's JSON).
		db.execSQL("create table if not exists favorites (id text, json text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public boolean tabbleIsExist(String tableName) {
		Cursor cursor = getReadableDatabase().rawQuery(
				"select count(*) from sqlite_master where type='table' and name=?", new String[] { tableName });
		try {
			return cursor.moveToFirst() && cursor.getInt(0) > 0;
		} finally {
			cursor.close();
		}
	}
}
