/*
 * Covers the edge and error paths beneath the jobs: unreadable replies, each portal style
 * getApInfo parses, logon side effects, number formatting, the trail cache retry, partial SSID
 * lists, heartbeat failures, online-watch warnings and AP user queries. Private static state is
 * reached through reflection and reset where a test counts from zero. Time is driven either by
 * passTime, which leaves the loopers alone, or by runFor. The looper that owns a handler is then
 * idled explicitly.
 */
package com.chinamobile.app.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.chinamobile.app.lib.bl.GZBO;
import com.chinamobile.app.lib.bl.WifiSrvCtrl;
import com.chinamobile.app.lib.data.BaseSrv;
import com.chinamobile.app.lib.data.GZVO;
import com.chinamobile.app.lib.data.UserInfo;
import com.chinamobile.app.lib.model.SsidInfo;
import com.chinamobile.app.lib.service.CheckOnlineService;
import com.chinamobile.app.lib.service.WsmpHeartbeatService;
import com.chinamobile.app.lib.util.NetUtil;
import com.chinamobile.app.lib.util.SettingUtility;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

/** The rules, branches and error paths that the jobs rest on. */
public class RulesTest extends ServerTestBase {

	/**
	 * setAccessible is needed because the fields read here, such as gZHandler and rec_heart_count,
	 * are private.
	 */
	private static Field field(Class<?> c, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	/**
	 * This counts every broadcast with the action sent so far in the test, so zero shows that none
	 * was sent.
	 */
	private int broadcasts(String action) {
		int n = 0;
		for (Intent i : shadowOf(ctx).getBroadcastIntents()) {
			n += action.equals(i.getAction()) ? 1 : 0;
		}
		return n;
	}

	@Test
	public void handlersReportWhatTheyCouldRead() throws Exception {
		Replies r = new Replies();
		// When wsmpurl points at a path the server does not serve, the reply has what 999. Its obj
		// is a built JSON with retFlag "999" and an empty reason, followed by " portal".
		BaseSrv.wsmpurl = server.base() + "/elsewhere";
		app.qryCustInfo(r, "13800000031", 5000);
		Message m = r.next();
		assertEquals(999, m.what);
		assertEquals("{\"retFlag\":\"999\",\"reason\":\"\"} portal", m.obj);

		BaseSrv.wsmpurl = server.wsmpUrl();
		// A null phone still gets a readable reply: retFlag "1", reason "no user" and an empty
		// pwd.
		app.doRegister(r, null, 5000);
		JSONObject noBody = new JSONObject((String) r.next().obj);
		assertEquals("1", noBody.getString("retFlag"));
		assertEquals("no user", noBody.getString("reason"));
		assertEquals("", noBody.getString("pwd"));
	}

	@Test
	public void getApInfoReadsEachPortalStyle() throws Exception {
		// The default style yields nasid 2322 and "ac" yields N01. "cgi" needs BaseSrv.cgiurl and
		// returns text different from the stored redirect. With "plain" and a user logged on,
		// getApInfo gives null.
		app.getApInfo(5000);
		assertEquals("2322", BaseSrv.apParamsMap.get("nasid"));

		server.portalStyle = "ac";
		String ac = app.getApInfo(5000);
		assertEquals("N01", BaseSrv.apParamsMap.get("nasid"));
		assertEquals(ac, app.getApInfo());

		server.portalStyle = "cgi";
		BaseSrv.cgiurl = server.cgiUrl();
		String viaCgi = app.getApInfo(5000);
		assertTrue(viaCgi, viaCgi.contains("apmac=") && !viaCgi.equals(app.getApInfo()));
		assertEquals(server.apMac, BaseSrv.apParamsMap.get("apmac"));

		server.portalStyle = "plain";
		logon("13800000032");
		assertNull(app.getApInfo(5000));
	}

	@Test
	public void logonSideEffectsFollowTheReply() throws Exception {
		app.getApInfo(5000);
		register("13800000033");
		Replies r = new Replies();
		// A failed logon replies with what 1. It must send no logged broadcast, leave the user
		// info at "" and start no service.
		app.doLogon(r, "13800000033", "wrong", 0, 0, 5000);
		assertEquals(1, r.next().what);
		assertEquals(0, broadcasts("cn.10086.wifi.message.logged.demo"));
		assertEquals("", SettingUtility.getUserInfo());
		assertTrue(shadowOf(ctx).getAllStartedServices().isEmpty());

		// In the ac style the gateway redirect carries wlanacname=AC01, and a successful logon
		// must store it through SettingUtility.
		server.portalStyle = "ac";
		app.getApInfo(5000);
		String pwd = register("13800000034");
		app.doLogon(r, "13800000034", pwd, 0, 0, 5000);
		assertEquals(0, r.next().what);
		assertTrue(NetUtil.getRedirectInfo(server.probeUrl()).contains("wlanacname=AC01"));
		assertEquals("AC01", SettingUtility.getWlanacname());
	}

	@Test
	public void logonSendsExponentPositionAsZero() throws Exception {
		LocationManager lm = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		// Double.toString(0.00001) gives "1.0E-5", and this longitude is expected to reach
		// apParamsMap as "0". The latitude stays "23.13".
		fix.setLongitude(0.00001);
		fix.setLatitude(23.13);
		shadowOf(lm).simulateLocation(fix);
		shadowOf(Looper.getMainLooper()).idle();
		logon("13800000035");
		assertEquals("0", BaseSrv.apParamsMap.get("gisx"));
		assertEquals("23.13", BaseSrv.apParamsMap.get("gisy"));
	}

	@Test
	public void failedTrailIsCachedAndRetryDropsOnlyWhatServerTook() throws Exception {
		String lbs = BaseSrv.lbsurl;
		// With the lbs url unreachable, the upload that initEnv starts fails and GZBO caches one
		// record. The loop waits up to 15 s (150 × 100 ms).
		BaseSrv.initEnv(server.wsmpUrl(), deadUrl(), "CMCC", "V001");
		for (int i = 0; i < 150 && GZBO.listBO().isEmpty(); i++) {
			Thread.sleep(100);
		}
		assertEquals(1, GZBO.listBO().size());

		BaseSrv.initEnv(server.wsmpUrl(), lbs, "CMCC", "V001");
		// This makes two cached records, but the server takes only one per mac. After 12 s and an
		// idle of gZHandler's looper, one trail arrives and one record stays cached.
		GZBO.addOne(new GZVO());
		server.trailsPerMac = 1;
		passTime(12);
		shadowOf(((Handler) field(WifiSrvCtrl.class, "gZHandler").get(null)).getLooper()).idle();
		assertEquals(1, server.trails.size());
		assertEquals(1, GZBO.listBO().size());
	}

	@Test
	public void ssidListKeepsEntriesBeforeABadOne() throws Exception {
		// B has no stype or sort, so parsing stops there. Only A, keyed "a", is kept, and C is
		// lost with it.
		SettingUtility.setSsids("[{'ssid':'A','stype':'1','sort':0},{'ssid':'B'},{'ssid':'C','stype':'1','sort':2}]");
		HashMap<String, SsidInfo> ssids = WifiSrvCtrl.getSsids_1(deadUrl() + "q", new LinkedList<BasicNameValuePair>());
		assertEquals(1, ssids.size());
		assertTrue(ssids.containsKey("a"));
	}

	@Test
	public void heartbeatDiesAtTheThirdSpacedFailure() throws Exception {
		register("13800000036");
		// rec_heart_count is static, so it is reset before this test counts failures.
		field(WsmpHeartbeatService.class, "rec_heart_count").setInt(null, 0);
		Intent it = new Intent(ctx, WsmpHeartbeatService.class).putExtra("hbInterval", 1L)
				.putExtra("wsmpurl", server.wsmpUrl()).putExtra("username", "13800000036");
		ServiceController<WsmpHeartbeatService> svc = Robolectric.buildService(WsmpHeartbeatService.class, it);
		svc.create().startCommand(0, 1);
		Field last = field(WsmpHeartbeatService.class, "last_res_pkg_time");
		// Before each tick, last_res_pkg_time is moved back by the matching amount: the first two
		// ticks not at all, the last two by 100000. The died broadcast must be absent before every
		// tick and appear once after the last.
		long[] rewinds = { 0, 0, 100000, 100000 };
		for (int tick = 0; tick < 4; tick++) {
			assertEquals(0, broadcasts("com.android.heartbeatdied"));
			last.setLong(svc.get(), last.getLong(svc.get()) - rewinds[tick]);
			// The first tick runs 2 s so that the service's first beat is due, and later ticks run
			// 1 s.
			runFor(tick == 0 ? 2 : 1);
			// The tick waits until the server has counted tick + 1 requests and the main looper
			// has a message pending, each for up to 5 s. It then delivers that message.
			for (int i = 0; i < 250 && server.heartbeatRequests <= tick; i++) {
				Thread.sleep(20);
			}
			for (int i = 0; i < 250 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
				Thread.sleep(20);
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(1, broadcasts("com.android.heartbeatdied"));
	}

	@Test
	public void onlineWatchWarnsTwiceThenStops() throws Exception {
		// count is static and is reset so that the two warnings are counted from zero.
		field(CheckOnlineService.class, "count").setInt(null, 0);
		ServiceController<CheckOnlineService> svc = Robolectric.buildService(CheckOnlineService.class);
		svc.create();
		// The checks run on objHandler's own looper, so that looper is idled after each clock
		// move. The main looper is never run.
		Looper worker = ((Handler) field(CheckOnlineService.class, "objHandler").get(svc.get())).getLooper();
		passTime(2);
		shadowOf(worker).idle();
		passTime(120);
		shadowOf(worker).idle();
		// After 2 s and then 120 s come two offline warnings. A further 120 s adds none and the
		// service stops itself.
		assertEquals(2, broadcasts("cn.10086.wifi.message.offline.demo"));
		assertFalse(shadowOf(svc.get()).isStoppedBySelf());
		passTime(120);
		shadowOf(worker).idle();
		assertEquals(2, broadcasts("cn.10086.wifi.message.offline.demo"));
		assertTrue(shadowOf(svc.get()).isStoppedBySelf());
	}

	@Test
	public void apUserQueriesSurviveBadAnswers() throws Exception {
		String pwd = register("13800000038");
		logon("13800000037");
		// 13800000038 is logged on by a raw login request under the same apmac. selectUserByAP
		// must still list only 13800000037.
		WifiSrvCtrl.doReq(server.wsmpUrl(), "{\"head\":{\"action\":\"login\",\"vnoCode\":\"V001\"},\"body\":"
				+ "{\"custCode\":\"13800000038\",\"pass\":\"" + pwd + "\",\"apmac\":\"" + server.apMac + "\"}}", 5000);
		ArrayList<UserInfo> users = WifiSrvCtrl.selectUserByAP(server.apMac, "V001");
		assertEquals(1, users.size());
		assertEquals("13800000037", users.get(0).getCust_code());

		// With the lbs url unreachable, countOnlineUser must answer "0" instead of failing.
		BaseSrv.initEnv(server.wsmpUrl(), deadUrl(), "CMCC", "V001");
		assertEquals("0", WifiSrvCtrl.countOnlineUser(server.apMac, "V001"));
	}
}
