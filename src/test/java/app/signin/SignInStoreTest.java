/*
 * Tests that SignInStore finds the default account in two steps: the stored id, then the JSON
 * entry under "googleSignInAccount:" plus that id. A null result is expected whenever either step
 * is missing or the JSON cannot be parsed.
 */
package app.signin;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The stored default account is found through its id. */
@RunWith(RobolectricTestRunner.class)
public class SignInStoreTest {

    @Test
    public void readsDefaultAccountByStoredId() {
        Context context = RuntimeEnvironment.getApplication();
        // The preferences file the store reads, written directly here to set up each case.
        SharedPreferences prefs = context.getSharedPreferences("com.google.android.gms.signin", 0);
        SignInStore store = SignInStore.getInstance(context);
        assertNull(store.getDefaultAccount());

        prefs.edit().putString("defaultGoogleSignInAccount", "7").commit();
        // An id with no account entry under it gives null.
        assertNull(store.getDefaultAccount());
        prefs.edit().putString("googleSignInAccount:7", "not json").commit();
        // Text that is not JSON gives null, not an exception.
        assertNull(store.getDefaultAccount());
        prefs.edit().putString("googleSignInAccount:7", "{\"id\":\"7\",\"email\":\"a@b.c\",\"expirationTime\":99,"
                + "\"obfuscatedIdentifier\":\"obf\",\"grantedScopes\":[]}").commit();
        assertEquals("a@b.c", store.getDefaultAccount().getEmail());
    }
}
