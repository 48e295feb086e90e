/*
 * Builds WSMP request text and sends it to the one URL given at construction. Each public request
 * method serializes head then body into one JSON object. It wraps that text, the caller's Handler
 * and the timeout in the matching handler, starts it on a new thread and returns the text at once,
 * without waiting. The reply comes later through the Handler passed in. downDistribute differs: it
 * sends on the caller's thread and returns a value taken from the reply.
 */
package com.chinamobile.app.lib.bl;

import android.content.Context;
import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.chinamobile.app.lib.bl.handler.BaseHandler;
import com.chinamobile.app.lib.bl.handler.CustInfoHandler;
import com.chinamobile.app.lib.bl.handler.FlowHandler;
import com.chinamobile.app.lib.bl.handler.HeartbeatHandler;
import com.chinamobile.app.lib.bl.handler.LoginHandler;
import com.chinamobile.app.lib.bl.handler.LogoutHandler;
import com.chinamobile.app.lib.bl.handler.ModPassHandler;
import com.chinamobile.app.lib.bl.handler.RegHandler;
import com.chinamobile.app.lib.bl.handler.ResetPassHandler;
import com.chinamobile.app.lib.bl.handler.TimeoutHandler;
import com.chinamobile.app.lib.model.ReqBody;
import com.chinamobile.app.lib.model.ReqHead;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Builds WSMP requests ({"head":{...},"body":{...}}) and runs each through its handler on a
 * thread of its own; every call returns the request text.
 */
public class WsmpAdmin {

	/**
	 * Every request made by this instance goes to this address.
	 */
	private String url;
	/**
	 * Used only by logout; logon takes its context as a parameter instead.
	 */
	private Context ctx;

	public WsmpAdmin(String url, Context ctx) {
		this.url = url;
		this.ctx = ctx;
	}

	/**
	 * The LinkedHashMap keeps "head" ahead of "body" in the output text.
	 */
	private static String request(ReqHead head, ReqBody body) {
		Map<String, Object> req = new LinkedHashMap<String, Object>();
		req.put("head", head);
		req.put("body", body);
		return JSON.toJSONString(req);
	}

	/**
	 * The thread is started before the return, so the returned text says nothing about whether the
	 * request was sent or answered.
	 */
	private static String start(BaseHandler handler, String params) {
		new Thread(handler).start();
		return params;
	}

	public String reg(Handler h, HashMap<String, String> apParams, ReqHead head, ReqBody body, int timeout) {
		String params = request(head, body);
		return start(new RegHandler(h, url, params, timeout), params);
	}

	public String modPass(Handler h, HashMap<String, String> apParams, ReqHead head, ReqBody body, int timeout) {
		String params = request(head, body);
		return start(new ModPassHandler(h, url, params, timeout), params);
	}

	public String resetPass(Handler h, HashMap<String, String> apParams, ReqHead head, ReqBody body, int timeout) {
		String params = request(head, body);
		return start(new ResetPassHandler(h, url, params, timeout), params);
	}

	public String qryCustInfo(Handler h, HashMap<String, String> apParams, ReqHead head, ReqBody body, int timeout) {
		String params = request(head, body);
		return start(new CustInfoHandler(h, url, params, timeout), params);
	}

	public String qryTimeout(Handler h, ReqHead head, ReqBody body, int timeout) {
		String params = request(head, body);
		return start(new TimeoutHandler(h, url, params, timeout), params);
	}

	public String qryFlow(Handler h, ReqHead head, ReqBody body, int timeout) {
		String params = request(head, body);
		return start(new FlowHandler(h, url, params, timeout), params);
	}

	public String logon(Handler h, HashMap<String, String> apParams, ReqHead head, ReqBody body, Context context, int timeout) {
		String params = request(head, body);
		// Besides the request text, the login handler gets the AP parameters, the body's custCode
		// and the context passed to this call.
		return start(new LoginHandler(h, url, params, apParams, body.custCode, context, timeout), params);
	}

	public String logout(Handler h, ReqHead head, ReqBody body, int timeout) {
		String params = request(head, body);
		return start(new LogoutHandler(h, ctx, url, params, timeout), params);
	}

	public String heartbeat(Handler h, ReqHead head, ReqBody body, int timeout) {
		String params = request(head, body);
		return start(new HeartbeatHandler(h, url, params, timeout), params);
	}

	/** Asks, on the caller's thread, which vno code serves this AP; "" on failure. */
	public String downDistribute(HashMap<String, String> apParams, ReqHead head, ReqBody body, int timeout) {
		// Any failure gives "": a reply that is not JSON, such as "" from a failed request, or one
		// without body.vnoCode. For example, {"body":{"vnoCode":"V001"}} returns "V001".
		try {
			JSONObject reply = new JSONObject(WifiSrvCtrl.doReq(url, request(head, body), timeout));
			return reply.getJSONObject("body").getString("vnoCode");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
