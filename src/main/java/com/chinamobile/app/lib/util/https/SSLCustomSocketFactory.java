/*
 * Builds an Apache SSLSocketFactory that trusts a key store loaded from the asset stream
 * WifiSrvCtrl returns for bls_name, unlocked with the metadata value for pass_name, and that
 * checks hosts with the browser-compatible verifier. Any Throwable is logged and turns the result
 * into null.
 */
package com.chinamobile.app.lib.util.https;

import android.content.Context;
import android.util.Log;

import com.chinamobile.app.lib.bl.WifiSrvCtrl;

import java.io.InputStream;
import java.security.KeyStore;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class SSLCustomSocketFactory extends SSLSocketFactory {

	private static final String TAG = "SSLCustomSocketFactory";

	public SSLCustomSocketFactory(KeyStore truststore) throws Throwable {
		super(truststore);
	}

	public static SSLSocketFactory getSocketFactory(Context context, String bls_name, String pass_name) {

		SSLSocketFactory factory = null;

		try {
			InputStream ins = WifiSrvCtrl.getAssetsInputStreamByBLS(bls_name);
			String passwd = WifiSrvCtrl.getMetaDataByKey(pass_name);
			KeyStore trust = KeyStore.getInstance(KeyStore.getDefaultType());
			try {
				trust.load(ins, passwd.toCharArray());
			} finally {
				// Closes the asset stream whether or not the load succeeds; if ins is null, the
				// resulting exception is caught below and null is returned.
				ins.close();
			}
			factory = new SSLCustomSocketFactory(trust);
			factory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
		} catch (Throwable e) {
			Log.d(TAG, String.valueOf(e.getMessage()));
			e.printStackTrace();
			factory = null;
		}
		return factory;
	}
}
