/*
 * Reads SDK settings from the host app's manifest meta-data, fetched with
 * PackageManager.GET_META_DATA on every call, with nothing cached. Two entries name classes that
 * are created by reflection, a configuration and a message handler; the others are strings or
 * booleans. Failures are swallowed, so callers get the default configuration, a
 * DefaultMessageHandler or null. getApiKey also falls back to a string resource named faid.
 */
package com.norlenor.configuration;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.norlenor.NorleNor;
import com.dorbevex.android.MessageHandler;
import com.dorbevex.android.internal.messaging.DefaultMessageHandler;
import com.dorbevex.android.internal.logging.Logger;

/**
 * Manifest configuration
 */
public final class ManifestConfiguration {

    private static final Logger logger = new Logger(ManifestConfiguration.class);

    private static final String MANIFEST_CONFIGURATION = "com.norlenor.configuration";
    private static final String MANIFEST_API_KEY = "FAID";
    private static final String MANIFEST_ENVIRONMENT = "com.norlenor.environment";
    private static final String MANIFEST_DOMAIN = "com.norlenor.environment.domain";
    private static final String MANIFEST_MESSAGE_HANDLER = "com.norlenor.deeplinking.handler";
    private static final String MANIFEST_SETTING_PUSH_ENABLE = "com.norlenor.message.push.enable";
    private static final String MANIFEST_SETTING_IN_APP_ENABLE = "com.norlenor.message.inapp.enable";

    private ManifestConfiguration() {

    }

    //================================//
    // Configuration                  //
    //================================//

    public static NorleNor.Configuration getCustomizedConfiguration(Context context) {
        // The default is built first and returned unchanged when the meta-data or the class name
        // is missing, or when instantiation fails.
        NorleNor.Configuration configuration = new NorleNor.Configuration();
        ApplicationInfo metadata = null;

        try {

            // Any failure, including a missing package, leaves metadata null.
            metadata = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (Throwable e) {
            // Ignore error
        }

        // metaData is null when the app declares no meta-data at all.
        if (metadata != null && metadata.metaData != null) {

            String classname = metadata.metaData.getString(MANIFEST_CONFIGURATION);

            if (classname != null) {
                // The named class needs an accessible no-arg constructor and must be a
                // NorleNor.Configuration. A ClassCastException or reflection failure is
                // caught and the default is kept.
                try {
                    Class<?> clazz = Class.forName(classname);
                    configuration = (NorleNor.Configuration) clazz.newInstance();
                } catch (Exception e) {
                    logger.debug("No Configuration found in manifest. NorleNor SDK will use the default configuration.");
                }
            }

        }

        // Logs the values of whichever configuration was chosen.
        logger.debug("OptInAnalyticsDefault: " + configuration.getOptInAnalyticsDefault());
        logger.debug("DataWalletEnabledDefault: " + configuration.isDataWalletEnabled());
        logger.debug("DataWalletPathPolicyDefault: " + configuration.getDefaultPolicyFilePath());

        return configuration;
    }

    //================================//
    // DorbeVex Key                 //
    //================================//

    public static String getApiKey(Context context) {
        String key = null;

        // First, try to read from the manifest file
        try {
            // A null metaData throws here and is caught, moving on to the resource lookup.
            // Example: a value of "  abc " is returned as "abc".
            key = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)
                    .metaData.getString(MANIFEST_API_KEY);
            // A blank or whitespace-only value also falls through to the resource.
            if (key != null && key.trim().length() > 0) {
                return key.trim();
            }
        } catch (Exception exception) {
            // No key found, will try using the string resource
        }

        // Then, try to read from a resource string
        try {
            // getIdentifier returns 0 when no such string exists; getString(0) then throws, which
            // is caught, so the method returns null.
            int resId = context.getResources().getIdentifier("faid", "string", context.getPackageName());
            key = context.getString(resId);
            if (key.trim().length() > 0) {
                // This value is returned as stored, without the trimming applied to the manifest
                // value.
                return key;
            }
        } catch (Exception exception) {
            // No key found, DorbeVex will not be configured
        }

        return null;
    }

    //================================//
    // Environment                    //
    //================================//

    public static String getEnv(Context context) {
        String env = null;
        ApplicationInfo metadata = null;

        try {
            metadata = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (Throwable e) {
            // Ignore error
        }

        if (metadata != null && metadata.metaData != null) {
            // getString returns null for a missing key or a non-string value, so the result is the
            // raw string or null.
            env = metadata.metaData.getString(MANIFEST_ENVIRONMENT);
        }

        return env;
    }

    public static String getEnvDomain(Context context) {
        String domain = null;
        ApplicationInfo metadata = null;

        try {
            metadata = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (Throwable e) {
            // Ignore error
        }

        if (metadata != null && metadata.metaData != null) {
            // Same lookup as getEnv, under the domain key.
            domain = metadata.metaData.getString(MANIFEST_DOMAIN);
        }

        return domain;
    }

    //================================//
    // Deep Link                      //
    //================================//

    public static MessageHandler getMessageHandlerFromManifest(Context context) {
        // Stays null on any failure so the finally block substitutes the default.
        MessageHandler handler = null;
        try {
            String className = context.getPackageManager()
                    .getApplicationInfo(
                        context.getPackageName(),
                        PackageManager.GET_META_DATA
                    ).metaData.getString(MANIFEST_MESSAGE_HANDLER);

            if (className == null) {
                // A missing entry is thrown so it reaches the same fallback as a failed lookup.
                throw new Exception("No meta-data with name " + MANIFEST_MESSAGE_HANDLER + " found in AndroidManifest");
            }

            // The class needs an accessible no-arg constructor and must be a MessageHandler; a
            // failed load, construction or cast is caught.
            Class clazz = Class.forName(className);
            handler = (MessageHandler)clazz.newInstance();

            // Class.newInstance either returns an instance or throws, so this check passes
            // whenever it is reached.
            if (handler != null) {
                return handler;
            }
        } catch (Exception exception) {
            logger.debug("Unable to get MessageHandler from AndroidManifest, will use DefaultMessageHandler: " + exception.getMessage());
        } finally {
            // Falls back to the default handler when none could be created
            if (handler == null) {
                handler = new DefaultMessageHandler();
            }
        }
        return handler;
    }

    public static Boolean getMessagePush(Context context) {
        // null means the key is absent or the lookup failed, which leaves the choice of default to
        // the caller.
        Boolean enabled = null;
        try {
            Bundle settings = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(),
                    PackageManager.GET_META_DATA
            ).metaData;

            // containsKey separates an absent key from an explicit false, since getBoolean returns
            // false for both; a null metaData throws and is logged.
            if (settings.containsKey(MANIFEST_SETTING_PUSH_ENABLE)) {
                enabled = settings.getBoolean(MANIFEST_SETTING_PUSH_ENABLE);
            }
        } catch (Throwable throwable) {
            logger.error(throwable.getMessage());
        }

        return enabled;
    }

    public static Boolean getMessageInApp(Context context) {
        // Same three-state result as getMessagePush, for the in-app key.
        Boolean enabled = null;
        try {
            Bundle settings = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(),
                    PackageManager.GET_META_DATA
            ).metaData;

            if (settings.containsKey(MANIFEST_SETTING_IN_APP_ENABLE)) {
                enabled = settings.getBoolean(MANIFEST_SETTING_IN_APP_ENABLE);
            }
        } catch (Throwable throwable) {
            logger.error(throwable.getMessage());
        }

        return enabled;
    }
}
