// Stand-in for the NetEase NIM UIKit module (com.netease.nim.uikit), which is not served here. Written only
// from the app's call sites, over the in-memory IM SDK stand-in; views are built in code (no resources).
package com.netease.nim.uikit.api.model.user;

/** User lookup for UI. */
public interface UserInfoProvider {
    /** Display data of the account, or null for an empty account. */
    UserInfo getUserInfo(String account);
}
