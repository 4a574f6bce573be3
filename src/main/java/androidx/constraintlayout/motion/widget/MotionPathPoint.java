/*
 * Stores one sampled state of a view on a motion path: its position, its bounds as x, y, width and
 * height, and an optional controller it moves relative to. getCenter and setView take interpolated
 * values and slopes keyed by id (1 x, 2 y, 3 width, 4 height; setView also reads 5 as rotation).
 * They override the stored bounds with those values. getCenter reports the resulting center and
 * its velocity, while setView rotates and lays out a view. When mRelativeToController is set, both
 * methods read x and y as a radius and an angle around the parent's center. Instances sort by
 * position.
 */
package androidx.constraintlayout.motion.widget;

import android.view.View;

import java.util.Arrays;
import java.util.LinkedHashMap;

import androidx.constraintlayout.core.motion.utils.Easing;
import androidx.constraintlayout.widget.ConstraintAttribute;

class MotionPathPoint implements Comparable<MotionPathPoint> {
    /**
     * Instances compare by position alone, so sorting orders them by position, and two with equal
     * position compare as equal.
     */
    static String[] names = {"position", "x", "y", "width", "height", "pathRotate"};
    Easing mKeyFrameEasing;
    float d;
    float position;
    float x;
    float y;
    float width;
    float height;
    int c = 0;
    float j = Float.NaN;
    int k;
    int l = k = Key.UNSET;
    /**
     * When non-null, x and y become polar coordinates (radius, angle in radians) around this
     * controller's center at the given time.
     */
    MotionController mRelativeToController = null;
    LinkedHashMap<String, ConstraintAttribute> attributes = new LinkedHashMap<>();
    int o = 0;
    /**
     * Indexed by id, not by position in ids. setView grows both arrays when an id reaches their
     * length.
     */
    double[] mTempValue = new double[18];
    double[] mTempDelta = new double[18];

    public MotionPathPoint() {
    }

    @Override
    public int compareTo(MotionPathPoint other) {
        // Float.compare puts NaN after every number and -0.0 before 0.0, so sorting stays
        // consistent where < would not.
        return Float.compare(this.position, other.position);
    }

    /**
     * ids, values and slopes are parallel: values[i] and slopes[i] belong to ids[i]. Ids outside 1
     * to 4 are ignored, and a dimension with no id keeps its field value and a zero slope. center
     * and velocity need at least two slots.
     */
    void getCenter(double time, int[] ids, double[] values, float[] center, double[] slopes, float[] velocity) {
        float x = this.x;
        float y = this.y;
        float width = this.width;
        float height = this.height;
        float dx = 0.0f;
        float dWidth = 0.0f;
        float dy = 0.0f;
        float dHeight = 0.0f;
        for (int index = 0; index < ids.length; index++) {
            float value = (float) values[index];
            float slope = (float) slopes[index];
            switch (ids[index]) {
                case 1:
                    x = value;
                    dx = slope;
                    break;
                case 2:
                    y = value;
                    dy = slope;
                    break;
                case 3:
                    width = value;
                    dWidth = slope;
                    break;
                case 4:
                    height = value;
                    dHeight = slope;
                    break;
            }
        }
        // The center moves at the left edge's rate plus half the width's rate. For example, dx 3
        // and dWidth 4 give vx 5.
        float vx = dWidth / 2.0f + dx;
        float vy = dHeight / 2.0f + dy;
        MotionController parent = this.mRelativeToController;
        if (parent != null) {
            float[] parentPos = new float[2];
            float[] parentVel = new float[2];
            parent.getCenter(time, parentPos, parentVel);
            float px = parentPos[0];
            float py = parentPos[1];
            float pvx = parentVel[0];
            float pvy = parentVel[1];
            // x and y hold a radius and an angle around the parent's point
            double radius = x;
            double angle = y;
            double newX = px + Math.sin(angle) * radius;
            // y becomes the top edge of a box centered at the polar point. For example, py 50,
            // radius 10, angle 0 and height 20 give a center y of 40 and a top of 30.
            y = (float) (py - radius * Math.cos(angle) - height / 2.0f);
            double dRadius = dx;
            double newVx = pvx + Math.sin(angle) * dRadius;
            double cos = Math.cos(angle);
            double dAngle = dy;
            // Derivative of py - r·cos(a): the parent's rate, minus r'·cos(a), plus r·sin(a)·a'.
            vy = (float) (pvy - dRadius * Math.cos(angle) + radius * Math.sin(angle) * dAngle);
            // Derivative of px + r·sin(a): the parent's rate, plus r'·sin(a), plus r·cos(a)·a'.
            vx = (float) (newVx + radius * cos * dAngle);
            x = (float) (newX - width / 2.0f);
        }
        // Adds back the half sizes, so in relative mode the center lands exactly on the polar
        // point.
        center[0] = x + width / 2.0f + 0.0f;
        center[1] = y + height / 2.0f + 0.0f;
        velocity[0] = vx;
        velocity[1] = vy;
    }

    /**
     * position is passed to the parent controller as its time. In relative mode the path velocity
     * replaces slopes[0] and slopes[1], overwriting the caller's first two slopes.
     */
    void setView(float position, View view, int[] ids, double[] values, double[] slopes, double[] cycle, boolean forceMeasure) {
        float x = this.x;
        float y = this.y;
        float width = this.width;
        float height = this.height;
        // Only the last id is checked, so ids must be ascending. For example, ids {1, 2, 20} with
        // a length of 18 grow both arrays to 21.
        if (ids.length != 0 && this.mTempValue.length <= ids[ids.length - 1]) {
            int size = ids[ids.length - 1] + 1;
            this.mTempValue = new double[size];
            this.mTempDelta = new double[size];
        }
        // NaN marks the ids that got no value in this call.
        Arrays.fill(this.mTempValue, Double.NaN);
        for (int index = 0; index < ids.length; index++) {
            this.mTempValue[ids[index]] = values[index];
            this.mTempDelta[ids[index]] = slopes[index];
        }
        float rotation = Float.NaN;
        float dx = 0.0f;
        float dy = 0.0f;
        float dWidth = 0.0f;
        float dHeight = 0.0f;
        int index = 0;
        // Walks every slot of mTempValue. Running past the end takes the else branch, which lays
        // out the view once and breaks.
        while (true) {
            double[] current = this.mTempValue;
            if (index < current.length) {
                // An id with a nonzero cycle offset applies even without a value, and the offset
                // alone is used. cycle, when present, must be at least as long as mTempValue.
                if (!Double.isNaN(current[index]) || (cycle != null && cycle[index] != 0.0d)) {
                    // Starts from the cycle offset (0 with no cycle) and adds the interpolated
                    // value. For example, 100 with cycle 5 gives 105, and NaN with cycle 5 gives
                    // 5.
                    double value = cycle != null ? cycle[index] : 0.0d;
                    if (!Double.isNaN(this.mTempValue[index])) {
                        value = this.mTempValue[index] + value;
                    }
                    float newValue = (float) value;
                    float slope = (float) this.mTempDelta[index];
                    if (index == 1) {
                        x = newValue;
                        dx = slope;
                    } else if (index == 2) {
                        y = newValue;
                        dy = slope;
                    } else if (index == 3) {
                        width = newValue;
                        dWidth = slope;
                    } else if (index == 4) {
                        dHeight = slope;
                        height = newValue;
                    } else if (index == 5) {
                        rotation = newValue;
                    }
                }
                index++;
            } else {
                MotionController parent = this.mRelativeToController;
                if (parent != null) {
                    float[] parentPos = new float[2];
                    float[] parentVel = new float[2];
                    parent.getCenter(position, parentPos, parentVel);
                    float px = parentPos[0];
                    float py = parentPos[1];
                    float pvx = parentVel[0];
                    float pvy = parentVel[1];
                    // x and y hold a radius and an angle around the parent's point
                    double radius = x;
                    double angle = y;
                    double newX = px + Math.sin(angle) * radius;
                    y = (float) (py - Math.cos(angle) * radius - height / 2.0f);
                    double dRadius = dx;
                    double newVx = pvx + Math.sin(angle) * dRadius;
                    double cosRadius = Math.cos(angle) * radius;
                    double dAngle = dy;
                    float vx = (float) (newVx + cosRadius * dAngle);
                    x = (float) (newX - width / 2.0f);
                    float vy = (float) (pvy - dRadius * Math.cos(angle) + radius * Math.sin(angle) * dAngle);
                    // The velocity is written back only when slopes has room for both parts.
                    if (slopes.length >= 2) {
                        slopes[0] = vx;
                        slopes[1] = vy;
                    }
                    if (!Float.isNaN(rotation)) {
                        // Adds the path's heading in degrees to the rotation value. For example,
                        // vx 0 and vy 1 add 90.
                        view.setRotation((float) (rotation + Math.toDegrees(Math.atan2(vy, vx))));
                    }
                } else {
                    if (!Float.isNaN(rotation)) {
                        // Without a parent, the heading comes from the center's velocity, as in
                        // getCenter.
                        view.setRotation((float) (0.0f + (rotation + Math.toDegrees(Math.atan2(dy + dHeight / 2.0f, dx + dWidth / 2.0f)))));
                    }
                }
                // FloatLayout views receive unrounded float bounds. All other views are laid out in whole
                // pixels.
                if (view instanceof FloatLayout) {
                    ((FloatLayout) view).layout(x, y, width + x, y + height);
                } else {
                    // Rounds the edges, not the size, by adding 0.5 and truncating. For example, x
                    // 10.4 and width 20.3 give left 10 and right 31, so the width is 21.
                    float left = x + 0.5f;
                    int layoutLeft = (int) left;
                    float top = y + 0.5f;
                    int layoutTop = (int) top;
                    int layoutRight = (int) (left + width);
                    int layoutBottom = (int) (top + height);
                    int measuredWidth = layoutRight - layoutLeft;
                    int measuredHeight = layoutBottom - layoutTop;
                    // Measuring is skipped when the rounded size already matches and the caller
                    // did not force it.
                    if (!(measuredWidth == view.getMeasuredWidth() && measuredHeight == view.getMeasuredHeight())) {
                        forceMeasure = true;
                    }
                    if (forceMeasure) {
                        // MeasureSpec.EXACTLY pins the view to the computed size.
                        view.measure(View.MeasureSpec.makeMeasureSpec(measuredWidth, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(measuredHeight, View.MeasureSpec.EXACTLY));
                    }
                    view.layout(layoutLeft, layoutTop, layoutRight, layoutBottom);
                }
                break;
            }
        }
    }
}
