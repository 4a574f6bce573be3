/*
 * Maps theme attribute names to their R.attr ids as static int constants; the class cannot be
 * instantiated.
 */
package res;

import com.jalvotro.aaf_neuroendoscopy.R;

/**
 * Theme attribute ids of the app.
 */
public final class AttrIds {

    private AttrIds() {
    }

    public static final int highlightColor = R.attr.highlightColor;
    public static final int listHighlightColor = R.attr.listHighlightColor;
    public static final int TASK_COLOR = R.attr.TASK_COLOR;
    public static final int THEME_KEY = R.attr.THEME_KEY;
}
