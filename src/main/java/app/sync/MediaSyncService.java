/*
 * Downloads missing media of the requested file types on the IntentService worker thread and
 * reports through broadcasts. start() puts the types into the intent. onStart() registers a cancel
 * receiver, and onHandleIntent() runs runSync(), which builds a BatchDownloader, stores it so the
 * receiver can call stopAndSave, and downloads. The ProgressListener callbacks become
 * progress-action broadcasts. Each runSync sends one completed-action broadcast carrying the
 * counts, and posts a notification when the app is not in the foreground.
 */
package app.sync;

import app.cache.BatchDownloader;
import app.cache.FileType;
import app.cache.MediaCache;
import app.cache.ProgressListener;
import base.AppContext;
import theme.ThemeProvider;
import app.core.DebugLog;
import res.MessageIds;

import android.app.ActivityManager;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.jalvotro.libbaf.application.BBApplication;

import java.util.EnumSet;

/**
 * A service to download missing media resources
 * <p/>
 * Receivers must monitor completed action to know when the service finished.
 *
 */
public abstract class MediaSyncService extends IntentService implements ProgressListener {
    /**
     * Downloader of the current sync, set in runSync; the cancel receiver reads it while the
     * worker thread downloads.
     */
    private BatchDownloader syncer;
    /**
     * File types to fetch, read from the intent's types extra in onHandleIntent.
     */
    private EnumSet<FileType> syncTypes;
    /**
     * Progress action name, computed in onStart and used by onOverallProgress.
     */
    private String progressAction;
    /**
     * At most one cancel receiver is registered at a time, and onDestroy unregisters it.
     */
    private BroadcastReceiver cancelReceiver;

    public MediaSyncService() {
        super("BB Media Sync Service");
    }

    /**
     * Sends the completed action with the success, errorCount, successCount and diskFull extras.
     */
    private void sendCompletedBroadcast(boolean success, int failedCount, int downloaded, boolean diskFull) {
        // The notification is posted only when the application object is missing or not in the
        // foreground.
        if (!isAppReady()) {
            showNotification(this);
        }
        Intent broadcast = new Intent();
        broadcast.setAction(MediaSyncService.completedAction(this));
        broadcast.addCategory(Intent.CATEGORY_DEFAULT);
        broadcast.putExtra("success", success);
        broadcast.putExtra("errorCount", failedCount);
        broadcast.putExtra("successCount", downloaded);
        broadcast.putExtra("diskFull", diskFull);
        sendBroadcast(broadcast);
    }

    /**
     * The receiver registered in onStart turns this broadcast into stopAndSave on the current
     * downloader; the method always returns true.
     */
    public static boolean sendCancelBroadcast(Context context) {
        Intent broadcast = new Intent();
        broadcast.setAction(cancelAction(context));
        broadcast.addCategory(Intent.CATEGORY_DEFAULT);
        context.sendBroadcast(broadcast);
        return true;
    }

    public static void dismissNotification(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Uses the same id as showNotification, so this removes the sync-finished notification.
        int notificationId = 99999;
        manager.cancel(notificationId);
    }

    /**
     * Each action name is the package name plus a fixed suffix, so senders and receivers that both
     * use these helpers agree.
     */
    public static String cancelAction(Context context) {
        return BBApplication.get(context).getPackageName()+".BB_MEDIA_SYNC_CANCEL";

    }

    public static String completedAction(Context context) {
        return BBApplication.get(context).getPackageName()+".BB_MEDIA_SYNC_COMPLETED";
    }

    public static String progressActionName(Context context) {
        return BBApplication.get(context).getPackageName()+".BB_MEDIA_SYNC_PROGRESS";
    }

    private boolean isAppReady() {
        BBApplication app = BBApplication.get(this);
        if (app == null) {
            return false;
        }
        return app.isInForeground();
    }

    /**
     * Matches running services by class name against the configured sync service class;
     * Integer.MAX_VALUE keeps the list from being cut short.
     */
    public static boolean isServiceRunning(Context context) {
        ActivityManager manager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        String serviceClass = BBApplication.get(context).getSyncServiceClass().getName();
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            String runningClass = service.service.getClassName();
            if (serviceClass.equals(runningClass)) {
                return true;
            }
        }
        return false;
    }

    private static void showNotification(Context context) {

        // Init
        Notification.Builder builder = new Notification.Builder(context);
        builder.setSmallIcon(BBApplication.get(context).getIconResId());

        // Set title and message
        builder.setContentTitle(AppContext.getAppName());
        builder.setContentText(AppContext.getAppText(MessageIds.mediaSyncFinished));

        // Set default sound
        builder.setDefaults(Notification.DEFAULT_SOUND);

        // Open the target activity on tap
        ThemeProvider themeProvider = BBApplication.get(context).getThemeProvider();
        Intent intent = new Intent(context, themeProvider.getMediaSyncActivity());
        // NEW_TASK with CLEAR_TASK clears any existing task before the sync activity starts.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Request code 0 and no update flag mean repeated notifications reuse a matching
        // PendingIntent; FLAG_IMMUTABLE is required when targeting Android 12 and later.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        builder.setContentIntent(contentIntent);

        // Send
        Notification notification = builder.getNotification();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Because the id is fixed, a later sync replaces the earlier notification instead of
        // stacking, and dismissNotification cancels it.
        int notificationId = 99999;
        manager.notify(notificationId, notification);
    }

    /**
     * The completion broadcast is always sent; with nothing to fetch it reports success with no
     * downloads.
     */
    private void runSync() {
        MediaCache cache = new MediaCache(this);
        BatchDownloader syncer = new BatchDownloader(cache, syncTypes);
        // Binding the data source collects its media keys, as StorageSettingsFragment's scan does.
        BBApplication.get(this).getDataSource().bind(syncer);
        // Registered before downloading, so the downloader is reachable through the registry and
        // by the cancel receiver while it runs.
        BBApplication.get(this).getSyncRegistry().setCurrentSync(syncer);
        this.syncer = syncer;
        if (syncer.hasMissing()) {
            // Runs on the worker thread; the counts and errors are read only after it returns.
            boolean success = syncer.download(this);
            int failedCount = syncer.getFailedCount();
            int downloaded = syncer.getDownloadedCount();
            // The diskFull extra is taken from isOutOfSpace, which only running out of space sets.
            boolean diskFull = syncer.isOutOfSpace();
            DebugLog.logMessage("ERROR URLS: " + syncer.getErrors());
            this.sendCompletedBroadcast(success, failedCount, downloaded, diskFull);
        } else {
            this.sendCompletedBroadcast(true, 0, 0, false);
        }
    }

    /**
     * Starts the app's configured sync service class, which may differ from this class; the
     * EnumSet travels as a serializable extra.
     */
    public static void start(Context context, EnumSet<FileType> types) {
        Class<?> cls = BBApplication.get(context).getSyncServiceClass();
        Intent intent = new Intent(context, cls);
        intent.putExtra("types", types);
        context.startService(intent);
    }

    @Override
    public void onItemProgress(float progress, String label, long bytes) {
        // Per-item progress goes out with the currentProgress, currentLabel and
        // currentBytesReceived extras, on the same action as overall progress.
        Intent intent = new Intent();
        intent.setAction(MediaSyncService.progressActionName(this));
        intent.putExtra("currentProgress", progress);
        intent.putExtra("currentLabel", label);
        intent.putExtra("currentBytesReceived", bytes);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        sendBroadcast(intent);
    }

    @Override
    public void onOverallProgress(float progress, String label) {
        Intent intent = new Intent();
        // Uses the name cached in onStart, which runs before the intent reaches onHandleIntent.
        intent.setAction(this.progressAction);
        intent.putExtra("overallProgress", progress);
        intent.putExtra("overallLabel", label);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        sendBroadcast(intent);
    }

    @Override
    public void onDestroy() {
        // Null when onStart never ran, since only onStart registers a receiver.
        if (this.cancelReceiver != null) {
            unregisterReceiver(cancelReceiver);
        }
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Reads back the EnumSet placed by start(), then runs the sync on this worker thread.
        syncTypes = (EnumSet<FileType>) intent.getExtras().get("types");
        runSync();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        // Set before super.onStart, which queues the intent for onHandleIntent, so progress
        // broadcasts already have an action name.
        this.progressAction = MediaSyncService.progressActionName(this);
        super.onStart(intent, startId);
        // Only one cancel receiver may stay registered across repeated starts
        if (this.cancelReceiver != null) {
            unregisterReceiver(this.cancelReceiver);
        }
        this.cancelReceiver = (new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A cancel that arrives before runSync sets the downloader is ignored.
                if (MediaSyncService.this.syncer != null) {
                    MediaSyncService.this.syncer.stopAndSave(context);
                }
            }
        });
        IntentFilter filter = new IntentFilter(cancelAction(this));
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // Only the app's own screens send the cancel, so other apps cannot stop the sync.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(this.cancelReceiver, filter, RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(this.cancelReceiver, filter);
        }
    }
}
