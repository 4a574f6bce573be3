package com.jalvotro.aaf_neuroendoscopy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.jalvotro.libbaf.application.BBApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.chapters.ChaptersRoot;
import app.navigation.NavigationActivity;
import app.view.fragment.HtmlFragment;

/** Job 1 and issue 2: the app started from its launcher intent reaches the main screen. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = AppDriver.withServer(0);
    }

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void launcherReachesMainScreenWithFirstChapter() {
        app.launch();
        NavigationActivity main = app.runUntilShown(NavigationActivity.class, 20000);
        assertNotNull("main screen shown", main);
        app.runUntil(() -> main.getSupportFragmentManager().findFragmentByTag("details") != null, 5000);

        ChaptersRoot root = (ChaptersRoot) BBApplication.get(main).getDataSource().getRoot();
        String firstChapter = root.getChapters().get(0).getTitle();
        assertEquals("Catalogue", firstChapter);
        assertEquals(firstChapter, main.getTitle().toString());
        HtmlFragment page = (HtmlFragment) main.getSupportFragmentManager().findFragmentByTag("details");
        View view = page.getView();
        assertNotNull(view);
        assertTrue(AppDriver.textOf(view).contains("Chapters, videos and documents"));
    }
}
