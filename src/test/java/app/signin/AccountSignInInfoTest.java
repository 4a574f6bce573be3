/*
 * Tests that an AccountSignInInfo written to a Parcel and read back through CREATOR keeps the
 * account, the mode and the sign-in account's email.
 */
package app.signin;

import static org.junit.Assert.*;

import android.accounts.Account;
import android.os.Parcel;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The tagged parcel layout reads back what was written. */
@RunWith(RobolectricTestRunner.class)
public class AccountSignInInfoTest {

    /**
     * Rewinding to position 0 is needed because writing leaves the position at the end. The parcel
     * is recycled in finally, even when reading fails.
     */
    private static AccountSignInInfo roundTrip(AccountSignInInfo info) {
        Parcel parcel = Parcel.obtain();
        try {
            info.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            return AccountSignInInfo.CREATOR.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }

    @Test
    public void parcelRoundTripKeepsEveryField() throws Exception {
        Account account = new Account("a@b.c", "com.google");
        GoogleSignInAccount signIn = GoogleSignInAccount.zab("{\"id\":\"7\",\"email\":\"a@b.c\","
                + "\"expirationTime\":99,\"obfuscatedIdentifier\":\"obf\",\"grantedScopes\":[\"email\"]}");
        AccountSignInInfo back = roundTrip(new AccountSignInInfo(account, 7, signIn));
        assertEquals(account, back.getAccount());
        assertEquals(7, back.getMode());
        assertEquals("a@b.c", back.getSignInAccount().getEmail());
    }
}
