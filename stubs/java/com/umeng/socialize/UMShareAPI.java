// Stand-in for Umeng share (com.umeng.umsdk:share-core / share-wx), which the Maven registry here does not serve.
// Written only from the app's call sites. Shares complete inside ShareAction.share(), so there is no
// pending platform result to hand on here.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

/** Entry point the app forwards activity results to. */
public class UMShareAPI {
    /** Only its presence counts: the common SDK's start looks for it to accept the share SDK's version. */
    private static boolean isZyb;
    private static UMShareAPI instance;

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) instance = new UMShareAPI();
        return instance;
    }

    /** No platform client is ever started here, so there is no result to route. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
