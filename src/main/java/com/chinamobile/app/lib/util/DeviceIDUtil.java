package com.chinamobile.app.lib.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.NetworkInterface;

public class DeviceIDUtil {

	/** What Android 6 and later give from WifiInfo in place of the real MAC. */
	private static final String HIDDEN_MAC = "02:00:00:00:00:00";

	private static WifiInfo connection(Context ctx) {
		WifiManager wm = (WifiManager) ctx.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		return wm.getConnectionInfo();
	}

	/** The Wi-Fi connection's MAC address as WifiInfo gives it. */
	public static String getLocalMacAddress(Context ctx) {
		return connection(ctx).getMacAddress();
	}

	/**
	 * The Wi-Fi MAC address; where WifiInfo hides it (Android 6 and later) it is read from the
	 * wlan0 interface. Never null.
	 */
	public static String getMacAddress0_6(Context ctx) {
		String mac = getLocalMacAddress(ctx);
		if (mac != null && !HIDDEN_MAC.equals(mac)) {
			return mac;
		}
		try {
			NetworkInterface wlan = NetworkInterface.getByName("wlan0");
			byte[] addr = wlan == null ? null : wlan.getHardwareAddress();
			if (addr != null) {
				StringBuilder sb = new StringBuilder();
				for (byte b : addr) {
					sb.append(String.format("%02X:", b));
				}
				return sb.substring(0, sb.length() - 1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mac != null ? mac : HIDDEN_MAC;
	}

	/** The Wi-Fi connection's IPv4 address, dotted. */
	public static String getLocalWifiIpAddress(Context ctx) {
		int ip = connection(ctx).getIpAddress();
		return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
	}
}
