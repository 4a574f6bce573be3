/*
 * Drives the app once from its launcher to the main screen and prints what that screen shows, as a
 * JUnit method under Robolectric with native graphics so views draw into a real bitmap. AppDriver
 * owns the server, the launch and the waiting. The static helpers do the rest: they lay out a
 * window's decor view at a fixed 1080×1920, walk its visible views to print text and web content,
 * and draw it into a PNG. Each helper calls layout first, so sizes are set before anything is read
 * or drawn.
 */
package com.jalvotro.aaf_neuroendoscopy;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import app.navigation.NavigationActivity;
import stubs.contentserver.ContentServer;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * README's start command (not part of the test run): starts the stand-in content server on the
 * port that config.plist names, launches the app from its launcher intent, runs through splash and
 * update to the main screen, prints what the screen shows and saves a screenshot to
 * target/screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // A fixed port, unlike the tests that pass 0, so the content URLs already configured reach
        // the server without being re-pointed.
        AppDriver app = AppDriver.withServer(ContentServer.DEFAULT_PORT);
        try {
            app.launch();
            // Waits up to 30000 ms. A null result means the main screen never came, so the current
            // screen and any dialog are printed before the assertion fails.
            NavigationActivity main = app.runUntilShown(NavigationActivity.class, 30000);
            if (main == null) {
                System.out.println("The main screen did not show; the screen shows:");
                print(app.current());
            }
            assertNotNull("main screen", main);
            // A condition that never holds just lets the app run the full 500 ms, so pending
            // loading and layout settle before printing.
            app.runUntil(() -> false, 500);
            System.out.println("Screen: " + main.getClass().getSimpleName());
            print(main);
            // The drawer opens without animation (false), so the sidebar is in place after a short
            // run, and the decor is laid out again before dumping.
            DrawerLayout drawer = main.findViewById(res.ViewIds.DRAWER);
            drawer.openDrawer(GravityCompat.START, false);
            app.runUntil(() -> false, 300);
            System.out.println("Sidebar (drawer opened):");
            layout(main.getWindow().getDecorView());
            dump(main.findViewById(res.ViewIds.SIDEBAR), "  ");
            // Closed again so that the screenshot shows the main content rather than the sidebar.
            drawer.closeDrawer(GravityCompat.START, false);
            app.runUntil(() -> false, 300);
            File png = new File("target/screenshot.png");
            save(main, png);
            System.out.println("Screenshot: " + png.getAbsolutePath());
        } finally {
            // In finally, so the server and app are stopped even when the assertion above fails.
            app.stop();
        }
    }

    /**
     * Prints the activity's title and visible content, followed by a showing dialog's content when
     * AppDriver reports one.
     */
    private static void print(Activity activity) {
        System.out.println("Title: " + activity.getTitle());
        View decor = activity.getWindow().getDecorView();
        layout(decor);
        dump(decor, "  ");
        if (AppDriver.showingDialog() != null) {
            System.out.println("Dialog:");
            dump(AppDriver.showingDialog().getWindow().getDecorView(), "  ");
        }
    }

    /**
     * Depth-first over visible views only, so a hidden group hides its whole subtree. Non-empty
     * text and web page content are printed. The indent passes unchanged to children, so the
     * output is flat.
     */
    private static void dump(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        } else if (view instanceof WebView) {
            System.out.println(indent + "[web page] " + AppDriver.webContent((WebView) view));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dump(group.getChildAt(i), indent);
            }
        }
    }

    /**
     * Exact 1080×1920 measure specs, the same size as the bitmap in save, so the drawing fills it.
     */
    private static void layout(View decor) {
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
    }

    private static void save(Activity activity, File png) throws Exception {
        View decor = activity.getWindow().getDecorView();
        layout(decor);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // Creates target/ when it is absent. PNG is lossless, so the quality value 100 has no
        // effect.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
