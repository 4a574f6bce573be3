/*
 * Points each visited item that has a cache entry at its file in the cache directory by joining
 * getCacheDir with the stored file name; items without a key or entry stay unchanged.
 */
package app.cache;

import android.content.Context;

public class PathRewriter extends CacheAwareVisitor {

	private final String cacheDir;

	public PathRewriter(Context context, MediaCache cache) {
        super(cache);
        cacheDir = MediaCache.getCacheDir(context);
	}

	@Override
    public void visit(CacheItem item, SyncMode syncMode, FileType fileType) {
		if (!item.hasKey()) {
			return;
		}
		
		String key = item.getKey();
		String filePath = getCache().getPath(key);
		if (filePath == null) {
			return;
		}
		
		filePath = cacheDir + filePath;
		item.setPath(filePath);
    }

}
