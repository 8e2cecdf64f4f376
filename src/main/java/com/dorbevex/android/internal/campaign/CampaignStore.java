/*
 * Holds one event's view of the stored campaigns. prepare appends the database's campaigns to an
 * in-memory list. matchCampaigns and evaluate both read that list, and clear empties both lists.
 * These four methods and getActiveCampaigns lock on the store. The getCampaign lookups go straight
 * to the database without locking.
 */
package com.dorbevex.android.internal.campaign;

import android.location.Location;

import com.dorbevex.android.internal.model.EventLog;
import com.dorbevex.android.internal.model.campaign.Campaign;
import com.dorbevex.android.internal.storage.SessionDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * The stored campaigns as seen by one event: prepare loads them, matchCampaigns picks those the
 * event triggers, evaluate collects those already active (shown in this session).
 */
public class CampaignStore {

    private final SessionDatabase database;
    private final List<Campaign> campaigns = new ArrayList<>();
    private final List<Campaign> activeCampaigns = new ArrayList<>();

    public CampaignStore(final SessionDatabase database) {
        this.database = database;
    }

    public synchronized void clear() {
        campaigns.clear();
        activeCampaigns.clear();
    }

    /**
     * Appends without clearing, so clear has to run between events or each campaign appears twice.
     */
    public synchronized void prepare(final EventLog log, final Location location) {
        campaigns.addAll(database.getCampaigns());
    }

    /**
     * The unexpired campaigns whose trigger is the given event name.
     */
    public synchronized List<Campaign> matchCampaigns(final Location location, final String eventName) {
        final List<Campaign> matched = new ArrayList<>();
        for (Campaign campaign : campaigns) {
            // Case-insensitive, so trigger "AppOpen" matches event "appopen"; a null trigger or an
            // expired campaign never matches.
            if (campaign.trigger != null && campaign.trigger.equalsIgnoreCase(eventName) && !campaign.isExpired()) {
                matched.add(campaign);
            }
        }
        return matched;
    }

    public synchronized void evaluate(final EventLog log, final Location location) {
        // Rebuilt from scratch on each call, so it reflects only the current list.
        activeCampaigns.clear();
        for (Campaign campaign : campaigns) {
            if (campaign.active) {
                activeCampaigns.add(campaign);
            }
        }
    }

    public synchronized List<Campaign> getActiveCampaigns() {
        // A copy is returned so callers can iterate it without holding the lock.
        return new ArrayList<>(activeCampaigns);
    }

    public Campaign getCampaign(final String campaignId) {
        return database.getCampaign(campaignId);
    }

    public Campaign getCampaign(final long databaseId) {
        return database.getCampaign(databaseId);
    }
}
