/*
 * Empty abstract JobService base for the app's job services.
 */
package app.jobs;

import android.app.job.JobService;

public abstract class BaseJobService extends JobService {
}
