package com.norlenor;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.norlenor.configuration.ManifestConfiguration;
import com.norlenor.datawallet.Policy;
import com.norlenor.internal.NorleNorInternal;
import com.dorbevex.android.internal.AnalyticsHub;
import com.dorbevex.android.internal.GdprRequest;
import com.dorbevex.android.internal.model.EventLog;
import com.dorbevex.android.internal.model.PushMessage;
import com.dorbevex.android.internal.lifecycle.foreground.ForegroundLifecycleCallbacks;
import com.dorbevex.android.internal.message.BaseMessageHandler;
import com.dorbevex.android.internal.service.CampaignHandler;
import com.dorbevex.android.internal.storage.SessionDatabase;
import com.dorbevex.android.internal.tracking.EventTracker;
import com.dorbevex.android.internal.user.ActionType;
import com.dorbevex.android.internal.user.UserManager;
import com.dorbevex.android.internal.user.ValueType;
import com.dorbevex.android.internal.util.DateFormatter;
import com.dorbevex.android.internal.util.LifecycleRegistry;
import com.dorbevex.android.internal.logging.Logger;
import com.google.firebase.messaging.RemoteMessage;

import java.lang.reflect.Method;
import java.util.Date;
import java.util.Map;

import org.json.JSONObject;

/**
 * Static facade over one process-wide hub. Before init, every call except pausing or resuming
 * campaign display does nothing and returns null or false.
 */
public final class NorleNor {

    //region private attributes
    private static final Logger           logger = new Logger(NorleNor.class);
    //endregion

    //region internal attributes
    static AnalyticsHub hub;
    //endregion

    //region private constructors

    /**
     * Simple private constructor to avoid instantiation from caller.
     */
    private NorleNor() {}

    //endregion

    //region internal methods
    private static boolean isInitConfigurationNotNull(final Configuration configuration) {
        if (configuration == null) {
            logger.error("Configuration is " + configuration + ". Initialization of NorleNor SDK failed.");
            return false;
        }

        return true;
    }

    private static boolean isInitContextNotNull(final Context context) {
        if (context == null) {
            logger.error("Context is " + context + ". Initialization of NorleNor SDK failed.");
            return false;
        }

        return true;
    }

    /**
     * When the hub is null this logs at debug level and returns false. Callers then return null or
     * false, or skip the action.
     */
    private static boolean isInitialized(final AnalyticsHub hub) {
        if (hub == null) {
            final Method method = NorleNor.class.getEnclosingMethod();

            if (method != null) {
                logger.debug("NorleNor SDK not initialized. Couldn't execute method : " + method.getName());
            } else {
                logger.debug("NorleNor SDK not initialized. Couldn't execute method.");
            }

            return false;
        }

        return true;
    }
    //endregion

    public static String getDeviceId() {
        // The device id comes from the static internal Configuration, yet is still withheld until
        // init.
        if (isInitialized(hub)) {
            return com.dorbevex.android.internal.Configuration.getDeviceId();
        }
        return null;
    }

    public static String getEnvironment() {
        if (isInitialized(hub)) {
            // Reads the environment from hub.settings, not from the Configuration passed to init.
            return hub.settings.getEnvironment();
        }
        return null;
    }

    public static boolean getOptInAnalytics() {
        // Short-circuits before touching hub.optInSettings, so this is false when not initialized.
        return isInitialized(hub) && hub.optInSettings.getOptInAnalytics();
    }

    /**
     *
     * @param context
     * @param configuration
     */
    public static synchronized void init(final Context context, final Configuration configuration) {
        Logger.setConfiguration(configuration);

        // Initialization happens once per process. Once hub is set, later calls return here, so a
        // second configuration is ignored. Logger.setConfiguration runs before this check, so
        // every call updates the logger's configuration, including repeated or failed ones.
        if (hub != null || !isInitContextNotNull(context) || !isInitConfigurationNotNull(configuration)) {
            return;
        }
        // Manifest values must load before printInformation and isValid, so that the printed
        // summary and the API key check both see them. Any key found in the manifest overrides the
        // value set in code.
        configuration.loadAttributesFromManifest(context);
        logger.info(configuration.printInformation());

        // isValid also clamps maxBackgroundTimeWithinSession, so it must run before the
        // configuration reaches AnalyticsHub. On failure hub stays null, so a later init call can
        // try again.
        if (!configuration.isValid()) {
            return;
        }

        final Context applicationContext = context.getApplicationContext();
        // Assigning hub is what marks the SDK as initialized. Every isInitialized guard below
        // tests this field.
        hub = new AnalyticsHub(context, configuration);
        // Internal code gets the same hub instance that the public facade uses.
        NorleNorInternal.setHub(hub);

        if (LifecycleRegistry.isEnabled()) {
            LifecycleRegistry.register(applicationContext);
        }
    }

    /**
     *
     * @param context
     */
    public static synchronized void init(final Context context) {
        // The hub check skips building a configuration when already initialized. The two-argument
        // init checks again under the same class lock, because static synchronized methods share
        // the monitor and are reentrant.
        if (hub == null && isInitContextNotNull(context)) {
            final Configuration configuration = ManifestConfiguration.getCustomizedConfiguration(context);
            // This copies the Logger's current verbosity into the manifest-built configuration
            // before it is passed to Logger.setConfiguration in the other init.
            configuration.isVerbose = Logger.isVerbose();
            NorleNor.init(context, configuration);
        }
    }

    public static String getUserId() {
        if (isInitialized(hub)) {
            return UserManager.getUserId();
        }
        return null;
    }

    /**
     * Test if the application is registered to receive push notifications.
     */
    public static boolean isRegisteredForPushNotifications() {
        return isInitialized(hub) && com.dorbevex.android.internal.Configuration.isPushAuthorized();
    }

    /**
     * Log an error event for custom analytics purposes.
     *
     * @param event the name of the log event
     *
     * @return <tt>true</tt> if the event line has been queued
     */
    public static boolean logError(final String event) {
        // Also false when the tracker does not queue the event, not only when uninitialized.
        return isInitialized(hub) && hub.eventTracker.log(EventLog.EventLogSource.ERROR, event);
    }

    /**
     * Log an error event for custom analytics purposes.
     *
     * @param event the name of the log event
     * @param parameter the parameter attached to the log event
     *
     * @return <tt>true</tt> if the event line has been queued
     */
    public static boolean logError(final String event, final String parameter) {
        return isInitialized(hub) && hub.eventTracker.logWithDetail(EventLog.EventLogSource.ERROR, event, parameter);
    }

    /**
     * Log an error event for custom analytics purposes.
     *
     * @param event the name of the log event
     * @param parameters the parameters attached to the log event
     *
     * @return <tt>true</tt> if the event line has been queued
     */
    public static boolean logError(final String event, final Map<String, String> parameters) {
        return isInitialized(hub) && hub.eventTracker.logWithParameters(EventLog.EventLogSource.ERROR, event, parameters);
    }

    /**
     * Log a custom event for custom analytics purposes.
     *
     * @param event the name of the log event
     *
     * @return <tt>true</tt> if the event line has been queued
     */
    public static boolean logEvent(final String event) {
        return isInitialized(hub) && hub.eventTracker.log(EventLog.EventLogSource.CUSTOM, event);
    }

    /**
     * Log a custom event for custom analytics purposes.
     *
     * @param event the name of the log event
     * @param parameter the parameter attached to the log event
     *
     * @return <tt>true</tt> if the event line has been queued
     */
    public static boolean logEvent(final String event, final String parameter) {
        return isInitialized(hub) && hub.eventTracker.logWithDetail(EventLog.EventLogSource.CUSTOM, event, parameter);
    }

    /**
     * Log a custom event for custom analytics purposes.
     *
     * @param event the name of the log event
     * @param parameters the parameters attached to the log event
     *
     * @return <tt>true</tt> if the event line has been queued
     */
    public static boolean logEvent(final String event, final Map<String, String> parameters) {
        return isInitialized(hub) && hub.eventTracker.logWithParameters(EventLog.EventLogSource.CUSTOM, event, parameters);
    }

    /**
     * Has no effect.
     *
     * @param enable ignored
     */
    public static void setPushNotificationsEnabled (final boolean enable) {
    }

    /**
     * @param token device token to use instead of registered token
     */
    public static void setPushToken(final String  token) {
        if (isInitialized(hub)) {
            // Ignored before init, so a token set too early is not applied.
            hub.pushRegistrar.setToken(token);
        }
    }

    /**
     * Process an incoming Firebase message.
     *
     * @param context the application's context.
     * @param remoteMessage the {@link RemoteMessage}.
     *
     * @return <tt>true</tt> if the message has been processed by the SDK, <tt>false</tt> otherwise.
     */
    public static boolean processFirebaseMessage(final Context context, final RemoteMessage remoteMessage) {
        // remoteMessage must not be null. The payload is read from the "message" data key and is
        // null when that key is absent.
        final String payload = remoteMessage.getData().get("message");
        logger.info("Payload " + payload);

        // Returns true only when initialized and the payload parses against hub.pushConfig. False
        // leaves the message for the caller to handle.
        if (isInitialized(hub) && PushMessage.fromPayload(payload, hub.messageHandler) != null) {
            hub.pushComponents.process(PushMessage.fromPayload(payload, hub.pushComponents.messageHandler), false);
            return true;
        }

        return false;
    }

    /**
     * Opt the user in or out of analytics.
     *
     * @param isOptIn <tt>true</tt> to opt in, <tt>false</tt> to opt out.
     */
    public static void setOptInAnalytics(final boolean isOptIn) {
        // Acts only when the value actually changes, so repeating the current setting logs nothing
        // and triggers no tracker callbacks.
        if (isInitialized(hub) && isOptIn != hub.optInSettings.getOptInAnalytics()) {
            hub.optInSettings.setOptInAnalytics(isOptIn);
            logger.info("Opt-in : " + hub.optInSettings.getOptInAnalytics());

            if (isOptIn) {
                hub.eventTracker.onOptIn();
                return;
            }

            final EventTracker eventTracker = hub.eventTracker;
            // The opt-out marker is logged with the current time, before onOptOut is called. The
            // opt-in path logs no marker.
            eventTracker.logAt(System.currentTimeMillis(), EventLog.EventLogSource.SYSTEM, "FALogNameUserOptedOut");
            eventTracker.onOptOut();
        }
    }

    /**
     * Define the query delay - in ms - between sent requests.
     *
     * @param delay the delay in ms
     */
    public static void setRequestDelay (final long delay) {
        if (isInitialized(hub)) {
            // No bounds are checked here. The delay, in milliseconds, is passed on unchanged.
            com.dorbevex.android.internal.Configuration.setSendDelay(delay);
        }
    }

    /**
     * Set an id that can be synced with your customer id, or remove it when <tt>null</tt>.
     *
     * @param id a custom id used by the customer
     */
    public static void setUserId (final String id) {
        if (isInitialized(hub)) {
            // A null id removes the stored user id, but only when a non-blank one is stored. The
            // current id then falls back to the device id, with type "device_id", and the observer
            // is notified. Removal is not gated by analytics opt-in.
            if (id == null) {
                final UserManager userManager = hub.userManager;
                if (com.dorbevex.android.internal.Configuration.loadCustomerId() != null
                        && com.dorbevex.android.internal.Configuration.loadCustomerId().trim().length() != 0) {
                    // fall back to the device id
                    userManager.currentId = com.dorbevex.android.internal.Configuration.getDeviceId();
                    userManager.idType = "device_id";
                    com.dorbevex.android.internal.Configuration.saveCustomerId(null);
                    userManager.userIdObserver.onUserIdRemoved();
                    UserManager.logger.info(" Remove userId  " + userManager.currentId);
                }
                return;
            }

            final UserManager userManager = hub.userManager;
            // A non-null id is only recorded while analytics is opted in. Otherwise the call just
            // logs the current id as discarded.
            if (!userManager.optInSettings.getOptInAnalytics()) {
                UserManager.logger.info(" Set userId  " + userManager.currentId + " discarded.");
                return;
            }

            // A blank id such as "  " neither sets nor removes anything. Only the current id is
            // logged.
            if (id != null && id.trim().length() > 0) {
                userManager.currentId = id;
                userManager.idType = "user_id";
                com.dorbevex.android.internal.Configuration.saveCustomerId(userManager.currentId);
                userManager.userIdObserver.onUserIdSet(id);
            }
            UserManager.logger.info(" Set userId  " + userManager.currentId);
        }
    }

    public static String getSDKVersion() {
        // Fixed version string reported by the SDK. It is not read from build metadata.
        return "6.2.1";
    }

    public static String getSDKPlatform() {
        return "android";
    }

    /**
     * Forwards watch face visibility changes to the foreground lifecycle callbacks. The cast
     * requires hub.lifecycleCallbacks to be a ForegroundLifecycleCallbacks; anything else throws
     * ClassCastException.
     */
    public static final class WatchFace {

        /**
         * One shared placeholder instance, so the started and stopped callbacks always receive the
         * same Activity object.
         */
        private static final FAWatchFaceMockActivity faWatchFaceMockActivity = new FAWatchFaceMockActivity();

        /**
         * Report that the watch face went to background.
         */
        public static void enterBackground() {
            if (isInitialized(hub)) {
                ((ForegroundLifecycleCallbacks) hub.lifecycleCallbacks).onActivityStopped(faWatchFaceMockActivity);
            }
        }

        /**
         * Report that the watch face came to foreground.
         */
        public static void enterForeground() {
            if (isInitialized(hub)) {
                ((ForegroundLifecycleCallbacks) hub.lifecycleCallbacks).onActivityStarted(faWatchFaceMockActivity);
            }
        }

        // region private constructor
        private WatchFace() {}
        // endregion

        /**
         * Stands in for an activity in the lifecycle callbacks.
         */
        static final class FAWatchFaceMockActivity extends Activity {
            /**
             * Only code inside NorleNor can create the placeholder.
             */
            private FAWatchFaceMockActivity() {}
        }
    }

    public static final class DataWallet {

        /**
         * Get the current <tt>DataWallet</tt> <tt>Policy</tt>.
         *
         * @return the current <tt>DataWallet</tt> <tt>Policy</tt>, <tt>Policy.VERSION_ZERO</tt> if not yet set,
         * <tt>null</tt> if the SDK is not initialized.
         */
        public static Policy getPolicy() {
            // A stored null policy is reported as Policy.VERSION_ZERO, so null here only means the
            // SDK is not initialized.
            if (isInitialized(hub)) {
                final Policy policy = hub.dataWallet.store.getPolicy();
                return policy != null ? policy : Policy.VERSION_ZERO;
            }

            return null;
        }

        /**
         * Get a value indicating whether the user has seen the DataWallet policy.
         *
         * @return <tt>true</tt> if the user has seen it, <tt>false</tt> otherwise.
         */
        public static boolean isRead() {
            // Returns false both when the SDK is not initialized and when DataWallet is disabled,
            // so callers cannot tell these apart. Only the disabled case logs an error.
            if (isInitialized(hub)) {
                if (hub.dataWallet.configuration.isDataWalletEnabled()) {
                    return hub.dataWallet.store.isRead();
                }
                else {
                    logger.error("Operation prohibited. Reason : DataWallet disabled.");
                }
            }
            return false;
        }

        /**
         * Set the DataWallet policy read status.
         *
         * @param isRead Set to <tt>true</tt> when the user sees the policy, <tt>false</tt> otherwise.
         */
        public static void setIsRead(boolean isRead) {
            if (isInitialized(hub)) {
                if (hub.dataWallet.configuration.isDataWalletEnabled()) {
                    // The update has no selection, so the 1 or 0 value applies to every row of the
                    // data_wallet table. The write runs on the calling thread.
                    final SQLiteDatabase database = hub.dataWallet.store.getDatabaseHelper().getWritableDatabase();
                    final ContentValues values = new ContentValues();
                    values.put("isRead", (isRead) ? 1 : 0);
                    database.update("data_wallet", values, null, null);
                }
                else {
                    logger.error("Operation prohibited. Reason : DataWallet disabled.");
                }
            }
        }

        // region private constructor
        private DataWallet() {}
        // endregion
    }

    public static final class GDPR {

       /**
        * Request access to the data collected for the user.
        */
        public static void requestToAccessMyData() {
            if (isInitialized(hub)) {
                // Sent through hub.pushRegistrar. Nothing is sent before init.
                GdprRequest.send(GdprRequest.RequestType.ACCESS_DATA, hub.pushRegistrar);
            }
        }

        /**
         * Request deletion of the user's data.
         */
        public static void requestToDeleteMyData() {
            if (isInitialized(hub)) {
                GdprRequest.send(GdprRequest.RequestType.DELETE_DATA, hub.pushRegistrar);
            }
        }
    }

    public static final class Badge {

        /**
         * Get the application's badge number.
         *
         * @return the current number of the badge, <tt>null</tt> if the SDK is not initialized.
         */
        public static Integer get() {
            if (isInitialized(hub)) {
                // Null means not initialized, not a zero badge.
                return hub.badge.get();
            }
            return null;
        }

        /**
         * Set the application's badge number.
         *
         * @param value the value to assign to the badge.
         */
        public static void set(final Integer value) {
            if (isInitialized(hub)) {
                hub.badge.set(value);
            }
        }

        /**
         * Update the application's badge value by the given value.
         *
         * @param value the value to update the badge by.
         */
        public static void updateBy(final Integer value) {
            if (isInitialized(hub)) {
                hub.badge.updateBy(value);
            }
        }

        /**
         * @exclude
         */
        // region private constructor
        private Badge() {}
        // endregion
    }

    /**
     * Push and InApp call the same hub.messages methods for delete, get and mark read or unread.
     * Only getAll differs, by filter name.
     */
    public static final class Push {

        /**
         * Delete the given <tt>Push</tt> messages.
         *
         * @param ids the ids of the <tt>Push</tt> messages to delete.
         */
        public static void delete(final String ... ids) {
            if (isInitialized(hub)) {
                hub.messages.delete(ids);
            }
        }

        /**
         * Get the <tt>Push</tt> message with the given id.
         *
         * @param id the id of the <tt>Push</tt> message to get.
         */
        public static Message get(final String id) {
            if (isInitialized(hub)) {
                return hub.messages.get(id);
            }
            return null;
        }

        /**
         * Get all the <tt>Push</tt> messages.
         */
        public static Iterable<Message> getAll() {
            if (isInitialized(hub)) {
                // "filter_notification" selects push messages, and InApp.getAll uses
                // "filter_in_app".
                return hub.messages.store.getAll("filter_notification");
            }
            return null;
        }

        /**
         * Mark as read the given <tt>Push</tt> messages.
         *
         * @param ids the ids of the <tt>Push</tt> messages to mark as read.
         */
        public static void markAsRead(final String ... ids) {
            if (isInitialized(hub)) {
                hub.messages.markAsRead(ids);
            }
        }

        /**
         * Mark as unread the given <tt>Push</tt> messages.
         *
         * @param ids the ids of the <tt>Push</tt> messages to mark as unread.
         */
        public static void markAsUnread(final String ... ids) {
            if (isInitialized(hub)) {
                hub.messages.markAsUnread(ids);
            }
        }

        /**
         * @exclude
         */
        // region private constructor
        private Push() {}
        // endregion
    }

    public static final class InApp {

        /**
         * Delete the given <tt>InApp</tt> messages.
         *
         * @param ids the ids of the <tt>InApp</tt> messages to delete.
         */
        public static void delete(final String ... ids) {
            if (isInitialized(hub)) {
                hub.messages.delete(ids);
            }
        }

        /**
         * Get the <tt>InApp</tt> message with the given id.
         *
         * @param id the id of the <tt>InApp</tt> message to get.
         */
        public static Message get(final String id) {
            if (isInitialized(hub)) {
                return hub.messages.get(id);
            }
            return null;
        }

        /**
         * Get all the <tt>InApp</tt> messages.
         */
        public static Iterable<Message> getAll() {
            if (isInitialized(hub)) {
                return hub.messages.store.getAll("filter_in_app");
            }
            return null;
        }

        /**
         * Mark as read the given <tt>InApp</tt> messages.
         *
         * @param ids the ids of the <tt>InApp</tt> messages to mark as read.
         */
        public static void markAsRead(final String ... ids) {
            if (isInitialized(hub)) {
                hub.messages.markAsRead(ids);
            }
        }

        /**
         * Mark as unread the given <tt>InApp</tt> messages.
         *
         * @param ids the ids of the <tt>InApp</tt> messages to mark as unread.
         */
        public static void markAsUnread(final String ... ids) {
            if (isInitialized(hub)) {
                hub.messages.markAsUnread(ids);
            }
        }

        /**
         * Prevent the display of in-app messages.
         * Can be revoked by a call to <tt>resumeCampaignDisplay</tt>.
         */
        public static void pauseCampaignDisplay () {
            // Unlike the other entry points, this works before init. Without a hub, the flag is
            // kept in the static CampaignHandler.displayPaused.
            if (hub != null) {
                hub.setCampaignDisplayPaused(true);
            } else {
                CampaignHandler.displayPaused = true;
            }
        }

        /**
         * Allow the display of in-app messages.
         */
        public static void resumeCampaignDisplay () {
            if (hub != null) {
                hub.setCampaignDisplayPaused(false);
            } else {
                CampaignHandler.displayPaused = false;
            }
        }

        /**
         * @exclude
         */
        // region private constructor
        private InApp() {}
        // endregion
    }

    public static final class UserAttributes {

        /**
         * Add the given value to (or create new) the specified set-type attribute.
         *
         * @param key the attribute key to set.
         * @param value the value to add.
         */
        public static void addToSet (final String key, final String value) {
            if (isInitialized(hub)) {
                final UserManager userManager = hub.userManager;
                // Removes any stored SET_REMOVE action for this key, value and current id before
                // recording the SET_ADD, so an add after a remove does not leave both.
                userManager.attributeStore.deleteAction(key, userManager.currentId, ActionType.SET_REMOVE, value);
                if (key != null && value != null) {
                    userManager.setActionForKey(key, value, ActionType.SET_ADD, ValueType.STRING);
                } else {
                    UserManager.logger.info("Cannot add null  or  empty to set");
                }
            }
        }

        /**
         * Delete the given attribute's value.
         *
         * @param key the attribute key to clear.
         */
        public static void clear (final String key) {
            if (isInitialized(hub)) {
                final UserManager userManager = hub.userManager;
                final SessionDatabase attributeStore = userManager.attributeStore;
                // Attribute rows are keyed by userManager.currentId, which setUserId switches
                // between the user id and the device id.
                final String currentId = userManager.currentId;
                final ActionType actionType = ActionType.NONE;
                // Deletes only the stored rows of action type NONE for this key and the current
                // id, then records a NONE action with a null value. Set-type rows for the key are
                // left in place.
                attributeStore.getDatabaseHelper().getWritableDatabase()
                        .delete("user_attribute", "attribute_key = ? and  customer_id IS ? and  action_type =  ?   ",
                        new String[]{key, currentId, actionType.value});
                userManager.setActionForKey(key, null, ActionType.NONE, null);
            }
        }

        /**
         * Delete all values for the given set-type key.
         *
         * @param key the set-type attribute key to clear.
         */
        public static void clearSet (final String key) {
            if (isInitialized(hub)) {
                final UserManager userManager = hub.userManager;
                final SessionDatabase attributeStore = userManager.attributeStore;
                final String currentId = userManager.currentId;
                // Deletes every stored row for this key and the current id, whatever its action
                // type, then records a SET_EMPTY action.
                attributeStore.getDatabaseHelper().getWritableDatabase()
                        .delete("user_attribute", "attribute_key = ? and  customer_id IS ?   ", new String[]{key, currentId});
                userManager.setActionForKey(key, null, ActionType.SET_EMPTY, null);
            }
        }

        /**
         * Remove the given value from the specified set-type attribute.
         *
         * @param key the attribute key to set.
         * @param value the value to remove.
         */
        public static void removeFromSet (final String key, final String value) {
            if (isInitialized(hub)) {
                final UserManager userManager = hub.userManager;
                // Mirror of addToSet: any stored SET_ADD for the same value is removed before the
                // SET_REMOVE is recorded.
                userManager.attributeStore.deleteAction(key, userManager.currentId, ActionType.SET_ADD, value);
                if (key != null && value != null) {
                    userManager.setActionForKey(key, value, ActionType.SET_REMOVE, ValueType.STRING);
                } else {
                    UserManager.logger.info("Cannot remove null or  empty from set");
                }
            }
        }

        /**
         * Set the given attribute's value.
         *
         * @param key the attribute key to set.
         * @param value the attribute value.
         */
        public static void setBoolean (final String key, final Boolean value) {
            if (isInitialized(hub)) {
                hub.userManager.setValue(key, value, ValueType.BOOLEAN);
            }
        }

        /**
         * Set the user's city.
         *
         * @param city the city to set.
         */
        public static void setCity (final String city) {
            if (isInitialized(hub)) {
                hub.userManager.setStringValue("city", city);
            }
        }

        /**
         * Set the user's country code.
         *
         * @param country the country code to set.
         */
        public static void setCountry (final String country) {
            if (isInitialized(hub)) {
                hub.userManager.setStringValue("country", country);
            }
        }

        /**
         * Set the given attribute's value.
         *
         * @param key the attribute key to set.
         * @param date the attribute value.
         */
        public static void setDate (final String key, final Date date) {
            if (isInitialized(hub)) {
                hub.userManager.setDateValue(key, date);
            }
        }

        /**
         * Set the user's date of birth.
         *
         * @param date the date of birth to set.
         */
        public static void setDateOfBirth (final Date date) {
            if (isInitialized(hub)) {
                hub.userManager.setDateValue("date_of_birth", date);
            }
        }

        /**
         * Set the given attribute's value.
         *
         * @param key the attribute key to set.
         * @param date the attribute value.
         */
        public static void setDateTime (final String key, final Date date) {
            if (isInitialized(hub)) {
                // Stored as a formatted string with ValueType.STRING, unlike setDate, which goes
                // through setDateValue.
                hub.userManager.setValue(key, DateFormatter.format(date), ValueType.STRING);
            }
        }

        /**
         * Set the user's email address.
         *
         * @param email the email address to set.
         */
        public static void setEmail (final String email) {
            if (isInitialized(hub)) {
                hub.userManager.setStringValue("email", email);
            }
        }

        /**
         * Set the user's first name.
         *
         * @param firstName the first name to set.
         */
        public static void setFirstName (final String firstName) {
            if (isInitialized(hub)) {
                hub.userManager.setStringValue("first_name", firstName);
            }
        }

        /**
         * Set the user's gender.
         *
         * @param gender the gender to set.
         */
        public static void setGender (final Gender gender) {

            if (isInitialized(hub)) {
                // A null enum is forwarded as a null integer. Enum numbers 1 to 3 match the values
                // the Integer overload accepts.
                hub.userManager.setIntegerValue("gender", gender != null ? gender.getNumber() : null);
            }
        }

        /**
         * Set the user's gender.
         *
         * @param gender the gender to set, 1 for male, 2 for female, 3 for other.
         */
        public static void setGender (final Integer gender) {
            if (isInitialized(hub)) {
                final UserManager userManager = hub.userManager;
                // Null is passed through, while any value other than 1, 2 or 3 is only logged and
                // dropped. For example, setGender(4) leaves the stored gender unchanged.
                if (gender != null && gender != 1 && gender != 2 && gender != 3) {
                    UserManager.logger.info("Gender value must be 1, 2, or 3");
                } else {
                    userManager.setIntegerValue("gender", gender);
                }
            }
        }

        /**
         * Set the user's last name.
         *
         * @param lastName the last name to set.
         */
        public static void setLastName (final String lastName) {
            if (isInitialized(hub)) {
                hub.userManager.setStringValue("last_name", lastName);
            }
        }

        /**
         * Set the given attribute's value.
         *
         * @param key the attribute key to set.
         * @param value the attribute value.
         */
        public static void setNumber (final String key, final Double value) {
            if (isInitialized(hub)) {
                hub.userManager.setValue(key, value, ValueType.DOUBLE);
            }
        }

        /**
         * Set the given attribute's value.
         *
         * @param key the attribute key to set.
         * @param value the attribute value.
         */
        public static void setNumber (final String key, final Integer value) {
            if (isInitialized(hub)) {
                // Integer values go through setIntegerValue, while the Double and Long overloads
                // use setValue with an explicit value type.
                hub.userManager.setIntegerValue(key, value);
            }
        }

        /**
         * Set the given attribute's value.
         *
         * @param key the attribute key to set.
         * @param value the attribute value.
         */
        public static void setNumber (final String key, final Long value) {
            if (isInitialized(hub)) {
                hub.userManager.setValue(key, value, ValueType.LONG);
            }
        }

        /**
         * Set the user's profile picture URL.
         *
         * @param profilePictureUrl the profile picture URL to set.
         */
        public static void setProfilePictureUrl (final String profilePictureUrl) {
            if (isInitialized(hub)) {
                hub.userManager.setStringValue("profile_picture_url", profilePictureUrl);
            }
        }

        /**
         * Set the user's region code.
         *
         * @param region the region code to set.
         */
        public static void setRegion (final String region) {
            if (isInitialized(hub)) {
                hub.userManager.setStringValue("region", region);
            }
        }

        /**
         * Set the given attribute's value.
         *
         * @param key the attribute key to set.
         * @param value the attribute value.
         */
        public static void setString (final String key, final String value) {
            if (isInitialized(hub)) {
                hub.userManager.setStringValue(key, value);
            }
        }

        /**
         * @exclude
         */
        // region private constructor
        private UserAttributes() {}
        // endregion
    }

    /**
     * Base class for receiving and handling incoming push and in-app messages.
     */
    public static abstract class DefaultMessageHandler extends BaseMessageHandler {
    }

    /**
     * Interface for handling incoming push and in-app messages.
     */
    public static interface MessageHandler extends com.dorbevex.android.MessageHandler {
    }

    // region enum

    /**
     * This enum is used to set the {@link UserAttributes#setGender} type.
     */
    public enum Gender {
        /**
         * Use this for male.
         */
        MALE(1),
        /**
         * Use this for female.
         */
        FEMALE(2),
        /**
         * Use this for other.
         */
        OTHER(3)
        ;

        private final int number;

        Gender(final int number) {
            this.number = number;
        }

        /**
         * Utility method to help serialize the enum.
         *
         * @return the numeric equivalent of the enum value.
         */
        public final int getNumber() {
            return number;
        }
    }

    /**
     * This enum is used to set the mode of operation for the NorleNor api.
     * There are 2 modes available : PROD and DEV.
     * <br>
     *  * <b>PROD</b> mode is the default mode
     */

    public enum ApiMode {
        /**
         * Production mode.
         */
        PROD("prod"),
        /**
         * Development mode
         */
        DEV("dev");

        private final String name;

        ApiMode(final String name) {
            this.name = name;
        }

        /**
         * Utility method to help serialize the enum.
         *
         * @return the string name of the enum value.
         */
        public final String getName() {
            return name;
        }
    }

    /**
     * This enum provides severity log level.
     */
    public enum Severity {
        /**
         * Debug level.
         */
        Debug,
        /**
         * Information level.
         */
        Info,
        /**
         * Warning level.
         */
        Warning,
        /**
         * Error level.
         */
        Error,
        /**
         * Bug level.
         */
        Bug,
    }

    // endregion

    /**
     * This class holds the configuration for the NorleNor instance.
     */
    public static class Configuration {

        // region members
        private final Logger logger = new Logger(this.getClass());

        /**
         * init(Context) overwrites this with the Logger's current verbosity.
         */
        protected boolean isVerbose;
        /**
         * Analytics is opted in by default unless a subclass changes this.
         */
        protected boolean optInAnalyticsDefault = true;

        /**
         * Heap dumps are opted out by default unless a subclass changes this.
         */
        protected boolean optInHeapDumpDefault;

        /**
         * The empty default fails isValid unless a subclass or the manifest supplies a key.
         */
        protected String apiKey = "";

        protected String environmentProtocol = "https";
        protected String environment = "";
        protected String environmentDomain = "collector.example";

        protected ApiMode apiMode = ApiMode.PROD;

        /**
         * isValid keeps this within 15 to 3600, replacing out-of-range values.
         */
        protected int maxBackgroundTimeWithinSession = 120;

        protected boolean archivePushMessages;
        protected boolean archiveInAppMessages;

        protected boolean isDataWalletEnabled;

        protected String dataWalletDefaultPolicyPath;
        // endregion

        // region getters
        public boolean isVerbose() {
            return isVerbose;
        }

        public boolean getOptInAnalyticsDefault() {
            return optInAnalyticsDefault;
        }

        public boolean getOptInHeapDumpDefault() {
            return optInHeapDumpDefault;
        }

        public String getApiKey() {
            return apiKey;
        }

        public String getEnvironmentProtocol() { return environmentProtocol; }

        public String getEnvironment() {
            return environment;
        }

        public String getEnvironmentDomain() {
            return environmentDomain;
        }

        public ApiMode getApiMode() {
            return apiMode;
        }

        public int getMaxBackgroundTimeWithinSession() {
            return maxBackgroundTimeWithinSession;
        }

        public boolean getArchivePushMessages() {
            return archivePushMessages;
        }

        public boolean getArchiveInAppMessages() {
            return archiveInAppMessages;
        }

        public boolean isDataWalletEnabled() {
            return isDataWalletEnabled;
        }

        public String getDefaultPolicyFilePath() {
            return dataWalletDefaultPolicyPath;
        }

        // endregion

        // region inner methods
        boolean isValid() {
            String apiKey = getApiKey();
            final boolean isValid;

            // A null, empty or whitespace-only key such as "   " makes the configuration invalid,
            // and init stops before creating the hub.
            if (apiKey == null || apiKey.trim().isEmpty()) {
                logger.error("Api Key not set. Please insert the Api key inside the " + getClass().toString() + " class.");
                isValid = false;
            } else {
                isValid = true;
            }

            int maxBackgroundTimeWithinSession = getMaxBackgroundTimeWithinSession();
            // Clamps the value into 15 to 3600. For example, 5 becomes 15 and 7200 becomes 3600.
            // This runs even when the API key check has already failed, so calling isValid can
            // change the field.
            if (maxBackgroundTimeWithinSession < 15) {
                this.maxBackgroundTimeWithinSession = 15;
                logger.error("Maximum background time within session to low. Default value will be set to 15");
            }
            else if (maxBackgroundTimeWithinSession > 3600) {
                this.maxBackgroundTimeWithinSession = 3600;
                logger.error("Maximum background time within session to high. Default value will be set to 3600");
            }

            return isValid;
        }

        /**
         * Each manifest value replaces the field only when present; absent entries keep the value
         * set in code. Protocol, API mode, the opt-in default, DataWallet settings and the
         * background time are never read from the manifest here.
         */
        void loadAttributesFromManifest(final Context context) {

            final String domain = ManifestConfiguration.getEnvDomain(context);
            if (domain != null) {
                environmentDomain = domain;
                logger.debug("Found Environment Domain setting inside the manifest. Environment Domain : " + domain + " will be used as default value.");
            }

            final String faid = ManifestConfiguration.getApiKey(context);
            if (faid != null) {
                apiKey = faid;
                logger.debug("Found FAID attribute inside the manifest. FAID: " + faid + " will be used as default value.");
            }

            final String env = ManifestConfiguration.getEnv(context);
            if (env != null) {
                environment = env;
                logger.debug("Found Environment setting inside the manifest. Environment: " + env + " will be used as default value.");
            }

            final Boolean push = ManifestConfiguration.getMessagePush(context);
            if (push != null) {
                archivePushMessages = push;
                logger.debug("Found Push Message Archive setting inside the manifest. Push Message Archive : " + push + " will be used as default value.");
            }

            final Boolean inApp = ManifestConfiguration.getMessageInApp(context);
            if (inApp != null) {
                archiveInAppMessages = inApp;
                logger.debug("Found InApp Message setting inside of the manifest. InApp Message Archive : " + inApp + " will be used as default value.");
            }
        }

        String printInformation() {
            return "--------Configuration--------\n" +
                   "OptInAnalyticsDefault : " + getOptInAnalyticsDefault() + "\n" +
                   "Archive Push Messages : " + getArchivePushMessages() + "\n" +
                   "Archive InApp Messages : " + getArchiveInAppMessages() + "\n" +
                   "IsDataWalletEnabled : " + isDataWalletEnabled() + "\n" +
                   "Default Policy File Path : " + getDefaultPolicyFilePath() + "\n" +
                   "ApiKey : " + getApiKey() + "\n" +
                   "Environment Protocol : " + getEnvironmentProtocol() + "\n" +
                   "Environment Domain : " + getEnvironmentDomain() + "\n" +
                   "Environment : " + getEnvironment() + "\n" +
                   "ApiMode : " + getApiMode() + "\n" +
                   "IsVerbose : " + isVerbose() + "\n" +
                   "MaxBackgroundTimeWithinSession : " + getMaxBackgroundTimeWithinSession() + "\n" +
                   "-----------------------------\n"
                    ;
        }
        // endregion

        /**
         * Callback for console log events; does nothing by default.
         */
        public void onConsoleLog(final String log, final Severity severity, final String[] types) {
            // Do nothing
        }

        /**
         * Callback for DataWallet policy changes; does nothing by default.
         */
        public void onDataWalletPolicyChanged() {
            // Do nothing
        }
    }

    /**
     * Read-only view of a stored push or in-app message, as returned by the Push and InApp
     * getters.
     */
    public interface Message {
        /**
         * Get the id of the initial campaign that generated the message.
         *
         * @return the id of the initial campaign that generated the message
         */
        public String getCampaignId();

        /**
         * Get the category of the initial campaign message.
         *
         * @return the category of the initial campaign message.
         */
        public String getCategory();

        /**
         * Get the deep link specified within the campaign's content.
         *
         * @return the deep link specified within the campaign's content.
         */
        public String getDeepLinkUrl();
        /**
         * Get the identifier of the message.
         *
         * @return the identifier of the message.
         */
        public String getId();

        /**
         * Get the value of the layout field within the message.
         *
         * @return the value of the layout field within the message
         */
        public String getLayout();

        /**
         * Get the type of the message.
         *
         * @return the type of the message.
         */
        public String getMessageType();

        /**
         * Get the parameters defined under the message.
         *
         * @return the parameters defined under the message.
         */
        public Map<String, String> getParams();

        /**
         * Get the campaign raw data as JSONObject
         *
         * @return return the campaign raw data as {@link JSONObject}
         */
        public JSONObject getRawData();

        /**
         * Get the date when the message has been received.
         *
         * @return the date when the message has been received.
         */
        public Date getReceivedDate();

        /**
         * Get the value of the title field within the message.
         *
         * @return the value of the title field within the message.
         */
        public String getTitle();

        /**
         * Get the url of the message.
         *
         * @return the url of the message as {@link String}.
         */
        public String getUrl();
        /**
         * Get the content of the message.
         *
         * @return the content of the message.
         */
        public String getBody();

        /**
         * Tell if the message is a push message.
         *
         * @return <tt>true</tt> if the message is a push message, <tt>false</tt> otherwise.
         */
        public boolean isPush();

        /**
         * Tells whether or not the message is read.
         *
         * @return <tt>true</tt> if the message is read, <tt>false</tt> otherwise.
         */
        public boolean isRead();

        /**
         * Tell if the message is an in-app message.
         *
         * @return <tt>true</tt> if the message is an in-app message, <tt>false</tt> otherwise.
         */
        public boolean isInApp();

    }
}
