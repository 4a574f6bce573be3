/*
 * Checks lerp, which extrapolates without clamping, and interpolateInRange, which maps a value's
 * position between two bounds onto an output range and clamps outside them. It also checks that
 * the fastOutSlowIn interpolator ends at 1.
 */
package app.animation;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Linear interpolation and its clamped in-range form. */
@RunWith(RobolectricTestRunner.class)
public class AnimationUtilsTest {

    @Test
    public void lerpAndRangeInterpolation() {
        assertEquals(12.5f, AnimationUtils.lerp(10f, 20f, 0.25f), 0f);
        // A fraction of 2 reaches past the end: 10 + 2 × 10 = 30.
        assertEquals(30f, AnimationUtils.lerp(10f, 20f, 2f), 0f);
        // 3 lies halfway between 2 and 4, so the output is halfway between 0 and 100. Values of 1
        // and 5 fall outside and clamp to 0 and 100.
        assertEquals(50f, AnimationUtils.interpolateInRange(0f, 100f, 2f, 4f, 3f), 1e-4f);
        assertEquals(0f, AnimationUtils.interpolateInRange(0f, 100f, 2f, 4f, 1f), 0f);
        assertEquals(100f, AnimationUtils.interpolateInRange(0f, 100f, 2f, 4f, 5f), 0f);
        assertEquals(1f, AnimationUtils.fastOutSlowIn.getInterpolation(1f), 1e-3f);
    }
}
