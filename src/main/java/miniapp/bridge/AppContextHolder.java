package miniapp.bridge;

import android.content.Context;

import com.tencent.tmfmini.sdk.MiniSDK;

/**
 * The application context the plug-in code runs in.
 */
public final class AppContextHolder {

    private AppContextHolder() {
    }

    /** The application the host was started with. */
    public static Context getContext() {
        return MiniSDK.getApplication();
    }
}
