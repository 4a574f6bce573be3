package app.viewer;

import java.util.List;

import android.os.Bundle;

import app.cache.MediaDownloader;
import app.model.ImageMedia;
import app.node.SourceItem;
import app.view.fragment.ImageFragment;
import fragments.SourcePagerFragment;

/**
 * Pager over images, one image page per item; an image that is not cached yet is downloaded
 * first and shown once the local copy is ready.
 */
public class ImageViewerFragment extends SourcePagerFragment<ImageFragment> {

    /**
     * Image page that fits the whole image instead of cropping it.
     */
    public static class ImagePage extends ImageFragment {
        /**
         * Public and static so the fragment manager can re-create this page by reflection after
         * the activity is recreated.
         */
        @Override
        protected boolean useCenterCrop() {
            return false;
        }
    }

    @Override
    protected ImageFragment createPage(SourceItem sourceItem) {
        // Every item of this pager must be an ImageMedia; any other item throws ClassCastException
        // here.
        final ImageMedia image = (ImageMedia) sourceItem;
        final ImagePage page = new ImagePage();
        page.setSourceId(image.getNodeId());
        if (image.isModified()) {
            // Already cached: the URL is the local path.
            page.setImagePath(image.getFullSizeUrl());
        } else {
            // On a failed download the page is left with no image path; on success the local copy
            // replaces the remote URL.
            new MediaDownloader(new MediaDownloader.Listener() {
                @Override
                public void onResult(boolean success, String localPath) {
                    if (success) {
                        page.setImagePath(localPath);
                    }
                }
            }).download(getActivity(), image, image.getFullSizeUrl());
        }
        // The page can be returned before its image path is set; the path arrives through the
        // listener.
        return page;
    }

    /**
     * Must be called before the fragment is attached, because it replaces the arguments.
     */
    public void setImages(List<ImageMedia> images) {
        Bundle args = new Bundle();
        // The images are passed on only as source ids.
        putSourceIds(args, images);
        setArguments(args);
    }
}
