/*
 * Holds the most recent GPS fix in a lazily created singleton and offers static helpers to check
 * and toggle location providers. init must be called with a Context before initLocation, because
 * initLocation and openGPSSettings read the static mContext. initLocation registers
 * locationListener for GPS updates, and its onLocationChanged stores each fix through
 * updateLocation. getLastLocation and getMyLocation both return that stored fix, which is null
 * until the first one arrives. destoryLocationManager unregisters the listener and needs
 * initLocation to have set gpsLocationManager first.
 */
package com.chinamobile.app.lib.service;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import com.chinamobile.app.lib.util.L;

public class WifiLocationManager {

	/**
	 * Static, so one Context serves every caller; only init sets it.
	 */
	private static Context mContext;
	private static final long MINTIME = 1000;
	private static final float MINDISTANCE = 1.0f;
	private LocationManager gpsLocationManager;
	private LocationManager networkLocationManager;
	private static WifiLocationManager instance;

	private Location lastLocation = null;

	/**
	 * @return the lastLocation
	 */
	public Location getLastLocation() {
		return lastLocation;
	}

	/**
	 * @param lastLocation
	 *            the lastLocation to set
	 */
	public void setLastLocation(Location lastLocation) {
		this.lastLocation = lastLocation;
	}

	public static void init(Context c) {
		mContext = c;
	}

	/**
	 * True when either the GPS or the network provider is enabled; false only when both are off.
	 */
	public static final boolean isOPen(Context context) {
		LocationManager locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		// 通过GPS卫星定位
		boolean gps = locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
		// 通过WLAN或移动网络确定的位置
		boolean network = locationManager
				.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		if (gps || network) {
			return true;
		}

		return false;
	}

	/**
	 * Sends a broadcast to the system Settings app widget provider through a PendingIntent; a
	 * cancelled PendingIntent is swallowed, and nothing tells the caller whether a toggle
	 * happened.
	 */
	public static final void openGPS(Context context) {
		Intent GPSIntent = new Intent();
		GPSIntent.setClassName("com.android.settings",
				"com.android.settings.widget.SettingsAppWidgetProvider");
		GPSIntent.addCategory("android.intent.category.ALTERNATIVE");
		GPSIntent.setData(Uri.parse("custom:3"));
		try {
			PendingIntent.getBroadcast(context, 0, GPSIntent, 0).send();
		} catch (PendingIntent.CanceledException e) {
		}
	}

	public synchronized void initLocation() {

		openGPSSettings();
		// Updates come at most every MINTIME (1000 ms) and only after a move of at least
		// MINDISTANCE (1 m).
		gpsLocationManager = (LocationManager) mContext
				.getSystemService(Context.LOCATION_SERVICE);
		// 为获取地理位置信息时设置查询条件
		gpsLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
				MINTIME, MINDISTANCE, locationListener);
	}

	private void openGPSSettings() {
		if (Settings.Secure.isLocationProviderEnabled(
				mContext.getContentResolver(), LocationManager.GPS_PROVIDER)) {
			return;
		}
	}

	/**
	 * Creates the single instance on the first call and returns that same instance afterwards.
	 */
	public static WifiLocationManager getInstance() {
		if (instance == null) {
			instance = new WifiLocationManager();
		}
		return instance;
	}

	// 位置监听
	private final LocationListener locationListener = new LocationListener() {

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			L.i(this, "onStatusChanged provider:::" + provider);

		}

		@Override
		public void onProviderEnabled(String provider) {
			L.i(this, "onProviderEnabled provider:::" + provider);
		}

		@Override
		public void onProviderDisabled(String provider) {
			L.i(this, "onProviderDisabled provider:::" + provider);
		}

		@Override
		public void onLocationChanged(Location location) {
			// Each new fix replaces the stored one; no earlier fix is kept.
			updateLocation(location);
		}
	};

	private void updateLocation(Location location) {
		lastLocation = location;
	}

	public Location getMyLocation() {
		return lastLocation;
	}

	private static int ENOUGH_LONG = 1 * 60 * 1000; // 1分钟

	public interface LocationCallBack {
		void onCurrentLocation(Location location);
	}

	// 释放定位管理器
	synchronized public void destoryLocationManager() {
		// Requires a prior initLocation, which sets gpsLocationManager.
		gpsLocationManager.removeUpdates(locationListener);
	}

}
