/*
 * Tests the library's calls to the LBS server, which the base class supplies as a running server
 * with an initialized library. The tests check that server's records: trails, positions and
 * delivered messages. Calls that answer on another thread are read through the base class's
 * Answers and Replies queues, and background jobs are waited for by polling with a bound.
 */
package com.chinamobile.app.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.chinamobile.app.lib.bl.GZBO;
import com.chinamobile.app.lib.bl.WifiSrvCtrl;
import com.chinamobile.app.lib.data.BaseSrv;
import com.chinamobile.app.lib.data.GZVO;
import com.chinamobile.app.lib.data.UserInfo;
import com.chinamobile.app.lib.model.SsidInfo;
import com.chinamobile.app.lib.util.DeviceIDUtil;
import com.chinamobile.app.lib.util.NetUtil;
import com.chinamobile.app.lib.util.SettingUtility;
import com.chinamobile.app.lib.util.https.HttpsUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The jobs that talk to the LBS server. */
public class LbsJobsTest extends ServerTestBase {

	/**
	 * Reads the arguments as name, value pairs; an odd count throws
	 * ArrayIndexOutOfBoundsException, and no arguments give an empty list.
	 */
	private static LinkedList<BasicNameValuePair> params(String... kv) {
		LinkedList<BasicNameValuePair> p = new LinkedList<BasicNameValuePair>();
		for (int i = 0; i < kv.length; i += 2) {
			p.add(new BasicNameValuePair(kv[i], kv[i + 1]));
		}
		return p;
	}

	@Test
	public void initUploadsOneTrailAndRetriesTheCache() throws Exception {
		// One trail is put in the failed-upload cache before passTime.
		GZBO.addOne(new GZVO());
		passTime(12);
		// Waits at most 150 × 20 ms, 3 s, for the cache to empty.
		for (int i = 0; i < 150 && !GZBO.listBO().isEmpty(); i++) {
			Thread.sleep(20);
		}
		assertEquals(0, GZBO.listBO().size());
		assertEquals(1, server.trails.size());
		// The second trail can take up to 150 × 100 ms, 15 s, to arrive.
		for (int i = 0; i < 150 && server.trails.size() < 2; i++) {
			Thread.sleep(100);
		}
		assertEquals(2, server.trails.size());
		// Adding "" turns a missing wlanacname into the text "null", which is then what the server
		// must have received.
		assertEquals(BaseSrv.apParamsMap.get("wlanacname") + "", server.trails.get(1).get("wlanacname"));
	}

	@Test
	public void uploadGZSendsCachedTrailOnFilteredSsid() throws Exception {
		// Fetches the SSID filter list and caches it in the settings store; the cached text must
		// name "and-Business".
		HashMap<String, SsidInfo> ssids = WifiSrvCtrl.getSsids_1(BaseSrv.lbsurl + "q", params());
		assertEquals(3, ssids.size());
		assertTrue(SettingUtility.getSsids().contains("and-Business"));
		// 0 is the success result. The trail carries the current connection from joinWifi: the
		// SSID in double quotes, the BSSID, and the scan level of -60.
		assertEquals(0, WifiSrvCtrl.uploadGZ(new GZVO(), 5000));
		assertEquals("\"CMCC-WEB\"", server.trails.get(0).get("ssid"));
		assertEquals("00:11:22:33:44:55", server.trails.get(0).get("bssid"));
		assertTrue(server.trails.get(0).get("aps").contains("\"level\":-60"));

		// A record captured while another AP was in sight is sent as it was captured.
		GZVO captured = new GZVO();
		// The record is captured on another AP and uploaded after rejoining the first, so its aps
		// must still name the AP it was captured on.
		joinWifi("CMCC", "66:77:88:99:AA:BB");
		WifiSrvCtrl.getCurWifiInfo_2(ssids, captured);
		joinWifi("CMCC-WEB", "00:11:22:33:44:55");
		assertEquals(0, WifiSrvCtrl.uploadGZ(captured, 5000));
		assertTrue(server.trails.get(1).get("aps").contains("66:77:88:99:AA:BB"));

		// A portal page in place of the list leaves the cached list as it was.
		String cached = SettingUtility.getSsids();
		// The portal path answers with a page, not a list, and the cached list must stay the same.
		WifiSrvCtrl.getSsids_1(server.base() + "/portal", params());
		assertEquals(cached, SettingUtility.getSsids());
	}

	@Test
	public void trailThreadOffWifiStillReleasesItsLocationListener() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Moves the active network to mobile data, so the phone is off Wi-Fi.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		LocationManager lm = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
		// Two location listeners are registered before the trail threads end, and only one remains
		// after.
		assertEquals(2, shadowOf(lm).getLocationUpdateListeners().size());
		// Each thread whose class is named GZTRD is waited for, up to 15 s each.
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getClass().getSimpleName().equals("GZTRD")) {
				t.join(15000);
			}
		}
		assertEquals(1, shadowOf(lm).getLocationUpdateListeners().size());
	}

	@Test
	public void regDevRegistersForPush() throws Exception {
		Answers a = new Answers();
		app.regDev("13800000021", "mac", "dev-1", a);
		// Answers reports a success as "succ:" followed by the server's JSON reply.
		assertEquals("succ:{\"code\":0,\"des\":\"registered\"}", a.next());
	}

	@Test
	public void countsAndListsUsersOnAnAp() throws Exception {
		logon("13800000022");
		// The count is asked with the AP MAC in lower case, and the user list with it as given;
		// both find the one logged-on user.
		assertEquals("1", WifiSrvCtrl.countOnlineUser(server.apMac.toLowerCase(), "V001"));
		ArrayList<UserInfo> users = WifiSrvCtrl.selectUserByAP(server.apMac, "V001");
		assertEquals(1, users.size());
		assertEquals("13800000022", users.get(0).getCust_code());
		assertEquals("AA:BB:CC:DD:EE:01", users.get(0).getMac());
	}

	@Test
	public void sendsToOneUserAndToAll() throws Exception {
		Answers a = new Answers();
		app.regDev("13800000023", "mac", "dev-2", a);
		// Takes the registration reply off the queue so that the next two reads get the send
		// replies.
		a.next();
		WifiSrvCtrl.sendP2P("13900000000", "13800000023", "hi", "one", a);
		assertEquals("succ:{\"code\":0,\"des\":\"sent to 1\"}", a.next());
		WifiSrvCtrl.sendMsg("all", a);
		assertEquals("succ:{\"code\":0,\"des\":\"sent to 1\"}", a.next());
		// Both messages must be waiting for the client registered as dev-2.
		String polled = NetUtil.get_new(BaseSrv.lbsurl + "msg.Msg/poll", params("clientid", "dev-2"));
		assertTrue(polled, polled.contains("\"msgcontent\":\"one\"") && polled.contains("\"msgcontent\":\"all\""));
	}

	@Test
	public void updateGisReportsPosition() throws Exception {
		Replies r = new Replies();
		app.updateGis(r, "113.3", "23.1", "gps", "app", 5000);
		String mac = DeviceIDUtil.getMacAddress0_6(ctx);
		// The server records positions under the MAC that getMacAddress0_6 gives, and echoes it in
		// the reply.
		assertEquals("{\"code\":0,\"des\":\"position of " + mac + "\"}", r.next().obj);
		assertEquals("113.3", server.positions.get(mac).get("gis_x"));
	}

	@Test
	public void httpsTrustsTheAppsKeystore() throws Exception {
		// The keystore password is read from the app's meta-data under the name passed as
		// pass_name.
		appMetaData("bls_pass", standin.StandInServer.KEYSTORE_PASS);
		String url = "https://127.0.0.1:" + server.httpsPort() + "/lbs/";
		// Sends a POST, a GET and a status-code GET over https, each trusting the keystore asset.
		String reg = HttpsUtil.post(ctx, url + "regDev", "standin.p12", "bls_pass", server.port(), server.httpsPort(),
				params("cust_code", "13800000024", "clientid", "dev-3"));
		assertEquals("{\"code\":0,\"des\":\"registered\"}", reg);
		assertTrue(HttpsUtil.get_new(ctx, url + "q", "standin.p12", "bls_pass", server.port(), server.httpsPort(),
				params()).contains("CMCC-WEB"));
		assertEquals(200, HttpsUtil.get_new_with_res_code(ctx, url + "msg.Msg/poll", "standin.p12", "bls_pass",
				server.port(), server.httpsPort(), params("clientid", "dev-3")));
	}

	@Test
	public void httpsWithAnUnreadableKeystoreGivesTheFailureValue() throws Exception {
		// A wrong password leaves the keystore unreadable, and the GET is expected to give null.
		appMetaData("bls_pass", "wrong");
		String url = "https://127.0.0.1:" + server.httpsPort() + "/lbs/";
		assertNull(HttpsUtil.get_new(ctx, url + "q", "standin.p12", "bls_pass", server.port(), server.httpsPort(),
				params()));
	}
}
