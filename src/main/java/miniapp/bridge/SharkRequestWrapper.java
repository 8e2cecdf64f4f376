package miniapp.bridge;

import com.tencent.tmf.shark.api.SharkExtra;

import java.util.UUID;

/**
 * One request on the platform's channel: command, request and response beans, and a trace id of its own.
 */
public class SharkRequestWrapper {

    public final int cmdId;
    public final Object request;
    /** Filled by the channel with the server's answer. */
    public final Object response;
    public final int flags;
    public final int timeoutMs;
    public final SharkExtra extra;
    private final String traceId = UUID.randomUUID().toString();

    public SharkRequestWrapper(int cmdId, Object request, Object response, int flags, int timeoutMs, SharkExtra extra) {
        this.cmdId = cmdId;
        this.request = request;
        this.response = response;
        this.flags = flags;
        this.timeoutMs = timeoutMs;
        this.extra = extra;
    }

    public String getTraceId() {
        return traceId;
    }
}
