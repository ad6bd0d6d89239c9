// Stand-in for Aria (com.arialyy.aria:core 3.7.x, jcenter only; the served me.laoyuyu.aria:core 3.8.16 has another
// API and needs an annotation processor that is not served). Written only from the app's call sites; the
// annotations themselves come from the served me.laoyuyu.aria:annotations jar.
package com.arialyy.aria.core;

import com.arialyy.aria.core.download.DownloadReceiver;

/** Entry point: Aria.download(receiver).register() / .load(url).setFilePath(path).start(). */
public final class Aria {
    private Aria() {
    }

    /** The download API for this receiver (an activity, fragment or any object with @Download methods). */
    public static DownloadReceiver download(Object receiver) {
        return new DownloadReceiver(receiver);
    }
}
