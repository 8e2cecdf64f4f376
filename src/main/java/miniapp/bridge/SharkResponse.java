package miniapp.bridge;

/**
 * What the platform's channel got back: the filled response bean.
 */
public class SharkResponse {

    public final Object body;

    public SharkResponse(Object body) {
        this.body = body;
    }
}
