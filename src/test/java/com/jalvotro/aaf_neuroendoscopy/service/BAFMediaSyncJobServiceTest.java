/*
 * Reads the manifest entry for BAFMediaSyncJobService through the package manager and checks that
 * it requires BIND_JOB_SERVICE, which the job scheduler expects of a job service. It then creates
 * the service under Robolectric and calls onStartJob directly.
 */
package com.jalvotro.aaf_neuroendoscopy.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ServiceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The scheduled job is declared for the job scheduler and reports no work left. */
@RunWith(RobolectricTestRunner.class)
public class BAFMediaSyncJobServiceTest {

    @Test
    public void declaredWithTheJobPermissionAndStartsWithNoWorkLeft() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ServiceInfo info = context.getPackageManager().getServiceInfo(
                new ComponentName(context, BAFMediaSyncJobService.class), 0);
        assertEquals(Manifest.permission.BIND_JOB_SERVICE, info.permission);
        // Called with null parameters. False from onStartJob tells the scheduler the job is
        // already finished, with no work still running.
        assertFalse(Robolectric.buildService(BAFMediaSyncJobService.class).create().get().onStartJob(null));
    }
}
