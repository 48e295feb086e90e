package com.chinamobile.app.lib.inter;

public class WifiConst {

	/**
	 * Plain-http probe address: while the phone is not yet let through, the hotspot answers it
	 * with a redirect to its portal. SettingUtility.getHost() overrides it.
	 */
	public static final String FACT_REDIRECT_URL = "http://www.baidu.com";
}
