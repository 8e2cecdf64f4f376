package com.dorbevex.android.internal.util;

import android.app.Activity;
import android.widget.TextView;

import com.norlenor.NorleNor;
import com.norlenor.configuration.ManifestConfiguration;
import com.norlenor.internal.FaInternalComponent;
import com.norlenor.internal.NorleNorInternal;
import com.dorbevex.android.internal.AnalyticsHub;

/**
 * Integration check: shows in the given activity whether the API key is set, whether the SDK is
 * initialised, the device id and the push state. Shown while the validator is enabled.
 */
public final class SdkValidator {

    private static boolean enabled = true;

    private SdkValidator() {
    }

    public static void attach(final Activity activity) {
        if (!enabled) {
            return;
        }
        final boolean initialized = NorleNorInternal.componentInit(new FaInternalComponent() {
            @Override
            public void init(final AnalyticsHub hub) {
            }
        });
        final TextView report = new TextView(activity);
        report.setPadding(50, 50, 50, 50);
        report.setText("NorleNor SDK " + NorleNor.getSDKVersion() + "\n\n"
                + "API key : " + (ManifestConfiguration.getApiKey(activity) != null ? "set" : "missing") + "\n"
                + "Initialized : " + initialized + "\n"
                + "Device id : " + NorleNor.getDeviceId() + "\n"
                + "Push notifications : " + NorleNor.isRegisteredForPushNotifications());
        activity.setContentView(report);
    }

    public static void setEnabled(final boolean enabled) {
        SdkValidator.enabled = enabled;
    }
}
