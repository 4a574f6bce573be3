/*
 * Installs an application that is a bare ThemeHelper subclass, so only ThemeHelper's rules are
 * under test. The test applies each theme to a new activity, then checks a theme set on an
 * activity directly, a theme loaded from the dev settings key, and the task colour that follows
 * from it.
 */
package com.jalvotro.libbaf.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ActivityManager;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import res.ThemeStyles;

/**
 * ThemeHelper's own rules, with theming on as ThemeHelper has it by default (the app's
 * BBApplication turns it off outside demo builds).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ThemeHelperTest.ThemedApp.class)
public class ThemeHelperTest {

    /** An application with ThemeHelper's behaviour only. */
    public static class ThemedApp extends ThemeHelper {
    }

    private static ThemedApp app() {
        return (ThemedApp) RuntimeEnvironment.getApplication();
    }

    @Test
    public void eachThemeAppliesAStyleWhoseKeyMatchesItAndAStoredThemeRoundTrips() {
        ThemedApp app = app();
        // For every theme but NONE, hasThemeChanged returning false for both the activity and the
        // app shows that the style applied matches the stored theme.
        for (ThemeHelper.Theme theme : ThemeHelper.Theme.values()) {
            if (theme == ThemeHelper.Theme.NONE) {
                continue;
            }
            app.setTheme(theme);
            Activity activity = Robolectric.buildActivity(Activity.class).create().get();
            app.applyTheme(activity);
            assertFalse(theme.name(), app.hasThemeChanged(activity));
            assertFalse(theme.name(), app.hasThemeChanged(app));
        }

        // AE_GRAY is set on this activity directly, not through applyTheme, and it differs from
        // the active theme the loop left, so a change is reported.
        Activity other = Robolectric.buildActivity(Activity.class).create().get();
        other.setTheme(ThemeStyles.AE_GRAY);
        assertTrue(app.hasThemeChanged(other));

        // The settings key holds the lower-case key "bb_gray", which loadDevTheme turns into
        // BB_GRAY.
        app.settings().putString("BB_THEME_DEV_KEY", "bb_gray");
        app.loadDevTheme();
        assertEquals(ThemeHelper.Theme.BB_GRAY, app.getActiveTheme());
        assertFalse(app.hasThemeChanged(app));
        app.applyTaskDescription(other);
        // Read by reflection from Activity's private mTaskDescription field; its primary colour is
        // the one expected for BB_GRAY.
        ActivityManager.TaskDescription task = ReflectionHelpers.getField(other, "mTaskDescription");
        assertEquals(Color.parseColor("#546E7A"), task.getPrimaryColor());
    }
}
