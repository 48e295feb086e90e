/*
 * Sends a logout request via doIPO and parses the reply head. On retflag 0 it broadcasts a logout
 * action and stops the online check through the WifiSrvCtrl singleton. In all cases it then posts
 * one Message to quitHandler. msg.what is the retflag, or 999 on failure. msg.obj is a JSON
 * echoing the URL, parameters, cleaned reply, reason and any error text.
 */
package com.chinamobile.app.lib.bl.handler;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.chinamobile.app.lib.bl.WifiSrvCtrl;
import com.chinamobile.app.lib.util.L;

import org.json.JSONException;
import org.json.JSONObject;

public class LogoutHandler  extends  BaseHandler {

	private String urlstr, params;
	private Context ctx;
	private Handler quitHandler;
	private int timeout;

	public LogoutHandler(Handler quitHandler, Context ctx, String urlstr, String params, int timeout) {
		this.quitHandler = quitHandler;
		this.ctx = ctx;
        this.urlstr = urlstr;
        this.params = params;
        this.timeout = timeout;
	}

	@Override
	public void run() {
        String  result = doIPO(urlstr , params, timeout);
        // Removes every occurrence of a fixed text from the reply before parsing. The pattern has
        // no regex metacharacters, so replaceAll acts as a literal removal here.
        result = result.replaceAll("无线接入控制失败", "");
		String retFlag = "999";
		String reason = "";
		String ExceptionInfo = "";
		try {
			JSONObject resultJson = new JSONObject(result);
			retFlag = String.valueOf(resultJson.getJSONObject("head").getInt("retflag"));
			reason = resultJson.getJSONObject("head").getString("reason");
		} catch(Exception e){
			e.printStackTrace();
			// Keeps the reply alongside the exception message, so a non-JSON reply shows up in the
			// error field.
			ExceptionInfo = result + " " + e.getMessage();
		}finally{
			// The broadcast and the stop happen before the message is sent, so the receiver
			// observes them as already done.
			if("0".equals(retFlag)){
				sendLogoutMsg();
				stopCheckOnline();
			}
			Message msg = Message.obtain();
			msg.what = new Integer(retFlag);
			JSONObject obj = new JSONObject();
			try {
				obj.put("retFlag", retFlag);
				obj.put("reason" , reason);
				obj.put("urlstr", urlstr);
				obj.put("params", params);
				obj.put("result", result);
				obj.put("error" , ExceptionInfo);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			msg.obj =   obj.toString();
			quitHandler.sendMessage(msg);
		}
	}
	
	/**
	 * Needs a non-null ctx, since it is called on every successful logout.
	 */
	private void sendLogoutMsg(){
		L.i(this ,  "============> .sendMsg");
		Intent intent = new Intent();
        intent.setAction("cn.10086.wifi.message.offline.demo");
		ctx.sendBroadcast(intent);	
	}

	public void stopCheckOnline(){
		WifiSrvCtrl.getInstance().stopCheckOnline();
	}

}
