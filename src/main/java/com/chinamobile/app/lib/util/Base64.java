package com.chinamobile.app.lib.util;

public class Base64 {

	/** Standard Base64 text of data, on one line. */
	public static String encode(byte[] data) {
		return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
	}
}
