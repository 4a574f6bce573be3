/*
 * VideoView that tells one optional listener each time start, pause or stopPlayback is called,
 * sending each notice only after the base VideoView method has run.
 */
package com.jalvotro.libbaf.ui.components.video;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class BBVideoView extends VideoView {

    /**
     * Null until set; every callback checks for null before use.
     */
    private PlaybackStateListener listener;

    public BBVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    @Override
    public void pause() {
        super.pause();
        if(listener != null) {
            listener.onPlaybackPaused();
        }
    }

    /**
     * Replaces any earlier listener; passing null turns notifications off.
     */
    public void setOnPlaybackStateChangedListener(PlaybackStateListener listener) {
        this.listener = listener;
    }

    @Override
    public void start() {
        super.start();
        if(listener != null) {
            listener.onPlaybackStarted();
        }
    }

    @Override
    public void stopPlayback() {
        super.stopPlayback();
        if(listener != null) {
            listener.onPlaybackStopped();
        }
    }

    /**
     * Each callback runs on whichever thread called the matching VideoView method.
     */
    public interface PlaybackStateListener {

        void onPlaybackStarted();

        void onPlaybackStopped();

        void onPlaybackPaused();
    }

}
