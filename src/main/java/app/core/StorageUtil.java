/*
 * Reports free internal storage in megabytes and whether it exceeds 200.
 */
package app.core;

import android.os.Environment;
import android.os.StatFs;

public final class StorageUtil {
    
    private static float getFreeMegabytes(String path) {
        StatFs statFs = new StatFs(path);
        // Longs keep the byte product from overflowing int; 4096-byte blocks × 102400 free =
        // 419430400 bytes, and dividing by 1048576 gives 400.
        return ((long) statFs.getBlockSize() * (long) statFs.getAvailableBlocks()) / 1048576F;
    }
    
    public static float getInternalFreeMegabytes() {
        return getFreeMegabytes(Environment.getDataDirectory().getPath());
    }
    
    public static boolean hasEnoughSpace() {
        DebugLog.logMessage("internal space: " + getInternalFreeMegabytes());
        return getInternalFreeMegabytes() > 200F;
    }
    
}
