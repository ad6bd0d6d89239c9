// Stand-in for the GroMore/Pangle mediation ad SDK (com.bytedance.msdk), which the Maven registry here does not
// serve (it comes only from ByteDance's own repository). Written from the app's call sites only (AdActivity,
// CSplashFragment; notes/deps.md "GroMore / Pangle"). A plain stand-in: there is no ad network here, so it shows
// no ad: loads report a failure (no ad inventory) on the main looper, and nothing is ever ready to show.
package com.bytedance.msdk.api.v2.slot;

/** The banner request the app builds: size, close button, per-network options, sound. */
public class GMAdSlotBanner {
  private final int bannerSize;
  private final int imageWidth;
  private final int imageHeight;
  private final boolean allowShowCloseBtn;
  private final GMAdSlotGDTOption gdtOption;
  private final boolean bidNotify;
  private final GMAdmobNativeAdOptions admobNativeAdOptions;
  private final boolean muted;

  GMAdSlotBanner(Builder b) {
    this.bannerSize = b.bannerSize;
    this.imageWidth = b.imageWidth;
    this.imageHeight = b.imageHeight;
    this.allowShowCloseBtn = b.allowShowCloseBtn;
    this.gdtOption = b.gdtOption;
    this.bidNotify = b.bidNotify;
    this.admobNativeAdOptions = b.admobNativeAdOptions;
    this.muted = b.muted;
  }

  public static class Builder {
    private int bannerSize;
    private int imageWidth;
    private int imageHeight;
    private boolean allowShowCloseBtn;
    private GMAdSlotGDTOption gdtOption;
    private boolean bidNotify;
    private GMAdmobNativeAdOptions admobNativeAdOptions;
    private boolean muted;

    public Builder setBannerSize(int bannerSize) {
      this.bannerSize = bannerSize;
      return this;
    }

    public Builder setImageAdSize(int width, int height) {
      this.imageWidth = width;
      this.imageHeight = height;
      return this;
    }

    public Builder setAllowShowCloseBtn(boolean allow) {
      this.allowShowCloseBtn = allow;
      return this;
    }

    public Builder setGMAdSlotGDTOption(GMAdSlotGDTOption option) {
      this.gdtOption = option;
      return this;
    }

    public Builder setBidNotify(boolean bidNotify) {
      this.bidNotify = bidNotify;
      return this;
    }

    public Builder setAdmobNativeAdOptions(GMAdmobNativeAdOptions options) {
      this.admobNativeAdOptions = options;
      return this;
    }

    public Builder setMuted(boolean muted) {
      this.muted = muted;
      return this;
    }

    public GMAdSlotBanner build() {
      return new GMAdSlotBanner(this);
    }
  }
}
