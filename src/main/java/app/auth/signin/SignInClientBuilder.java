/*
 * Builds the client for the public sign-in Api. The framework calls buildClient with its context,
 * looper, settings and listeners, and gets back a new SignInClientImpl wired to them.
 */
package app.auth.signin;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.internal.ClientSettings;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.signin.internal.SignInClientImpl;

final class SignInClientBuilder extends Api.AbstractClientBuilder<SignInClientImpl, SignInOptions> {

    @Override
    public final SignInClientImpl buildClient(Context context, Looper looper, ClientSettings clientSettings, SignInOptions options, GoogleApiClient.ConnectionCallbacks connectionCallbacks, GoogleApiClient.OnConnectionFailedListener connectionFailedListener) {
        SignInOptions signinOptions = options;
        // Null options are allowed and fall back to the shared all-defaults instance.
        if (signinOptions == null) {
            signinOptions = SignInOptions.DEFAULT_OPTIONS;
        }

        // Connection callbacks and the failure listener go straight to the new client, so connect
        // and failure events reach the caller's listeners; the extra bundle is derived from
        // clientSettings.
        return new SignInClientImpl(context, looper, true, clientSettings, SignInClientImpl.createBundleFromClientSettings(clientSettings), connectionCallbacks, connectionFailedListener);
    }
}
