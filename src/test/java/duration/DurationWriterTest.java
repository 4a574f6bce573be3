/*
 * Checks DurationWriter's text for millisecond durations; print gathers printDurationPadded output
 * into a string, with width 0 for no padding. Units run from days down to milliseconds. Once the
 * first non-zero unit is written, every lower unit follows even when it is zero.
 */
package duration;

import static org.junit.Assert.*;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.junit.Test;

/** Duration text, unpadded and padded. */
public class DurationWriterTest {

    private static String print(long ms, int width) {
        StringWriter out = new StringWriter();
        PrintWriter pw = new PrintWriter(out);
        DurationWriter.printDurationPadded(ms, pw, width);
        pw.flush();
        return out.toString();
    }

    @Test
    public void printsEachUnitOnce() {
        assertEquals("0", print(0, 0));
        assertEquals("+5ms", print(5, 0));
        assertEquals("+1s5ms", print(1_005, 0));
        assertEquals("-1s500ms", print(-1_500, 0));
        assertEquals("+1m1s5ms", print(61_005, 0));
        assertEquals("+1d1h1m1s5ms", print(90_061_005L, 0));
        // 86_405_000 ms is 1 d and 5 s, so hours, minutes and milliseconds print as 0 after the
        // days.
        assertEquals("+1d0h0m5s0ms", print(86_405_000L, 0));
    }

    @Test
    public void paddedOutputIsRightAlignedWithZeroFilledFields() {
        assertEquals("    +5ms", print(5, 8));
        // With a width, lower fields are zero-filled (005ms) and the text is padded on the left
        // with spaces: "+1s005ms" has 8 characters, padded to 10.
        assertEquals("  +1s005ms", print(1_005, 10));
        assertEquals("+1h00m05s000ms", print(3_605_000L, 14));
        // Zero is padded the same way: "0" plus three spaces makes 4.
        assertEquals("   0", print(0, 4));
    }

    @Test
    public void durationSinceUsesDifferenceOrDashes() {
        StringWriter out = new StringWriter();
        PrintWriter pw = new PrintWriter(out);
        // A start of 0 prints "--"; 2000 against 500 gives a difference of 1500 ms, "+1s500ms".
        DurationWriter.printDurationSince(0, 500, pw);
        pw.print('|');
        DurationWriter.printDurationSince(2_000, 500, pw);
        pw.flush();
        assertEquals("--|+1s500ms", out.toString());
    }
}
