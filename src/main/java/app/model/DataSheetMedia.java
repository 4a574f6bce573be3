/*
 * Website-backed media item named "Data Sheet". Its shared parser accepts any node with a
 * localized website value, and page navigation covers the data sheets under the same parent.
 */
package app.model;

import app.node.SourceItem;
import json.JsonObject;
import app.menu.DataSheetActionProvider;
import app.menu.ItemActionProvider;
import app.parse.NodeParser;
import app.parse.PlistException;
import app.parse.PlistNodeBase;

public class DataSheetMedia extends WebsiteMedia {

    /**
     * Accepts exactly the nodes LinkMedia accepts, since both use hasWebsite.
     */
    private static final NodeParser<DataSheetMedia> FACTORY = new NodeParser<DataSheetMedia>() {
        @Override
        public boolean accepts(JsonObject node) {
            return hasWebsite(node);
        }

        @Override
        public DataSheetMedia createNode(JsonObject node, PlistNodeBase.AppHolder parent, SourceItem source) throws PlistException {
            return new DataSheetMedia(node, parent, source);
        }
    };

    private DataSheetMedia(JsonObject node, PlistNodeBase.AppHolder parent, SourceItem source) throws PlistException {
        super(node, parent, source, "Data Sheet");
    }

    public static NodeParser<DataSheetMedia> factory() {
        return FACTORY;
    }

    @Override
    public ItemActionProvider<?> getPageSource() {
        // Collects only the DataSheetMedia siblings from the parent, so the provider pages across
        // data sheets alone; other media under the same parent are left out.
        return new DataSheetActionProvider(getParent().getChildrenOfType(DataSheetMedia.class));
    }

    @Override
    public String getTitle() {
        return lookupString("labels/data_sheets", "Product Data Sheet");
    }
}
