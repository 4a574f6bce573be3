/*
 * Media fragment for web-link content; its onCreateView adds nothing and returns the view built by
 * WebLinkFragment unchanged.
 */
package app.media;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fragments.WebLinkFragment;

public class ContentFragment extends WebLinkFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
