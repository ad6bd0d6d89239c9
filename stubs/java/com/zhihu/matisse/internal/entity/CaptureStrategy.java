// Stand-in for Matisse (zhihu media picker, customised fork), which the Maven registry here does not serve.
// Written only from the app's call sites. The picking UI is the system picker (ACTION_GET_CONTENT).
package com.zhihu.matisse.internal.entity;

import android.content.Intent;

/**
 * How to take a new photo: either through the app's own camera screen (customIntent), or through the system
 * camera writing to a file under directory (public Pictures when isPublic, else the app's external files),
 * shared through the FileProvider with this authority.
 */
public class CaptureStrategy {
    public final boolean isPublic;
    public final String authority;
    public final String directory;
    public final Intent customIntent;

    public CaptureStrategy(boolean isPublic, String authority, String directory, Intent customIntent) {
        this.isPublic = isPublic;
        this.authority = authority;
        this.directory = directory;
        this.customIntent = customIntent;
    }
}
