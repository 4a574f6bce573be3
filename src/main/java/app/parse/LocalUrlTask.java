package app.parse;

import app.cache.CacheItem;
import app.cache.EntryVisitor;
import app.cache.FileType;
import app.cache.SyncMode;

/**
 * A simple task that checks if a local address exists in the file system
 * and writes back its new path in the backing items.
 */
class LocalUrlTask implements Runnable
{
    /**
     * The initial key of the directory item.
     */
    final String initialValue;

    /**
     * The visitor thath has bound us.
     */
    final EntryVisitor vis;

    /**
     * The main url item that points to the original 
     * server side item.
     */
    final CacheItem urlItem;

    /**
     * The item that refers to the underlying directory.
     */
    final CacheItem dirItem;

    /**
     * The name of the file to sync.
     */
    final String fileName;
    
    /**
     * Mutated copy of the directory path.
     */
    String current;
    
    /**
     * Calls the main contructor for this object.
     */
    LocalUrlTask(PlistNodeBase node, String key, EntryVisitor vis, String fileName, CacheItem urlItem, CacheItem dirItem)
    {
        this.initialValue = key;
        this.vis = vis;
        this.urlItem = urlItem;
        this.fileName = fileName;
        this.dirItem = dirItem;
        current = dirItem.getUrl();
    }

    /**
     * Syncs the directory and updates the items if its path changed.
     */
    @Override
    public void run() {
        // This anonymous item wraps the task state so the visitor can report the synced directory
        // back through setPath, which updates current.
        vis.visit(new CacheItem(){
            @Override
            public String getUrl() {
                return current;
            }

            @Override
            public String getKey() {
                return initialValue;
            }

            @Override
            public void setPath(String path) {
                current = path;
            }
        }, SyncMode.SYNC_OPTIONAL, FileType.ZIP);

        // The backing items are rewritten only when the visit moved the directory to a different
        // path.
        if (!initialValue.equals(current)) {
            String url = "file://" + current + "/" + fileName;

            urlItem.setPath(url);
            dirItem.setPath(current);
        }
    }     
}
