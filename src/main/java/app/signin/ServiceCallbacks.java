/*
 * Binder interface with one method that receives GMS callbacks along with a service request.
 */
package app.signin;

import android.os.IInterface;

public interface ServiceCallbacks extends IInterface {
    void onCallback(com.google.android.gms.common.internal.IGmsCallbacks callbacks, com.google.android.gms.common.internal.GetServiceRequest request);
}
