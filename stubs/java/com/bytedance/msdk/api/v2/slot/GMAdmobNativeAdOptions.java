// Stand-in for the GroMore/Pangle mediation ad SDK (com.bytedance.msdk), which the Maven registry here does not
// serve (it comes only from ByteDance's own repository). Written from the app's call sites only (AdActivity,
// CSplashFragment; notes/deps.md "GroMore / Pangle"). A plain stand-in: there is no ad network here, so it shows
// no ad: loads report a failure (no ad inventory) on the main looper, and nothing is ever ready to show.
package com.bytedance.msdk.api.v2.slot;

/**
 * Admob native-ad options for a banner slot; the app passes GMAdOptionUtil's default on unchanged.
 * The type name follows the app's call GMAdOptionUtil.getAdmobNativeAdOptions().
 */
public class GMAdmobNativeAdOptions {
  GMAdmobNativeAdOptions() {
  }
}
