/*
 * Keeps a WebSocket push connection open for this device and rebroadcasts each pushed text message
 * as an intent. onCreate reads the MAC address into clientid, calls getConnect, then schedules
 * mTasks, a watchdog that reconnects every HEARTBEAT_INTERVAL when there is no client or the
 * connected flag is false. The listener callbacks set and clear connected, and that flag is how
 * connection state reaches the watchdog. Text messages are parsed like the polled replies: a JSON
 * array whose elements carry a msg object with msgcontent and msgtype. onDestroy stops the
 * watchdog and disconnects the client.
 */
package com.chinamobile.app.lib.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.chinamobile.app.lib.util.DeviceIDUtil;
import com.chinamobile.app.lib.util.L;
import com.chinamobile.app.lib.util.SettingUtility;
import com.chinamobile.app.lib.util.StringUtil;
import com.chinamobile.app.lib.ws.WebSocketClient;

import java.net.URI;
import java.util.Arrays;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecieveMsgService extends Service {

    public static String selfFullName = "STD_" + RecieveMsgService.class.getName();
    /**
     * Volatile so the watchdog on the main thread sees writes made in the listener callbacks,
     * which need not run on that thread.
     */
    private volatile boolean connected = false;
    /**
     * Same value as selfFullName, used as the log tag.
     */
    private static String TAG = "STD_" + RecieveMsgService.class.getName();
    /**
     * 实例化Hander
     */
    private Handler objHandler = new Handler();

    private static final long DELAY = 2000L;
    /**
     * Watchdog period: after a disconnect or error, a new connection attempt starts within about 5
     * s.
     */
    private static long HEARTBEAT_INTERVAL = 5000L;
    private static int count = 0;

    /**
     * 任务类
     */
    private Runnable mTasks = new Runnable() {
        public void run() {
            // The first tick comes 2 s after onCreate's own connect; if onConnect has not fired by
            // then, that pending client is disconnected and replaced.
            if (wsc == null || !connected) {
                getConnect(clientid);
            }
            objHandler.postDelayed(mTasks, HEARTBEAT_INTERVAL);
        }
    };
    /**
     * Set once in onCreate; the watchdog reuses it for every reconnect.
     */
    String clientid;

    private void sendPushMsg(String content, String type) {
        L.i(this, "============> .sendOfflineMsg");
        Intent intent = new Intent();
        intent.putExtra("msgcontent", content);
        intent.putExtra("msgtype", type);
        intent.setAction("cn.10086.wifi.message.push.demo");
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

        clientid = DeviceIDUtil.getLocalMacAddress(this
                .getApplicationContext());
        this.getConnect(clientid);
        objHandler.postDelayed(mTasks, DELAY);
        L.i(this, "============> .onCreate");
    }

    @Override
    public void onDestroy() {
        objHandler.removeCallbacks(mTasks);
        // Guards against a client that was never built; disconnecting here keeps the socket from
        // outliving the service.
        if (wsc != null) {
            wsc.disconnect();
        }
        super.onDestroy();
        L.i(this, "============> .onDestroy");
    }

    WebSocketClient wsc = null;

    private void getConnect(String nagentid) {
        // The same id goes out as a session cookie, as a uid header and, below, as a uid query
        // parameter: push URL P and id X give P?uid=X.
        List<BasicNameValuePair> extraHeaders = Arrays.asList(
                new BasicNameValuePair("Cookie", "session=" + nagentid),
                new BasicNameValuePair("uid", nagentid));
        // The old client is disconnected before being replaced, so a reconnect does not leave it
        // attached.
        if (wsc != null) {
            wsc.disconnect();
        }
        wsc = new WebSocketClient(
                URI.create(SettingUtility.getPushUrl() + "?uid=" + nagentid),
                new WebSocketClient.Listener() {

                    @Override
                    public void onConnect() {
                        // Once this is set, the watchdog stops reconnecting until a disconnect or
                        // error clears it.
                        connected = true;
                        Log.d(TAG, "Connected!");
                    }

                    @Override
                    public void onMessage(String message) {

                        Log.d(TAG, String.format("Got string message! %s",
                                message));
                        String retinfo = message;
                        if (StringUtil.isNotEmpty(retinfo)) {
                            // Only text containing dmid or clientid is parsed as a JSON array, and
                            // each element's msg object yields one push broadcast.
                            if (retinfo.indexOf("dmid") >= 0
                                    || retinfo.indexOf("clientid") >= 0) {
                                try {
                                    JSONArray arr = new JSONArray(retinfo);
                                    if (arr != null && arr.length() > 0) {
                                        for (int i = 0; i < arr.length(); i++) {
                                            // Catching per element stops one malformed entry from
                                            // blocking the rest.
                                            try {
                                                JSONObject dmjson = (JSONObject) arr
                                                        .opt(i);
                                                JSONObject msgjson = dmjson
                                                        .getJSONObject("msg");
                                                sendPushMsg(
                                                        msgjson.getString("msgcontent"),
                                                        msgjson.getString("msgtype"));
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                    @Override
                    public void onMessage(byte[] data) {
                    }

                    @Override
                    public void onDisconnect(int code, String reason) {
                        // Clearing the flag makes the next watchdog tick build a new client.
                        connected = false;
                        Log.d(TAG,
                                String.format(
                                        "Disconnected! Code: %d Reason: %s",
                                        code, reason));
                    }

                    @Override
                    public void onError(Exception error) {
                        // An error also counts as a lost connection, so the watchdog reconnects.
                        connected = false;
                        Log.e(TAG, "Error!", error);
                    }

                }, extraHeaders);

        // Called after the listener and headers are in place; connected turns true only when
        // onConnect fires.
        wsc.connect();
    }

}
