/*
 * Pairs a numeric result code with a text description, both public and mutable.
 */
package com.chinamobile.app.lib.data;

public class ResVO {
	public int code;
	public String des;
}
