// Stand-in for the GroMore/Pangle mediation ad SDK (com.bytedance.msdk), which the Maven registry here does not
// serve (it comes only from ByteDance's own repository). Written from the app's call sites only (AdActivity,
// CSplashFragment; notes/deps.md "GroMore / Pangle"). A plain stand-in: there is no ad network here, so it shows
// no ad: loads report a failure (no ad inventory) on the main looper, and nothing is ever ready to show.
package com.bytedance.msdk.api.v2.ad.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.bytedance.msdk.adapter.pangle.PangleNetworkRequestInfo;
import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.slot.GMAdSlotSplash;

/**
 * A splash slot that never gets an ad: loadAd reports onSplashAdLoadFail on the main looper, and
 * showAd, having nothing to show, reports onAdShowFail to the listener.
 */
public class GMSplashAd {
  private final Handler mainHandler = new Handler(Looper.getMainLooper());
  private final String adUnitId;
  private GMSplashAdListener listener;
  private boolean destroyed;

  public GMSplashAd(Activity activity, String adUnitId) {
    this.adUnitId = adUnitId;
  }

  public void setAdSplashListener(GMSplashAdListener listener) {
    this.listener = listener;
  }

  public void loadAd(
      GMAdSlotSplash adSlot,
      PangleNetworkRequestInfo networkRequestInfo,
      final GMSplashAdLoadCallback callback) {
    if (destroyed || callback == null) {
      return;
    }
    mainHandler.post(new Runnable() {
      @Override
      public void run() {
        if (!destroyed) {
          callback.onSplashAdLoadFail(
              new AdError(-1, "no ad inventory for " + adUnitId + ": no ad network in this build"));
        }
      }
    });
  }

  public boolean isReady() {
    return false;
  }

  public void showAd(ViewGroup container) {
    mainHandler.post(new Runnable() {
      @Override
      public void run() {
        GMSplashAdListener current = listener;
        if (!destroyed && current != null) {
          current.onAdShowFail(new AdError(-2, "no splash ad loaded: nothing to show"));
        }
      }
    });
  }

  /** 0: no ad network served an ad. */
  public int getAdNetworkPlatformId() {
    return 0;
  }

  public void destroy() {
    destroyed = true;
    listener = null;
    mainHandler.removeCallbacksAndMessages(null);
  }
}
