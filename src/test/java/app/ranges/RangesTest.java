/*
 * Tests for the ranges code: how IntRange compares, hashes and prints, where
 * IntProgressionIterator stops, and the RangesKt helpers for coercing, half-open ranges,
 * descending ranges and stepping. Each test builds values directly and checks them against
 * expected numbers, lists or exception messages, and the values helper turns a progression into an
 * ordered list for those comparisons.
 */
package app.ranges;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.NoSuchElementException;

import org.junit.Test;

/** Ranges: IntRange identity and text, the progression iterator, and the range functions. */
public class RangesTest {

    /**
     * Collects the values in iteration order, so a list comparison checks both the direction and
     * the step.
     */
    private static List<Integer> values(Iterable<Integer> progression) {
        List<Integer> list = new ArrayList<>();
        progression.forEach(list::add);
        return list;
    }

    @Test
    public void emptyRangesAreEqualAndShareOneHash() {
        // Start above end makes the range empty, yet it still equals the shared empty range,
        // hashes to -1 and prints its own bounds.
        IntRange empty = new IntRange(5, 1);
        assertTrue(empty.isEmpty());
        assertEquals(IntRange.getEmpty(), empty);
        assertEquals(-1, empty.hashCode());
        assertEquals("5..1", empty.toString());
        assertEquals(67, new IntRange(2, 5).hashCode());
        assertNotEquals(new IntRange(2, 5), new IntRange(2, 6));
        assertEquals("2..5", new IntRange(2, 5).toString());
    }

    @Test
    public void iteratorStopsAtLastWithoutOverflow() {
        // From 10 with step -3 the values are 10, 7 and 4; the next one, 1, would pass the bound
        // 4, so hasNext turns false and nextInt throws.
        IntProgressionIterator it = new IntProgressionIterator(10, 4, -3);
        List<Integer> seen = new ArrayList<>();
        while (it.hasNext()) {
            seen.add(it.nextInt());
        }
        assertEquals(Arrays.asList(10, 7, 4), seen);
        assertThrows(NoSuchElementException.class, it::nextInt);

        // After MAX_VALUE, one more step would overflow to MIN_VALUE, so the iterator must stop at
        // the bound and not wrap around.
        IntProgressionIterator top = new IntProgressionIterator(Integer.MAX_VALUE - 1, Integer.MAX_VALUE, 1);
        assertEquals(Integer.MAX_VALUE - 1, top.nextInt());
        assertEquals(Integer.MAX_VALUE, top.nextInt());
        assertFalse(top.hasNext());
        assertFalse(new IntProgressionIterator(5, 1, 1).hasNext());
    }

    @Test
    public void coerceKeepsValueInBounds() {
        assertEquals(3, RangesKt.coerceIn(5, 1, 3));
        assertEquals(1, RangesKt.coerceIn(0, 1, 3));
        assertEquals(5, RangesKt.coerceAtLeast(1, 5));
        assertEquals(5, RangesKt.coerceAtMost(9, 5));
        // A minimum above the maximum leaves no valid result, so the call throws and names both
        // bounds.
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class, () -> RangesKt.coerceIn(1, 3, 2));
        assertEquals("Cannot coerce value to an empty range: maximum 2 is less than minimum 3.", e.getMessage());
    }

    @Test
    public void rangeUntilDownToAndStep() {
        assertEquals(new IntRange(0, 2), RangesKt.rangeUntil(0, 3));
        // The end is exclusive, and MIN_VALUE minus one would wrap to MAX_VALUE, so the result
        // must be empty and not 0..MAX_VALUE.
        assertTrue(RangesKt.rangeUntil(0, Integer.MIN_VALUE).isEmpty());
        assertEquals(Arrays.asList(3, 2, 1), values(RangesKt.downTo(3, 1)));
        // Stepping keeps the descending direction: 10, 7, 4, 1, and the next value, -2, is below
        // 1.
        assertEquals(Arrays.asList(10, 7, 4, 1), values(RangesKt.step(RangesKt.downTo(10, 1), 3)));
        // 1, 5, 9; the next value, 13, passes the bound 10.
        assertEquals(Arrays.asList(1, 5, 9), values(RangesKt.step(new IntRange(1, 10), 4)));
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class,
                () -> RangesKt.step(new IntRange(1, 10), 0));
        assertEquals("Step must be positive, was: 0.", e.getMessage());
    }
}
