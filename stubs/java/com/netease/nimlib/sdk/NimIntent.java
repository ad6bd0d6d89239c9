// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk), which is not served here. Written only from the
// app's call sites; plain and in memory (see InMemoryImServer), no network.
package com.netease.nimlib.sdk;

/** Intent extra names used when a notification click opens the app. */
public final class NimIntent {
    /** Extra holding a (Serializable) list of IMMessage; the app also reads it by this literal. */
    public static final String EXTRA_NOTIFY_CONTENT = "com.netease.nim.EXTRA.NOTIFY_CONTENT";

    private NimIntent() {
    }
}
