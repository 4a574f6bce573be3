/*
 * Reads the Google sign-in account saved in the "com.google.android.gms.signin" shared preferences
 * through one process-wide instance. getDefaultAccount first reads the default key, then looks up
 * the serialized account stored under "googleSignInAccount:" plus that key and turns it back into
 * an account object. Preference reads go through an instance lock, and instance creation goes
 * through a separate static lock.
 */
package app.signin;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.internal.Preconditions;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.annotation.Nullable;
import javax.annotation.concurrent.GuardedBy;

import org.json.JSONException;

public class SignInStore {

    private final Lock lock = new ReentrantLock();
    @GuardedBy("lock")
    private final SharedPreferences prefs;


    private static final Lock singletonLock = new ReentrantLock();
    @GuardedBy("singletonLock")
    private static SignInStore instance; // Dont forget singletonLock if you use this one.

    private static String buildKey(String lKey, String rKey) {
        // Joins two parts as "left:right" with the exact result length as capacity. String.valueOf
        // keeps the count right for a null part, which append writes as "null".
        final int length = String.valueOf(lKey).length() + 1 + String.valueOf(rKey).length();
        return new StringBuilder(length)
                .append(lKey)
                .append(":")
                .append(rKey)
                .toString();
    }

    private SignInStore(Context context) {
        this.prefs = context.getSharedPreferences("com.google.android.gms.signin", Context.MODE_PRIVATE);
    }

    public static SignInStore getInstance(Context context) {
        Preconditions.checkNotNull(context);
        singletonLock.lock();
        try {
            if (instance == null) {
                // The application context is stored, not the caller's, so the shared instance does
                // not hold on to an activity.
                instance = new SignInStore(context.getApplicationContext());
            }
            return instance;
        } finally {
            singletonLock.unlock();
        }
    }

    @Nullable
    private final String readPreference(String key) {
        lock.lock();
        try {
            return prefs.getString(key, null);
        } finally {
            lock.unlock();
        }
    }

    @Nullable
    private final GoogleSignInAccount loadAccount(String key) {
        // A null or empty default key returns null before any lookup.
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        String s = readPreference(buildKey("googleSignInAccount", key));
        if (s != null) {
            try {
                // A stored value that fails to parse as JSON is dropped, and the method falls
                // through to return null.
                return GoogleSignInAccount.zab(s);
            } catch (JSONException e) {
            }
        }
        return null;
    }

    @Nullable
    public GoogleSignInAccount getDefaultAccount() {
        return loadAccount(readPreference("defaultGoogleSignInAccount"));
    }
}
