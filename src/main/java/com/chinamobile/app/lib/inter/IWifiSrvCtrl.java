package com.chinamobile.app.lib.inter;

/**
 * What an app may ask of the Wi-Fi service: network state, the online watch and the stored
 * settings.
 */
public interface IWifiSrvCtrl {

	boolean isNetEnabled();

	void setNetEnabled(boolean isNetEnabled);

	void setCurNetType(int curNetType);

	void detectNetWork();

	void startCheckOnline();

	void stopCheckOnline();

	void startCheckOnlineSrv(String username);

	String getApInfo();

	void setUserInfo(String userinfo);

	String getUserInfo();

	void setAppid(String appid);

	String getAppid();

	void setModulus(String modulus);

	String getModulus();

	void setExponent(String exponent);

	String getExponent();
}
