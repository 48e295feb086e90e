package com.chinamobile.app.lib.model;

/**
 * The "body" of a WSMP request; fields left null are not sent.
 */
public class ReqBody {
	public String custCode;
	public String mobilephone;
	public String pass;
	public String oldPass;
	public String newPass;
	public String validcode;
	public String ssid;
	public String mac;
	public String ip;
	public double gisx;
	public double gisy;
	public String nasid;
	public String apmac;
	public String wlanapmac;
	public String wlanacname;
	public String wlanacip;
	public String wlanusermac;
	public String BASIP;
	public String USERIP;
}
