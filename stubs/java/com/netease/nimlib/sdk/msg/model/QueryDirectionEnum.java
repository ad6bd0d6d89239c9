// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk), which is not served here. Written only from the
// app's call sites; plain and in memory (see InMemoryImServer), no network.
package com.netease.nimlib.sdk.msg.model;

/** Direction of a history query relative to its anchor message. */
public enum QueryDirectionEnum {
    /** Messages older than the anchor (an anchor with time 0 means "from the newest"). */
    QUERY_OLD
}
