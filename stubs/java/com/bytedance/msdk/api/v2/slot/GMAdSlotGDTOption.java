// Stand-in for the GroMore/Pangle mediation ad SDK (com.bytedance.msdk), which the Maven registry here does not
// serve (it comes only from ByteDance's own repository). Written from the app's call sites only (AdActivity,
// CSplashFragment; notes/deps.md "GroMore / Pangle"). A plain stand-in: there is no ad network here, so it shows
// no ad: loads report a failure (no ad inventory) on the main looper, and nothing is ever ready to show.
package com.bytedance.msdk.api.v2.slot;

import android.widget.FrameLayout;

/**
 * Options for the GDT network inside a banner slot; the app sets the logo layout. The type name is
 * taken from the app's calls GMAdOptionUtil.getGMAdSlotGDTOption() / setGMAdSlotGDTOption(..).
 */
public class GMAdSlotGDTOption {
  private final FrameLayout.LayoutParams nativeAdLogoParams;

  GMAdSlotGDTOption(Builder builder) {
    this.nativeAdLogoParams = builder.nativeAdLogoParams;
  }

  public static class Builder {
    private FrameLayout.LayoutParams nativeAdLogoParams;

    Builder() {
    }

    public Builder setNativeAdLogoParams(FrameLayout.LayoutParams params) {
      this.nativeAdLogoParams = params;
      return this;
    }

    public GMAdSlotGDTOption build() {
      return new GMAdSlotGDTOption(this);
    }
  }
}
