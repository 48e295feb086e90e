/*
 * Sends one request through the inherited doIPO using the stored URL, parameters and timeout, then
 * parses the JSON reply and reports the result to the Handler given to the constructor. The head's
 * retflag becomes msg.what. msg.obj holds a small JSON of retFlag and reason, then a space, then
 * the raw reply. The send sits in finally, so the caller gets exactly one message whether or not
 * parsing succeeds.
 */
package com.chinamobile.app.lib.bl.handler;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

public class CustInfoHandler  extends  BaseHandler{

	private String urlstr,params;
	private Handler wsmpHandler;
	private int timeout;

	public CustInfoHandler(Handler wsmpHandler, String urlstr, String params, int timeout) {
		this.urlstr = urlstr;
		this.wsmpHandler = wsmpHandler;
        this.params = params;
        this.timeout = timeout;
	}
	
	@SuppressLint("UseValueOf")
	@Override
	public void run() {
        String  result = doIPO(urlstr , params, timeout);
		// Default kept when the reply cannot be parsed, so the receiver sees msg.what 999.
		String retFlag = "999";
		String custId = "";
		String custCode = "";
		String reason = "";
		try {
			JSONObject resultJson = new JSONObject(result);
			// Fields are read one after another, so a later failure keeps the earlier values. For
			// example, a reply with head retflag 0 and reason "ok" but no body still sends what 0
			// with reason "ok".
			retFlag = String.valueOf(resultJson.getJSONObject("head").getInt("retflag"));
			reason = resultJson.getJSONObject("head").getString("reason");
			custId = resultJson.getJSONObject("body").getString("custId");
			custCode = resultJson.getJSONObject("body").getString("custCode");
		} catch (JSONException e) {
			e.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			Message msg = Message.obtain();
			// retFlag is either the default or String.valueOf of getInt, so it always parses back
			// to an int.
			msg.what = new Integer(retFlag);
			JSONObject obj = new JSONObject();
			try {
				obj.put("retFlag", retFlag);
				obj.put("reason" , reason);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Example msg.obj: {"retFlag":"0","reason":"ok"} {"head":...}. The receiver must split
			// on the first space to get the raw reply.
			msg.obj =   obj.toString() + " " + result;
			wsmpHandler.sendMessage(msg);
		}
	}
}
