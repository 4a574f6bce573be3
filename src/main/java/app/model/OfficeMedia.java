/*
 * Models an office document item read from the localized "mso" value for the current language.
 * bind registers it with the cache visitor as an office file keyed by the original URL. If the
 * cache calls setPath, officeUrl, and with it getOfficeUrl, switches to the local path while
 * originalUrl stays unchanged. Page navigation spans the OfficeMedia siblings under the same
 * parent.
 */
package app.model;

import app.cache.CacheItem;
import app.cache.EntryVisitor;
import app.cache.FileType;
import app.cache.SyncMode;
import app.core.DebugLog;
import app.node.SourceItem;
import json.JsonObject;
import app.menu.ItemActionProvider;
import app.menu.OfficeActionProvider;
import app.parse.JsonReader;
import app.parse.NodeParser;
import app.parse.PlistException;
import app.parse.PlistNodeBase;

public class OfficeMedia extends BaseMedia {

    /**
     * Acceptance requires the same localized "mso" key the constructor reads, so the accepted
     * nodes are exactly those with an office URL for the current language.
     */
    private static final NodeParser<OfficeMedia> FACTORY = new NodeParser<OfficeMedia>() {
        @Override
        public boolean accepts(JsonObject node) {
            return isOffice(node);
        }

        @Override
        public OfficeMedia createNode(JsonObject node, PlistNodeBase.AppHolder parent, SourceItem source) throws PlistException {
            return new OfficeMedia(node, parent, source);
        }
    };


    private final String originalUrl;
    /**
     * Current location of the file; it starts as originalUrl and is overwritten only by the cache
     * item's setPath.
     */
    private String officeUrl;

    private OfficeMedia(JsonObject node, PlistNodeBase.AppHolder parent, SourceItem source) throws PlistException {
        super(node, parent, source, "Office");
        originalUrl = JsonReader.getLocalizedString(node, "mso", null,
                DebugLog.getCurrentLanguage());
        officeUrl = originalUrl;
    }

    private static boolean isOffice(JsonObject node) {
        return JsonReader.hasLocalizedValue(node, "mso", DebugLog.getCurrentLanguage());
    }

    public static NodeParser<OfficeMedia> factory() {
        return FACTORY;
    }

    @Override
    public void bind(EntryVisitor visitor) {
        super.bind(visitor);
        visitor.visit(new CacheItem() {
            @Override
            public String getUrl() {
                return officeUrl;
            }

            @Override
            public String getKey() {
                return originalUrl;
            }

            @Override
            public void setPath(String localPath) {
                officeUrl = localPath;
            }
        }, SyncMode.SYNC_OPTIONAL, FileType.OFFICE);
    }

    @Override
    public ItemActionProvider<?> getPageSource() {
        // Collects only OfficeMedia siblings from the parent, in the order the parent returns
        // them.
        return new OfficeActionProvider(getParent().getChildrenOfType(OfficeMedia.class));
    }

    @Override
    public String getTitle() {
        return lookupString("labels/office", "Office");
    }

    public String getOfficeUrl() {
        return officeUrl;
    }
}
