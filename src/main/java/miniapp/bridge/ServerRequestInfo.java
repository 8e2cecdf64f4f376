package miniapp.bridge;

/**
 * Payload of a mini-app's call to its own server through the platform.
 */
public class ServerRequestInfo {

    public String appId;
    public String account;
    /** 2 for a mini game, 1 for another mini-app. */
    public int engineType;
    public String payload;
}
