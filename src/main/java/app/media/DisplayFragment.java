/*
 * Display fragment whose hasToolbar override always returns false.
 */
package app.media;

import display.BaseDisplayFragment;

public class DisplayFragment extends BaseDisplayFragment {

    @Override
    protected boolean hasToolbar() {
        return false;
    }
}
