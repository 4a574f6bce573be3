/*
 * Launches the app to its main screen, a NavigationActivity with a drawer holding the sidebar tabs
 * and a details area, and walks its navigation against the sample content on AppDriver's server.
 * start() stores the screen in the main field, which the helpers read. It also waits for the
 * fragment tagged "details" and for the root tab's list, so it comes first in each test. choose,
 * tab and back act on the UI and then call idle, which runs the main looper and steps the drawer
 * animation so that the next assertion sees the settled state. The tests cover the history stack,
 * links from web pages, a content version change seen on resume, and media served from the cache.
 */
package com.jalvotro.aaf_neuroendoscopy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import com.jalvotro.libbaf.application.BBApplication;

import app.archive.ZipExtractor;
import app.base.NavigationFragment;
import app.cache.MediaCache;
import app.media.VideoFragment;
import app.navigation.NavigationActivity;
import app.view.fragment.ImageFragment;
import app.view.fragment.HtmlFragment;
import app.view.fragment.ZoomWebFragment;
import app.viewer.ImageViewerFragment;
import res.MessageIds;
import res.ViewIds;

/** The main screen's drawer, tabs, history, links and content pages, from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class MainNavigationTest {

    private AppDriver app;
    /**
     * The main screen under test; the version test replaces it once the activity is recreated.
     */
    private NavigationActivity main;

    @Before
    public void setUp() throws Exception {
        app = AppDriver.withServer(0);
    }

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void drawerTabsChoicesAndBackThroughHistory() {
        start();
        toggleDrawer();
        assertTrue("toolbar toggle opens the drawer", drawerOpen());
        tab(ViewIds.SETTINGS_TAB);
        assertEquals(main.getString(MessageIds.SETTINGS_TITLE), sidebarTitle());
        // The settings tab's background colour is compared with the root tab's to show which tab
        // is active.
        assertNotEquals("the active tab stands out", tabColor(ViewIds.ROOT_TAB), tabColor(ViewIds.SETTINGS_TAB));
        tab(ViewIds.INFO_TAB);
        assertEquals(main.getString(MessageIds.menuTitle), sidebarTitle());
        tab(ViewIds.ROOT_TAB);
        assertEquals("Catalogue", sidebarTitle());
        assertFalse(sidebar().findViewById(ViewIds.BACK_BUTTON).isEnabled());
        // Row 0 of the catalogue has children, so its title is set in bold.
        assertTrue("a node with children is bold", bold(0));

        // Choosing a chapter both fills the details area and pushes its child list in the sidebar,
        // which enables Back.
        choose(0);
        assertEquals("Introduction", main.getTitle().toString());
        assertTrue(AppDriver.textOf(details().getView()).contains("Welcome to the neuroendoscopy atlas"));
        assertEquals("Introduction", sidebarTitle());
        assertTrue(sidebar().findViewById(ViewIds.BACK_BUTTON).isEnabled());
        assertTrue("a chapter keeps the drawer open", drawerOpen());

        choose(0);
        assertEquals("Anatomy", main.getTitle().toString());
        ImageView background = (ImageView) details().getView();
        assertTrue("background downloaded and shown", app.runUntil(() -> background.getDrawable() != null, 10000));
        // The download is recorded in the "mediacache" preferences under the full media URL.
        assertTrue(main.getSharedPreferences("mediacache", 0).contains(app.server.baseUrl() + "/media/chapter1.png"));
        assertFalse("a media item has no children", bold(0));

        // Row 1 of the Anatomy list opens the image viewer at page 1 and gives only that row a
        // background colour.
        choose(1);
        assertTrue(details() instanceof ImageViewerFragment);
        assertEquals(1, ((ViewPager) details().getView().findViewById(ViewIds.viewPager)).getCurrentItem());
        assertNotEquals(Color.TRANSPARENT, rowColor(1));
        assertEquals(Color.TRANSPARENT, rowColor(0));
        assertFalse("a pinned leaf closes the drawer", drawerOpen());

        // Back first leaves the viewer for the Anatomy image page.
        back();
        assertEquals("Anatomy", main.getTitle().toString());
        assertTrue(details() instanceof ImageFragment);
        // With the drawer open, the next back press only closes it and leaves the history alone.
        toggleDrawer();
        back();
        assertFalse("back closes the drawer first", drawerOpen());
        assertEquals("Anatomy", main.getTitle().toString());
        // Each further press pops one entry: Anatomy, then Introduction, then Catalogue with the
        // root list and Back disabled.
        back();
        assertEquals("Introduction", main.getTitle().toString());
        back();
        assertEquals("Catalogue", main.getTitle().toString());
        assertTrue(details() instanceof HtmlFragment);
        assertEquals("Catalogue", sidebarTitle());
        assertFalse("the sidebar is back at its root list", sidebar().findViewById(ViewIds.BACK_BUTTON).isEnabled());
        // At the first entry there is nothing left to pop, so a toast is shown and the page stays.
        back();
        assertEquals(main.getString(MessageIds.NO_HISTORY), ShadowToast.getTextOfLatestToast());
        assertEquals("Catalogue", main.getTitle().toString());
    }

    @Test
    public void webPageLinksAndPagerNavigate() {
        start();
        // Introduction, then its row 1, the interactive guide web page.
        choose(0);
        choose(1);
        assertEquals("Interactive guide", main.getTitle().toString());
        WebView web = details().getView().findViewById(ViewIds.webView);
        assertEquals(app.server.baseUrl() + "/site/index.html", AppDriver.webContent(web));
        // Loading another page and then pausing and resuming checks that the fragment does not
        // reload its start page on resume.
        web.loadUrl(app.server.baseUrl() + "/pages/link.html");
        app.controller().pause().resume();
        assertEquals("a resume keeps the page", app.server.baseUrl() + "/pages/link.html", AppDriver.webContent(web));
        // Two history entries make goBack possible, so the back press is spent on the web view,
        // with one goBack call, and the fragment stays.
        shadowOf(web).pushEntryToHistory(app.server.baseUrl() + "/site/index.html");
        shadowOf(web).pushEntryToHistory(app.server.baseUrl() + "/pages/link.html");
        back();
        assertEquals("the page goes back first", 1, shadowOf(web).getGoBackInvocations());
        assertTrue(details() instanceof ZoomWebFragment);

        // A link with the app's own scheme is taken over by the client, which returns true. It
        // opens the linked image at pager page 1 and chooses that row in the sidebar.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "bbaafp://img2"));
        idle();
        assertEquals("Images", main.getTitle().toString());
        ViewPager pager = details().getView().findViewById(ViewIds.viewPager);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("Anatomy", sidebarTitle());
        assertNotEquals(Color.TRANSPARENT, rowColor(1));

        // Moving the pager by hand also chooses the matching sidebar row, here row 0.
        pager.setCurrentItem(0);
        idle();
        assertNotEquals("the pager's page change is chosen", Color.TRANSPARENT, rowColor(0));
        // Any receiver for the media-source-changed broadcast must be registered as not exported;
        // other receivers are not checked.
        for (ShadowApplication.Wrapper receiver : shadowOf(main.getApplication()).getRegisteredReceivers()) {
            if (receiver.intentFilter.hasAction("BB_MEDIA_SOURCE_CHANGED_BROADCAST")) {
                assertEquals("other apps cannot send it", Context.RECEIVER_NOT_EXPORTED, receiver.flags);
            }
        }
        // The pager's page change was stored in the history, so one back press returns the pager
        // to page 1 and a second leaves the images.
        back();
        assertEquals("history holds the pager's page", 1, pager.getCurrentItem());
        back();
        assertEquals("Interactive guide", main.getTitle().toString());

        WebView guide = details().getView().findViewById(ViewIds.webView);
        // A chapter link opens the chapter's default child, a video; the sidebar's back button
        // then shows each media section's label as its own row.
        shadowOf(guide).getWebViewClient().shouldOverrideUrlLoading(guide, "bbaafp://ch2-1");
        idle();
        assertTrue("an autoplay chapter shows its default child", details() instanceof VideoFragment);
        assertEquals("3D Animations", main.getTitle().toString());
        sidebar().findViewById(ViewIds.BACK_BUTTON).performClick();
        idle();
        assertEquals("each media section shows its label", "3D Animations", row(0).getText().toString());
        assertEquals("Videos", row(1).getText().toString());
    }

    @Test
    public void changedContentVersionRebuildsTheScreenOnResume() throws Exception {
        start();
        choose(0);
        // The screen is paused and stopped before its data changes, as when it is in the
        // background.
        app.controller().pause().stop();
        File db = new File(AppDriver.filesDir(), "source.db");
        String content = new String(Files.readAllBytes(db.toPath()), StandardCharsets.UTF_8);
        // Group 1 keeps the version key and the opening string tag and the value is swapped:
        // "$12.0" is read as group 1 followed by "2.0", so "<string>1.0" becomes "<string>2.0".
        // The first chapter is also renamed Preface.
        content = content.replaceFirst("(<key>version</key>\\s*<string>)[^<]*", "$12.0").replace("Introduction", "Preface");
        Files.write(db.toPath(), content.getBytes(StandardCharsets.UTF_8));
        // Reloads the data source from the edited file, so the app holds the new version before
        // the screen resumes.
        BBApplication.get(main).initDataSource();

        app.controller().restart().resume();
        idle();
        // A new activity instance, not the old one, must be current once the changed version is
        // noticed.
        assertNotEquals("the screen is recreated", main, app.current());
        main = (NavigationActivity) app.current();
        assertTrue(app.runUntil(() -> details() != null && sidebarList() != null, 5000));
        assertEquals("Catalogue", main.getTitle().toString());
        assertEquals("Catalogue", sidebarTitle());
        assertEquals("Preface", row(0).getText().toString());
        // The sidebar holds exactly three tab fragments, so the rebuild added no duplicates.
        assertEquals("each tab once", 3, main.getSupportFragmentManager().findFragmentByTag("sidebar")
                .getChildFragmentManager().getFragments().size());
        back();
        // The rebuilt screen starts a new history, so the first back press already reports there
        // is nothing to go back to.
        assertEquals("history starts over", main.getString(MessageIds.NO_HISTORY), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cachedSiteAndBackgroundShowFromTheCache() throws Exception {
        File site = new File(AppDriver.filesDir(), "opmc/site_cached");
        // The server's zip is unpacked into the app's files before the start and registered under
        // the URL the content uses, so the app finds it in the cache.
        assertTrue(ZipExtractor.unzipFile(new File(app.server.root(), "media/site.zip").getPath(), site.getPath()));
        MediaCache.storeFile(AppDriver.context(), site.getPath(), app.server.baseUrl() + "/media/site.zip");
        File image = new File(AppDriver.filesDir(), "opmc/chapter1_cached.png");
        // The chapter image is copied under a different file name, so a new download would show up
        // as a changed cache entry.
        Files.copy(new File(app.server.root(), "media/chapter1.png").toPath(), image.toPath());
        String imageKey = app.server.baseUrl() + "/media/chapter1.png";
        MediaCache.storeFile(AppDriver.context(), image.getPath(), imageKey);

        start();
        choose(0);
        choose(1);
        WebView web = details().getView().findViewById(ViewIds.webView);
        // The web page loads from the unpacked directory rather than from the server.
        assertEquals("file://" + site.getPath() + "/index.html", AppDriver.webContent(web));

        // Back in the sidebar pops one list level; row 1 there is the Procedures chapter, whose
        // background is the cached image.
        sidebar().findViewById(ViewIds.BACK_BUTTON).performClick();
        idle();
        choose(1);
        assertEquals("Procedures", main.getTitle().toString());
        ImageView background = (ImageView) details().getView();
        assertTrue(app.runUntil(() -> background.getDrawable() != null, 10000));
        // The stored name is still the copied file's, so the background came from the cache.
        assertEquals("no new download", "chapter1_cached.png",
                main.getSharedPreferences("mediacache", 0).getString(imageKey, null));
    }

    private void start() {
        app.launch();
        main = app.runUntilShown(NavigationActivity.class, 20000);
        assertNotNull("main screen shown", main);
        // The details fragment and the root list appear after the screen itself, so both are
        // polled for.
        assertTrue(app.runUntil(() -> details() != null && sidebarList() != null, 5000));
    }

    private Fragment details() {
        return main.getSupportFragmentManager().findFragmentByTag("details");
    }

    private View sidebar() {
        return main.findViewById(ViewIds.SIDEBAR);
    }

    private String sidebarTitle() {
        return ((TextView) sidebar().findViewById(ViewIds.TITLE)).getText().toString();
    }

    private ListView sidebarList() {
        Fragment tabs = main.getSupportFragmentManager().findFragmentByTag("sidebar");
        // Each step may be null while the screen is still building, and null is returned then, so
        // start and the version test can poll this method.
        Fragment root = tabs == null ? null : tabs.getChildFragmentManager().findFragmentByTag("BB_NAV_ROOT");
        Fragment top = root == null ? null : ((NavigationFragment) root).getTopFragment();
        return top == null || top.getView() == null ? null : top.getView().findViewById(android.R.id.list);
    }

    private View rowView(int index) {
        ListView list = sidebarList();
        // Builds a fresh row view from the adapter, so typeface and colour reflect the adapter's
        // current state rather than a laid-out child.
        return list.getAdapter().getView(index, null, list);
    }

    private TextView row(int index) {
        return rowView(index).findViewById(ViewIds.title);
    }

    private boolean bold(int index) {
        Typeface face = row(index).getTypeface();
        // A null typeface counts as not bold.
        return face != null && face.getStyle() == Typeface.BOLD;
    }

    private int rowColor(int index) {
        // Rows carry a plain colour background; transparent means the row is not chosen.
        return ((ColorDrawable) rowView(index).getBackground()).getColor();
    }

    /** Taps a row of the sidebar list that is shown. */
    private void choose(int index) {
        ListView list = sidebarList();
        // The index is passed as both position and id, with a newly built row view.
        list.performItemClick(rowView(index), index, index);
        idle();
    }

    private int tabColor(int id) {
        // getCurrent picks the drawable for the tab button's present state, so the colour reflects
        // whether the tab is active.
        return ((ColorDrawable) sidebar().findViewById(id).getBackground().getCurrent()).getColor();
    }

    private void tab(int id) {
        sidebar().findViewById(id).performClick();
        idle();
    }

    private void back() {
        main.onBackPressed();
        idle();
    }

    private void toggleDrawer() {
        Toolbar toolbar = main.findViewById(ViewIds.TOOLBAR);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            // Every ImageButton in the toolbar is clicked; the drawer toggle is one of them.
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        idle();
    }

    private boolean drawerOpen() {
        return ((DrawerLayout) main.findViewById(ViewIds.DRAWER)).isDrawerOpen(GravityCompat.START);
    }

    /** Runs the main looper and lets the drawer's slide finish (nothing draws it here). */
    private void idle() {
        // 40 steps of 20 ms give 800 ms of looper time, and computeScroll after each step advances
        // the drawer's slide.
        DrawerLayout drawer = main.findViewById(ViewIds.DRAWER);
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            drawer.computeScroll();
        }
    }
}
