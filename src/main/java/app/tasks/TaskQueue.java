package app.tasks;

import kotlin.jvm.internal.Intrinsics;

/**
 * A named queue of tasks; a task joins at most one queue (see Task.setQueue).
 */
public final class TaskQueue {

    private final String name;

    public TaskQueue(String name) {
        // A null name is rejected here, at construction, with an exception naming the parameter.
        Intrinsics.checkNotNullParameter(name, "name");
        this.name = name;
    }

    public final String getName() {
        return this.name;
    }
}
