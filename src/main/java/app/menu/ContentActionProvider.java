/*
 * Chooses what to open for a content item by checking, in order, long description, website and
 * background image, and handing the built fragment to the callback. If none apply, a passthrough
 * item yields a null fragment, meaning handled without a view, and anything else reports not
 * handled so the caller can react. Subclasses change only the passthrough rule.
 */
package app.menu;

import android.content.Context;

import app.cache.MediaDownloader;

import app.link.BaseNode;

import app.node.ContentItem;
import app.node.SourceItem;

import app.view.fragment.ImageFragment;
import app.view.fragment.HtmlFragment;
import app.view.fragment.ZoomWebFragment;

import java.util.Collections;
import java.util.List;

public class ContentActionProvider extends ItemActionProvider<ContentItem> {
    public ContentActionProvider(List<? extends ContentItem> list) {
        // The list is wrapped read-only before being stored as the provider's items.
        super(Collections.unmodifiableList(list));
    }

    @Override
    protected boolean createAction(final Context context, ContentItem item, FragmentCallback fragmentCallback) {
        if (item.hasDescriptionLong()) {
            final HtmlFragment htmlFragment = new HtmlFragment();
            htmlFragment.setSourceId(item.getNodeId());
            // Each fragment is handed to the callback before its content is set; the background
            // image case relies on this, as its path may arrive later from a download.
            fragmentCallback.onFragment(htmlFragment);
            htmlFragment.setHtml(item.getDescriptionLong());
            return true;
        } else if (item.hasWebsite()) {
            final ZoomWebFragment webFragment = new ZoomWebFragment();
            webFragment.setSourceId(item.getNodeId());
            fragmentCallback.onFragment(webFragment);
            webFragment.showLink(item.getCurrentWebsite());
            return true;
        } else if (item.hasBackground()) {
            final ImageFragment imageFragment = new ImageFragment();
            imageFragment.setSourceId(item.getNodeId());
            fragmentCallback.onFragment(imageFragment);
            // A changed background already has a usable path; otherwise the image is downloaded
            // and the path set only on success, so a failed download leaves the fragment without
            // an image.
            if (item.isBackgroundChanged()) {
                imageFragment.setImagePath(item.getBackground());
            } else {
                // Fetch the background image first and show it once the local copy is ready.
                new MediaDownloader(
                        new MediaDownloader.Listener() {
                            @Override
                            public void onResult(boolean success, String localPath) {
                                if (!success) {
                                    return;
                                }
                                imageFragment.setImagePath(localPath);
                            }
                        })
                        .download(context, item, item.getBackground());
            }
            // Returns true at once, without waiting for the download to finish.
            return true;
        } else if (isPassthrough(item)) {
            fragmentCallback.onFragment(null);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Passthrough holds only when the item's parent is a BaseNode that reports itself expandable;
     * a null item or any other parent gives false.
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
