/*
 * Process-wide enum singleton that holds the app context and one SharedPreferences instance
 * supplied by init, then serves device facts, app metadata and persisted SDK flags through static
 * accessors. Many accessors read INSTANCE.preferences or INSTANCE.context directly, so init must
 * have run with non-null preferences before they are called, or they throw. Some accessors check
 * for missing preferences and fall back to a fixed answer instead. Derived values such as idiom,
 * country code and package info are cached in fields after the first successful lookup.
 */
package com.dorbevex.android.internal;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.WindowManager;

import com.dorbevex.android.internal.model.campaign.Campaign;
import com.dorbevex.android.internal.service.CampaignHandler;
import com.dorbevex.android.internal.logging.Logger;
import com.dorbevex.android.internal.utils.PushPermissionChecker;
import com.dorbevex.android.internal.listener.FaSdkReceiver;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public enum Configuration {
    INSTANCE;

    private final static Logger log = new Logger(Campaign.class);
    /**
     * Volatile so a flag set on one thread is seen by readers on other threads without locking.
     */
    private static volatile boolean debugEnabled = false;
    /**
     * Built once at class load, for example a manufacturer "Acme" and model "X1" give "Acme X1".
     */
    private static final String deviceModel = Build.MANUFACTURER + " " + Build.MODEL;
    private static final String deviceName = Build.DEVICE;
    private static final String osVersion = Build.VERSION.RELEASE;

    private static CampaignHandler campaignHandler;

    private Context context;

    private Platform platform = Platform.DEFAULT;

    private SharedPreferences preferences;
    private boolean initialized = false;

    private String idiom;

    private String customerId;

    private String countryCode;

    private PackageInfo packageInfo = null;

    private final List<ConfigurationChangeListener> configurationListeners = new ArrayList<>();

    /**
     * Read-modify-write of the stored launch counter, so a stored 4 becomes 5; throws if init has
     * not supplied preferences.
     */
    public static void incrementAppLaunchCount() {
        int launchCount = getAppLaunchCount();
        SharedPreferences.Editor editor = INSTANCE.preferences.edit();
        editor.putInt("app_launch_count", ++launchCount);
        editor.apply();
    }

    public static boolean isDebugEnabled() {
        return debugEnabled;
    }

    /**
     * Any failure, including a null context before init, is logged and reported as not a watch.
     */
    public static boolean isWatch() {
        try {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH && INSTANCE.context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_WATCH);
        } catch (Exception e) {
            log.error(e.toString());
        }
        return false;
    }

    /**
     * Campaigns are off on watches; otherwise the stored flag decides, and both a missing flag and
     * missing preferences count as enabled.
     */
    public static boolean isCampaignEnabled() {
        if (Configuration.isWatch()) { // do not fail on watch campaign not supported
            return false;
        }
        return INSTANCE.preferences == null || INSTANCE.preferences.getBoolean("com.norlenor.campaign.enable", true);
    }

    public static void disableCampaign() {
        if (INSTANCE.preferences != null) {
            INSTANCE.storeBoolean("com.norlenor.campaign.enable", false);
        }
    }

    /**
     * The stored crash-test flag is honored only in debuggable builds, so release builds always
     * report false.
     */
    public static boolean isCrashTestEnabled() {
        if (!isDebuggable()) {
            return false;
        }
        return INSTANCE.preferences != null && INSTANCE.preferences.getBoolean("com.norlenor.key_crash_test", false);
    }

    /**
     * Rate limit for sending: a delay of 0 means always send, and the very first check after a
     * delay is set only records the current time and answers false. Example: delay 60000 and last
     * time 30000 ms ago gives false; 61000 ms ago gives true. Math.abs keeps a clock set backwards
     * from blocking sending forever.
     */
    public static boolean isSendDelayElapsed() {
        if (INSTANCE.preferences == null) { // prevent from sending anything if not correctly initialized
            return false;
        }
        long delay = INSTANCE.preferences.getLong("com.norlenor.android.delay", 0);
        if (delay == 0) {
            return true; // no delay
        }
        long lastTime = INSTANCE.preferences.getLong("com.norlenor.android.lastime", 0);
        if (lastTime == 0) { // means first time sending some data -> record this time
            recordLastTime(System.currentTimeMillis());
            return false; // do not send now
        }

        long durationSinceLastSending = Math.abs(System.currentTimeMillis() - lastTime);

        return durationSinceLastSending > delay;
    }

    /**
     * The stored code is cached only once it is non-null; while it is null each call reads
     * preferences again, which requires preferences to be set.
     */
    public static String getCountryCode() {
        if (INSTANCE.countryCode == null) {
            INSTANCE.countryCode = INSTANCE.preferences.getString("country_code", null);
        }
        return INSTANCE.countryCode;
    }

    public static boolean isFcmEnabled() {
        return INSTANCE.preferences == null || INSTANCE.preferences.getBoolean("com.norlenor.fcm.fcm_enabled", true);
    }

    public static int getBatchSize() {
        return 10;
    }

    public static int getRequestTimeout() {
        return 25000;
    }

    /**
     * Synchronized so concurrent callers load PackageInfo once; a failed load stays null and is
     * retried on the next call.
     */
    private synchronized PackageInfo getPackageInfo() {
        if (packageInfo == null) {
            packageInfo = loadPackageInfo();
        }
        return packageInfo;
    }

    private PackageInfo loadPackageInfo() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            log.error("cannot load version name", e);
            return null;
        }
    }

    /**
     * Estimates the screen diagonal in inches from pixels over dpi. Example: 1080 by 1920 px at
     * 480 dpi gives 2.25 and 4.0 inches, a diagonal near 4.59, so not a tablet. The size check
     * runs before the watch check, and any exception falls back to "phone".
     */
    private String detectIdiom() {
        try {
            final DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            float x = displayMetrics.widthPixels/displayMetrics.xdpi;
            float y = displayMetrics.heightPixels/displayMetrics.ydpi;
            double d = Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));

            // devices with a diagonal of 6 inches or more are considered as tablet
            if (d >= 6) {
                return "tablet";
            } else if (Configuration.isWatch()) {
                return "wearable";
            }
        } catch (Exception e) {
            log.error("An issue occured when determining idioms", e);
        }
        return "phone";
    }

    /**
     * Converts density-independent pixels to pixels and truncates; at density 2.625, 10 dp gives
     * 26.25, returned as 26. Returns 0 when no window manager is available.
     */
    public static int dpToPx(double dp) {
        final DisplayMetrics displayMetrics = new DisplayMetrics();

        final WindowManager windowManager = (WindowManager) INSTANCE.context.getSystemService(Context.WINDOW_SERVICE);

        if (windowManager == null) {
            return 0;
        }

        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) dp, displayMetrics);
    }

    public static String getApiVersion() {
        return "1.0";
    }

    public static Platform getPlatform() {
        return INSTANCE.platform;
    }

    /**
     * False before init, since there is no context to read the flags from.
     */
    public static boolean isDebuggable() {
        if (INSTANCE.context == null) {
            return false;
        }
        return (0 != (INSTANCE.context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
    }

    /**
     * Stores the delay, then schedules a repeating wake-up broadcast to FaSdkReceiver every delay
     * plus 2000 ms, first due that long from now. Example: delay 60000 fires about 62 s later and
     * then roughly every 62 s, inexactly. Because the PendingIntent uses the same request code and
     * intent, calling this again replaces the earlier alarm. The delay stays stored even when no
     * AlarmManager is available.
     */
    public static void setSendDelay(long delay) {
        if (INSTANCE.preferences != null) {
            INSTANCE.storeLong("com.norlenor.android.delay", delay);

            Intent intent = new Intent(INSTANCE.context, FaSdkReceiver.class);
            intent.setAction("com.dorbevex.android.send");

            AlarmManager am = (AlarmManager) INSTANCE.context.getSystemService(Context.ALARM_SERVICE);
            PendingIntent pi = PendingIntent.getBroadcast(INSTANCE.context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            // the alarm first fires after the delay plus two seconds
            long firstStart = System.currentTimeMillis() + delay + 2000;
            if (am == null) {
                return;
            }
            am.setInexactRepeating(AlarmManager.RTC_WAKEUP, firstStart, delay + 2000, pi);
        }
    }

    /**
     * Only the first call with non-null preferences takes effect; later calls keep the original
     * context and preferences, and a null preferences call leaves the singleton uninitialized.
     */
    public static void init(Context context, SharedPreferences preferences) {
        if (preferences == null) {
            log.error("Settings not initialized");
            return;
        }
        if (INSTANCE.initialized) {
            return; // already initialized
        }
        INSTANCE.context = context;
        INSTANCE.preferences = preferences;

        INSTANCE.initialized = true;
    }

    public static String getPlatformName() {
        return "Android";
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /**
     * Offset from UTC in seconds at the current instant, daylight saving included; UTC+2 gives
     * 7200.
     */
    public static int getTimezoneOffset() {
        return TimeZone.getDefault().getOffset((new Date()).getTime()) / 1000;
    }

    public static String getTimezoneId() {
        return TimeZone.getDefault().getID();
    }

    /**
     * Persisted customer id, separate from the in-memory value of getCustomerId and setCustomerId.
     */
    public static String loadCustomerId() {
        return INSTANCE.preferences.getString("customer_id", null);
    }

    /**
     * Both the stored authorization, defaulting to true, and the runtime notification permission
     * must hold.
     */
    public static boolean isPushAuthorized() {
        boolean authorized = INSTANCE.preferences.getBoolean("push_authorization", true);
        boolean permissionGranted = PushPermissionChecker.isPushPermissionGranted(INSTANCE.context);
        return authorized && permissionGranted;
    }

    /**
     * Uses the stored id unless it is missing or blank, then falls back to ANDROID_ID and stores
     * it. A null ANDROID_ID removes the key, so the next call tries again.
     */
    public static String getDeviceId() {
        if (INSTANCE.preferences == null) {
            return null;
        }
        String id = INSTANCE.preferences.getString("com.norlenor.android.device_id", null);
        if ((id == null || id.trim().length() == 0) && INSTANCE.context != null) {
            id = Settings.Secure.getString(INSTANCE.context.getContentResolver(), Settings.Secure.ANDROID_ID);
            INSTANCE.storeString("com.norlenor.android.device_id", id);
        }
        return id;
    }

    public static String getDeviceModel() {
        return deviceModel;
    }

    public static String getDeviceName() {
        return deviceName;
    }

    public static String getOsVersion() {
        return osVersion;
    }

    /**
     * Before API 24 only the single configuration locale exists; later the first entry of the
     * locale list is used. toString yields forms such as "en_US".
     */
    public static String getLocale() {
        Locale locale;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            locale = INSTANCE.context.getResources().getConfiguration().locale;
        } else {
            locale = INSTANCE.context.getResources().getConfiguration().getLocales().get(0);
        }

        return locale.toString();
    }

    public static int getMcc() {
        return INSTANCE.context.getResources().getConfiguration().mcc;
    }

    public static int getMnc() {
        return INSTANCE.context.getResources().getConfiguration().mnc;
    }

    /**
     * True when any listed path exists; any error while probing counts as not rooted.
     */
    public static boolean isRooted() {
        try {
            String files[] = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/su", "/system/bin/.ext/.su", "/system/usr/we-need-root/su-backup", "/system/xbin/mu", "/system/app/Superuser.apk"};
            boolean result = false;
            for (String f : files) {
                result = result || new File(f).exists();
            }
            return result;
        } catch (Throwable t) {
            return false;
        }
    }

    public static String getPackageName() {
        return INSTANCE.context.getPackageName();
    }

    public static String getAppVersionName() {
        PackageInfo packageInfo = INSTANCE.getPackageInfo();
        if (packageInfo != null) {
            return packageInfo.versionName;
        } else {
            return null;
        }
    }

    /**
     * Returns -1 when package info could not be loaded.
     */
    public static int getAppVersionCode() {
        PackageInfo packageInfo = INSTANCE.getPackageInfo();
        if (packageInfo != null) {
            return packageInfo.versionCode;
        } else {
            return -1;
        }
    }

    /**
     * Low, medium and high densities map to "normal", xhigh through xxxhigh to "hdpi", and every
     * other density, such as 420 or 560 dpi, to "retina". A missing window manager also gives
     * "retina".
     */
    public static String getDensityBucket() {
        final DisplayMetrics displayMetrics = new DisplayMetrics();

        final WindowManager windowManager = (WindowManager) INSTANCE.context.getSystemService(Context.WINDOW_SERVICE);

        if (windowManager == null) {
            return "retina";
        }

        windowManager.getDefaultDisplay().getMetrics(displayMetrics);

        switch (displayMetrics.densityDpi) {
            case DisplayMetrics.DENSITY_LOW:
            case DisplayMetrics.DENSITY_MEDIUM:
            case DisplayMetrics.DENSITY_HIGH:
                return "normal";
            case DisplayMetrics.DENSITY_XHIGH:
            case DisplayMetrics.DENSITY_XXHIGH:
            case DisplayMetrics.DENSITY_XXXHIGH:
                return "hdpi";
            default:
                return "retina";
        }
    }
    /**
     * Width and height in dp, rounded; 1080 px at density 2.625 gives 411. Both are 0 when no
     * window manager is available.
     */
    public static int[] getScreenSize() {
        final DisplayMetrics displayMetrics = new DisplayMetrics();

        final WindowManager windowManager = (WindowManager) INSTANCE.context.getSystemService(Context.WINDOW_SERVICE);

        if (windowManager == null) {
            return new int[]{0, 0};
        }
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);

        return new int[] {Math.round(displayMetrics.widthPixels / displayMetrics.density),
                Math.round ((displayMetrics.heightPixels / displayMetrics.density))};
    }


    /**
     * Detection runs on the first call and its result is reused afterwards.
     */
    public static String getIdiom() {
        if (INSTANCE.idiom != null) {
            return INSTANCE.idiom;
        } else {
            INSTANCE.idiom = INSTANCE.detectIdiom();
            return INSTANCE.idiom;
        }
    }

    public static void setCampaignHandler(CampaignHandler campaignHandler) {
        Configuration.campaignHandler = campaignHandler;
    }

    public static synchronized String getCustomerId() {
        return INSTANCE.customerId;
    }

    /**
     * In-memory only; saveCustomerId is what persists a value.
     */
    public static synchronized void setCustomerId(String customerId) {
        INSTANCE.customerId = customerId;
    }

    @SuppressLint("CommitPrefEdits")
    private void storeLong(String key, long value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    @SuppressLint("CommitPrefEdits")
    private void storeString(String key, String value) {
        SharedPreferences.Editor editor = preferences.edit();
        if (value == null) {
            editor.remove(key);
        } else {
            editor.putString(key, value);
        }
        editor.apply();
    }

    @SuppressLint("CommitPrefEdits")
    private void storeBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    /**
     * Opens the same preferences file that setCountryCode uses before init.
     */
    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("dorbevex_preferences", Context.MODE_PRIVATE);
    }

    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    public static void recordLastTime(long lastTime) {
        if (INSTANCE.preferences != null) {
            INSTANCE.storeLong("com.norlenor.android.lastime", lastTime);
        }
    }

    public static void saveCustomerId(String customerId) {
        INSTANCE.storeString("customer_id", customerId);
    }

    public static void setCrashTest(boolean crashTest) {
        if (INSTANCE.preferences != null) {
            INSTANCE.storeBoolean("com.norlenor.key_crash_test", crashTest);
        }
    }

    /**
     * Before init it opens the preferences file itself, without marking the singleton initialized,
     * so a later init still replaces it. Returns true only when the code changes: a stored "FR"
     * with a new "FR" gives false, null to "DE" gives true, and "DE" to null gives true and
     * removes the key.
     */
    public static boolean setCountryCode(Context context, String countryCode) {
        if (!Configuration.INSTANCE.initialized) {
            Configuration.INSTANCE.preferences = context.getSharedPreferences("dorbevex_preferences", Context.MODE_PRIVATE);
        }
        String preViousCountryCode = getCountryCode();
        if (preViousCountryCode == null && countryCode != null || preViousCountryCode != null && !preViousCountryCode.equals(countryCode)) {
            INSTANCE.countryCode = countryCode;
            INSTANCE.storeString("country_code", countryCode);
            return true;
        }
        return false;
    }

    /**
     * Defaults to 0 when nothing is stored; requires preferences from init.
     */
    public static int getAppLaunchCount() {
        return INSTANCE.preferences.getInt("app_launch_count", 0);
    }

    public enum Platform {
        DEFAULT,
        CORDOVA
    }

    public interface ConfigurationChangeListener {
        void onCanCollectLocationLogsChanged(boolean canCollect);
    }
}
