/*
 * Robolectric tests that drive the navigation activity through its sidebar and check what each
 * chosen media item opens: image pagers, web pages, video playback and document downloads. Each
 * test gets a driver and server from AppDriver in setUp, launches the app with start(), taps
 * sidebar rows with choose(), and inspects the fragment tagged "details". The document tests free
 * the server's port and bind it with HeldResponse, so the download body arrives in halves and the
 * progress dialog can be read mid-transfer. The helpers read main, so they only work after start()
 * has run.
 */
package com.jalvotro.aaf_neuroendoscopy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ProviderInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.base.NavigationFragment;
import app.cache.MediaCache;
import app.media.DocumentFragment;
import app.media.VideoFragment;
import app.nav.MainTabsFragment;
import app.navigation.NavigationActivity;
import app.viewer.DocumentViewerFragment;
import app.viewer.ImageViewerFragment;
import app.viewer.OfficeViewerFragment;
import app.viewer.PageViewerFragment;
import res.DrawableIds;
import res.ViewIds;

/** Each media item chosen in the sidebar opens its viewer; documents open through the provider. */
@RunWith(RobolectricTestRunner.class)
public class MediaViewersTest {

    /**
     * Driver created per test in setUp and stopped in tearDown; its server supplies the media,
     * pages and documents the app loads.
     */
    private AppDriver app;
    /**
     * Stays null until start() runs; choose, back, details and idle-based checks all depend on it.
     */
    private NavigationActivity main;

    @Before
    public void setUp() throws Exception {
        app = AppDriver.withServer(0);
    }

    @After
    public void tearDown() {
        // JUnit runs @After even when a test fails, so the server is stopped and its port freed
        // for the next test.
        app.stop();
    }

    @Test
    public void pagersOpenImagesLinksAndDataSheetsAtTheChosenItem() throws Exception {
        // A copy of photo2 is placed in the files dir and registered in MediaCache before launch,
        // so the viewer should use it; the check below expects the stored name to still be
        // photo2_cached.png.
        File cached = new File(AppDriver.filesDir(), "opmc/photo2_cached.png");
        // Files.copy does not create missing parent directories, so the folder is made first.
        cached.getParentFile().mkdirs();
        Files.copy(new File(app.server.root(), "media/photo2.png").toPath(), cached.toPath());
        String photo1 = app.server.baseUrl() + "/media/photo1.png";
        String photo2 = app.server.baseUrl() + "/media/photo2.png";
        MediaCache.storeFile(AppDriver.context(), cached.getPath(), photo2);

        start();
        // Three taps, one per list level; the last picks row 1, the second image, so the pager
        // should open at index 1.
        choose(0, 0, 1);
        ImageViewerFragment images = (ImageViewerFragment) details();
        ViewPager pager = images.getView().findViewById(ViewIds.viewPager);
        assertEquals("opened at the chosen image", 1, pager.getCurrentItem());
        // Pages load asynchronously, so this waits up to 10 s for two child pages whose ImageViews
        // both hold a drawable.
        assertTrue("both pictures shown", app.runUntil(() -> images.getChildFragmentManager().getFragments().size() == 2
                && images.getChildFragmentManager().getFragments().stream()
                        .allMatch(p -> ((ImageView) p.getView()).getDrawable() != null), 10000));
        // photo1 had no cache entry before launch, so a preferences value under its URL shows it
        // was fetched and stored.
        assertNotNull("the uncached image was downloaded", main.getSharedPreferences("mediacache", 0).getString(photo1, null));
        assertEquals("the cached image was not downloaded again", "photo2_cached.png",
                main.getSharedPreferences("mediacache", 0).getString(photo2, null));
        // The image list is still on top of the sidebar, so row 0 picks the first image and the
        // existing pager should just move.
        choose(0);
        assertEquals("the same pager moves to the other image", images, details());
        assertEquals(0, pager.getCurrentItem());

        back();
        back();
        choose(1, 2, 0, 0);
        assertEquals("Links", main.getTitle().toString());
        assertEquals(app.server.baseUrl() + "/pages/link.html", webPage());
        back();
        choose(1, 0);
        assertEquals(app.server.baseUrl() + "/pages/datasheet.html", webPage());

        // Hand-built viewer whose first id, "gone", matches no source; it replaces the details
        // fragment under the same tag.
        ImageViewerFragment lost = new ImageViewerFragment();
        Bundle args = new Bundle();
        args.putStringArrayList("sourceIdKeys", new ArrayList<>(List.of("gone", "img1")));
        lost.setArguments(args);
        main.getSupportFragmentManager().beginTransaction().replace(ViewIds.DETAILS, lost, "details").commitNow();
        // Two pages are still expected for two ids, so the unknown id yields an empty page and
        // does not drop the entry.
        assertTrue("an unknown id gets an empty page",
                app.runUntil(() -> lost.getChildFragmentManager().getFragments().size() == 2, 5000));
    }

    @Test
    public void videoPlaysTheChosenStreamAndStepsThroughTheList() {
        start();
        // The first video reached plays its animation at once, so the URI is checked without
        // preparing the player.
        choose(1, 0);
        assertTrue("an autoplay chapter plays its first animation", details() instanceof VideoFragment);
        assertTrue(video().getVideoURIString().endsWith("/media/anim1.mp4"));
        back();
        // After one back, tapping rows 1 then 0 again reaches the item whose first stream is
        // clip1.
        choose(1, 0);
        VideoFragment player = (VideoFragment) details();
        View root = player.getView();
        ShadowVideoView video = video();
        assertTrue(video.getVideoURIString().endsWith("/media/clip1.mp4"));
        // The shadow never prepares a real stream, so the test fires the prepared listener itself
        // with a null player.
        video.getOnPreparedListener().onPrepared(null);
        assertEquals("prepared streams start", ShadowVideoView.START, video.getCurrentVideoState());

        root.findViewById(ViewIds.listButton).performClick();
        assertEquals(View.VISIBLE, root.findViewById(ViewIds.listPanel).getVisibility());
        // rows() joins each row's text; every row here ends with a newline, giving two entries for
        // the two streams.
        assertEquals("1. Videos\n2. Videos\n", rows(root.findViewById(ViewIds.sourceList)));

        // The controller gets its buttons once anchored, as VideoView does when the player opens.
        VideoView view = root.findViewById(ViewIds.videoView);
        // Reads VideoView's private controller field by reflection to get the controller the
        // fragment attached.
        MediaController controls = ReflectionHelpers.getField(view, "mMediaController");
        controls.setMediaPlayer(view);
        controls.setAnchorView(view);
        // The controller's previous and next buttons are looked up by name among the platform's
        // "android" ids.
        View prev = controls.findViewById(main.getResources().getIdentifier("prev", "id", "android"));
        View next = controls.findViewById(main.getResources().getIdentifier("next", "id", "android"));
        // With two streams, index 0 disables previous and index 1 disables next.
        assertFalse("no previous at the first stream", prev.isEnabled());
        next.performClick();
        // Drains the main looper so any work the click queued has run before the URI is checked.
        idle();
        assertTrue(video.getVideoURIString().endsWith("/media/clip2.mp4"));
        assertTrue(prev.isEnabled());
        assertFalse("no next at the last stream", next.isEnabled());
        prev.performClick();
        idle();
        assertTrue(video.getVideoURIString().endsWith("/media/clip1.mp4"));
        // Completion is fired by hand with a null player; from clip1 it should move on to clip2.
        video.getOnCompletionListener().onCompletion(null);
        idle();
        assertTrue("completion plays the next stream", video.getVideoURIString().endsWith("/media/clip2.mp4"));
        // Choosing item 0 while the activity is paused must not switch the stream until resume,
        // which the check after idle confirms.
        app.controller().pause();
        player.selectItem(0);
        app.controller().resume();
        idle();
        assertTrue("a choice made while paused plays on resume", video.getVideoURIString().endsWith("/media/clip1.mp4"));

        View info = root.findViewById(ViewIds.infoPanel);
        // A timeout of 0 keeps the controls visible until hide() is called.
        controls.show(0);
        assertEquals("the controls hide the info panel", View.INVISIBLE, info.getVisibility());
        controls.hide();
        assertEquals(View.VISIBLE, info.getVisibility());
        video.getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        // The error text ends with the item title in parentheses, here "(Videos)".
        assertTrue(AppDriver.textOf(info).startsWith("The video could not be played. (Videos)"));
    }

    @Test
    public void documentDownloadsWithProgressAndOpensThroughTheProvider() throws Exception {
        // Registered before launch so the document page finds one app for PDFs and shows its icon.
        registerViewer("application/pdf");
        start();
        choose(1, 1, 0, 0);
        assertTrue(details() instanceof DocumentViewerFragment);
        DocumentFragment page = documentPage();
        ViewGroup icons = page.getView().findViewById(ViewIds.viewerIcons);
        assertEquals("the viewer app's icon", 1, icons.getChildCount());
        assertTrue(AppDriver.textOf(page.getView()).contains("Open document"));

        byte[] pdf = Files.readAllBytes(new File(app.server.root(), "media/guide.pdf").toPath());
        Intent view;
        // The server is stopped and its port held by HeldResponse, so the app's request waits
        // until send() answers it.
        try (HeldResponse server = new HeldResponse(app)) {
            page.getView().findViewById(ViewIds.openButton).performClick();
            // Content-Length carries the full size but only half the body is written; for a
            // 1000-byte file, bytes 0 to 499 go out and progress reads 50 %.
            server.send(pdf, 0, pdf.length / 2);
            assertTrue("half downloaded", app.runUntil(() -> AppDriver.showingDialog() != null
                    && AppDriver.textOf(AppDriver.showingDialog().findViewById(ViewIds.secondaryText)).startsWith("Downloading: 50 %"), 10000));
            Dialog progress = AppDriver.showingDialog();
            assertEquals("File: 1 of 1", AppDriver.textOf(progress.findViewById(ViewIds.primaryText)).trim());
            // With one file of one, both the primary and secondary bars stand at 50.
            assertEquals(50, ((ProgressBar) progress.findViewById(ViewIds.primaryProgressBar)).getProgress());
            assertEquals(50, ((ProgressBar) progress.findViewById(ViewIds.secondaryProgressBar)).getProgress());
            server.send(pdf, pdf.length / 2, pdf.length);
            // Polls for up to 10 s, draining the looper, until an activity start is recorded; peek
            // leaves it for getNextStartedActivity below.
            long end = System.currentTimeMillis() + 10000;
            while (shadowOf(main).peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
                idle();
                Thread.sleep(20);
            }
            idle();
            view = shadowOf(main).getNextStartedActivity();
            assertNotNull("the viewer is started", view);
            assertFalse(progress.isShowing());
        }

        Uri uri = view.getData();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        // The regex strips everything after the last slash, the file name, leaving the provider
        // authority and the doc1 folder.
        assertEquals("content://" + main.getPackageName() + ".provider/doc1/", uri.toString().replaceAll("[^/]*$", ""));
        // Reading through the content resolver shows the provider serves exactly the downloaded
        // bytes.
        try (InputStream in = main.getContentResolver().openInputStream(uri)) {
            assertArrayEquals(pdf, in.readAllBytes());
        }
        assertEquals("application/pdf", main.getContentResolver().getType(uri));
        ProviderInfo provider = main.getPackageManager().resolveContentProvider(uri.getAuthority(), 0);
        // Either the provider is exported or the intent carries a read grant; one of them must
        // hold for the viewer app to read the URI.
        assertTrue("another app may read the URI without a grant in the intent",
                provider.exported || (view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void documentsAlertWhenNoAppCanOpenThemCancelOrFailTheDownload() throws Exception {
        registerViewer("application/pdf");
        start();
        choose(1, 1, 1, 0);
        assertTrue(details() instanceof OfficeViewerFragment);
        DocumentFragment office = documentPage();
        ViewGroup icons = office.getView().findViewById(ViewIds.viewerIcons);
        assertEquals(1, icons.getChildCount());
        // The one icon is the placeholder drawable, checked by the resource it was created from,
        // rather than an app's icon.
        assertEquals("placeholder icon", DrawableIds.noViewerIcon,
                shadowOf(((ImageView) icons.getChildAt(0)).getDrawable()).getCreatedFromResId());
        office.getView().findViewById(ViewIds.openButton).performClick();
        idle();
        // The "No viewer" alert is dismissed so later showingDialog() calls do not return it.
        assertTrue(AppDriver.textOf(AppDriver.showingDialog().getWindow().getDecorView()).contains("No viewer"));
        AppDriver.showingDialog().dismiss();

        back();
        choose(0, 0);
        // Only the length matters; 2000 of 4000 bytes gives the 50 % the wait below expects.
        byte[] pdf = new byte[4000];
        try (HeldResponse server = new HeldResponse(app)) {
            documentPage().getView().findViewById(ViewIds.openButton).performClick();
            server.send(pdf, 0, 2000);
            assertTrue(app.runUntil(() -> AppDriver.showingDialog() != null && AppDriver.textOf(AppDriver.showingDialog()
                    .findViewById(ViewIds.secondaryText)).startsWith("Downloading: 50 %"), 10000));
            Dialog progress = AppDriver.showingDialog();
            ((AlertDialog) progress).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            idle();
            server.send(pdf, 2000, 4000);
            // About half a second (25 × 20 ms) for any late work from the cancelled download to
            // surface.
            for (int i = 0; i < 25; i++) {
                idle();
                Thread.sleep(20);
            }
            assertFalse("cancel closes the dialog", progress.isShowing());
            assertNull("no viewer after cancel", shadowOf(main).getNextStartedActivity());
            // The latest dialog is still the progress dialog, so no error alert followed the
            // cancel.
            assertEquals("nothing else shows", progress, ShadowDialog.getLatestDialog());
            // Counts cache files named guide_ with the full 4000 bytes; zero means no complete
            // file was written.
            assertEquals("the transfer stopped", 0, new File(MediaCache.getCacheDir(main)).listFiles(
                    (dir, name) -> name.startsWith("guide_") && new File(dir, name).length() == pdf.length).length);
        }
        // HeldResponse has closed and the server was stopped, so nothing listens on the port and
        // this download should fail.
        documentPage().getView().findViewById(ViewIds.openButton).performClick();
        assertTrue("failed download alert", app.runUntil(() -> AppDriver.showingDialog() != null
                && AppDriver.textOf(AppDriver.showingDialog().getWindow().getDecorView()).contains("Download failed\nThe document could not be downloaded."), 20000));
    }

    /** An app that can open the type, as ShadowPackageManager lets it exist. */
    private void registerViewer(String type) throws Exception {
        // The component only has to exist in ShadowPackageManager; no real activity class is
        // loaded.
        ComponentName viewer = new ComponentName("org.example.viewer", "org.example.viewer.ViewerActivity");
        shadowOf(AppDriver.context().getPackageManager()).addActivityIfNotPresent(viewer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW, type);
        // Without CATEGORY_DEFAULT, resolving a view intent that matches default activities only
        // would not find this filter.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(AppDriver.context().getPackageManager()).addIntentFilterForActivity(viewer, filter);
    }

    private void start() {
        app.launch();
        // Waits up to 20 s for the main screen, then up to 5 s for a details fragment to appear.
        main = app.runUntilShown(NavigationActivity.class, 20000);
        assertNotNull("main screen shown", main);
        assertTrue(app.runUntil(() -> details() != null, 5000));
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the given rows of the sidebar list on top, one after the other. */
    private void choose(int... rows) {
        for (int row : rows) {
            // The sidebar is looked up again for every row because each tap can push a new list on
            // top.
            MainTabsFragment tabs = (MainTabsFragment) main.getSupportFragmentManager().findFragmentByTag("sidebar");
            NavigationFragment tree = (NavigationFragment) tabs.getChildFragmentManager().findFragmentByTag("BB_NAV_ROOT");
            ListView list = tree.getTopFragment().getView().findViewById(android.R.id.list);
            // Clicks with a freshly built row view, passing the row as both position and id.
            list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
            // A condition that never holds just lets the app run for 200 ms so each tap settles
            // before the next.
            app.runUntil(() -> false, 200);
        }
    }

    private void back() {
        main.findViewById(ViewIds.BACK_BUTTON).performClick();
        idle();
    }

    private Fragment details() {
        return main.getSupportFragmentManager().findFragmentByTag("details");
    }

    private ShadowVideoView video() {
        return shadowOf((VideoView) details().getView().findViewById(ViewIds.videoView));
    }

    private DocumentFragment documentPage() {
        // The document page is the viewer's first child fragment.
        return (DocumentFragment) details().getChildFragmentManager().getFragments().get(0);
    }

    private String webPage() {
        PageViewerFragment pages = (PageViewerFragment) details();
        return AppDriver.webContent((WebView) pages.getChildFragmentManager().getFragments().get(0)
                .getView().findViewById(ViewIds.webView));
    }

    private static String rows(ListView list) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.append(AppDriver.textOf(list.getAdapter().getView(i, null, list)));
        }
        return out.toString();
    }

    /** Takes the stand-in's port and answers the next request there, its body sent as the test says. */
    private static final class HeldResponse implements AutoCloseable {
        /**
         * Created unbound so SO_REUSEADDR can be set before bind, which is when it takes effect.
         */
        private final ServerSocket socket = new ServerSocket();
        private Socket client;

        HeldResponse(AppDriver app) throws IOException {
            int port = Uri.parse(app.server.baseUrl()).getPort();
            // The server is stopped first so its port is free to bind on loopback.
            app.server.stop();
            socket.setReuseAddress(true);
            socket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        }

        void send(byte[] body, int from, int to) throws IOException {
            // The first send accepts the single connection and writes headers with the full body
            // length; later sends continue the same body.
            if (client == null) {
                client = socket.accept();
                client.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Length: " + body.length + "\r\n\r\n")
                        .getBytes(StandardCharsets.US_ASCII));
            }
            // Writes body[from, to); for from 2000 and to 4000 that is 2000 bytes.
            client.getOutputStream().write(body, from, to - from);
            client.getOutputStream().flush();
        }

        @Override
        public void close() throws IOException {
            // client stays null if send() was never called, so only the listening socket is
            // closed.
            if (client != null) {
                client.close();
            }
            socket.close();
        }
    }
}
