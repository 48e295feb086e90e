package com.chinamobile.app.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.chinamobile.app.lib.data.BaseSrv;
import com.chinamobile.app.lib.inter.AsynResponse;
import com.chinamobile.app.lib.util.SettingUtility;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSystemClock;

import standin.StandInServer;

/** Points the started library at a fresh servers' stand-in, as an app points it at its servers. */
public abstract class ServerTestBase extends LibTestBase {

	protected StandInServer server;

	@Before
	public void startServer() throws Exception {
		server = new StandInServer().start();
		BaseSrv.initEnv(server.wsmpUrl(), server.lbsUrl(), "CMCC", "V001");
		SettingUtility.setHost(server.probeUrl());
		BaseSrv.hbInterval = 30;
	}

	@After
	public void stopServer() throws Exception {
		server.stop();
		// The one-shot trail upload that init started belongs to this test alone.
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getClass().getSimpleName().equals("GZTRD")) {
				t.interrupt();
			}
		}
	}

	/** Runs the main looper for the given virtual seconds. */
	protected static void runFor(long seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	/** Moves the clock on without running the main looper, as while the app's main thread is busy. */
	protected static void passTime(long seconds) {
		ShadowSystemClock.advanceBy(Duration.ofSeconds(seconds));
	}

	/** Puts a meta-data entry into the app's manifest. */
	protected void appMetaData(String key, String value) {
		PackageInfo pi = shadowOf(ctx.getPackageManager()).getInternalMutablePackageInfo(ctx.getPackageName());
		pi.applicationInfo.metaData = new Bundle();
		pi.applicationInfo.metaData.putString(key, value);
	}

	/** The app's Handler: keeps every Message the library sends it. */
	protected static class Replies extends Handler {
		private final LinkedBlockingQueue<Message> got = new LinkedBlockingQueue<Message>();

		public Replies() {
			super(Looper.getMainLooper());
		}

		@Override
		public void handleMessage(Message msg) {
			got.add(Message.obtain(msg));
		}

		/** The next Message, waiting up to 10 s while the main looper runs. */
		public Message next() throws InterruptedException {
			for (int i = 0; i < 500; i++) {
				shadowOf(Looper.getMainLooper()).idle();
				Message m = got.poll(20, TimeUnit.MILLISECONDS);
				if (m != null) {
					return m;
				}
			}
			throw new AssertionError("no reply");
		}
	}

	/** The app's AsynResponse: keeps each answer as "succ:..." or "fail:...". */
	protected static class Answers implements AsynResponse {
		private final LinkedBlockingQueue<String> got = new LinkedBlockingQueue<String>();

		public void succ(String result) {
			got.add("succ:" + result);
		}

		public void fail(String error) {
			got.add("fail:" + error);
		}

		public String next() throws InterruptedException {
			String a = got.poll(10, TimeUnit.SECONDS);
			assertNotNull("no answer", a);
			return a;
		}
	}

	/** Registers phone at the portal and gives back the dynamic password it was sent. */
	protected String register(String phone) throws Exception {
		Replies r = new Replies();
		app.doRegister(r, phone, 5000);
		return new org.json.JSONObject((String) r.next().obj).getString("pwd");
	}

	/** Finds the hotspot, registers and logs phone on; gives back the password. */
	protected String logon(String phone) throws Exception {
		app.getApInfo(5000);
		String pwd = register(phone);
		Replies r = new Replies();
		app.doLogon(r, phone, pwd, 113.25, 23.13, 5000);
		r.next();
		return pwd;
	}

	/** Waits up to 10 s, without running the main looper, for a broadcast with action; gives the newest. */
	protected Intent awaitBroadcast(String action) throws InterruptedException {
		for (int i = 0; i < 500; i++) {
			List<Intent> sent = new ArrayList<Intent>(shadowOf(ctx).getBroadcastIntents());
			for (int j = sent.size() - 1; j >= 0; j--) {
				if (action.equals(sent.get(j).getAction())) {
					return sent.get(j);
				}
			}
			Thread.sleep(20);
		}
		throw new AssertionError("no broadcast " + action);
	}

	/** The next service the library started, of class svc. */
	protected Intent startedService(Class<?> svc) {
		Intent it;
		do {
			it = shadowOf(ctx).getNextStartedService();
			assertNotNull("not started: " + svc.getSimpleName(), it);
		} while (!svc.getName().equals(it.getComponent().getClassName()));
		return it;
	}

	/** Runs svc as the system would, from the intent the library started it with. */
	protected <T extends Service> void runStarted(Class<T> svc) {
		Robolectric.buildService(svc, startedService(svc)).create().startCommand(0, 1);
	}

	/** Checks that the library's next stop was of svc. */
	protected void assertStopped(Class<?> svc) {
		assertEquals(svc.getName(), shadowOf(ctx).getNextStoppedService().getComponent().getClassName());
	}

	/** Makes the system report svc as running. */
	protected void running(Class<?> svc) {
		ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
		info.service = new ComponentName(ctx, svc);
		List<ActivityManager.RunningServiceInfo> list = new ArrayList<ActivityManager.RunningServiceInfo>();
		list.add(info);
		shadowOf((ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE)).setServices(list);
	}
}
