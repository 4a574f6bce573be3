/*
 * Implemented by the hosting activity. The tabs fragment closes the drawer and opens nodes through
 * it.
 */
package app.nav;

import app.sidebar.TreeNode;

public interface NavigationHost {
    void hideDrawer();

    boolean tryOpenNode(TreeNode node, NavigationReason reason);

    void showNode(TreeNode node, NavigationReason reason);
}
