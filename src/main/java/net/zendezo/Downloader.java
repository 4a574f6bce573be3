/*
 * Downloads one URL into a file on a background thread and reports through a listener whose
 * callbacks all run on that worker thread. start resets the error count and schedules an
 * AsyncTask. Each attempt checks the cancel flag and the target's parent directory. fetchUrl then
 * opens an HttpURLConnection, follows 301/302/303 redirects by calling itself, and streams the
 * body to the file with progress reports. An I/O error during the transfer goes to retryOrFail,
 * which schedules a whole new attempt until the retry budget runs out.
 */
package net.zendezo;

import app.core.DebugLog;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class Downloader {

    public interface DownloadListener {
        void onStarted(Downloader downloader);

        void onProgress(Downloader downloader, float progress, long byteCount);

        void onFinished(Downloader downloader, String urlString, String targetLocation, boolean isFailed);

        void onCancelled(Downloader downloader);
    }

    /**
     * Written by cancel() on the caller's thread and read by the worker, hence volatile. Nothing
     * shown resets it, so once it is set every later start also ends in onCancelled.
     */
    private volatile boolean cancelled;
    /**
     * Counts failed attempts across the retries of one start() call; only start() resets it.
     */
    private int errorCount;
    /**
     * Counts the redirects followed within the current attempt; downloadIfAllowed resets it for
     * each attempt, retries included.
     */
    private int redirectCount;
    private final DownloadListener listener;

    public Downloader(final DownloadListener listener) {
        this.listener = listener;
    }

    private void retryOrFail(final String urlString, final String targetLocation) {
        final int maxRetryCount = 6;

        // Failures retry while the count is 0 to 6, so seven retries follow the first attempt. The
        // eighth failure sees 7 > 6 and reports onFinished with isFailed true and a null target.
        if (errorCount > maxRetryCount) {
            DebugLog.logMessage("CANCEL: (error count " + this.errorCount + ")");
            listener.onFinished(this, urlString, null, true);
        } else {
            ++errorCount;
            DebugLog.logMessage("RETRY: (error count " + this.errorCount + ")");
            startAsync(urlString, targetLocation);
        }
    }

    private void downloadIfAllowed(final String urlString, final String targetLocation) {
        if (this.cancelled) {
            listener.onCancelled(this);
            return;
        }

        DebugLog.logMessage("DOWNLOAD REQUESTED: " + urlString);
        redirectCount = 0;

        // The target's directory must already exist. A bare file name has no parent and also ends
        // in onCancelled, not in a failure.
        final File parentDirectory = new File(targetLocation).getParentFile();

        if (parentDirectory == null || !parentDirectory.isDirectory()) {
            DebugLog.logMessage("parent directory does not exist for path: " + targetLocation);
            listener.onCancelled(this);
            return;
        }

        fetchUrl(urlString, targetLocation);
    }

    private void startAsync(final String urlString, final String targetLocation) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(final Void... params) {
                downloadIfAllowed(urlString, targetLocation);
                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    /**
     * Runs on the worker thread; redirects are followed by recursion, and an attempt that is
     * redirected more than 20 times fails, so a redirect loop ends.
     */
    private void fetchUrl(final String urlString, final String targetLocation) {
        URL url;

        try {
            url = new URL(urlString);
        } catch (final MalformedURLException e) {
            DebugLog.logException(e);
            listener.onFinished(this, urlString, targetLocation, true);
            return;
        }

        HttpURLConnection connection;

        try {
            final URLConnection rawConnection = url.openConnection();
            if (!(rawConnection instanceof HttpURLConnection)) {
                DebugLog.logMessage(
                        "did not yield http connection (" + rawConnection + " instead) for: " + urlString);
                listener.onCancelled(this);
                return;
            }
            connection = (HttpURLConnection) rawConnection;
        } catch (final IOException e) {
            DebugLog.logException(e);
            listener.onFinished(this, urlString, null, true);
            return;
        }

        InputStream inputStream = null;

        OutputStream outputStream;

        try {
            // Opening the stream creates or truncates the target before any network traffic, and
            // each redirect hop reopens it. An open failure cancels instead of retrying.
            outputStream = new FileOutputStream(new File(targetLocation));
        } catch (final FileNotFoundException e) {
            DebugLog.logException(e);
            listener.onCancelled(this);
            return;
        }


        try {
            connection.connect();

            final int responseCode = connection.getResponseCode();

            switch (responseCode) {
                case HttpURLConnection.HTTP_OK:
                    break;

                case HttpURLConnection.HTTP_MOVED_PERM:
                case HttpURLConnection.HTTP_MOVED_TEMP:
                case HttpURLConnection.HTTP_SEE_OTHER:
                    connection.disconnect();
                    final String newUrlString = connection.getHeaderField("Location");
                    DebugLog.logMessage("REDIRECT (status " + responseCode + "/ " + urlString + " --> " + newUrlString + ")");
                    if (++redirectCount > 20) {
                        listener.onFinished(this, urlString, null, true);
                        return;
                    }
                    fetchUrl(newUrlString, targetLocation);
                    return;

                default:
                    connection.disconnect();
                    listener.onFinished(this, urlString, null, true);
                    DebugLog.logMessage("CANCELLED (status " + responseCode + "/ " + urlString + ")");
                    return;
            }

            // getContentLength is -1 when the server sends no length. As a float it makes the
            // progress division fractional: 2048 of 8192 bytes reports 0.25, while an unknown or
            // zero size reports -1.
            final float fileSize = connection.getContentLength();
            if (fileSize == -1) {
                DebugLog.logMessage("unknown filesize for: " + urlString);
            }

            inputStream = connection.getInputStream();

            listener.onStarted(this);

            final byte[] buffer = new byte[4096];

            long currentTotalCount = 0;

            while (true) {
                final int count = inputStream.read(buffer);
                // Cancellation is checked after each read of up to 4096 bytes, so the file keeps
                // whatever was written before the flag was seen.
                if (count == -1 || cancelled) {
                    break;
                }
                outputStream.write(buffer, 0, count);
                currentTotalCount += count;
                listener.onProgress(this, fileSize > 0 ? currentTotalCount / fileSize : -1, currentTotalCount);
            }

            if (cancelled) {
                listener.onCancelled(this);
            } else {
                listener.onFinished(this, urlString, targetLocation, false);
            }
        } catch (final IOException e) {
            DebugLog.logException(e);
            // The streams are closed before retryOrFail schedules the next attempt, which reopens
            // and truncates the same file; the finally block then closes them again.
            try {
                outputStream.close();
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (final IOException ignore) {
            }
            // Only I/O errors raised after the connection and file are opened reach here. URL,
            // connection and file-open failures above end without a retry.
            retryOrFail(urlString, targetLocation);
        } finally {
            try {
                outputStream.close();
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (final IOException ignore) {
            }

            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Each call starts a new error budget; the flag set by cancel() is left as it is.
     */
    public void start(final String urlToGet, final String targetLocation) {
        this.errorCount = 0;
        startAsync(urlToGet, targetLocation);
    }

    public void cancel() {
        this.cancelled = true;
    }
}
