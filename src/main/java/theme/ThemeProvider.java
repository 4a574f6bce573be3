package theme;

import android.app.Activity;

/**
 * Names the activities the application opens from outside a screen: on restart, after start-up,
 * for a running media sync and for maintenance.
 */
public interface ThemeProvider {

    /**
     * The activity a restart of the app begins with.
     *
     * @return the launch activity class
     */
    Class<? extends Activity> getLaunchActivity();

    /**
     * The main screen opened once start-up is done.
     *
     * @return the main activity class
     */
    Class<? extends Activity> getMainActivity();

    /**
     * The screen showing the progress of a media sync.
     *
     * @return the sync progress activity class
     */
    Class<? extends Activity> getMediaSyncActivity();

    /**
     * The maintenance screen.
     *
     * @return the maintenance activity class
     */
    Class<? extends Activity> getMaintenanceActivity();
}
