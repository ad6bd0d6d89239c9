// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk), which is not served here. Written only from the
// app's call sites; plain and in memory (see InMemoryImServer), no network.
package com.netease.nimlib.sdk.chatroom;

import com.netease.nimlib.sdk.InMemoryImServer;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.File;

/** Creates chat-room messages (session type ChatRoom; they never appear in recent contacts). */
public final class ChatRoomMessageBuilder {
    private ChatRoomMessageBuilder() {
    }

    public static IMMessage createChatRoomImageMessage(String roomId, File file, String displayName) {
        return InMemoryImServer.get().newMessage(roomId, SessionTypeEnum.ChatRoom, MsgTypeEnum.image,
                new ImageAttachment(file, displayName));
    }
}
