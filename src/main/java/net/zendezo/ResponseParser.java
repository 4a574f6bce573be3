/*
 * Turns a successful OkHttp response body into either an in-memory UTF-8 string or a file in the
 * app's private storage. It returns the string, or null when a file was written, together with the
 * body's declared length. Responses with status 300 or higher are closed unread and raised as an
 * IOException.
 */
package net.zendezo;

import android.content.Context;

import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

class ResponseParser {
    static class ParsedBody {
        private final String content;
        private final long contentLength;

        private ParsedBody(final String content, final long contentLength) {
            this.content = content;
            this.contentLength = contentLength;
        }

        public long getContentLength() {
            return contentLength;
        }

        public String getContent() {
            return content;
        }
    }

    private String readString(final InputStream is, final long contentLength) throws IOException {
        // The byte length only sizes the builder. UTF-8 never yields more chars than bytes, so it
        // is enough, and an unknown length of -1 takes the fallback.
        int capacity = (int) contentLength;

        if (capacity <= 0) {
            capacity = 4096; // fallback buffer size
        }

        final StringBuilder builder = new StringBuilder(capacity);

        final char[] buf = new char[1024];
        int read;

        try {
            final Reader reader = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8));

            while ((read = reader.read(buf)) != -1) {
                builder.append(buf, 0, read);
            }
        } finally {
            is.close();
        }

        return builder.toString();
    }

    private void saveToFile(final Context context,
                            final InputStream in,
                            final String outputFileName) throws IOException {
        // openFileOutput takes a bare file name, not a path, and MODE_PRIVATE replaces any
        // existing file of that name in the app's files directory.
        final FileOutputStream out = context.openFileOutput(outputFileName, Context.MODE_PRIVATE);

        final byte[] buf = new byte[4096];
        int read;

        // Both streams are closed whether the copy succeeds or throws.
        try {
            while ((read = in.read(buf)) != -1) {
                out.write(buf, 0, read);
            }
        } finally {
            out.close();
            in.close();
        }
    }

    ParsedBody parseResponse(final Context context,
                             final Response response,
                             final String targetLocation) throws IOException {
        final int statusCode = response.code();

        if (statusCode >= 300) {

            final ResponseBody body = response.body();

            if (body != null)
                body.close();

            // The status line becomes the message: a 404 with the reason phrase Not Found gives
            // "Not Found (404)".
            throw new IOException(response.message() + " (" + response.code() + ")");
        }

        String stringContent = null;
        final ResponseBody body = response.body();

        // With no body there is nothing to read or save; -1 matches OkHttp's value for an unknown
        // length.
        if (body == null)
            return new ParsedBody(null, -1L);

        final long contentLength = body.contentLength();
        final InputStream in = body.byteStream();

        // A null target means the caller wants the text; otherwise the bytes are copied unchanged
        // and no string is kept.
        if (targetLocation == null) {
            stringContent = readString(in, contentLength);
        } else {
            saveToFile(context, in, targetLocation);
        }

        return new ParsedBody(stringContent, contentLength);
    }
}
