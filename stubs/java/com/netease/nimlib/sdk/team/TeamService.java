// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk), which is not served here. Written only from the
// app's call sites; plain and in memory (see InMemoryImServer), no network.
package com.netease.nimlib.sdk.team;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;

import java.io.Serializable;

/**
 * Teams of the in-memory server. Failure codes: 404 unknown team, 403 not allowed (not a member,
 * or not the owner where the owner is required), 400 bad argument.
 */
public interface TeamService {
    /** The team with this id, or null. */
    Team queryTeamBlock(String teamId);

    /** Members may rename the team (field Name, value non-null). */
    InvocationFuture<Void> updateTeam(String teamId, TeamFieldEnum field, Serializable value);

    /** Members set their own notify type for the team. */
    InvocationFuture<Void> muteTeam(String teamId, TeamMessageNotifyTypeEnum notifyType);

    /** Owner only. */
    InvocationFuture<Void> muteAllTeamMember(String teamId, boolean mute);

    /** Owner only; afterwards the team is no one's team. */
    InvocationFuture<Void> dismissTeam(String teamId);

    /** Members other than the owner (who must dismiss instead). */
    InvocationFuture<Void> quitTeam(String teamId);
}
