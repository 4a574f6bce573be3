/*
 * Groups already-built tab nodes under one node that has no JSON tree and no parent of its own.
 * registerNode and bind handle the group itself first and then each tab in list order. childLists
 * and getChildrenOfType expose the same tabs list.
 */
package app.chapters;

import app.cache.EntryVisitor;
import app.link.BaseNode;
import app.parse.PlistException;
import app.parse.PlistNodeBase.AppHolder;
import app.parse.PlistTree;
import app.node.LinkMap;
import app.node.SourceItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class TabGroup extends BaseNode {
    /**
     * The list is held by reference, so later changes the caller makes to it show up in every
     * pass.
     */
    private final List<BaseNode> tabs;

    public TabGroup(List<BaseNode> tabs, AppHolder app) throws PlistException {
        super(null, app, null, "Tab", false);
        this.tabs = tabs;
    }

    public List<BaseNode> getTabs() {
        return tabs;
    }

    @Override
    protected List<List<? extends PlistTree>> childLists() {
        List<List<? extends PlistTree>> result = new ArrayList<>();
        @SuppressWarnings("unchecked")
        List<? extends PlistTree> children = tabs == null ? new ArrayList() : tabs;
        result.add(children);
        return result;
    }

    @Override
    public void registerNode(Map<String, LinkMap> map) {
        super.registerNode(map);
        for (BaseNode tab : tabs)
            tab.registerNode(map);
    }

    @Override
    public <E extends SourceItem> List<E> getChildrenOfType(Class<E> filterType) {
        List<E> filteredList = new ArrayList<>();
        for (BaseNode item : tabs) {
            if (filterType.isInstance(item)) {
                // The cast is unchecked but guarded by isInstance; the method returns a read-only
                // wrapper over a fresh list of the matches.
                filteredList.add((E) item);
            }
        }
        return Collections.unmodifiableList(filteredList);
    }

    @Override
    public void bind(EntryVisitor visitor) {
        super.bind(visitor);
        for (BaseNode tab : tabs)
            tab.bind(visitor);
    }
}
