/*
 * Checks ThemeColors' alpha blending of an overlay onto a base colour and its theme-attribute
 * lookup. The lookup falls back to a given default when the theme lacks the attribute.
 */
package app.colors;

import static org.junit.Assert.*;

import android.content.Context;
import android.view.ContextThemeWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.google.android.material.R;

/** Theme colour lookup and alpha blending. */
@RunWith(RobolectricTestRunner.class)
public class ThemeColorsTest {

    @Test
    public void blendScalesOverlayAlphaThenComposites() {
        // Overlay alpha 200 scaled by 0.5 gives 100; black at 100/255 over white leaves 155.
        assertEquals(0xFF9B9B9B, ThemeColors.blendAlpha(0xFFFFFFFF, 0xC8000000, 0.5f));
        // A factor of 0 removes the overlay entirely, leaving white.
        assertEquals(0xFFFFFFFF, ThemeColors.blendAlpha(0xFFFFFFFF, 0xFF000000, 0f));
        // An opaque overlay replaces the base completely.
        assertEquals(0xFF000000, ThemeColors.applyAlpha(0xFFFFFFFF, 0xFF000000));
    }

    @Test
    public void themeColorFallsBackWhenAttributeIsMissing() {
        // The plain platform theme lacks the Material colorSurface attribute, so the default
        // 0x123456 comes back unchanged.
        Context plain = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), android.R.style.Theme);
        assertEquals(0x123456, ThemeColors.getThemeColor(plain, R.attr.colorSurface, 0x123456));
        Context material = new ContextThemeWrapper(RuntimeEnvironment.getApplication(),
                R.style.Theme_MaterialComponents);
        // The MaterialComponents theme defines colorSurface as 0xFF121212.
        assertEquals(0xFF121212, ThemeColors.getThemeColor(material, R.attr.colorSurface, 0));
    }
}
