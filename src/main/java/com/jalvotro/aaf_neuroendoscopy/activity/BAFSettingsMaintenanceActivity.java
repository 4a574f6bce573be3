/*
 * Activity taking all behaviour from MaintenanceActivity, with no members of its own.
 */
package com.jalvotro.aaf_neuroendoscopy.activity;

import app.cleaner.MaintenanceActivity;

public class BAFSettingsMaintenanceActivity extends MaintenanceActivity {
}
