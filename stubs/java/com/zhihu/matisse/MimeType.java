// Stand-in for Matisse (zhihu media picker, customised fork), which the Maven registry here does not serve.
// Written only from the app's call sites. The picking UI is the system picker (ACTION_GET_CONTENT).
package com.zhihu.matisse;

import android.webkit.MimeTypeMap;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Locale;
import java.util.Set;

/** The media types a selection may contain. */
public enum MimeType {
    JPEG("image/jpeg", "jpg", "jpeg"),
    PNG("image/png", "png"),
    GIF("image/gif", "gif"),
    BMP("image/bmp", "bmp"),
    WEBP("image/webp", "webp"),
    HEIC("image/heic", "heic", "heif"),
    MPEG("video/mpeg", "mpeg", "mpg"),
    MP4("video/mp4", "mp4", "m4v"),
    QUICKTIME("video/quicktime", "mov"),
    THREEGPP("video/3gpp", "3gp", "3gpp"),
    THREEGPP2("video/3gpp2", "3g2", "3gpp2"),
    MKV("video/x-matroska", "mkv"),
    WEBM("video/webm", "webm"),
    TS("video/mp2ts", "ts"),
    AVI("video/avi", "avi");

    final String mime;
    private final String[] extensions;

    MimeType(String mime, String... extensions) {
        this.mime = mime;
        this.extensions = extensions;
    }

    public static Set<MimeType> ofAll() {
        return EnumSet.allOf(MimeType.class);
    }

    public static Set<MimeType> ofImage() {
        return EnumSet.of(JPEG, PNG, GIF, BMP, WEBP, HEIC);
    }

    public static Set<MimeType> ofVideo() {
        return EnumSet.of(MPEG, MP4, QUICKTIME, THREEGPP, THREEGPP2, MKV, WEBM, TS, AVI);
    }

    boolean isImage() {
        return mime.startsWith("image/");
    }

    boolean isVideo() {
        return mime.startsWith("video/");
    }

    /** The type for a MIME string and/or a file name; null when neither is known. */
    static MimeType resolve(String mimeType, String fileName) {
        if (mimeType != null) {
            String m = mimeType.toLowerCase(Locale.ROOT);
            for (MimeType t : values()) if (t.mime.equals(m)) return t;
        }
        if (fileName != null) {
            int dot = fileName.lastIndexOf('.');
            if (dot >= 0 && dot < fileName.length() - 1) {
                String ext = fileName.substring(dot + 1).toLowerCase(Locale.ROOT);
                for (MimeType t : values()) for (String e : t.extensions) if (e.equals(ext)) return t;
                String fromMap = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
                if (fromMap != null && !fromMap.equals(mimeType)) return resolve(fromMap, null);
            }
        }
        return null;
    }
}
