/*
 * Turns a byte count into text: below 1024 it is printed whole, otherwise divided by 1024 once per
 * unit step and shown with one decimal.
 */
package format;

import java.util.Locale;

/**
 * Formats byte counts for display, e.g. "512 B", "1.5 KB", "12.3 MB".
 */
public final class SizeFormatter {

    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    private SizeFormatter() {
    }

    public static String formatBytes(long bytes) {
        if (bytes < 1024) {
            return bytes + " " + UNITS[0];
        }
        double value = bytes;
        int unit = 0;
        // Stops at TB, so 2^50 bytes gives "1024.0 TB".
        while (value >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f %s", value, UNITS[unit]);
    }
}
