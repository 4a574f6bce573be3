/*
 * Web link fragment that turns on zooming for its WebView while hiding the on-screen zoom buttons.
 */
package app.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;

import fragments.WebLinkFragment;

public class ZoomWebFragment extends WebLinkFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        WebSettings settings = getWebView().getSettings();
        // Built-in zoom must be on for pinch gestures to zoom.
        settings.setBuiltInZoomControls(true);
        // Hides only the zoom buttons; pinch zoom stays active.
        settings.setDisplayZoomControls(false);
        return view;
    }
}
