/*
 * Formats and writes Bluetooth log lines under one tag, at debug, error or verbose level. Every
 * method goes through format, which fills each {} placeholder in turn with the next argument,
 * printing byte arrays element by element and other values, null included, through String.valueOf.
 */
package miniapp.bridge;

import android.util.Log;

import java.util.Arrays;

/**
 * Bluetooth log (tag TMF_BT): each {} of the message takes the next argument, the others are appended.
 */
public final class BtLog {

    private static final String TAG = "TMF_BT";

    private BtLog() {
    }

    public static void d(String msg, Object... args) {
        Log.d(TAG, format(msg, args));
    }

    public static void e(String msg, Object... args) {
        Log.e(TAG, format(msg, args));
    }

    /** Detailed trace, at verbose level. */
    public static void trace(String msg, Object... args) {
        Log.v(TAG, format(msg, args));
    }

    static String format(String msg, Object... args) {
        StringBuilder sb = new StringBuilder();
        int from = 0;
        for (Object arg : args) {
            String text = arg instanceof byte[] ? Arrays.toString((byte[]) arg) : String.valueOf(arg);
            // Each search starts after the last filled placeholder, so an argument whose text
            // contains {} is never filled in itself.
            int at = msg.indexOf("{}", from);
            if (at < 0) {
                // Once placeholders run out, each further argument is appended after a space:
                // format("a {} b", 1, 2) gives "a 1 b 2".
                sb.append(msg.substring(from)).append(' ').append(text);
                from = msg.length();
            } else {
                sb.append(msg, from, at).append(text);
                from = at + 2;
            }
        }
        // Placeholders left without an argument stay as "{}" in the text: format("x {}") gives "x
        // {}".
        return sb.append(msg.substring(from)).toString();
    }
}
