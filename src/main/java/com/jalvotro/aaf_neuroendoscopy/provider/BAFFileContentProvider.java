/*
 * File content provider that uses BaseFileProvider unchanged and declares no members.
 */
package com.jalvotro.aaf_neuroendoscopy.provider;

import provider.BaseFileProvider;

public class BAFFileContentProvider extends BaseFileProvider {

}
