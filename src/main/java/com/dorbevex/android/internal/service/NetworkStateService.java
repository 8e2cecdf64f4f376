/*
 * When started, this job service registers the hub's network receiver on the application context
 * for connectivity-change broadcasts and records that in a process-wide flag. FaSdkReceiver reads
 * the flag, unregisters the receiver and clears the flag with markReceiverUnregistered, so both
 * classes share that state. All work is done inside onStartJob, which returns false.
 */
package com.dorbevex.android.internal.service;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build.VERSION_CODES;
import android.util.Log;

import com.norlenor.internal.FaInternalComponent;
import com.norlenor.internal.NorleNorInternal;
import com.dorbevex.android.internal.AnalyticsHub;
import com.dorbevex.android.internal.logging.Logger;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Job service used to register connectivity broadcast receiver from Android API >= 24.
 */
@TargetApi(VERSION_CODES.LOLLIPOP)
public class NetworkStateService extends JobService implements FaInternalComponent {

    /**
     * Static and atomic so that FaSdkReceiver and every instance of this job see one registration
     * state across threads.
     */
    private static AtomicBoolean receiverRegistered = new AtomicBoolean(false);
    private static Logger logger = new Logger(NetworkJobScheduler.class);
    private BroadcastReceiver connectivityReceiver;

    public static boolean isReceiverRegistered() {
        return receiverRegistered.get();
    }

    public static void markReceiverUnregistered() {
        NetworkStateService.receiverRegistered.set(false);
    }

    @Override
    public void init(AnalyticsHub store) {
        this.connectivityReceiver = store.networkReceiver;
    }

    @Override
    public boolean onStartJob(JobParameters parameters) {
        if (!NorleNorInternal.componentInit(this)) {
            Log.d(this.getClass().getName(), "NorleNor SDK not initialized...");
        } else {
            logger.info("Job : " + parameters.getJobId() + " has started.");

            try {
                // Registered on the application context, so the registration is not tied to this
                // short-lived service.
                this.getApplicationContext().registerReceiver(connectivityReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
                NetworkStateService.receiverRegistered.set(true);
            } catch (Exception ex) {
                logger.info("BroadcastReceiver already registered.");
                NetworkStateService.receiverRegistered.set(true);
                this.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
            }
        }
        // False tells the scheduler the work is already finished, so jobFinished is never needed.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters parameters) {
        logger.info("Job : " + parameters.getJobId() + " has stopped.");
        // True asks the scheduler to run the job again if it is stopped early.
        return true;
    }
}
