/*
 * Binder interface returning a wrapped cert-data object and an integer version.
 */
package app.signin;

import android.os.IInterface;

import com.google.android.gms.dynamic.IObjectWrapper;

public interface CertDataInterface extends IInterface {
    IObjectWrapper getCertData();

    int getVersion();
}
