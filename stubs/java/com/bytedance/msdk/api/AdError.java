// Stand-in for the GroMore/Pangle mediation ad SDK (com.bytedance.msdk), which the Maven registry here does not
// serve (it comes only from ByteDance's own repository). Written from the app's call sites only (AdActivity,
// CSplashFragment; notes/deps.md "GroMore / Pangle"). A plain stand-in: there is no ad network here, so it shows
// no ad: loads report a failure (no ad inventory) on the main looper, and nothing is ever ready to show.
package com.bytedance.msdk.api;

/** Why an ad could not be loaded or shown; the app only logs it. */
public class AdError {
  private final int code;
  private final String message;

  public AdError(int code, String message) {
    this.code = code;
    this.message = message;
  }

  @Override
  public String toString() {
    return "AdError{code=" + code + ", message=" + message + "}";
  }
}
