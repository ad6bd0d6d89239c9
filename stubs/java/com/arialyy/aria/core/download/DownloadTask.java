// Stand-in for Aria (com.arialyy.aria:core 3.7.x, jcenter only; the served me.laoyuyu.aria:core 3.8.16 has another
// API and needs an annotation processor that is not served). Written only from the app's call sites; the
// annotations themselves come from the served me.laoyuyu.aria:annotations jar.
package com.arialyy.aria.core.download;

/** The state of one download, as handed to the @Download callbacks. */
public class DownloadTask {
    private final String key;
    private final String downloadPath;
    private final int percent;

    DownloadTask(String key, String downloadPath, int percent) {
        this.key = key;
        this.downloadPath = downloadPath;
        this.percent = percent;
    }

    /** The URL being downloaded. */
    public String getKey() {
        return key;
    }

    /** 0..100; stays 0 while the server gives no length. */
    public int getPercent() {
        return percent;
    }

    /** The file the download is written to. */
    public String getDownloadPath() {
        return downloadPath;
    }
}
