/*
 * Lets a fragment consume a back press, returning true when it has handled it.
 */
package fragments;

public interface BackHandler {
    public boolean handleBackPress();
}
