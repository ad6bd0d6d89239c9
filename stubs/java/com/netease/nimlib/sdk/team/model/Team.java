// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk), which is not served here. Written only from the
// app's call sites; plain and in memory (see InMemoryImServer), no network.
package com.netease.nimlib.sdk.team.model;

import com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum;

/**
 * A team (group chat). Objects are live views of the in-memory team: isMyTeam and
 * getMessageNotifyType answer for the account signed in at the time of the call.
 */
public interface Team {
    String getId();

    String getName();

    String getIcon();

    /** Account of the owner. */
    String getCreator();

    /** True while the owner has muted all members. */
    boolean isAllMute();

    /** True when the signed-in account is a member and the team has not been dismissed. */
    boolean isMyTeam();

    TeamMessageNotifyTypeEnum getMessageNotifyType();
}
