package com.chinamobile.app.lib.util;

import java.net.HttpURLConnection;
import java.net.URL;

public class HttpURLConnClient {

	/**
	 * Probes url without following redirects and returns where a redirect points, or "" when the
	 * answer is no redirect. A failed connection throws.
	 */
	public static String getApinfo(String url, int timeout) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setInstanceFollowRedirects(false);
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			int code = conn.getResponseCode();
			String location = conn.getHeaderField("Location");
			if (code / 100 == 3 && location != null) {
				return location;
			}
			return "";
		} finally {
			conn.disconnect();
		}
	}
}
