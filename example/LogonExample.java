/*
 * Runs one user session the way an app would, under Robolectric and against a local server. The
 * test sets up a phone joined to that server's access point and registers a receiver that prints
 * three broadcast actions. It then points the library at the server's URLs, and MyWifi checks the
 * Wi-Fi, probes the portal, registers, logs on, starts the heartbeat service, asks the time left
 * and logs off. Each request answers through a main-looper Handler that copies the message into a
 * queue, which ask drains while it pumps the main looper.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.chinamobile.app.lib.bl.WifiSrvCtrl;
import com.chinamobile.app.lib.data.BaseSrv;
import com.chinamobile.app.lib.service.WsmpHeartbeatService;
import com.chinamobile.app.lib.util.SettingUtility;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import standin.StandInServer;

/**
 * What an app does with the library, run under Robolectric against the servers' stand-in:
 * mvn -B -q test -Pexample
 */
@RunWith(RobolectricTestRunner.class)
public class LogonExample {

	/** The app's subclass, through which it reaches the protected calls. */
	static class MyWifi extends WifiSrvCtrl {
		/**
		 * Carries replies from the handler to ask, which waits on it with a timed poll.
		 */
		final LinkedBlockingQueue<Message> replies = new LinkedBlockingQueue<Message>();
		final Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// The message is copied because the looper recycles the original once
				// handleMessage returns.
				replies.add(Message.obtain(msg));
			}
		};

		/**
		 * Up to 500 rounds, each running the main looper's pending work and then waiting up to 20
		 * ms, so about 10 s of waiting before it throws; a null obj comes back as the text "null".
		 */
		String ask(String what) throws InterruptedException {
			for (int i = 0; i < 500; i++) {
				shadowOf(Looper.getMainLooper()).idle();
				Message m = replies.poll(20, TimeUnit.MILLISECONDS);
				if (m != null) {
					System.out.println(what + " -> what=" + m.what + " " + m.obj);
					return String.valueOf(m.obj);
				}
			}
			throw new IllegalStateException("no answer to " + what);
		}

		/**
		 * Each request is followed by ask, so its reply is taken before the next request goes out
		 * and the replies cannot be mixed up.
		 */
		void session() throws Exception {
			System.out.println("on the configured SSID: " + checkWifi());
			System.out.println("portal: " + getApInfo(5000));
			doRegister(handler, "13800000000", 5000);
			// Logon needs the password from the register reply; a reply that is not JSON or has no
			// pwd makes JSONObject throw, and the session stops here.
			String pwd = new org.json.JSONObject(ask("register")).getString("pwd");
			doLogon(handler, "13800000000", pwd, 113.25, 23.13, 5000);
			ask("logon");
			startHeartbeatSrv("13800000000");
			// The system starts the service the library asked for.
			Robolectric.buildService(WsmpHeartbeatService.class,
					shadowOf((Application) getContext()).getNextStartedService()).create().startCommand(0, 1);
			qryTimeout(handler, "13800000000", 5000);
			ask("time left");
			doLogout(handler, "13800000000", 5000);
			ask("logoff");
		}
	}

	@Test
	public void run() throws Exception {
		StandInServer server = new StandInServer().start();
		Application ctx = RuntimeEnvironment.getApplication();

		// The phone is on the hotspot's Wi-Fi (Robolectric stands in for the device).
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID(server.apSsid);
		shadowOf(info).setBSSID(server.apMac);
		shadowOf(info).setMacAddress("AA:BB:CC:DD:EE:01");
		// The SSID and BSSID come from the server, so checkWifi and the portal probe see the
		// server's access point.
		shadowOf((WifiManager) ctx.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
		shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
						true, NetworkInfo.State.CONNECTED));

		// The anonymous IntentFilter adds two actions in its initializer to the one given to its
		// constructor, so the receiver prints all three.
		ctx.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				System.out.println("broadcast: " + intent.getAction());
			}
		}, new IntentFilter("cn.10086.wifi.message.logged.demo") {
			{
				addAction("cn.10086.wifi.message.offline.demo");
				addAction("com.android.heartbeatdied");
			}
		});

		WifiSrvCtrl.init(ctx);
		BaseSrv.initEnv(server.wsmpUrl(), server.lbsUrl(), "CMCC", "V001");
		BaseSrv.hbInterval = 30;
		// Sends the portal probe to the local server instead of the default probe address.
		SettingUtility.setHost(server.probeUrl());
		new MyWifi().session();
		// Runs anything still queued on the main looper, such as work posted during logoff, before
		// the server stops.
		shadowOf(Looper.getMainLooper()).idle();
		server.stop();
	}
}
