package com.orange.eden;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.orange.eden.cookie.EdenCookieHelper;
import com.orange.myorange.util.request.RequestTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Owner of the transport state: the background executor the calls run on, the calls in flight
 * (so that a screen can listen to a call started elsewhere, e.g. the splash prefetch), the cache of
 * the last answers to read requests, the session cookies and the kind of connection the last call
 * went through.
 */
public final class EdenDeviceHelper {

	/** Connection type of the last call: mobile data. */
	public static final int CONNECTION_MOBILE = 4;
	/** Connection type of the last call: wifi. */
	public static final int CONNECTION_WIFI = 1;

	private static EdenDeviceHelper instance;
	private static final ExecutorService executor = Executors.newCachedThreadPool();
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());
	private static final Map<String, PendingCall> pending = new HashMap<>();
	private static final Map<String, Response> cache = new HashMap<>();
	private static String urlLocator;

	private final Context context;
	/** Kind of connection the last call went through (CONNECTION_MOBILE, CONNECTION_WIFI, 0 unknown). */
	public int connectionType;

	/** Listeners of one call in flight. */
	private static final class PendingCall {
		final Set<RequestTask> tasks = new LinkedHashSet<>();
		final List<ResponseCallback> callbacks = new ArrayList<>();
	}

	private EdenDeviceHelper(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized EdenDeviceHelper getInstance(Context context) {
		if (instance == null || instance.context != context.getApplicationContext()) {
			instance = new EdenDeviceHelper(context);
		}
		return instance;
	}

	/** Prepares the transport for the given back end: the journey URLs are built from it. */
	public static void init(Context context) {
		getInstance(context);
	}

	/** Base URL of the back end the requests go to; screens use it as the return address of web journeys. */
	public static String getUrlLocator() {
		return urlLocator;
	}

	public static void setUrlLocator(String url) {
		urlLocator = url;
	}

	/** Forgets the session cookies, persisted ones included. */
	public void clearCookies() {
		EdenCookieHelper.clearCookies(context);
	}

	/** Forgets the cached answers and the session cookies held in memory. */
	public static void clearSession() {
		synchronized (cache) {
			cache.clear();
		}
		EdenCookieHelper.clearCachedCookie();
	}

	/** Forgets the cached answers and every session cookie. */
	public static void clearSession(Context context) {
		clearSession();
		EdenCookieHelper.clearCookies(context);
	}

	/**
	 * Makes the task listen to the call in flight for this key, if there is one.
	 * @return true when such a call is running: the task gets its answer
	 */
	public static boolean attachToPendingRequest(Context context, String key, RequestTask task) {
		synchronized (pending) {
			PendingCall call = pending.get(key);
			if (call == null) {
				return false;
			}
			call.tasks.add(task);
			return true;
		}
	}

	/**
	 * Registers a listener of the call for this key.
	 * @return true when the call was already running (no new call is needed)
	 */
	public static boolean addToPending(String key, ResponseCallback callback) {
		synchronized (pending) {
			PendingCall call = pending.get(key);
			boolean running = call != null;
			if (!running) {
				call = new PendingCall();
				pending.put(key, call);
			}
			if (callback instanceof RequestTask) {
				call.tasks.add((RequestTask) callback);
			} else if (callback != null) {
				call.callbacks.add(callback);
			}
			return running;
		}
	}

	/** Runs a call in the background. */
	public static void execute(Runnable call) {
		executor.execute(call);
	}

	/**
	 * Hands the answer of a call to its listeners on the main thread; answers to read requests are
	 * cached first.
	 */
	public static void complete(final String key, final String requestName, final Response response, final boolean cacheable) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (cacheable && response.getStatus() == 0) {
					synchronized (cache) {
						cache.put(key, response);
					}
				}
				PendingCall call;
				synchronized (pending) {
					call = pending.remove(key);
				}
				if (call == null) {
					return;
				}
				for (RequestTask task : call.tasks) {
					task.onResponse(requestName, response);
				}
				for (ResponseCallback callback : call.callbacks) {
					callback.onResponse(requestName, response);
				}
			}
		});
	}

	/** The last answer to this read request, or null. */
	public static Response getCachedResponse(String key) {
		synchronized (cache) {
			return cache.get(key);
		}
	}

	/** Records the kind of connection a call just went through. */
	public void updateConnectionType() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			connectionType = 0;
		} else {
			connectionType = info.getType() == ConnectivityManager.TYPE_WIFI ? CONNECTION_WIFI : CONNECTION_MOBILE;
		}
	}
}
