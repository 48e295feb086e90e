/*
 * Performs one request via the inherited doIPO and turns the JSON reply into a single Message for
 * the constructor's Handler. msg.what is the numeric retflag from the reply head, or 999 when the
 * head cannot be read. msg.obj joins a JSON of retFlag and reason with the raw reply text. The
 * finally block guarantees the message is posted even after a parse failure.
 */
package com.chinamobile.app.lib.bl.handler;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

public class FlowHandler  extends  BaseHandler{

	private String urlstr, params;
	private Handler wsmpHandler;
	private int timeout;

	public FlowHandler(Handler wsmpHandler, String urlstr, String params, int timeout) {
		this.wsmpHandler = wsmpHandler;
        this.urlstr =  urlstr;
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
			// Reading stops at the first missing field. Earlier assignments survive: with a head
			// but no body, retFlag and reason are still reported.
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
			// The conversion cannot fail, because retFlag only ever holds an integer rendered by
			// String.valueOf or the "999" default.
			msg.what = new Integer(retFlag);

			JSONObject obj = new JSONObject();
			try {
				obj.put("retFlag", retFlag);
				obj.put("reason" , reason);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The raw reply follows the JSON after one space. A null reply from doIPO would appear
			// as the text null.
			msg.obj =  obj.toString() + " " + result;
			wsmpHandler.sendMessage(msg);
		}
	}
}
