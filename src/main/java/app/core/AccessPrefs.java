/*
 * Typed getters and setters over the shared PrefsStore from AppContext.getSettings, with one fixed
 * key per value. Booleans read false and the media language reads null when unset; every write
 * commits at once, and setMediaLanguage(null) removes the key.
 */
package app.core;

import base.AppContext;

public class AccessPrefs {

    /**
     * Removing the key returns isCentered to its false default, which AccessDialog reads in
     * isAccessConfigured.
     */
    public static void resetCentered() {
        getPrefs().remove("aaf:acentered");
    }

    public static boolean isCentered() {
        return getPrefs().getBoolean("aaf:acentered", false);
    }

    public static String getMediaLanguage() {
        return getPrefs().getString("aaf:mediaLanguage", null);
    }

    private static PrefsStore getPrefs() {
        return AppContext.getSettings();
    }

    public static boolean isSyncApplications() {
        return getPrefs().getBoolean("aaf:syncapplications", false);
    }

    public static boolean isSyncDocuments() {
        return getPrefs().getBoolean("aaf:syncdocuments", false);
    }

    public static boolean isSyncImages() {
        return getPrefs().getBoolean("aaf:syncimages", false);
    }

    public static boolean isSyncOffice() {
        return getPrefs().getBoolean("aaf:syncoffice", false);
    }

    public static boolean isSyncVideos() {
        return getPrefs().getBoolean("aaf:syncvideos", false);
    }

    /**
     * AccessDialog writes this after every password check, whether it passed or failed.
     */
    public static void setCentered(boolean value) {
        getPrefs().putBoolean("aaf:acentered", value);
    }

    /**
     * Null removes the stored key, so the next DebugLog.initLanguage treats the run as the first.
     */
    public static void setMediaLanguage(String lang) {
        getPrefs().putString("aaf:mediaLanguage", lang);
    }

    public static void setSyncApplications(boolean value) {
        getPrefs().putBoolean("aaf:syncapplications", value);
    }

    public static void setSyncDocuments(boolean value) {
        getPrefs().putBoolean("aaf:syncdocuments", value);
    }

    public static void setSyncImages(boolean value) {
        getPrefs().putBoolean("aaf:syncimages", value);
    }

    public static void setSyncOffice(boolean value) {
        getPrefs().putBoolean("aaf:syncoffice", value);
    }

    public static void setSyncVideos(boolean value) {
        getPrefs().putBoolean("aaf:syncvideos", value);
    }
    
}
