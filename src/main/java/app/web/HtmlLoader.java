package app.web;

import android.webkit.WebView;

/**
 * Loads an HTML string into a WebView.
 */
public final class HtmlLoader {

    private HtmlLoader() {
    }

    /**
     * A null text clears the view.
     */
    public static void loadHtml(WebView webView, String html) {
        // Null becomes an empty document, which blanks the view; the HTML is passed as is, with no
        // URL escaping.
        webView.loadDataWithBaseURL(null, html == null ? "" : html, "text/html", "UTF-8", null);
    }
}
