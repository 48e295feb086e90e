/*
 * Stand-in for the servers the library talks to, which can't be had here: the WSMP portal
 * interface, the hotspot's gateway (the redirect probe, /portal/auth and the CGI page), the LBS
 * server over HTTP and HTTPS, and the push WebSocket server. It keeps real state (users and
 * passwords, dynamic codes, who is online on which AP with which MAC, registered devices, queued
 * messages, stored trails and positions) and computes every answer from the request.
 *
 * The example and the tests start it in-process on free loopback ports; alone it runs on the
 * default ports that the library's assets/wifi.properties names:
 *   java -cp <test class path> standin.StandInServer
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

public class StandInServer {

	public static final int DEFAULT_PORT = 18080;
	public static final int DEFAULT_HTTPS_PORT = 18443;
	public static final int DEFAULT_PUSH_PORT = 18082;
	/** The keystore (PKCS12) that the HTTPS port serves and the app side trusts. */
	public static final String KEYSTORE = "src/test/assets/standin.p12";
	public static final String KEYSTORE_PASS = "standin";
	/** Minutes of access each user has. */
	public static final long MINUTES_ALLOWED = 600;

	/** The hotspot this gateway serves. */
	public final String apMac = "00:11:22:33:44:55";
	public final String apSsid = "CMCC-WEB";
	public final String vnoCode = "V001";
	/**
	 * How the gateway's redirect looks: "plain" carries gwip and token, "ac" carries wlanacname
	 * (an AC-style portal), "cgi" first gives a portal page without AP parameters, and the full
	 * redirect only after the CGI page has been visited.
	 */
	public volatile String portalStyle = "plain";
	/** How many trails the LBS server keeps from one phone; past that it refuses them. */
	public volatile int trailsPerMac = 1000;
	/** Heartbeat requests answered, good or not. */
	public volatile int heartbeatRequests;

	private static class User {
		String custId, pass, dynCode, vno;
		long bytes, minutesUsed, heartbeats;
	}

	private static class Session {
		String custCode, sessionId, mac, ip, apMac, vno;
		long since = System.currentTimeMillis();
	}

	private final Map<String, User> users = new HashMap<String, User>();
	private final Map<String, Session> online = new LinkedHashMap<String, Session>();
	/** Gateway: client address to the token it was given, and to the user it lets through. */
	private final Map<String, String> tokens = new HashMap<String, String>();
	private final Map<String, String> passed = new HashMap<String, String>();
	private final Set<String> cgiVisited = new HashSet<String>();
	private final List<Map<String, Object>> ssidList = new ArrayList<Map<String, Object>>();
	public final List<Map<String, String>> trails = new ArrayList<Map<String, String>>();
	public final Map<String, Map<String, String>> positions = new HashMap<String, Map<String, String>>();
	private final Map<String, String> devices = new LinkedHashMap<String, String>();
	private final Map<String, List<Map<String, Object>>> queues = new HashMap<String, List<Map<String, Object>>>();
	private final Random random = new Random();
	private int nextId = 1000;

	private HttpServer http;
	private HttpsServer https;
	private WebSocketServer push;

	public StandInServer() {
		addSsid("CMCC-WEB", "1");
		addSsid("CMCC", "1");
		addSsid("and-Business", "1");
	}

	private void addSsid(String ssid, String stype) {
		Map<String, Object> e = new LinkedHashMap<String, Object>();
		e.put("ssid", ssid);
		e.put("stype", stype);
		e.put("sort", ssidList.size());
		ssidList.add(e);
	}

	/** Starts on free loopback ports. */
	public StandInServer start() throws Exception {
		return start(0, 0, 0);
	}

	public StandInServer start(int port, int httpsPort, int pushPort) throws Exception {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
		http.setExecutor(Executors.newCachedThreadPool());
		http.start();
		https = HttpsServer.create(new InetSocketAddress("127.0.0.1", httpsPort), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
		https.createContext("/", this::handle);
		https.setExecutor(Executors.newCachedThreadPool());
		https.start();
		push = new WebSocketServer(new InetSocketAddress("127.0.0.1", pushPort)) {
			@Override
			public void onOpen(WebSocket conn, ClientHandshake handshake) {
				String uid = query(handshake.getResourceDescriptor()).get("uid");
				conn.setAttachment(uid);
				synchronized (StandInServer.this) {
					flush(uid);
				}
			}

			@Override
			public void onClose(WebSocket conn, int code, String reason, boolean remote) {
			}

			@Override
			public void onMessage(WebSocket conn, String message) {
			}

			@Override
			public void onError(WebSocket conn, Exception ex) {
			}

			@Override
			public void onStart() {
			}
		};
		push.setReuseAddr(true);
		push.start();
		while (push.getPort() == 0 && pushPort == 0) {
			Thread.sleep(10);
		}
		return this;
	}

	public void stop() throws Exception {
		http.stop(0);
		https.stop(0);
		push.stop(1000);
	}

	private static SSLContext sslContext() throws Exception {
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(System.getProperty("standin.keystore", KEYSTORE))) {
			ks.load(in, KEYSTORE_PASS.toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, KEYSTORE_PASS.toCharArray());
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(kmf.getKeyManagers(), null, null);
		return ctx;
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public int httpsPort() {
		return https.getAddress().getPort();
	}

	public String base() {
		return "http://127.0.0.1:" + port();
	}

	public String wsmpUrl() {
		return base() + "/wsmp/interface";
	}

	public String lbsUrl() {
		return base() + "/lbs/";
	}

	public String probeUrl() {
		return base() + "/probe";
	}

	public String cgiUrl() {
		return base() + "/cgi";
	}

	public String pushUrl() {
		return "ws://127.0.0.1:" + push.getPort() + "/websocket";
	}

	/** The portal throws the user off: the session ends and the gateway stops letting it through. */
	public synchronized void kick(String custCode) {
		endSession(custCode);
	}

	public synchronized long heartbeats(String custCode) {
		return users.get(custCode).heartbeats;
	}

	public synchronized boolean hasUser(String custCode) {
		return users.containsKey(custCode);
	}

	/** How many push WebSocket connections are open. */
	public int pushConnections() {
		return push.getConnections().size();
	}

	public synchronized boolean isOnline(String custCode) {
		return online.containsKey(custCode);
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			String body = read(ex.getRequestBody());
			String peer = ex.getRemoteAddress().getAddress().getHostAddress();
			Map<String, String> q = query(ex.getRequestURI().getRawQuery());
			if (path.startsWith("/wsmp/interface")) {
				reply(ex, 200, wsmp(body));
			} else if (path.equals("/probe")) {
				probe(ex, peer);
			} else if (path.equals("/portal/auth")) {
				reply(ex, auth(peer, q) ? 200 : 403, "");
			} else if (path.equals("/cgi")) {
				synchronized (this) {
					cgiVisited.add(peer);
				}
				reply(ex, 200, "cgi");
			} else if (path.startsWith("/lbs/")) {
				q.putAll(query(body));
				lbs(ex, path.substring("/lbs/".length()), q);
			} else {
				reply(ex, 200, "portal");
			}
		} catch (Exception e) {
			reply(ex, 500, String.valueOf(e));
		}
	}

	// ---- WSMP interface --------------------------------------------------------------

	private synchronized String wsmp(String text) {
		JSONObject req;
		try {
			req = JSON.parseObject(text);
		} catch (Exception e) {
			return result("1", "bad request", null);
		}
		JSONObject head = req.getJSONObject("head");
		JSONObject b = req.getJSONObject("body");
		if (head == null || b == null) {
			return result("1", "bad request", null);
		}
		String action = head.getString("action");
		String cust = b.getString("custCode");
		User u = cust == null ? null : users.get(cust);
		if (u != null) {
			u.bytes += text.length();
		}
		Map<String, Object> out = new LinkedHashMap<String, Object>();
		if ("getDynPwd".equals(action)) {
			if (cust == null) {
				return result("1", "no user", null);
			}
			if (u == null) {
				u = new User();
				u.custId = String.valueOf(nextId++);
				users.put(cust, u);
			}
			u.dynCode = String.format("%06d", random.nextInt(1000000));
			u.pass = u.dynCode;
			u.vno = head.getString("vnoCode");
			out.put("pwd", u.dynCode);
			return result("0", "password sent", out);
		}
		if ("checkonline".equals(action)) {
			for (Session s : online.values()) {
				if (s.mac != null && s.mac.equalsIgnoreCase(b.getString("mac"))) {
					out.put("status", "online");
					out.put("custCode", s.custCode);
					return result("0", "online", out);
				}
			}
			return result("1", "offline", null);
		}
		if ("getvnocodebyapmac".equals(action)) {
			String mac = b.containsKey("wlanapmac") ? b.getString("wlanapmac") : b.getString("apmac");
			if (!apMac.equalsIgnoreCase(mac)) {
				return result("1", "unknown AP", null);
			}
			out.put("vnoCode", vnoCode);
			return result("0", "ok", out);
		}
		if (u == null) {
			return result("1", "no such user", null);
		}
		out.put("custId", u.custId);
		out.put("custCode", cust);
		Session s = online.get(cust);
		switch (String.valueOf(action)) {
		case "login":
			String pass = b.getString("pass");
			if (pass != null && !pass.equals(u.pass)) {
				return result("1", "wrong password", null);
			}
			endSession(cust);
			s = new Session();
			s.custCode = cust;
			s.sessionId = UUID.randomUUID().toString();
			s.mac = b.getString("mac");
			s.ip = b.getString("ip");
			s.apMac = b.containsKey("wlanapmac") ? b.getString("wlanapmac") : b.getString("apmac");
			s.vno = head.getString("vnoCode");
			online.put(cust, s);
			out.put("sessionid", s.sessionId);
			out.put("hbInterval", "30");
			return result("0", "logged on", out);
		case "logout":
			if (s == null) {
				return result("1", "not online", null);
			}
			endSession(cust);
			return result("0", "logged off", out);
		case "heartbeat":
			heartbeatRequests++;
			if (s == null || (s.mac != null && !s.mac.equalsIgnoreCase(b.getString("mac")))) {
				return result("1", "offline", null);
			}
			u.heartbeats++;
			return result("0", "alive", out);
		case "modpass":
			if (!String.valueOf(u.pass).equals(b.getString("oldPass"))) {
				return result("1", "wrong old password", null);
			}
			u.pass = b.getString("newPass");
			out.put("hbInterval", "30");
			return result("0", "password changed", out);
		case "resetpass":
			if (u.dynCode == null || !u.dynCode.equals(b.getString("validcode"))) {
				return result("1", "wrong code", null);
			}
			u.pass = String.format("%06d", random.nextInt(1000000));
			u.dynCode = null;
			out.put("defaultPass", u.pass);
			return result("0", "password reset", out);
		case "qryCustInfo":
			out.put("online", s != null);
			return result("0", "ok", out);
		case "qryTimeout":
			out.put("timeLeft", MINUTES_ALLOWED - minutesUsed(u, s));
			return result("0", "ok", out);
		case "qryFlow":
			out.put("flow", u.bytes);
			return result("0", "ok", out);
		default:
			return result("1", "unknown action " + action, null);
		}
	}

	private static long minutesUsed(User u, Session s) {
		return u.minutesUsed + (s == null ? 0 : (System.currentTimeMillis() - s.since) / 60000);
	}

	private void endSession(String cust) {
		Session s = online.remove(cust);
		if (s != null) {
			users.get(cust).minutesUsed = minutesUsed(users.get(cust), s);
		}
		passed.values().remove(cust);
	}

	private static String result(String retflag, String reason, Map<String, Object> body) {
		Map<String, Object> head = new LinkedHashMap<String, Object>();
		head.put("retflag", retflag);
		head.put("reason", reason);
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		r.put("head", head);
		if (body != null) {
			r.put("body", body);
		}
		return JSON.toJSONString(r);
	}

	// ---- the hotspot's gateway -------------------------------------------------------

	private void probe(HttpExchange ex, String peer) throws IOException {
		String location;
		synchronized (this) {
			if (passed.containsKey(peer)) {
				reply(ex, 200, "welcome");
				return;
			}
			String token = UUID.randomUUID().toString().replace("-", "");
			tokens.put(peer, token);
			String gw = "127.0.0.1:" + port();
			if ("cgi".equals(portalStyle) && !cgiVisited.remove(peer)) {
				location = "http://" + gw + "/portal.chi?uamport=3990";
			} else if ("ac".equals(portalStyle)) {
				location = "http://" + gw + "/wsmp/portal?wlanacname=AC01&wlanacip=127.0.0.1&wlanapmac=" + apMac
						+ "&wlanuserip=" + peer + "&ssid=" + apSsid + "&nasid=N01";
			} else {
				location = "http://" + gw + "/wsmp/portal?wlanuserip=" + peer + "&ssid=" + apSsid + "&apmac=" + apMac
						+ "&gwip=" + gw + "&token=" + token + "&wlanuserfirsturl=index";
			}
		}
		ex.getResponseHeaders().set("Location", location);
		reply(ex, 302, "");
	}

	/** Lets the client through when its token and the user's live session match. */
	private synchronized boolean auth(String peer, Map<String, String> q) {
		Session s = online.get(q.get("custcode"));
		if (s == null || !s.sessionId.equals(q.get("sessionid")) || !q.get("token").equals(tokens.get(peer))) {
			return false;
		}
		passed.put(peer, s.custCode);
		return true;
	}

	// ---- LBS -------------------------------------------------------------------------

	private void lbs(HttpExchange ex, String call, Map<String, String> p) throws IOException {
		synchronized (this) {
			switch (call) {
			case "q":
				reply(ex, 200, JSON.toJSONString(ssidList));
				return;
			case "s_plus":
				String[] f;
				try {
					f = new String(Base64.getDecoder().decode(p.get("ps")), StandardCharsets.UTF_8).split("`", -1);
				} catch (Exception e) {
					f = new String[0];
				}
				if (f.length != 14) {
					reply(ex, 400, code(1, "bad trail"));
					return;
				}
				int kept = 0;
				for (Map<String, String> old : trails) {
					kept += old.get("mac").equals(f[2]) ? 1 : 0;
				}
				if (kept >= trailsPerMac) {
					reply(ex, 200, code(2, "trail quota reached"));
					return;
				}
				Map<String, String> t = new LinkedHashMap<String, String>();
				String[] names = { "ssid", "bssid", "mac", "rssi", "aps", "wlanacname", "sdk", "lon", "lat",
						"model", "maker", "phone", "operator", "gsm" };
				for (int i = 0; i < names.length; i++) {
					t.put(names[i], f[i]);
				}
				trails.add(t);
				reply(ex, 200, code(0, "saved " + trails.size()));
				return;
			case "cu":
				reply(ex, 200, String.valueOf(usersOn(p).size()));
				return;
			case "u":
				List<Map<String, String>> list = new ArrayList<Map<String, String>>();
				for (Session s : usersOn(p)) {
					Map<String, String> e = new LinkedHashMap<String, String>();
					e.put("CUST_CODE", s.custCode);
					e.put("MAC_ADDRESS", s.mac);
					list.add(e);
				}
				reply(ex, 200, JSON.toJSONString(list));
				return;
			case "regDev":
				if (p.get("clientid") == null) {
					reply(ex, 400, code(1, "no clientid"));
					return;
				}
				devices.put(p.get("clientid"), p.get("cust_code"));
				reply(ex, 200, code(0, "registered"));
				return;
			case "sendp2p":
				int n = 0;
				for (Map.Entry<String, String> d : devices.entrySet()) {
					if (d.getValue() != null && d.getValue().equals(p.get("to"))) {
						queue(d.getKey(), p.get("content"), "p2p", p.get("from"), p.get("title"));
						n++;
					}
				}
				reply(ex, 200, n == 0 ? code(1, "no device of " + p.get("to")) : code(0, "sent to " + n));
				return;
			case "sendmsg":
				for (String cid : devices.keySet()) {
					queue(cid, p.get("msg"), "broadcast", null, null);
				}
				reply(ex, 200, code(0, "sent to " + devices.size()));
				return;
			case "ls":
				if (p.get("gis_x") == null || p.get("gis_y") == null) {
					reply(ex, 400, code(1, "no position"));
					return;
				}
				positions.put(p.get("mac_address"), p);
				reply(ex, 200, code(0, "position of " + p.get("mac_address")));
				return;
			case "msg.Msg/poll":
				reply(ex, 200, JSON.toJSONString(drain(p.get("clientid"))));
				return;
			default:
				reply(ex, 404, code(1, "no such call"));
			}
		}
	}

	private List<Session> usersOn(Map<String, String> p) {
		List<Session> on = new ArrayList<Session>();
		for (Session s : online.values()) {
			String vno = p.get("vno_code");
			if (s.apMac != null && s.apMac.equalsIgnoreCase(p.get("ap_mac"))
					&& (vno == null || vno.isEmpty() || vno.equals(s.vno))) {
				on.add(s);
			}
		}
		return on;
	}

	private static String code(int code, String des) {
		return "{\"code\":" + code + ",\"des\":" + JSON.toJSONString(des) + "}";
	}

	// ---- push messages ---------------------------------------------------------------

	private void queue(String clientid, String content, String type, String from, String title) {
		Map<String, Object> msg = new LinkedHashMap<String, Object>();
		msg.put("msgcontent", content);
		msg.put("msgtype", type);
		msg.put("from", from);
		msg.put("title", title);
		Map<String, Object> dm = new LinkedHashMap<String, Object>();
		dm.put("dmid", nextId++);
		dm.put("clientid", clientid);
		dm.put("msg", msg);
		queues.computeIfAbsent(clientid, k -> new ArrayList<Map<String, Object>>()).add(dm);
		flush(clientid);
	}

	private List<Map<String, Object>> drain(String clientid) {
		List<Map<String, Object>> q = queues.remove(clientid);
		return q == null ? new ArrayList<Map<String, Object>>() : q;
	}

	/** Pushes what is queued for uid over an open WebSocket of its own, if it has one. */
	private void flush(String uid) {
		for (WebSocket conn : push.getConnections()) {
			if (uid.equals(conn.getAttachment()) && conn.isOpen() && queues.containsKey(uid)) {
				conn.send(JSON.toJSONString(drain(uid)));
			}
		}
	}

	// ---- plumbing --------------------------------------------------------------------

	static Map<String, String> query(String raw) {
		Map<String, String> m = new HashMap<String, String>();
		if (raw == null) {
			return m;
		}
		raw = raw.substring(raw.indexOf('?') + 1);
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				m.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
			}
		}
		return m;
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toString("UTF-8");
	}

	private static void reply(HttpExchange ex, int status, String text) throws IOException {
		byte[] data = text.getBytes(StandardCharsets.UTF_8);
		ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
		if (data.length > 0) {
			try (OutputStream os = ex.getResponseBody()) {
				os.write(data);
			}
		}
		ex.close();
	}

	public static void main(String[] args) throws Exception {
		StandInServer s = new StandInServer().start(DEFAULT_PORT, DEFAULT_HTTPS_PORT, DEFAULT_PUSH_PORT);
		System.out.println("stand-in on " + s.base() + ", https port " + s.httpsPort() + ", push " + s.pushUrl());
	}
}
