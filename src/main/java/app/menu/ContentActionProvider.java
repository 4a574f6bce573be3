package app.menu;

import android.content.Context;

import app.cache.MediaDownloader;

import app.link.BaseNode;

import app.node.ContentItem;
import app.node.SourceItem;

import app.page.DataPageFragment;
import app.page.DocumentPageFragment;
import app.page.PdfPageFragment;

import java.util.Collections;
import java.util.List;

/**
 * Picks a page fragment by content kind, checked in order: data, document, PDF, then passthrough.
 */
public class ContentActionProvider extends ItemActionProvider<ContentItem> {
    public ContentActionProvider(List<? extends ContentItem> list) {
        // Wrapped read-only so the shared list cannot be changed through this provider.
        super(Collections.unmodifiableList(list));
    }

    @Override
    protected boolean createAction(final Context context, ContentItem item, FragmentCallback fragmentCallback) {
        if (item.hasData()) {
            final DataPageFragment DataFragment = new DataPageFragment();
            DataFragment.setPageTitle(item.getPageTitle());
            // The fragment is handed to the callback before its content is set.
            fragmentCallback.onFragment(DataFragment);
            DataFragment.showData(item.getData());
            return true;
        } else if (item.hasDocument()) {
            final DocumentPageFragment DocumentFragment = new DocumentPageFragment();
            DocumentFragment.setPageTitle(item.getPageTitle());
            fragmentCallback.onFragment(DocumentFragment);
            DocumentFragment.showDocument(item.getDocument());
            return true;
        } else if (item.hasPdf()) {
            final PdfPageFragment PdfFragmentNew = new PdfPageFragment();
            PdfFragmentNew.setPageTitle(item.getPageTitle());
            fragmentCallback.onFragment(PdfFragmentNew);
            if (item.isPdfLocal()) {
                PdfFragmentNew.showPdf(item.getPdfPath());
            } else {
                // Fetch the PDF first and show it once the local copy is ready.
                new MediaDownloader(
                        new MediaDownloader.Listener() {
                            @Override
                            public void onResult(boolean success, String localPath) {
                                if (!success) {
                                    return;
                                }
                                PdfFragmentNew.showPdf(localPath);
                            }
                        })
                        .download(context, item, item.getPdfPath());
            }
            return true;
        } else if (isPassthrough(item)) {
            // A null fragment signals that the item is handled without a page of its own.
            fragmentCallback.onFragment(null);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Passthrough applies only when the parent is an expandable BaseNode; a null item or other
     * parent gives false.
     */
    protected boolean isPassthrough(SourceItem item) {
        if (item == null) {
            return false;
        }
        SourceItem parent = item.getParent();
        if (!(parent instanceof BaseNode)) {
            return false;
        }
        return ((BaseNode) parent).isExpandable();
    }
}
