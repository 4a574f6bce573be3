/*
 * Tests ObjectHelper's toString builder, null-aware equality and order-sensitive hashing, and that
 * StatusConverter turns a Status with a resolution into a ResolvableApiException and one without
 * into a plain ApiException. The status code is kept in both cases.
 */
package app.signin;

import static org.junit.Assert.*;

import android.app.PendingIntent;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.common.api.Status;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** ObjectHelper text and equality; StatusConverter picks the exception by resolution. */
@RunWith(RobolectricTestRunner.class)
public class SignInHelpersTest {

    /**
     * Has no fields; it serves only as the object whose simple class name opens the helper's text.
     */
    static final class Point {
    }

    @Test
    public void objectHelperTextAndEquality() {
        // Fields appear in the order they are added, and a null value prints as "null".
        assertEquals("Point{x=1, label=null}",
                ObjectHelper.toStringHelper(new Point()).addField("x", 1).addField("label", null).toString());
        assertThrows(NullPointerException.class, () -> ObjectHelper.toStringHelper(new Point()).addField(null, 1));
        assertTrue(ObjectHelper.equal(null, null));
        // A separate String instance with the same characters is equal, so equality goes by equals
        // and not by identity.
        assertTrue(ObjectHelper.equal("a", new String("a")));
        assertFalse(ObjectHelper.equal(null, "a"));
        // Matches Arrays.hashCode over the arguments, so swapping them changes the hash, as the
        // next line checks.
        assertEquals(Arrays.hashCode(new Object[]{1, "b"}), ObjectHelper.hashCodeOf(1, "b"));
        assertNotEquals(ObjectHelper.hashCodeOf(1, 2), ObjectHelper.hashCodeOf(2, 1));
    }

    @Test
    public void statusWithResolutionBecomesResolvable() {
        PendingIntent intent = PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0, new Intent(),
                PendingIntent.FLAG_IMMUTABLE);
        ApiException resolvable = StatusConverter.resultFor(new Status(6, "needs user", intent));
        assertTrue(resolvable instanceof ResolvableApiException);
        assertEquals(6, resolvable.getStatusCode());
        // Without a pending intent there is no resolution, so the plain exception type is chosen.
        ApiException plain = StatusConverter.resultFor(new Status(8));
        assertFalse(plain instanceof ResolvableApiException);
        assertEquals(8, plain.getStatusCode());
    }
}
