package com.chinamobile.app.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.chinamobile.app.lib.bl.WifiSrvCtrl;
import com.chinamobile.app.lib.service.CheckOnlineService;
import com.chinamobile.app.lib.service.DemoCheckMsgService;
import com.chinamobile.app.lib.service.RecieveMsgService;
import com.chinamobile.app.lib.service.WsmpHeartbeatService;
import com.chinamobile.app.lib.util.DeviceIDUtil;
import com.chinamobile.app.lib.util.SettingUtility;


import org.junit.Test;
import org.robolectric.Robolectric;

/** The jobs that run as services: heartbeat, online watch, and push messages. */
public class ServiceJobsTest extends ServerTestBase {

	private void regDevAndSend(String user, String text) throws Exception {
		Answers resp = new Answers();
		app.regDev(user, "mac", DeviceIDUtil.getLocalMacAddress(ctx), resp);
		resp.next();
		WifiSrvCtrl.sendP2P("13900000000", user, "hi", text, resp);
		assertTrue(resp.next().startsWith("succ:{\"code\":0"));
	}

	@Test
	public void heartbeatServiceKeepsSessionAliveAndStopsOnce() throws Exception {
		logon("13800000011");
		app.startHeartbeatSrv("13800000011");
		runStarted(WsmpHeartbeatService.class);
		runFor(3);
		for (int i = 0; i < 250 && server.heartbeats("13800000011") == 0; i++) {
			Thread.sleep(20);
		}
		assertEquals(1, server.heartbeats("13800000011"));

		running(WsmpHeartbeatService.class);
		app.startHeartbeatSrv("13800000011");
		assertNull(shadowOf(ctx).getNextStartedService());
		app.stopHeartbeatSrv();
		assertStopped(WsmpHeartbeatService.class);
	}

	@Test
	public void onlineWatchNoticesBeingThrownOff() throws Exception {
		logon("13800000012");
		runStarted(CheckOnlineService.class);
		runFor(3);
		server.kick("13800000012");
		runFor(120);
		awaitBroadcast("cn.10086.wifi.message.offline.demo");

		running(CheckOnlineService.class);
		app.stopCheckOnline();
		assertStopped(CheckOnlineService.class);
	}

	@Test
	public void pollingServiceBroadcastsQueuedMessages() throws Exception {
		regDevAndSend("13800000013", "polled hello");
		app.startCheckMsg();
		runStarted(DemoCheckMsgService.class);
		runFor(3);
		assertEquals("polled hello", awaitBroadcast("cn.10086.wifi.message.push.demo").getStringExtra("msgcontent"));

		running(DemoCheckMsgService.class);
		app.stopCheckMsg();
		assertStopped(DemoCheckMsgService.class);
	}

	@Test
	public void webSocketServiceBroadcastsPushedMessages() throws Exception {
		SettingUtility.setPushUrl(server.pushUrl());
		Robolectric.buildService(RecieveMsgService.class).create();
		regDevAndSend("13800000014", "pushed hello");
		assertEquals("pushed hello", awaitBroadcast("cn.10086.wifi.message.push.demo").getStringExtra("msgcontent"));
	}
}
