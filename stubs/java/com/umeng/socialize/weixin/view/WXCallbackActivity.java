// Stand-in for Umeng share's WeChat module (com.umeng.umsdk:share-wx), which the Maven registry here does not serve.
// Written only from the app's call sites (wxapi.WXEntryActivity extends it). There is no WeChat client to call back
// from, so the activity closes as soon as it is opened.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

/** Base of the app's WXEntryActivity: the activity WeChat would return to. */
public class WXCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
