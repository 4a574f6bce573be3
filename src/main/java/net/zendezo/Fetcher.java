/*
 * Runs one request through HttpRequester and reduces its outcome to a FetchStatus plus, for a
 * string fetch, the body text. fetchToFile saves the content URL's body to a file, and
 * fetchContent reads the version URL's body into memory. Both use the timeout preset that
 * FlavorConfig.getVariant supplies. An offline device is reported before any request is made, and
 * specific HTTP codes are tested before the catch-all.
 */
package net.zendezo;

import android.content.Context;

import app.core.AppConfig;
import app.core.FlavorConfig;

import java.net.HttpURLConnection;

public final class Fetcher {

    public enum FetchStatus {
        OK,
        INVALID_URL,
        ERROR_INTERNET,
        ERROR_UNREACHABLE,
        UNAUTHENTICATED,
        MAINTENANCE,
        ERROR_CONTENTLENGTH,
        ERROR_UNKNOWN
    }

    public static class FetchResult {
        public final FetchStatus status;
        public final String content;

        private FetchResult(final FetchStatus status, final String content) {
            this(status, content, null);
        }

        private FetchResult(final FetchStatus status, final String content, final String errorMessage) {
            this.status = status;
            this.content = content;
        }
    }

    public static FetchResult fetchToFile(final Context context, final String targetLocation) {
        return fetch(context, AppConfig.getInstance().getContentUrl(), getTimeoutPreset(), targetLocation);
    }

    public static FetchResult fetchContent(final Context context) {
        return fetch(context, AppConfig.getInstance().getVersionUrl(), getTimeoutPreset(), null);
    }

    private static TimeoutPreset getTimeoutPreset() {
        return FlavorConfig.getVariant();
    }

    private static FetchResult fetch(final Context context, final String urlToGet,
                                    final TimeoutPreset timeoutPreset, String targetLocation) {
        // Checked first, so an offline device gets ERROR_INTERNET without waiting on a connect
        // timeout.
        if (!NetworkUtils.isOnline(context)) {
            return new FetchResult(FetchStatus.ERROR_INTERNET, null);
        }

        // A non-null targetLocation makes the requester write the body to that file and leave the
        // content null.
        final HttpRequester.RequestResult result = HttpRequester.execute(context, urlToGet, timeoutPreset, targetLocation);

        if (result.getErrorMessage() != null) {
            return new FetchResult(FetchStatus.ERROR_CONTENTLENGTH, null, result.getErrorMessage());
        }

        final int statusCode = result.getStatusCode();
        final String content = result.getContent();

        // 401, 404 and 503 map to their own statuses. A 2xx other than 200, such as 204, falls
        // through to ERROR_UNKNOWN.
        if (statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
            return new FetchResult(FetchStatus.UNAUTHENTICATED, null);
        }

        if (statusCode == HttpURLConnection.HTTP_NOT_FOUND) {
            return new FetchResult(FetchStatus.INVALID_URL, null);
        }

        if (statusCode == HttpURLConnection.HTTP_UNAVAILABLE) {
            return new FetchResult(FetchStatus.MAINTENANCE, null);
        }

        // A status of -1 marks a request that never reached the server (a bad URL or an I/O
        // failure such as a refused connection).
        if (statusCode == -1) {
            return new FetchResult(FetchStatus.ERROR_UNREACHABLE, null);
        }

        // A file download has no string content, so a missing body counts as an error only when no
        // target was given.
        if (statusCode != HttpURLConnection.HTTP_OK || (targetLocation == null && content == null)) {
            return new FetchResult(FetchStatus.ERROR_UNKNOWN, null);
        }

        // For a file fetch the content is null here, and OK alone means the file was written.
        return new FetchResult(FetchStatus.OK, content);
    }
}
