/*
 * Declares one authenticate callback that takes a route and the response that needs credentials,
 * and provides NONE, which returns null for any non-null response. Both constants are set when the
 * interface is initialized. The second constructs a JavaNetAuthenticator, discards it and records
 * true.
 */
package http;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;
import okhttp3.internal.authenticator.JavaNetAuthenticator;

public interface Authenticator {
    Request authenticate(Route route, Response response);
    final class Companion {

        private static final class AuthenticatorNone implements Authenticator {
            @Override
            public Request authenticate(Route route, Response response) {
                // A null response throws here, before null is returned.
                Intrinsics.checkNotNullParameter(response, "response");
                return null;
            }
        }

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    Authenticator NONE = createNone();

    static final boolean JAVA_NET_AUTHENTICATOR_CREATED = createJavaNetAuthenticator();

    static Authenticator createNone() {
        new Companion(null);
        return new Companion.AuthenticatorNone();
    }

    static boolean createJavaNetAuthenticator() {
        new JavaNetAuthenticator();
        return true;
    }
}
