/*
 * Tests that CertDataStub dispatches Binder transactions by code: code 2 writes getVersion's
 * result, code 1 the certificate wrapper's binder, and any other code is reported as not handled.
 * call builds each request parcel and reuses one reply parcel, which each assertion reads after
 * readException.
 */
package app.signin;

import static org.junit.Assert.*;

import android.os.Parcel;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Transaction 1 returns the certificate data, 2 the version; others are not handled. */
@RunWith(RobolectricTestRunner.class)
public class CertDataStubTest {

    /**
     * Written first into each request parcel as the interface token.
     */
    private static final String DESCRIPTOR = "com.google.android.gms.common.internal.ICertData";
    private final IObjectWrapper data = ObjectWrapper.wrap("cert");
    private final CertDataStub stub = new CertDataStub() {
        @Override
        public IObjectWrapper getCertData() {
            return data;
        }

        @Override
        public int getVersion() {
            return 42;
        }
    };

    private final Parcel reply = Parcel.obtain();

    /**
     * setDataSize(0) clears the reply left by the previous call, because the reply parcel is
     * shared between calls.
     */
    private boolean call(int code) throws Exception {
        Parcel in = Parcel.obtain();
        in.writeInterfaceToken(DESCRIPTOR);
        reply.setDataSize(0);
        boolean handled = stub.transact(code, in, reply, 0);
        in.recycle();
        return handled;
    }

    @Test
    public void answersByTransactionCode() throws Exception {
        assertTrue(call(2));
        // Reads the no-exception header that comes before the result; readInt would fail without
        // it.
        reply.readException();
        assertEquals(42, reply.readInt());
        assertTrue(call(1));
        reply.readException();
        assertSame(data.asBinder(), reply.readStrongBinder());
        // Code 3 is unknown, so transact returns false.
        assertFalse(call(3));
    }
}
