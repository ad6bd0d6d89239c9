// Stand-in for Matisse (zhihu media picker, customised fork), which the Maven registry here does not serve.
// Written only from the app's call sites. The picking UI is the system picker (ACTION_GET_CONTENT).
package com.zhihu.matisse.internal.entity;

import android.net.Uri;

/** One picked media item. */
public class Item {
    private final Uri uri;

    public Item(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }
}
