/*
 * Exercises the launch path through version check, content download and optional access code to
 * the main screen. Each test gets a fresh AppDriver and a ContentServer on a free port serving
 * copies of version.plist and content.plist from a temporary folder, so a test can edit or delete
 * them. AppConfig's content and version URLs are pointed at that server, or at a closed port to
 * simulate no connection. Downloaded content kept in source.db survives from one launch to the
 * next within a test, which lets a later launch be compared with the first.
 */
package com.jalvotro.aaf_neuroendoscopy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.jalvotro.libbaf.application.BBApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;

import app.chapters.ChaptersRoot;
import app.core.AccessDialog;
import app.core.AppConfig;
import app.list.OptionAdapter;
import app.navigation.NavigationActivity;
import app.view.fragment.HtmlFragment;
import res.ViewIds;
import stubs.contentserver.ContentServer;

/** First start, version check and content download through the launcher, against a changeable copy of the sample content. */
@RunWith(RobolectricTestRunner.class)
public class StartUpdateTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private AppDriver app;
    private ContentServer server;
    private File content;
    /**
     * Where downloaded content is kept; tests read it to tell whether a launch downloaded
     * anything.
     */
    private final File stored = new File(AppDriver.filesDir(), "source.db");

    @Before
    public void setUp() throws Exception {
        app = AppDriver.withServer(0);
        content = temp.newFolder();
        // Copies only the two plist files, so edits made by a test never touch the shared sample
        // content.
        for (String name : new String[] {"version.plist", "content.plist"}) {
            Files.copy(new File(ContentServer.defaultRoot(), name).toPath(), new File(content, name).toPath());
        }
        // Port 0 picks a free port, and baseUrl() reports it.
        server = ContentServer.start(0, content);
        pointAt(server.baseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
        app.stop();
        // AppConfig is a shared singleton, so without this reset the hash set by the access test
        // would gate every later test.
        AppConfig.getInstance().setAccessHash(null);
    }

    /**
     * Both URLs share one base, so a single call moves the app to the test server or to a dead
     * port.
     */
    private static void pointAt(String base) {
        AppConfig.getInstance().setContentUrl(base + "/content.plist");
        AppConfig.getInstance().setVersionUrl(base + "/version.plist");
    }

    /**
     * replaceFirst treats from as a regular expression, so in ">1.0<" the dot matches any
     * character. Only the first match changes, here the first version value in the file.
     */
    private void edit(String file, String from, String to) throws IOException {
        Path p = new File(content, file).toPath();
        Files.writeString(p, Files.readString(p).replaceFirst(from, to));
    }

    /**
     * Each call is a fresh launch from the launcher; 20000 ms covers the splash, the check and a
     * download.
     */
    private NavigationActivity startToMain() {
        app.launch();
        NavigationActivity main = app.runUntilShown(NavigationActivity.class, 20000);
        assertNotNull("main screen shown", main);
        return main;
    }

    /**
     * Waits for a dialog other than after, so after OK is clicked the test gets the next dialog
     * rather than the one still closing. Null accepts any dialog.
     */
    private Dialog nextDialog(Dialog after) {
        assertTrue(app.runUntil(() -> AppDriver.showingDialog() != null && AppDriver.showingDialog() != after, 20000));
        return AppDriver.showingDialog();
    }

    private static String text(Dialog d) {
        return AppDriver.textOf(d.getWindow().getDecorView());
    }

    private static View ok(Dialog d) {
        return d.findViewById(android.R.id.button1);
    }

    /**
     * Depth-first search that tries children before v itself and returns the first EditText, or
     * null when there is none.
     */
    private static EditText field(View v) {
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            EditText found = field(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return v instanceof EditText ? (EditText) v : null;
    }

    /**
     * Opens the settings tab, then looks inside the "BB_NAV_SETTINGS" child of the "sidebar"
     * fragment and returns the value of the item titled Version, or null. The casts expect the
     * list to hold OptionAdapter items.
     */
    private static String settingsVersion(NavigationActivity main) {
        main.findViewById(ViewIds.SETTINGS_TAB).performClick();
        Fragment tabs = main.getSupportFragmentManager().findFragmentByTag("sidebar");
        ListView list = tabs.getChildFragmentManager().findFragmentByTag("BB_NAV_SETTINGS").getView().findViewById(android.R.id.list);
        for (int i = 0; i < list.getCount(); i++) {
            if ("Version".equals(((OptionAdapter.Item) list.getItemAtPosition(i)).getTitle())) {
                return ((OptionAdapter.ActionItem) list.getItemAtPosition(i)).getValue();
            }
        }
        return null;
    }

    /**
     * Binds a free port and closes it at once, so the URL names a port nothing listens on anymore.
     */
    private static String deadUrl() throws IOException {
        try (ServerSocket s = new ServerSocket(0)) {
            return "http://127.0.0.1:" + s.getLocalPort();
        }
    }

    @Test
    public void firstStartDownloadsStoresAndOpensMain() throws Exception {
        // Starts with nothing stored, so this first launch has to download.
        assertFalse(stored.exists());
        NavigationActivity main = startToMain();
        // The stored content refers to media by the test server's URL.
        assertTrue(Files.readString(stored.toPath()).contains(server.baseUrl() + "/media/icon.png"));
        // Waits for the details fragment before reading the title and page.
        app.runUntil(() -> main.getSupportFragmentManager().findFragmentByTag("details") != null, 5000);
        ChaptersRoot root = (ChaptersRoot) BBApplication.get(main).getDataSource().getRoot();
        assertEquals("Catalogue", root.getChapters().get(0).getTitle());
        assertEquals("the first chapter is shown", "Catalogue", main.getTitle().toString());
        HtmlFragment page = (HtmlFragment) main.getSupportFragmentManager().findFragmentByTag("details");
        assertTrue(AppDriver.textOf(page.getView()).contains("Chapters, videos and documents"));
        assertEquals("1.0", settingsVersion(main));
    }

    @Test
    public void sameVersionStartsWithoutDownload() throws Exception {
        startToMain();
        String before = Files.readString(stored.toPath());
        // A download now would fail (404) and show the error dialog instead of the main screen.
        assertTrue(new File(content, "content.plist").delete());
        startToMain();
        // No dialog and an unchanged file show that the second launch made no download.
        assertNull(AppDriver.showingDialog());
        assertEquals(before, Files.readString(stored.toPath()));
    }

    @Test
    public void newerVersionIsDownloadedAndShown() throws Exception {
        assertEquals("1.0", settingsVersion(startToMain()));
        // With both files raised to 2.0, settings reads 2.0 only if the second launch downloaded
        // and stored the new content.
        edit("version.plist", ">1.0<", ">2.0<");
        edit("content.plist", ">1.0<", ">2.0<");
        assertEquals("2.0", settingsVersion(startToMain()));
    }

    @Test
    public void unreachableServerGoesOnWithStoredContent() throws Exception {
        startToMain();
        pointAt(deadUrl());
        // When the check cannot reach a server, the stored 1.0 content is used.
        assertEquals("1.0", settingsVersion(startToMain()));
    }

    @Test
    public void unreachableWithoutContentShowsErrorWhoseButtonChecksAgain() throws Exception {
        pointAt(deadUrl());
        app.launch();
        // With nothing stored and no server, the first dialog is the load error.
        Dialog error = nextDialog(null);
        assertTrue(text(error).contains("could not be loaded"));
        // Pointing back at the live server before OK is pressed lets the retry triggered by the
        // button succeed.
        pointAt(server.baseUrl());
        ok(error).performClick();
        assertNotNull(app.runUntilShown(NavigationActivity.class, 20000));
    }

    @Test
    public void contentPlistLackingRequiredPartShowsError() throws Exception {
        // Renames the required "infos" key, so the content cannot be used and the load error
        // appears instead.
        edit("content.plist", "<key>infos</key>", "<key>no_infos</key>");
        app.launch();
        assertTrue(text(nextDialog(null)).contains("could not be loaded"));
        // Half a second more shows the app stays off the main screen.
        app.runUntil(() -> false, 500);
        assertFalse(app.current() instanceof NavigationActivity);
    }

    @Test
    public void accessGateAsksUntilTheRightCodeThenNotAgain() throws Exception {
        // The gate is given only the SHA-256 hash of the accepted code, not the code itself.
        AppConfig.getInstance().setAccessHash(AccessDialog.hashSha256("open sesame"));
        app.launch();
        Dialog ask = nextDialog(null);
        assertFalse("OK disabled while empty", ok(ask).isEnabled());
        field(ask.getWindow().getDecorView()).setText("wrong");
        assertTrue(ok(ask).isEnabled());
        ok(ask).performClick();

        // A wrong code leads to the denial dialog; its OK brings back the code dialog rather than
        // the main screen.
        Dialog denied = nextDialog(ask);
        assertTrue(text(denied).contains("The access code is not correct."));
        ok(denied).performClick();
        Dialog again = nextDialog(denied);
        assertFalse(app.current() instanceof NavigationActivity);
        field(again.getWindow().getDecorView()).setText("open sesame");
        ok(again).performClick();
        assertNotNull(app.runUntilShown(NavigationActivity.class, 20000));

        // Without expiry a granted code is not asked again.
        startToMain();
        // The relaunch reached the main screen with no code dialog showing.
        assertNull(AppDriver.showingDialog());
    }
}
