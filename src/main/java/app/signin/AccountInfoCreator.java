/*
 * Rebuilds an AccountSignInInfo from a safe-parcel. It reads the object header to find the end
 * position, loops over tagged fields by field id, and passes what it read to the package
 * constructor. The field ids match those that AccountSignInInfo.writeToParcel writes.
 */
package app.signin;

import android.accounts.Account;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class AccountInfoCreator implements Parcelable.Creator<AccountSignInInfo> {
    @Override
    public final AccountSignInInfo createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // Defaults stay when a field is absent: a parcel holding only ids 1 and 3 yields a null
        // account and a null signInAccount.
        int mode = 0;
        Account account = null;
        int version = 0;
        GoogleSignInAccount signInAccount = null;
        while (parcel.dataPosition() < end) {
            int current = SafeParcelReader.readHeader(parcel);
            int fieldid =SafeParcelReader.getFieldId(current);
            if (fieldid != 1) {
                if (fieldid != 2) {
                    if (fieldid != 3) {
                        if (fieldid != 4) {
                            // Ids outside 1 to 4 are skipped, so a parcel carrying extra fields
                            // still parses.
                            SafeParcelReader.skipUnknownField(parcel, current);
                        } else {
                            signInAccount = SafeParcelReader.createParcelable(parcel, current, GoogleSignInAccount.CREATOR);
                        }
                    } else {
                        mode = SafeParcelReader.readInt(parcel, current);
                    }
                } else {
                    account = SafeParcelReader.createParcelable(parcel, current, Account.CREATOR);
                }
            } else {
                version = SafeParcelReader.readInt(parcel, current);
            }
        }
        // Checks that the loop stopped exactly at the header's end position, and fails otherwise.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new AccountSignInInfo(version, account, mode, signInAccount);
    }

    @Override
    public final AccountSignInInfo[] newArray(int size) {
        return new AccountSignInInfo[size];
    }
}
