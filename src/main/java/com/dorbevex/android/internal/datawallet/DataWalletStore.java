package com.dorbevex.android.internal.datawallet;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.norlenor.NorleNor;
import com.norlenor.datawallet.Policy;
import com.dorbevex.android.internal.api.ApiClient;
import com.dorbevex.android.internal.logging.Logger;
import com.dorbevex.android.internal.storage.SessionDatabase;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * Data wallet state: the policy (a JSON asset at the configured default policy path) and whether
 * the user has read it (the {@code data_wallet} table).
 */
public class DataWalletStore {

    private static final Logger logger = new Logger(DataWalletStore.class);

    private final Context context;
    private final NorleNor.Configuration configuration;
    private final SessionDatabase database;

    public DataWalletStore(final Context context, final NorleNor.Configuration configuration, final SessionDatabase database) {
        this.context = context;
        this.configuration = configuration;
        this.database = database;
    }

    public SQLiteOpenHelper getDatabaseHelper() {
        return database.getDatabaseHelper();
    }

    /**
     * The policy read from the asset, or null when no path is configured or it cannot be read.
     */
    public Policy getPolicy() {
        final String path = configuration.getDefaultPolicyFilePath();
        if (path == null) {
            return null;
        }
        try {
            final String content = ApiClient.read(context.getAssets().open(path));
            return new Policy(new JSONObject(content).optInt("version", 0), content);
        } catch (IOException | JSONException e) {
            logger.error("Cannot read the policy " + path, e);
            return null;
        }
    }

    public boolean isRead() {
        final Cursor cursor = getDatabaseHelper().getReadableDatabase().query("data_wallet", new String[]{"isRead"}, null, null, null, null, null);
        try {
            return cursor.moveToFirst() && cursor.getInt(0) == 1;
        } finally {
            cursor.close();
        }
    }
}
