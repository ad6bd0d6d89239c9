// Stand-in for an ExoPlayer 2.9-era class (com.google.android.exoplayer:exoplayer-core) that the Maven registry here
// does not serve: it serves only 2.14.2 and 2.19.1, which no longer have it. Written only from the app's call sites,
// on top of the served 2.14.2's public API.
package com.google.android.exoplayer2;

import android.content.Context;

/** The 2.9-style factory: a default SimpleExoPlayer. */
public final class ExoPlayerFactory {
    private ExoPlayerFactory() {
    }

    public static SimpleExoPlayer newSimpleInstance(Context context) {
        return new SimpleExoPlayer.Builder(context).build();
    }
}
