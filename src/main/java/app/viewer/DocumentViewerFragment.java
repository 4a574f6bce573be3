package app.viewer;

import java.util.List;

import app.model.DocumentMedia;
import app.node.SourceItem;
import fragments.DocumentPagerFragment;

/**
 * Pager over PDF documents, one document page per item.
 */
public class DocumentViewerFragment extends DocumentPagerFragment {

    /**
     * The document page receives this as its resource: the PDF path (local once cached).
     */
    @Override
    protected String getResourceUrl(SourceItem item) {
        // Every item must be a DocumentMedia; any other SourceItem throws ClassCastException here.
        return ((DocumentMedia) item).getPdfPath();
    }

    /**
     * Must be called before the fragment is attached, because it replaces the arguments.
     */
    public void setDocuments(List<DocumentMedia> documents, String title, String type) {
        initSources(documents, title, type);
    }
}
