/*
 * Exposes the integer range helpers as public static methods; each forwards unchanged to the
 * package-private IntRangesKt, so code outside this package reaches them through this class.
 */
package app.ranges;

import kotlin.ranges.IntProgression;

public final class RangesKt extends IntRangesKt {

    public static IntProgression downTo(int from, int to) {
        return IntRangesKt.downTo(from, to);
    }

    public static int coerceAtLeast(int value, int minimumValue) {
        return IntRangesKt.coerceAtLeast(value, minimumValue);
    }

    public static int coerceAtMost(int value, int maximumValue) {
        return IntRangesKt.coerceAtMost(value, maximumValue);
    }

    public static int coerceIn(int value, int minimumValue, int maximumValue) {
        return IntRangesKt.coerceIn(value, minimumValue, maximumValue);
    }

    public static IntProgression step(IntProgression progression, int step) {
        return IntRangesKt.step(progression, step);
    }

    /**
     * Returns the shared empty range when endExclusive is Integer.MIN_VALUE.
     */
    public static IntRange rangeUntil(int start, int endExclusive) {
        return IntRangesKt.rangeUntil(start, endExclusive);
    }
}
