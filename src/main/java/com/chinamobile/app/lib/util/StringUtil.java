/*
 * Each getter opens and parses wifi.properties again, so an edited asset is picked up without a
 * restart. A missing file throws IOException, and a missing key gives null.
 */
package com.chinamobile.app.lib.util;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * String checks, and the server settings shipped in the assets file wifi.properties.
 */
public class StringUtil {

	private static final String SETTINGS_FILE = "wifi.properties";

	public static boolean isNotEmpty(String s) {
		// Only null and "" count as empty; a string of spaces does not.
		return s != null && s.length() > 0;
	}

	public static String getWsmpUrl(Context ctx) throws IOException {
		return getSetting(ctx, "wsmpurl");
	}

	public static String getLbsUrl(Context ctx) throws IOException {
		return getSetting(ctx, "lbsurl");
	}

	public static String getVnocode(Context ctx) throws IOException {
		return getSetting(ctx, "vnocode");
	}

	public static String getSsid(Context ctx) throws IOException {
		return getSetting(ctx, "ssid");
	}

	private static String getSetting(Context ctx, String key) throws IOException {
		Properties settings = new Properties();
		InputStream in = ctx.getAssets().open(SETTINGS_FILE);
		try {
			settings.load(in);
		} finally {
			in.close();
		}
		return settings.getProperty(key);
	}
}
