/*
 * Models a full-size image item chosen by the current image quality and language; the lookup
 * passes DebugLog.getPlaceholder() as its default. bind hands the URL to the cache visitor, which
 * may redirect fullSizeUrl to a local path while originalFullSize stays as the key. isModified
 * reports whether that redirect has happened, and page navigation spans the ImageMedia siblings
 * under the same parent.
 */
package app.model;

import app.cache.CacheItem;
import app.cache.EntryVisitor;
import app.cache.FileType;
import app.cache.SyncMode;
import app.core.DebugLog;
import app.node.SourceItem;
import json.JsonObject;
import app.menu.ImageActionProvider;
import app.menu.ItemActionProvider;
import app.parse.JsonReader;
import app.parse.NodeParser;
import app.parse.PlistException;
import app.parse.PlistNodeBase;

public class ImageMedia extends BaseMedia {

    /**
     * The accept test uses the same "fullsize" key, image quality and language as the
     * constructor's lookup.
     */
    private static final NodeParser<ImageMedia> FACTORY = new NodeParser<ImageMedia>() {
        @Override
        public boolean accepts(JsonObject node) {
            return isImage(node);
        }

        @Override
        public ImageMedia createNode(JsonObject node, PlistNodeBase.AppHolder parent, SourceItem source) throws PlistException {
            return new ImageMedia(node, parent, source);
        }
    };


    private final String originalFullSize;
    private String fullSizeUrl;

    private ImageMedia(JsonObject node, PlistNodeBase.AppHolder parent, SourceItem source) throws PlistException {
        super(node, parent, source, "Image");
        originalFullSize = JsonReader.getLocalizedQualifiedString(node, "fullsize", DebugLog.getPlaceholder(), DebugLog.getImageQuality(),
                DebugLog.getCurrentLanguage(), false);
        fullSizeUrl = originalFullSize;
    }

    private static boolean isImage(JsonObject node) {
        return JsonReader.hasImageValue(node, "fullsize", DebugLog.getImageQuality(),
                DebugLog.getCurrentLanguage());
    }

    public static NodeParser<ImageMedia> factory() {
        return FACTORY;
    }

    @Override
    public void bind(EntryVisitor visitor) {
        super.bind(visitor);
        // Registered as an image file. The anonymous item reads and writes fullSizeUrl directly,
        // so a setPath call changes what getFullSizeUrl returns from then on.
        visitor.visit(new CacheItem() {
            @Override
            public String getUrl() {
                return fullSizeUrl;
            }

            @Override
            public String getKey() {
                return originalFullSize;
            }

            @Override
            public void setPath(String localPath) {
                fullSizeUrl = localPath;
            }
        }, SyncMode.SYNC_OPTIONAL, FileType.IMAGE);
    }

    @Override
    public ItemActionProvider<?> getPageSource() {
        return new ImageActionProvider(getParent().getChildrenOfType(ImageMedia.class));
    }

    @Override
    public String getTitle() {
        return lookupString("labels/images", "Images");
    }

    public String getFullSizeUrl() {
        return fullSizeUrl;
    }

    public boolean isModified() {
        // True only once a different value has been stored. For example, an original of "a.jpg"
        // redirected to a local file gives true. A null original always gives false, even if
        // fullSizeUrl was later set.
        return originalFullSize != null && !originalFullSize.equals(fullSizeUrl);
    }
}
