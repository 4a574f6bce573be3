/*
 * Builds the top-level info list: the constructor reads the "entries" array into InfoItem children
 * through InfoItem's parser, and bind and registerNode run on the base class first and then on
 * every child in order, so the list and its entries are visited and linked together.
 */
package app.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import app.cache.EntryVisitor;
import json.JsonObject;
import app.node.LinkMap;
import app.node.SourceItem;
import app.parse.JsonReader;
import app.parse.PlistException;
import app.parse.PlistNodeBase;

public class InfoList extends InfoNode {

    private final List<InfoNode> items;

    public InfoList(final JsonObject jo, final PlistNodeBase.AppHolder holder, final SourceItem parent) throws PlistException {

        // Expected type "Infos"; unlike its items, the list asks the base class to assign an id
        // but no section.
        super(jo, holder, parent, "Infos", false, true);

        final List<InfoItem> items = JsonReader.readList(jo, "entries", InfoItem.getFactory(), holder, this);
        // Copied into an unmodifiable list typed as InfoNode, so callers of getItems cannot add or
        // remove entries.
        this.items = Collections.unmodifiableList(new ArrayList<>(items));
    }

    @Override
    public void bind(final EntryVisitor visitor) {

        super.bind(visitor);

        for (final InfoNode item : items) {
            item.bind(visitor);
        }
    }

    @Override
    public void registerNode(final Map<String, LinkMap> links) {

        super.registerNode(links);

        for (final SourceItem item : items) {
            item.registerNode(links);
        }
    }

    public List<InfoNode> getItems() {
        return items;
    }

    @Override
    public boolean isExpandable() {
        return false;
    }
}
