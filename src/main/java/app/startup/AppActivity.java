/*
 * Startup activity type that adds nothing to MaintenanceActivity; all behavior is inherited.
 */
package app.startup;

import app.cleaner.MaintenanceActivity;

public class AppActivity extends MaintenanceActivity {

}
