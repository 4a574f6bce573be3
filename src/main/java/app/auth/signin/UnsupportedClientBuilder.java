/*
 * Builder for the internal sign-in Api that refuses to build: buildClient throws NoSuchMethodError
 * whatever arguments it gets, so any connection that needs this Api fails when its client is
 * built.
 */
package app.auth.signin;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.internal.ClientSettings;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.signin.internal.SignInClientImpl;

final class UnsupportedClientBuilder extends Api.AbstractClientBuilder<SignInClientImpl, Api.ApiOptions> {

    @Override
    public final SignInClientImpl buildClient(Context context, Looper looper, ClientSettings clientSettings, Api.ApiOptions options, GoogleApiClient.ConnectionCallbacks connectionCallbacks, GoogleApiClient.OnConnectionFailedListener connectionFailedListener) {
        // NoSuchMethodError is an Error, not an Exception, so catch blocks that handle only
        // Exception will not stop it.
        throw new NoSuchMethodError();
    }
}
