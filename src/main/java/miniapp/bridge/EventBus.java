package miniapp.bridge;

import android.os.Handler;
import android.os.Looper;

/**
 * Channel of the mini-app events to the app's UI side: each post goes to the attached receiver on
 * the main thread; with none attached, the callback hears notImplemented.
 */
public final class EventBus {

    /** The app's UI side: it handles an event and may reply through cb (null when no reply is wanted). */
    public interface Receiver {
        void onEvent(String method, Object params, MethodResultCallback cb);
    }

    private static final EventBus INSTANCE = new EventBus();
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile Receiver receiver;

    public static EventBus getInstance() {
        return INSTANCE;
    }

    /** Attaches the UI side (null detaches it). */
    public void attach(Receiver receiver) {
        this.receiver = receiver;
    }

    public void post(final String method, final Object params, final MethodResultCallback cb) {
        main.post(() -> {
            Receiver target = receiver;
            if (target != null) {
                target.onEvent(method, params, cb);
            } else if (cb != null) {
                cb.notImplemented();
            }
        });
    }
}
