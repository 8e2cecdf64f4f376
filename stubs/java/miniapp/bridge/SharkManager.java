/*
 * Stand-in for the mini-program platform's request channel and its server (served by no registry, and
 * the server can't be had): only the members the plug-in code calls.
 * It answers each command from what it is given, on the main thread: a mini-app's server call
 * (3451) is done for a mini-app the host registered and refused for any other; a payment order
 * (3448, 3452) is never made, as for any billing stand-in. Another transport may be put in its place.
 */
package miniapp.bridge;

import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public final class SharkManager {

	/** Answer of the channel: the filled response, or a failure of the channel itself. */
	public interface SharkRequestCallback {
		void onSuccess(SharkResponse response);

		void onFailure(int resultCode, String errMsg);
	}

	/** Carries requests to a server. */
	public interface Transport {
		void send(SharkRequestWrapper request, SharkRequestCallback callback);
	}

	public static final int CMD_SERVER = 3451, CMD_PREPAY = 3448, CMD_PREPAY_V2 = 3452;
	/** Code of a refused app id, and of a payment that was not made. */
	public static final int CODE_UNKNOWN_APP = 404, CODE_NOT_PAID = 402;

	private static final SharkManager INSTANCE = new SharkManager();
	private final Handler main = new Handler(Looper.getMainLooper());
	private final Set<String> apps = new HashSet<>();
	private final Transport standIn = this::answer;
	private Transport transport = standIn;

	public static SharkManager getInstance() {
		return INSTANCE;
	}

	/** Makes appId known to the platform (the host does it for each mini-app it installs). */
	public synchronized void registerApp(String appId) {
		apps.add(appId);
	}

	/** Puts transport in place of this stand-in's own answers (null puts them back). */
	public synchronized void setTransport(Transport transport) {
		this.transport = transport == null ? standIn : transport;
	}

	public void sendRequest(SharkRequestWrapper request, SharkRequestCallback callback) {
		Transport current;
		synchronized (this) {
			current = transport;
		}
		current.send(request, callback);
	}

	private void answer(SharkRequestWrapper request, SharkRequestCallback callback) {
		main.post(() -> {
			Object response = request.response;
			String appId = appId(request.request);
			boolean known;
			synchronized (this) {
				known = apps.contains(appId);
			}
			if (request.cmdId == CMD_SERVER && response instanceof ServerResponseBody) {
				ServerResponseBody body = (ServerResponseBody) response;
				body.code = known ? 0 : CODE_UNKNOWN_APP;
				body.errorMessage = known ? null : "unknown app id " + appId;
			} else if (request.cmdId == CMD_PREPAY && response instanceof PaymentResponse) {
				PaymentResponse body = (PaymentResponse) response;
				body.code = known ? CODE_NOT_PAID : CODE_UNKNOWN_APP;
				body.message = known ? "payment not made" : "unknown app id " + appId;
			} else if (request.cmdId == CMD_PREPAY_V2 && response instanceof PaymentResponseV2) {
				PaymentResponseV2 body = (PaymentResponseV2) response;
				body.code = known ? CODE_NOT_PAID : CODE_UNKNOWN_APP;
				body.message = known ? "payment not made" : "unknown app id " + appId;
			} else {
				callback.onFailure(-1, "unknown command " + request.cmdId);
				return;
			}
			callback.onSuccess(new SharkResponse(response));
		});
	}

	private static String appId(Object request) {
		if (request instanceof ServerRequestInfo) {
			return ((ServerRequestInfo) request).appId;
		}
		if (request instanceof PaymentRequest) {
			return ((PaymentRequest) request).appId;
		}
		return request instanceof PaymentRequestV2 ? ((PaymentRequestV2) request).appId : null;
	}
}
