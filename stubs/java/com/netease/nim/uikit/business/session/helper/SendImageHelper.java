// Stand-in for the NetEase NIM UIKit module (com.netease.nim.uikit), which is not served here. Written only
// from the app's call sites, over the in-memory IM SDK stand-in; views are built in code (no resources).
package com.netease.nim.uikit.business.session.helper;

import android.content.Context;

import com.netease.nim.uikit.common.ToastHelper;
import com.netease.nim.uikit.common.media.picker.model.PhotoInfo;

import java.io.File;

/** Prepares a picked picture for sending. */
public final class SendImageHelper {
    private SendImageHelper() {
    }

    public interface Callback {
        void sendImage(File file, boolean isOrig);
    }

    /**
     * Hands the picked file to the callback. The stand-in neither scales nor recompresses: the file
     * itself is passed on, synchronously on the calling thread. A missing file shows a toast instead.
     */
    public static class SendImageTask {
        private final Context context;
        private final boolean isOrig;
        private final PhotoInfo info;
        private final Callback callback;

        public SendImageTask(Context context, boolean isOrig, PhotoInfo info, Callback callback) {
            this.context = context;
            this.isOrig = isOrig;
            this.info = info;
            this.callback = callback;
        }

        public void execute() {
            String path = info == null ? null : info.getAbsolutePath();
            File file = path == null || path.isEmpty() ? null : new File(path);
            if (file == null || !file.isFile()) {
                ToastHelper.showToast(context, "图片不存在");
                return;
            }
            if (callback != null) {
                callback.sendImage(file, isOrig);
            }
        }
    }
}
