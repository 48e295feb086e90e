/*
 * Runs the library's services under Robolectric against the test server: WsmpHeartbeatService
 * beats, CheckOnlineService notices being thrown off, DemoCheckMsgService polls and
 * RecieveMsgService receives pushes over a socket. The app records a start, and runStarted builds
 * the service from that recorded intent. running() makes the ActivityManager list a service, which
 * the duplicate-start and stop checks rely on. Messages reach the tests as broadcasts with a
 * msgcontent extra.
 */
package com.chinamobile.app.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.chinamobile.app.lib.bl.WifiSrvCtrl;
import com.chinamobile.app.lib.service.CheckOnlineService;
import com.chinamobile.app.lib.service.DemoCheckMsgService;
import com.chinamobile.app.lib.service.RecieveMsgService;
import com.chinamobile.app.lib.service.WsmpHeartbeatService;
import com.chinamobile.app.lib.util.DeviceIDUtil;
import com.chinamobile.app.lib.util.SettingUtility;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

/** The jobs that run as services: heartbeat, online watch, and push messages. */
public class ServiceJobsTest extends ServerTestBase {

	/**
	 * Registers the device with its local MAC and waits for that answer, then sends a P2P message
	 * from a fixed sender. The send answer must begin with succ and code 0.
	 */
	private void regDevAndSend(String user, String text) throws Exception {
		Answers resp = new Answers();
		app.regDev(user, "mac", DeviceIDUtil.getLocalMacAddress(ctx), resp);
		resp.next();
		WifiSrvCtrl.sendP2P("13900000000", user, "hi", text, resp);
		assertTrue(resp.next().startsWith("succ:{\"code\":0"));
	}

	/**
	 * Polls up to 5 s (250 × 20 ms) for the count to reach n, then requires exactly n, so extra
	 * beats also fail.
	 */
	private void awaitHeartbeats(String user, long n) throws InterruptedException {
		for (int i = 0; i < 250 && server.heartbeats(user) < n; i++) {
			Thread.sleep(20);
		}
		assertEquals(n, server.heartbeats(user));
	}

	@Test
	public void heartbeatServiceKeepsSessionAliveAndStopsOnce() throws Exception {
		logon("13800000011");
		// The service is built from the recorded intent, and 3 virtual seconds must bring exactly
		// one heartbeat.
		app.startHeartbeatSrv("13800000011");
		runStarted(WsmpHeartbeatService.class);
		runFor(3);
		awaitHeartbeats("13800000011", 1);

		running(WsmpHeartbeatService.class);
		// While the service is reported running, a second start records nothing, and the stop is
		// recorded.
		app.startHeartbeatSrv("13800000011");
		assertNull(shadowOf(ctx).getNextStartedService());
		app.stopHeartbeatSrv();
		assertStopped(WsmpHeartbeatService.class);
	}

	@Test
	public void heartbeatServiceStartedWithoutIntervalBeatsEvery30sAndSurvivesARestart() throws Exception {
		logon("13800000015");
		Intent it = new Intent(ctx, WsmpHeartbeatService.class).putExtra("wsmpurl", server.wsmpUrl())
				.putExtra("username", "13800000015");
		ServiceController<WsmpHeartbeatService> svc = Robolectric.buildService(WsmpHeartbeatService.class, it);
		// With no hbInterval extra, a beat must come within 2 s and the next one after 30 s more.
		svc.create().startCommand(0, 1);
		// The system restarts a sticky service with no intent.
		svc.get().onStartCommand(null, 0, 2);
		runFor(2);
		awaitHeartbeats("13800000015", 1);
		runFor(30);
		awaitHeartbeats("13800000015", 2);
	}

	@Test
	public void onlineWatchNoticesBeingThrownOff() throws Exception {
		logon("13800000012");
		runStarted(CheckOnlineService.class);
		// The clock moves without the main looper running, yet the offline broadcast still arrives
		// after the kick.
		passTime(3);
		server.kick("13800000012");
		passTime(120);
		awaitBroadcast("cn.10086.wifi.message.offline.demo");

		running(CheckOnlineService.class);
		app.stopCheckOnline();
		assertStopped(CheckOnlineService.class);
	}

	@Test
	public void pollingServiceBroadcastsQueuedMessages() throws Exception {
		regDevAndSend("13800000013", "polled hello");
		// A message queued before the poller starts is broadcast once 3 s have passed.
		app.startCheckMsg();
		runStarted(DemoCheckMsgService.class);
		passTime(3);
		assertEquals("polled hello", awaitBroadcast("cn.10086.wifi.message.push.demo").getStringExtra("msgcontent"));

		running(DemoCheckMsgService.class);
		app.stopCheckMsg();
		assertStopped(DemoCheckMsgService.class);
	}

	@Test
	public void webSocketServiceBroadcastsPushedMessages() throws Exception {
		SettingUtility.setPushUrl(server.pushUrl());
		// Creating the service reads the push url, and the server must end up with exactly one
		// connection.
		ServiceController<RecieveMsgService> svc = Robolectric.buildService(RecieveMsgService.class).create();
		// The retry comes while the first connection is still being opened.
		runFor(2);
		Thread.sleep(500);
		assertEquals(1, server.pushConnections());
		regDevAndSend("13800000014", "pushed hello");
		assertEquals("pushed hello", awaitBroadcast("cn.10086.wifi.message.push.demo").getStringExtra("msgcontent"));

		// Destroying the service must close its connection, waited for up to 5 s.
		svc.destroy();
		for (int i = 0; i < 250 && server.pushConnections() > 0; i++) {
			Thread.sleep(20);
		}
		assertEquals(0, server.pushConnections());
	}
}
