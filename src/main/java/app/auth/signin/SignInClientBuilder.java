package app.auth.signin;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.internal.ClientSettings;

import api.ApiClient;
import api.ApiConnection;
import client.SignInClientImpl;

final class SignInClientBuilder extends ApiClient.ClientBuilder<SignInClientImpl, SignInOptions> {

    @Override
    public final SignInClientImpl buildClient(Context context, Looper looper, ClientSettings clientSettings, SignInOptions options, ApiConnection.ConnectionCallbacks connectionCallbacks, ApiConnection.ConnectionFailedListener connectionFailedListener) {
        SignInOptions signinOptions = options;
        // Null options are replaced, so the client never receives null.
        if (signinOptions == null) {
            signinOptions = SignInOptions.DEFAULT_OPTIONS;
        }

        return new SignInClientImpl(context, looper, true, clientSettings, signinOptions, connectionCallbacks, connectionFailedListener);
    }
}
