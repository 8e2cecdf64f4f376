/*
 * Stand-in for the mini-program host SDK (com.tencent.tmfmini.sdk, served by no registry): only the members the plug-in code calls.
 * One call from the mini-app's script: its parameters, and its answer handed to the script side.
 */
package com.tencent.tmfmini.sdk.launcher.core.model;

import org.json.JSONObject;

public class RequestEvent {

	/** The script side: it gets the answer of the call. */
	public interface Receiver {
		void onAnswer(RequestEvent event, boolean ok, JSONObject data, String errMsg);
	}

	public final String event;
	public final String jsonParams;
	/** The script engine the call came from (buffers are read through it). */
	public Object jsService;
	private final Receiver receiver;

	public RequestEvent(String event, String jsonParams, Receiver receiver) {
		this.event = event;
		this.jsonParams = jsonParams;
		this.receiver = receiver;
	}

	public void ok() {
		ok(new JSONObject());
	}

	public void ok(JSONObject data) {
		receiver.onAnswer(this, true, data, null);
	}

	public void fail(JSONObject data, String errMsg) {
		receiver.onAnswer(this, false, data, errMsg);
	}
}
