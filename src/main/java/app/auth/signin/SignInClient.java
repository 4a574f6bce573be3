package app.auth.signin;

import api.ApiClient;
import client.SignInCallbacks;

/**
 * Adds callback setup and sign-out to the client options.
 */
public interface SignInClient extends ApiClient.ClientOptions {

    void setCallbacks(SignInCallbacks callbacks);

    void signOut();
}
