package app.signin;

/**
 * An operation on an activity that is prepared first and run later by calling execute.
 */
abstract class ActivityOperation {

    /**
     * Runs the operation. Its setup happens earlier, in the subclass.
     */
    public abstract void execute();
}
