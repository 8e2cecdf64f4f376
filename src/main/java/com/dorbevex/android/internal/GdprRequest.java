package com.dorbevex.android.internal;

import com.dorbevex.android.internal.push.PushRegistrar;

/**
 * A GDPR request (access to or deletion of the collected data) for this device and user; queued
 * on the registrar and sent with the next batch.
 */
public final class GdprRequest {

    private GdprRequest() {
    }

    public static void send(final RequestType type, final PushRegistrar registrar) {
        registrar.addGdprRequest(type.name());
    }

    /**
     * The two kinds of request.
     */
    public enum RequestType {
        ACCESS_DATA,
        DELETE_DATA
    }
}
