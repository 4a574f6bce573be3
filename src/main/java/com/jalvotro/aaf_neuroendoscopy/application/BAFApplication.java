/*
 * Concrete application that answers the base application's abstract hooks: the class of the sync
 * service, the theme provider and the launcher icon resource.
 */
package com.jalvotro.aaf_neuroendoscopy.application;

import com.jalvotro.aaf_neuroendoscopy.R;
import com.jalvotro.aaf_neuroendoscopy.service.BAFSyncService;
import com.jalvotro.libbaf.application.BBApplication;

import theme.ThemeProvider;
import app.sync.MediaSyncService;
import theme.DefaultThemeProvider;

/**
 * The main entry point into the app.
 */
public class BAFApplication extends BBApplication {

    @Override
    public Class<? extends MediaSyncService> getSyncServiceClass() {
        return BAFSyncService.class;
    }

    @Override
    protected ThemeProvider createThemeProvider() {
        // Runs once per application instance, because the base getThemeProvider keeps the result
        // after its first call.
        return new DefaultThemeProvider();
    }

    @Override
    public int getIconResId() {
        return R.mipmap.ic_launcher;
    }

}
