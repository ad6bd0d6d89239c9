// Stand-in for the GroMore/Pangle mediation ad SDK (com.bytedance.msdk), which the Maven registry here does not
// serve (it comes only from ByteDance's own repository). Written from the app's call sites only (AdActivity,
// CSplashFragment; notes/deps.md "GroMore / Pangle"). A plain stand-in: there is no ad network here, so it shows
// no ad: loads report a failure (no ad inventory) on the main looper, and nothing is ever ready to show.
package com.bytedance.msdk.adapter.util;

import android.content.Context;

/** Screen size in pixels, read from the context's display metrics. */
public final class UIUtils {
  private UIUtils() {
  }

  public static int getScreenWidth(Context context) {
    return context.getResources().getDisplayMetrics().widthPixels;
  }

  public static int getScreenHeight(Context context) {
    return context.getResources().getDisplayMetrics().heightPixels;
  }
}
