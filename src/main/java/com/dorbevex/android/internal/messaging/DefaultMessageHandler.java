package com.dorbevex.android.internal.messaging;

import com.dorbevex.android.internal.message.BaseMessageHandler;

/**
 * The message handler used when the manifest names none.
 */
public class DefaultMessageHandler extends BaseMessageHandler {
}
