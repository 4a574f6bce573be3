/*
 * Base for visitors that read or change one MediaCache; the constructor rejects null, so getCache
 * never returns null.
 */
package app.cache;

public abstract class CacheAwareVisitor extends EntryVisitor {

    private final MediaCache cache;

    protected CacheAwareVisitor(MediaCache cache) {
        if (cache == null) {
            throw new IllegalArgumentException("media cache is invalid");
        }
        this.cache = cache;
    }

    protected MediaCache getCache() {
        return cache;
    }
}
