/*
 * Sends a heartbeat request via doIPO and reports the reply head to heartbeatHook. msg.what
 * carries retflag, with 999 if the head is unreadable. msg.obj carries only a JSON of retFlag and
 * reason, with no raw reply appended.
 */
package com.chinamobile.app.lib.bl.handler;

import android.os.Handler;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

public class HeartbeatHandler  extends  BaseHandler{

	private String urlstr,params;
	private Handler heartbeatHook;
	private int timeout;

	public  
	HeartbeatHandler(Handler heartbeatHook, String urlstr, String params,int timeout){
		this.heartbeatHook = heartbeatHook;
		this.urlstr = urlstr;
		this.params = params;
		this.timeout = timeout;
	}
	
	
	
	@Override
	public void run() {
        String  result = doIPO(urlstr , params, timeout);
		// Stays 999 when the reply is not JSON or has no head retflag. The receiver then sees what
		// 999 and an empty reason.
		String retFlag = "999";
	    String reason = "";
		try {
			JSONObject resultJson = new JSONObject(result);
			retFlag = String.valueOf(resultJson.getJSONObject("head").getInt("retflag"));
			reason = resultJson.getJSONObject("head").getString("reason");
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
			// The raw reply is not included here, so callers cannot inspect it from this message.
			msg.obj =   obj.toString();
			heartbeatHook.sendMessage(msg);
		}
	}
}
