/*
 * Shared animation curves and linear blending helpers, held as static constants and static methods
 * so callers can reuse one interpolator instance instead of building their own.
 */
package app.animation;

import android.animation.TimeInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import androidx.interpolator.view.animation.FastOutLinearInInterpolator;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

public class AnimationUtils {
    public static final TimeInterpolator linear = new LinearInterpolator();
    public static final TimeInterpolator fastOutSlowIn = new FastOutSlowInInterpolator();
    public static final TimeInterpolator fastOutLinearIn = new FastOutLinearInInterpolator();
    public static final TimeInterpolator linearOutSlowIn = new LinearOutSlowInInterpolator();
    public static final TimeInterpolator decelerate = new DecelerateInterpolator();

    /**
     * Linear blend where progress 0 gives start and 1 gives end; values outside 0..1 extrapolate,
     * e.g. lerp(10, 20, 0.25) = 10 + 0.25 * 10 = 12.5.
     */
    public static float lerp(float start, float end, float progress) {
        return start + (progress * (end - start));
    }

    /**
     * Clamps to start below rangeStart and to end above rangeEnd, otherwise maps input's position
     * in the range onto start..end, e.g. (0, 100, 200, 400, 300) gives progress 0.5 and returns
     * 50.
     */
    public static float interpolateInRange(float start, float end, float rangeStart, float rangeEnd, float input) {
        if (input < rangeStart) {
            return start;
        }
        if (input > rangeEnd) {
            return end;
        }
        return lerp(start, end, (input - rangeStart) / (rangeEnd - rangeStart));
    }

}
