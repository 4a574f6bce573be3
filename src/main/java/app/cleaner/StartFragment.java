/*
 * Root of the settings tab. On a fresh start it opens SettingsFragment, titled with the settings
 * string. When saved state exists it opens nothing.
 */
package app.cleaner;

import android.os.Bundle;
import android.view.View;

import app.base.NavigationFragment;

import res.MessageIds;

import base.AppContext;

public class StartFragment extends NavigationFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (savedInstanceState == null) {
            openFragment(new SettingsFragment(), AppContext.getAppString(MessageIds.SETTINGS_TITLE), false);
        }
    }
}
