package app.auth.signin;

import com.google.android.gms.common.api.Scope;

import api.ApiClient;
import client.SignInClientImpl;

/**
 * Signin constants class
 */
public final class SignInConstants {

    /**
     * Each API gets its own key, so their clients are kept apart.
     */
    private static final ApiClient.ClientKey<SignInClientImpl> CLIENT_KEY = new ApiClient.ClientKey<>();

    private static final ApiClient.ClientKey<SignInClientImpl> INTERNAL_CLIENT_KEY = new ApiClient.ClientKey<>();

    public static final ApiClient.ClientBuilder<SignInClientImpl, SignInOptions> CLIENT_BUILDER = new SignInClientBuilder();

    /**
     * Always throws, so the internal API cannot build a client.
     */
    private static final ApiClient.ClientBuilder<SignInClientImpl, Object> INTERNAL_CLIENT_BUILDER = new UnsupportedClientBuilder();

    static {
        new Scope("profile");
        new Scope("email");
        // Registers the public API and the internal API by name, each with its builder and key.
        new ApiClient<>("SignIn.API", CLIENT_BUILDER, CLIENT_KEY);
        new ApiClient<>("SignIn.INTERNAL_API", INTERNAL_CLIENT_BUILDER, INTERNAL_CLIENT_KEY);
    }
}
