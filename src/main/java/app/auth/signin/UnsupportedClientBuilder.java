package app.auth.signin;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.internal.ClientSettings;

import api.ApiClient;
import api.ApiConnection;
import client.SignInClientImpl;

/**
 * Builder for an API that offers no client.
 */
final class UnsupportedClientBuilder extends ApiClient.ClientBuilder<SignInClientImpl, Object> {

    @Override
    public final SignInClientImpl buildClient(Context context, Looper looper, ClientSettings clientSettings, Object options, ApiConnection.ConnectionCallbacks connectionCallbacks, ApiConnection.ConnectionFailedListener connectionFailedListener) {
        // An Error, not an Exception, so catch (Exception) blocks do not stop it.
        throw new NoSuchMethodError();
    }
}
