/*
 * Launch activity that keeps everything from SplashActivity and adds no members.
 */
package com.jalvotro.aaf_neuroendoscopy.activity;

import app.startup.SplashActivity;

public class BAFLaunchActivity extends SplashActivity {

}
