package com.jalvotro.aaf_neuroendoscopy.activity;

import app.navigation.NavigationActivity;

/**
 * Main activity; all behaviour inherited unchanged from MainBaseActivity.
 */
public class BAFMainActivity extends NavigationActivity {

}
