// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk), which is not served here. Written only from the
// app's call sites; plain and in memory (see InMemoryImServer), no network.
package com.netease.nimlib.sdk.msg.constant;

/** Kind of message content, with the short label shown in conversation lists. */
public enum MsgTypeEnum {
    /** Placeholder content, e.g. query anchors from MessageBuilder.createEmptyMessage. */
    undef(""),
    /** Plain text; lists show the text itself. */
    text(""),
    image("[图片]"),
    video("[视频]"),
    /** App-defined content; IMPushManager tells these apart by the label. */
    custom("[自定义消息]");

    private final String sendMessageTip;

    MsgTypeEnum(String sendMessageTip) {
        this.sendMessageTip = sendMessageTip;
    }

    public String getSendMessageTip() {
        return sendMessageTip;
    }
}
