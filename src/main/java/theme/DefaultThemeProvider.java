/*
 * Implements ThemeProvider by returning fixed activity classes from the app's activity package,
 * one for each of restart, main screen, media sync and maintenance. The class holds no state, so
 * each getter returns the same class literal on every call.
 */
package theme;

import android.app.Activity;

import com.jalvotro.aaf_neuroendoscopy.activity.BAFLaunchActivity;
import com.jalvotro.aaf_neuroendoscopy.activity.BAFMainActivity;
import com.jalvotro.aaf_neuroendoscopy.activity.BAFMediaSyncActivity;
import com.jalvotro.aaf_neuroendoscopy.activity.BAFSettingsMaintenanceActivity;

/**
 * Names the app's own activities as the targets of restart, start-up, media sync and maintenance.
 */
public class DefaultThemeProvider implements ThemeProvider {

    @Override
    public Class<? extends Activity> getLaunchActivity() {
        return BAFLaunchActivity.class;
    }

    @Override
    public Class<? extends Activity> getMainActivity() {
        return BAFMainActivity.class;
    }

    @Override
    public Class<? extends Activity> getMediaSyncActivity() {
        return BAFMediaSyncActivity.class;
    }

    @Override
    public Class<? extends Activity> getMaintenanceActivity() {
        return BAFSettingsMaintenanceActivity.class;
    }
}
