package com.jalvotro.aaf_neuroendoscopy.activity;

import app.navigation.NavigationActivity;

/**
 * Main activity; all behaviour inherited unchanged from NavigationActivity.
 */
public class BAFMainActivity extends NavigationActivity {

}
