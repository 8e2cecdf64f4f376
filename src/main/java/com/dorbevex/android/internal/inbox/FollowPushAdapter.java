package com.dorbevex.android.internal.inbox;

import com.dorbevex.android.MessageHandler;

/**
 * Interface to implement to create a custom {@link FollowMessage} from a {@link MessageHandler}.
 */
public interface FollowPushAdapter {
    /**
     * Create a custom message object.
     * @param messageHandler the message handler.
     * @return a custom message object.
     */
    FollowMessage createFollowMessage(MessageHandler messageHandler);
}
