/*
 * Reads device and OS details from android.os.Build. The summary is built once, when the class
 * loads, as semicolon-separated KEY=value pairs. getOsVersion joins the release name and SDK
 * level, so release 13 with SDK 33 gives "13 (33)".
 */
package app.device;

import android.os.Build;

public class DeviceInfo {
    private static final String INFO = ("DM=" + getModel() + ";DP=" + getProduct() + ";DN=" + getHardware() + ";DT=" + getDevice() + ";SN=" + getBrand() + ";SV=" + getOsVersion() + ";MF=" + getManufacturer());

    public static String getSummary() {
        return INFO;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getHardware() {
        return Build.HARDWARE;
    }

    public static String getProduct() {
        return Build.PRODUCT;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getDevice() {
        return Build.DEVICE;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE + " (" + Build.VERSION.SDK_INT + ")";
    }
}
