/*
 * Callback that receives each cache item with its sync mode and file type.
 */
package app.cache;

public abstract class EntryVisitor {

	public abstract void visit(CacheItem item, SyncMode syncMode, FileType fileType);

}
