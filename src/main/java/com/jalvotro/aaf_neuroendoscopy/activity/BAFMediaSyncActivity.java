/*
 * Activity that uses ProgressActivity's behaviour as is, with no overrides.
 */
package com.jalvotro.aaf_neuroendoscopy.activity;

import app.progress.ProgressActivity;

public class BAFMediaSyncActivity extends ProgressActivity {

}
