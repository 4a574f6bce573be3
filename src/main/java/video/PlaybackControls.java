package video;

import android.content.Context;
import android.widget.MediaController;

/**
 * Media controller that tells a listener when the controls appear and disappear.
 */
public class PlaybackControls extends MediaController {

    /**
     * Told when the controls are shown or hidden.
     */
    public interface AppearanceListener {
        void onControlsShown();

        void onControlsHidden();
    }

    /**
     * Holds at most one listener. A later call replaces the earlier one, and null means no
     * callbacks.
     */
    private AppearanceListener appearanceListener;

    public PlaybackControls(Context context, boolean useFastForward) {
        super(context, useFastForward);
    }

    public void setOnAppearanceChangedListener(AppearanceListener listener) {
        this.appearanceListener = listener;
    }

    @Override
    public void show(int timeout) {
        // The state is read before super.show changes it, so a hidden-to-shown change can be told
        // apart from a timeout refresh.
        boolean wasShowing = isShowing();
        super.show(timeout);
        // Only the change from hidden to shown is reported, not each timeout refresh.
        if (!wasShowing && isShowing() && appearanceListener != null) {
            appearanceListener.onControlsShown();
        }
    }

    @Override
    public void hide() {
        boolean wasShowing = isShowing();
        super.hide();
        // Reported only when the controls were showing, so repeated hide calls give a single
        // callback.
        if (wasShowing && appearanceListener != null) {
            appearanceListener.onControlsHidden();
        }
    }
}
