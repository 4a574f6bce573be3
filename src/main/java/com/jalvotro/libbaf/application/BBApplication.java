package com.jalvotro.libbaf.application;

import app.core.AppConfig;
import app.core.DebugLog;
import theme.ThemeProvider;
import app.cache.MediaCache;
import app.cache.PathRewriter;
import app.parse.PlistApp;
import app.parse.PlistException;
import app.dbupdate.DatabaseFiles;
import app.cache.BatchDownloader;
import app.sync.MediaSyncService;
import util.SlugUtil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import java.io.IOException;
import java.io.InputStream;

/**
 * Base class for the application entry point.
 * <p>
 * Contains the common functionality required to set up and handle themes and the reading of the
 * {@linkplain PlistApp} data source.
 * <p>
 * Use the {@link #get(Context)} method to retrieve a correctly typed instance.
 */
public abstract class BBApplication extends ThemeHelper implements LifecycleObserver {

    /**
     * Null until initDataSource succeeds; getDataSource returns null before then.
     */
    private PlistApp dataSource;

    private String appLabel = "";

    private String appSlug = "";

    private String versionName = "";

    /**
     * Read from the "release" manifest meta-data in onCreate.
     */
    private String releaseName;

    /**
     * Starts true and is flipped only by the process lifecycle callbacks registered in onCreate.
     */
    private boolean inForeground = true;

    /**
     * Created lazily by getThemeProvider and then kept for the process lifetime.
     */
    private ThemeProvider themeProvider;

    /**
     * Holds the media sync that is running, for the process lifetime.
     */
    private final SyncRegistry syncRegistry = new SyncRegistry();

    /**
     * Whether this is a "demo" app build or not. Demo builds load the data source from the
     * bundled demo3.plist asset.
     *
     * @return true if this app is a "demo" version
     */
    public static boolean isDemo() {
        return false;
    }

    /**
     * Reads the bundled demo3.plist; only reached when isDemoEnabled returns true.
     */
    private PlistApp loadDataSource() throws PlistException {
        PlistApp dataSource = null;
        try {
            AssetManager assets = getApplicationContext().getAssets();
            InputStream demoStream = assets.open("demo3.plist");
            dataSource = PlistApp.load(demoStream);
        } catch (IOException e) {
            // fail is expected to throw; if it returns instead, this method returns null.
            PlistException.fail("Data source not readable from asset.", e);
        }
        return dataSource;
    }

    private void initVersionAndLabel() {
        try {
            // Flag 0 requests only the basic package fields, enough for versionName.
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Fallback version string when the own package cannot be looked up.
            versionName = "4";
        }
        // Requires labelRes to be a string resource; a literal manifest label leaves it 0 and
        // getString fails.
        appLabel = getString(getApplicationInfo().labelRes);
        appSlug = SlugUtil.toSlug(appLabel);
        // The display metrics are read here but never stored or used.
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        Display display = wm.getDefaultDisplay();
        display.getMetrics(metrics);
    }

    /**
     * Imports config.plist into the AppConfig singleton; onCreate makes failure fatal.
     */
    private void loadConfig() throws PlistException {
        try {
            AssetManager assets = getApplicationContext().getAssets();
            InputStream plistStream = assets.open("config.plist");
            AppConfig appConfig = AppConfig.getInstance();
            appConfig.importConfig(plistStream);
        } catch (IOException e) {
            PlistException.fail("Config source not readable from asset.", e);
        }
    }

    /**
     * Fetches the properly typed instance of this class, based on the current {@link Context}.
     *
     * @param context the context to fetch the application from
     * @return the correctly instanced application
     */
    public static BBApplication get(Context context) {

        // Cast holds only when the manifest declares a BBApplication subclass as the application.
        return (BBApplication) context.getApplicationContext();

    }

    /**
     * Get the app slug, derived from the app label.
     *
     * @return the app slug
     */
    public final String getAppSlug() {

        return appSlug;

    }

    /**
     * Get the {@link Class} of the service that controls downloading of media referenced in the
     * {@linkplain PlistApp} data source.
     *
     * @return the class of the service downloading media
     */
    public abstract Class<? extends MediaSyncService> getSyncServiceClass();

    /**
     * Get the {@linkplain PlistApp} content root. {@link #initDataSource()} must be called first.
     *
     * @return the app data source root
     */
    public final PlistApp getDataSource() {

        return dataSource;
    }

    /**
     * Get the current application version name.
     *
     * @return the version name
     */
    public final String getVersionName() {

        return versionName;
    }

    /**
     * Whether demo mode is enabled; always false in this build.
     *
     * @return false
     */
    public final boolean isDemoEnabled() {
        // The result is discarded; demo mode always reports false here.
        isDemo();
        return false;
    }

    /**
     * Boolean flag determining if the app is currently active or not.
     *
     * @return true if the app is currently active, false if not
     */
    public boolean isInForeground() {
        return inForeground;
    }

    /**
     * Brings the root activity to the front, clearing the activities above it, and finishes the
     * given activity.
     *
     * @param activity the activity to use as a parent
     */
    public final void restartApp(Activity activity) {

        // Target activity comes from the lazily created theme provider.
        Intent intent = new Intent(activity, getThemeProvider().getLaunchActivity());
        // CLEAR_TOP drops activities above the target and SINGLE_TOP reuses the existing instance
        // instead of recreating it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
        activity.finish();

    }

    /**
     * Initialize the data source. This method will load the data source into memory for use by
     * the application.
     *
     * @return true if the object was built successfully, false if the storage is not available
     * @throws PlistException if mishaps occur
     */
    public final boolean initDataSource() throws PlistException {
        // Language is set up before parsing so loaded content uses it.
        DebugLog.initLanguage();
        PlistApp dataSource;
        if (isDemoEnabled()) {
            // The old source is cleared first so a failed load never leaves stale content visible.
            this.dataSource = null;
            dataSource = loadDataSource();
        } else if (DatabaseFiles.isDatabaseAvailable(this)) {
            this.dataSource = null;
            dataSource = PlistApp.load(DatabaseFiles.openSourceDb());

            // Path rewriting is bound only when the cache holds at least one entry; with zero
            // entries the paths stay untouched.
            MediaCache cache = new MediaCache(this);
            int count = cache.count();
            if (count > 0) {
                dataSource.bind(new PathRewriter(this, cache));
            }
        } else {
            // Storage unavailable: previous data source is kept and callers get false.
            return false;
        }
        this.dataSource = dataSource;
        return true;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Registers for process-wide start/stop events that drive inForeground.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

        // Must run before anything needing appSlug or versionName.
        initVersionAndLabel();

        // load release name
        try {
            PackageManager pm = getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            // Throws NullPointerException if the manifest has no meta-data block at all.
            releaseName = ai.metaData.getString("release");
        } catch (PackageManager.NameNotFoundException e) {
            // The package looks up itself, so this only trips on an inconsistent install.
            throw new RuntimeException(e);
        }

        if (isDemo()) {
            // Stored dev theme is only restored in demo builds, which this build never is.
            loadDevTheme();
        }
        try {
            loadConfig();
        } catch (PlistException e) {
            e.printStackTrace();
            // Missing or unreadable config is fatal: the app cannot start without it.
            throw new RuntimeException(e);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onEnterBackground() {
        inForeground = false;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onEnterForeground() {
        inForeground = true;
    }

    @Override
    protected final boolean isThemeEnabled() {
        // Theming requires both a demo build and a set theme; here it is always off.
        return isDemo() && super.isThemeEnabled();
    }

    /**
     * Factory for the provider of the root activity.
     *
     * @return a new {@link ThemeProvider} instance.
     */
    protected abstract ThemeProvider createThemeProvider();

    /**
     * Fetch the provider of the root activity, creating it on first use.
     *
     * @return a {@link ThemeProvider} instance.
     */
    public final ThemeProvider getThemeProvider() {
        // Not synchronized; concurrent first calls could each create a provider.
        if (themeProvider == null) {
            themeProvider = createThemeProvider();
        }
        return themeProvider;
    }

    /**
     * Fetch the content URI prefix. Generated as "content://" + app package name + ".provider/".
     *
     * @return the content URI prefix
     */
    public final String getContentUriPrefix() {
        return "content://" + getPackageName() + ".provider/";
    }

    /**
     * Fetches the icon resource ID of the app launcher icon.
     *
     * @return a resource ID for an icon
     */
    public abstract int getIconResId();

    /**
     * Gets the release name read from the application meta-data.
     *
     * @return the app release name
     */
    public final String getReleaseName() {
        return releaseName;
    }

    /**
     * Fetches the holder of the running media sync.
     *
     * @return the sync registry
     */
    public final SyncRegistry getSyncRegistry() {
        return syncRegistry;
    }

    /**
     * Keeps the media sync that is currently running.
     */
    public static final class SyncRegistry {

        private volatile BatchDownloader currentSync;

        public void setCurrentSync(BatchDownloader sync) {
            currentSync = sync;
        }
    }
}
