/*
 * Lets OkHttp keep its cookies in the WebView CookieManager, a process-wide store, so HTTP calls
 * and WebView pages share cookies for a URL. Saving writes each received cookie back in Set-Cookie
 * form under the request URL. Loading reads the manager's header string for a URL and parses it
 * piece by piece.
 */
package net.zendezo;

import android.webkit.CookieManager;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * {@link CookieJar} backed by the WebView {@link CookieManager}
 */

public class CookieSync implements CookieJar {

    private final CookieManager cookieManager;
    private final boolean cookiesEnabled;

    CookieSync(final CookieManager cookieManager, final boolean cookiesEnabled) {
        this.cookieManager = cookieManager;
        this.cookiesEnabled = cookiesEnabled;
    }

    /**
     * Cookies from responses are written into the shared WebView store only when enabled, but
     * loadForRequest still reads stored cookies either way.
     */
    @Override
    public void saveFromResponse(final HttpUrl url, final List<Cookie> cookies) {

        if (!cookiesEnabled) {
            return;
        }

        final String urlString = url.toString();

        for (final Cookie cookie : cookies) {
            // Cookie.toString() yields the Set-Cookie form with its attributes, so the manager
            // keeps domain, path and expiry.
            cookieManager.setCookie(urlString, cookie.toString());
        }
    }

    @Override
    public List<Cookie> loadForRequest(final HttpUrl url) {
        final String urlString = url.toString();

        final String cookie = cookieManager.getCookie(urlString);

        if (cookie == null || cookie.isEmpty()) {
            return Collections.emptyList();
        }

        // getCookie gives a header string such as "a=1; b=2", which splits into "a=1" and " b=2";
        // each is parsed as a cookie of this URL.
        final String[] pieces = cookie.split(";");
        final List<Cookie> cookies = new ArrayList<>(pieces.length);

        for (final String piece : pieces) {
            cookies.add(Cookie.parse(url, piece));
        }

        return cookies;
    }
}
