// Stand-in for the NetEase NIM UIKit module (com.netease.nim.uikit), which is not served here. Written only
// from the app's call sites, over the in-memory IM SDK stand-in; views are built in code (no resources).
package com.netease.nim.uikit.business.session.module;

import com.netease.nimlib.sdk.msg.model.IMMessage;

/** What a session screen offers to its actions. */
public interface ModuleProxy {
    /** Sends (stores) the message; false when it could not be sent, e.g. nobody is signed in. */
    boolean sendMessage(IMMessage message);
}
