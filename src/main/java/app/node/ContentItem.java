/*
 * Leaf item parsed from JSON that shows either a website, optionally backed by a zip archive with
 * an HTML index, or a long description and a background image. The constructor reads these values.
 * Cache binding lets a visitor swap the remote paths for local ones while the originals remain the
 * keys. The display checks read the current values, and the page source groups the item with its
 * ContentItem siblings.
 */
package app.node;

import app.cache.CacheItem;
import app.cache.EntryVisitor;
import app.cache.FileType;
import app.cache.SyncMode;
import app.core.DebugLog;
import json.JsonObject;
import app.menu.ContentActionProvider;
import app.menu.ItemActionProvider;
import app.parse.JsonReader;
import app.parse.PlistNodeBase;
import app.parse.PlistException;

import java.util.Collections;
import java.util.List;

public abstract class ContentItem extends SourceItem {
    /** background image for this leaf */
    private String background; // local path
    /**
     * Starts equal to background; setPath later replaces background with a cached path, and
     * isBackgroundChanged compares the two.
     */
    private String backgroundOrigin; // remote path

    /** we have a string for description long */
    private String descriptionLong;
    /** whether this item has content to display */
    private boolean contentFlag;
    /** the url of this website */
    private String website;
    /**
     * Working copy that the cache binding overwrites with a local path, while website stays the
     * key.
     */
    private String currentWebsite;

    private String zip;
    /**
     * Working copy of zip that the cache binding overwrites, with zip kept as the key;
     * zipHtmlIndex is passed along with the pair.
     */
    private String currentZip;
    private String zipHtmlIndex;

    /**
     * The superclass unwraps "index" only into its own local variable, so the unwrapping is
     * repeated here for this copy. The branches exclude each other: a non-empty website reads the
     * zip fields and sets contentFlag to true, and then description and background are never read.
     */
    protected ContentItem(JsonObject json, PlistNodeBase.AppHolder provider, SourceItem parent, String basePath, boolean checkCache, boolean dropIndex) throws PlistException {
        super(json, provider, parent, basePath, checkCache, dropIndex);
        if (json != null) {
            if(hasIndex()) {
                if(dropIndex) {
                    json = JsonReader.requireDict(json, "index", "No index for "+basePath);
                }
                website = JsonReader.getLocalizedString(json, "website", null, DebugLog.getCurrentLanguage());
                currentWebsite = website;
                if(hasWebsite()) {
                    zip = JsonReader.getLocalizedString(json, "zip", null, DebugLog.getCurrentLanguage());
                    currentZip = zip;
                    zipHtmlIndex = JsonReader.getLocalizedString(json, "zip_html_index", null, DebugLog.getCurrentLanguage());
                    contentFlag = true;
                } else {
                    contentFlag = false;
                    descriptionLong = JsonReader.getLocalizedString(json, "description_long", null, DebugLog.getCurrentLanguage());
                    contentFlag |= hasDescriptionLong();
                    background = JsonReader.getLocalizedQualifiedString(json, "background_localized", null, "high_res", DebugLog.getCurrentLanguage(), true);
                    // The localized background at "high_res" is tried first; the plain
                    // "background" entry is the fallback.
                    if(background == null) {
                        background = JsonReader.getQualifiedString(json, "background", null, "high_res");
                    }
                    // A blank value such as "  " counts as no background, so hasBackground stays
                    // false.
                    if(background != null && background.trim().length() == 0) {
                        background = null;
                    }
                    backgroundOrigin = background;
                    contentFlag |= hasBackground();
                }
            }
        }
    }

    @Override
    public void bind(EntryVisitor visitor) {
        super.bind(visitor);
        // The background entry is visited even when background is null. Its key stays the original
        // path while setPath stores the cached one, so a sync that moves it makes
        // isBackgroundChanged true.
        visitor.visit(new CacheItem() {
            @Override
            public String getUrl() {
                return background;
            }

            @Override
            public String getKey() {
                return backgroundOrigin;
            }

            @Override
            public void setPath(String path) {
                background = path;
            }
        }, SyncMode.SYNC_REQUIRED, FileType.DEFAULT);
        // Website and zip are synced as a pair together with the zip's HTML index, and only if a
        // website exists at bind time.
        if(hasWebsite()) {
            syncFile(visitor, new CacheItem() {
                @Override
                public String getUrl() {
                    return currentWebsite;
                }

                @Override
                public String getKey() {
                    return website;
                }

                @Override
                public void setPath(String path) {
                    currentWebsite = path;
                }
            }, new CacheItem() {
                @Override
                public String getUrl() {
                    return currentZip;
                }

                @Override
                public String getKey() {
                    return zip;
                }

                @Override
                public void setPath(String path) {
                    currentZip = path;
                }
            }, zipHtmlIndex);
        }
    }

    @Override
    public boolean isDisplayable() {
        // Evaluated on current values, so a path changed by the cache binding is reflected here.
        return hasWebsite() || hasBackground() || hasDescriptionLong();
    }

    public String getBackground() {
        return background;
    }

    public String getDescriptionLong() {
        return descriptionLong;
    }

    public String getCurrentWebsite() {
        return currentWebsite;
    }

    public boolean hasBackground() {
        return background != null;
    }

    public boolean getContentFlag() {
        return contentFlag;
    }

    public boolean hasDescriptionLong() {
        return descriptionLong != null && descriptionLong.length() > 0;
    }

    /**
     * Returns true here, which is what lets the constructor parse any content at all.
     */
    public boolean hasIndex() {
        return true;
    }

    public boolean hasWebsite() {
        return currentWebsite != null && currentWebsite.length() > 0;
    }

    /**
     * False when no background was parsed; otherwise true once setPath has stored a path that
     * differs from the original.
     */
    public boolean isBackgroundChanged() {
        if(backgroundOrigin == null) {
            return false;
        }
        return !backgroundOrigin.equals(background);
    }

    /**
     * Siblings are the parent's ContentItem children, or this item alone when there is no parent.
     * The base getChildrenOfType returns an empty list, so a parent that does not override it
     * yields a provider with no items.
     */
    @Override
    public ItemActionProvider<?> getPageSource() {
        List<ContentItem> siblings;
        if(getParent() == null) {
            siblings = Collections.singletonList(this);
        } else {
            siblings = getParent().getChildrenOfType(ContentItem.class);
        }
        return new ContentActionProvider(siblings);
    }
}
