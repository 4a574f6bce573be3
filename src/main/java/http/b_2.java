package http;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;
import okhttp3.internal.authenticator.JavaNetAuthenticator;

public interface b_2 {
    Request a(Route request, Response response);
    final class a_2 {

        /**
         * Default instance: after checking that response is not null, it always returns null.
         */
        private static final class a_3 implements b_2 {
            @Override
            public Request a(Route request, Response response) {
                Intrinsics.checkNotNullParameter(response, "response");
                return null;
            }
        }

        private a_2() {
        }

        public a_2(DefaultConstructorMarker marker) {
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
        new JavaNetAuthenticator();
        return true;
    }
}
