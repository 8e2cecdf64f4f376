package miniapp.bridge;

/**
 * Reply of the app's UI side to an event posted through EventBus.
 */
public interface MethodResultCallback {

    void onSuccess(Object result);

    /** The UI side has no handler for the event. */
    void notImplemented();

    void onError(String message);

    void onError(Throwable error);
}
