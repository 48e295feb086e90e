/*
 * Keeps the app's persisted settings behind static getter and setter pairs, each pair tied to one
 * fixed key string. Every setter hands its key and value to SettingHelper.setEditor, and every
 * getter hands its key and a fallback value to SettingHelper.getSharedPreferences, both with the
 * context from getContext. The type of the fallback (String, boolean, long or int) chooses which
 * helper overload runs, so a key must be written and read with the same type. The class holds no
 * fields, so nothing is cached between calls.
 */
package com.chinamobile.app.lib.util;

import android.content.Context;

import com.chinamobile.app.lib.data.BaseSrv;

/**
 * Only static members and a private constructor, so it is used as SettingUtility.getX() and never
 * instantiated.
 */
public class SettingUtility {

	public static void setApInfo(String apinfo) {
		SettingHelper.setEditor(getContext(), "apinfo", apinfo);
	}

	public static String getApInfo() {
		return SettingHelper.getSharedPreferences(getContext(), "apinfo", "");

	}

	public static void setWifipwd(String Wifipwd) {
		SettingHelper.setEditor(getContext(), "Wifipwd", Wifipwd);
	}

	public static String getWifipwd() {

		return SettingHelper.getSharedPreferences(getContext(), "Wifipwd", "");
	}

	public static void setSsid(String ssid) {
		SettingHelper.setEditor(getContext(), "ssid", ssid);
	}

	public static String getSsid() {

		return SettingHelper.getSharedPreferences(getContext(), "ssid", "");

	}

	public static void setUserId(String user_id) {
		SettingHelper.setEditor(getContext(), "user_id", user_id);
	}

	public static String getUserId() {

		return SettingHelper.getSharedPreferences(getContext(), "user_id", "");

	}

	public static void setIsSafe(boolean IsSafe) {
		// The boolean argument selects the boolean overload of setEditor, which matches the
		// boolean fallback that getIsSafe passes for the same "IsSafe" key.
		SettingHelper.setEditor(getContext(), "IsSafe", IsSafe);
	}

	public static boolean getIsSafe() {

		return SettingHelper.getSharedPreferences(getContext(), "IsSafe", false);

	}

	public static void setIsDebug(boolean isDebug) {
		SettingHelper.setEditor(getContext(), "isDebug", isDebug);
	}

	public static boolean getIsDebug() {

		return SettingHelper.getSharedPreferences(getContext(), "isDebug", false);

	}

	public static void setUsername(String username) {
		SettingHelper.setEditor(getContext(), "username", username);
	}

	public static String getUsername() {

		return SettingHelper.getSharedPreferences(getContext(), "username", "");

	}

	public static void setWsmpUserUUID(String UserUUID) {
		SettingHelper.setEditor(getContext(), "WsmpUserUUID", UserUUID);
	}

	public static String getWsmpUserUUID() {

		return SettingHelper.getSharedPreferences(getContext(), "WsmpUserUUID", "");

	}

	public static void setWsmpurl(String wsmpurl) {
		SettingHelper.setEditor(getContext(), "wsmpurl", wsmpurl);
	}

	public static String getWsmpurl() {

		return SettingHelper.getSharedPreferences(getContext(), "wsmpurl", "");

	}

	public static void setVnoCode(String vnocode) {
		SettingHelper.setEditor(getContext(), "vnocode", vnocode);
	}

	public static String getVnoCode() {

		return SettingHelper.getSharedPreferences(getContext(), "vnocode", "");

	}

	public static void setRefreshTime(long lastrefreshtime) {
		SettingHelper.setEditor(getContext(), "refreshTime", lastrefreshtime);
	}

	public static long getRefreshTime() {

		// The fallback is the current clock time rather than zero. An unset key therefore reads as
		// "refreshed just now", so a caller computing System.currentTimeMillis() -
		// getRefreshTime() gets about 0 instead of the whole epoch span.
		return SettingHelper.getSharedPreferences(getContext(), "refreshTime", System.currentTimeMillis());
	}

	public static void setPassword(String pwd) {
		SettingHelper.setEditor(getContext(), "password", pwd);
	}

	public static String getPassword() {

		return SettingHelper.getSharedPreferences(getContext(), "password", "");
	}

	public static void setAccountAvatar(String avatar) {
		SettingHelper.setEditor(getContext(), "avatar", avatar);
	}

	public static String getAccountAvatar() {

		return SettingHelper.getSharedPreferences(getContext(), "avatar", "");
	}

	public static void setNickName(String name) {
		SettingHelper.setEditor(getContext(), "nick_name", name);
	}

	public static String getNickName() {

		return SettingHelper.getSharedPreferences(getContext(), "nick_name", "");
	}

	public static void setPhoneId(String id) {
		SettingHelper.setEditor(getContext(), "phoneid", id);
	}

	public static String getPhoneId() {

		return SettingHelper.getSharedPreferences(getContext(), "phoneid", "");
	}

	public static void setHost(String host) {
		SettingHelper.setEditor(getContext(), "redirect_host", host);
	}

	public static String getHost() {
		return SettingHelper.getSharedPreferences(getContext(), "redirect_host", "");
	}

	public static void setHeaderADtime(String t) {
		SettingHelper.setEditor(getContext(), "headerad_time", t);
	}

	public static String getHeaderADtime() {
		// The fallback is a fixed timestamp string, the same one used for "wp_time" and
		// "promotion_time". Before any setter runs, all three getters return that same value.
		return SettingHelper.getSharedPreferences(getContext(), "headerad_time", "2013-09-01 00:00:00");
	}

	public static void setWPtime(String t) {
		SettingHelper.setEditor(getContext(), "wp_time", t);
	}

	public static String getWPtime() {
		return SettingHelper.getSharedPreferences(getContext(), "wp_time", "2013-09-01 00:00:00");
	}

	public static void setPromotiontime(String t) {
		SettingHelper.setEditor(getContext(), "promotion_time", t);
	}

	public static String getPromotiontime() {
		return SettingHelper.getSharedPreferences(getContext(), "promotion_time", "2013-09-01 00:00:00");
	}

	/**
	 * 个推推送用
	 */
	public static void setGeXinClientid(String clientid) {
		SettingHelper.setEditor(getContext(), "clientid", clientid);
	}

	public static String getClientid() {
		// Reads the "clientid" key that setGeXinClientid writes, although the method names differ.
		return SettingHelper.getSharedPreferences(getContext(), "clientid", "");
	}

	/**
	 * 个推推送用
	 */
	public static void setGeXinIsSended(Boolean sended) {
		SettingHelper.setEditor(getContext(), "sended", sended);
	}

	public static boolean getGeXinIsSended() {
		// Until setGeXinIsSended has stored a value, this returns the false fallback.
		return SettingHelper.getSharedPreferences(getContext(), "sended", false);
	}
	/**
	 * 清空对我的评论数
	 */
	public static void clearCommentToMeCount(){
		// Writes an int 0 rather than removing the key, so the int reader below finds 0 either
		// way.
		SettingHelper.setEditor(getContext(), "commenttome", 0);
	}

	/**
	 * 对我的评论数加一
	 */
	public static void addCommentToMeCount(){
		// Read, increment and write back under the same key. A stored 3 becomes 4, and an unset
		// key reads the 0 fallback and becomes 1.
		int count = getCommentToMeCount();
		count++;
		SettingHelper.setEditor(getContext(), "commenttome", count);
	}

	/**
	 * 获取对我的评论数
	 */
	public static int getCommentToMeCount(){
		return SettingHelper.getSharedPreferences(getContext(), "commenttome", 0);
	}

	/**
	 * 设置用户信息
	 */
	public static void setUserInfo(String userinfo){
		SettingHelper.setEditor(getContext(), "userinfo", userinfo);
	}

	/**
	 * 获取用户信息
	 */
	public static String getUserInfo(){
		return SettingHelper.getSharedPreferences(getContext(), "userinfo","");
	}

	public static void setAppid(String appid) {
		SettingHelper.setEditor(getContext(), "appid", appid);
	}

	public static String getAppid() {

		return SettingHelper.getSharedPreferences(getContext(), "appid", "");
	}

	public static void setModulus(String modulus) {
		SettingHelper.setEditor(getContext(), "modulus", modulus);
	}

	public static String getModulus() {

		return SettingHelper.getSharedPreferences(getContext(), "modulus", "");
	}

	public static void setExponent(String exponent) {
		SettingHelper.setEditor(getContext(), "exponent", exponent);
	}

	public static String getExponent() {

		return SettingHelper.getSharedPreferences(getContext(), "exponent", "");
	}

	public static void setWlanacname(String wlanacname) {
		SettingHelper.setEditor(getContext(), "wlanacname", wlanacname);
	}

	public static String getWlanacname() {

		return SettingHelper.getSharedPreferences(getContext(), "wlanacname", "");
	}

	public static void setGZS(String gz) {
		// The stored key is "GZSJ", not the method name; getGZS reads the same key.
		SettingHelper.setEditor(getContext(), "GZSJ", gz);
	}

	public static String getGZS() {

		return SettingHelper.getSharedPreferences(getContext(), "GZSJ", "");
	}

	/**
	 * Static synchronized methods lock on SettingUtility.class. setErrors and getErrors therefore
	 * exclude each other, but not the unsynchronized accessors, which use other keys.
	 */
	public static synchronized void setErrors(String errors) {
		SettingHelper.setEditor(getContext(), "errors", errors);
	}

	public static synchronized String  getErrors() {

		return SettingHelper.getSharedPreferences(getContext(), "errors", "");
	}
	
	public static void setSsids(String ssids) {
		SettingHelper.setEditor(getContext(), "ssids", ssids);
	}

	public static String getSsids() {

		return SettingHelper.getSharedPreferences(getContext(), "ssids", "");
	}

	/** The push WebSocket server's address; RecieveMsgService adds "?uid=...". */
	public static void setPushUrl(String url) {
		SettingHelper.setEditor(getContext(), "push_url", url);
	}

	public static String getPushUrl() {
		// Returns this fixed WebSocket address until setPushUrl has stored one.
		return SettingHelper.getSharedPreferences(getContext(), "push_url", "ws://192.168.1.18:18082/websocket");
	}

	private SettingUtility() {
	}

	private static Context getContext() {
		// The context is fetched from BaseSrv on every call instead of being kept, so each
		// accessor depends on BaseSrv supplying a usable context at the time it is called.
		return BaseSrv.getContext();
	}
}
