package com.chinamobile.app.lib.data;

import java.util.Date;

/**
 * Pairs a creation time with a note string; both are public and may be null.
 */
public class GZVO {
	
	public Date createAt;
	public String ps;
	
}
