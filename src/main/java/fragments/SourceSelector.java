/*
 * Lets a caller move a view to a given source id, returning whether the id matched.
 */
package fragments;

public interface SourceSelector {
    public boolean selectSource(String sourceId, boolean animated);
}
