package res;

import com.jalvotro.aaf_neuroendoscopy.R;

/**
 * Animation resource ids of the app.
 */
public final class AnimationIds {

    /**
     * Constants only; no instances.
     */
    private AnimationIds() {
    }

    /**
     * Equals the generated R id; renaming or removing the resource breaks compilation here.
     */
    public static final int ENTER = R.anim.enter;
}
