package com.chinamobile.app.lib.model;

/**
 * One entry of the SSID filter list; sort is the entry's index in that list.
 */
public class SsidInfo {
	public String ssid;
	public String stype;
	public int sort;

	public SsidInfo(String ssid, String stype, int sort) {
		this.ssid = ssid;
		this.stype = stype;
		this.sort = sort;
	}
}
