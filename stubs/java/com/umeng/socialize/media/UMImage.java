// Stand-in for Umeng share (com.umeng.umsdk:share-core / share-wx), which the Maven registry here does not serve.
// Written only from the app's call sites; no WeChat/QQ SDK behind it.
package com.umeng.socialize.media;

import android.content.Context;

/**
 * An image attached to a share: either a drawable resource of the app or an image URL/path.
 * toString() names the source, so recorded shares can be checked by tests.
 */
public class UMImage {
    private final int resId;
    private final String url;

    public UMImage(Context context, int resId) {
        this.resId = resId;
        this.url = null;
    }

    public UMImage(Context context, String url) {
        this.resId = 0;
        this.url = url;
    }

    @Override
    public String toString() {
        return url != null ? "UMImage(url=" + url + ")" : "UMImage(res=0x" + Integer.toHexString(resId) + ")";
    }
}
