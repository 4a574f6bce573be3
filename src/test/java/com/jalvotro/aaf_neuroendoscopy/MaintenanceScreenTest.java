/*
 * Exercises the maintenance screens, which are lists of option rows that show and edit the app's
 * configuration. Each activity is built through Robolectric and stopped short of resume. open
 * stores the controller and the screen's list in fields that rowIndex, value, tap and apply then
 * read, so open must come first. Edits go through tap, which clicks a row and returns the latest
 * dialog, and enter, which types into that dialog and confirms it. Because AppConfig is reached
 * through getInstance, tearDown resets the access-code settings the tests change.
 */
package com.jalvotro.aaf_neuroendoscopy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.jalvotro.aaf_neuroendoscopy.activity.BAFLaunchActivity;
import com.jalvotro.aaf_neuroendoscopy.activity.BAFLaunchMaintenanceActivity;
import com.jalvotro.aaf_neuroendoscopy.activity.BAFSettingsMaintenanceActivity;
import com.jalvotro.libbaf.application.BBApplication;
import com.jalvotro.libbaf.application.ThemeHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

import app.core.AppConfig;
import app.list.OptionAdapter;
import app.navigation.NavigationActivity;
import res.ViewIds;

/**
 * The maintenance screen, driven between its creation and its resume (outside demo builds
 * it closes itself on resume).
 */
@RunWith(RobolectricTestRunner.class)
public class MaintenanceScreenTest {

    private AppDriver app;
    /**
     * Controller of the last opened screen, kept so a test can resume it later.
     */
    private ActivityController<? extends Activity> screen;
    /**
     * The screen's android.R.id.list, read after the looper has run so its rows are present.
     */
    private ListView list;

    @Before
    public void setUp() throws Exception {
        app = AppDriver.withServer(0);
    }

    @After
    public void tearDown() {
        // The access settings written by the tests would otherwise carry over to later tests
        // through the shared config object.
        AppConfig.getInstance().setAccessExpires(false);
        AppConfig.getInstance().setAccessHash(null);
        app.stop();
    }

    /** Creates the screen and shows it, without resuming it. */
    private Activity open(Class<? extends Activity> type) {
        // Stops after visible without calling resume.
        screen = Robolectric.buildActivity(type).create().start().postCreate(null).visible();
        // Runs work posted during creation before the list is read.
        shadowOf(Looper.getMainLooper()).idle();
        list = screen.get().findViewById(android.R.id.list);
        return screen.get();
    }

    private int rowIndex(String title) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Every row is cast to OptionAdapter.Item, so any row is found by title, not only
            // action rows.
            if (((OptionAdapter.Item) list.getAdapter().getItem(i)).getTitle().equals(title)) {
                return i;
            }
        }
        throw new AssertionError("no row " + title);
    }

    private String value(String title) {
        return ((OptionAdapter.ActionItem) list.getAdapter().getItem(rowIndex(title))).getValue();
    }

    /** Taps the row and returns the dialog it opens. */
    private AlertDialog tap(String title) {
        int position = rowIndex(title);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        // Returns the most recent AlertDialog, which is the row's dialog only if the click opened
        // one.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void enter(AlertDialog dialog, String text) {
        ((EditText) shadowOf(dialog).getView()).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the looper so the stored value and any error dialog appear before the caller checks
        // them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void apply() {
        ((Toolbar) screen.get().findViewById(ViewIds.TOOLBAR)).getMenu().performIdentifierAction(0, 0);
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // Depth-first search that checks the view itself first and returns the first match, or
        // null when none is found.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void rowsShowTheConfigAndEditsAreStoredOrRefused() throws Exception {
        AppConfig config = AppConfig.getInstance();
        open(BAFSettingsMaintenanceActivity.class);
        Toolbar toolbar = screen.get().findViewById(ViewIds.TOOLBAR);
        assertEquals("Maintenance", toolbar.getTitle().toString());
        assertEquals("Apply Changes", toolbar.getMenu().getItem(0).getTitle().toString());
        assertEquals("XXX", value("Set Default URLs by ID"));
        assertEquals(config.getVersionUrl(), value("Version URL"));
        assertEquals(config.getContentUrl(), value("Content URL"));
        assertEquals("NOT SET", value("Access Code"));
        assertEquals("No", value("Access Code Expires"));
        assertEquals("None/Default", value("UI Style"));

        String contentUrl = app.server.baseUrl() + "/other/content.plist";
        // The surrounding spaces are trimmed, so the stored URL equals contentUrl.
        enter(tap("Content URL"), " " + contentUrl + " ");
        assertEquals(contentUrl, config.getContentUrl());
        assertEquals(contentUrl, value("Content URL"));
        // The stored setting wins over config.plist when the app imports it again at its next start.
        assertTrue(config.importConfig(AppDriver.context().getAssets().open("config.plist")));
        assertEquals(contentUrl, config.getContentUrl());

        String versionUrl = config.getVersionUrl();
        // Blank input is refused with an error dialog and leaves the old version URL in place.
        enter(tap("Version URL"), "   ");
        assertEquals(versionUrl, config.getVersionUrl());
        assertTrue(AppDriver.textOf(AppDriver.showingDialog().getWindow().getDecorView()).contains("Set URL Error"));
        AppDriver.showingDialog().dismiss();

        // An empty app ID is refused too, and the row keeps showing XXX.
        enter(tap("Set Default URLs by ID"), "");
        assertTrue(AppDriver.textOf(AppDriver.showingDialog().getWindow().getDecorView()).contains("App ID Error"));
        AppDriver.showingDialog().dismiss();
        assertEquals("XXX", value("Set Default URLs by ID"));
        // A valid ID also rewrites the version URL from it.
        enter(tap("Set Default URLs by ID"), "demo7");
        assertEquals("demo7", value("Set Default URLs by ID"));
        assertEquals("https://appcms.example/demo7/version.xml", value("Version URL"));

        // Item 0 of the expiry choice sets expiry on and shows Yes.
        shadowOf(tap("Access Code Expires")).clickOnItem(0);
        assertTrue(config.isAccessExpires());
        assertEquals("Yes", value("Access Code Expires"));
        // Item 6 of the style list selects the Southfield (blue) theme, which the application
        // takes up at once.
        shadowOf(tap("UI Style")).clickOnItem(6);
        assertEquals(ThemeHelper.Theme.AE_BLUE_ALTERNATE, BBApplication.get(screen.get()).getActiveTheme());
        assertEquals("Southfield (blue)", value("UI Style"));

        screen.resume();
        assertTrue("closes itself on resume", screen.get().isFinishing());
    }

    @Test
    public void applyClosesWithoutChangesAndRestartsAfterAnAccessCodeThatTheGateAccepts() throws Exception {
        open(BAFLaunchMaintenanceActivity.class);
        // With nothing changed, apply only finishes the screen and starts no other activity.
        apply();
        assertTrue(screen.get().isFinishing());
        assertNull(shadowOf(screen.get()).getNextStartedActivity());

        // A file in the app's files directory that applying an access code must delete.
        File stale = new File(AppDriver.filesDir(), "stale.txt");
        Files.write(stale.toPath(), new byte[] {1});
        open(BAFSettingsMaintenanceActivity.class);
        enter(tap("Access Code"), "open sesame");
        // The row hides the code and shows only that one is set.
        assertEquals("VALUE SET (HIDDEN)", value("Access Code"));
        apply();
        assertFalse("app files cleared", stale.exists());
        // The restart intent is only read from the shadow here; app.start below launches it.
        Intent restart = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(BAFLaunchActivity.class.getName(), restart.getComponent().getClassName());

        // The restarted app asks for the code, and the stored hash accepts it.
        app.start(restart);
        assertTrue(app.runUntil(() -> AppDriver.showingDialog() != null, 20000));
        AlertDialog gate = ShadowAlertDialog.getLatestAlertDialog();
        // The gate dialog's text field is found by type, searching the dialog's whole view tree.
        find(gate.getWindow().getDecorView(), EditText.class).setText("open sesame");
        gate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Entering the same code passes the gate and reaches the main screen.
        assertNotNull(app.runUntilShown(NavigationActivity.class, 20000));
    }
}
