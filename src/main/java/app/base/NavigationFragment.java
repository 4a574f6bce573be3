package app.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;

import res.AnimationIds;
import res.LayoutIds;
import res.ViewIds;

/**
 * Holds a stack of child pages in its own view. The page on top is shown, the pages below are
 * kept hidden; every change takes effect at once.
 */
public class NavigationFragment extends Fragment {

    /**
     * Kinds of change to the stack.
     */
    public enum Event {
        PUSHED,
        POPPED
    }

    /**
     * Told about changes to the stack; the parent fragment is told if it implements this.
     */
    public interface Listener {

        void onEvent(NavigationFragment fragment, Event event, String tag);

        void onContentChanged(NavigationFragment fragment, int position, String title, String tag);
    }

    private static final String STATE_TAGS = "navigationTags";
    private static final String STATE_TITLES = "navigationTitles";
    private static final String STATE_COUNTER = "navigationCounter";

    /**
     * Fragment tags of the pages, bottom first.
     */
    private ArrayList<String> tags = new ArrayList<>();

    /**
     * Titles of the pages, in the same order as the tags.
     */
    private ArrayList<String> titles = new ArrayList<>();

    /**
     * Numbers the page tags so that each tag is used once.
     */
    private int counter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            ArrayList<String> savedTags = savedInstanceState.getStringArrayList(STATE_TAGS);
            ArrayList<String> savedTitles = savedInstanceState.getStringArrayList(STATE_TITLES);
            // Both lists are restored together or not at all, so tags and titles stay the same
            // length.
            if (savedTags != null && savedTitles != null) {
                tags = savedTags;
                titles = savedTitles;
            }
            // Restoring the counter keeps new tags from repeating those of restored pages.
            counter = savedInstanceState.getInt(STATE_COUNTER);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.NAVIGATION_FRAGMENT, container, false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putStringArrayList(STATE_TAGS, tags);
        outState.putStringArrayList(STATE_TITLES, titles);
        outState.putInt(STATE_COUNTER, counter);
    }

    /**
     * Puts a page on top of the stack and shows it.
     *
     * @param fragment the page
     * @param title the page title
     * @param animated whether the page animates in
     */
    public void openFragment(Fragment fragment, String title, boolean animated) {
        FragmentManager manager = getChildFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        if (animated) {
            // An exit animation of 0 means the page being covered does not animate.
            transaction.setCustomAnimations(AnimationIds.ENTER, 0);
        }
        // Read before the new tag is added, so this is the page being covered.
        Fragment top = getTopFragment();
        if (top != null) {
            transaction.hide(top);
        }
        // The counter only grows, so a tag is never used twice, even after pops: with counter 3
        // the page is tagged navigation_page_3.
        String tag = "navigation_page_" + (counter++);
        transaction.add(ViewIds.NAV_CONTAINER, fragment, tag);
        transaction.commit();
        // Runs the transaction now, so the page exists before the lists and the listener are
        // updated.
        manager.executePendingTransactions();
        tags.add(tag);
        titles.add(title);
        notifyListener(Event.PUSHED, tag);
    }

    /**
     * Removes the page on top and shows the one below it.
     *
     * @param animated whether the page below animates in
     * @return false when there is no page below the top one
     */
    public boolean navigateBack(boolean animated) {
        if (!canGoBack()) {
            return false;
        }
        FragmentManager manager = getChildFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        if (animated) {
            transaction.setCustomAnimations(AnimationIds.ENTER, 0);
        }
        // removeTop shortens the lists at once, so getTopFragment below already returns the page
        // underneath.
        removeTop(manager, transaction);
        Fragment top = getTopFragment();
        if (top != null) {
            transaction.show(top);
        }
        transaction.commit();
        manager.executePendingTransactions();
        // The event carries the tag of the page now shown, not of the removed one.
        notifyListener(Event.POPPED, getTopTag());
        return true;
    }

    /**
     * Removes all pages above the first one and shows it.
     */
    public void popToRoot() {
        if (!canGoBack()) {
            return;
        }
        FragmentManager manager = getChildFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // All removals go into one transaction; the first page stays, since canGoBack needs more
        // than one page.
        while (canGoBack()) {
            removeTop(manager, transaction);
        }
        Fragment root = getTopFragment();
        if (root != null) {
            transaction.show(root);
        }
        transaction.commit();
        manager.executePendingTransactions();
        notifyListener(Event.POPPED, getTopTag());
    }

    /**
     * The page on top of the stack.
     *
     * @return the top page, or null when the stack is empty
     */
    public Fragment getTopFragment() {
        String tag = getTopTag();
        if (tag == null) {
            return null;
        }
        return getChildFragmentManager().findFragmentByTag(tag);
    }

    /**
     * The title of the page on top of the stack.
     *
     * @return the title, or null when the stack is empty
     */
    public String getTitle() {
        return titles.isEmpty() ? null : titles.get(titles.size() - 1);
    }

    /**
     * Whether there is a page below the top one.
     *
     * @return true when more than one page is on the stack
     */
    public boolean canGoBack() {
        return tags.size() > 1;
    }

    private String getTopTag() {
        return tags.isEmpty() ? null : tags.get(tags.size() - 1);
    }

    private void removeTop(FragmentManager manager, FragmentTransaction transaction) {
        // Precondition: the stack is not empty; both callers check canGoBack first.
        String tag = tags.remove(tags.size() - 1);
        titles.remove(titles.size() - 1);
        Fragment page = manager.findFragmentByTag(tag);
        if (page != null) {
            transaction.remove(page);
        }
    }

    private void notifyListener(Event event, String tag) {
        Fragment parent = getParentFragment();
        if (parent instanceof Listener) {
            Listener listener = (Listener) parent;
            listener.onEvent(this, event, tag);
            // Position is the index of the top page, 0 for the first one; this is only reached
            // with at least one page on the stack.
            listener.onContentChanged(this, tags.size() - 1, getTitle(), tag);
        }
    }
}
