/*
 * logDebug and logInfo have empty bodies, so no call here writes anything.
 */
package app.core;

public final class Logger {
    
    public static void logDebug(String message) {
    }
    
    public static void logInfo(String message) {
    }
    
    public static void logThrowable(Throwable error) {
        logDebug(error.getMessage());
    }
    
}
