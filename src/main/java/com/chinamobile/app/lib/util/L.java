/*
 * Logs at info or debug level tagged with the caller's simple class name; a null msg is logged as
 * "null".
 */
package com.chinamobile.app.lib.util;

import android.util.Log;

/**
 * Logs under the caller's class name.
 */
public class L {

	public static void i(Object caller, String msg) {
		Log.i(caller.getClass().getSimpleName(), String.valueOf(msg));
	}

	public static void d(Object caller, String msg) {
		Log.d(caller.getClass().getSimpleName(), String.valueOf(msg));
	}
}
