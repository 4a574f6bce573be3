package base;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import app.core.PrefsStore;

/**
 * Base application class giving static access to the running application, its resources and
 * its settings store.
 */
public abstract class AppContext extends Application {

    /**
     * The running application; set as soon as it is constructed.
     */
    private static AppContext instance;

    private PrefsStore settings;

    protected AppContext() {
        // Set in the constructor, so the static accessors work from Application.onCreate on.
        // Before construction, getContext returns null and the other accessors throw
        // NullPointerException.
        instance = this;
    }

    /**
     * Fetches the running application as a context.
     *
     * @return the application context
     */
    public static Context getContext() {
        return instance;
    }

    /**
     * Fetches a string resource of the running application.
     *
     * @param resId the string resource id
     * @return the string
     */
    public static String getAppString(int resId) {
        return instance.getResources().getString(resId);
    }

    /**
     * Fetches a styled text resource of the running application.
     *
     * @param resId the string resource id
     * @return the text
     */
    public static CharSequence getAppText(int resId) {
        return instance.getResources().getText(resId);
    }

    /**
     * Gets the application label from the manifest.
     *
     * @return the application name
     */
    public static String getAppName() {
        return instance.getApplicationInfo().loadLabel(instance.getPackageManager()).toString();
    }

    /**
     * Gets the version name of the installed package.
     *
     * @return the version name, or an empty string if it cannot be read
     */
    public static String getAppVersion() {
        try {
            // Flag 0 asks for no extra package details; only the version name is read.
            PackageInfo info = instance.getPackageManager().getPackageInfo(instance.getPackageName(), 0);
            // A missing version name gives an empty string, just as a failed lookup does.
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Gets the settings store of the running application.
     *
     * @return the application's settings
     */
    public static PrefsStore getSettings() {
        // Goes through settings(), so every caller shares one store.
        return instance.settings();
    }

    /**
     * Gets the settings store of this application: its default shared preferences.
     *
     * @return the application's settings
     */
    public final PrefsStore settings() {
        // The store is opened on first use and reused after that.
        if (settings == null) {
            settings = PrefsStore.open(this, getPackageName() + "_preferences");
        }
        return settings;
    }
}
