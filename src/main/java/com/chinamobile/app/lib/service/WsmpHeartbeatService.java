/*
 * Sends a periodic heartbeat through WsmpAdmin and broadcasts com.android.heartbeatdied once three
 * qualifying replies have been counted. onStartCommand copies the interval, server URL, vno code
 * and user name from the start intent, and onCreate schedules the first heartbeat after DELAY on
 * the main-thread Handler. Each run builds a request head and body, hands heartbeatHook to
 * WsmpAdmin for the reply, and reposts itself. heartbeatHook counts replies whose what is 1.
 */
package com.chinamobile.app.lib.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.chinamobile.app.lib.bl.WsmpAdmin;
import com.chinamobile.app.lib.model.ReqBody;
import com.chinamobile.app.lib.model.ReqHead;
import com.chinamobile.app.lib.util.DeviceIDUtil;
import com.chinamobile.app.lib.util.L;

import java.util.Date;

public class WsmpHeartbeatService extends Service {

	/**
	 * Static, so the count is shared across service instances and persists when the service is
	 * recreated in the same process.
	 */
	private static int rec_heart_count = 0;
	private Handler objHandler = new Handler();
	private static final long DELAY = 2000L;
	/**
	 * Static and in seconds; onStartCommand overwrites it with hbInterval (default 30), and it is
	 * multiplied by 1000 for postDelayed.
	 */
	private static long HEARTBEAT_INTERVAL = 3L;// 心跳间隔（秒），即轮询间隔
	private String wsmpurl, vnocode, username;
	/**
	 * Computed once per instance from HEARTBEAT_INTERVAL at that moment, e.g. 3 + 30 = 33 s in a
	 * fresh process; later changes to HEARTBEAT_INTERVAL do not update it.
	 */
	private long NO_RET_HEARTBEAT_PKG_INTERVAL = HEARTBEAT_INTERVAL + 30;// 未返回心跳包间隔（秒）
	/**
	 * Starts at 0, so the first reply with what equal to 1 always counts.
	 */
	private long last_res_pkg_time;


	private Runnable mTasks = new Runnable() {
		public void run() {
			WsmpAdmin wsmp = new WsmpAdmin(wsmpurl, getApplicationContext());
			ReqHead head = new ReqHead();
			head.action = "heartbeat";
			head.vnoCode = vnocode;
			head.desKey = "";
			ReqBody body = new ReqBody();
			body.custCode = username;

			// The upper-cased MAC address and the current Wi-Fi IP identify the device in every
			// heartbeat.
			body.mac = DeviceIDUtil.getLocalMacAddress(getApplicationContext()).toUpperCase();
			body.ip = DeviceIDUtil.getLocalWifiIpAddress(getApplicationContext());
			wsmp.heartbeat(heartbeatHook, head, body, 15000);
			// Reposted whatever the reply, so heartbeats continue every HEARTBEAT_INTERVAL seconds
			// until onDestroy.
			objHandler.postDelayed(mTasks, HEARTBEAT_INTERVAL * 1000);
		}
	};
	
	// 处理心跳结果，多次超时后广播心跳失效
	private Handler heartbeatHook = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				System.out.println(msg + "");
			} else if (msg.what == 1) {
				Date d = new Date();
				// A reply counts only if more than NO_RET_HEARTBEAT_PKG_INTERVAL seconds have
				// passed since the last counted one: with 33 s, replies at 40 s, 50 s and 80 s
				// count only the first and third.
				if (d.getTime() - last_res_pkg_time > NO_RET_HEARTBEAT_PKG_INTERVAL * 1000) {
					rec_heart_count += 1;
					last_res_pkg_time = d.getTime();
				}

				// At three the counter resets before broadcasting, so the next broadcast needs
				// three more counted replies.
				if (rec_heart_count == 3) {
					rec_heart_count = 0;
					sendMsg();
				}
			}
		}
	};
	
	private void sendMsg() {
		Intent intent = new Intent("com.android.heartbeatdied");
		sendBroadcast(intent);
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
		if (intent != null) {
			// Each later start intent also updates the static interval and the server fields for
			// the runs that follow.
			HEARTBEAT_INTERVAL = intent.getLongExtra("hbInterval", 30);
			this.wsmpurl = intent.getStringExtra("wsmpurl");
			this.vnocode = intent.getStringExtra("vnocode");
			this.username = intent.getStringExtra("username");
		}
		return super.onStartCommand(intent, flag, startid);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The 2 s delay normally lets onStartCommand fill wsmpurl, vnocode and username before the
		// first heartbeat.
		objHandler.postDelayed(mTasks, DELAY);
	}

	@Override
	public void onDestroy() {
		objHandler.removeCallbacks(mTasks);
		super.onDestroy();
		L.i(this, "onDestroy");
	}
}
