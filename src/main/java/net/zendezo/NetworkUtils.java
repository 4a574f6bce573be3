/*
 * Tells whether the device has a usable network, and of which kind, from the connectivity
 * service's active network. Also builds the User-Agent that HttpRequester sends.
 */
package net.zendezo;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.jalvotro.libbaf.application.BBApplication;

import app.device.DeviceInfo;

public class NetworkUtils {
    enum NetworkType {
        NONE,
        MOBILE_DATA,
        ANY_BUT_MOBILE_DATA
    }

    public static String getUserAgent(final Context context) {
        final BBApplication app = BBApplication.get(context);
        final String deviceSummary = DeviceInfo.getSummary();

        // Yields "Android / <slug> <version> / <device summary>", with each placeholder filled
        // from the application or device info.
        return "Android / " + app.getAppSlug() + " " + app.getVersionName() + " / " + deviceSummary;
    }

    public static boolean isOnline(final Context context) {
        return getNetworkType(context) != NetworkType.NONE;
    }

    public static NetworkType getNetworkType(final Context context) {
        final ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // A network that is still connecting already counts as online.
        final boolean isConnected = activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();

        if (!isConnected) {
            return NetworkType.NONE;
        }

        // Only a type name of MOBILE, in any case, counts as mobile data; Wi-Fi, Ethernet and
        // every other type fall under ANY_BUT_MOBILE_DATA.
        if ("MOBILE".equalsIgnoreCase(activeNetworkInfo.getTypeName())) {
            return NetworkType.MOBILE_DATA;
        }

        return NetworkType.ANY_BUT_MOBILE_DATA;
    }
}
