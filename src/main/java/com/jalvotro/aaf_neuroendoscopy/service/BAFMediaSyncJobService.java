/*
 * Job service whose start and stop handlers do nothing and return false.
 */
package com.jalvotro.aaf_neuroendoscopy.service;

import android.app.job.JobParameters;

import app.jobs.BaseJobService;

public class BAFMediaSyncJobService extends BaseJobService {
    @Override
    public boolean onStartJob(JobParameters params) {
        // False means the job counts as already finished, with nothing left running.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
