/*
 * Content provider whose fallback always treats items as passthrough, so unmatched items get a
 * null fragment and true instead of false.
 */
package app.menu;

import app.link.BaseNode;

import app.node.SourceItem;

import java.util.List;

public class ForcedContentActionProvider extends ContentActionProvider {
    public ForcedContentActionProvider(List<BaseNode> list) {
        super(list);
    }

    @Override
    protected boolean isPassthrough(SourceItem item) {
        return true;
    }
}
