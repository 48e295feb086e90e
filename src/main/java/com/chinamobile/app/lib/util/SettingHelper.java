/*
 * Stores and reads string, boolean, int and long values in one private preferences file. Every
 * write commits before returning. Reading a key with a different type than it was written with
 * makes SharedPreferences throw ClassCastException.
 */
package com.chinamobile.app.lib.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes the library's settings in one SharedPreferences file.
 */
public class SettingHelper {

	/**
	 * Changing this name loses every stored setting, because reads then go to a new, empty file.
	 */
	private static final String PREFS_NAME = "wifi_lib_settings";

	private static SharedPreferences prefs(Context ctx) {
		return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static void setEditor(Context ctx, String key, String value) {
		// commit writes to disk before returning, so a read right after sees the value.
		prefs(ctx).edit().putString(key, value).commit();
	}

	public static void setEditor(Context ctx, String key, boolean value) {
		prefs(ctx).edit().putBoolean(key, value).commit();
	}

	public static void setEditor(Context ctx, String key, int value) {
		prefs(ctx).edit().putInt(key, value).commit();
	}

	public static void setEditor(Context ctx, String key, long value) {
		prefs(ctx).edit().putLong(key, value).commit();
	}

	/**
	 * Returns defValue when the key has never been written.
	 */
	public static String getSharedPreferences(Context ctx, String key, String defValue) {
		return prefs(ctx).getString(key, defValue);
	}

	public static boolean getSharedPreferences(Context ctx, String key, boolean defValue) {
		return prefs(ctx).getBoolean(key, defValue);
	}

	public static int getSharedPreferences(Context ctx, String key, int defValue) {
		return prefs(ctx).getInt(key, defValue);
	}

	public static long getSharedPreferences(Context ctx, String key, long defValue) {
		return prefs(ctx).getLong(key, defValue);
	}
}
