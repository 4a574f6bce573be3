/*
 * Drives the app from its launcher to the main screen and exercises the Info and Settings tabs of
 * the sidebar with Robolectric, against a content server started by AppDriver for each test.
 * openTab stores the sidebar fragment in the tabs field, which tabTitle and the back-button
 * lookups then read, so openTab must run before either. The list helpers find settings rows by
 * title and read their values. The dialog helpers wait on the looper-driven app for a dialog, or
 * for a fresh main screen after a restart. tearDown resets the static language before stopping the
 * driver.
 */
package com.jalvotro.aaf_neuroendoscopy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.oss.licenses.OssLicensesMenuActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import app.base.NavigationFragment;
import app.cache.MediaCache;
import app.cleaner.StorageSettingsFragment;
import app.core.AccessPrefs;
import app.core.AppConfig;
import app.core.DebugLog;
import app.list.OptionAdapter;
import app.navigation.NavigationActivity;
import app.screens.HtmlFragment;
import app.screens.MenuFragment;
import res.ViewIds;
import stubs.contentserver.ContentServer;

/** The info and settings tabs, reached through the main screen's tab buttons. */
@RunWith(RobolectricTestRunner.class)
public class InfoSettingsTabsTest {

    /**
     * Owns the launched app and its content server; a new one is made in setUp and stopped in
     * tearDown.
     */
    private AppDriver app;
    /**
     * The fragment tagged "sidebar", set by openTab; it stays null until a test opens a tab.
     */
    private Fragment tabs;

    @Before
    public void setUp() throws Exception {
        app = AppDriver.withServer(0);
    }

    @After
    public void tearDown() {
        // The current language is static: back to English for the tests that follow.
        AccessPrefs.setMediaLanguage("en");
        DebugLog.initLanguage();
        app.stop();
    }

    /** Launches the app to the main screen and taps the given tab button; returns the tab. */
    private NavigationFragment openTab(int button, String tag) {
        // Waits up to 20 seconds of driver time for the main screen; null means it never appeared,
        // which the next assert reports.
        NavigationActivity main = app.runUntilShown(NavigationActivity.class, 20000);
        assertNotNull("main screen shown", main);
        tabs = main.getSupportFragmentManager().findFragmentByTag("sidebar");
        // The tab button click changes the sidebar's child fragment, which is then looked up by
        // its tag, e.g. "BB_NAV_INFOS" for Info; a tag that does not match returns null.
        tabs.getView().findViewById(button).performClick();
        return (NavigationFragment) tabs.getChildFragmentManager().findFragmentByTag(tag);
    }

    private static ListView listOf(NavigationFragment tab) {
        // Reads the list of the tab's current top fragment, so it must be called again after
        // navigating inside the tab.
        return tab.getTopFragment().getView().findViewById(android.R.id.list);
    }

    private static void click(ListView list, int position) {
        // The position doubles as the item id, and the row view is built fresh from the adapter
        // rather than taken from the list's children.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private static int rowIndex(ListView list, String title) {
        OptionAdapter adapter = (OptionAdapter) list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Only ActionItem rows match, so a row of another kind with the same title is passed
            // over and value can cast the result.
            if (adapter.getItem(i).getTitle().equals(title) && adapter.getItem(i) instanceof OptionAdapter.ActionItem) {
                return i;
            }
        }
        // A missing title fails the test with its name instead of returning a bad index.
        throw new AssertionError("no row " + title);
    }

    private static String value(ListView list, String title) {
        return ((OptionAdapter.ActionItem) list.getAdapter().getItem(rowIndex(list, title))).getValue();
    }

    private static void clickRow(ListView list, String title) {
        click(list, rowIndex(list, title));
    }

    /** Waits for a dialog and returns its text. */
    private String awaitDialog() {
        // Polls for up to 10 seconds; showingDialog is read again afterwards because the
        // condition's result is not kept.
        assertTrue("dialog shown", app.runUntil(() -> AppDriver.showingDialog() != null, 10000));
        return AppDriver.textOf(AppDriver.showingDialog().getWindow().getDecorView());
    }

    /** Taps the dialog's positive button and waits for the restarted main screen. */
    private void confirmRestart() {
        // The activity is captured before the click so the wait below can tell the restarted main
        // screen from the old one, which is also a NavigationActivity.
        Activity before = app.current();
        // android.R.id.button1 is the positive button of a platform AlertDialog.
        AppDriver.showingDialog().findViewById(android.R.id.button1).performClick();
        assertTrue("restarted to the main screen", app.runUntil(
                () -> app.current() != before && app.current() instanceof NavigationActivity, 20000));
    }

    private String tabTitle() {
        return ((TextView) tabs.getView().findViewById(ViewIds.TITLE)).getText().toString();
    }

    @Test
    public void infoEntryOpensItsPageAndBackReturnsToTheList() {
        app.launch();
        NavigationFragment home = openTab(ViewIds.INFO_TAB, "BB_NAV_INFOS");
        assertTrue(home.getTopFragment() instanceof MenuFragment);
        assertEquals("Info", tabTitle());
        ListView list = listOf(home);
        // The Info menu holds exactly two entries; index 1 opens the imprint page.
        assertEquals(2, list.getAdapter().getCount());

        click(list, 1);
        assertTrue(home.getTopFragment() instanceof HtmlFragment);
        assertEquals("Imprint", tabTitle());
        String page = AppDriver.textOf(home.getTopFragment().getView());
        assertTrue(page, page.contains("<h1>Imprint</h1><p>Sample data only.</p>"));
        View back = tabs.getView().findViewById(ViewIds.BACK_BUTTON);
        // Back is enabled only while a page sits above the menu in the tab's stack, and is
        // disabled again once the menu is back on top.
        assertTrue(back.isEnabled());

        back.performClick();
        assertTrue(home.getTopFragment() instanceof MenuFragment);
        assertEquals("Info", tabTitle());
        assertFalse(back.isEnabled());
    }

    @Test
    public void settingsRowsShowVersionLanguageAndCacheCountsAndOpenStorageAndLicenses() throws Exception {
        // One media file of the content is cached before the start.
        File cached = new File(MediaCache.getCacheDir(AppDriver.context()), "guide_0123.pdf");
        // The cache directory may not exist before the app has run, so it is created first.
        cached.getParentFile().mkdirs();
        Files.write(cached.toPath(), new byte[] {1, 2, 3});
        // Registers the 3-byte file under the server's guide URL, so the settings list should
        // count 1 cached file out of the 10 media files.
        assertTrue(MediaCache.storeFile(AppDriver.context(), cached.getPath(), app.server.baseUrl() + "/media/guide.pdf"));
        app.launch();
        NavigationFragment start = openTab(ViewIds.SETTINGS_TAB, "BB_NAV_SETTINGS");
        assertEquals("Settings", tabTitle());
        ListView list = listOf(start);
        assertEquals("1.0", value(list, "Version"));
        assertEquals("English", value(list, "Language"));
        assertEquals("1", value(list, "Cached files"));
        assertEquals("10", value(list, "Media files"));
        assertEquals("1.0", value(list, "App Version"));
        assertEquals("Release 1", value(list, "App Release"));

        clickRow(list, "Storage");
        assertTrue(start.getTopFragment() instanceof StorageSettingsFragment);
        assertEquals("Storage", tabTitle());
        tabs.getView().findViewById(ViewIds.BACK_BUTTON).performClick();

        // listOf is called again because the Storage screen replaced the top fragment and the back
        // press restored the list fragment.
        clickRow(listOf(start), "Licenses");
        // Licenses open in a separate activity rather than inside the tab, so the driver waits up
        // to 5 seconds for it.
        OssLicensesMenuActivity licenses = app.runUntilShown(OssLicensesMenuActivity.class, 5000);
        assertNotNull("licenses screen shown", licenses);
        assertEquals("Licenses", licenses.getTitle().toString());
        assertTrue(AppDriver.textOf(licenses.getWindow().getDecorView()).contains("OkHttp (Apache License 2.0)"));
    }

    @Test
    public void checkForUpdatesSaysUpToDateFailsWhenUnreachableAndOffersANewVersion() throws Exception {
        app.launch();
        ListView list = listOf(openTab(ViewIds.SETTINGS_TAB, "BB_NAV_SETTINGS"));
        clickRow(list, "Check for updates");
        // The first check runs against the sample server, whose version matches the installed
        // content.
        assertTrue(awaitDialog().contains("The content is up to date."));
        AppDriver.showingDialog().dismiss();

        AppConfig config = AppConfig.getInstance();
        // The version URL now points where nothing answers, so the check must report failure.
        config.setVersionUrl("http://127.0.0.1:1/version.plist");
        clickRow(list, "Check for updates");
        assertTrue(awaitDialog().contains("The update check failed."));
        AppDriver.showingDialog().dismiss();

        // A copy of the content with a new version, served by a second stand-in.
        Path copy = Files.createTempDirectory("content");
        Path root = ContentServer.defaultRoot().toPath();
        try (Stream<Path> files = Files.walk(root)) {
            // Casting the method reference to Iterable allows a for-each over the stream, so the
            // IOException from Files.copy propagates without a lambda wrapper.
            for (Path file : (Iterable<Path>) files::iterator) {
                Path target = copy.resolve(root.relativize(file).toString());
                // Files.walk visits a directory before its entries, so each target directory
                // exists before its files are copied; the root maps to the empty relative path,
                // which is copy itself.
                if (Files.isDirectory(file)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(file, target);
                }
            }
        }
        for (String plist : new String[] {"version.plist", "content.plist"}) {
            Path file = copy.resolve(plist);
            // Only the first version string in each plist is changed, turning 1.0 into 2.0 so the
            // copy advertises newer content.
            Files.writeString(file, Files.readString(file).replaceFirst("<string>1.0</string>", "<string>2.0</string>"));
        }
        ContentServer newer = ContentServer.start(0, copy.toFile());
        try {
            // Both URLs point at the new server, so the version check and the content fetch both
            // read the changed copy.
            config.setVersionUrl(newer.baseUrl() + "/version.plist");
            config.setContentUrl(newer.baseUrl() + "/content.plist");
            clickRow(list, "Check for updates");
            assertTrue(awaitDialog().contains("An update is available"));
            confirmRestart();
            // After the restart the Version row reads 2.0, showing that the newer content was
            // installed and not only announced.
            assertEquals("2.0", value(listOf(openTab(ViewIds.SETTINGS_TAB, "BB_NAV_SETTINGS")), "Version"));
        } finally {
            // The second server is stopped even when an assertion fails; the driver's own server
            // is stopped in tearDown.
            newer.stop();
        }
    }

    @Test
    public void choosingAnotherLanguageStoresItAndRestarts() {
        app.launch();
        ListView list = listOf(openTab(ViewIds.SETTINGS_TAB, "BB_NAV_SETTINGS"));
        clickRow(list, "Language");
        // The language picker is the latest platform AlertDialog, with English then Spanish as its
        // rows.
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("English", choice.getListView().getAdapter().getItem(0).toString());
        assertEquals("Spanish", choice.getListView().getAdapter().getItem(1).toString());
        shadowOf(choice).clickOnItem(1);
        // The choice is stored as "es" at once, before the restart is confirmed.
        assertEquals("es", AccessPrefs.getMediaLanguage());

        assertTrue(awaitDialog().contains("The app will now restart."));
        // The restart dialog hides its negative button, so the change cannot be backed out at this
        // point.
        assertEquals("no cancel", View.GONE, AppDriver.showingDialog().findViewById(android.R.id.button2).getVisibility());
        confirmRestart();
        // After the restart the screen title comes from the Spanish content.
        assertEquals("Catálogo", app.current().getTitle().toString());
    }
}
