/*
 * Hosts a screen with a drawer sidebar and a details area, and keeps its own navigation history.
 * Links and pager broadcasts go through navigateTo, which skips a target that is already current
 * in history and otherwise hands it to the fragment tagged "sidebar". showNode reuses the fragment
 * tagged "details" through SourceSelector when it can, or builds one from the node's
 * ItemActionProvider, and then pushes the node onto history. A back press first closes the drawer,
 * then lets the details fragment consume it, and only then steps back in history. The screen is
 * recreated when the data source version or the theme changes, or when an intent asks for it.
 */
package app.navigation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.jalvotro.libbaf.application.BBApplication;

import base.BaseActivity;
import app.chapter.Chapter;
import app.chapters.ChaptersRoot;
import app.core.DebugLog;
import app.link.BaseNode;
import app.menu.FragmentCallback;
import app.menu.ItemActionProvider;
import app.nav.MainTabsFragment;
import app.nav.NavigationHost;
import app.nav.NavigationReason;
import app.node.LinkMap;
import app.node.SourceItem;
import app.parse.PlistApp;
import res.AnimationIds;
import res.LayoutIds;
import res.MessageIds;
import res.ViewIds;
import app.sidebar.NavHistory;
import app.sidebar.NavHistory.HistoryEntry;
import app.sidebar.TreeNode;

import fragments.BackHandler;
import fragments.WebLinkFragment.SourceListener;
import fragments.SourceSelector;

import java.util.List;

/**
 * The history, the version seen at creation and the broadcast receiver are the state that the
 * lifecycle callbacks and the navigation methods share.
 */
public abstract class NavigationActivity extends BaseActivity implements NavigationHost, SourceListener {
    /**
     * Created in the constructor and never reassigned, so each recreated activity starts with
     * empty history. showInitialSelection clears it and seeds it, showNode pushes to it, and
     * goBackInHistory steps it back.
     */
    private final NavHistory navigationHistory;
    /**
     * Data source version read in onCreate; onResume compares it with the current version to
     * decide whether to recreate.
     */
    private String lastSourceVersion;
    /**
     * Registered in onCreate and unregistered in onDestroy; it hands the source id from each
     * broadcast to navigateToSourceId.
     */
    private BroadcastReceiver sourceChangeReceiver;

    public NavigationActivity() {
        this.navigationHistory = new NavHistory();
    }

    /**
     * Delegates to closeDrawer and ignores whether the drawer was actually open.
     */
    @Override
    public void hideDrawer() {
        // The one caller is the nav button in the header of the open drawer, so it closes it.
        closeDrawer();
    }

    /**
     * Asks the node's ItemActionProvider to build a details fragment, and the callback swaps it in
     * through replaceDetails, with update choosing the animation. Returns false for a null node or
     * a node without a provider, leaving title and details unchanged; the title is set only when
     * the provider reports that it handled the node.
     */
    private boolean showNodeFragment(SourceItem node, boolean update) {
        if(node == null) {
            return false;
        }
        ItemActionProvider<?> provider = node.getPageSource();
        if(provider == null) {
            return false;
        }
        boolean handled = provider.handleItem(this, node, new FragmentCallback() {
            @Override
            public void onFragment(Fragment fragment) {
                replaceDetails(fragment, update);
            }
        });
        if(handled) {
            setTitle(node.getTitle());
        }
        return handled;
    }

    /**
     * Accepts every node for every reason without inspecting either.
     */
    @Override
    public boolean tryOpenNode(TreeNode node, NavigationReason reason) {
        return true;
    }

    /**
     * try to close the drawer manually.
     * @return true, if the drawer was closed. false, if the drawer was not open.
     */
    private boolean closeDrawer() {
        DrawerLayout drawerLayout = findViewById(ViewIds.DRAWER);
        // Only the start-side drawer is checked, so a drawer on the other edge counts as not open.
        if(drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
            return true;
        }
        return false;
    }

    /**
     * For fresh navigation, returns true without asking the sidebar when the node is the very
     * object (isSameNode compares references) behind the current history entry. HISTORY_BACK and
     * RELOAD skip that check so they always reach the sidebar. Otherwise the result is the
     * sidebar's own answer.
     */
    private boolean navigateTo(LinkMap node, NavigationReason reason) {
        if(reason == NavigationReason.HISTORY_BACK || reason == NavigationReason.RELOAD) {
            // we are navigating back via history or reloading at that point
        } else {
            // The sameness check runs only while canGoBack reports true; otherwise the sidebar is
            // asked even for the current node.
            if(navigationHistory.canGoBack()) {
                // check, if we are currently the active node in history
                HistoryEntry current = navigationHistory.current();
                if(current.getNode().getSource().isSameNode(node)) {
                    // that item is already active at the navigation selection.
                    return true;
                }
            }
        }
        return getSidebarFragment().navigateTo(node, reason);
    }

    /**
     * Looks the sidebar up by tag on each call, so the instance that onCreate put in place is the
     * one found. Returns null when no fragment has that tag or it has another type.
     */
    private MainTabsFragment getSidebarFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("sidebar");
        if(fragment instanceof MainTabsFragment) {
            return (MainTabsFragment) fragment;
        }
        return null;
    }


    /**
     * A missing details fragment, or one that does not implement BackHandler, leaves the back
     * press to the history.
     */
    private boolean handleBackInDetails() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("details");
        if(!(fragment instanceof BackHandler)) {
            return false;
        }
        BackHandler detailsFragment = (BackHandler) fragment;
        return detailsFragment.handleBackPress();
    }

    /**
     * The order matters: an open drawer is closed first, so that press never changes the details
     * behind it. Then the details fragment may consume the press, and only then is history popped.
     */
    @Override
    public void onBackPressed() {
        if(closeDrawer()) {
            return;
        }
        if(handleBackInDetails()) {
            return;
        }
        goBackInHistory();
    }

    /**
     * Takes the entry returned by back() and navigates to its source with HISTORY_BACK. That
     * reason bypasses the already-current check in navigateTo and keeps showNode from pushing
     * again. With nothing to go back to it shows a toast and stays.
     */
    private void goBackInHistory() {
        if (navigationHistory == null || !navigationHistory.canGoBack()) {
            // we are somehow there without history. at that point there is no application to return to
            Toast.makeText(this, MessageIds.NO_HISTORY, Toast.LENGTH_SHORT).show();
            return;
        }
        HistoryEntry parent = navigationHistory.back();
        if (parent == null) {
            return;
        }
        navigateTo(parent.getNode().getSource(), NavigationReason.HISTORY_BACK);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Theme and task description are applied before setContentView, so the inflated views use
        // the theme.
        BBApplication.get(this).applyTheme(this);
        BBApplication.get(this).applyTaskDescription(this);

        setContentView(LayoutIds.ACTIVITY_NAVIGATION);
        Toolbar toolbar = findViewById(ViewIds.TOOLBAR);
        // A toolbar that already has left padding gets it set to 4dp in pixels, e.g. 8 px at a
        // density of 2.0; top, right and bottom padding stay as they were.
        if(toolbar.getPaddingLeft() > 0) {
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4.f, getResources().getDisplayMetrics());
            toolbar.setPadding(padding, toolbar.getPaddingTop(), toolbar.getPaddingRight(), toolbar.getPaddingBottom());
        }
        setSupportActionBar(toolbar);
        DrawerLayout drawerLayout = findViewById(ViewIds.DRAWER);
        // The toggle ties the toolbar's navigation button to the drawer; syncState right after
        // makes the indicator match the drawer's current state.
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, MessageIds.DRAWER_OPEN, MessageIds.DRAWER_CLOSE);
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();

        FragmentManager fragmentManager = getSupportFragmentManager();
        // An existing sidebar, such as one the fragment manager restored, is removed and the
        // removal executed at once. The following replace then re-adds it into an empty container,
        // so its views are built anew.
        MainTabsFragment sidebarFragment = (MainTabsFragment) fragmentManager.findFragmentByTag("sidebar");
        if (sidebarFragment == null) {
            sidebarFragment = new MainTabsFragment();
        } else {
            // remove fragment for full recreation
            fragmentManager.beginTransaction().remove(sidebarFragment).commit();
            fragmentManager.executePendingTransactions();
        }

        // set sidebar fragment (or replace it)
        fragmentManager.beginTransaction().replace(ViewIds.SIDEBAR, sidebarFragment, "sidebar").commit();
        // Executing at once attaches the sidebar before getSource below and getSidebarFragment in
        // showInitialSelection look it up.
        fragmentManager.executePendingTransactions();

        PlistApp dataSource = BBApplication.get(this).getDataSource();
        lastSourceVersion = dataSource.getVersion();

        // wait for the sidebar to load, and then show the root content data; a recreated screen
        // whose sidebar restored no source starts at the root as well
        if(sidebarFragment.getSource() == null) {
            // Only a sidebar without a source leads to resetting history and showing the root. A
            // sidebar that already holds a source keeps its selection, and history then stays
            // empty.
            showInitialSelection(dataSource.getRoot());
        }

        // The id is read from the "sourceIdKey" extra; if the extra is missing, null is passed on
        // as the key.
        sourceChangeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                final String key = intent.getStringExtra("sourceIdKey");
                navigateToSourceId(key);
            }
        };

        IntentFilter filter = new IntentFilter("BB_MEDIA_SOURCE_CHANGED_BROADCAST");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // Unregistered in onDestroy(); the broadcast carries the new source id under
        // "sourceIdKey". Only this app's own pages send it, so other apps cannot reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(sourceChangeReceiver, filter, RECEIVER_NOT_EXPORTED);
        } else {
            // Versions before Android 13 take no export flag, so the two-argument overload is used
            // there.
            registerReceiver(sourceChangeReceiver, filter);
        }
    }

    /**
     * Resolves the id through the data source's link table and navigates with PAGER_SELECTION. An
     * unknown id or a refused navigation is only logged, and the screen stays as it was.
     */
    private void navigateToSourceId(final String key) {
        DebugLog.logMessage("pager moved to source id: " + key);

        final LinkMap node = BBApplication.get(this).getDataSource().getLink(key);
        if(node == null) {
            DebugLog.logMessage("no source id found for key: "+key);
            return;
        }
        boolean success = navigateTo(node, NavigationReason.PAGER_SELECTION);
        if(!success) {
            DebugLog.logMessage("could not display node for source id key: " + key);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, pairing with the single registration made in
        // onCreate.
        unregisterReceiver(sourceChangeReceiver);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // An intent whose boolean extra "recreate" is true rebuilds the activity instead of being
        // passed on; a missing or false extra goes to default handling.
        if(intent.getBooleanExtra("recreate", false)) {
            recreate();
        } else {
            super.onNewIntent(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // recreate, if the data source version changed meanwhile or a restart was requested.
        if(lastSourceVersion != null && !lastSourceVersion.equals(BBApplication.get(this).getDataSource().getVersion())) {
            recreate();
        } else {
            if(BBApplication.get(this).hasThemeChanged(this)) {
                recreate();
            }
        }
    }

    /**
     * Unless going back, a node that is the same object as the current entry's node is ignored.
     * The current details fragment is tried first; failing that, an empty or displayable target is
     * shown directly. A node whose leaf source is null therefore clears the details area and is
     * still pushed onto history. The drawer closes for a displayable leaf or childless node,
     * except on AUTOPLAY.
     */
    @Override
    public void showNode(TreeNode node, NavigationReason reason) {
        boolean popBackStack = reason == NavigationReason.HISTORY_BACK;

        if(!popBackStack) {
            HistoryEntry current = navigationHistory.current();
            if (current != null && current.getNode() == node) {
                // do not navigate to the current node
                return;
            }
        }

        SourceItem newDetails = node.getLeafSource();
        boolean worked = showDetailsFor(newDetails);
        if(!worked) {

            // move to the correct start entry
            HistoryEntry entry = navigationHistory.current();
            // Walks history backwards from the current entry with previous() until a displayable
            // source turns up. For example, going back onto an item with no content shows the
            // entry before it; running out of entries leaves newDetails null.
            if(popBackStack && newDetails != null && !newDetails.isDisplayable()) {
                // go back until we found a displayable entry
                while(newDetails != null && !newDetails.isDisplayable()) {
                    entry = navigationHistory.previous(entry);
                    if(entry == null) {
                        newDetails = null;
                    } else {
                        newDetails = entry.getNode().getSource();
                    }
                }
            }
            // A null fragment makes replaceDetails remove the old details and add nothing, and
            // that empty state counts as success.
            if(newDetails == null) {
                replaceDetails(null, true);
                worked = true;
            } else {
                // The current fragment is asked once more for the item found; if it declines, a
                // new fragment is built with the update animation.
                worked = showDetailsFor(newDetails);
                if(!worked) {
                    worked = showNodeFragment(newDetails, true);
                }
            }
        }
        if(worked && !popBackStack) {
            // Pushed only on success and never on HISTORY_BACK, since back() has already moved
            // history there.
            navigationHistory.push(node);
        }

        // close the drawer, if we allow it and if we have a new node selecting
        if((node.isLeaf() || !node.hasChildren()) && node.isDisplayable() && reason != NavigationReason.AUTOPLAY) {
            // if a displayable element
            closeDrawer();
        }
    }

    /**
     * Goes through navigateTo with DEFAULT, so a link to the current history node does nothing;
     * the boolean result is dropped.
     */
    @Override
    public void selectLink(LinkMap link) {
        navigateTo(link, NavigationReason.DEFAULT);
    }

    /**
     * Returns false for a null item, for no details fragment, for a fragment that is not a
     * SourceSelector, or when the selector declines. Any false makes showNode fall back.
     */
    private boolean showDetailsFor(SourceItem newDetails) {
        if(newDetails == null) {
            return false;
        }
        // let's see, if our current details version fits
        Fragment detailsFragment = getSupportFragmentManager().findFragmentByTag("details");
        if(!(detailsFragment instanceof SourceSelector)) {
            return false;
        }
        SourceSelector selector = (SourceSelector) detailsFragment;
        // try to update the content in the current fragment.
        return selector.selectSource(newDetails.getNodeId(), true);

    }

    /**
     * With update, the new fragment slides in with no exit animation; otherwise a fade is used.
     * The old fragment is removed explicitly, so a null fragment empties the container. commit
     * only schedules the transaction, so the new fragment cannot be found by tag until it has run.
     */
    private void replaceDetails(Fragment fragment, boolean update) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if(update) {
            transaction.setCustomAnimations(AnimationIds.ENTER, 0);
        } else {
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        }
        // remove the old content fragment
        Fragment oldDetailsFragment = getSupportFragmentManager().findFragmentByTag("details");
        if(oldDetailsFragment != null) {
            transaction.remove(oldDetailsFragment);
        }

        if(fragment != null) {
            transaction.replace(ViewIds.DETAILS, fragment, "details");
        }

        transaction.commit();
    }

    /**
     * Returns silently when no sidebar exists. The TreeNode that the sidebar builds for the root
     * is pushed even if it is null, but only a non-null one gets shown.
     */
    private void showInitialSelection(BaseNode root) {
        MainTabsFragment sidebar = getSidebarFragment();
        if(sidebar == null) {
            return;
        }
        navigationHistory.clear();


        sidebar.setSource(root);

        TreeNode current = sidebar.getSource();
        navigationHistory.push(current);

        if(current != null) {
            SourceItem initNode = current.getSource();
            // An expandable ChaptersRoot with at least one chapter shows its first chapter instead
            // of the root. For example, chapters [A, B] show A, while history holds the root node.
            if (root.isExpandable()) {
                if (root instanceof ChaptersRoot) {
                    // in case we have chapters, we want to select the first one of the root item
                    List<Chapter> chapters = ((ChaptersRoot) root).getChapters();
                    if (chapters != null && chapters.size() > 0) {
                        initNode = chapters.get(0);
                    }
                }
            }
            // update is false here, so the fade transition is used for the first screen.
            showNodeFragment(initNode, false);
        }
    }
}
