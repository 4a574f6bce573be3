/*
 * Base node of the parsed content tree: reads title, description, icon and id from a JSON
 * dictionary, keeps a parent link and acts as its own LinkMap entry. bind registers the icon with
 * a cache visitor, and registerNode files the item under its id. Subclasses override
 * getPageSource, getChildrenOfType and isDisplayable, whose defaults here are null, an empty list
 * and true.
 */
package app.node;

import app.cache.CacheItem;
import app.cache.EntryVisitor;
import app.cache.FileType;
import app.cache.SyncMode;
import app.core.DebugLog;
import json.JsonObject;
import app.menu.ItemActionProvider;
import app.parse.JsonReader;
import app.parse.PlistApp;
import app.parse.PlistNodeBase;
import app.parse.PlistException;
import app.parse.PlistTree;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public abstract class SourceItem extends PlistTree implements LinkMap {
    private final PlistNodeBase.AppHolder provider;
    private SourceItem parent;
    /** the title of this node */
    protected String title;
    /** the id of this node */
    private String nodeId;
    /** the description of this node */
    private String description;
    /**
     * True only when the JSON has a localized title for the current language; title itself falls
     * back to basePath.
     */
    private boolean titleVisible;

    private String icon;

    /**
     * Original icon reference used as the cache key; icon starts equal to it and gets the cached
     * path through setPath.
     */
    private String iconSource;

    /**
     * With a null json only provider and parent are set, so nodeId stays null and registerNode
     * skips the item.
     */
    protected SourceItem(JsonObject json, PlistNodeBase.AppHolder provider, SourceItem parent, String basePath, boolean checkCache, boolean dropIndex) throws PlistException {
        this.provider = provider;
        this.parent = parent;
        if (json != null) {
            if(dropIndex) {
                json = JsonReader.requireDict(json, "index", "No index for "+basePath);
            }
            titleVisible = JsonReader.hasLocalizedValue(json, "title", DebugLog.getCurrentLanguage());
            title = JsonReader.getLocalizedString(json, "title", basePath, DebugLog.getCurrentLanguage());
            description = JsonReader.getLocalizedString(json, "description", null, DebugLog.getCurrentLanguage());
            String nothingIcon = DebugLog.getPlaceholder();
            // checkCache selects a quality-qualified icon lookup, otherwise the raw "icon" value;
            // both default to the placeholder.
            if(checkCache) {
                iconSource = JsonReader.getQualifiedString(json, "icon", nothingIcon, DebugLog.getImageQuality());
            } else {
                iconSource =  JsonReader.getString(json, "icon", nothingIcon);
            }
            icon = iconSource;
            nodeId = JsonReader.getString(json, "id", null);
            // A missing id becomes "AUTO." followed by hashCode(), so such ids come from the
            // object rather than from the data.
            if(nodeId == null) {
                nodeId = "AUTO." + hashCode();
            }
        }
    }

    @Override
    public void bind(EntryVisitor visitor) {
        super.bind(visitor);

        visitor.visit(new CacheItem() {

            @Override
            public String getUrl() {
                return icon;
            }

            @Override
            public String getKey() {
                return iconSource;
            }

            @Override
            public void setPath(String path) {
                icon = path;
            }
        }, SyncMode.SYNC_REQUIRED, FileType.DEFAULT);
    }

    /**
     * Items with a null id are skipped; a duplicate id overwrites the earlier entry, so the last
     * item registered wins.
     */
    public void registerNode(Map<String, LinkMap> map) {
        String unique = getNodeId();
        if(unique != null) {
            map.put(unique, this);
        }
    }



    protected PlistApp getConfig() {
        return provider.getApp();
    }

    public String getDescription() {
        return description;
    }

    public ItemActionProvider<?> getPageSource() {
        return null;
    }

    /**
     * Without an app the default comes back with a trailing asterisk, e.g. "Next" becomes "Next*".
     */
    protected String lookupString(String identifier, String defaultResult) {
        PlistApp app = getConfig();
        if(app == null) {
            return defaultResult+"*";
        }
        return app.getBlockName(identifier, defaultResult);
    }

    public SourceItem getParent() {
        return parent;
    }

    public <E extends SourceItem> List<E> getChildrenOfType(Class<E> clazz) {
        return Collections.emptyList();
    }

    public boolean isDisplayable() {
        return true;
    }

    public boolean isTitleVisible() {
        return titleVisible;
    }

    /**
     * Compares references, so two items parsed from the same JSON are not the same node.
     */
    public boolean isSameNode(LinkMap key) {
        return this == key;
    }

    public void setParent(SourceItem newParent) {
        this.parent = newParent;
    }

    @Override
    public SourceItem asNode() {
        return this;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public final String getNodeId() {
        return nodeId;
    }

    @Override
    public String toString() {
        return super.toString() + "(id=" + nodeId + "): '" + title + "'";
    }
}
