/*
 * Shows a URL in a WebView with JavaScript, storage and wide-viewport settings, updating a
 * percentage text while pages load. showLink stores the URL as arguments, onCreate reads it from
 * saved state or those arguments, and onResume loads it only when the view has no page yet. URLs
 * starting with "bbaafp" are not loaded; their host is looked up as a source id and the result
 * goes to the activity when it implements SourceListener. Back, forward and reload are posted to
 * the UI thread, and handleBackPress consumes the back key while the web history can go back.
 */
package fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.core.DebugLog;
import app.web.LoadingWebViewClient;

import com.jalvotro.libbaf.application.BBApplication;

import app.node.LinkMap;

import java.net.URI;
import java.net.URISyntaxException;

import res.LayoutIds;
import res.ViewIds;

public abstract class WebLinkFragment extends SourceFragment implements BackHandler {
    /**
     * Implemented by the host activity to receive nodes picked through internal links; it is also
     * called with null when an id has no link.
     */
    public interface SourceListener {
        void selectLink(LinkMap link);
    }


    private String linkUrl;
    private View headerView;
    private TextView progressText;
    private WebView webView;


    private void goWebBack() {
        this.webView.goBack();
    }

    private void goWebForward() {
        this.webView.goForward();
    }

    /**
     * Returning true marks each long click on the WebView as consumed.
     */
    private static boolean onLinkLongClick(View v) {
        return true;
    }

    private void loadLink() {
        this.webView.loadUrl(this.linkUrl);
    }

    private void reloadPage() {
        this.webView.reload();
    }

    private void handleInternalLink(String url) {
        FragmentActivity activity = this.getActivity();
        // Internal links are ignored unless the activity can receive them and data has been
        // loaded.
        if (!(activity instanceof SourceListener))
            return;

        if (null == BBApplication.get(this.getActivity()).getDataSource())
            return;

        try {
            // the host part of an internal link is the source id
            URI link = new URI(url);
            String id = link.getHost();

            LinkMap linkMap = BBApplication.get(this.getActivity()).getDataSource().getLink(id);
            // Logs but still forwards, so the listener receives null for an unknown id; a URL
            // without an authority gives a null host.
            if (null == linkMap)
                DebugLog.logMessage("invalid source id: " + id);

            ((SourceListener)activity).selectLink(linkMap);
            return;
        } catch (URISyntaxException ex) {
            // A malformed URL is only logged and the listener is not called.
            DebugLog.logException(ex);
        }
    }


    protected WebView getWebView() {
        return this.webView;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();

        if (null != savedInstanceState) {
            // History is restored only into a view that already exists; on a new instance webView
            // is still null here, so only linkUrl is recovered.
            if (null != this.webView) {
                this.webView.restoreState(savedInstanceState);
            }
        }
        else
            savedInstanceState = args;

        // Requires a bundle from saved state or from showLink, because the read happens without a
        // check.
        this.linkUrl = savedInstanceState.getString("linkUrl");
    }

    @SuppressLint({ "InflateParams", "SetJavaScriptEnabled" })
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the container's layout parameters are not applied to the
        // root view.
        View view = inflater.inflate(LayoutIds.webLink, null);

        this.headerView = view.findViewById(ViewIds.webHeader);
        this.progressText = view.findViewById(ViewIds.webProgress);

        this.webView = view.findViewById(ViewIds.webView);
        WebSettings settings = this.webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);

        WebChromeClient chromeClient = new WebChromeClient() {
            @Override
            public void onHideCustomView() {
                super.onHideCustomView();
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Shows progress as a percentage, e.g. 42 becomes "42 %".
                progressText.setText(newProgress + " %");
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                super.onShowCustomView(view, callback);

                // Ends any full-screen custom view immediately after it is shown.
                if (null != callback)
                    callback.onCustomViewHidden();
            }
        };

        this.webView.setWebChromeClient(chromeClient);
        this.webView.setOnLongClickListener(v -> onLinkLongClick(v));

        this.webView.setWebViewClient(new LoadingWebViewClient(this.getActivity(), this.headerView){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from loading the internal link; returning false
                // lets other URLs load normally.
                if (url.startsWith("bbaafp")) {
                    handleInternalLink(url);
                    return true;
                }

                return false;
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads linkUrl only into a new view, so a resume keeps the current page and history.
        if (null == this.webView.getUrl())
            this.getActivity().runOnUiThread(() -> loadLink());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // A null linkUrl is left out, so a later onCreate reads null.
        if (null != this.linkUrl)
            outState.putString("linkUrl", this.linkUrl);

        if (null != this.webView)
            this.webView.saveState(outState);
    }


    /**
     * Posts to the UI thread and requires an attached activity; goForward and reload follow the
     * same pattern.
     */
    public void goBack() {
        if (null != this.webView)
            this.getActivity().runOnUiThread(() -> goWebBack());
    }

    public void goForward() {
        if (null != this.webView)
            this.getActivity().runOnUiThread(() -> goWebForward());
    }

    @Override
    public boolean handleBackPress() {
        if (null == this.webView)
            return false;

        // Returning false lets the activity handle back when the page has no history.
        if (!this.webView.canGoBack())
            return false;

        this.goBack();
        return true;
    }

    public void reload() {
        if (null != this.webView)
            this.getActivity().runOnUiThread(() -> reloadPage());
    }

    /**
     * Takes effect only through onCreate, so it must be called before the fragment is created; it
     * never loads into an existing view.
     */
    public void showLink(String url) {
        Bundle args = new Bundle();
        args.putString("linkUrl", url);

        this.setArguments(args);
    }
}
