package com.jalvotro.aaf_neuroendoscopy.activity;

import main.MainBaseActivity;

/**
 * Main activity; all behaviour inherited unchanged from MainBaseActivity.
 */
public class BAFMainActivity extends MainBaseActivity {

}
