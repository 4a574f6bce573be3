package res;

import com.jalvotro.aaf_neuroendoscopy.R;

/**
 * Drawable resource ids of the app's art.
 */
public final class DrawableIds {

    /**
     * Constants only; no instances.
     */
    private DrawableIds() {
    }

    /**
     * Equals the generated R.drawable id; the Java name differs from the resource name.
     */
    public static final int noViewerIcon = R.drawable.noviewericon;
}
