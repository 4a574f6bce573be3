package app.ranges;

import java.util.NoSuchElementException;

import kotlin.collections.IntIterator;

/**
 * An iterator over a progression of values of type [Int].
 * @property step the number by which the value is incremented on each step.
 */
public final class IntProgressionIterator extends IntIterator {

    /**
     * Positive steps count up, negative steps count down.
     */
    private final int step;
    private final int last;
    private boolean hasMore;

    public IntProgressionIterator(final int first, final int last, int step) {

        this.step = step;
        this.last = last;
        // Empty when the bounds run against the step, e.g. first 5, last 1, step 1.
        this.hasMore = step > 0 ? first <= last : first >= last;

        this.nextValue = this.hasMore ? first : last;
    }

    private int nextValue;

    @Override
    public boolean hasNext() {
        return hasMore;
    }

    @Override
    public int nextInt() {
        final int value = nextValue;
        // Reaching last ends iteration without adding step, so values near the int limits never
        // overflow.
        if (value == last) {
            // A second call after the last value throws.
            if (!hasMore) throw new NoSuchElementException();
            hasMore = false;
        } else {
            nextValue += step;
        }
        return value;
    }
}
