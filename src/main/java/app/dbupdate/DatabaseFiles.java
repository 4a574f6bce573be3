/*
 * Manages the app's local database files in private file storage. A download lands in temp.db,
 * promoteTempToSource moves it over source.db, and openSourceDb then reads source.db. Version
 * checks compare against the data source held by BBApplication, not the file itself, and demo mode
 * counts as having a database.
 */
package app.dbupdate;

import base.AppContext;
import app.core.DebugLog;
import app.parse.PlistApp;
import app.parse.PlistException;

import android.content.Context;

import com.jalvotro.libbaf.application.BBApplication;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;

public final class DatabaseFiles {

    static void init() throws PlistException {
        // No initialization needed
    }

    static String getCurrentVersion(Context context) {
        PlistApp plistApp = BBApplication.get(context).getDataSource();
        // Null when the application has no data source loaded.
        return plistApp == null ? null : plistApp.getVersion();
    }

    public static String getTempDbFileName() {
        return "temp.db";
    }

    static boolean matchesVersion(Context context, String version) {
        String current = getCurrentVersion(context);
        // A null current version never matches, so a missing data source reads as out of date.
        return current != null && current.equals(version);
    }

    static boolean promoteTempToSource() {
        File tempDb = AppContext.getContext().getFileStreamPath(getTempDbFileName());
        // Returns false without touching source.db when no temp.db exists; otherwise the result is
        // whatever renameTo reports.
        if (tempDb == null || !tempDb.exists()) return false;
        // The old source is deleted only once the download is there to replace it.
        deleteSourceDb();
        File sourceDb = AppContext.getContext().getFileStreamPath("source.db");
        if (sourceDb == null) return false;
        return tempDb.renameTo(sourceDb);
    }

    public static void deleteSourceDb() {
        File sourceDb = AppContext.getContext().getFileStreamPath("source.db");
        if (sourceDb == null) return;
        if (sourceDb.delete()) {
            DebugLog.logMessage("xml structure deleted successfully");
        }
    }

    public static boolean isDatabaseAvailable(Context context) {
        // Demo mode reports a database even when source.db is absent.
        if (BBApplication.get(context).isDemoEnabled()) return true;
        File file = AppContext.getContext().getFileStreamPath("source.db");
        if (file == null) return false;
        return file.exists();
    }

    public static InputStream openSourceDb() {
        try {
            // Returns null after logging when source.db is missing, so callers check for null and
            // close the stream.
            return AppContext.getContext().openFileInput("source.db");
        } catch (FileNotFoundException e) {
            DebugLog.logException(e);
            return null;
        }
    }
}
