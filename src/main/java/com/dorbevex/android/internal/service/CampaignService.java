/*
 * Runs CampaignHandler.handle on campaign intents away from the main thread, either as an
 * IntentService (Foreground) or as work queued through JobIntentService (Background). Both get the
 * handler from the AnalyticsHub in init, and when NorleNorInternal.componentInit fails they only
 * log and drop the intent.
 */
package com.dorbevex.android.internal.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.core.app.JobIntentService;

import com.norlenor.internal.FaInternalComponent;
import com.norlenor.internal.NorleNorInternal;
import com.dorbevex.android.internal.AnalyticsHub;

public class CampaignService {


    /**
     * Service executed in the foreground.
     */
    public static class Foreground extends IntentService implements FaInternalComponent {

        /**
         * Null until init runs. onHandleIntent reads it only after componentInit succeeds.
         */
        private CampaignHandler campaignHandler;

        public Foreground() {
            // IntentService uses this name for its worker thread.
            super("CampaignService.Foreground");
        }

        @Override
        public void init(AnalyticsHub store) {
            this.campaignHandler = store.campaignHandler;
        }

        @Override
        public void onCreate() {
            super.onCreate();
        }

        @Override
        protected void onHandleIntent(Intent intent) {
            if (!NorleNorInternal.componentInit(this)) {
                Log.d(CampaignService.class.getName(), "NorleNor SDK not initialized");
            } else {
                this.campaignHandler.handle(intent);
            }
        }
    }


    /**
     * JobIntentService executed in the background.
     */
    public static class Background extends JobIntentService implements  FaInternalComponent{

        private CampaignHandler campaignHandler;

        @Override
        public void onCreate() {
            super.onCreate();
        }

        public static void enqueue(Context context, Intent work) {
            // JobIntentService ties a job id to one service class, so 3333 must not be reused by
            // another class. RequestService and StorageService use 4444 and 5555.
            JobIntentService.enqueueWork(context, Background.class, 3333, work);
        }

        @Override
        public final void onHandleWork(Intent intent) {
            if (!NorleNorInternal.componentInit(this)) {
                Log.d(this.getClass().getName(), "NorleNor SDK not initialized...");
            } else {
                this.campaignHandler.handle(intent);
            }
        }

        @Override
        public void init(AnalyticsHub store) {
            this.campaignHandler = store.campaignHandler;
        }
    }
}
