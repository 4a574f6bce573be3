/*
 * Defines the leaf node of an info list, built from one JSON object; readers create it only
 * through the shared parser returned by getFactory, since the constructor is private.
 */
package app.model;

import json.JsonObject;
import app.node.SourceItem;
import app.parse.NodeParser;
import app.parse.PlistException;
import app.parse.PlistNodeBase;

public class InfoItem extends InfoNode {

    private InfoItem(final JsonObject jo, final PlistNodeBase.AppHolder holder, final SourceItem parent) throws PlistException {
        // Expected type "Info"; both false flags ask the base class to assign neither a section
        // nor an id.
        super(jo, holder, parent, "Info", false, false);
    }

    private static final NodeParser<InfoItem> FACTORY = new NodeParser<InfoItem>() {

        @Override
        public boolean accepts(final JsonObject jo) {
            return InfoItem.isSupported(jo);
        }

        @Override
        public InfoItem createNode(final JsonObject jo, final PlistNodeBase.AppHolder holder, final SourceItem parent) throws PlistException {
            return new InfoItem(jo, holder, parent);
        }
    };

    private static boolean isSupported(final JsonObject jo) {
        // The parser's accepts check therefore passes for any object.
        return true;
    }

    public static NodeParser<InfoItem> getFactory() {
        return FACTORY;
    }

    @Override
    public boolean isExpandable() {
        return false;
    }
}
