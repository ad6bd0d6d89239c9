// Stand-in for Aria (com.arialyy.aria:core 3.7.x, jcenter only; the served me.laoyuyu.aria:core 3.8.16 has another
// API and needs an annotation processor that is not served). Written only from the app's call sites; the
// annotations themselves come from the served me.laoyuyu.aria:annotations jar.
package com.arialyy.aria.core.download;

/** One download being set up: load(url).setFilePath(path).start(). */
public class DownloadTarget {
    private final String url;
    private String filePath;

    DownloadTarget(String url) {
        this.url = url;
    }

    public DownloadTarget setFilePath(String filePath) {
        this.filePath = filePath;
        return this;
    }

    /** Starts the HTTP download in the background; a download of the same URL already running is left alone. */
    public void start() {
        Downloads.start(url, filePath);
    }
}
