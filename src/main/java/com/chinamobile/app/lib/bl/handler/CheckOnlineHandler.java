package com.chinamobile.app.lib.bl.handler;

/**
 * Asks the WSMP interface whether this phone is online, on the caller's thread.
 */
public class CheckOnlineHandler extends BaseHandler {

	private String urlstr, params;
	private int timeout;

	public CheckOnlineHandler(String urlstr, String params, int timeout) {
		this.urlstr = urlstr;
		this.params = params;
		this.timeout = timeout;
	}

	public String doHandler() {
		return doIPO(urlstr, params, timeout);
	}

	@Override
	public void run() {
		doHandler();
	}
}
