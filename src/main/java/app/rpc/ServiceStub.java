package app.rpc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Base of a local binder service: checks the interface token of each call and hands it to
 * dispatchTransaction.
 */
public abstract class ServiceStub extends Binder implements IInterface {

    protected ServiceStub(String descriptor) {
        // Registers this object under the descriptor, so queryLocalInterface in the same process
        // returns this stub.
        attachInterface(this, descriptor);
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }

    /**
     * Handles one call; returns false for codes it does not know.
     */
    protected boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        return false;
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // System codes (above LAST_CALL_TRANSACTION) go to Binder first; calls must carry the token.
        if (code > LAST_CALL_TRANSACTION) {
            if (super.onTransact(code, data, reply, flags)) {
                // A system code that Binder handled is not passed on. Unhandled ones still reach
                // dispatchTransaction.
                return true;
            }
        } else {
            // A token mismatch throws SecurityException before dispatchTransaction runs.
            data.enforceInterface(getInterfaceDescriptor());
        }
        return dispatchTransaction(code, data, reply, flags);
    }
}
