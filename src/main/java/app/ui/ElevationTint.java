package app.ui;

import app.colors.ThemeColors;
import com.google.android.material.R;
import com.google.android.material.resources.MaterialAttributes;
import androidx.core.graphics.ColorUtils;

import android.content.Context;
import android.graphics.Color;

/**
 * Provides elevation-based tint colors.
 */
public class ElevationTint {

    /**
     * All four fields are read once at construction; theme changes made later are not picked up.
     */
    private final boolean enabled;
    private final int tintColor;
    private final int baseColor;
    private final float densityScale;

    public ElevationTint(Context context) {
        this.enabled = MaterialAttributes.resolveBoolean(context, R.attr.elevationOverlayEnabled, false);
        this.tintColor = ThemeColors.getThemeColor(context, R.attr.elevationOverlayColor, 0);
        this.baseColor = ThemeColors.getThemeColor(context, R.attr.colorSurface, 0);
        this.densityScale = context.getResources().getDisplayMetrics().density;
    }

    /** True if the color, with its alpha set to full, equals baseColor. */
    private boolean isBaseColor(int color) {
        // The input's alpha is ignored, so a translucent form of baseColor also matches.
        return ColorUtils.setAlphaComponent(color, 255) == baseColor;
    }

    /**
     * Converts an elevation value (dp scale) to a tint blend alpha (0–1).
     *
     * level = elevation / density, Z = 2 + ln(1 + level) * 4.5, tint alpha = Z/100, capped at 1.
     */
    public float elevationToAlpha(float elevationDp) {
        // A zero or negative density or elevation gives no tint.
        if (densityScale <= 0.0f || elevationDp <= 0.0f) {
            return 0.0f;
        }
        // For example elevation 8 at density 2 gives level 4, z = 2 + ln 5 × 4.5 ≈ 9.24, alpha ≈
        // 0.092.
        float level = elevationDp / densityScale;
        float z = (float) Math.log1p(level) * 4.5f + 2.0f;
        // The cap needs z ≥ 100, about ln(1 + level) ≥ 21.8, so in practice alpha stays well below
        // 1.
        return Math.min(z / 100.0f, 1.0f);
    }

    /** Blends tintColor over the opaque form of the given color proportionally to elevation, keeping its alpha. */
    public int blendTint(int emptyColor, float elevationDp) {
        float alpha = elevationToAlpha(elevationDp);
        int origAlpha = Color.alpha(emptyColor);
        // The blend is done on the opaque color and the original alpha is restored afterwards, so
        // transparency is kept.
        return ColorUtils.setAlphaComponent(
                ThemeColors.blendAlpha(ColorUtils.setAlphaComponent(emptyColor, 255), tintColor, alpha),
                origAlpha);
    }

    /**
     * If enabled and the color is the base empty color, returns the tinted blend
     * at the given elevation. Otherwise returns the color unchanged.
     */
    public int tintIfNeeded(int elementColor, float elevationDp) {
        // With the theme attribute missing, enabled defaults to false and colors pass through
        // unchanged.
        if (!enabled || !isBaseColor(elementColor)) return elementColor;
        return blendTint(elementColor, elevationDp);
    }

    public boolean isEnabled() {
        return enabled;
    }
}
