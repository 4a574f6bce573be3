/*
 * Opens a document viewer over every document in the list with a shared title from app strings and
 * one fixed document type, starting at the chosen document.
 */
package app.menu;

import android.content.Context;

import app.core.FileTypes;

import app.model.DocumentMedia;

import res.MessageIds;

import base.AppContext;

import app.viewer.DocumentViewerFragment;

import java.util.List;

public class DocumentActionProvider extends ItemActionProvider<DocumentMedia> {
    public DocumentActionProvider(List<DocumentMedia> list) {
        super(list);
    }

    @Override
    protected boolean createAction(Context context, DocumentMedia documentMedia, FragmentCallback fragmentCallback) {
        String title = AppContext.getAppString(MessageIds.DOCUMENTS_TITLE);
        String type = FileTypes.getDocumentType();
        DocumentViewerFragment fragment = new DocumentViewerFragment();
        fragment.setDocuments(getItems(), title, type);
        fragment.selectItem(getItems().indexOf(documentMedia), false);
        fragmentCallback.onFragment(fragment);
        return true;
    }
}
