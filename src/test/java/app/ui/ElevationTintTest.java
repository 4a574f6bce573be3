/*
 * Tests ElevationTint on the dark MaterialComponents theme at density 2. The alpha comes from the
 * log of the elevation in dp, and only the theme's surface color is tinted, keeping its own alpha.
 */
package app.ui;

import static org.junit.Assert.*;

import android.graphics.Color;
import android.view.ContextThemeWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.google.android.material.R;

/** Elevation overlay on the dark material theme (surface #121212), at density 2. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class ElevationTintTest {

    private static ElevationTint tint() {
        return new ElevationTint(new ContextThemeWrapper(RuntimeEnvironment.getApplication(),
                R.style.Theme_MaterialComponents));
    }

    @Test
    public void alphaFollowsLogOfElevationInDp() {
        ElevationTint tint = tint();
        assertEquals(0f, tint.elevationToAlpha(0f), 0f);
        // 8 px at density 2 is 4 dp, so alpha = (2 + 4.5 * ln(5)) / 100 ≈ (2 + 7.24) / 100 ≈
        // 0.092.
        assertEquals((2f + (float) Math.log1p(4f) * 4.5f) / 100f, tint.elevationToAlpha(8f), 1e-5f);
    }

    @Test
    public void onlyTheSurfaceColorIsTintedAndItsAlphaKept() {
        ElevationTint tint = tint();
        assertTrue(tint.isEnabled());
        int surface = 0xFF121212;
        int tinted = tint.tintIfNeeded(surface, 8f);
        assertNotEquals(surface, tinted);
        // The same surface color at alpha 0x80 is still tinted, and its 0x80 alpha is kept.
        assertEquals(0x80, Color.alpha(tint.tintIfNeeded(0x80121212, 8f)));
        // A color other than the surface is returned unchanged.
        assertEquals(0xFF336699, tint.tintIfNeeded(0xFF336699, 8f));
    }
}
