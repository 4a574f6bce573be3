package net.zendezo;

import android.webkit.CookieManager;

import i4.o_2;
import i4.p_2;
import i4.x_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * {@link p_2} backed by the WebView {@link CookieManager}
 */

public class CookieSync implements p_2 {

    private final CookieManager cookieManager;
    private final boolean cookiesEnabled;

    CookieSync(final CookieManager cookieManager, final boolean cookiesEnabled) {
        this.cookieManager = cookieManager;
        this.cookiesEnabled = cookiesEnabled;
    }

    /**
     * Cookies from responses are written into the shared WebView store only when enabled, but b
     * still reads stored cookies either way.
     */
    @Override
    public void a(final x_2 url, final List<o_2> cookies) {

        if (!cookiesEnabled) {
            return;
        }

        final String urlString = url.toString();

        for (final o_2 cookie : cookies) {
            cookieManager.setCookie(urlString, cookie.toString());
        }
    }

    @Override
    public List<o_2> b(final x_2 url) {
        final String urlString = url.toString();

        final String cookie = cookieManager.getCookie(urlString);

        if (cookie == null || cookie.isEmpty()) {
            return Collections.emptyList();
        }

        // getCookie returns "name=value" pairs joined by "; ", so each piece after the first keeps
        // a leading space when parsed.
        final String[] pieces = cookie.split(";");
        final List<o_2> cookies = new ArrayList<>(pieces.length);

        for (final String piece : pieces) {
            cookies.add(o_2.f(url, piece));
        }

        return cookies;
    }
}
