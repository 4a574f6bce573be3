/*
 * Lets a host veto a sidebar selection and then act on it, with each call carrying the navigation
 * reason.
 */
package app.sidebar;

import app.nav.NavigationReason;

public interface SelectionCallback
{
    boolean shouldSelect(TreeNode node, NavigationReason nr);

    void onSelect(TreeNode node, NavigationReason nr);
}
