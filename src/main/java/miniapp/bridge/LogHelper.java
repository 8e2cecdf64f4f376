package miniapp.bridge;

import com.tencent.tmfmini.sdk.launcher.log.QMLog;

/**
 * Logs a message followed by a number.
 */
public final class LogHelper {

    private LogHelper() {
    }

    public static void logWithValue(StringBuilder sb, int value, String tag) {
        QMLog.d(tag, sb.append(value).toString());
    }
}
