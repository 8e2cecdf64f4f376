package com.orange.myorange.util.request;

import android.content.Context;

import com.orange.eden.EdenDeviceHelper;
import com.orange.eden.Response;
import com.orange.eden.ResponseCallback;
import com.orange.eden.log.Logger;
import com.orange.myorange.MenuRefreshListener;
import com.orange.myorange.R;
import com.orange.myorange.util.ui.StatusView;

import java.util.List;
import java.util.Properties;

/**
 * A read request bound to a screen: it shows the loading state on the screen's StatusView, hands the
 * answer (cached first when cacheEnabled) to the screen's RequestListener, and shows the default
 * error when the listener leaves it.
 */
public class RequestTask implements ResponseCallback {

	public String tag;
	public Context context;
	/** Request name. */
	public String method;
	public Properties params;
	public StatusView statusView;
	public RequestListener listener;
	/** Deliver the last cached answer first. */
	public boolean cacheEnabled;
	/** Retry once, silently, when the network failed. */
	public boolean retryEnabled;
	public boolean persistent;
	/** Answers are dropped while set. */
	public boolean canceled;

	private boolean loaded;
	private boolean invalidated;
	private boolean retried;
	private int lastStatus;

	public RequestTask(String tag, Context context, String method, Properties params, StatusView statusView, RequestListener listener) {
		this.tag = tag;
		this.context = context;
		this.method = method;
		this.params = params;
		this.statusView = statusView;
		this.listener = listener;
	}

	/**
	 * A request whose name is a pattern filled with ids, e.g. "invoices/%s" and an invoice id (the
	 * pattern as is when there are no ids).
	 */
	public RequestTask(String tag, Context context, String pattern, List<String> ids, Properties params, StatusView statusView, RequestListener listener) {
		this(tag, context, ids == null || ids.isEmpty() ? pattern : String.format(pattern, ids.toArray()), params, statusView, listener);
	}

	private String key() {
		return ApiRequestManager.buildRequestKey(method, params);
	}

	/** Sends the request (after the cached answer, when cacheEnabled). */
	public void execute() {
		start(true);
	}

	/**
	 * Delivers the cached answer when cacheEnabled, then asks the server unless force is false and
	 * the cached answer was enough.
	 */
	public void start(boolean force) {
		canceled = false;
		Response cached = cacheEnabled ? EdenDeviceHelper.getCachedResponse(key()) : null;
		if (cached != null && !loaded) {
			deliver(cached, true);
		}
		if (!force && cached != null) {
			return;
		}
		send();
	}

	/** Reloads when the data was never loaded or was invalidated since. */
	public void resume() {
		if (!loaded || invalidated) {
			invalidated = false;
			start(true);
		}
	}

	/** The data was marked stale since it was last loaded. */
	public boolean isInvalidated() {
		return invalidated;
	}

	/** Marks the data stale: the next resume reloads it. */
	public void invalidate() {
		invalidated = true;
	}

	/** Asks the server again, whatever the cache holds. */
	public void refresh() {
		canceled = false;
		send();
	}

	public void reload() {
		refresh();
	}

	/** Drops the answer of the call in flight. */
	public void stop() {
		canceled = true;
	}

	public void cancel() {
		stop();
	}

	/** Waits for the call in flight that this task was attached to. */
	public void listenToAsynchronousRequest() {
		canceled = false;
		onRequestStart();
	}

	private void send() {
		retried = false;
		ApiRequestManager.sendRequest(context, method, params, this);
	}

	@Override
	public void onRequestStart() {
		if (statusView != null && !loaded) {
			statusView.setState(StatusView.State.LOADING);
		}
		if (context instanceof MenuRefreshListener) {
			((MenuRefreshListener) context).onPreRefresh();
		}
	}

	@Override
	public void onResponse(String requestName, Response response) {
		if (context instanceof MenuRefreshListener) {
			((MenuRefreshListener) context).onPostRefresh();
		}
		if (response.getStatus() == 528 && retryEnabled && !retried) {
			Logger.debug(tag, requestName + ": no network, retrying once");
			retried = true;
			ApiRequestManager.sendRequest(context, method, params, this);
			return;
		}
		deliver(response, false);
	}

	private void deliver(Response response, boolean fromCache) {
		if (canceled || listener == null || !listener.isShown()) {
			Logger.debug(tag, method + ": answer dropped");
			return;
		}
		lastStatus = response.getStatus();
		if (lastStatus == 0) {
			loaded = true;
			listener.onRequestSuccess(response, fromCache);
		} else if (!listener.onRequestError(lastStatus, response, fromCache)) {
			showError(response);
		}
	}

	/** Shows the default error of the last answer on the StatusView. */
	public void handleError() {
		showError(null);
	}

	private void showError(Response response) {
		if (statusView == null) {
			return;
		}
		String message = response == null ? null : response.getErrorMessage();
		if (lastStatus == 528) {
			message = context.getString(R.string.General_Messages_NoConnection);
		} else if (message == null || message.isEmpty()) {
			message = context.getString(R.string.GenericErrors_TechnicalError_desc);
		}
		statusView.setMessage(message);
		statusView.setState(StatusView.State.WARNING);
	}
}
