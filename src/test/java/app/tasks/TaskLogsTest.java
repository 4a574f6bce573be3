/*
 * Tests the text TaskLogs produces, the rule that a task joins only one queue, and TargetTask's
 * single run. formatNanos is checked at unit boundaries and for negative values, and the log line
 * is captured by a handler that is attached only for that one call.
 */
package app.tasks;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Handler;
import java.util.logging.StreamHandler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.Test;

/** Task log text, the one-queue rule and TargetTask. */
public class TaskLogsTest {

    /**
     * A TargetTask whose supplier returns null, with the name used in both name slots.
     */
    private static Task task(String name) {
        return new TargetTask(() -> null, name, true, name, true);
    }

    @Test
    public void formatNanosRoundsToUnitAndPads() {
        // Values round to the nearest whole unit and pad to width three: 999_499 ns is 999.499 µs,
        // so 999; 999_500 rounds to 1000 µs and moves up to "1 ms".
        assertEquals("  0 µs", TaskLogs.formatNanos(0L));
        assertEquals("999 µs", TaskLogs.formatNanos(999_499L));
        assertEquals("  1 ms", TaskLogs.formatNanos(999_500L));
        assertEquals("  2 ms", TaskLogs.formatNanos(1_500_000L));
        // Halves of negative values round away from zero, so -1.5 ms gives -2. Four characters
        // need no padding.
        assertEquals(" -2 ms", TaskLogs.formatNanos(-1_500_000L));
        assertEquals("-999 µs", TaskLogs.formatNanos(-999_499L));
        // The seconds unit gets a trailing space so it is as wide as the two-letter units.
        assertEquals("  1 s ", TaskLogs.formatNanos(999_500_000L));
        assertEquals(" -3 s ", TaskLogs.formatNanos(-2_500_000_000L));
    }

    @Test
    public void logLinePadsMessageBeforeTaskName() {
        Logger logger = TaskRunner.Companion.getLogger();
        List<String> lines = new ArrayList<>();
        Handler handler = new StreamHandler() {
            @Override public void publish(LogRecord record) { lines.add(record.getMessage()); }
        };
        // FINE lets the event line through. The handler is removed again so it does not catch
        // lines from later tests.
        logger.setLevel(Level.FINE);
        logger.addHandler(handler);
        TaskLogs.logTaskEvent(task("Ping"), new TaskQueue("Q1"), "scheduled");
        logger.removeHandler(handler);
        // Shows the queue name, the message padded to a fixed width, then a colon and the task
        // name.
        assertEquals(List.of("Q1 scheduled             : Ping"), lines);
    }

    @Test
    public void taskJoinsOneQueueOnly() {
        Task t = task("t");
        TaskQueue first = new TaskQueue("a");
        t.setQueue(first);
        // Setting the same queue again is allowed; only a different queue is rejected, and the
        // first one stays.
        t.setQueue(first);
        assertSame(first, t.getQueue());
        assertThrows(IllegalStateException.class, () -> t.setQueue(new TaskQueue("b")));
        assertSame(first, t.getQueue());
    }

    @Test
    public void targetTaskRunsSupplierAndReturnsMinusOne() {
        AtomicInteger calls = new AtomicInteger();
        TargetTask t = new TargetTask(calls::incrementAndGet, "x", false, "x", false);
        // runOnce calls the supplier exactly once and returns -1.
        assertEquals(-1L, t.runOnce());
        assertEquals(1, calls.get());
    }
}
