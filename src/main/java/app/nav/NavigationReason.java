/*
 * Records why a navigation happened. It is passed with each node open or show request.
 */
package app.nav;

public enum NavigationReason {
    DEFAULT,
    RELOAD,
    SIDEBAR_HOME_SELECTION,
    SIDEBAR_NODE_SELECTION,
    PAGER_SELECTION,
    AUTOPLAY,
    HISTORY_BACK
}
