// Stand-in for the GroMore/Pangle mediation ad SDK (com.bytedance.msdk), which the Maven registry here does not
// serve (it comes only from ByteDance's own repository). Written from the app's call sites only (AdActivity,
// CSplashFragment; notes/deps.md "GroMore / Pangle"). A plain stand-in: there is no ad network here, so it shows
// no ad: loads report a failure (no ad inventory) on the main looper, and nothing is ever ready to show.
package com.bytedance.msdk.api.v2.ad.splash;

import com.bytedance.msdk.api.AdError;

public interface GMSplashAdListener {
  void onAdClicked();

  void onAdShow();

  void onAdShowFail(AdError adError);

  void onAdSkip();

  void onAdDismiss();
}
