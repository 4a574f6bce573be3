package com.jalvotro.aaf_neuroendoscopy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.webkit.WebView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.core.AppConfig;
import stubs.contentserver.ContentServer;

/**
 * Test helper: starts the stand-in content server, points the app's settings at it, and runs the
 * app from its launcher intent under Robolectric, following each activity that it starts.
 */
public final class AppDriver {

    public final ContentServer server;
    /**
     * The screen shown last. It is null until the first start.
     */
    private ActivityController<? extends Activity> current;

    private AppDriver(ContentServer server) {
        this.server = server;
    }

    /** Starts the stand-in over a copy of the sample content on a free port (or the given one). */
    public static AppDriver withServer(int port) throws IOException {
        // Both URLs are set before any activity starts, so the app's first requests go to this
        // server.
        ContentServer server = ContentServer.start(port, ContentServer.defaultRoot());
        AppConfig config = AppConfig.getInstance();
        config.setContentUrl(server.baseUrl() + "/content.plist");
        config.setVersionUrl(server.baseUrl() + "/version.plist");
        return new AppDriver(server);
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the activity that the launcher intent resolves to. */
    public Activity launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context().getPackageName());
        ResolveInfo info = context().getPackageManager().resolveActivity(intent, 0);
        intent.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
        return start(intent);
    }

    /**
     * Creates, starts and resumes the activity that the intent names. As on Android, the screen
     * shown before is paused first and stopped once the new one shows (destroyed if it finished),
     * and the first start creates the content providers that the manifest declares.
     */
    public Activity start(Intent intent) {
        try {
            // Providers are created only on the first start, as in a new process. Creating them
            // again would give a second instance of each.
            if (current == null) {
                createProviders();
            }
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            ActivityController<? extends Activity> previous = current;
            // As on Android, the old screen pauses before the new one is created.
            pause(previous);
            // setup creates, starts and resumes the activity.
            current = Robolectric.buildActivity(type, intent).setup();
            if (previous != null) {
                stop(previous);
                // A finishing screen is destroyed. Any other is left stopped, so that it can be
                // returned to.
                if (previous.get().isFinishing()) {
                    previous.close();
                }
            }
            return current.get();
        } catch (ClassNotFoundException | PackageManager.NameNotFoundException e) {
            // Class and package lookup failures are not expected in a test, so they are rethrown
            // unchecked.
            throw new IllegalStateException(e);
        }
    }

    /** Android's part of a process start: the manifest's content providers, before any activity. */
    private static void createProviders() throws ClassNotFoundException, PackageManager.NameNotFoundException {
        ProviderInfo[] providers = context().getPackageManager()
                .getPackageInfo(context().getPackageName(), PackageManager.GET_PROVIDERS).providers;
        // A manifest without providers gives null here, which counts as none.
        for (ProviderInfo info : providers == null ? new ProviderInfo[0] : providers) {
            Robolectric.buildContentProvider(Class.forName(info.name).asSubclass(ContentProvider.class)).create(info);
        }
    }

    private static Lifecycle.State state(ActivityController<? extends Activity> screen) {
        return ((LifecycleOwner) screen.get()).getLifecycle().getCurrentState();
    }

    private static void pause(ActivityController<? extends Activity> screen) {
        // The pause happens only from RESUMED, so a second call, or a call on a screen that was
        // never resumed, does nothing.
        if (screen != null && state(screen).isAtLeast(Lifecycle.State.RESUMED)) {
            screen.pause();
        }
    }

    private static void stop(ActivityController<? extends Activity> screen) {
        // Like pause, this does nothing unless the screen is at least STARTED.
        if (screen != null && state(screen).isAtLeast(Lifecycle.State.STARTED)) {
            screen.stop();
        }
    }

    /**
     * Leaves the app as the user does: the shown screen is paused and stopped, and the delay that
     * ProcessLifecycleOwner waits before it reports the stop passes.
     */
    public void leave() {
        pause(current);
        stop(current);
        // One second on the main looper is longer than the delay ProcessLifecycleOwner waits
        // before it reports the stop.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The activity shown last; a recreated one replaces its old instance. */
    public Activity current() {
        return current == null ? null : current.get();
    }

    /** The lifecycle of the activity shown last. */
    public ActivityController<? extends Activity> controller() {
        return current;
    }

    /** Runs the main looper and lets background work go on, following started activities. */
    public boolean runUntil(BooleanSupplier done, long timeoutMillis) {
        // The deadline uses the wall clock, since background work runs on real threads and not on
        // the paused looper.
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // A newly started activity is followed before done is checked, so that done sees the
            // new screen.
            Intent next = current == null ? null : shadowOf(current()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                start(next);
                // Loops again straight away without sleeping, to run the new screen's first
                // messages.
                continue;
            }
            if (done.getAsBoolean()) {
                return true;
            }
            try {
                // Background threads get time to post their results.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // The interrupt flag is restored, and the run gives up.
                Thread.currentThread().interrupt();
                return false;
            }
        }
        // A last check at the deadline, so that work finishing during the final sleep still
        // counts.
        return done.getAsBoolean();
    }

    /** Runs until an activity of the given type is shown; returns it, or null on time-out. */
    public <T extends Activity> T runUntilShown(Class<T> type, long timeoutMillis) {
        runUntil(() -> type.isInstance(current()), timeoutMillis);
        // The type is checked again, since runUntil's result does not say what is shown.
        return type.isInstance(current()) ? type.cast(current()) : null;
    }

    /** The dialog shown most recently, if it is still showing. */
    public static Dialog showingDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** What a web view was last given: its URL, or the HTML it loaded. */
    public static String webContent(WebView view) {
        ShadowWebView web = shadowOf(view);
        // loadDataWithBaseURL is checked first, then loadData, then the URL.
        if (web.getLastLoadDataWithBaseURL() != null) {
            return web.getLastLoadDataWithBaseURL().data;
        }
        if (web.getLastLoadData() != null) {
            return web.getLastLoadData().data;
        }
        return web.getLastLoadedUrl();
    }

    /** All the text that the views below the given one show, a line each. */
    public static String textOf(View view) {
        StringBuilder out = new StringBuilder();
        collectText(view, out);
        return out.toString();
    }

    private static void collectText(View view, StringBuilder out) {
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        } else if (view instanceof WebView && webContent((WebView) view) != null) {
            out.append(webContent((WebView) view)).append('\n');
        }
        // Children are visited depth-first in index order, so the lines follow the layout order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectText(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    public static File filesDir() {
        return context().getFilesDir();
    }

    /**
     * Ends the run: the app is left and its screen destroyed, so that the process-wide lifecycle,
     * which outlives each test, is stopped when the next one starts, as in a new process.
     */
    public void stop() {
        // The app is left before its screen is closed, so the process-wide lifecycle has stopped
        // before the next test starts.
        if (current != null) {
            leave();
            current.close();
        }
        // The server is stopped even if no activity was ever started.
        server.stop();
    }
}
