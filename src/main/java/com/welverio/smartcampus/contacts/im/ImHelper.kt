/*
 * Wraps the NIM instant-messaging SDK for the contacts feature: leaving, dismissing and muting
 * teams, muting friend notifications, clearing history and unread counts, and opening chat
 * screens. Asynchronous SDK calls are turned into optional Kotlin lambdas through createCallback.
 * The team and message services are cached by init, which must run before any method that reads
 * them. Two SessionCustomization subclasses give chat screens a settings button that opens
 * ChatConfigActivity, plus image and video actions.
 */
package com.welverio.smartcampus.contacts.im

import android.content.Context
import android.view.View

import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.feature.LoginUser
import com.welverio.smartcampus.contacts.feature.groups.ChatConfigActivity
import com.netease.nim.uikit.api.NimUIKit
import com.netease.nim.uikit.api.model.session.SessionCustomization
import com.netease.nim.uikit.common.ToastHelper
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.friend.FriendService
import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum
import com.netease.nimlib.sdk.team.TeamService
import com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum
import com.netease.nimlib.sdk.team.model.Team

object ImHelper {
    /**
     * Set only by init; reading either one earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var teamService: TeamService
    private lateinit var msgService: MsgService

    /**
     * Must run before quitGroup, the clear methods, muteGroup and the other calls that read the
     * cached services; muteFriend fetches its service on each call instead.
     */
    fun init() {
        teamService = NIMClient.getService(TeamService::class.java)
        msgService = NIMClient.getService(MsgService::class.java)
    }


    fun quitGroup(
            groupId: String,
            onSuccess: ((Void?) -> Unit)? = null,
            onFail: ((Int) -> Unit)? = null
    ) {
        teamService.quitTeam(groupId).setCallback(createCallback(onSuccess, onFail))
    }

    fun muteFriend(
            contactId: String,
            mute: Boolean,
            onSuccess: ((Void?) -> Unit)? = null,
            onFail: ((Int) -> Unit)? = null
    ) {
        // The SDK takes a notify flag, so mute is inverted: mute = true sends false and turns this
        // friend's notifications off.
        NIMClient.getService(FriendService::class.java).setMessageNotify(contactId, !mute)
                .setCallback(createCallback(onSuccess, onFail))
    }

    fun dismissGroup(
            groupId: String,
            onSuccess: ((Void?) -> Unit)? = null,
            onFail: ((Int) -> Unit)? = null
    ) {
        teamService.dismissTeam(groupId).setCallback(createCallback(onSuccess, onFail))
    }

    /**
     * onSuccess runs only after the history query succeeds; a failed query never calls it.
     */
    fun clearTeamChatHistory(contactId: String, onSuccess: (() -> Unit) = {}) {
        clearChatHistory(contactId, SessionTypeEnum.Team, onSuccess)
    }

    fun clearP2PChatHistory(contactId: String, onSuccess: (() -> Unit) = {}) {
        clearChatHistory(contactId, SessionTypeEnum.P2P, onSuccess)
    }

    /**
     * Removes only the recent-contacts entry; stored messages stay, unlike clearP2PChatHistory.
     */
    fun clearP2PReccentHistory(contactId: String) {
        msgService.deleteRecentContact2(contactId, SessionTypeEnum.P2P)
    }

    fun clearTeamRecentChatHistory(contactId: String) {
        msgService.deleteRecentContact2(contactId, SessionTypeEnum.Team)
    }

    /**
     * Loads the session's stored history, then deletes each returned message one by one before
     * calling onSuccess.
     */
    private fun clearChatHistory(contactId: String, sessionType: SessionTypeEnum, onSuccess: () -> Unit) {
        val emptyMessage: IMMessage = createEmptyMessage(contactId, sessionType)
        // The empty message acts only as a query anchor, and Int.MAX_VALUE is passed as the count
        // so no smaller page size is requested.
        msgService.queryMessageListEx(
                emptyMessage,
                QueryDirectionEnum.QUERY_OLD,
                Int.MAX_VALUE,
                true
        ).setCallback(createCallback({ messages: MutableList<IMMessage>? ->
            if (messages != null && messages.isNotEmpty()) {
                // A null or empty list skips the loop, but onSuccess still runs.
                for (message: IMMessage in messages) {
                    msgService.deleteChattingHistory(message)
                }
            }
            onSuccess()
        }))
    }

    /**
     * Builds a content-free message used only as a query anchor and never sent; its time argument
     * is 0.
     */
    private fun createEmptyMessage(contactId: String, sessionTypeEnum: SessionTypeEnum): IMMessage {
        return MessageBuilder.createEmptyMessage(
                contactId,
                sessionTypeEnum,
                0
        )
    }

    fun clearP2PUnreadCount(accId: String) {
        clearUnreadCount(accId, SessionTypeEnum.P2P)
    }

    fun clearSystemUnreadCount(accId: String) {
        clearUnreadCount(accId, SessionTypeEnum.System)
    }

    fun clearGroupUnreadCount(accId: String) {
        clearUnreadCount(accId, SessionTypeEnum.Team)
    }

    /**
     * Shared by the three typed wrappers above; accId is the session id whose unread count is
     * reset.
     */
    fun clearUnreadCount(accId: String, type: SessionTypeEnum) {
        msgService.clearUnreadCount(accId, type)
    }

    fun muteGroupMembers(
            groupId: String,
            silent: Boolean,
            onSuccess: ((Void?) -> Unit)? = null,
            onFail: ((Int) -> Unit)? = null
    ) {
        // silent = true mutes all team members; false lifts that mute.
        teamService.muteAllTeamMember(groupId, silent).setCallback(createCallback(onSuccess, onFail))
    }

    fun muteGroup(
            groupId: String,
            mute: Boolean,
            onSuccess: ((Void?) -> Unit)? = null,
            onFail: ((Int) -> Unit)? = null
    ) {
        // true maps to Mute and false to All, so unmuting restores notifications for every team
        // message.
        teamService.muteTeam(
                groupId,
                if (mute) TeamMessageNotifyTypeEnum.Mute
                else TeamMessageNotifyTypeEnum.All
        ).setCallback(createCallback(onSuccess, onFail))
    }

    fun startGroupSession(context: Context, groupId: String) {
        NimUIKit.startTeamSession(context, groupId, CampusTeamSession(), null)
    }

    fun startP2pSession(context: Context, contactId: String) {
        // Only this exact contact id opens with a null customization, getting the UIKit default
        // screen without the settings button or custom actions; every other id gets
        // CampusP2pSession.
        if (contactId == "188000088061") {
            NimUIKit.startChatting(context, contactId, SessionTypeEnum.P2P, null, null)
        } else {
            NimUIKit.startChatting(context, contactId, SessionTypeEnum.P2P, CampusP2pSession(), null)
        }
    }

    /**
     * Success passes the SDK result to onSuccess, failure passes the error code to onFail, and a
     * missing lambda makes that outcome a no-op.
     */
    private fun <T> createCallback(onSuccess: ((T) -> Unit)? = null, onFail: ((Int) -> Unit)? = null): RequestCallback<T> =
            object : RequestCallback<T> {
                override fun onSuccess(param: T) {
                    onSuccess?.invoke(param)
                }

                override fun onFailed(code: Int) {
                    onFail?.invoke(code)
                }

                override fun onException(exception: Throwable) {

                }

            }

    class CampusTeamSession : SessionCustomization() {
        init {
            val f = object : SessionCustomization.OptionsButton() {
                override fun onClick(context: Context, view: View, sessionId: String) {
                    // The team is read from the UIKit team provider by session id; if it is
                    // missing or isMyTeam is false, a toast is shown instead of opening settings.
                    val team: Team? = NimUIKit.getTeamProvider().getTeamById(sessionId)
                    if (team != null && team.isMyTeam) {
                        // Passes whether the logged-in NIM account is the creator, the all-mute
                        // state, and whether notifications are set to Mute, e.g. a notify type of
                        // All gives false.
                        ChatConfigActivity.toConfigTeamChat(
                                context,
                                team.id,
                                team.creator,
                                team.creator == LoginUser.getNimId(),
                                team.isAllMute,
                                team.messageNotifyType == TeamMessageNotifyTypeEnum.Mute,
                                team.name
                        )
                    } else {
                        ToastHelper.showToast(
                                context,
                                R.string.team_invalid_tip
                        )
                    }
                }
            }
            f.iconId = R.drawable.contacts_ic_setup
            // Fresh lists replace whatever the base class held, so the screen ends up with exactly
            // this one button and these two actions.
            buttons = ArrayList()
            (buttons as ArrayList<OptionsButton>).add(f)
            actions = ArrayList()
            (actions as ArrayList).add(ImageAction())
            (actions as ArrayList).add(VideoAction())
        }
    }

    //自定义的p2p会话，右上角按钮进入聊天设置页面
    class CampusP2pSession : SessionCustomization() {
        init {
            val f = object : SessionCustomization.OptionsButton() {
                override fun onClick(context: Context, view: View, sessionId: String) {
                    // Both lookups run on each click, so the settings page gets the current name,
                    // avatar and notify state.
                    val userInfo = NimUIKit.getUserInfoProvider().getUserInfo(sessionId)
                    val isNeedMessageNotify = NIMClient.getService(FriendService::class.java)
                            .isNeedMessageNotify(sessionId)
                    if (userInfo != null) {
                        // The notify flag is inverted into a muted flag: isNeedMessageNotify true
                        // passes false.
                        ChatConfigActivity.toConfigP2PChat(
                                context,
                                sessionId,
                                userInfo.name,
                                userInfo.avatar,
                                !isNeedMessageNotify)
                    } else {
                        // Shown when no user info is found for the session id.
                        ToastHelper.showToast(
                                context,
                                "该用户已删除"
                        )
                    }
                }
            }
            f.iconId = R.drawable.contacts_ic_setup
            // Same one-button, image-and-video setup as CampusTeamSession.
            buttons = ArrayList()
            (buttons as ArrayList<OptionsButton>).add(f)


            actions = ArrayList()
            (actions as ArrayList).add(ImageAction())
            (actions as ArrayList).add(VideoAction())
        }
    }
}
