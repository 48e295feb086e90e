/*
 * Package-private String fields only, with no methods; only same-package code can reach them.
 */
package com.chinamobile.app.lib.data;

public class GisInfo {
	String mac_address;
	String cust_code;
	String gis_type;
	String gisx;
	String gisy;
	String bssid;
	String sdk_ver;
	String addr;

}
