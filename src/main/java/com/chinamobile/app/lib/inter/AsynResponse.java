package com.chinamobile.app.lib.inter;

/**
 * The outcome of a request made on a background thread.
 */
public interface AsynResponse {

	void succ(String result);

	void fail(String error);
}
