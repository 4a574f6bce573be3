package app.signin;

import app.cert.CertificateData;

import android.os.IInterface;

/**
 * A binder interface returning certificate data and a version.
 */
public interface CertDataInterface extends IInterface {
    CertificateData getCertData();

    int getVersion();
}
