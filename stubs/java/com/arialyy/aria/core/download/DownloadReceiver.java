// Stand-in for Aria (com.arialyy.aria:core 3.7.x, jcenter only; the served me.laoyuyu.aria:core 3.8.16 has another
// API and needs an annotation processor that is not served). Written only from the app's call sites; the
// annotations themselves come from the served me.laoyuyu.aria:annotations jar.
package com.arialyy.aria.core.download;

/** Aria.download(obj): registers obj for callbacks, or starts a download. */
public class DownloadReceiver {
    private final Object receiver;

    public DownloadReceiver(Object receiver) {
        this.receiver = receiver;
    }

    /**
     * From now on the receiver's methods annotated @Download.onTaskRunning / onTaskComplete / onTaskFail,
     * taking one DownloadTask, are called on the main thread for every download. The receiver is held
     * weakly, so it needs no unregistering.
     */
    public void register() {
        Downloads.register(receiver);
    }

    public DownloadTarget load(String url) {
        return new DownloadTarget(url);
    }
}
