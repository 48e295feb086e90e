package com.chinamobile.app.lib.util;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The Wi-Fi connection as it stood when this was made, and the latest scan.
 */
public class WifiUtil {

	private WifiManager mWifiManager;
	private WifiInfo mWifiInfo;

	public WifiUtil(Context context) {
		mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		mWifiInfo = mWifiManager.getConnectionInfo();
	}

	public void scan() {
		mWifiManager.startScan();
	}

	public WifiInfo getmWifiInfo() {
		return mWifiInfo;
	}

	/** The latest scan's results; empty before any scan. */
	public List<ScanResult> getScanResultList() {
		List<ScanResult> results = mWifiManager.getScanResults();
		return results == null ? new ArrayList<ScanResult>() : new ArrayList<ScanResult>(results);
	}

	/** The SSID as the platform gives it, quotes included. */
	public String getSSID() {
		return mWifiInfo.getSSID();
	}

	public String getBSSID() {
		return mWifiInfo.getBSSID();
	}
}
