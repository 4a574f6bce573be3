/*
 * Opens a page viewer over the whole data sheet list, positioned on the chosen sheet, so the user
 * can page between sheets.
 */
package app.menu;

import android.content.Context;

import app.model.DataSheetMedia;

import app.viewer.PageViewerFragment;

import java.util.List;

public class DataSheetActionProvider extends ItemActionProvider<DataSheetMedia> {
    public DataSheetActionProvider(List<DataSheetMedia> list) {
        super(list);
    }

    @Override
    protected boolean createAction(Context context, DataSheetMedia dataSheetMedia, FragmentCallback fragmentCallback) {
        PageViewerFragment fragment = new PageViewerFragment();
        fragment.setItems(getItems());
        fragment.selectItem(getItems().indexOf(dataSheetMedia), false);
        fragmentCallback.onFragment(fragment);
        return true;
    }
}
