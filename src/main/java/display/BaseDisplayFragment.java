package display;

import androidx.fragment.app.Fragment;

/**
 * Display screen: a content area, below a toolbar unless the subclass turns the toolbar off.
 */
public abstract class BaseDisplayFragment extends Fragment {

    /**
     * Subclasses return false to show the content without a toolbar.
     */
    protected boolean hasToolbar() {
        // Every subclass gets the toolbar unless it overrides this.
        return true;
    }
}
