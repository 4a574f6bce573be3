/*
 * Exposes the theme style resource ids as constants of a holder that cannot be instantiated, so
 * code can name a theme without going to the generated R class.
 */
package res;

import com.jalvotro.aaf_neuroendoscopy.R;

/**
 * Style resource ids of the selectable app themes.
 */
public final class ThemeStyles {

    private ThemeStyles() {
    }

    public static final int AE_BLUE = R.style.AE_BLUE;
    public static final int AE_BLUE_ALTERNATE = R.style.AE_BLUE_ALTERNATE;
    public static final int AE_GRAY = R.style.AE_GRAY;
    public static final int AE_GRAY_ALTERNATE = R.style.AE_GRAY_ALTERNATE;
    public static final int BB_GRAY = R.style.BB_GRAY;
    public static final int DEFAULT = R.style.DEFAULT;
}
