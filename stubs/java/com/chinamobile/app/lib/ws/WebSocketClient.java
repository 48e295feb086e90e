/*
 * Stand-in for the outside WebSocket client that RecieveMsgService uses: only the members it
 * calls, handing the work on to Java-WebSocket (org.java-websocket).
 */
package com.chinamobile.app.lib.ws;

import java.net.URI;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.java_websocket.handshake.ServerHandshake;

public class WebSocketClient {

	public interface Listener {
		void onConnect();

		void onMessage(String message);

		void onMessage(byte[] data);

		void onDisconnect(int code, String reason);

		void onError(Exception error);
	}

	private final org.java_websocket.client.WebSocketClient client;
	private volatile boolean disconnected;

	public WebSocketClient(URI uri, final Listener listener, List<BasicNameValuePair> extraHeaders) {
		Map<String, String> headers = new HashMap<String, String>();
		for (BasicNameValuePair header : extraHeaders) {
			headers.put(header.getName(), header.getValue());
		}
		client = new org.java_websocket.client.WebSocketClient(uri, headers) {
			@Override
			public void onOpen(ServerHandshake handshake) {
				if (disconnected) {
					close();
				} else {
					listener.onConnect();
				}
			}

			@Override
			public void onMessage(String message) {
				listener.onMessage(message);
			}

			@Override
			public void onMessage(ByteBuffer bytes) {
				byte[] data = new byte[bytes.remaining()];
				bytes.get(data);
				listener.onMessage(data);
			}

			@Override
			public void onClose(int code, String reason, boolean remote) {
				if (!disconnected) {
					listener.onDisconnect(code, reason);
				}
			}

			@Override
			public void onError(Exception ex) {
				listener.onError(ex);
			}
		};
	}

	public void connect() {
		client.connect();
	}

	/**
	 * Ends the connection, one still being opened included, and reports neither its opening nor its
	 * close.
	 */
	public void disconnect() {
		disconnected = true;
		client.close();
	}
}
