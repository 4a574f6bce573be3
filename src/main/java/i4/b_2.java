package i4;

public interface b_2 {
    c0_2 a(g0_2 request, e0_2 response);
    final class a_2 {

        /**
         * Default instance: after checking that response is not null, it always returns null.
         */
        private static final class a_3 implements b_2 {
            @Override
            public c0_2 a(g0_2 request, e0_2 response) {
                d4.f_2.d(response, "response");
                return null;
            }
        }

        private a_2() {
        }

        public a_2(d4.d_2 marker) {
            this();
        }
    }

    b_2 a = begin$a();

    /**
     * The static initializers run these calls when the interface is first initialized.
     */
    static final boolean begin$ = begin$();

    static b_2 begin$a() {
        new a_2(null);
        return new a_2.a_3();
    }

    static boolean begin$() {
        new k4.b_2(null, 1, null);
        return true;
    }
}
