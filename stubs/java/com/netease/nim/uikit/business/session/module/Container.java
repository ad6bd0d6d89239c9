// Stand-in for the NetEase NIM UIKit module (com.netease.nim.uikit), which is not served here. Written only
// from the app's call sites, over the in-memory IM SDK stand-in; views are built in code (no resources).
package com.netease.nim.uikit.business.session.module;

import android.app.Activity;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

/** The open session an action works in: its screen, peer/team id, type and send proxy. */
public class Container {
    public final Activity activity;
    public final String account;
    public final SessionTypeEnum sessionType;
    public final ModuleProxy proxy;

    public Container(Activity activity, String account, SessionTypeEnum sessionType, ModuleProxy proxy) {
        this.activity = activity;
        this.account = account;
        this.sessionType = sessionType;
        this.proxy = proxy;
    }
}
