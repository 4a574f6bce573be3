/*
 * Opens an image viewer over the full image list, starting at the chosen image so neighbours can
 * be browsed.
 */
package app.menu;

import android.content.Context;

import app.model.ImageMedia;

import app.viewer.ImageViewerFragment;

import java.util.List;

public class ImageActionProvider extends ItemActionProvider<ImageMedia> {
    public ImageActionProvider(List<ImageMedia> list) {
        super(list);
    }

    @Override
    protected boolean createAction(Context context, ImageMedia imageMedia, FragmentCallback fragmentCallback) {
        ImageViewerFragment imageFragment = new ImageViewerFragment();
        imageFragment.setImages(getItems());
        imageFragment.selectItem(getItems().indexOf(imageMedia), false);
        fragmentCallback.onFragment(imageFragment);
        return true;
    }
}
