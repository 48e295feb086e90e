package com.chinamobile.app.lib.util.https;

import android.content.Context;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.BasicClientConnectionManager;

public class BaseHttps {

	/**
	 * A client that speaks http on port and https on httpsPort, trusting the keystore named bls_name
	 * in the app's assets, whose password is the app's meta-data pass_name.
	 */
	public static HttpClient getCustomClient(Context ctx, String bls_name, String pass_name, int port, int httpsPort) {
		SchemeRegistry registry = new SchemeRegistry();
		registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), port));
		SSLSocketFactory ssl = SSLCustomSocketFactory.getSocketFactory(ctx, bls_name, pass_name);
		if (ssl != null) // an unreadable keystore leaves https unregistered, so the request fails in the caller's try
			registry.register(new Scheme("https", ssl, httpsPort));
		return new DefaultHttpClient(new BasicClientConnectionManager(registry));
	}
}
