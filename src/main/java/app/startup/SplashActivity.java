/*
 * Runs the startup sequence behind a splash screen. On resume it either returns to a running media
 * sync screen or, in a background task, loads the local database if present and then asks
 * UpdateChecker whether an update exists. Results lead to applying the update and reloading the
 * data source, or to the access step, which ends in restarting into the theme's main activity or,
 * in demo mode, simply starting it. Failures show an error dialog whose retry answer repeats the
 * update check.
 */
package app.startup;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.TextView;

import base.BaseActivity;
import base.AppContext;
import theme.ThemeProvider;
import app.core.AccessDialog;
import app.core.DebugLog;
import alert.AlertHelper;
import app.parse.PlistException;
import res.LayoutIds;
import res.MessageIds;
import res.ViewIds;
import app.sync.MediaSyncService;
import app.dbupdate.UpdateChecker;
import app.dbupdate.DatabaseFiles;
import com.jalvotro.libbaf.application.BBApplication;

public class SplashActivity extends BaseActivity {

    /**
     * Set once the first load of the data source starts, so later resumes go straight to the
     * update check.
     */
    private boolean initialized;


    private void checkForUpdate() {
        UpdateChecker.checkForUpdate(this, this::handleCheckResult);
    }

    private void showUpdateError(final PlistException e) {

        DebugLog.logMessage(e.getMessage() + " @ " + e.describePath());
        showMessageDialog(MessageIds.errorTitle, MessageIds.errorMessage);
    }

    private void handleCheckResult(final UpdateChecker.CheckResult result) {

        DebugLog.logMessage("check result: " + result.toString());

        // Only an available update is applied; no update, or an unreachable server with local data
        // present, moves on to the access step, and every other result shows the error dialog.
        switch (result) {
            case UPDATE_AVAILABLE:
                performUpdate();
                break;

            case NO_UPDATE_REQUIRED:
            case ERROR_UNREACHABLE_BUT_LOCAL_PRESENT:
                continueAfterCheck();
                break;

            default:
                showMessageDialog(MessageIds.errorTitle, MessageIds.errorMessage);
                break;
        }
    }

    private void proceedToStart(final boolean demo, final boolean run) {

        // In demo builds, a true demo answer skips the restart and just opens the main activity.
        if (BBApplication.isDemo() && demo) {
            startNextActivityOnUiThread();
            return;
        }

        if (run) {
            restartApp();
        } else {
            continueAfterCheck();
        }
    }

    /**
     * Reorders the callback's (run, demo) arguments into proceedToStart's (demo, run) and runs it
     * on the UI thread.
     */
    private void proceedOnUiThread(final boolean run, final boolean demo) {
        runOnUiThread(() -> proceedToStart(demo, run));
    }

    private void handleUpdateResult(final UpdateChecker.UpdateResult result) {

        DebugLog.logMessage("update result: " + result.toString());

        switch (result) {
            case UPDATE_SUCCESSFUL:

                try {
                    // The data source is reloaded before continuing; a parse failure shows the
                    // error dialog instead.
                    BBApplication.get(getApplicationContext()).initDataSource();
                    continueAfterCheck();
                } catch (final PlistException e) {
                    showUpdateError(e);
                }
                break;

            default:
                showMessageDialog(MessageIds.errorTitle, MessageIds.errorMessage);
                break;
        }
    }

    private void startNextActivity() {

        final ThemeProvider themeProvider = BBApplication.get(getApplicationContext()).getThemeProvider();

        Intent newIntent = new Intent(this, themeProvider.getMainActivity());
        startActivity(newIntent);
    }

    private void restartApp() {

        final ThemeProvider themeProvider = BBApplication.get(getApplicationContext()).getThemeProvider();

        Intent newIntent = new Intent(this, themeProvider.getMainActivity());
        // The main activity receives a "recreate" extra; FLAG_ACTIVITY_CLEAR_TOP closes any
        // activities above an existing instance of it, and finish removes this splash.
        newIntent.putExtra("recreate", true);
        newIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(newIntent);
        finish();
    }

    private void continueAfterCheck() {

        // Without configured access the app restarts directly; otherwise the access dialog's
        // answer decides the next step through proceedOnUiThread.
        if (!AccessDialog.isAccessConfigured()) {
            restartApp();
            return;
        }

        AccessDialog.requestAccess(this, this::proceedOnUiThread);
    }

    private void performUpdate() {
        UpdateChecker.applyUpdate(this, this::handleUpdateResult);
    }

    private void showMessageDialog(final int title, final int message) {

        // Demo builds get a two-button dialog: retry repeats the update check and the other answer
        // opens the main activity; otherwise only a retry answer does anything.
        if (BBApplication.isDemo()) {

            AlertHelper.showConfirmDialog(title, message,
                MessageIds.positiveButton, MessageIds.negativeButton,
                this, new AlertHelper.Callback() {

                    @Override
                    public void onResult(boolean retry) {
                        if (retry) {
                            checkForUpdate();
                        } else {
                            startNextActivityOnUiThread();
                        }
                    }
                });
        } else {

            AlertHelper.showInfoDialog(title, message,
                MessageIds.positiveButton, this, new AlertHelper.Callback() {

                    @Override
                    public void onResult(boolean retry) {
                        if (retry) {
                            checkForUpdate();
                        }
                    }
                });
        }
    }

    private void startNextActivityOnUiThread() {
        runOnUiThread(this::startNextActivity);
    }


    @SuppressLint("StaticFieldLeak")
    private void initializeInBackground() {

        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {

                // A missing database or an earlier load skips loading and only checks for updates.
                if (!DatabaseFiles.isDatabaseAvailable(getApplicationContext()) || initialized) {
                    checkForUpdate();
                    return null;
                }

                // Set before loading, so a failed load is not attempted again on the next resume.
                initialized = true;

                try {
                    BBApplication.get(getApplicationContext()).initDataSource();
                    checkForUpdate();
                } catch (PlistException e) {
                    showUpdateError(e);
                }
                return null;
            }
        }.execute();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        BBApplication.get(this).applyTheme(this);
        BBApplication.get(this).applyTaskDescription(this);

        getWindow().setStatusBarColor(Color.TRANSPARENT);

        setContentView(LayoutIds.splash);

        TextView title = findViewById(ViewIds.title);
        title.setText(AppContext.getAppName());

        MediaSyncService.dismissNotification(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // If we where running on a service we go back to it.
        if (MediaSyncService.isServiceRunning(this)) {

            // The sync screen is brought forward with FLAG_ACTIVITY_CLEAR_TOP, and the splash
            // finishes without initializing anything.
            final ThemeProvider themeProvider = BBApplication.get(getApplicationContext()).getThemeProvider();

            Intent newIntent = new Intent(this, themeProvider.getMediaSyncActivity());
            newIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(newIntent);
            finish();

        } else {
            // Initialize and check for updates.
            initializeInBackground();
        }
    }
}
