package http;

import java.io.IOException;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import okhttp3.MediaType;
import okhttp3.internal.Util;
import okio.BufferedSink;

public abstract class d0_2 {

    public static final class a_2 {
        private a_2() {
        }

        public a_2(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Each set bit in mask restores a default: 1 gives no content type, 2 gives offset 0, 4
         * gives the rest of the array after offset. For example, mask 6 on a 10-byte array writes
         * bytes 0 to 9.
         */
        public static d0_2 b(a_2 companion, byte[] toRequestBody$default, MediaType contentType, int offset, int byteCount, int mask, Object mask2) {
            if ((mask & 1) != 0) {
                contentType = null;
            }
            if ((mask & 2) != 0) {
                offset = 0;
            }
            if ((mask & 4) != 0) {
                byteCount = toRequestBody$default.length - offset;
            }
            return companion.a(toRequestBody$default, contentType, offset, byteCount);
        }

        public final d0_2 a(final byte[] $this$toRequestBody, final MediaType contentType, final int offset, final int byteCount) {
            Intrinsics.checkNotNullParameter($this$toRequestBody, "$this$toRequestBody");
            // The offset and byteCount range is checked once, before the body is created.
            Util.checkOffsetAndCount($this$toRequestBody.length, offset, byteCount);
            // The array is captured, not copied, so changing it later changes what gets written.
            return new d0_2() {
                @Override
                public MediaType b() {
                    return contentType;
                }

                @Override
                public long a() {
                    // The reported length is byteCount, not the array length.
                    return byteCount;
                }

                @Override
                public void e(BufferedSink sink) throws IOException {
                    Intrinsics.checkNotNullParameter(sink, "sink");
                    sink.write($this$toRequestBody, offset, byteCount);
                }
            };
        }
    }

    public static final a_2 a = new a_2(null);

    public abstract long a();

    public abstract MediaType b();

    public abstract void e(BufferedSink sink) throws IOException;

    public boolean c() {
        return false;
    }

    public boolean d() {
        return false;
    }
}
