/*
 * Starts video playback over the whole stream list, beginning at the chosen stream's position.
 */
package app.menu;

import android.content.Context;

import app.media.VideoFragment;

import app.model.StreamMedia;

import java.util.List;

public class StreamActionProvider extends ItemActionProvider<StreamMedia> {
    public StreamActionProvider(List<StreamMedia> list) {
        super(list);
    }

    @Override
    protected boolean createAction(Context context, StreamMedia streamMedia, FragmentCallback fragmentCallback) {
        VideoFragment videoFragment = new VideoFragment();
        videoFragment.setSources(getItems());
        videoFragment.setStartIndex(getItems().indexOf(streamMedia));
        fragmentCallback.onFragment(videoFragment);
        return true;
    }
}
