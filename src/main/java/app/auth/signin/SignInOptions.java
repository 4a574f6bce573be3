/*
 * Immutable option values for the sign-in Api. The eight final fields are set once in the private
 * constructor and read back through plain getters. The shared DEFAULT_OPTIONS instance is what
 * SignInClientBuilder uses when it is given no options.
 */
package app.auth.signin;

import com.google.android.gms.common.api.Api;

public final class SignInOptions implements Api.ApiOptions {

    /**
     * Every boolean in this instance is false, and every String and Long is null.
     */
    public static final SignInOptions DEFAULT_OPTIONS;

    /**
     * The boolean flags are primitives and can never be null, while the String and Long fields may
     * be.
     */
    private final boolean idTokenRequested;
    private final boolean serverAuthRequested;
    private final String serverClientId;
    private final boolean forceCodeRefresh;
    private final String accountName;
    private final boolean offlineAccess;
    /**
     * Boxed Long, so null means no value rather than zero; unboxing a null from getExpiryTime or
     * getLastUpdated into a long throws NullPointerException.
     */
    private final Long expiryTime;
    private final Long lastUpdated;

    static {
        new Builder();
        DEFAULT_OPTIONS = new SignInOptions(false, false, null, false, null, false, null, null);
    }

    /**
     * Private, so in the shown code the static initializer is the only caller and DEFAULT_OPTIONS
     * the only instance.
     */
    private SignInOptions(boolean idToken, boolean serverAuth, String serverClientId, boolean forceCodeRefresh, String accountName, boolean offlineAccess, Long expiry, Long lastUpdated) {
        this.idTokenRequested = false;
        this.serverAuthRequested = false;
        this.serverClientId = null;
        this.forceCodeRefresh = false;
        this.accountName = null;
        this.offlineAccess = false;
        this.expiryTime = null;
        this.lastUpdated = null;
    }

    public final Long getExpiryTime() {
        return this.expiryTime;
    }

    public final String getAccountName() {
        return this.accountName;
    }

    public final Long getLastUpdated() {
        return this.lastUpdated;
    }

    public final String getServerClientId() {
        return this.serverClientId;
    }

    public final boolean isForceCodeRefresh() {
        return this.forceCodeRefresh;
    }

    public final boolean isServerAuthRequested() {
        return this.serverAuthRequested;
    }

    public final boolean isIdTokenRequested() {
        return this.idTokenRequested;
    }

    public final boolean isOfflineAccess() {
        return this.offlineAccess;
    }

    public static final class Builder {}
}
