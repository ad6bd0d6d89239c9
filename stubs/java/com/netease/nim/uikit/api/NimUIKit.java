// Stand-in for the NetEase NIM UIKit module (com.netease.nim.uikit), which is not served here. Written only
// from the app's call sites, over the in-memory IM SDK stand-in; views are built in code (no resources).
package com.netease.nim.uikit.api;

import android.content.Context;

import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.netease.nim.uikit.api.model.team.TeamProvider;
import com.netease.nim.uikit.api.model.user.UserInfo;
import com.netease.nim.uikit.api.model.user.UserInfoProvider;
import com.netease.nim.uikit.business.session.activity.SessionActivity;
import com.netease.nimlib.sdk.InMemoryImServer;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.TeamService;

/** UIKit entry point: opens session screens and looks up teams and users. */
public final class NimUIKit {
    private static final TeamProvider TEAM_PROVIDER =
            teamId -> NIMClient.getService(TeamService.class).queryTeamBlock(teamId);

    /**
     * The stand-in has no user directory: every non-empty account is taken to exist; its name is the
     * stored profile name (InMemoryImServer.putUser) or else the account itself.
     */
    private static final UserInfoProvider USER_INFO_PROVIDER = account -> {
        if (account == null || account.isEmpty()) {
            return null;
        }
        String storedName = InMemoryImServer.get().getUserName(account);
        final String name = storedName == null ? account : storedName;
        final String avatar = InMemoryImServer.get().getUserAvatar(account);
        return new UserInfo() {
            @Override
            public String getName() {
                return name;
            }

            @Override
            public String getAvatar() {
                return avatar;
            }
        };
    };

    private NimUIKit() {
    }

    /**
     * Opens the session screen (SessionActivity, which the app manifest must declare) for the peer
     * account or team. customization may be null (no title buttons, no actions); the anchor message is
     * accepted but not used (no scroll-to-message in the stand-in).
     */
    public static void startChatting(Context context, String account, SessionTypeEnum sessionType,
                                     SessionCustomization customization, IMMessage anchor) {
        SessionActivity.start(context, account, sessionType == null ? SessionTypeEnum.P2P : sessionType, customization);
    }

    /** startChatting for a team. */
    public static void startTeamSession(Context context, String teamId, SessionCustomization customization,
                                        IMMessage anchor) {
        startChatting(context, teamId, SessionTypeEnum.Team, customization, anchor);
    }

    public static TeamProvider getTeamProvider() {
        return TEAM_PROVIDER;
    }

    public static UserInfoProvider getUserInfoProvider() {
        return USER_INFO_PROVIDER;
    }
}
