package app.rpc;

import android.os.IInterface;
import android.os.Parcel;

/**
 * Parcel helpers for binder calls.
 */
public final class ParcelUtil {

    private ParcelUtil() {
    }

    /**
     * Writes the binder of the interface, or null for a null interface.
     */
    public static void writeInterface(Parcel parcel, IInterface iInterface) {
        // A null interface writes a null binder, which the reading side gets back as null.
        parcel.writeStrongBinder(iInterface == null ? null : iInterface.asBinder());
    }
}
