/*
 * Represents a closed integer range with step 1; a range whose first value exceeds its last is
 * empty, and all empty ranges compare equal and share one hash.
 */
package app.ranges;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.ranges.IntProgression;

/**
 * A range of values of type `Int`.
 */
public final class IntRange extends IntProgression {

    public static final Companion Companion = new Companion(null);

    /**
     * Shared empty instance, since 1 is greater than 0.
     */
    private static final IntRange EMPTY = new IntRange(1, 0);

    public IntRange(final int start, final int endInclusive) {
        super(start, endInclusive, 1);
    }

    public Integer getStart() {
        return getFirst();
    }

    public Integer getEndInclusive() {
        return getLast();
    }


    @Override
    public boolean isEmpty() {
        return getFirst() > getLast();
    }

    @Override
    public boolean equals(Object other) {
        if (other instanceof IntRange) {
            // Any two empty ranges are equal whatever their bounds, e.g. 5..3 equals 1..0.
            if (isEmpty() && ((IntRange) other).isEmpty()) {
                return true;
            }

            return getFirst() == ((IntRange) other).getFirst() && getLast() == ((IntRange) other).getLast();
        }

        return false;
    }


    @Override
    public int hashCode() {
        if (isEmpty()) {
            // A fixed value for empty ranges keeps hashCode consistent with equals. For 1..3 the
            // result is 31 * 1 + 3 = 34.
            return -1;
        }

        return 31 * getFirst() + getLast();
    }

    @Override
    public String toString() {
        return getFirst() + ".." + getLast();
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public IntRange getEmpty() {
            return IntRange.getEmpty();
        }
    }

    public static final IntRange getEmpty() {
        return EMPTY;
    }
}
