/*
 * Receiving side of the binder interface. The descriptor string goes to ServiceStub, and incoming
 * transaction codes are routed to the abstract getters.
 */
package app.signin;

import app.rpc.ParcelUtil;
import app.rpc.ServiceStub;

import android.os.Parcel;

import com.google.android.gms.dynamic.IObjectWrapper;

public abstract class CertDataStub extends ServiceStub implements CertDataInterface {

    public CertDataStub() {
        super("com.google.android.gms.common.internal.ICertData");
    }

    @Override
    protected final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
        switch (code) {
            case 1:
                IObjectWrapper certData = getCertData();
                // Each reply starts with the no-exception marker, followed by the result value.
                reply.writeNoException();
                ParcelUtil.writeInterface(reply, certData);
                break;
            case 2:
                int version = getVersion();
                reply.writeNoException();
                reply.writeInt(version);
                break;
            default:
                // Unknown codes return false, signalling that the transaction was not handled
                // here.
                return false;
        }
        return true;
    }
}
