// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk), which is not served here. Written only from the
// app's call sites; plain and in memory (see InMemoryImServer), no network.
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.io.Serializable;
import java.util.Map;

/**
 * A chat message. Instances come from MessageBuilder (see InMemoryImServer.StoredMessage); they are
 * Serializable so a list of them can travel in NimIntent.EXTRA_NOTIFY_CONTENT.
 */
public interface IMMessage extends Serializable {
    /** Other party for P2P (the peer's account), team id for Team, room id for ChatRoom. */
    String getSessionId();

    SessionTypeEnum getSessionType();

    String getFromAccount();

    String getFromNick();

    String getUuid();

    MsgAttachment getAttachment();

    MsgTypeEnum getMsgType();

    /** The text of a text message (null for other kinds). */
    String getContent();

    /** Push payload of the message; never null (empty when none was attached). */
    Map<String, Object> getPushPayload();
}
