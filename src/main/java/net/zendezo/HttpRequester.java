/*
 * Performs one blocking GET with OkHttp and packs the outcome into a RequestResult. Each call
 * builds its own client with the preset's timeouts and a CookieSync over the shared WebView cookie
 * store, then sets a cleaned User-Agent. A status of -1 marks a request that got no response, and
 * a non-2xx code comes back with null content. A 2xx body goes to ResponseParser, which returns it
 * as text or writes it to the named file.
 */
package net.zendezo;

import android.content.Context;
import android.webkit.CookieManager;

import app.core.Logger;

import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import okio.Buffer;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class HttpRequester {

    static class RequestResult {
        private final String errorMessage;
        private final int statusCode;
        private final String content;

        private RequestResult(final String content, final int statusCode) {
            this(content, statusCode, null);
        }

        private RequestResult(final String content, final int statusCode, final String errorMessage) {
            this.errorMessage = errorMessage;
            this.statusCode = statusCode;
            this.content = content;
        }

        public String getErrorMessage() {
            return errorMessage;
        }

        public int getStatusCode() {
            return statusCode;
        }

        public String getContent() {
            return content;
        }
    }

    static RequestResult execute(final Context context, final String urlToGet,
                                 final TimeoutPreset timeoutPreset,
                                 final String targetLocation) {
        // This entry point always sends no extra headers and allows cookies to be stored.
        return executeRequest(context, urlToGet, null, true, timeoutPreset, targetLocation);
    }

    private static RequestResult executeRequest(final Context context,
                                                final String urlToGet,
                                                final Map<String, String> extraHeaders,
                                                final boolean cookiesEnabled,
                                                final TimeoutPreset timeoutPreset, String targetLocation) {
        final ResponseParser responseParser = new ResponseParser();
        // getInstance returns the process-wide manager that WebViews use, so cookies saved here
        // are visible to them and the reverse.
        final CookieManager cookieManager = CookieManager.getInstance();

        // The preset values are milliseconds, e.g. SHORT's 4000 is a 4 s connect timeout.
        final OkHttpClient okClient = new OkHttpClient.Builder()
                .connectTimeout(timeoutPreset.connectTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(timeoutPreset.readTimeout, TimeUnit.MILLISECONDS)
                .cookieJar(new CookieSync(cookieManager, cookiesEnabled))
                .build();

        final Headers customHeaders = buildHeaders(context, extraHeaders);
        // OkHttp refuses header values with control or non-ASCII characters, so the agent string
        // is filtered first.
        final String userAgent = sanitizeHeaderValue(NetworkUtils.getUserAgent(context));

        Request.Builder requestBuilder;

        try {
            // url(String) throws IllegalArgumentException for text that is not an http or https
            // URL. That case is reported as -1, which Fetcher turns into ERROR_UNREACHABLE.
            requestBuilder = new Request.Builder()
                    .url(urlToGet)
                    .header("User-Agent", userAgent);
        } catch (final IllegalArgumentException e) {
            Logger.logThrowable(e);
            return new RequestResult(null, -1);
        }

        // With no extra headers the request stays a plain GET. headers(...) would replace every
        // header set so far, the User-Agent included.
        final Request request = (customHeaders == null ? requestBuilder.get() : requestBuilder.headers(customHeaders)).build();

        Response response = null;
        try {
            Logger.logInfo("executing request: " + request.url());

            response = okClient.newCall(request).execute();

            Logger.logInfo("completed request: " + request.url());

            final int statusCode = response.code();

            // Unsuccessful means outside 200–299; the body is left unread and is closed in
            // finally.
            if (!response.isSuccessful())
                return new RequestResult(null, statusCode);

            // An IOException here, such as a failed file write, is caught below and reported as
            // -1, like a network failure.
            final ResponseParser.ParsedBody body = responseParser.parseResponse(context, response, targetLocation);

            final String result = body.getContent();

            Logger.logInfo("content length: " + body.getContentLength() + " bytes");

            return new RequestResult(result, statusCode, null);
        } catch (final MalformedURLException e) {
            Logger.logThrowable(e);
            return new RequestResult(null, -1);
        } catch (final IOException e) {
            Logger.logThrowable(e);
            return new RequestResult(null, -1);
        } finally {
            // Closing the response releases its body and connection on every path, including the
            // early returns.
            if (response != null)
                response.close();
        }
    }

    private static Headers buildHeaders(final Context context,
                                     final Map<String, String> extraHeaders) {
        if (extraHeaders == null) {
            return null;
        }

        final Headers.Builder headers = new Headers.Builder();

        for (final Map.Entry<String, String> extraHeader : extraHeaders.entrySet()) {
            headers.add(extraHeader.getKey(), extraHeader.getValue());
        }

        return headers.build();
    }

    // Replaces every character outside printable ASCII with '?'
    private static String sanitizeHeaderValue(final String value) {
        final int length = value.length();

        int i = 0;
        int cp;

        for (i = 0; i < length; i += Character.charCount(cp)) {
            cp = value.codePointAt(i);

            // If every code point is printable, the original string is returned as is. On the
            // first bad one, the clean prefix is copied and the rest is rebuilt with one '?' per
            // code point. A tab or an accented letter each becomes one '?', and an emoji, two
            // chars long, also becomes a single '?'.
            if (cp <= 0x1f || cp >= 0x7f) {
                final Buffer sink = new Buffer();
                sink.writeUtf8(value, 0, i);

                for (; i < length; i += Character.charCount(cp)) {
                    cp = value.codePointAt(i);
                    sink.writeUtf8CodePoint(cp > 0x1f && cp < 0x7f ? cp : '?');
                }
                return sink.readUtf8();
            }
        }

        return value;
    }
}
