/*
 * Hosts the menu as the first navigation page and opens an HTML page for each item that the menu
 * reports through the ItemOpenListener callback.
 */
package app.screens;

import android.os.Bundle;
import android.view.View;

import app.base.NavigationFragment;
import base.AppContext;
import res.MessageIds;

public class HomeFragment extends NavigationFragment implements MenuFragment.ItemOpenListener {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        // Skipped when restoring from saved state.
        if (savedInstanceState == null) {
            openFragment(new MenuFragment(), AppContext.getAppString(MessageIds.menuTitle), false);
        }
    }


    @Override
    public void onItemOpen(String pageTitle, String pageKey) {
        final HtmlFragment fragment = new HtmlFragment();
        fragment.setPageKey(pageKey);

        openFragment(fragment, pageTitle,true);
    }
}
