/*
 * Covers media downloads end to end: the storage screen under the Settings tab, the sync service
 * it starts, and the progress screen that shows the service's progress and final alert. Tests
 * launch the app against AppDriver's content server or against a changed copy started by
 * serveCopy. serveCopy also moves base, the URL prefix that media uses to build expected cache
 * keys. The service is not started by the system: a test takes the started intent from the
 * application shadow and runs it with runService. setServiceRunning fakes the running-service list
 * the app reads, and ShadowStatFs fakes free space, so shortage paths are reached by lowering the
 * free block count.
 */
package com.jalvotro.aaf_neuroendoscopy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.jalvotro.aaf_neuroendoscopy.activity.BAFLaunchActivity;
import com.jalvotro.aaf_neuroendoscopy.activity.BAFMediaSyncActivity;
import com.jalvotro.aaf_neuroendoscopy.service.BAFSyncService;
import com.jalvotro.libbaf.application.BBApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.cache.CacheStats;
import app.cache.FileType;
import app.cache.MediaCache;
import app.cleaner.SettingsFragment;
import app.cleaner.StorageSettingsFragment;
import app.core.AccessPrefs;
import app.core.AppConfig;
import app.list.OptionAdapter;
import app.navigation.NavigationActivity;
import app.node.ContentItem;
import app.sync.MediaSyncService;
import stubs.contentserver.ContentServer;

/** The storage screen, the media sync it starts and the sync's progress screen. */
@RunWith(RobolectricTestRunner.class)
public class MediaSyncFlowTest {

    /**
     * Holds the changed content copies; JUnit deletes it after each test.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private AppDriver app;
    /**
     * Second server for changed content; null unless serveCopy ran, hence the check in tearDown.
     */
    private ContentServer copy;
    /**
     * URL prefix of the server the app currently reads; media builds keys from it.
     */
    private String base;

    @Before
    public void setUp() throws Exception {
        app = AppDriver.withServer(0);
        base = app.server.baseUrl();
        // 1 << 19 = 524,288 free blocks of 1 << 20 = 1,048,576, enough for every test that does
        // not lower it.
        setFreeBlocks(1 << 19);
    }

    @After
    public void tearDown() {
        app.stop();
        if (copy != null) {
            copy.stop();
        }
    }

    @Test
    public void downloadAllSyncsSwitchedOnTypesAndTheNextLoadUsesTheCache() {
        ListView list = openStorage(launchMain());
        assertEquals("10", value(list, "Total files"));
        assertEquals("0", value(list, "Cached files"));
        // Clicking each of these rows turns its switch off.
        for (String type : new String[] {"Videos", "Documents", "Office files"}) {
            click(list, type);
            assertFalse(switchOn(list, type));
        }
        assertTrue(AccessPrefs.isSyncVideos() && AccessPrefs.isSyncDocuments() && AccessPrefs.isSyncOffice());
        assertFalse(AccessPrefs.isSyncImages() || AccessPrefs.isSyncApplications());

        // Reported as running so the progress screen stays open instead of restarting the app.
        setServiceRunning(true);
        click(list, "Download all");
        assertNotNull(app.runUntilShown(BAFMediaSyncActivity.class, 10000));
        Intent service = shadowOf((Application) AppDriver.context()).getNextStartedService();
        // The intent asks for exactly the image and ZIP types.
        assertEquals(EnumSet.of(FileType.IMAGE, FileType.ZIP), service.getSerializableExtra("types"));
        // The service runs on this thread from the intent the storage screen started.
        runService(service);
        AlertDialog result = alert("Download complete\nThe download has finished.\n");
        Dialog progress = progressDialog();
        // All five files were counted, and both bars reach 100.
        assertTrue(text(progress).contains("File: 5 of 5"));
        assertEquals(100, ((ProgressBar) progress.findViewById(R.id.primaryProgressBar)).getProgress());
        assertEquals(100, ((ProgressBar) progress.findViewById(R.id.secondaryProgressBar)).getProgress());
        MediaCache cache = new MediaCache(AppDriver.context());
        // The four images and the site archive are each cached under their full URL.
        assertEquals(media("chapter1.png", "icon.png", "photo1.png", "photo2.png", "site.zip"), cache.keys());
        File site = new File(MediaCache.getCacheDir(AppDriver.context()), cache.getPath(base + "/media/site.zip"));
        assertTrue(new File(site, "index.html").isFile());
        // The directory that holds the unpacked site has five entries.
        assertEquals("the archive itself is pruned", 5, site.getParentFile().list().length);
        // With the progress screen in front, nothing is posted under id 99999.
        assertNull(shadowOf(notifications()).getNotification(99999));

        // The service is reported stopped before the result is confirmed, after which the main
        // screen opens.
        setServiceRunning(false);
        result.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        NavigationActivity main = app.runUntilShown(NavigationActivity.class, 20000);
        ContentItem page = (ContentItem) BBApplication.get(main).getDataSource().getLink("ch1-2").asNode();
        // The content now resolves the guide page to the unpacked local copy.
        assertEquals("file://" + site.getPath() + "/index.html", page.getCurrentWebsite());
        CacheStats stats = new CacheStats(cache);
        BBApplication.get(main).getDataSource().bind(stats);
        // The bound stats count the unpacked site among the five cached entries.
        assertEquals("the unpacked archive counts as cached too", 5, stats.countInCache());
    }

    @Test
    public void missingFileIsAnErrorNotifiedInTheBackgroundAndFullDiskEndsTheSync() throws IOException {
        // The copy lacks photo2.png, so one of the four image downloads fails.
        serveCopy(root -> new File(root, "media/photo2.png").delete());
        launchMain();
        Intent service = openProgress(EnumSet.of(FileType.IMAGE));
        // The app goes to the background before the sync, so its end is also announced by a
        // notification.
        app.leave();

        runService(service);
        alert("Download complete\nThe download has finished.\n1 error.").dismiss();
        // The three files that exist are still cached despite the error.
        assertEquals(media("chapter1.png", "icon.png", "photo1.png"), new MediaCache(AppDriver.context()).keys());
        Notification note = shadowOf(notifications()).getNotification(99999);
        assertEquals("The media download has finished.", shadowOf(note).getContentText().toString());
        // The notification's intent targets the progress screen.
        assertEquals(BAFMediaSyncActivity.class.getName(), shadowOf(note.contentIntent).getSavedIntent().getComponent().getClassName());
        // Brings the screen back so the next run's alert can be seen.
        app.controller().restart().resume();

        // 100 free blocks is too little, so the second run stops with a disk-full alert.
        setFreeBlocks(100);
        runService(service);
        alert("Disk full\nThere is not enough free space to finish the download.");
    }

    @Test
    public void cancelStopsTheSyncAndSavesWhatArrived() throws Exception {
        // Sockets accepted by the stalling server, kept open so their requests never get a reply.
        List<Socket> held = new ArrayList<>();
        try (ServerSocket stall = new ServerSocket(0)) {
            Thread acceptor = new Thread(() -> {
                try {
                    // Accepts until the server socket is closed, which throws and ends the thread.
                    while (true) {
                        held.add(stall.accept());
                    }
                } catch (IOException closed) {
                    // the test is over
                }
            });
            acceptor.start();
            // "localhost" sorts after "127.0.0.1", so the stalled file comes last.
            String stalled = "http://localhost:" + stall.getLocalPort() + "/photo2.png";
            // Points photo2.png at the stalling server in the copied content.
            serveCopy(root -> replace(new File(root, "content.plist"), "${BASE_URL}/media/photo2.png", stalled));
            launchMain();
            Intent service = openProgress(EnumSet.of(FileType.IMAGE));
            runService(service);
            // Three of four images arrive, 3 / 4 = 75 percent, while the fourth hangs.
            assertTrue(app.runUntil(() -> text(progressDialog()).contains("File: 3 of 4"), 10000));
            assertEquals(75, ((ProgressBar) progressDialog().findViewById(R.id.primaryProgressBar)).getProgress());

            ((android.app.AlertDialog) progressDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Closing the server socket ends the acceptor; joining it before closing the held
            // sockets keeps the list from changing while it is read.
            stall.close();
            acceptor.join();
            for (Socket s : held) {
                s.close();
            }
            alert("Download failed\nThe download failed.\nThe download has finished.");
            // Files that arrived before the cancel stay cached.
            assertEquals(media("chapter1.png", "icon.png", "photo1.png"), new MediaCache(AppDriver.context()).keys());
        }
    }

    @Test
    public void storageScreenRefusesWhenNothingIsMissingOrSpaceIsShortAndClearsTheCache() throws IOException {
        Context context = AppDriver.context();
        File cached = new File(MediaCache.getCacheDir(context));
        cached.mkdirs();
        for (String name : new String[] {"icon.png", "chapter1.png"}) {
            // Two one-byte files are registered under the icon and chapter image URLs, so the
            // storage screen counts 2 cached files.
            File file = new File(cached, "x_" + name);
            Files.write(file.toPath(), new byte[] {1});
            MediaCache.storeFile(context, file.getPath(), base + "/media/" + name);
        }
        NavigationActivity main = launchMain();
        ListView list = openStorage(main);
        assertEquals("2", value(list, "Cached files"));
        // Clicking all five type rows flips each switch.
        for (String type : new String[] {"Videos", "Documents", "Office files", "Images", "Archives"}) {
            click(list, type);
        }
        click(list, "Download all");
        // Download all then reports that nothing is missing.
        alert("All files are already downloaded.").dismiss();
        // A sync started with no types, run directly, must still broadcast its completion with
        // success set.
        MediaSyncService.start(main, EnumSet.noneOf(FileType.class));
        runService(shadowOf((Application) context).getNextStartedService());
        assertTrue("a sync with nothing to fetch still reports its end", app.runUntil(() -> shadowOf((Application) context)
                .getBroadcastIntents().stream().anyMatch(i -> MediaSyncService.completedAction(context).equals(i.getAction())
                        && i.getBooleanExtra("success", false)), 10000));
        click(list, "Download all");
        // With only 100 free blocks, Download all is refused with a space alert.
        setFreeBlocks(100);
        click(list, "Download all");
        alert("There is not enough free space on this device.").dismiss();

        click(list, "Clear cache");
        // Confirms the clearing in its dialog.
        alert("Clear cache").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AlertDialog cleared = alert("The cache has been cleared. The app will now restart.");
        // A progress dialog saying the cache is being cleared was shown at some point.
        assertTrue(ShadowDialog.getShownDialogs().stream()
                .anyMatch(d -> d instanceof ProgressDialog && text(d).contains("Clearing the cache")));
        // Both the cache index and the directory are empty afterwards.
        assertEquals(0, new MediaCache(context).count());
        assertEquals(0, cached.list().length);
        cleared.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming the final alert restarts the app through the launcher.
        assertEquals(BAFLaunchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void progressScreenRestartsTheAppWhenNoSyncRuns() {
        // setup runs the whole creation cycle; with no sync service reported running, the screen
        // closes itself at once.
        Activity screen = Robolectric.buildActivity(BAFMediaSyncActivity.class).setup().get();
        assertTrue(screen.isFinishing());
        assertEquals(BAFLaunchActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Edits the copied content root before it is served; unlike a plain Consumer it may throw
     * IOException.
     */
    private interface Change {
        void apply(File root) throws IOException;
    }

    /** Serves a changed copy of the sample content instead of the sample itself. */
    private void serveCopy(Change change) throws IOException {
        File root = temp.newFolder("content");
        Path from = ContentServer.defaultRoot().toPath();
        // Only regular files are copied and each one's parent directories are created, so the walk
        // order does not matter.
        for (Path file : Files.walk(from).filter(Files::isRegularFile).toArray(Path[]::new)) {
            Path to = root.toPath().resolve(from.relativize(file));
            Files.createDirectories(to.getParent());
            Files.copy(file, to);
        }
        change.apply(root);
        // Started on port 0 and kept in copy so tearDown stops it.
        copy = ContentServer.start(0, root);
        base = copy.baseUrl();
        // Both URLs move to the copy, so the app reads the changed content from then on.
        AppConfig.getInstance().setContentUrl(base + "/content.plist");
        AppConfig.getInstance().setVersionUrl(base + "/version.plist");
    }

    private static void replace(File file, String what, String with) throws IOException {
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        Files.write(file.toPath(), text.replace(what, with).getBytes(StandardCharsets.UTF_8));
    }

    private Set<String> media(String... names) {
        Set<String> keys = new HashSet<>();
        for (String name : names) {
            // For example "icon.png" gives base + "/media/icon.png", the key the cache stores.
            keys.add(base + "/media/" + name);
        }
        return keys;
    }

    private NavigationActivity launchMain() {
        app.launch();
        NavigationActivity main = app.runUntilShown(NavigationActivity.class, 20000);
        assertNotNull(main);
        return main;
    }

    /** Opens the progress screen as the storage screen does, with the sync service started. */
    private Intent openProgress(EnumSet<FileType> types) {
        // Marked running before the start so the progress screen opened next sees the sync.
        setServiceRunning(true);
        MediaSyncService.start(app.current(), types);
        app.start(new Intent(AppDriver.context(), BAFMediaSyncActivity.class));
        // Returns the service intent that MediaSyncService.start queued, to be run later with
        // runService.
        return shadowOf((Application) AppDriver.context()).getNextStartedService();
    }

    /** Runs the sync service as Android would. */
    private static void runService(Intent service) {
        // buildService does not deliver the intent, so onStartCommand is called by hand with flags
        // 0 and start id 1.
        Robolectric.buildService(BAFSyncService.class, service).create().get().onStartCommand(service, 0, 1);
    }

    /** Waits for an alert that says the message; returns it. */
    private AlertDialog alert(String message) {
        // Waits until the dialog in front is an androidx AlertDialog whose text contains the
        // message.
        assertTrue(message, app.runUntil(() -> AppDriver.showingDialog() instanceof AlertDialog
                && text(AppDriver.showingDialog()).contains(message), 10000));
        return (AlertDialog) AppDriver.showingDialog();
    }

    private static void setFreeBlocks(int blocks) {
        // 1 << 20 total blocks; free and available blocks are both set to the given count.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 20, blocks, blocks);
    }

    private static void setServiceRunning(boolean running) {
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(AppDriver.context(), BAFSyncService.class);
        ActivityManager manager = (ActivityManager) AppDriver.context().getSystemService(Context.ACTIVITY_SERVICE);
        // An empty list makes the service look stopped.
        shadowOf(manager).setServices(running ? Collections.singletonList(info) : Collections.emptyList());
    }

    private static NotificationManager notifications() {
        return (NotificationManager) AppDriver.context().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private Dialog progressDialog() {
        // The progress dialog lives in a DialogFragment of the current activity tagged
        // "download_progress".
        Fragment shown = ((FragmentActivity) app.current()).getSupportFragmentManager().findFragmentByTag("download_progress");
        return ((DialogFragment) shown).getDialog();
    }

    private static String text(Dialog dialog) {
        return AppDriver.textOf(dialog.getWindow().getDecorView());
    }

    /** From the main screen: settings tab, then the storage row; returns the storage screen's list. */
    private ListView openStorage(NavigationActivity main) {
        FragmentManager screens = main.getSupportFragmentManager();
        main.findViewById(R.id.SETTINGS_TAB).performClick();
        // Fragments appear after the click, so each screen is polled for up to 5 seconds; the
        // Storage row is then found by title in the settings list.
        app.runUntil(() -> find(screens, SettingsFragment.class) != null, 5000);
        click((ListView) find(screens, SettingsFragment.class).getView(), "Storage");
        app.runUntil(() -> find(screens, StorageSettingsFragment.class) != null, 5000);
        return (ListView) find(screens, StorageSettingsFragment.class).getView();
    }

    private static Fragment find(FragmentManager manager, Class<? extends Fragment> type) {
        for (Fragment f : manager.getFragments()) {
            // Searches each fragment and then its child manager, depth first, returning the first
            // of the type.
            Fragment found = type.isInstance(f) ? f : find(f.getChildFragmentManager(), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static int position(ListView list, String title) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (title.equals(((OptionAdapter.Item) list.getAdapter().getItem(i)).getTitle())) {
                return i;
            }
        }
        throw new AssertionError("no row " + title);
    }

    private static View row(ListView list, String title) {
        return list.getAdapter().getView(position(list, title), null, list);
    }

    private static void click(ListView list, String title) {
        // Unlike the other helpers, the id passed is 0.
        list.performItemClick(row(list, title), position(list, title), 0);
    }

    private static String value(ListView list, String title) {
        // Reads the text shown in the row's value view rather than the item's value.
        return ((TextView) row(list, title).findViewById(R.id.OPTION_VALUE)).getText().toString();
    }

    private static boolean switchOn(ListView list, String title) {
        // The row's switch shows whether that file type is switched on.
        return ((CompoundButton) row(list, title).findViewById(R.id.OPTION_SWITCH)).isChecked();
    }
}
