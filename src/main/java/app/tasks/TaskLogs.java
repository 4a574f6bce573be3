/*
 * Formats task log lines and durations. logTaskEvent writes one FINE line per event through the
 * TaskRunner logger. formatNanos renders a nanosecond span as a rounded string padded to at least
 * six characters.
 */
package app.tasks;

import kotlin.jvm.internal.Intrinsics;

import java.util.Arrays;
import java.util.logging.Logger;

public final class TaskLogs {

    public static final void logTaskEvent(Task task, TaskQueue queue, String message) {
        writeLogLine(task, queue, message);
    }

    /**
     * Picks seconds, milliseconds or microseconds by magnitude and rounds half away from zero.
     * Long division truncates toward zero, so positive values add half a unit and negative ones
     * subtract it.
     */
    public static final String formatNanos(long nanos) {
        StringBuilder builder;
        positiveSeconds: {
            positiveMillis: {
                // Cutoffs sit at 999500 and 999500000 so that a value which would round to 1000 of
                // a unit moves up a unit. For example, 999400 ns gives "999 µs" but 999500 ns
                // gives "1 ms".
                if(nanos > -999500000L) {
                    if(nanos > -999500L) {
                        // Zero falls here: (0 - 500) / 1000 truncates to 0, giving "0 µs".
                        if(nanos <= 0L) {
                            builder = new StringBuilder();
                            builder.append((nanos - 500L) / 1000L);
                            builder.append(" µs");
                        } else {
                            if(nanos >= 999500L) {
                                if(nanos >= 999500000L) {
                                    builder = new StringBuilder();
                                    builder.append((nanos + 500000000L) / 1000000000L);
                                    // The seconds suffix carries a trailing space, so "1 s " is as
                                    // wide as "1 ms".
                                    builder.append(" s ");
                                    break positiveSeconds;
                                }

                                builder = new StringBuilder();
                                // For example, 1500000 ns gives (1500000 + 500000) / 1000000 = 2,
                                // padded to "  2 ms".
                                builder.append((nanos + 500000L) / 1000000L);
                                builder.append(" ms");
                                break positiveMillis;
                            }

                            builder = new StringBuilder();
                            builder.append((nanos + 500L) / 1000L);
                            builder.append(" µs");
                        }
                    } else {
                        builder = new StringBuilder();
                        builder.append((nanos - 500000L) / 1000000L);
                        builder.append(" ms");
                    }
                } else {
                    builder = new StringBuilder();
                    builder.append((nanos - 500000000L) / 1000000000L);
                    builder.append(" s ");
                }
            }

            // Both labeled exits end in the same padding: %6s right-aligns shorter text and never
            // truncates longer text.
            String text = builder.toString();
            String formatted = String.format("%6s", Arrays.copyOf(new Object[]{text}, 1));
            Intrinsics.checkNotNullExpressionValue(formatted, "java.lang.String.format(format, *args)");
            return formatted;
        }

        String text = builder.toString();
        String formatted = String.format("%6s", Arrays.copyOf(new Object[]{text}, 1));
        Intrinsics.checkNotNullExpressionValue(formatted, "java.lang.String.format(format, *args)");
        return formatted;
    }

    private static final void writeLogLine(Task task, TaskQueue queue, String message) {
        Logger logger = TaskRunner.Companion.getLogger();
        StringBuilder builder = new StringBuilder();
        builder.append(queue.getName());
        builder.append(" ");
        // The message is left-justified to 22 characters, which keeps the task name in a fixed
        // column for messages up to that length.
        String padded = String.format("%-22s", Arrays.copyOf(new Object[]{message}, 1));
        Intrinsics.checkNotNullExpressionValue(padded, "java.lang.String.format(format, *args)");
        builder.append(padded);
        builder.append(": ");
        builder.append(task.getName());
        logger.fine(builder.toString());
    }
}
