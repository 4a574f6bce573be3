/*
 * Groups debug logging, which prints only in demo builds, with recursive deletion of the app's
 * files directory and the choice of media language. The language is chosen once in initLanguage,
 * stored through AccessPrefs and then read with getCurrentLanguage, which returns null until that
 * call.
 */
package app.core;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.jalvotro.libbaf.application.BBApplication;

import java.io.File;
import java.util.Locale;

public final class DebugLog {
    
    private static String currentLanguage;
    
    private static final boolean isEmulatorBrand = Build.BRAND.contains("generic");
    
    /**
     * Fixed when the class loads, so a later change in demo mode does not turn logging on or off.
     */
    private static final boolean DEBUG_ENABLED = BBApplication.isDemo();
    
    public static void clearAppFiles(Context context) {
        // Deletes the files directory itself as well as its contents.
        deleteRecursively(BBApplication.get(context).getFilesDir());
    }
    
    /**
     * Deletes depth first because a directory must be empty before delete succeeds; the first
     * failure stops the walk and leaves the remaining entries in place.
     */
    public static boolean deleteRecursively(File f) {
        if (f == null) {
            return false;
        }
        
        if (f.isDirectory()) {
            for (File c : f.listFiles()) {
                if (! deleteRecursively(c)) {
                    return false;
                }
            }
        }
        
        return f.delete();
    }
    
    public static String getPlaceholder() {
        return null;
    }
    
    public static String getCurrentLanguage() {
        return currentLanguage;
    }
    
    public static String getImageQuality() {
        return "high_res";
    }
    
    public static boolean isEmulatorBrand() {
        return isEmulatorBrand;
    }
    
    public static boolean isSupportedLanguage(String language) {
        return true;
    }
    
    public static boolean isTestBuild() {
        return false;
    }
    
    public static void logObject(Object o) {
        if (DEBUG_ENABLED) {
            logMessage(o != null ? o.toString() : null);
        }
    }
    
    public static void logMessage(final String message) {
        if (DEBUG_ENABLED) {
            // Null or empty messages are replaced so every entry has text.
            Log.d("BB --->", message == null || message.length() == 0 ? "[no log message]" : message);
        }
    }
    
    public static void logException(Throwable t) {
        if (DEBUG_ENABLED) {
            t.printStackTrace();
        }
    }
    
    /**
     * After the first run the stored language wins over the system one: if the system was "de"
     * then, "de" stays current even after the system switches to "fr".
     */
    public static void initLanguage() {
        String prevLang = AccessPrefs.getMediaLanguage();
        String systemLang = Locale.getDefault().getLanguage();
        
        logMessage("PREVIOUS LANGUAGE: " + prevLang);
        
        if (prevLang == null) {
            // First run: store the system language as the media language
            AccessPrefs.setMediaLanguage(systemLang);
            prevLang = systemLang;
        }
        
        if (prevLang != null && ! prevLang.equals("") && isSupportedLanguage(prevLang)) {
            currentLanguage = prevLang;
        } else {
            currentLanguage = "en";
        }
        
        logMessage("MEDIA LANGUAGE: " + currentLanguage + " (" + prevLang + ")");
        logMessage("SYS LANGUAGE: " + systemLang);
    }
    
}
