package com.chinamobile.app.lib.data;

import java.util.Date;

/**
 * A Wi-Fi trail record: when it was captured and its Base64 payload; both are public and may be
 * null.
 */
public class GZVO {
	
	public Date createAt;
	public String ps;
	
}
