/*
 * Holds the keys and builders for two sign-in Api registrations. The public one builds clients
 * through SignInClientBuilder, and the internal one through UnsupportedClientBuilder, whose
 * buildClient always throws.
 */
package app.auth.signin;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.signin.internal.SignInClientImpl;

/**
 * Signin constants class
 */
public final class SignInConstants {

    /**
     * Each Api gets its own key instance so the two registrations are told apart.
     */
    private static final Api.ClientKey<SignInClientImpl> CLIENT_KEY = new Api.ClientKey<>();

    private static final Api.ClientKey<SignInClientImpl> INTERNAL_CLIENT_KEY = new Api.ClientKey<>();

    /**
     * Public so other code can build sign-in clients from SignInOptions, including null options.
     */
    public static final Api.AbstractClientBuilder<SignInClientImpl, SignInOptions> CLIENT_BUILDER = new SignInClientBuilder();

    private static final Api.AbstractClientBuilder<SignInClientImpl, Api.ApiOptions> INTERNAL_CLIENT_BUILDER = new UnsupportedClientBuilder();

    static {
        new Scope("profile");
        new Scope("email");
        new Api<>("SignIn.API", CLIENT_BUILDER, CLIENT_KEY);
        new Api<>("SignIn.INTERNAL_API", INTERNAL_CLIENT_BUILDER, INTERNAL_CLIENT_KEY);
    }
}
