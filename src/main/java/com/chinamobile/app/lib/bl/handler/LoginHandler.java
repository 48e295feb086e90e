/*
 * Sends a login request via doIPO, reads retflag, reason and sessionid from the JSON reply, and on
 * retflag 0 runs the logged-in steps before notifying wsmpHandler. The first step is an optional
 * portal authorization toward the gateway named in apParamsMap. Then come a broadcast, storing the
 * user, starting the online check through the WifiSrvCtrl singleton, and storing wlanacname. Those
 * steps run in the finally block before the Message is sent. So by the time the caller handles a
 * success message, they have already happened.
 */
package com.chinamobile.app.lib.bl.handler;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.chinamobile.app.lib.bl.WifiSrvCtrl;
import com.chinamobile.app.lib.util.DeviceIDUtil;
import com.chinamobile.app.lib.util.L;
import com.chinamobile.app.lib.util.NetUtil;
import com.chinamobile.app.lib.util.SettingUtility;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginHandler  extends  BaseHandler {


	private String urlstr, params;
	private Handler wsmpHandler;
	private int timeout;
	private  HashMap<String,String> apParamsMap; 
	private String custcode;
	private Context ctx;

	public LoginHandler(Handler wsmpHandler, String urlstr, String params,HashMap<String,String> apParamsMap, String custcode,Context ctx, int timeout) {
		this.wsmpHandler = wsmpHandler;
        this.urlstr = urlstr;
        this.params = params;
        this.apParamsMap = apParamsMap;
        this.custcode = custcode;
        this.ctx = ctx;
        this.timeout = timeout;
	}
	
	@Override
	public void run() {
        String  result = doIPO(urlstr , params, timeout);

        // The raw reply is written to standard output before parsing.
        System.out.println("result:" + result);
        
        
        
		String retFlag = "999";
		String reason = "";
		// Never read from the reply, so msg.arg1 is always 1800.
		String hbInterval = "1800";
		String sessionid = "";
		String ExceptionInfo = "";
		try {
			JSONObject resultJson = new JSONObject(result);
			retFlag = String.valueOf(resultJson.getJSONObject("head").getInt("retflag"));
			reason = resultJson.getJSONObject("head").getString("reason");
			sessionid = resultJson.getJSONObject("body").getString("sessionid");
		}catch(Exception e){
			e.printStackTrace();
			// Kept for the error field of msg.obj. A failure after retflag was read still leaves
			// retFlag at that value.
			ExceptionInfo = e.getMessage();
		}finally{
			// Success depends only on retflag. If sessionid is missing from the body, retFlag can
			// be "0" while sessionid stays "" and is passed to doAuthorization.
			if("0".equals(retFlag)){
				// Portal authorization only when the AP parameters carry neither wlanacname nor BASIP
				if(!apParamsMap.containsKey("wlanacname") && !apParamsMap.containsKey("BASIP")){
					doAuthorization(sessionid,custcode, apParamsMap); 
				}
				sendLogonOkMsg();
				SettingUtility.setUserInfo(custcode);
				startCheckOnline();
				// HashMap.get returns null when wlanacname is absent, which is exactly the case
				// where authorization ran above.
				SettingUtility.setWlanacname(apParamsMap.get("wlanacname"));
			}
			Message msg = Message.obtain();
			msg.what = new Integer(retFlag);
			// hbInterval is the fixed "1800", so this conversion always yields 1800.
			msg.arg1 = new Integer(hbInterval);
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
			// The JSON also echoes the request URL, parameters, raw reply and error text, letting
			// the receiver log the full exchange.
			msg.obj =   obj.toString();
			wsmpHandler.sendMessage(msg);
		}
	}
	
	/**
	 * Broadcasts a fixed action through ctx, so ctx must be non-null on a successful login.
	 */
	private void sendLogonOkMsg(){
		L.i(this ,  "============> .sendMsg");
		Intent intent = new Intent();
        intent.setAction("cn.10086.wifi.message.logged.demo");
        ctx.sendBroadcast(intent);	
	}
	
	public	void startCheckOnline(){
		WifiSrvCtrl.getInstance().startCheckOnline();
	}

	public void startCheckOnlineSrv(String username) {
		WifiSrvCtrl.getInstance().startCheckOnlineSrv(username);
	}

	
	/**
	 * 向网关发送 portal 授权请求
	 * @param sessionid
	 * @param username
	 * @param apParamsMap
	 */
	public void doAuthorization(String sessionid, String username,HashMap<String,String> apParamsMap) {
		String authUrl = "http://" +
				 apParamsMap.get("gwip") +
				"/portal/auth";
		String fullUrl = authUrl
				+ "?" + "gwip=" + apParamsMap.get("gwip")  + "&"
				+ "ssid=" + apParamsMap.get("ssid")  + "&"
				+ "apmac=" + apParamsMap.get("apmac")  + "&"
				+ "apsn=" + apParamsMap.get("apsn")  + "&"
				+ "token=" + apParamsMap.get("token")  + "&"
				+ "wlanuserip=" + DeviceIDUtil.getLocalWifiIpAddress(ctx)  + "&"
				+ "wlanusermac=" + DeviceIDUtil.getMacAddress0_6(ctx).toUpperCase() + "&"
				+ "retflag=" + "0" + "&"
				+ "sessionid=" + sessionid + "&"
				+ "custcode=" + username + "&"
				+ "wlanuserfirsturl=" + apParamsMap.get("wlanuserfirsturl") ;
		// The assembled URL, with retflag fixed at 0 and the device's Wi-Fi IP and upper-cased
		// MAC, is handed to NetUtil.getApAuth.
		NetUtil.getApAuth(fullUrl);
	}

	
	
}
