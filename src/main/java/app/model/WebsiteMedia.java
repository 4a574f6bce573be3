/*
 * Base for website-style items. It reads a localized website URL, an optional zip URL and a zip
 * index entry for the current language. bind passes the website and zip cache items, together with
 * the index, to syncFile; each item is keyed by its original URL, while its current value may be
 * replaced by a local path. getWebsiteUrl returns whichever website value was last set.
 */
package app.model;

import app.cache.CacheItem;
import app.cache.EntryVisitor;
import app.node.SourceItem;
import app.core.DebugLog;
import json.JsonObject;
import app.parse.JsonReader;
import app.parse.PlistException;
import app.parse.PlistNodeBase;

public abstract class WebsiteMedia extends BaseMedia {

    private final String zipUrl;
    private String currentZip;
    /**
     * Fixed at construction and passed to syncFile unchanged; it is null when the node has no
     * "zip_html_index" value.
     */
    private final String zipIndex;


    // Website
    private final String websiteUrl;
    private String currentWebsite;

    protected WebsiteMedia(JsonObject node, PlistNodeBase.AppHolder parent, SourceItem source, String name) throws PlistException {
        super(node, parent, source, name);
        
        websiteUrl = JsonReader.getLocalizedString(node, "website", null,
                DebugLog.getCurrentLanguage());
        currentWebsite = websiteUrl;

        zipUrl = JsonReader.getLocalizedString(node, "zip", null,
                DebugLog.getCurrentLanguage());
        currentZip = zipUrl;
        zipIndex = JsonReader.getLocalizedString(node, "zip_html_index", null,
                DebugLog.getCurrentLanguage());
    }

    /**
     * Only the website value is checked, so a node without a zip is still accepted.
     */
    protected static boolean hasWebsite(JsonObject node) {
        return JsonReader.hasLocalizedValue(node, "website", DebugLog.getCurrentLanguage());
    }

    @Override
    public void bind(EntryVisitor visitor) {
        super.bind(visitor);

        // The website item comes first, then the zip item, then the index. The two items write
        // back to separate fields, so the website and the zip can be redirected independently.
        syncFile(visitor, new CacheItem() {
            @Override
            public String getUrl() {
                return currentWebsite;
            }

            @Override
            public String getKey() {
                return websiteUrl;
            }

            @Override
            public void setPath(String localPath) {
                currentWebsite = localPath;
            }
        }, new CacheItem() {
            @Override
            public String getUrl() {
                return currentZip;
            }

            @Override
            public String getKey() {
                return zipUrl;
            }

            @Override
            public void setPath(String localPath) {
                currentZip = localPath;
            }
        }, zipIndex);
    }

    public String getWebsiteUrl() {
        return currentWebsite;
    }
}
