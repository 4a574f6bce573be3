/*
 * Activity that inherits all behaviour from AppActivity and overrides nothing.
 */
package com.jalvotro.aaf_neuroendoscopy.activity;

import app.startup.AppActivity;

public class BAFLaunchMaintenanceActivity extends AppActivity {

}
