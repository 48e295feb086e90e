package com.chinamobile.app.lib.model;

/**
 * The "head" of a WSMP request.
 */
public class ReqHead {
	public String action;
	public String vnoCode;
	public String desKey;
}
