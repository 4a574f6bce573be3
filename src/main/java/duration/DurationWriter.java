package duration;

import java.io.PrintWriter;

/**
 * A class that provides thread safe methods for printing durations. 
 * It builds the text in a shared buffer that is guarded by a lock.
 */
public final class DurationWriter
{   
    /**
     * The buffer used for building up the string representation
     * for a duration. We are synchronizing when we access this
     * so it is thread safe.
     */
    private static char data [] = new char [24];
    
    /**
     * The object we lock against when using the data buffer.
     */
    private final static Object LOCK = new Object();    
    
    /**
     * Calculates the number of chars needed to display a value, added to the
     * given base.
     * 
     * @param value the current display number 
     * @param base the number of additional chars, e.g. for the unit
     * @param override indicates that we have to display the current value.
     * @param atLeast the minimum number of digits if the value is displayed in any case
     * @return the base plus the number of digits, or 0 if the value is not displayed
     */
    private static int digitWidth(int value, int base, boolean override, int atLeast)
    {
        // Three digits are needed for values above 99, or when a zero-padded field of width 3 is
        // forced, e.g. the milliseconds after a larger unit: 5 ms gives "005".
        if ((value > 99) || (override && (atLeast >= 3))) {
            return base + 3;
        }
        else if ((value > 9) || (override && (atLeast >= 2))) {
            return base + 2;
        }
        else if (override || (value > 0)) {
            return base + 1;
        }
        else {
            return 0;
        }
    }
    
    /**
     * Prints the duration between two timestamps to the print writer.
     * @param stop timmisecond value of stopping, has to be larger than start
     * @param start timmisecond value of starting, has to be smaller than stop
     * @param pw the writer that we print to
     */
    public static void printDurationSince(long stop, long start, PrintWriter pw)
    {
        // A stop time of zero counts as "never started" and prints "--" no matter what start
        // holds.
        if (stop == 0) {
            pw.print("--"); // was never started, quit
        }
        else {
            printDuration(stop - start, pw);
        }
    }
    
    /**
     * Prints the duration to the print writer.
     * 
     * @param dur a duration in milliseconds
     * @param pw the writer that we print to
     */
    public static void printDuration(long dur, PrintWriter pw)
    {
        printDurationPadded(dur, pw, 0);
    }
    
    /**
     * Prints the duration to the print writer, padded with spaces
     * to the given width.
     * 
     * @param dur a duration in milliseconds
     * @param pw the writer that we print to
     * @param width the width to pad to, 0 for no padding
     */   
    public static void printDurationPadded(long dur, PrintWriter pw, int width)
    {
        // The shared buffer is static, so formatting and copying it into a String must happen
        // under one lock; otherwise two threads could interleave their digits.
        synchronized (LOCK) {
            int i = formatDuration(dur, width);
        
            // i now contains the length of the data
            pw.print(new String(data, 0, i)); 
        }
    }

    /**
     * This method turns a duration in millisecond in a string representation
     * inside the shared buffer. Callers must hold the lock.
     * 
     * If a width is given, then we not only prefill with spaces but try to count
     * how large the string would be to correctly position the units.
     *
     * @param dur a duration in milliseconds
     * @param width if unequal 0 then we create a format that can be aligned with spaces
     * @return the number of chars written to the buffer
     */
    private static int formatDuration(long dur, int width)
    {
        // grow the buffer if the requested width does not fit
        if (data.length < width) {
            // The buffer is only ever grown and never shrunk. The unpadded output needs at most 23
            // chars (sign, five units with their letters, and the final 's'), which fits the
            // initial 24.
            data = new char[width];
        }
        char [] str = data;
        
        // the edge case, duration is zero, single char
        if (dur == 0) {
            // Spaces fill all but the last position, so a zero duration is right-aligned like the
            // others: width 4 gives "   0".
            int i = 0;
            while (i < width - 1) {
                str[i] = ' '; i++;
            }
            str[i] = '0'; // always end with '0'
            return i + 1; 
       }

        // determine the sign
        long absd;
        char  sign;
        if (dur > 0) {
            absd = dur; sign = '+';
        }
        else { 
            absd = -dur; sign = '-'; 
        }

        // calculate each duration unit, 
        // from ms, seconds, minutes, hours, days
        int sec, min, hrs, day, ms;
        ms  = (int)(absd % 1000);
        // The operands are longs, so this is already integer division and floor changes nothing.
        // Durations above about 68 years of seconds overflow the int cast.
        sec = (int)Math.floor(absd / 1000L);

        // Strict comparisons leave exactly one day as 86400 seconds rather than 1d, and exactly
        // one hour or minute as 3600 or 60 seconds. Those seconds values then exceed 99, which the
        // three-digit branch still renders.
        if (sec > 86400) { day = sec / 86400; sec -= day * 86400; } else{ day = 0; } 
        if (sec >  3600) { hrs = sec / 3600;  sec -= hrs * 3600;  } else{ hrs = 0; }
        if (sec >    60) { min = sec / 60;    sec -= min * 60;    } else{ min = 0; }
        
        // check if we need all values
        int pos = 0;
        if (width != 0) {
            // we need size of each element, either
            // at minimum 1 for a single nunber, 2 
            // for a two digit number (12) or 3 for
            // a three digit number (123).
            //
            // if we have zero and nothing before and
            // nothing after, then this should be 0 again.
            int total = digitWidth(day, 1, false, 0);
            // Once an earlier unit is shown, each later unit is forced to two digits so the
            // columns line up; e.g. 1 h 5 s measures as "1h00m05s".
            total += digitWidth(hrs, 1, total > 0, 2);
            total += digitWidth(min, 1, total > 0, 2);
            total += digitWidth(sec, 1, total > 0, 2);
            // The ms field counts 2 chars for its "ms" suffix: the 'm' written by appendUnit plus
            // the closing 's'.
            total += digitWidth(ms, 2, true, total > 0 ? 3 : 0);
            total += 1; // for the sign
            
            // pad with spaces up to the requested width
            while (total < width) {
                // Leading spaces go in before the sign, so the text is right-aligned within the
                // requested width.
                str[pos] = ' '; pos++; total++;
            }
        }

        // now render all elements
        str[pos] = sign; pos++;
        final boolean spaced = width != 0;
        
        // last is always ms, the closing 's' is added afterwards
        int start = pos;
        pos = appendUnit(str, day, 'd', pos, false, 0);
        // "pos != start" means some earlier unit was written, so this unit must be shown even when
        // it is zero, e.g. "+1d0h0m5s".
        pos = appendUnit(str, hrs, 'h', pos, pos != start, spaced ? 2 : 0);
        pos = appendUnit(str, min, 'm', pos, pos != start, spaced ? 2 : 0);
        pos = appendUnit(str, sec, 's', pos, pos != start, spaced ? 2 : 0);
        // Milliseconds are always printed, so "+5ms" is the shortest non-zero output. Here the
        // padding to 3 digits applies only when width is set and an earlier unit was written.
        pos = appendUnit(str, ms, 'm', pos, true, spaced && pos != start ? 3 : 0);
        // The closing 's' turns the 'm' unit of the milliseconds into "ms".
        str[pos] = 's';

        return pos + 1;
    }
    
    /**
     * This fills in the digits of a value followed by its unit. The value
     * is assumed to be in the range of (0 - 999).
     *      
     * @param data the digit buffer that we construct the result string in
     * @param value the int value to print
     * @param unit the unit character, can be "dhms" for a time duration
     * @param pos the current starting position
     * @param override indicates that the value is written even if it is zero
     * @param atLeast the minimum number of digits if override is set
     * @return the position were the filling stopped, the new position in data for the next element
     */
    private static int appendUnit(char[] data, int value, char unit, int pos, boolean override, int atLeast)
    {
        // This condition must stay in sync with digitWidth, or the padding count will not match
        // the rendered length.
        if (override || (value > 0)) { 
            int startPos = pos;
            
            // first digit can be != 0
            if (override && (atLeast >= 3) || value > 99) {
                int d = value / 100;
                data[pos] = (char)('0' + d); pos++;
                value -= 100*d;
            }
            
            // check for next digit, can be != 0
            if (override && (atLeast >= 2) || value > 9 || (startPos != pos)){
                int d = value / 10;
                data[pos] = (char)('0' + d); pos++;
                value -= 10 * d;
            }
            
            // fill in with the last digit
            data[pos] = (char)('0' + value); pos++;
 
            // now add the desired unit 
           data[pos] = unit; pos++;
        }
        return pos;
    }
}
