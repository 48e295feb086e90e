package com.chinamobile.app.lib.bl.handler;

import com.chinamobile.app.lib.bl.WifiSrvCtrl;

/**
 * A WSMP request that runs on its own thread and reports its reply.
 */
public abstract class BaseHandler implements Runnable {

	/** POSTs params to url and returns the reply text, "" on failure. */
	protected String doIPO(String url, String params, int timeout) {
		return WifiSrvCtrl.doReq(url, params, timeout);
	}
}
