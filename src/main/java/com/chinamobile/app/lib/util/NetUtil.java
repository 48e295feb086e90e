package com.chinamobile.app.lib.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

public class NetUtil {

	private static final int TIMEOUT = 15000;

	/** The active network's ConnectivityManager type (Wi-Fi is 1), or -1 with none connected. */
	public static int getCurrentNetType(Context ctx) {
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return -1;
		}
		return info.getType();
	}

	/** GETs url?params and returns the reply text, "" on failure. */
	public static String get_new(String url, List<BasicNameValuePair> params) {
		return get_new_timeout(url, params, TIMEOUT);
	}

	public static String get_new_timeout(String url, List<BasicNameValuePair> params, int timeout) {
		try {
			HttpURLConnection conn = open(withQuery(url, params), timeout);
			try {
				return read(conn.getInputStream());
			} finally {
				conn.disconnect();
			}
		} catch (Exception e) {
			return "";
		}
	}

	/** GETs url?params and returns the HTTP status, -1 when no answer came. */
	public static int get_with_res_code(String url, List<BasicNameValuePair> params) {
		try {
			HttpURLConnection conn = open(withQuery(url, params), TIMEOUT);
			try {
				return conn.getResponseCode();
			} finally {
				conn.disconnect();
			}
		} catch (Exception e) {
			return -1;
		}
	}

	/** POSTs params as a form and returns the reply text; a failure throws. */
	public static String do_post_with_throw(String url, List<BasicNameValuePair> params) throws IOException {
		HttpURLConnection conn = open(url, TIMEOUT);
		try {
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream os = conn.getOutputStream();
			os.write(URLEncodedUtils.format(params, "UTF-8").getBytes("UTF-8"));
			os.close();
			return read(conn.getInputStream());
		} finally {
			conn.disconnect();
		}
	}

	/** GETs the gateway's authorization URL and returns its reply, "" on failure. */
	public static String getApAuth(String url) {
		return get_new(url, null);
	}

	/** Where an unfollowed redirect of url points; "" when none or on failure. */
	public static String getRedirectInfo(String url) {
		try {
			return HttpURLConnClient.getApinfo(url, TIMEOUT);
		} catch (Exception e) {
			return "";
		}
	}

	/** GETs the CGI page and returns its HTTP status as text ("200" when good). */
	public static String accessCGI(String url) {
		return String.valueOf(get_with_res_code(url, null));
	}

	private static String withQuery(String url, List<BasicNameValuePair> params) {
		if (params == null || params.isEmpty()) {
			return url;
		}
		return url + (url.contains("?") ? "&" : "?") + URLEncodedUtils.format(params, "UTF-8");
	}

	private static HttpURLConnection open(String url, int timeout) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(timeout);
		conn.setReadTimeout(timeout);
		return conn;
	}

	private static String read(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n = in.read(buf); n > 0; n = in.read(buf)) {
				out.write(buf, 0, n);
			}
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}
}
