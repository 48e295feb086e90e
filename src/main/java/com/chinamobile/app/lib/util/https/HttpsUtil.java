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
	public static String post(Context ctx,String baseUrl, String bls_name, String pass_name, int port, int port43,
			LinkedList<BasicNameValuePair> params) {
		HttpClient httpsClient = getCustomClient(ctx, bls_name, pass_name, port, port43);
		String result = "";
		String PLAY_SESSION = "";

		try {
			HttpPost postMethod = new HttpPost(baseUrl);

			postMethod.setEntity(new UrlEncodedFormEntity(params, "utf-8"));

			String zh_CN = new StringBuilder(String.valueOf(Locale.getDefault().getLanguage())).append("-")
					.append(Locale.getDefault().getCountry()).toString();
			postMethod.setHeader("Accept-Language", zh_CN);

			HttpResponse response = httpsClient.execute(postMethod);
			result = EntityUtils.toString(response.getEntity(), "utf-8");
			Log.i(TAG, new StringBuilder("resCode = ").append(response.getStatusLine().getStatusCode()).toString());

			List<Cookie> cookies = ((AbstractHttpClient) httpsClient).getCookieStore().getCookies();
			if (!cookies.isEmpty()) {
				for (int i = 0; i < cookies.size(); i++) {
					// 这里是读取Cookie[PLAY_SESSION=XXXXXXX]中的[XXXXXXX]
					Cookie cookie = cookies.get(i);
					if (cookie.getName().equals("PLAY_SESSION")) {
						PLAY_SESSION = cookie.getValue();
						result = new StringBuilder(String.valueOf(result)).append(";").append(PLAY_SESSION).toString();
					}
					Log.i(TAG, String.valueOf(cookies.get(i).getName()));
				}
			} else {
				Log.i(TAG, "-------Cookie NONE---------");
			}

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (org.apache.http.client.ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (android.util.AndroidRuntimeException androidRuntime) {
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
	public static String get(Context ctx,String baseUrl, String bls_name, String pass_name, int port, int port43,
			LinkedList<BasicNameValuePair> params, String jsessionid) {
		HttpClient httpsClient = getCustomClient(ctx, bls_name, pass_name, port, port43);
		String param = URLEncodedUtils.format(params, "UTF-8");
		String result = null;
		try {
			HttpGet getMethod = new HttpGet(new StringBuilder(String.valueOf(baseUrl)).append("?").append(param).toString());
			getMethod.setHeader("Cookie", new StringBuilder("PLAY_SESSION=").append(jsessionid).toString());
			HttpResponse response = httpsClient.execute(getMethod);
			result = EntityUtils.toString(response.getEntity(), "utf-8");
			Log.i(TAG, new StringBuilder("resCode = ").append(response.getStatusLine().getStatusCode()).toString());
		} catch (org.apache.http.client.ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (android.util.AndroidRuntimeException androidRuntime) {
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
	public static String get(Context ctx,String baseUrl, String bls_name, String pass_name, int port, int port43,
			LinkedList<BasicNameValuePair> params) {
		HttpClient httpsClient = getCustomClient(ctx, bls_name, pass_name, port, port43);
		String param = URLEncodedUtils.format(params, "UTF-8");
		String result = null;
		try {
			HttpGet getMethod = new HttpGet(new StringBuilder(String.valueOf(baseUrl)).append("?").append(param).toString());
			getMethod.getParams().setParameter("http.socket.timeout", 15000);
			HttpResponse response = httpsClient.execute(getMethod);
			result = EntityUtils.toString(response.getEntity(), "utf-8");
			Log.i(TAG, new StringBuilder("resCode = ").append(response.getStatusLine().getStatusCode()).toString());
		} catch (org.apache.http.client.ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (android.util.AndroidRuntimeException androidRuntime) {
			androidRuntime.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}
	public static String get_new(Context ctx,String baseUrl, String bls_name, String pass_name, int port, int port43,
			LinkedList<BasicNameValuePair> params) {
		HttpClient httpsClient = getCustomClient(ctx, bls_name, pass_name, port, port43);
		String param = URLEncodedUtils.format(params, "UTF-8");
		String result = null;
		try {
			HttpGet getMethod = new HttpGet(new StringBuilder(String.valueOf(baseUrl)).append("?").append(param).toString());
			HttpResponse response = httpsClient.execute(getMethod);
			result = EntityUtils.toString(response.getEntity(), "utf-8");
			Log.i(TAG, new StringBuilder("resCode = ").append(response.getStatusLine().getStatusCode()).toString());
		} catch (org.apache.http.client.ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (android.util.AndroidRuntimeException androidRuntime) {
			androidRuntime.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}
	public static int get_new_with_res_code(Context ctx,String baseUrl, String bls_name, String pass_name, int port, int port43,
			LinkedList<BasicNameValuePair> params) {
		HttpClient httpsClient = getCustomClient(ctx, bls_name, pass_name, port, port43);
		String param = URLEncodedUtils.format(params, "UTF-8");
		int result = -2;
		String result_string = null;
		try {
			HttpGet getMethod = new HttpGet(new StringBuilder(String.valueOf(baseUrl)).append("?").append(param).toString());
			HttpResponse response = httpsClient.execute(getMethod);
			result_string = EntityUtils.toString(response.getEntity(), "utf-8");
			Log.i(TAG, new StringBuilder("resCode = ").append(response.getStatusLine().getStatusCode()).toString());
			result = response.getStatusLine().getStatusCode();
		} catch (org.apache.http.client.ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (android.util.AndroidRuntimeException androidRuntime) {
			androidRuntime.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}

	public static void main(String[] args) {

	}
}
