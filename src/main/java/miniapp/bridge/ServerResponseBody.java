package miniapp.bridge;

/**
 * Answer of the platform to a mini-app's server call (code 0 when done).
 */
public class ServerResponseBody {

    public int code;
    public String errorMessage;
    public String message;
}
