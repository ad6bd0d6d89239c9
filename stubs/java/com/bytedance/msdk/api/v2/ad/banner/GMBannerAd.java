// Stand-in for the GroMore/Pangle mediation ad SDK (com.bytedance.msdk), which the Maven registry here does not
// serve (it comes only from ByteDance's own repository). Written from the app's call sites only (AdActivity,
// CSplashFragment; notes/deps.md "GroMore / Pangle"). A plain stand-in: there is no ad network here, so it shows
// no ad: loads report a failure (no ad inventory) on the main looper, and nothing is ever ready to show.
package com.bytedance.msdk.api.v2.ad.banner;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.slot.GMAdSlotBanner;

/** A banner slot that never gets an ad: every load fails, posted to the main looper. */
public class GMBannerAd {
  private final Handler mainHandler = new Handler(Looper.getMainLooper());
  private final String adUnitId;
  private GMBannerAdListener listener;
  private boolean destroyed;

  public GMBannerAd(Activity activity, String adUnitId) {
    this.adUnitId = adUnitId;
  }

  public void setAdBannerListener(GMBannerAdListener listener) {
    this.listener = listener;
  }

  public void loadAd(GMAdSlotBanner adSlot, final GMBannerAdLoadCallback callback) {
    if (destroyed || callback == null) {
      return;
    }
    mainHandler.post(new Runnable() {
      @Override
      public void run() {
        if (!destroyed) {
          callback.onAdFailedToLoad(
              new AdError(-1, "no ad inventory for " + adUnitId + ": no ad network in this build"));
        }
      }
    });
  }

  public boolean isReady() {
    return false;
  }

  /** Null: no banner was ever loaded. */
  public View getBannerView() {
    return null;
  }

  /** 0: no ad network served an ad. */
  public int getAdNetworkPlatformId() {
    return 0;
  }

  public void onPause() {
  }

  public void onResume() {
  }

  public void destroy() {
    destroyed = true;
    listener = null;
    mainHandler.removeCallbacksAndMessages(null);
  }
}
