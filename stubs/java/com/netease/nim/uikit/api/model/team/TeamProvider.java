// Stand-in for the NetEase NIM UIKit module (com.netease.nim.uikit), which is not served here. Written only
// from the app's call sites, over the in-memory IM SDK stand-in; views are built in code (no resources).
package com.netease.nim.uikit.api.model.team;

import com.netease.nimlib.sdk.team.model.Team;

/** Team lookup for UI. */
public interface TeamProvider {
    /** The team, or null when unknown. */
    Team getTeamById(String teamId);
}
