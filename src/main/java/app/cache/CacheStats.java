/*
 * Counts the distinct URLs of visited items whose key is not blank, and how many cache entries
 * match the file names of those URLs.
 */
package app.cache;

import java.util.HashSet;
import java.util.Set;

public class CacheStats extends CacheAwareVisitor {

    private final Set<String> urls;

	public CacheStats(MediaCache mediaCache) {
        super(mediaCache);
        urls = new HashSet<String>();
    }

	@Override
	public void visit(CacheItem item, SyncMode syncMode, FileType fileType) {
    	if (!item.hasKey()) {
    		return;
    	}
    	String url = item.getUrl();
    	urls.add(url);
	}

	public int getCount() {
		return urls.size();
	}

	public int countInCache() {
		return getCache().countMatching(urls);
	}

}
