// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk), which is not served here. Written only from the
// app's call sites; plain and in memory (see InMemoryImServer), no network.
package com.netease.nimlib.sdk.msg.attachment;

import java.io.File;

/** Video content: the file plus duration (ms), width and height as given to MessageBuilder. */
public class VideoAttachment extends FileAttachment {
    private long duration;
    private int width;
    private int height;

    public VideoAttachment() {
    }

    public VideoAttachment(File file, String displayName, long duration, int width, int height, String md5) {
        super(file, displayName);
        this.duration = duration;
        this.width = width;
        this.height = height;
        setMd5(md5);
    }

    public long getDuration() {
        return duration;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
