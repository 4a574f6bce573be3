/*
 * Base for providers that turn a tapped item into a fragment: handleItem checks membership, then
 * the subclass builds the view.
 */
package app.menu;

import android.content.Context;

import app.node.SourceItem;

import java.util.List;

public abstract class ItemActionProvider<E extends SourceItem> {
    private final List<E> items;

    public ItemActionProvider(List<E> list) {
        items = list;
    }

    protected List<E> getItems() {
        return items;
    }

    public final boolean handleItem(Context context, SourceItem item, FragmentCallback fragmentCallback) {
        // Membership uses indexOf, so equality decides; an item not in the list returns false
        // without calling createAction.
        int index = getItems().indexOf(item);
        if (index < 0) {
            return false;
        }
        // The list's own element is passed on, which keeps the later indexOf in subclasses finding
        // a valid position.
        E e = getItems().get(index);
        return createAction(context, e, fragmentCallback);
    }

    protected abstract boolean createAction(Context context, E e, FragmentCallback fragmentCallback);
}
