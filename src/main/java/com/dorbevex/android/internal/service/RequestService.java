/*
 * Wraps RequestHandler.handle in two service forms: Foreground as a plain IntentService, and
 * Background fed through JobIntentService with job id 4444. Both receive the handler in init from
 * the AnalyticsHub. When NorleNorInternal.componentInit fails, they only log the intent and skip
 * it.
 */
package com.dorbevex.android.internal.service;

import android.app.IntentService;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.core.app.JobIntentService;

import com.norlenor.internal.FaInternalComponent;
import com.norlenor.internal.NorleNorInternal;
import com.dorbevex.android.internal.AnalyticsHub;

/**
 * Foreground and background services which pass request intents to the {@link RequestHandler}.
 */
public final class RequestService {


    public static class Foreground extends IntentService implements FaInternalComponent{

        /**
         * Null until init. handle is called only after componentInit succeeds.
         */
        private RequestHandler requestHandler;

        public Foreground() {
            super("RequestService.Foreground");
        }

        @Override
        public void onCreate() {
            super.onCreate();
        }

        @Override
        protected void onHandleIntent(Intent intent) {
            if (!NorleNorInternal.componentInit(this)) {
                Log.d(this.getClass().getName(), "NorleNor SDK not initialized...");
            } else {
                this.requestHandler.handle(intent);
            }
        }

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            super.onStartCommand(intent, flags, startId);
            // START_REDELIVER_INTENT has the system restart the service and redeliver the last
            // intent if the process dies before handling finishes, so a request intent is not
            // lost.
            return Service.START_REDELIVER_INTENT;
        }

        @Override
        public void init(AnalyticsHub store) {
            this.requestHandler = store.requestHandler;
        }
    }

    public static class Background extends JobIntentService implements FaInternalComponent {

        private RequestHandler requestHandler;

        public Background() {
        }

        @Override
        public void onCreate() {
            super.onCreate();
        }

        public static void enqueue(Context context, Intent work) {
            // Job id 4444 is bound to this class, and JobIntentService does not allow the same id
            // for another service class.
            JobIntentService.enqueueWork(context, Background.class, 4444, work);
        }

        @Override
        public final void onHandleWork(Intent intent) {
            if (!NorleNorInternal.componentInit(this)) {
                Log.d(this.getClass().getName(), "NorleNor SDK not initialized...");
            } else {
                this.requestHandler.handle(intent);
            }
        }

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            super.onStartCommand(intent, flags, startId);
            // From Android O, JobIntentService runs its work as jobs and this method is not used.
            // On older versions it gives the same redelivery behaviour as Foreground.
            return Service.START_REDELIVER_INTENT;
        }

        @Override
        public void init(AnalyticsHub store) {
            this.requestHandler = store.requestHandler;
        }
    }
}
