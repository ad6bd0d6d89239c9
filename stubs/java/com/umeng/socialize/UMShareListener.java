// Stand-in for Umeng share (com.umeng.umsdk:share-core / share-wx), which the Maven registry here does not serve.
// Written only from the app's call sites; no WeChat/QQ SDK behind it.
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

/** Progress of one share. */
public interface UMShareListener {
    void onStart(SHARE_MEDIA platform);

    void onResult(SHARE_MEDIA platform);

    void onError(SHARE_MEDIA platform, Throwable t);

    void onCancel(SHARE_MEDIA platform);
}
