/*
 * Registers a one-off job that the system runs, starting NetworkStateService, once any network is
 * connected. Because the job id is fixed, a new schedule call replaces a pending job instead of
 * adding a second one.
 */
package com.dorbevex.android.internal.service;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;

/**
 * Schedules {@link NetworkStateService} to run once a network is available (API 24+).
 */
@TargetApi(Build.VERSION_CODES.N)
public final class NetworkJobScheduler {

    private static final int JOB_ID = 6666;

    private NetworkJobScheduler() {
    }

    public static void schedule(final Context context) {
        final JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // When the system returns no scheduler, the call does nothing.
        if (scheduler != null) {
            scheduler.schedule(new JobInfo.Builder(JOB_ID, new ComponentName(context, NetworkStateService.class))
                    .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                    .build());
        }
    }
}
