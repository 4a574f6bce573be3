package theme;

import android.app.Activity;

import com.jalvotro.aaf_neuroendoscopy.activity.BAFLaunchActivity;
import com.jalvotro.aaf_neuroendoscopy.activity.BAFMainActivity;
import com.jalvotro.aaf_neuroendoscopy.activity.BAFMediaSyncActivity;
import com.jalvotro.aaf_neuroendoscopy.activity.BAFSettingsMaintenanceActivity;

import base.NotificationTarget;

/**
 * Names the app's own activities as the targets of restart, start-up, media sync and maintenance.
 */
public class DefaultThemeProvider implements NotificationTarget {

    @Override
    public Class<? extends Activity> getTargetActivity() {
        return BAFLaunchActivity.class;
    }

    @Override
    public Class<? extends Activity> getStartActivity() {
        return BAFMainActivity.class;
    }

    @Override
    public Class<? extends Activity> getActivityClass() {
        return BAFMediaSyncActivity.class;
    }

    @Override
    public Class<? extends Activity> getTargetClass() {
        return BAFSettingsMaintenanceActivity.class;
    }
}
