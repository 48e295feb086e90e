/*
 * Checks the library jobs that work with no reachable server. Settings must persist across App
 * instances. The SSID list falls back first to a cached JSON list and then to a built-in one.
 * checkWifi matches SSIDs ignoring case, and default network parameters are read from the shipped
 * settings.
 */
package com.chinamobile.app.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.chinamobile.app.lib.bl.WifiSrvCtrl;
import com.chinamobile.app.lib.data.BaseSrv;
import com.chinamobile.app.lib.model.SsidInfo;
import com.chinamobile.app.lib.util.SettingUtility;

import java.util.HashMap;
import java.util.LinkedList;

import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;

/** The jobs that need no server. */
public class OfflineJobsTest extends LibTestBase {

	@Test
	public void keepsSettings() {
		// A new App must read all four values, so each setter has to store outside the instance.
		app.setUserInfo("13800000000");
		app.setAppid("app-1");
		app.setModulus("abc");
		app.setExponent("010001");
		App again = new App();
		assertEquals("13800000000", again.getUserInfo());
		assertEquals("app-1", again.getAppid());
		assertEquals("abc", again.getModulus());
		assertEquals("010001", again.getExponent());
	}

	@Test
	public void ssidListFallsBackToCacheThenBuiltInList() throws Exception {
		String offline = deadUrl() + "q";
		// With no answer and nothing cached, getSsids_1 returns the 14-entry built-in map, in
		// which cmcc-web has sort 2.
		HashMap<String, SsidInfo> builtIn = WifiSrvCtrl.getSsids_1(offline, new LinkedList<BasicNameValuePair>());
		assertEquals(14, builtIn.size());
		assertEquals(2, builtIn.get("cmcc-web").sort);

		// A cached JSON list takes the place of the built-in one. Keys are lower-cased, so "My-AP"
		// is found as "my-ap".
		SettingUtility.setSsids("[{'ssid':'My-AP','stype':'4','sort':0}]");
		HashMap<String, SsidInfo> cached = WifiSrvCtrl.getSsids_1(offline, new LinkedList<BasicNameValuePair>());
		assertEquals(1, cached.size());
		assertEquals("4", cached.get("my-ap").stype);
	}

	@Test
	public void checkWifiMatchesConfiguredSsidIgnoringCase() {
		// The third initEnv argument sets the configured SSID to "cmcc". checkWifi compares the
		// joined SSID against it ignoring case, so joining HomeNet makes it false.
		BaseSrv.initEnv("http://127.0.0.1/wsmp", "http://127.0.0.1/lbs/", "cmcc", "");
		assertTrue(app.checkWifi());
		joinWifi("HomeNet", "00:11:22:33:44:66");
		assertFalse(app.checkWifi());
	}

	@Test
	public void defaultNetParamsReadsShippedSettings() {
		// Once initEnv has cleared the four values with nulls, defaultNetParams must refill all of
		// them from the shipped settings.
		BaseSrv.initEnv(null, null, null, null);
		BaseSrv.defaultNetParams();
		assertEquals("http://127.0.0.1:18080/wsmp/interface", BaseSrv.wsmpurl);
		assertEquals("http://127.0.0.1:18080/lbs/", BaseSrv.lbs_url);
		assertEquals("V001", BaseSrv.vnocode);
		assertEquals("CMCC", BaseSrv.ssid);
	}
}
