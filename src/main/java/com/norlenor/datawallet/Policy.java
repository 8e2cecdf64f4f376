package com.norlenor.datawallet;

/**
 * A data wallet privacy policy: its version and its JSON content. VERSION_ZERO stands for "no
 * policy yet".
 */
public final class Policy {

    public static final Policy VERSION_ZERO = new Policy(0, null);

    public final int version;
    public final String content;

    public Policy(final int version, final String content) {
        this.version = version;
        this.content = content;
    }
}
