/*
 * Contract for a sign-in client: callers attach sign-in callbacks and can sign out.
 */
package app.auth.signin;

import com.google.android.gms.common.api.Api;

import client.SignInCallbacks;

public interface SignInClient extends Api.Client {

    void setCallbacks(SignInCallbacks callbacks);

    void signOut();
}
