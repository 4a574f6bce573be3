/*
 * An abstract HTTP request body, plus a companion that builds bodies over a slice of a byte array.
 * create checks the offset and count against the array length. It then returns a body whose length
 * is byteCount and whose writeTo copies that slice into the sink. createWithDefaults fills in
 * omitted arguments before it calls create.
 */
package http;

import java.io.IOException;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import okhttp3.MediaType;
import okhttp3.internal.Util;
import okio.BufferedSink;

public abstract class RequestBody {

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Each set bit in mask restores a default: 1 gives no content type, 2 gives offset 0, 4
         * gives the rest of the array after offset. For example, mask 6 on a 10-byte array writes
         * bytes 0 to 9.
         */
        public static RequestBody createWithDefaults(Companion companion, byte[] bytes, MediaType contentType, int offset, int byteCount, int mask, Object marker) {
            if ((mask & 1) != 0) {
                contentType = null;
            }
            if ((mask & 2) != 0) {
                offset = 0;
            }
            if ((mask & 4) != 0) {
                // This runs after the offset default, so it uses the final offset: mask 4 with
                // offset 3 on a 10-byte array gives 7 bytes.
                byteCount = bytes.length - offset;
            }
            return companion.create(bytes, contentType, offset, byteCount);
        }

        public final RequestBody create(final byte[] bytes, final MediaType contentType, final int offset, final int byteCount) {
            Intrinsics.checkNotNullParameter(bytes, "$this$toRequestBody");
            Util.checkOffsetAndCount(bytes.length, offset, byteCount);
            // The body keeps the array reference, so changes made to the array before writeTo show
            // in what is written.
            return new RequestBody() {
                @Override
                public MediaType contentType() {
                    return contentType;
                }

                @Override
                public long contentLength() {
                    return byteCount;
                }

                @Override
                public void writeTo(BufferedSink sink) throws IOException {
                    Intrinsics.checkNotNullParameter(sink, "sink");
                    sink.write(bytes, offset, byteCount);
                }
            };
        }
    }

    /**
     * The shared companion instance through which create is called.
     */
    public static final Companion Companion = new Companion(null);

    public abstract long contentLength();

    public abstract MediaType contentType();

    public abstract void writeTo(BufferedSink sink) throws IOException;

    public boolean isDuplex() {
        return false;
    }

    /**
     * Returning false lets writeTo be called more than once; the array body writes the same slice
     * each time.
     */
    public boolean isOneShot() {
        return false;
    }
}
