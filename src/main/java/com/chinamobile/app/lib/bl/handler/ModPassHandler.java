/*
 * Sends a change-password request via doIPO and posts one Message to wsmpHandler with the reply's
 * retflag as what, or 999 when it cannot be read. msg.obj is a JSON of retFlag and reason only.
 * The send is in finally, so a malformed reply still produces a message.
 */
package com.chinamobile.app.lib.bl.handler;

import android.os.Handler;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

public class ModPassHandler  extends  BaseHandler {

	private String urlstr, params;
	private Handler wsmpHandler;
	private int timeout;

	public ModPassHandler(Handler wsmpHandler, String urlstr, String params,int timeout) {
		this.wsmpHandler = wsmpHandler;
        this.urlstr = urlstr;
        this.params = params;
        this.timeout = timeout;
	}

	@Override
	public void run() {
        String  result = doIPO(urlstr , params, timeout);
		// Example: a plain-text reply makes new JSONObject throw, so what stays 999 and reason
		// stays "".
		String retFlag = "999";
		String hbInterval = "999";
		String reason = "";
		try {
			JSONObject resultJson = new JSONObject(result);
			retFlag = String.valueOf(resultJson.getJSONObject("head").getInt("retflag"));
			reason = resultJson.getJSONObject("head").getString("reason");
			// Read after retflag and reason, so a missing body does not undo those two values
			// already captured.
			hbInterval = resultJson.getJSONObject("body").getString("hbInterval");
		} catch (JSONException e) {
			e.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			Message msg = Message.obtain();
			msg.what = new Integer(retFlag);
			JSONObject obj = new JSONObject();
			try {
				obj.put("retFlag", retFlag);
				obj.put("reason" , reason);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Only retFlag and reason leave this method; the body values parsed above stay local.
			msg.obj =   obj.toString();
			wsmpHandler.sendMessage(msg);
		}
	}
}
