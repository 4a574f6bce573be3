/*
 * Drives a stack of NodeListFragment pages over a TreeNode tree. The root page opens the first
 * time the view is created, selecting a node with children pushes its page, and navigateTo
 * rebuilds the stack along the path to a link target. A parent implementing SelectionCallback
 * approves and handles selections; without one, taps do nothing.
 */
package app.sidebar;

import android.os.Bundle;
import android.view.View;

import app.node.LinkMap;
import app.base.NavigationFragment;
import app.nav.NavigationReason;

public class SidebarFragment extends NavigationFragment implements NodeListFragment.SelectionListener
{
    private TreeNode currentNode;

    private SelectionCallback getSelectionHandler()
    {
        var parent = getParentFragment();
        if (parent instanceof SelectionCallback)
            return (SelectionCallback) parent;
        return null;
    }

    private void openNode(TreeNode node, boolean animated)
    {
        var fragment = new NodeListFragment();
        fragment.setNode(node);
        openFragment(fragment, node.getTitle(), animated);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // On restore the existing stack is kept; on first creation, setCurrentNode must already
        // have been called, because openNode reads the node's title.
        if (savedInstanceState == null && getContext() != null)
            openNode(currentNode, false);
    }

    @Override
    public void onNodeSelected(TreeNode node)
    {
        var action = getSelectionHandler();
        if (action == null) return;
        var nr = NavigationReason.SIDEBAR_NODE_SELECTION;
        if (!action.shouldSelect(node, nr)) return;

        // A node with children both opens its page and is passed to onSelect, so the host sees
        // branches as well as leaves.
        if (node.hasChildren())
        {
            openNode(node, true);
        }

        action.onSelect(node, nr);
    }

    public boolean navigateTo(LinkMap dest, NavigationReason nr)
    {
        if (currentNode == null) return false;
        popToRoot();
        var list = currentNode.findPath(dest);
        // If no path matches, false is returned after popToRoot has already reset the stack.
        if (list.size() == 0) return false;
        // The path starts at the root, whose list is already on top after popToRoot.
        for (var node : list.subList(1, list.size()))
        {
            var fragment = getTopFragment();
            if (fragment instanceof NodeListFragment) ((NodeListFragment) fragment).selectNode(node);
            // Each step highlights the node in the current top list and then pushes its page if it
            // has children, so the next step selects inside that page.
            if (node.hasChildren()) openNode(node, false);
        }
        var node = list.get(list.size() - 1);
        var action = getSelectionHandler();
        // The stack is rebuilt even without a host; when one exists, only the last node on the
        // path reaches onSelect.
        if (action == null) return true;
        action.onSelect(node, nr);
        return true;
    }

    public TreeNode getSelectedNode()
    {
        var fragment = getTopFragment();
        if (fragment instanceof NodeListFragment) return ((NodeListFragment) fragment).getNode();
        return null;
    }

    public void setCurrentNode(TreeNode node)
    {
        currentNode = node;
    }
}
