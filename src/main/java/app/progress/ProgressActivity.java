/*
 * Shows download progress for the media sync service in a two-bar dialog, and reports the final
 * result. onCreate registers one receiver for progress broadcasts, which hands the values to the
 * UI thread to update the dialog. It registers another for the completed broadcast, which shows a
 * result alert whose button restarts the app. The dialog's cancel sends a cancel broadcast to the
 * service. Whenever the activity resumes while the service is not running, the app is restarted.
 */
package app.progress;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import app.sync.MediaSyncService;

import com.jalvotro.libbaf.application.BBApplication;

import base.BaseActivity;

import alert.AlertHelper;

import res.LayoutIds;
import res.MessageIds;

import base.AppContext;

public class ProgressActivity extends BaseActivity implements ProgressDialog2.ProgressListener {

    /**
     * Both receivers are kept as fields so that onDestroy can unregister the same instances.
     */
    private BroadcastReceiver resultReceiver;
    private BroadcastReceiver progressReceiver;
    /**
     * Created at the end of onCreate and used by updateProgress for every update.
     */
    private ProgressDialog2 downloadDialog;

    private void updateProgress(
            final float overallProgress,
            final String overallLabel,
            final float fileProgress,
            final long bytesReceived,
            final String fileLabel
    ) {
        // A value of -1 marks a value the broadcast did not carry. Fractions become percents, so
        // 0.456 becomes 46.
        if (overallProgress > -1.0f) {
            downloadDialog.setPrimaryProgress(Math.round(overallProgress * 100.0f));
            downloadDialog.setPrimaryMessage(overallLabel);
        }
        if (fileProgress > -1.0f) {
            downloadDialog.setSecondaryProgress(Math.round(fileProgress * 100.0f));
        }
        // The file label is shown when either a file fraction or a positive byte count arrived, so
        // a transfer that reports only bytes still gets its label.
        if (fileProgress > -1.0f || bytesReceived > 0) {
            downloadDialog.setSecondaryMessage(fileLabel);
        }
    }

    private void showResult(final boolean success, final int failCount, final boolean full) {
        // Title and message start as the disk-full title and the generic result message; each
        // branch below overrides what it needs.
        String title = AppContext.getAppString(MessageIds.download_disk_full_title);
        String message = AppContext.getAppString(MessageIds.download_result_message);
        if (success) {
            if (full) {
                message = AppContext.getAppString(MessageIds.download_disk_full_message);
            } else {
                // failCount is -1 when the extra is missing, so nothing is appended in that case.
                // With 3 failures, a new line is added with 3, the plural error word and a period.
                if (failCount > 0) {
                    message += "\n" + failCount;
                    message += " " + AppContext.getAppString((failCount == 1) ? MessageIds.download_error_singular : MessageIds.download_error_plural) + ".";
                }
                title = AppContext.getAppString(MessageIds.download_complete_title);
            }
        } else {
            title = AppContext.getAppString(MessageIds.download_failed_title);
            // A failure keeps the generic result message, placed on a new line after the failed
            // message.
            message = AppContext.getAppString(MessageIds.download_failed_message) + "\n" + message;
        }
        AlertHelper.showAlert(title, message, AppContext.getAppString(MessageIds.button_ok), null, ProgressActivity.this, new AlertHelper.Callback() {
            @Override
            public void onResult(boolean confirmed) {
                // The app is restarted whether or not the alert was confirmed.
                BBApplication.get(getApplicationContext()).restartApp(ProgressActivity.this);
            }
        });
    }


    /**
     * The argument order differs from updateProgress: fileLabel comes before bytesReceived here.
     */
    private void dispatchProgress(
            final float overallProgress,
            final String overallLabel,
            final float fileProgress,
            final String fileLabel,
            final long bytesReceived
    ) {
        // Dialog updates are posted to the UI thread, whichever thread delivered the broadcast.
        ProgressActivity.this.runOnUiThread(() -> {
            updateProgress(overallProgress, overallLabel, fileProgress, bytesReceived, fileLabel);
        });
    }

    @Override
    public void onProgressCanceled() {
        // Cancel only asks the service to cancel; the outcome comes back as a completed broadcast.
        MediaSyncService.sendCancelBroadcast(this);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BBApplication.get(this).applyTheme(this);
        BBApplication.get(this).applyTaskDescription(this);

        setContentView(LayoutIds.activity_progress);

        // The action name comes from MediaSyncService for this context, and the default category
        // is added to the filter.
        IntentFilter completedFilter = new IntentFilter(MediaSyncService.completedAction(this));
        completedFilter.addCategory(Intent.CATEGORY_DEFAULT);
        resultReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, final Intent intent) {
                boolean success = intent.getBooleanExtra("success", false);
                // Missing extras read as failure, -1 errors and a disk that is not full.
                int failCount = intent.getIntExtra("errorCount", -1);
                boolean full = intent.getBooleanExtra("diskFull", false);
                ProgressActivity.this.showResult(success, failCount, full);
            }
        };
        // Both receivers are registered here and removed in onDestroy; both steps must stay
        // paired.
        // Only the app's own sync service sends these, so other apps cannot reach them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(resultReceiver, completedFilter, RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(resultReceiver, completedFilter);
        }

        IntentFilter progressFilter = new IntentFilter(MediaSyncService.progressActionName(this));
        progressFilter.addCategory(Intent.CATEGORY_DEFAULT);
        progressReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, final Intent intent) {
                // Missing fractions default to -1 and missing bytes to 0, which matches the checks
                // in updateProgress.
                float overallProgress = intent.getFloatExtra("overallProgress", -1);
                String overallLabel = intent.getStringExtra("overallLabel");
                float fileProgress = intent.getFloatExtra("currentProgress", -1);
                String fileLabel = intent.getStringExtra("currentLabel");
                long bytesReceived = intent.getLongExtra("currentBytesReceived", 0);
                ProgressActivity.this.dispatchProgress(overallProgress, overallLabel, fileProgress, fileLabel, bytesReceived);
            }
        };
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(progressReceiver, progressFilter, RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(progressReceiver, progressFilter);
        }
        // Shown as a fragment under the tag download_progress through the support fragment
        // manager.
        downloadDialog = new ProgressDialog2();
        downloadDialog.show(getSupportFragmentManager(), "download_progress");
    }

    @Override
    protected void onDestroy() {
        // Releases the receivers registered in onCreate before the activity is torn down; Android
        // throws IllegalArgumentException for a receiver that was never registered.
        unregisterReceiver(resultReceiver);
        unregisterReceiver(progressReceiver);
        super.onDestroy();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // On resume after the sync service has stopped, the app restarts instead of showing the
        // dialog again.
        if (!MediaSyncService.isServiceRunning(this))
            BBApplication.get(this).restartApp(this);
    }
}
