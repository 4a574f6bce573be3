/*
 * Opens a page viewer over all link items, positioned on the chosen link.
 */
package app.menu;

import android.content.Context;

import app.model.LinkMedia;

import app.viewer.PageViewerFragment;

import java.util.List;

public class LinkActionProvider extends ItemActionProvider<LinkMedia> {
    public LinkActionProvider(List<LinkMedia> list) {
        super(list);
    }

    @Override
    protected boolean createAction(Context context, LinkMedia linkMedia, FragmentCallback fragmentCallback) {
        PageViewerFragment fragment = new PageViewerFragment();
        fragment.setItems(getItems());
        fragment.selectItem(getItems().indexOf(linkMedia), false);
        fragmentCallback.onFragment(fragment);
        return true;
    }
}
