/*
 * Abstract WebViewClient that shows an optional loading view while a page loads and hides it when
 * the page finishes. Resource and HTTP errors are logged with their code, hide the loading view
 * and show a long toast. Every view change is posted to the WebView so it runs on the view's
 * thread. SSL errors are only logged before the default handling runs.
 */
package app.web;

import app.core.DebugLog;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import res.MessageIds;

public abstract class LoadingWebViewClient extends WebViewClient {

    private final Context context;
    private final View loadingView;

    public LoadingWebViewClient(Context context, View loadingView) {
        this.context = context;
        this.loadingView = loadingView;
    }

    private void reportError(WebView webView, String url, int code) {
        DebugLog.logMessage("URL error: " + url + "(" + code + ")");
        // The toast and visibility change are posted through the WebView so they run on its UI
        // thread.
        webView.post(() -> showErrorMessage());
    }

    private void showErrorMessage() {
        // loadingView may be null here; showLoading and hideLoading instead rely on their callers
        // having checked it.
        if (loadingView != null) {
            loadingView.setVisibility(View.INVISIBLE);
        }
        Toast.makeText(context, MessageIds.urlLoadError, Toast.LENGTH_LONG).show();
    }

    private void hideLoading() {
        loadingView.setVisibility(View.INVISIBLE);
    }

    private void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        if (loadingView != null) {
            webView.post(() -> hideLoading());
        }
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        super.onPageStarted(webView, url, favicon);
        if (loadingView != null) {
            webView.post(() -> showLoading());
        }
    }

    @Override
    public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(webView, request, error);
        // This callback also fires for failing subresources, so a single broken image hides the
        // loading view and shows the error toast.
        reportError(webView, request.getUrl().toString(), error.getErrorCode());
    }

    @Override
    public void onReceivedHttpError(WebView webView, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(webView, request, errorResponse);
        // The HTTP status is logged as the code, e.g. a 404 gives "URL error: <url>(404)".
        reportError(webView, request.getUrl().toString(), errorResponse.getStatusCode());
    }

    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
        DebugLog.logMessage("SSL error: (" + error.getUrl() + ")");
        // After logging, the SSL error goes to the base class handling, which decides whether the
        // load continues.
        super.onReceivedSslError(webView, handler, error);
    }
}
