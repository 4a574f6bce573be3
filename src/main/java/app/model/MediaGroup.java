/*
 * Gathers a list of media items under one node that has no JSON of its own; its title comes from
 * the first item. Binding, node registration and child lookup are passed on to each item in list
 * order, and the group reports itself as not displayable.
 */
package app.model;

import app.cache.EntryVisitor;
import app.node.LinkMap;
import app.node.SourceItem;
import app.parse.PlistException;
import app.parse.PlistNodeBase;
import app.parse.PlistTree;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class MediaGroup extends BaseMedia {

    private final List<BaseMedia> items;

    /**
     * The list is stored as given, not copied, so later changes to it show through getItems and
     * through the loops below.
     */
    public MediaGroup(List<BaseMedia> items, PlistNodeBase.AppHolder parent, SourceItem source, boolean flatten) throws PlistException {
        super(null, parent, source, "Media");
        this.items = items;

        BaseMedia first = getFirstItem();
        // A null or empty list leaves title untouched.
        if (first != null) {
            title = first.getTitle();
        }
    }

    private BaseMedia getFirstItem() {
        if (this.items == null || this.items.size() == 0) {
            return null;
        }
        return this.items.get(0);
    }

    @Override
    public void bind(EntryVisitor visitor) {
        super.bind(visitor);
        // Needs a non-null items list; childLists is the only override here that puts an empty
        // list in place of null.
        for (BaseMedia item : items) {
            item.bind(visitor);
        }
    }

    @Override
    protected List<List<? extends PlistTree>> childLists() {
        List<List<? extends PlistTree>> groups = new ArrayList<>();
        // A null list becomes a fresh empty list, so the tree sees a single, empty child group.
        groups.add(this.items == null ? new ArrayList<BaseMedia>() : this.items);
        return groups;
    }

    @Override
    public void registerNode(Map<String, LinkMap> out) {
        super.registerNode(out);
        for (BaseMedia item : items) {
            item.registerNode(out);
        }
    }

    @Override
    public <E extends SourceItem> List<E> getChildrenOfType(Class<E> type) {
        // Filters by runtime class and keeps list order; the returned view cannot be modified.
        List<E> result = new ArrayList<>();
        for (SourceItem item : items) {
            if (type.isInstance(item)) {
                result.add((E) item);
            }
        }
        return Collections.unmodifiableList(result);
    }

    @Override
    public boolean isDisplayable() {
        return false;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public List<BaseMedia> getItems() {
        return items;
    }
}
