// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk), which is not served here. Written only from the
// app's call sites; plain and in memory (see InMemoryImServer), no network.
package com.netease.nimlib.sdk.team.constant;

/** Whether the signed-in account is notified of a team's messages. */
public enum TeamMessageNotifyTypeEnum {
    All,
    Mute
}
