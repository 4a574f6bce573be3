/*
 * Models a PDF item. The constructor reads the localized "pdf" path for the current language, and
 * bind registers that path with the cache visitor so a local copy can take its place. originalPath
 * stays fixed as the cache key, while pdfPath follows whatever setPath last stored. getPdfPath
 * therefore returns the local path once one is set, and the original path otherwise.
 */
package app.model;

import app.cache.CacheItem;
import app.cache.EntryVisitor;
import app.cache.FileType;
import app.cache.SyncMode;
import app.core.DebugLog;
import app.node.SourceItem;
import json.JsonObject;
import app.menu.DocumentActionProvider;
import app.menu.ItemActionProvider;
import app.parse.JsonReader;
import app.parse.NodeParser;
import app.parse.PlistException;
import app.parse.PlistNodeBase;

public class DocumentMedia extends BaseMedia {

    /**
     * Accepts only nodes with a "pdf" value in the current language, which is the same key and
     * language the constructor reads.
     */
    private static final NodeParser<DocumentMedia> FACTORY = new NodeParser<DocumentMedia>() {
        @Override
        public boolean accepts(JsonObject node) {
            return isPdf(node);
        }

        @Override
        public DocumentMedia createNode(JsonObject node, PlistNodeBase.AppHolder parent, SourceItem source) throws PlistException {
            return new DocumentMedia(node, parent, source);
        }
    };


    private final String originalPath;
    /**
     * Current location of the PDF; the cache item's setPath overwrites it, so it cannot be final.
     */
    private String pdfPath;

    private DocumentMedia(JsonObject node, PlistNodeBase.AppHolder parent, SourceItem source) throws PlistException {
        super(node, parent, source, "Document");
        originalPath = JsonReader.getLocalizedString(node, "pdf", null,
                DebugLog.getCurrentLanguage());
        pdfPath = originalPath;
    JsonReader.getBoolean(node, "double_page_disabled", false, true);
    }

    private static boolean isPdf(JsonObject node) {
        return JsonReader.hasLocalizedValue(node, "pdf", DebugLog.getCurrentLanguage());
    }

    public static NodeParser<DocumentMedia> factory() {
        return FACTORY;
    }

    @Override
    public void bind(EntryVisitor visitor) {
        super.bind(visitor);
        // Keyed by the original path, so the key stays the same even after pdfPath has been
        // redirected to a local file.
        visitor.visit(new CacheItem() {
            @Override
            public String getUrl() {
                return pdfPath;
            }

            @Override
            public String getKey() {
                return originalPath;
            }

            @Override
            public void setPath(String localPath) {
                pdfPath = localPath;
            }
        }, SyncMode.SYNC_OPTIONAL, FileType.DOCUMENT);
    }

    @Override
    public ItemActionProvider<?> getPageSource() {
        return new DocumentActionProvider(getParent().getChildrenOfType(DocumentMedia.class));
    }

    @Override
    public String getTitle() {
        return lookupString("labels/documents", "Documents");
    }

    public String getPdfPath() {
        return pdfPath;
    }
}
