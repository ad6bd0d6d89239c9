// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk), which is not served here. Written only from the
// app's call sites; plain and in memory (see InMemoryImServer), no network.
package com.netease.nimlib.sdk.msg.attachment;

import java.io.File;

/** Picture content (path, url, extension from FileAttachment). */
public class ImageAttachment extends FileAttachment {
    public ImageAttachment() {
    }

    public ImageAttachment(File file, String displayName) {
        super(file, displayName);
    }
}
