// Stand-in for Umeng share (com.umeng.umsdk:share-core / share-wx), which the Maven registry here does not serve.
// Written only from the app's call sites. There is no WeChat/QQ client here: share() records what was shared in
// ShareAction.shared (readable by tests) and reports onStart then onResult to the listener.
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Builds one share: platform + media (+ listener), then share(). */
public class ShareAction {

    /** One completed share, as recorded by {@link #share()}. */
    public static final class Shared {
        public final Activity activity;
        public final SHARE_MEDIA platform;
        public final UMWeb media;

        Shared(Activity activity, SHARE_MEDIA platform, UMWeb media) {
            this.activity = activity;
            this.platform = platform;
            this.media = media;
        }

        @Override
        public String toString() {
            return "Shared(" + platform + ", " + media + ")";
        }
    }

    /** Every share made in this process, oldest first. Tests may read and clear it. */
    public static final List<Shared> shared = new CopyOnWriteArrayList<>();

    private final Activity activity;
    private SHARE_MEDIA platform;
    private UMWeb media;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(UMWeb media) {
        this.media = media;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Records the share and reports it as done. Without a platform or media the listener gets onError
     * and nothing is recorded.
     */
    public void share() {
        SHARE_MEDIA p = platform;
        if (listener != null) listener.onStart(p);
        if (p == null || media == null) {
            if (listener != null) {
                listener.onError(p, new IllegalStateException(p == null ? "no platform set" : "no media set"));
            }
            return;
        }
        shared.add(new Shared(activity, p, media));
        if (listener != null) listener.onResult(p);
    }
}
