// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk), which is not served here. Written only from the
// app's call sites; plain and in memory (see InMemoryImServer), no network.
package com.netease.nimlib.sdk.friend;

import com.netease.nimlib.sdk.InvocationFuture;

/** Per-contact notify flags of the signed-in account. */
public interface FriendService {
    /** True unless the signed-in account turned notifications off for this contact. */
    boolean isNeedMessageNotify(String account);

    /** Stores the flag; fails with 401 when nobody is signed in. */
    InvocationFuture<Void> setMessageNotify(String account, boolean notify);
}
