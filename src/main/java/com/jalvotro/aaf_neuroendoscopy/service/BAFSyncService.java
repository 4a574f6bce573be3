/*
 * MediaSyncService subclass with no overrides; BAFApplication names it as the app's sync service.
 */
package com.jalvotro.aaf_neuroendoscopy.service;

import app.sync.MediaSyncService;

public class BAFSyncService extends MediaSyncService {

}
