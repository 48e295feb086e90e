/*
 * Sends form-encoded POST requests and query-string GET requests through the HttpClient that the
 * inherited getCustomClient builds from a key-store name, a password key and two ports. Each
 * method returns the response body as text, or the status code in one case. Failures are never
 * thrown: they print a stack trace and return a fallback, which is "" for post, null for the get
 * variants and -2 for get_new_with_res_code. post appends the value of a PLAY_SESSION cookie to
 * the body, and the jsessionid overload of get sends a value back under that same cookie name.
 */
package com.chinamobile.app.lib.util.https;

import android.content.Context;
import android.util.AndroidRuntimeException;
import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class HttpsUtil extends BaseHttps {
	public static String TAG = "HttpsUtil";

	/**
	 * post请求
	 * 
	 * @param baseUrl 请求接口
	 * @param params 参数列表
	 * @return
	 */
	public static String post(Context ctx,String baseUrl, String bls_name, String pass_name, int port, int httpsPort,
			LinkedList<BasicNameValuePair> params) {
		HttpClient httpsClient = getCustomClient(ctx, bls_name, pass_name, port, httpsPort);
		// Starts as "" so that an exception before the body is read returns an empty string,
		// unlike the get methods, which return null.
		String result = "";
		String PLAY_SESSION = "";

		try {
			HttpPost postMethod = new HttpPost(baseUrl);

			postMethod.setEntity(new UrlEncodedFormEntity(params, "utf-8"));

			// Built from the default locale, for example "zh-CN". When the locale has no country
			// this yields a trailing dash such as "en-".
			String acceptLanguage = Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry();
			postMethod.setHeader("Accept-Language", acceptLanguage);

			HttpResponse response = httpsClient.execute(postMethod);
			result = EntityUtils.toString(response.getEntity(), "utf-8");
			Log.i(TAG, "resCode = " + response.getStatusLine().getStatusCode());

			// The cast needs the client to be an AbstractHttpClient. If it is not, the
			// ClassCastException reaches the final catch and the body already stored in result is
			// still returned.
			List<Cookie> cookies = ((AbstractHttpClient) httpsClient).getCookieStore().getCookies();
			if (!cookies.isEmpty()) {
				for (int i = 0; i < cookies.size(); i++) {
					// 这里是读取Cookie[PLAY_SESSION=XXXXXXX]中的[XXXXXXX]
					Cookie cookie = cookies.get(i);
					if (cookie.getName().equals("PLAY_SESSION")) {
						PLAY_SESSION = cookie.getValue();
						// Each cookie named PLAY_SESSION adds ";" plus its value. A body "{...}"
						// with cookie value abc returns "{...};abc", and two such cookies would
						// add two suffixes.
						result = result + ";" + PLAY_SESSION;
					}
					Log.i(TAG, String.valueOf(cookies.get(i).getName()));
				}
			} else {
				Log.i(TAG, "-------Cookie NONE---------");
			}

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (AndroidRuntimeException androidRuntime) {
			androidRuntime.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}

	/**
	 * get请求
	 * 
	 * @param baseUrl 请求接口
	 * @param params 参数列表
	 * @return
	 */
	public static String get(Context ctx,String baseUrl, String bls_name, String pass_name, int port, int httpsPort,
			LinkedList<BasicNameValuePair> params, String jsessionid) {
		HttpClient httpsClient = getCustomClient(ctx, bls_name, pass_name, port, httpsPort);
		// Formats the pairs as name=value joined by "&" with form encoding. For example, [a=1,
		// b="x y"] gives "a=1&b=x+y" and the URL baseUrl?a=1&b=x+y; an empty list leaves a bare
		// "?".
		String param = URLEncodedUtils.format(params, "UTF-8");
		String result = null;
		try {
			HttpGet getMethod = new HttpGet(baseUrl + "?" + param);
			// The value is concatenated as given, so a null jsessionid sends the header
			// "PLAY_SESSION=null".
			getMethod.setHeader("Cookie", "PLAY_SESSION=" + jsessionid);
			HttpResponse response = httpsClient.execute(getMethod);
			result = EntityUtils.toString(response.getEntity(), "utf-8");
			Log.i(TAG, "resCode = " + response.getStatusLine().getStatusCode());
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (AndroidRuntimeException androidRuntime) {
			androidRuntime.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}
	/**
	 * get请求
	 * 
	 * @param baseUrl 请求接口
	 * @param params 参数列表
	 * @return
	 */
	public static String get(Context ctx,String baseUrl, String bls_name, String pass_name, int port, int httpsPort,
			LinkedList<BasicNameValuePair> params) {
		HttpClient httpsClient = getCustomClient(ctx, bls_name, pass_name, port, httpsPort);
		String param = URLEncodedUtils.format(params, "UTF-8");
		String result = null;
		try {
			HttpGet getMethod = new HttpGet(baseUrl + "?" + param);
			// Socket read timeout of 15000 ms for this request only. The other methods here use
			// whatever the client from getCustomClient sets.
			getMethod.getParams().setParameter("http.socket.timeout", 15000);
			HttpResponse response = httpsClient.execute(getMethod);
			result = EntityUtils.toString(response.getEntity(), "utf-8");
			Log.i(TAG, "resCode = " + response.getStatusLine().getStatusCode());
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (AndroidRuntimeException androidRuntime) {
			androidRuntime.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}
	/**
	 * Same request path as the three-argument get overload but without the per-request socket
	 * timeout.
	 */
	public static String get_new(Context ctx,String baseUrl, String bls_name, String pass_name, int port, int httpsPort,
			LinkedList<BasicNameValuePair> params) {
		HttpClient httpsClient = getCustomClient(ctx, bls_name, pass_name, port, httpsPort);
		String param = URLEncodedUtils.format(params, "UTF-8");
		String result = null;
		try {
			HttpGet getMethod = new HttpGet(baseUrl + "?" + param);
			HttpResponse response = httpsClient.execute(getMethod);
			result = EntityUtils.toString(response.getEntity(), "utf-8");
			Log.i(TAG, "resCode = " + response.getStatusLine().getStatusCode());
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (AndroidRuntimeException androidRuntime) {
			androidRuntime.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}
	public static int get_new_with_res_code(Context ctx,String baseUrl, String bls_name, String pass_name, int port, int httpsPort,
			LinkedList<BasicNameValuePair> params) {
		HttpClient httpsClient = getCustomClient(ctx, bls_name, pass_name, port, httpsPort);
		String param = URLEncodedUtils.format(params, "UTF-8");
		// -2 stays the result whenever an exception occurs before the status line is read. Because
		// the body is read first, a failure while reading it also returns -2 even though a
		// response arrived.
		int result = -2;
		String result_string = null;
		try {
			HttpGet getMethod = new HttpGet(baseUrl + "?" + param);
			HttpResponse response = httpsClient.execute(getMethod);
			result_string = EntityUtils.toString(response.getEntity(), "utf-8");
			Log.i(TAG, "resCode = " + response.getStatusLine().getStatusCode());
			result = response.getStatusLine().getStatusCode();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (AndroidRuntimeException androidRuntime) {
			androidRuntime.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}

	public static void main(String[] args) {

	}
}
