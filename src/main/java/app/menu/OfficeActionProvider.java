/*
 * Opens an office viewer over all office items, with a file type derived from the chosen item's
 * URL extension and a shared title from app strings.
 */
package app.menu;

import android.content.Context;

import app.core.StringUtil;
import app.core.FileTypes;

import app.model.OfficeMedia;

import res.MessageIds;

import base.AppContext;

import app.viewer.OfficeViewerFragment;

import java.util.List;

public class OfficeActionProvider extends ItemActionProvider<OfficeMedia> {
    public OfficeActionProvider(List<OfficeMedia> list) {
        super(list);
    }

    @Override
    protected boolean createAction(Context context, OfficeMedia officeMedia, FragmentCallback fragmentCallback) {
        String officeUrl = officeMedia.getOfficeUrl();
        // An item without a URL is reported as not handled, so no fragment is created.
        if (officeUrl == null) {
            return false;
        }
        String extension = StringUtil.getExtension(officeUrl);
        // Unknown extensions, for which the map returns null, fall back to the default type; that
        // one type is applied to the whole list.
        String type = FileTypes.getTypesByExtension().get(extension);
        if (type == null) {
            type = FileTypes.getDefaultType();
        }
        String title = AppContext.getAppString(MessageIds.OFFICE_TITLE);
        OfficeViewerFragment fragment = new OfficeViewerFragment();
        fragment.setDocuments(getItems(), title, type);
        fragment.selectItem(getItems().indexOf(officeMedia), false);
        fragmentCallback.onFragment(fragment);
        return true;
    }
}
