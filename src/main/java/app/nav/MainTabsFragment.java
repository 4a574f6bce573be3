/*
 * Hosts three navigation tabs (a node sidebar, a settings stack and a home screen) as child
 * fragments stacked in one container and told apart by tag. onCreateView adds all three hidden.
 * selectTab then hides every tab, shows the chosen one, marks its button and refreshes the title
 * and back button from it. Node selections from the sidebar are passed to the activity through
 * NavigationHost, and link navigation switches to the root tab when the sidebar handles it. On
 * recreation the source node is rebuilt from a saved path resolved through the application's data
 * source.
 */
package app.nav;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.jalvotro.libbaf.application.BBApplication;

import app.link.BaseNode;
import app.parse.TreeFinder;
import app.screens.HomeFragment;
import app.cleaner.StartFragment;
import app.sidebar.SelectionCallback;
import app.sidebar.SidebarFragment;
import app.sidebar.TreeNode;

import app.node.LinkMap;

import java.util.ArrayList;
import java.util.List;

import app.base.BaseFragment;
import app.base.NavigationFragment;

import res.LayoutIds;
import res.ViewIds;

public class MainTabsFragment extends BaseFragment implements NavigationFragment.Listener, SelectionCallback {
    /**
     * These tags must stay in step with tagOf and the tags used in onCreateView, because selectTab
     * hides a fragment for each entry.
     */
    private static final String[] TAB_TAGS = {"BB_NAV_ROOT", "BB_NAV_SETTINGS", "BB_NAV_INFOS"};

    private ImageButton backButton;
    private ImageButton infoButton;
    private ImageButton rootButton;
    private ImageButton settingsButton;
    private TextView titleView;

    /**
     * Null until the first selectTab, which lets onResume pick the root tab exactly once.
     */
    private Tab currentTab;
    private final List<ImageButton> tabButtons = new ArrayList();
    /**
     * The node the sidebar starts on. It stays null unless restored in onCreate or set by
     * setSource.
     */
    private TreeNode source;

    private enum Tab {
        ROOT,
        SETTINGS,
        INFO
    }

    /**
     * Maps a tab to the same tag strings as TAB_TAGS. A null tab gives null, so lookups for an
     * unset currentTab return null.
     */
    private String tagOf(Tab tab) {
        if (tab == null) {
            return null;
        }
        switch(tab) {
            case ROOT: 
                return "BB_NAV_ROOT";
            case SETTINGS: 
                return "BB_NAV_SETTINGS";
            case INFO: 
                return "BB_NAV_INFOS";
            default: 
                return null;
        }
    }

    private SidebarFragment getRootFragment() {
        NavigationFragment fragment = findTabFragment(Tab.ROOT);
        if (fragment instanceof SidebarFragment) {
            return (SidebarFragment) fragment;
        }
        return null;
    }

    private NavigationFragment getCurrentFragment() {
        return findTabFragment(currentTab);
    }

    /**
     * Returns null when the tab has no tag, no fragment is added under it, or that fragment is not
     * a NavigationFragment.
     */
    private NavigationFragment findTabFragment(Tab tab) {
        String tag = tagOf(tab);
        if (tag != null) {
            Fragment fragment = getChildFragmentManager().findFragmentByTag(tag);
            if (fragment instanceof NavigationFragment) {
                return (NavigationFragment) fragment;
            }
        }
        return null;
    }

    /**
     * The nav button only asks the host activity to hide its drawer. With no host it does nothing.
     */
    private void onNavButtonClicked(View v) {
        NavigationHost host = getNavigationHost();
        if (host != null) {
            host.hideDrawer();
        }
    }

    private void onBackClicked(View v) {
        goBack();
    }

    private void onRootClicked(View v) {
        selectTab(Tab.ROOT);
    }

    private void onSettingsClicked(View v) {
        selectTab(Tab.SETTINGS);
    }

    private void onInfoClicked(View v) {
        selectTab(Tab.INFO);
    }

    /**
     * Steps back within the visible tab. For the sidebar tab, the node selected after stepping
     * back is shown again by the host as SIDEBAR_NODE_SELECTION, so the content follows the
     * sidebar.
     */
    private void goBack() {
        NavigationFragment fragment = getCurrentFragment();
        if (fragment != null) {
            fragment.navigateBack(true);
            if (fragment instanceof SidebarFragment) {
                TreeNode node = ((SidebarFragment) fragment).getSelectedNode();
                if (node != null) {
                    NavigationHost host = getNavigationHost();
                    if (host != null) {
                        host.showNode(node, NavigationReason.SIDEBAR_NODE_SELECTION);
                    }
                }
            }
        }
    }

    /**
     * Requires onCreateView to have added all three tagged fragments, since each tag is looked up
     * and hidden. The transaction is committed and executed at once, so the new tab is visible
     * when this returns.
     */
    private void selectTab(Tab target) {
        currentTab = target;
        
        // All buttons are cleared first so exactly one stays selected after the switch.
        for (ImageButton btn : this.tabButtons) {
            btn.setSelected(false);
        }
        FragmentManager manager = getChildFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        for (String tag : TAB_TAGS) {
            transaction.hide(manager.findFragmentByTag(tag));
        }
        
        switch(target) {
            case ROOT: 
                rootButton.setSelected(true); 
                break;
            case SETTINGS: 
                settingsButton.setSelected(true); 
                break;
            case INFO: 
                infoButton.setSelected(true); 
                break;
        }
        
        NavigationFragment fragment = findTabFragment(target);
        // If the target fragment is missing, every tab stays hidden and the toolbar keeps its old
        // title.
        if (fragment != null) {
            transaction.show(fragment);
            updateToolbar(fragment);
        }
        transaction.commit();
        manager.executePendingTransactions();
    }

    private void setTitleText(String text) {
        TextView view = this.titleView;
        if (view == null) {
            return;
        }
        view.setText(text);
    }

    private void updateToolbar(NavigationFragment fragment) {
        setTitleText(fragment.getTitle());
        // Back is enabled only when the shown tab can step back.
        this.backButton.setEnabled(fragment.canGoBack());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a recreated fragment has saved state. The path stored under tabSourceNodePath is
        // looked up in the data source, and a result that is not a BaseNode leaves source null.
        if (savedInstanceState != null) {
            String path = savedInstanceState.getString("tabSourceNodePath");
            TreeFinder found = BBApplication.get(getActivity()).getDataSource().findByPath(path);
            if (found instanceof BaseNode) {
                source = new TreeNode((BaseNode) found);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(LayoutIds.MAIN_TABS, container, false);
        
        layout.findViewById(ViewIds.NAV_BUTTON).setOnClickListener(v -> onNavButtonClicked(v));
        
        titleView = layout.findViewById(ViewIds.TITLE);
        backButton = layout.findViewById(ViewIds.BACK_BUTTON);
        backButton.setOnClickListener(v -> onBackClicked(v));
        rootButton = layout.findViewById(ViewIds.ROOT_TAB);
        tabButtons.add(rootButton);
        rootButton.setOnClickListener(v -> onRootClicked(v));
        settingsButton = layout.findViewById(ViewIds.SETTINGS_TAB);
        tabButtons.add(settingsButton);
        settingsButton.setOnClickListener(v -> onSettingsClicked(v));
        infoButton = layout.findViewById(ViewIds.INFO_TAB);
        tabButtons.add(infoButton);
        infoButton.setOnClickListener(v -> onInfoClicked(v));
        
        // All tabs are added hidden. The visible tab is picked later in onResume or by a tab click.
        // Tabs that the child manager restored are replaced, so none is there twice.
        FragmentManager manager = getChildFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // Children restored by the child manager are removed in the same transaction that adds the
        // new ones, so each tag exists once.
        for (Fragment restored : manager.getFragments()) {
            transaction.remove(restored);
        }
        
        SidebarFragment sideFragment = new SidebarFragment();
        // The sidebar receives the current source before it is added. Later changes go through
        // setSource.
        sideFragment.setCurrentNode(source);
        transaction.add(ViewIds.TAB_CONTAINER, sideFragment, "BB_NAV_ROOT");
        transaction.hide(sideFragment);
        
        StartFragment settingsFragment = new StartFragment();
        transaction.add(ViewIds.TAB_CONTAINER, settingsFragment, "BB_NAV_SETTINGS");
        transaction.hide(settingsFragment);
        
        HomeFragment infoFragment = new HomeFragment();
        transaction.add(ViewIds.TAB_CONTAINER, infoFragment, "BB_NAV_INFOS");
        transaction.hide(infoFragment);
        
        transaction.commit();
        // Executed at once so the tagged tabs can be found by the first selectTab in onResume.
        manager.executePendingTransactions();
        return layout;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the first resume selects a tab; later resumes keep the tab the user chose.
        if (this.currentTab == null) {
            selectTab(Tab.ROOT);
        }
    }

    @Override
    public void onEvent(NavigationFragment fragment, NavigationFragment.Event event, String tag) {
    }

    @Override
    public boolean shouldSelect(TreeNode node, NavigationReason reason) {
        // Without a host activity nothing is selected. Otherwise the host decides through
        // tryOpenNode.
        NavigationHost host = getNavigationHost();
        if (host == null) {
            return false;
        }
        return host.tryOpenNode(node, reason);
    }

    @Override
    public void onSelect(TreeNode node, NavigationReason reason) {
        NavigationHost host = getNavigationHost();
        if (host != null) {
            // A node with a default child is not shown itself. Instead, its default child's source
            // is navigated to with AUTOPLAY, which switches to the root tab if the sidebar handles
            // it.
            if (node.hasDefaultChild()) {
                navigateTo(node.getDefaultChild().getSource(), NavigationReason.AUTOPLAY);
            } else {
                host.showNode(node, reason);
            }
        }
    }

    public boolean navigateTo(LinkMap node, NavigationReason reason) {
        // Returns false when the sidebar tab is absent or does not handle the link. The root tab
        // becomes visible only on success.
        SidebarFragment rootFragment = getRootFragment();
        if (rootFragment == null) {
            return false;
        }
        boolean handled = rootFragment.navigateTo(node, reason);
        if (handled) {
            selectTab(Tab.ROOT);
        }
        return handled;
    }

    @Override
    public void onContentChanged(NavigationFragment fragment, int position, String title, String tag) {
        // Updates from hidden tabs are ignored, so the toolbar reflects only the visible tab.
        if (fragment == getCurrentFragment()) {
            updateToolbar(fragment);
        }
    }

    public TreeNode getSource() {
        return this.source;
    }

    public NavigationHost getNavigationHost() {
        // Returns null when detached or when the activity does not implement NavigationHost.
        // Callers check for null.
        FragmentActivity activity = getActivity();
        if (activity instanceof NavigationHost) {
            return (NavigationHost) activity;
        }
        return null;
    }

    public void setSource(BaseNode node) {
        // Before the view exists the sidebar is not found, and onCreateView passes the stored
        // source to it instead.
        this.source = new TreeNode(node);
        SidebarFragment fragment = getRootFragment();
        if (fragment != null) {
            fragment.setCurrentNode(this.source);
        }
    }
}
