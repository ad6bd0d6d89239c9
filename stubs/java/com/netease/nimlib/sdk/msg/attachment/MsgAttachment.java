// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk), which is not served here. Written only from the
// app's call sites; plain and in memory (see InMemoryImServer), no network.
package com.netease.nimlib.sdk.msg.attachment;

import java.io.Serializable;

/** Content of a non-text message. */
public interface MsgAttachment extends Serializable {
}
