// Stand-in for the GroMore/Pangle mediation ad SDK (com.bytedance.msdk), which the Maven registry here does not
// serve (it comes only from ByteDance's own repository). Written from the app's call sites only (AdActivity,
// CSplashFragment; notes/deps.md "GroMore / Pangle"). A plain stand-in: there is no ad network here, so it shows
// no ad: loads report a failure (no ad inventory) on the main looper, and nothing is ever ready to show.
package com.bytedance.msdk.api.v2.slot;

/** The splash request the app builds: image size, preload, sound, timeout, button and download styles. */
public class GMAdSlotSplash {
  private final int imageWidth;
  private final int imageHeight;
  private final boolean splashPreLoad;
  private final boolean muted;
  private final int timeOut;
  private final int splashButtonType;
  private final int downloadType;
  private final boolean splashShakeButton;

  GMAdSlotSplash(Builder b) {
    this.imageWidth = b.imageWidth;
    this.imageHeight = b.imageHeight;
    this.splashPreLoad = b.splashPreLoad;
    this.muted = b.muted;
    this.timeOut = b.timeOut;
    this.splashButtonType = b.splashButtonType;
    this.downloadType = b.downloadType;
    this.splashShakeButton = b.splashShakeButton;
  }

  public static class Builder {
    private int imageWidth;
    private int imageHeight;
    private boolean splashPreLoad;
    private boolean muted;
    private int timeOut;
    private int splashButtonType;
    private int downloadType;
    private boolean splashShakeButton;

    public Builder setImageAdSize(int width, int height) {
      this.imageWidth = width;
      this.imageHeight = height;
      return this;
    }

    public Builder setSplashPreLoad(boolean preLoad) {
      this.splashPreLoad = preLoad;
      return this;
    }

    public Builder setMuted(boolean muted) {
      this.muted = muted;
      return this;
    }

    public Builder setTimeOut(int timeOutMillis) {
      this.timeOut = timeOutMillis;
      return this;
    }

    public Builder setSplashButtonType(int type) {
      this.splashButtonType = type;
      return this;
    }

    public Builder setDownloadType(int type) {
      this.downloadType = type;
      return this;
    }

    public Builder setSplashShakeButton(boolean shake) {
      this.splashShakeButton = shake;
      return this;
    }

    public GMAdSlotSplash build() {
      return new GMAdSlotSplash(this);
    }
  }
}
