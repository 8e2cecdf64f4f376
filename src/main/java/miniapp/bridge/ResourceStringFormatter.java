package miniapp.bridge;

import com.tencent.tmfmini.sdk.core.utils.StringUtil;

/**
 * Appends a string resource's text and a tail to a builder.
 */
public final class ResourceStringFormatter {

    private ResourceStringFormatter() {
    }

    public static StringBuilder appendResourceString(int resId, StringBuilder sb, String tail) {
        return sb.append(StringUtil.getString(resId)).append(tail);
    }
}
