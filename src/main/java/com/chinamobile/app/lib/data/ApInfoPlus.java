package com.chinamobile.app.lib.data;

/**
 * One access point seen in a scan, as sent in a trail.
 */
public class ApInfoPlus {
	private String bssid;
	private String ssid;
	private int level;

	public String getBssid() {
		return bssid;
	}

	public void setBssid(String bssid) {
		this.bssid = bssid;
	}

	public String getSsid() {
		return ssid;
	}

	public void setSsid(String ssid) {
		this.ssid = ssid;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}
}
