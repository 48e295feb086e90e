/*
 * Creates and opens the local SQLite file wifi_gz.db with four tables at schema version 1: pending
 * Wi-Fi records, per-thread download progress, saved video ids and cached app entries. WifiDao
 * builds a new helper for each query and relies on these table and column names.
 */
package com.chinamobile.app.lib.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

@SuppressWarnings("unused")
public class WifiDBHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "wifi_gz.db";

	private static final int version = 1;

	public WifiDBHelper(Context context) {
		super(context, DB_NAME, null, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// onCreate runs only when the database file does not yet exist, so schema edits here reach
		// existing installs only through onUpgrade, which does nothing at version 1.
		db.execSQL("create table wifi_info ("
				+ "_id integer PRIMARY KEY AUTOINCREMENT, "
				+ "ssid char, "
				+ "bssid char, "
				+ "apsinfo char, "
				+ "gisx char, "
				+ "gisy char, "
				+ "infoid char, "
				+ "sendflag char)"); //sendflag:0为等待发送
		db.execSQL("create table download_info ("
				+ "_id integer PRIMARY KEY AUTOINCREMENT, "
				+ "thread_id integer, "
				+ "compelete_size integer, "
				+ "url char)");
		db.execSQL("create table video_info ("
				+ "_id integer PRIMARY KEY AUTOINCREMENT, "
				+ "video_id integer)");
		db.execSQL("create table app_info ("
				+ "_id integer PRIMARY KEY AUTOINCREMENT, "
				+ "app_id integer, "
				+ "cat_id integer, "
				+ "sec_id char, "
				+ "page_name char, "
				+ "picpath char, "
				+ "respath char, "
				+ "appname char, "
				+ "appvion char, "
				+ "summary char, "
				+ "pv_num char, "
				+ "size char, "
				+ "pkg char, "
				+ "star char)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
