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
		// Only wifi_info is created here; WifiDao also queries download_info, video_info and
		// app_info, and those queries fail on this database unless the tables come from elsewhere.
		db.execSQL("create table wifi_info ("
				+ "_id integer PRIMARY KEY AUTOINCREMENT, "
				+ "ssid char, "
				+ "bssid char, "
				+ "apsinfo char, "
				+ "gisx char, "
				+ "gisy char, "
				+ "infoid char, "
				+ "sendflag char)"); //sendflag:0为等待发送
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
