/*
 * Website-backed media item named "Link". Its shared parser accepts nodes with a localized website
 * value, and page navigation spans the LinkMedia siblings under the same parent.
 */
package app.model;

import app.core.DebugLog;
import app.node.SourceItem;
import json.JsonObject;
import app.menu.ItemActionProvider;
import app.menu.LinkActionProvider;
import app.parse.JsonReader;
import app.parse.NodeParser;
import app.parse.PlistException;
import app.parse.PlistNodeBase;

public class LinkMedia extends WebsiteMedia {

    /**
     * Uses the same accept test as DataSheetMedia, so the parser the caller chooses decides which
     * of the two a website node becomes.
     */
    private static final NodeParser<LinkMedia> FACTORY = new NodeParser<LinkMedia>() {
        @Override
        public boolean accepts(JsonObject node) {
            return hasWebsite(node);
        }

        @Override
        public LinkMedia createNode(JsonObject node, PlistNodeBase.AppHolder parent, SourceItem source) throws PlistException {
            return new LinkMedia(node, parent, source);
        }
    };

    private LinkMedia(JsonObject node, PlistNodeBase.AppHolder parent, SourceItem source) throws PlistException {
        super(node, parent, source, "Link");
        JsonReader.getLocalizedString(node, "secret", null, DebugLog.getCurrentLanguage());
    }

    public static NodeParser<LinkMedia> factory() {
        return FACTORY;
    }

    @Override
    public ItemActionProvider<?> getPageSource() {
        // Collects only LinkMedia siblings; data sheets under the same parent are a different
        // class, so they are excluded.
        return new LinkActionProvider(getParent().getChildrenOfType(LinkMedia.class));
    }

    @Override
    public String getTitle() {
        return lookupString("labels/links", "Links");
    }
}
