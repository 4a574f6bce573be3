/*
 * Immutable parcelable carrying a version, an Account, an int mode and a GoogleSignInAccount. It
 * is written as safe-parcel fields 1 to 4 and read back by AccountInfoCreator.
 */
package app.signin;

import android.accounts.Account;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public class AccountSignInInfo extends AbstractSafeParcelable {
    public static final Parcelable.Creator<AccountSignInInfo> CREATOR = new AccountInfoCreator();
    private final int version;
    private final Account account;
    private final int mode;

    private final GoogleSignInAccount signInAccount;

    /**
     * Used by the creator, so a parsed version number is kept rather than replaced.
     */
    AccountSignInInfo(int version, Account account, int mode, GoogleSignInAccount googleSignInAccount) {
        this.version = version;
        this.account = account;
        this.mode = mode;
        this.signInAccount = googleSignInAccount;
    }

    /**
     * Instances built through this constructor always carry version 2.
     */
    public AccountSignInInfo(Account account, int mode, GoogleSignInAccount googleSignInAccount) {
        this(2, account, mode, googleSignInAccount);
    }

    public Account getAccount() {
        return this.account;
    }

    public int getMode() {
        return this.mode;
    }

    public GoogleSignInAccount getSignInAccount() {
        return this.signInAccount;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeInt(parcel, 1, this.version);
        // Because the final argument is false, a null Account or sign-in account is left out of
        // the parcel, and the creator then keeps its null default.
        SafeParcelWriter.writeParcelable(parcel, 2, getAccount(), flags, false);
        SafeParcelWriter.writeInt(parcel, 3, getMode());
        SafeParcelWriter.writeParcelable(parcel, 4, getSignInAccount(), flags, false);

        // Writes the total length back into the header started above; the creator uses that length
        // as its end bound.
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }
}
