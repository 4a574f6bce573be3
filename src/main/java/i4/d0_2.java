package i4;

public abstract class d0_2 {

    public static final class a_2 {
        private a_2() {
        }

        public a_2(d4.d_2 marker) {
            this();
        }

        /**
         * Each set bit in mask restores a default: 1 gives no content type, 2 gives offset 0, 4
         * gives the whole array length. For example, mask 6 on a 10-byte array writes bytes 0 to
         * 9.
         */
        public static d0_2 b(a_2 companion, byte[] toRequestBody$default, z_2 contentType, int offset, int byteCount, int mask, Object mask2) {
            if ((mask & 1) != 0) {
                contentType = null;
            }
            if ((mask & 2) != 0) {
                offset = 0;
            }
            if ((mask & 4) != 0) {
                byteCount = toRequestBody$default.length;
            }
            return companion.a(toRequestBody$default, contentType, offset, byteCount);
        }

        public final d0_2 a(final byte[] $this$toRequestBody, final z_2 contentType, final int offset, final int byteCount) {
            d4.f_2.d($this$toRequestBody, "$this$toRequestBody");
            // The offset and byteCount range is checked once, before the body is created.
            j4.b_2.i($this$toRequestBody.length, offset, byteCount);
            // The array is captured, not copied, so changing it later changes what gets written.
            return new d0_2() {
                @Override
                public z_2 b() {
                    return contentType;
                }

                @Override
                public long a() {
                    // The reported length is byteCount, not the array length.
                    return byteCount;
                }

                @Override
                public void e(u4.f_2 sink) {
                    d4.f_2.d(sink, "sink");
                    sink.d($this$toRequestBody, offset, byteCount);
                }
            };
        }
    }

    public static final a_2 a = new a_2(null);

    public abstract long a();

    public abstract z_2 b();

    public abstract void e(u4.f_2 sink);

    public boolean c() {
        return false;
    }

    public boolean d() {
        return false;
    }
}
