// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk), which is not served here. Written only from the
// app's call sites; plain and in memory (see InMemoryImServer), no network.
package com.netease.nimlib.sdk.msg.attachment;

import java.io.File;

/**
 * A file carried by a message. The stand-in has no upload server: when a message is sent its url
 * becomes the {@code file:} URI of the local file.
 */
public class FileAttachment implements MsgAttachment {
    private String path;
    private String url;
    private String extension;
    private String displayName;
    private String md5;
    private long size;

    public FileAttachment() {
    }

    /** Fills path, size, extension (lower case, no dot; null if the name has none) and display name. */
    public FileAttachment(File file, String displayName) {
        if (file != null) {
            path = file.getAbsolutePath();
            size = file.length();
            String name = file.getName();
            int dot = name.lastIndexOf('.');
            if (dot >= 0 && dot < name.length() - 1) {
                extension = name.substring(dot + 1).toLowerCase(java.util.Locale.ROOT);
            }
        }
        this.displayName = displayName;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public long getSize() {
        return size;
    }
}
