/*
 * Sync requirement passed along with each visited item.
 */
package app.cache;

public enum SyncMode {
    SYNC_REQUIRED, SYNC_OPTIONAL
}
