/*
 * Polls a message endpoint every 15 seconds on a background HandlerThread and rebroadcasts each
 * received message as a push intent. mTasks sends the device MAC address as clientid. When the
 * reply looks like a message list, it parses it as a JSON array and passes msgcontent and msgtype
 * from each element's msg object to sendPushMsg. onCreate starts the worker and posts the first
 * run after DELAY, each run reposts itself, and onDestroy cancels pending runs and quits the
 * thread.
 */
package com.chinamobile.app.lib.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;

import com.chinamobile.app.lib.data.BaseSrv;
import com.chinamobile.app.lib.util.DeviceIDUtil;
import com.chinamobile.app.lib.util.L;
import com.chinamobile.app.lib.util.NetUtil;
import com.chinamobile.app.lib.util.StringUtil;

import java.util.LinkedList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DemoCheckMsgService extends Service {

	/**
	 * Prefixed with DEMO_, so the value differs from the plain class name.
	 */
	public static String selfFullName = "DEMO_"
			+ DemoCheckMsgService.class.getName();
	/**
	 * 实例化Hander
	 */
	private HandlerThread worker = new HandlerThread(DemoCheckMsgService.class.getSimpleName());
	private Handler objHandler;

	private static final long DELAY = 2000L;
	/**
	 * 15 s between polls, after a first poll 2 s after onCreate.
	 */
	private static long HEARTBEAT_INTERVAL = 15000L;

	/**
	 * 任务类
	 */
	private Runnable mTasks = new Runnable() {
		public void run() {
			// Read on every run rather than cached, so each poll sends the current MAC address.
			String clientid = DeviceIDUtil.getLocalMacAddress(getApplicationContext());
			LinkedList<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("clientid", clientid));
			String url = BaseSrv.lbsurl + "msg.Msg/poll";
			String retinfo = NetUtil.get_new(url, params);
			if (StringUtil.isNotEmpty(retinfo)) {
				// A substring check before parsing: a reply containing neither key skips JSON work
				// entirely, though the loop is still rescheduled below.
				if (retinfo.indexOf("dmid") >= 0
						|| retinfo.indexOf("clientid") >= 0) {
					try {
						// Example: a reply of one element whose msg object has msgcontent "hi" and
						// msgtype "2" yields one broadcast with those two extras; a reply that is
						// a JSON object rather than an array lands in the outer catch.
						JSONArray arr = new JSONArray(retinfo);
						if (arr != null && arr.length() > 0) {
							for (int i = 0; i < arr.length(); i++) {
								// The per-element catch skips an element that lacks msg,
								// msgcontent or msgtype while the remaining elements are still
								// delivered.
								try {
									JSONObject dmjson = (JSONObject) arr.opt(i);
									JSONObject msgjson = dmjson
											.getJSONObject("msg");
									sendPushMsg(msgjson.getString("msgcontent"),
											msgjson.getString("msgtype"));
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			objHandler.postDelayed(mTasks, HEARTBEAT_INTERVAL);
		}
	};

	/**
	 * Receivers of the push action read the extras msgcontent and msgtype.
	 */
	private void sendPushMsg(String content, String type) {
		L.i(this, "============> .sendOfflineMsg");
		Intent intent = new Intent();
		intent.putExtra("msgcontent", content);
		intent.putExtra("msgtype", type);
		intent.setAction("cn.10086.wifi.message.push.demo");
		this.sendBroadcast(intent);
	}

	private void sendLoggedMsg() {
		L.i(this, "============> .sendLoggedMsg");
		Intent intent = new Intent();
		intent.setAction("cn.10086.wifi.message.logged.demo");
		this.sendBroadcast(intent);
	}

	@Override
	public void onRebind(Intent intent) {
		L.i(this, "============> .onRebind");
		super.onRebind(intent);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		L.i(this, "============> .onUnbind");
		return super.onUnbind(intent);
	}

	@Override
	public IBinder onBind(Intent intent) {
		L.i(this, "============> .onBind");
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flag, int startid) {
		L.i(this, "============> .onStartCommand");
		return super.onStartCommand(intent, flag, startid);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Started before getLooper, which returns null for a thread that has not started.
		worker.start();
		objHandler = new Handler(worker.getLooper());
		objHandler.postDelayed(mTasks, DELAY);
		L.i(this, "============> .onCreate");
	}

	@Override
	public void onDestroy() {
		objHandler.removeCallbacks(mTasks);
		worker.quit();
		super.onDestroy();
		L.i(this, "============> .onDestroy");
	}

}
