package client;

import android.os.IInterface;

/**
 * Binder callbacks through which the sign-in service reports its result to the client.
 */
public interface SignInCallbacks extends IInterface {
}
