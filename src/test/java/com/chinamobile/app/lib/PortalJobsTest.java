/*
 * Exercises the calls that go through the WSMP portal and the hotspot gateway, using the test
 * server from ServerTestBase: AP discovery, registration, logon, logout, password changes, account
 * queries and the online check. Most calls answer by posting a Message to a Replies handler, and
 * next() drains the main looper until one arrives. getApInfo must run before doLogon so that
 * BaseSrv.apParamsMap holds the gateway parameters, and register supplies the password. Logon and
 * logout also broadcast and start or stop CheckOnlineService.
 */
package com.chinamobile.app.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Message;

import com.chinamobile.app.lib.data.BaseSrv;
import com.chinamobile.app.lib.service.CheckOnlineService;
import com.chinamobile.app.lib.util.NetUtil;
import com.chinamobile.app.lib.util.SettingUtility;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

import org.json.JSONObject;
import org.junit.Test;

/** The jobs that talk to the WSMP portal interface and the hotspot's gateway. */
public class PortalJobsTest extends ServerTestBase {

	/**
	 * Only the text up to the first closing brace is parsed, so a trailing note such as " portal"
	 * is dropped. A nested object would also be cut there.
	 */
	private static JSONObject json(Message m) throws Exception {
		String text = (String) m.obj;
		return new JSONObject(text.substring(0, text.indexOf('}') + 1));
	}

	@Test
	public void getApInfoFindsAndStoresPortalParameters() throws Exception {
		// getApInfo(timeout) returns the portal redirect and fills apParamsMap with apmac and with
		// gwip as host:port. The no-argument form returns the stored redirect.
		String redirect = app.getApInfo(5000);
		assertTrue(redirect, redirect.contains("apmac=" + server.apMac));
		assertEquals(server.apMac, BaseSrv.apParamsMap.get("apmac"));
		assertEquals("127.0.0.1:" + server.port(), BaseSrv.apParamsMap.get("gwip"));
		assertEquals(redirect, app.getApInfo());
	}

	@Test
	public void registerSendsDynamicPassword() throws Exception {
		// The password sent back in the register reply is expected to be six digits.
		assertTrue(register("13800000001").matches("\\d{6}"));
		// doGetDynPwd answers with a boolean at once, and the server must have recorded the user.
		assertTrue(app.doGetDynPwd("13800000009", "Li", "13800000009"));
		assertTrue(server.hasUser("13800000009"));
	}

	@Test
	public void logonAuthorizesAtGatewayAndStartsOnlineWatch() throws Exception {
		app.getApInfo(5000);
		String pwd = register("13800000002");
		Replies r = new Replies();
		// A what of 0 means success. After it, the user is saved, the gateway probe no longer
		// redirects (empty text), and a start of CheckOnlineService is recorded.
		app.doLogon(r, "13800000002", pwd, 113.25, 23.13, 5000);
		Message m = r.next();
		assertEquals(0, m.what);
		awaitBroadcast("cn.10086.wifi.message.logged.demo");
		assertTrue(server.isOnline("13800000002"));
		assertEquals("13800000002", SettingUtility.getUserInfo());
		assertEquals("", NetUtil.getRedirectInfo(server.probeUrl()));
		startedService(CheckOnlineService.class);

		// The two-argument doLogon must also succeed for the same user.
		app.doLogon(r, "13800000002");
		assertEquals(0, r.next().what);
	}

	@Test
	public void logoutGoesOfflineAndStopsOnlineWatch() throws Exception {
		logon("13800000003");
		running(CheckOnlineService.class);
		Replies r = new Replies();
		// To pass, the logout must go offline on the server, broadcast offline and stop the watch
		// that running() made look active.
		app.doLogout(r, "13800000003", 5000);
		assertEquals(0, r.next().what);
		awaitBroadcast("cn.10086.wifi.message.offline.demo");
		assertFalse(server.isOnline("13800000003"));
		assertStopped(CheckOnlineService.class);

		// A second logout for a user already offline replies with what 1.
		app.doLogout(r, "13800000003");
		assertEquals(1, r.next().what);

		// A reply whose retflag is not a number reaches the app as an unreadable one.
		HttpServer busy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		busy.createContext("/", ex -> {
			byte[] b = "{\"head\":{\"retflag\":\"\",\"reason\":\"busy\"}}".getBytes();
			ex.sendResponseHeaders(200, b.length);
			ex.getResponseBody().write(b);
			ex.close();
		});
		busy.start();
		// BaseSrv fields are static, so this repointing lasts until the next test's startServer
		// sets them again.
		BaseSrv.wsmpurl = "http://127.0.0.1:" + busy.getAddress().getPort() + "/";
		app.doLogout(r, "13800000003");
		assertEquals(999, r.next().what);
		busy.stop(0);
	}

	@Test
	public void modPassChecksOldPassword() throws Exception {
		String pwd = logon("13800000004");
		Replies r = new Replies();
		// A wrong old password comes back with reason "wrong old password". The correct one
		// succeeds, and the new password then logs on.
		app.doModPass(r, "13800000004", "nope", "654321", 5000);
		assertEquals("wrong old password", json(r.next()).getString("reason"));
		app.doModPass(r, "13800000004", pwd, "654321", 5000);
		assertEquals(0, r.next().what);
		app.doLogon(r, "13800000004", "654321", 0, 0, 5000);
		assertEquals(0, r.next().what);
	}

	@Test
	public void resetPassNeedsTheDynamicCode() throws Exception {
		String code = register("13800000005");
		Replies r = new Replies();
		// A wrong code gives what 1. After a reset with the right code, logging on with that same
		// code also gives 1.
		app.doResetPass(r, "13800000005", "000000x", 5000);
		assertEquals(1, r.next().what);
		app.doResetPass(r, "13800000005", code, 5000);
		assertEquals(0, r.next().what);
		app.doLogon(r, "13800000005", code, 0, 0, 5000);
		assertEquals(1, r.next().what);
	}

	@Test
	public void queriesCustomerTimeAndFlow() throws Exception {
		logon("13800000006");
		Replies r = new Replies();
		// Each query needs a prior logon. The replies carry custCode, a timeLeft of 600, and a
		// positive flow.
		app.qryCustInfo(r, "13800000006", 5000);
		Message m = r.next();
		assertEquals(0, m.what);
		assertTrue((String) m.obj, ((String) m.obj).contains("\"custCode\":\"13800000006\""));
		app.qryTimeout(r, "13800000006", 5000);
		assertTrue(((String) r.next().obj).contains("\"timeLeft\":600"));
		app.qryFlow(r, "13800000006", 5000);
		assertTrue(((String) r.next().obj).matches(".*\"flow\":[1-9]\\d*.*"));
	}

	@Test
	public void isOnlineAsksTheServer() throws Exception {
		// isOnline asks the server, so it is false before logon and true after it.
		assertFalse(app.isOnline(5000));
		logon("13800000007");
		assertTrue(app.isOnline(5000));
	}
}
