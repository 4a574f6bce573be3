package app.parse;

import app.cache.CacheItem;
import app.cache.EntryVisitor;

/**
 * A base node that provides methods for finding an item by its type.
 */
public abstract class PlistNodeBase extends JsonReader
{   
    /**
     * Standard constructor that just calls super.
     */
    protected PlistNodeBase() {
        super();
    }
    
    /**
     * This method provides a reference to the cache so 
     * the nodes can synchronize references to items stored in the
     * file system.
     * 
     * @param vis the cache node pointer information
     */
    public void bind(EntryVisitor vis) {
        
    }
    
    /**
     * This method resolves a local URL for a file inside a synced directory
     * and writes it back into the given items.
     * 
     * @param vis the visitor used to sync the directory
     * @param urlItem the main item pointing to the file source
     * @param dirItem the referenced item pointing to the directory representation
     * @param fileName the file name on the server
     */
    protected final void syncFile(EntryVisitor vis, CacheItem urlItem, CacheItem dirItem, String fileName)
    {
        final String dirKey = dirItem.getKey();
        // A null or empty directory key means there is nothing to sync, so the items are left
        // untouched.
        if (dirKey == null || dirKey.length() == 0) {
            // we do not have any data to sync, do not do anything
            return;
        }
        else {
            // The task runs synchronously on the caller's thread.
            new LocalUrlTask(this, dirKey, vis, fileName, urlItem, dirItem).run();
        }
    }
    
    public static class AppHolder
    {
        /**
         * Hold a reference to the app root tree element.
         */
        private PlistApp app;

        /**
         * Creates a holder for the given app.
         */
        AppHolder(PlistApp app) {
            this.app  = app;
        }

        /**
         * Returns the stored app instance.
         * @return the app
         */
        public PlistApp getApp() {
            return app;
        }
    }    
}
