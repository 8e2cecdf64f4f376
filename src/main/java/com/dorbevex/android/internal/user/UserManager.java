/*
 * Picks once, in the constructor, the id that attributes are written under: the stored user id
 * when it has non-blank text, else the device id, with idType naming which. The typed setters
 * format their value and go through setValue to setActionForKey, which checks opt-in and the key,
 * removes an earlier plain SET and inserts one user_attribute row.
 */
package com.dorbevex.android.internal.user;

import android.content.ContentValues;

import com.norlenor.internal.OptInAnalyticsState;
import com.dorbevex.android.internal.Configuration;
import com.dorbevex.android.internal.logging.Logger;
import com.dorbevex.android.internal.storage.SessionDatabase;
import com.dorbevex.android.internal.util.DateFormatter;

import java.util.Date;

/**
 * User identity and attributes. Attributes are stored as actions in the {@code user_attribute}
 * table, keyed by the current id (the user id when one is set, else the device id), and sent
 * with the next batch. Nothing is recorded while analytics is opted out.
 */
public class UserManager {

    public static final Logger logger = new Logger(UserManager.class);

    public String currentId;
    public String idType;
    public final UserIdObserver userIdObserver;
    public final OptInAnalyticsState optInSettings;
    public final SessionDatabase attributeStore;

    public UserManager(final SessionDatabase attributeStore, final OptInAnalyticsState optInSettings, final UserIdObserver userIdObserver) {
        this.attributeStore = attributeStore;
        this.optInSettings = optInSettings;
        this.userIdObserver = userIdObserver;
        final String userId = getUserId();
        // A whitespace-only id such as " " counts as none, so the device id is used.
        if (userId != null && userId.trim().length() > 0) {
            currentId = userId;
            idType = "user_id";
        } else {
            currentId = Configuration.getDeviceId();
            idType = "device_id";
        }
    }

    public static String getUserId() {
        return Configuration.loadCustomerId();
    }

    /**
     * Stores one attribute action; a plain SET replaces the key's previous SET.
     */
    public void setActionForKey(final String key, final Object value, final ActionType actionType, final ValueType valueType) {
        // Opt-in is checked first, so an opted-out call returns before the key check.
        if (!optInSettings.getOptInAnalytics()) {
            logger.info("Opted out, attribute " + key + " discarded");
            return;
        }
        if (key == null) {
            logger.info("Cannot set an attribute without a key");
            return;
        }
        // Only a plain SET deletes the key's earlier SET rows for the current id; SET_ADD,
        // SET_REMOVE and the other actions pile up as separate rows.
        if (actionType == ActionType.SET) {
            attributeStore.getDatabaseHelper().getWritableDatabase().delete("user_attribute",
                    "attribute_key = ? AND customer_id IS ? AND action_type = ?", new String[]{key, currentId, actionType.value});
        }
        final ContentValues values = new ContentValues();
        values.put("attribute_key", key);
        values.put("customer_id", currentId);
        values.put("action_type", actionType.value);
        // Any value is stored as text via String.valueOf, e.g. 42 becomes "42"; null stays null.
        values.put("value", value != null ? String.valueOf(value) : null);
        // The enum constant's name, e.g. "DATE", is stored beside the value.
        values.put("value_type", valueType != null ? valueType.name() : null);
        attributeStore.getDatabaseHelper().getWritableDatabase().insert("user_attribute", null, values);
        logger.info("Attribute " + key + " = " + value + " (" + actionType + ")");
    }

    public void setValue(final String key, final Object value, final ValueType valueType) {
        setActionForKey(key, value, ActionType.SET, valueType);
    }

    public void setStringValue(final String key, final String value) {
        setValue(key, value, ValueType.STRING);
    }

    public void setDateValue(final String key, final Date value) {
        // A null date formats to null, so a null value is stored as a SET and still replaces the
        // previous one.
        setValue(key, DateFormatter.format(value), ValueType.DATE);
    }

    public void setIntegerValue(final String key, final Integer value) {
        setValue(key, value, ValueType.INTEGER);
    }
}
