/*
 * An item with a media URL and cache key; hasKey rejects null and blank keys.
 */
package app.cache;

public abstract class CacheItem {
	
	public abstract String getUrl();
	public abstract String getKey();
	public abstract void setPath(String filePath);

	public final boolean hasKey() {
		String key = getKey();
		return (key != null && key.trim().length() > 0);
	}

}
