package app.tasks;

import java.util.logging.Logger;

/**
 * Runner of the task queues; holds the logger that task log lines are written to.
 */
public final class TaskRunner {

    /**
     * Static holder, so callers reach the logger as TaskRunner.Companion.getLogger().
     */
    public static final Companion Companion = new Companion();

    /**
     * Logger.getLogger returns the same logger for the same name, so one instance serves all
     * callers.
     */
    private static final Logger logger = Logger.getLogger(TaskRunner.class.getName());

    public static final class Companion {
        private Companion() {
        }

        public final Logger getLogger() {
            return logger;
        }
    }
}
