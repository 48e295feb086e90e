/*
 * Starts the library fresh for each test, as an app does, on a phone joined to a Wi-Fi network.
 * startLibrary clears the library's static instance, sets the Wi-Fi state, calls init and makes
 * the App subclass, in that order. joinWifi can also be called again during a test to move the
 * phone to another access point. Every App override only calls super, so behaviour stays the
 * library's own; being public, the overrides can be called from the tests through the app field.
 */
package com.chinamobile.app.lib;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;

import com.chinamobile.app.lib.bl.WifiSrvCtrl;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * Starts the library as an app does, on a phone joined to a Wi-Fi network, and gives the tests
 * the subclass through which an app reaches the protected calls.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class LibTestBase {

	/** The app's own subclass of WifiSrvCtrl, which opens the protected calls to the app. */
	public static class App extends WifiSrvCtrl {
		@Override
		public boolean checkWifi() {
			return super.checkWifi();
		}

		@Override
		public String getApInfo(int timeout) throws Exception {
			return super.getApInfo(timeout);
		}

		@Override
		public void doLogon(Handler h, String username) {
			super.doLogon(h, username);
		}

		@Override
		public void doLogon(Handler h, String username, String password, double x, double y, int timeout) {
			super.doLogon(h, username, password, x, y, timeout);
		}

		@Override
		public void doLogout(Handler h, String username) {
			super.doLogout(h, username);
		}

		@Override
		public void doLogout(Handler h, String username, int timeout) {
			super.doLogout(h, username, timeout);
		}

		@Override
		public void doRegister(Handler h, String phone, int timeout) {
			super.doRegister(h, phone, timeout);
		}

		@Override
		public void doModPass(Handler h, String username, String oldPass, String newPass, int timeout) {
			super.doModPass(h, username, oldPass, newPass, timeout);
		}

		@Override
		public void doResetPass(Handler h, String username, String validcode, int timeout) {
			super.doResetPass(h, username, validcode, timeout);
		}

		@Override
		public void qryCustInfo(Handler h, String username, int timeout) {
			super.qryCustInfo(h, username, timeout);
		}

		@Override
		public void qryTimeout(Handler h, String username, int timeout) {
			super.qryTimeout(h, username, timeout);
		}

		@Override
		public void qryFlow(Handler h, String username, int timeout) {
			super.qryFlow(h, username, timeout);
		}

		@Override
		public boolean isOnline(int timeout) {
			return super.isOnline(timeout);
		}
	}

	/**
	 * The Robolectric application that every system service in these tests is looked up through.
	 */
	protected Application ctx;
	/**
	 * A new App is made for each test, after init.
	 */
	protected App app;

	@Before
	public void startLibrary() throws Exception {
		ctx = RuntimeEnvironment.getApplication();
		// The library keeps its instance in a static field; each test starts it anew.
		Field single = WifiSrvCtrl.class.getDeclaredField("wifiSrv");
		// Without this reset, a test would get the instance and state a previous test left behind.
		single.setAccessible(true);
		single.set(null, null);
		// Wi-Fi is joined before init, so the library starts with the phone already on that
		// network.
		joinWifi("CMCC-WEB", "00:11:22:33:44:55");
		WifiSrvCtrl.init(ctx);
		app = new App();
	}

	/**
	 * Sets the connection info, a scan with only this AP at level -60, and a connected Wi-Fi
	 * active network. The MAC is the same on every call, so a test can look up records by it.
	 */
	protected void joinWifi(String ssid, String bssid) {
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID(ssid);
		shadowOf(info).setBSSID(bssid);
		shadowOf(info).setMacAddress("AA:BB:CC:DD:EE:01");
		try {
			// A literal address needs no lookup, but getByName declares a checked exception, which
			// is rethrown as an AssertionError.
			shadowOf(info).setInetAddress(java.net.InetAddress.getByName("10.1.2.7"));
		} catch (java.net.UnknownHostException e) {
			throw new AssertionError(e);
		}
		WifiManager wm = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
		shadowOf(wm).setConnectionInfo(info);
		ScanResult seen = new ScanResult();
		seen.SSID = ssid;
		seen.BSSID = bssid;
		seen.level = -60;
		shadowOf(wm).setScanResults(java.util.Collections.singletonList(seen));
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	/** An address on this machine where nothing listens. */
	protected static String deadUrl() throws Exception {
		// Port 0 takes a free port. Closing the socket right away leaves nothing listening there,
		// so a connection is refused.
		java.net.ServerSocket s = new java.net.ServerSocket(0);
		int port = s.getLocalPort();
		s.close();
		return "http://127.0.0.1:" + port + "/";
	}
}
