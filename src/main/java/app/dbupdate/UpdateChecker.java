package app.dbupdate;

import app.core.DebugLog;
import app.parse.PlistApp;
import app.parse.PlistException;
import net.zendezo.Fetcher;

import android.app.Activity;
import android.os.AsyncTask;

import com.jalvotro.libbaf.application.BBApplication;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Checks for and applies database updates. Callbacks are invoked on the AsyncTask worker thread,
 * not the UI thread.
 */
public final class UpdateChecker {

    public enum CheckResult {
        /** Download was successful */
        UPDATE_AVAILABLE,
        /** Download was successful but no update required */
        NO_UPDATE_REQUIRED,
        /** Source URL to check for is not a valid URL */
        ERROR_INVALID_URL,
        /** Downloaded content cannot be validated as xml */
        ERROR_INVALID_FORMAT,
        /** Source URL is not reachable, local db is missing */
        ERROR_UNREACHABLE_AND_LOCAL_MISSING,
        /** Source URL is not reachable, local db is available, however */
        ERROR_UNREACHABLE_BUT_LOCAL_PRESENT,
        /** Failed for other reason */
        ERROR_UNKNOWN
    }

    public enum UpdateResult {
        /** Update was successful */
        UPDATE_SUCCESSFUL,
        /** Source URL provided is not a valid URL */
        ERROR_INVALID_URL,
        /** Downloaded content cannot be validated as xml */
        ERROR_INVALID_FORMAT,
        /** Source URL is not reachable */
        ERROR_UNREACHABLE,
        /** Download successful but storing database failed */
        ERROR_STORAGE,
        /** Failed for other reason */
        ERROR_UNKNOWN
    }

    public interface CheckCallback {
        void onResult(CheckResult result);
    }

    public interface UpdateCallback {
        void onResult(UpdateResult result);
    }

    public static void checkForUpdate(final Activity activity, final CheckCallback callback) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... ignored) {
                performCheck(activity, callback);
                return null;
            }
        }.execute();
    }

    /**
     * Every path ends in exactly one callback.onResult call.
     */
    private static void performCheck(Activity activity, CheckCallback callback) {

        // If demo mode enabled, => short circuit
        if (BBApplication.get(activity).isDemoEnabled()) {
            callback.onResult(CheckResult.NO_UPDATE_REQUIRED);
            return;
        }

        // We can assume: demo mode is NOT enabled...

        CheckResult result;
        // Read before fetching so the unreachable case can report whether a local copy still
        // exists.
        final boolean localAvailable = DatabaseFiles.isDatabaseAvailable(activity);

        final Fetcher.FetchResult fetchResult = Fetcher.fetchContent(activity);
        switch (fetchResult.status) {
            case INVALID_URL:
                result = CheckResult.ERROR_INVALID_URL;
                break;

            case ERROR_UNREACHABLE:
                result = localAvailable
                    ? CheckResult.ERROR_UNREACHABLE_BUT_LOCAL_PRESENT
                    : CheckResult.ERROR_UNREACHABLE_AND_LOCAL_MISSING;
                break;

            case OK:
                try {
                    String version = null;

                    // With null content, version stays null; matchesVersion then fails and the
                    // result is UPDATE_AVAILABLE.
                    if (fetchResult.content != null) {
                        final InputStream in = new ByteArrayInputStream(fetchResult.content.getBytes(StandardCharsets.UTF_8));
                        version = PlistApp.readVersion(in);

                        // If we cannot get a version, we assume that format is invalid
                        if (version == null) {
                            result = CheckResult.ERROR_INVALID_FORMAT;
                            // Leaves the switch with result already set, skipping the version
                            // comparison below.
                            break;
                        }
                    }

                    // A missing local database always means an update is available, even if the
                    // versions match.
                    result = localAvailable && DatabaseFiles.matchesVersion(activity, version)
                            ? CheckResult.NO_UPDATE_REQUIRED : CheckResult.UPDATE_AVAILABLE;
                } catch (PlistException ex) {
                    DebugLog.logException(ex);
                    result = CheckResult.ERROR_INVALID_FORMAT;
                }
                break;

            // Other error
            default:
                result = CheckResult.ERROR_UNKNOWN;
                break;
        }

        callback.onResult(result);
    }

    public static void applyUpdate(final Activity activity, final UpdateCallback callback) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... ignored) {
                performUpdate(activity, callback);
                return null;
            }
        }.execute();
    }

    private static void performUpdate(Activity activity, UpdateCallback callback) {

        UpdateResult result;
        // Download lands in temp.db first; source.db is only replaced once the fetch reports OK.
        final Fetcher.FetchResult fetchResult = Fetcher.fetchToFile(activity, DatabaseFiles.getTempDbFileName());
        switch (fetchResult.status) {
            case INVALID_URL:
                result = UpdateResult.ERROR_INVALID_URL;
                break;

            case ERROR_UNREACHABLE:
                result = UpdateResult.ERROR_UNREACHABLE;
                break;

            case OK:
                try {
                    DatabaseFiles.init();
                    // A PlistException thrown by init maps to ERROR_INVALID_FORMAT; a failed
                    // promotion maps to ERROR_STORAGE.
                    result = DatabaseFiles.promoteTempToSource()
                        ? UpdateResult.UPDATE_SUCCESSFUL
                        : UpdateResult.ERROR_STORAGE;
                } catch (PlistException ex) {
                    DebugLog.logException(ex);
                    result = UpdateResult.ERROR_INVALID_FORMAT;
                }
                break;

            // Other error
            default:
                result = UpdateResult.ERROR_UNKNOWN;
                break;
        }

        callback.onResult(result);
    }
}
