// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk), which is not served here. Written only from the
// app's call sites; plain and in memory (see InMemoryImServer), no network.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.InMemoryImServer;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.File;

/**
 * Creates outgoing messages (from the signed-in account). Nothing is stored until the message is
 * sent through the UIKit's session container.
 */
public final class MessageBuilder {
    private MessageBuilder() {
    }

    /** A content-less message with the given time; used as a query anchor. */
    public static IMMessage createEmptyMessage(String sessionId, SessionTypeEnum sessionType, long time) {
        InMemoryImServer.StoredMessage message =
                InMemoryImServer.get().newMessage(sessionId, sessionType, MsgTypeEnum.undef, null);
        message.setTime(time);
        return message;
    }

    public static IMMessage createTextMessage(String sessionId, SessionTypeEnum sessionType, String text) {
        InMemoryImServer.StoredMessage message =
                InMemoryImServer.get().newMessage(sessionId, sessionType, MsgTypeEnum.text, null);
        message.setContent(text);
        return message;
    }

    public static IMMessage createImageMessage(String sessionId, SessionTypeEnum sessionType, File file,
                                               String displayName) {
        return InMemoryImServer.get().newMessage(sessionId, sessionType, MsgTypeEnum.image,
                new ImageAttachment(file, displayName));
    }

    /** duration in ms; md5 of the file content (may be null). */
    public static IMMessage createVideoMessage(String sessionId, SessionTypeEnum sessionType, File file,
                                               long duration, int width, int height, String md5) {
        return InMemoryImServer.get().newMessage(sessionId, sessionType, MsgTypeEnum.video,
                new VideoAttachment(file, file == null ? null : file.getName(), duration, width, height, md5));
    }
}
