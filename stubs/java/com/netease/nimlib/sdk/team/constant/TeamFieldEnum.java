// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk), which is not served here. Written only from the
// app's call sites; plain and in memory (see InMemoryImServer), no network.
package com.netease.nimlib.sdk.team.constant;

/** Team property that TeamService.updateTeam can change. */
public enum TeamFieldEnum {
    /** Value: the new name (its toString()). */
    Name
}
