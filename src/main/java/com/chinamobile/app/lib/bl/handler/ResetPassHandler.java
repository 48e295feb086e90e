/*
 * Sends a password-reset request via doIPO and posts one Message to wsmpHandler. msg.what is the
 * reply's retflag, or 999 when the head cannot be parsed. msg.obj is a JSON of retFlag and reason.
 * The send sits in finally, so exactly one message results per run.
 */
package com.chinamobile.app.lib.bl.handler;

import android.os.Handler;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPassHandler extends BaseHandler {

	private String urlstr, params;
	private Handler wsmpHandler;
	private int timeout;

	public ResetPassHandler(Handler wsmpHandler, String urlstr, String params, int timeout) {
		this.wsmpHandler = wsmpHandler;
        this.urlstr = urlstr;
        this.params = params;
        this.timeout = timeout;
	}

	@Override
	public void run() {
        String  result = doIPO(urlstr , params, timeout);
		String retFlag = "999";
		// Replaced by the body's defaultPass when present, but this value is not placed in the
		// outgoing message.
		String defaultPass = "111111";
		String reason = "";
		try {
			JSONObject resultJson = new JSONObject(result);
			retFlag = String.valueOf(resultJson.getJSONObject("head").getInt("retflag"));
			reason = resultJson.getJSONObject("head").getString("reason");
			// Read last, so a reply lacking defaultPass still reports the head's retflag and
			// reason.
			defaultPass = resultJson.getJSONObject("body").getString("defaultPass");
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
			// Example msg.obj: {"retFlag":"0","reason":"ok"}; a non-JSON reply gives
			// {"retFlag":"999","reason":""}.
			msg.obj =   obj.toString();
			wsmpHandler.sendMessage(msg);
		}
	}
}
