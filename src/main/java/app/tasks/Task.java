/*
 * Base for a named unit of work that a TaskQueue can hold, with subclasses supplying runOnce. Each
 * task records its daemon flag, the one queue it belongs to, and a scheduled time that starts at
 * -1.
 */
package app.tasks;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public abstract class Task {

    private final String name;
    private final boolean daemon;
    private TaskQueue queue;
    private long scheduledTime;

    public Task(String name, boolean daemon) {
        Intrinsics.checkNotNullParameter(name, "name");
        this.name = name;
        this.daemon = daemon;
        scheduledTime = -1L;
    }

    // Default-argument constructor: bit 2 of the mask selects the default daemon value
    public Task(String name, boolean daemon, int defaultsMask, DefaultConstructorMarker marker) {
        // For example, mask 2 yields daemon true whatever was passed, and mask 0 keeps the passed
        // value.
        this(name, (defaultsMask & 2) != 0 ? true : daemon);
    }

    public final boolean isDaemon() {
        return this.daemon;
    }

    public final String getName() {
        return this.name;
    }

    public abstract long runOnce();

    public final long getScheduledTime() {
        return this.scheduledTime;
    }

    public final void setScheduledTime(long value) {
        this.scheduledTime = value;
    }

    public final TaskQueue getQueue() {
        return queue;
    }

    /**
     * A task binds to one queue for life: assigning the same queue again does nothing, and
     * assigning a different one throws IllegalStateException.
     */
    public final void setQueue(TaskQueue value) {
        Intrinsics.checkNotNullParameter(value, "queue");
        TaskQueue current = queue;
        if (current == value) {
            return;
        } else if (current != null) {
            throw (new IllegalStateException("task is in multiple queues".toString()));
        } else {
            queue = value;
        }
    }

    @Override
    public String toString() {
        return this.name;
    }
}
