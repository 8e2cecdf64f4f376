/*
 * Writes chat SDK messages to Android's debug log under the tag each caller passes.
 */
package com.mitanix.dimelosdk.helpers;

import android.util.Log;

/** The chat SDK's log. */
public class MitanixLogger {

    public static void log(String tag, String message) {
        // String.valueOf turns a null message into the text "null" before logging.
        Log.d(tag, String.valueOf(message));
    }
}
