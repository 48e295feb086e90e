/*
 * Sends a registration request via doIPO and posts one Message to wsmpHandler. what is the reply's
 * retflag, or 999 when unreadable. msg.obj is a JSON carrying retFlag, reason and the body's pwd.
 * As in the other handlers, finally guarantees the message is sent even after a parse failure.
 */
package com.chinamobile.app.lib.bl.handler;

import android.os.Handler;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

public class RegHandler extends BaseHandler {
	
	private String urlstr, params;
	private Handler wsmpHandler;
	private int timeout;

	public RegHandler(Handler wsmpHandler, String urlstr, String params, int timeout) {
		this.wsmpHandler = wsmpHandler;
        this.urlstr = urlstr;
        this.params = params;
        this.timeout = timeout;
	}

	@Override
	public void run() {
        String  result = doIPO(urlstr , params, timeout);
		String retFlag = "999";
		String reason = "";
		String pwd = "";
		try {
			JSONObject resultJson = new JSONObject(result);
			retFlag = String.valueOf(resultJson.getJSONObject("head").getInt("retflag"));
			reason = resultJson.getJSONObject("head").getString("reason");
			// The last field read; if the body or pwd is missing, retFlag and reason keep their
			// parsed values and pwd stays "".
			pwd = resultJson.getJSONObject("body").getString("pwd");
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
				// An empty pwd tells the receiver the reply had no password, even when retFlag is
				// "0".
				obj.put("pwd", pwd);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			msg.obj =   obj.toString();
			wsmpHandler.sendMessage(msg);
		}
	}
}
