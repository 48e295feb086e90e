/*
 * Holds process-wide network settings in static fields and gives a base implementation of
 * IWifiSrvCtrl. The service URLs, SSID and VNO code come either from StringUtil lookups on the
 * stored Context (defaultNetParams) or from explicit arguments with built-in fallbacks (initEnv).
 * Because the fields are static, whichever call ran last decides the values every user of the
 * class sees. The interface methods here do nothing or return false or null.
 */
package com.chinamobile.app.lib.data;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Vibrator;
import android.widget.TextView;

import com.chinamobile.app.lib.inter.IWifiSrvCtrl;
import com.chinamobile.app.lib.util.StringUtil;

import java.io.IOException;
import java.util.HashMap;

public class BaseSrv implements IWifiSrvCtrl{
	/**
	 * Shared context that defaultNetParams reads and getContext returns; it must be set before
	 * defaultNetParams runs, because each StringUtil lookup is given it.
	 */
	protected static Context sContext;
	
	public static String wsmpurl;
	public static String wsmpurl_ac;
	public static String lbsurl;
	public static String ssid;
	public static String vnocode;
	public static String isnotify;
	public static String sessionid;
	public static int scan_interval;
	public static boolean isLogon;
	public static String cgiurl;
	
	public TextView mLocationResult;
	public TextView logMsg;
	public TextView trigger, exit;
	public Vibrator mVibrator;

	
	public static HashMap<String, String> apParamsMap = new HashMap<String, String>();

	public static String lbs_url;//响应结果地址
 
	public BaseSrv() {
	}
	
	public static void defaultNetParams() {
		// If a lookup throws IOException, fields assigned before it keep their new values and the
		// rest keep their old ones; the error is only printed, never rethrown.
		try {
			wsmpurl = StringUtil.getWsmpUrl(sContext);
			// lbsurl and lbs_url are assigned together here and in initEnv, so after either call
			// they hold the same value.
			lbsurl = lbs_url = StringUtil.getLbsUrl(sContext);
			vnocode = StringUtil.getVnocode(sContext);
			ssid = StringUtil.getSsid(sContext);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void initEnv(String URL, String LBS_URL, String SSID, String vno) {
		// Each argument that StringUtil.isNotEmpty rejects falls back to a built-in default; e.g.
		// initEnv(null, "", "X", null) keeps the fixed service and LBS URLs, sets ssid to "X" and
		// sets vnocode to an empty string.
		wsmpurl = StringUtil.isNotEmpty(URL) ? URL : "http://203.0.113.51:8082/wsmp/interface?";
		lbsurl = lbs_url = StringUtil.isNotEmpty(LBS_URL) ? LBS_URL : "http://203.0.113.51:10001/";
		vnocode = StringUtil.isNotEmpty(vno) ? vno : "";
		ssid = StringUtil.isNotEmpty(SSID) ? SSID : "CMCC-VIP";
	}

	public static boolean isLoginAP = false;
	public static long hbInterval;
	public static int wifi_type;

	/**
	 * True only when the external storage state equals MEDIA_MOUNTED, so read-only, removed or
	 * unmounted media all give false.
	 */
	public boolean isSDCardAvailable() {
		String state = android.os.Environment.getExternalStorageState();
		if (android.os.Environment.MEDIA_MOUNTED.equals(state)) {
			return true;
		} else {
			return false;
		}
	}
	
	@Override
	public boolean isNetEnabled() {
		return false;
	}
	
	@Override
	public void setNetEnabled(boolean isNetEnabled) {
		
	}

	@Override
	public void setCurNetType(int curNetType) {
		
	}

	@Override
	public void detectNetWork() {
		
	}

	@Override
	public void startCheckOnline() {
		
	}

	@Override
	public void stopCheckOnline() {
		
	}

	@Override
	public void startCheckOnlineSrv(String username) {
		
	}

	protected void doLogon(Handler logonHandler, String username) {
		
	}
	
	protected void doLogon(Handler logonHandler, String username, String password, double gis_x, double gis_y, int timeout) {
		
	}

	protected void doLogout(Handler quitHandler, String username) {
		
	}
	protected void doLogout(Handler quitHandler, String username, int timeout) {
				
	}	

	@Override
	public String getApInfo() {
		return null;
	}

	@Override
	public void setUserInfo(String userinfo) {
		
	}

	@Override
	public String getUserInfo() {
		return null;
	}
	@Override
	public void setAppid(String appid) {
		
	}

	@Override
	public String getAppid() {
		return null;
	}
	

	@Override
	public void setModulus(String key) {
		
	}

	@Override
	public String getModulus() {
		return null;
	}

	@Override
	public void setExponent(String key) {
		
	}

	@Override
	public String getExponent() {
		return null;
	}

	
	
	public static Context getContext() {
		return sContext;
	}	
}
