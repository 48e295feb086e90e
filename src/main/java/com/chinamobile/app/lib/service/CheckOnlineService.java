/*
 * Polls a probe URL on a background HandlerThread and broadcasts an offline notice when the
 * redirect info it gets back contains "wsmp" or "wlanacname". onCreate starts the worker thread,
 * binds objHandler to its looper and schedules mTasks after DELAY, and each run of mTasks reposts
 * itself every HEARTBEAT_INTERVAL. The static count carries over between runs and decides whether
 * a match broadcasts or stops the service. onDestroy cancels pending runs and quits the thread.
 */
package com.chinamobile.app.lib.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;

import com.chinamobile.app.lib.inter.WifiConst;
import com.chinamobile.app.lib.util.L;
import com.chinamobile.app.lib.util.NetUtil;
import com.chinamobile.app.lib.util.SettingUtility;
import com.chinamobile.app.lib.util.StringUtil;

public class CheckOnlineService extends Service {

	public static String selfFullName = CheckOnlineService.class.getName();
	/**
	 * 实例化Hander
	 */
	private HandlerThread worker = new HandlerThread(CheckOnlineService.class.getSimpleName());
	private Handler objHandler;

	private static final long DELAY = 2000L;
	/**
	 * 120000 ms, so after the first run at 2 s the probe repeats every two minutes.
	 */
	private static long HEARTBEAT_INTERVAL = 120000L;

	/**
	 * Static, so it is shared by every instance of the class; onCreate resets it to 0 so each new
	 * instance starts fresh.
	 */
	private static int count = 0;

	/**
	 * 任务类
	 */
	private Runnable mTasks = new Runnable() {
		public void run() {
			String redirect_url = WifiConst.FACT_REDIRECT_URL;
			// A non-empty host from SettingUtility replaces the default probe URL.
			if (StringUtil.isNotEmpty(SettingUtility.getHost())) {
				redirect_url = SettingUtility.getHost();
			}
			String retinfo = NetUtil.getRedirectInfo(redirect_url);
			if (StringUtil.isNotEmpty(retinfo)) {
				if (retinfo.indexOf("wsmp") >= 0
						|| retinfo.indexOf("wlanacname") >= 0) {
					// Trace: on the first match count is 0, so it broadcasts and becomes 1; the
					// second match broadcasts and makes it 2; the third calls stopSelf and makes
					// it 3; any later match also calls stopSelf.
					if (count < 2) {
						sendOfflineMsg();
					} else {
						stopSelf();
					}
					count++;
				}
			}

			// Rescheduled on every run, including right after stopSelf; only removeCallbacks in
			// onDestroy ends the loop.
			objHandler.postDelayed(mTasks, HEARTBEAT_INTERVAL);
		}
	};

	private void sendOfflineMsg() {
		L.i(this, "============> .sendOfflineMsg");
		Intent intent = new Intent();
		intent.setAction("cn.10086.wifi.message.offline.demo");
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
		count = 0;
		// The thread must be started before getLooper, which returns null for a thread that has
		// not started.
		worker.start();
		objHandler = new Handler(worker.getLooper());
		objHandler.postDelayed(mTasks, DELAY);
		L.i(this, "============> .onCreate");
	}

	@Override
	public void onDestroy() {
		objHandler.removeCallbacks(mTasks);
		// A quit HandlerThread cannot be restarted; each new service instance gets its own worker
		// from field initialisation.
		worker.quit();
		super.onDestroy();
		L.i(this, "============> .onDestroy");
	}

}
