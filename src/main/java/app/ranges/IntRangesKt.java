/*
 * Provides integer clamping helpers and builders for ranges and progressions as static methods,
 * which RangesKt forwards to.
 */
package app.ranges;

import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.IntProgression;

class IntRangesKt extends RangeChecksKt {

    public static int coerceAtMost(int value, int maximumValue) {
        return value > maximumValue ? maximumValue : value;
    }


    public static int coerceIn(int value, int minimumValue, int maximumValue) {

        if (minimumValue > maximumValue) {
            throw new IllegalArgumentException("Cannot coerce value to an empty range: maximum "
                + maximumValue + " is less than minimum " + minimumValue + ".");
        }

        // For example, coerceIn(12, 0, 10) returns 10 and coerceIn(-3, 0, 10) returns 0.
        return value < minimumValue ? minimumValue : (value > maximumValue ? maximumValue : value);
    }

    public static IntRange rangeUntil(int start, int endExclusive) {

        // Subtracting one from Integer.MIN_VALUE would wrap to Integer.MAX_VALUE, so this case
        // returns the empty range instead; otherwise rangeUntil(0, 5) gives 0..4.
        if (endExclusive <= Integer.MIN_VALUE) {
            return IntRange.Companion.getEmpty();
        }

        return new IntRange(start, endExclusive - 1);
    }

    public static IntProgression downTo(int from, int to) {
        return IntProgression.Companion.fromClosedRange(from, to, -1);
    }

    public static int coerceAtLeast(int value, int minimumValue) {
        return value < minimumValue ? minimumValue : value;
    }


    public static IntProgression step(IntProgression progression, int step) {

        Intrinsics.checkNotNullParameter(progression, "$this$step");
        RangeChecksKt.checkStepIsPositive(step > 0, step);
        // The new step's sign follows the progression's direction, so applying 3 to 10 downTo 1
        // yields a step of -3.
        return IntProgression.Companion.fromClosedRange(progression.getFirst(), progression.getLast(), progression.getStep() > 0 ? step : -step);
    }
}
