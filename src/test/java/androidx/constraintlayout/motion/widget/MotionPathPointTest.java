/*
 * Checks under Robolectric how a MotionPathPoint keyframe derives its centre and velocity from
 * interpolated values, including while orbiting a parent MotionController. It also checks how
 * setView lays out a plain View with rounded edges and a FloatLayout view with unrounded float
 * edges. Every test starts from the same frame() keyframe. The index arrays choose which keyframe
 * properties the matching value and derivative entries replace.
 */
package androidx.constraintlayout.motion.widget;

import static org.junit.Assert.*;

import android.content.Context;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Keyframe centre and the layout it applies to a view (MotionPathPoint). */
@RunWith(RobolectricTestRunner.class)
public class MotionPathPointTest {

    /**
     * Keyframe at x 10, y 20 with size 30 by 40, so its own centre is (25, 40).
     */
    private static MotionPathPoint frame() {
        MotionPathPoint k = new MotionPathPoint();
        k.x = 10f;
        k.y = 20f;
        k.width = 30f;
        k.height = 40f;
        return k;
    }

    /**
     * Records the four float edges that layout receives, so a test can read the unrounded bounds
     * that setView computes.
     */
    static final class FloatView extends View implements FloatLayout {
        float[] bounds;

        FloatView(Context context) {
            super(context);
        }

        @Override
        public void layout(float l, float t, float r, float b) {
            bounds = new float[]{l, t, r, b};
        }
    }

    @Test
    public void centerUsesGivenValuesAndKeepsTheOthers() {
        float[] center = new float[2];
        float[] velocity = new float[2];
        frame().getCenter(0.5, new int[]{1, 3, 7}, new double[]{100, 50, 999}, center, new double[]{10, 4, 999}, velocity);
        // x becomes 100 and width 50, giving centre x 100 + 50/2 = 125. y stays 20 with height 40,
        // giving 40. The 999 at index 7 leaves the centre unchanged.
        assertArrayEquals(new float[]{125f, 40f}, center, 1e-4f);
        // The x speed 10 plus half the width speed 4 gives 12. Nothing changes y, so its speed is
        // 0.
        assertArrayEquals(new float[]{12f, 0f}, velocity, 1e-4f);
    }

    @Test
    public void centerAroundAParentTurnsAtRadiusTimesAngularSpeed() {
        MotionPathPoint k = frame();
        // Subclass whose getCenter pins the parent at (50, 60) with velocity (1, 2), so the
        // expected numbers depend only on the keyframe's radius and angle.
        k.mRelativeToController = new MotionController(new View(RuntimeEnvironment.getApplication())) {
            @Override
            public void getCenter(double time, float[] position, float[] velocity) {
                position[0] = 50f;
                position[1] = 60f;
                velocity[0] = 1f;
                velocity[1] = 2f;
            }
        };
        float[] center = new float[2];
        float[] velocity = new float[2];
        // radius 100 straight above the parent's point, turning at 0.5 radians per unit
        k.getCenter(0.5, new int[]{1, 2}, new double[]{100, 0}, center, new double[]{0, 0.5}, velocity);
        // The offset is purely vertical at angle 0, so x stays 50 and y is 60 - 100 = -40.
        assertArrayEquals(new float[]{50f, -40f}, center, 1e-4f);
        // The turning adds radius 100 times 0.5 = 50 sideways to the parent's x speed of 1, giving
        // 51. y keeps the parent's 2.
        assertArrayEquals(new float[]{51f, 2f}, velocity, 1e-4f);
    }

    @Test
    public void layoutRoundsEdgesAndRotatesAlongPath() {
        View view = new View(RuntimeEnvironment.getApplication());
        MotionPathPoint k = frame();
        k.setView(0f, view, new int[]{1, 2, 3, 4, 5}, new double[]{10.4, 5.6, 20.3, 10, 30},
                new double[]{1, 1, 0, 0, 0}, null, false);
        // The edges come from x 10.4, y 5.6, width 20.3 and height 10. Left rounds 10.4 to 10, top
        // rounds 5.6 to 6, right rounds 30.7 to 31 and bottom rounds 15.6 to 16.
        assertEquals(10, view.getLeft());
        assertEquals(6, view.getTop());
        assertEquals(31, view.getRight());
        assertEquals(16, view.getBottom());
        // The measured width is the difference of the rounded edges, 31 - 10, not the rounded
        // width 20.3.
        assertEquals(21, view.getMeasuredWidth());
        // The x and y speeds of (1, 1) point along 45 degrees, and the 30 passed at index 5 brings
        // that to 75.
        assertEquals(75f, view.getRotation(), 1e-3f);

        // Values not passed again fall back to the keyframe's own.
        k.setView(0f, view, new int[]{1}, new double[]{0}, new double[]{0}, null, true);
        // Only x is given, as 0. Top 20, right 0 + 30 and bottom 20 + 40 come from frame().
        assertEquals(0, view.getLeft());
        assertEquals(20, view.getTop());
        assertEquals(30, view.getRight());
        assertEquals(60, view.getBottom());
    }

    @Test
    public void floatLayoutGetsUnroundedBoundsAndCycleOffsetsApply() {
        FloatView view = new FloatView(RuntimeEnvironment.getApplication());
        double[] cycle = new double[18];
        cycle[2] = 2.5;
        frame().setView(0f, view, new int[]{1}, new double[]{10.4}, new double[]{0}, cycle, false);
        // The float edges keep 10.4 unrounded. With 2.5 at cycle index 2 the top comes out at 2.5,
        // and frame()'s size gives right 10.4 + 30 and bottom 2.5 + 40.
        assertArrayEquals(new float[]{10.4f, 2.5f, 40.4f, 42.5f}, view.bounds, 1e-4f);
    }
}
