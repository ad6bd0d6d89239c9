// Stand-in for the GroMore/Pangle mediation ad SDK (com.bytedance.msdk), which the Maven registry here does not
// serve (it comes only from ByteDance's own repository). Written from the app's call sites only (AdActivity,
// CSplashFragment; notes/deps.md "GroMore / Pangle"). A plain stand-in: there is no ad network here, so it shows
// no ad: loads report a failure (no ad inventory) on the main looper, and nothing is ever ready to show.
package com.bytedance.msdk.api.v2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The mediation configuration. Here there is nothing to fetch, so it counts as loaded as soon as
 * anyone waits for it: each registered callback is told configLoad() on the main looper (unless it
 * was unregistered first), and from then on configLoadSuccess() is true.
 */
public final class GMMediationAdSdk {
  private static volatile boolean configLoaded;
  private static final List<GMSettingConfigCallback> callbacks = new CopyOnWriteArrayList<>();

  private GMMediationAdSdk() {
  }

  public static boolean configLoadSuccess() {
    return configLoaded;
  }

  public static void registerConfigCallback(final GMSettingConfigCallback callback) {
    if (callback == null || callbacks.contains(callback)) {
      return;
    }
    callbacks.add(callback);
    new Handler(Looper.getMainLooper()).post(new Runnable() {
      @Override
      public void run() {
        configLoaded = true;
        // Told once; a callback unregistered before this runs is not told.
        if (callbacks.remove(callback)) {
          callback.configLoad();
        }
      }
    });
  }

  public static void unregisterConfigCallback(GMSettingConfigCallback callback) {
    callbacks.remove(callback);
  }

  /** No ad network here, so there is no device permission to ask for. */
  public static void requestPermissionIfNecessary(Context context) {
  }
}
