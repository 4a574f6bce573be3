/*
 * Wraps a Supplier as a Task: each run calls get once, discards the result and returns -1.
 */
package app.tasks;

import functional.Supplier;

public final class TargetTask extends Task {

    final Supplier target;

    public TargetTask(Supplier target, String originalName, boolean originalDaemon, String name, boolean daemon) {
        super(name, daemon);
        this.target = target;
    }

    @Override
    public long runOnce() {

        this.target.get();
        return -1L;
    }
}
