package app.viewer;

import java.util.List;

import app.model.OfficeMedia;
import app.node.SourceItem;
import fragments.DocumentPagerFragment;

/**
 * Pager over office files, one document page per item.
 */
public class OfficeViewerFragment extends DocumentPagerFragment {

    /**
     * The document page receives this as its resource: the office file URL (local once cached).
     */
    @Override
    protected String getResourceUrl(SourceItem item) {
        // Every item of this pager must be an OfficeMedia; any other item throws
        // ClassCastException here.
        return ((OfficeMedia) item).getOfficeUrl();
    }

    /**
     * Must be called before the fragment is attached, because it replaces the arguments.
     */
    public void setDocuments(List<OfficeMedia> documents, String title, String type) {
        // The title and type are shared by every page of this pager.
        initSources(documents, title, type);
    }
}
