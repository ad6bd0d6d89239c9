// Stand-in for UltimateBarX (com.github.Zackratos:UltimateBarX, package com.zackratos.ultimatebarx.ultimatebarx),
// which the Maven registry here does not serve (it is published on JitPack only). Written from the app's call
// sites only: `statusBar { fitWindow / setFitWindow, light / setLight, background / setBackground }` on an
// activity and `BarBackground.newInstance().apply { color / setColor }`. It really applies what it is given to
// the activity's window (status bar colour, light icons, whether content lays out under the bar).
package com.zackratos.ultimatebarx.ultimatebarx;

import com.zackratos.ultimatebarx.ultimatebarx.bean.BarBackground;

/**
 * The receiver of the statusBar { } block. Written in Java so that Kotlin callers can use both the
 * property form (fitWindow = true) and the setter form (setFitWindow(true)), as the app does. Only
 * what the block sets is applied; anything left unset keeps the window's current state.
 */
public class BarConfig {
  private Boolean fitWindow;
  private Boolean light;
  private BarBackground background;

  BarConfig() {
  }

  /** True: content is laid out below the status bar; false: content extends under it. */
  public boolean getFitWindow() {
    return fitWindow != null && fitWindow;
  }

  public void setFitWindow(boolean fitWindow) {
    this.fitWindow = fitWindow;
  }

  /** True: dark status bar icons, for a light bar background. */
  public boolean getLight() {
    return light != null && light;
  }

  public void setLight(boolean light) {
    this.light = light;
  }

  public BarBackground getBackground() {
    return background;
  }

  public void setBackground(BarBackground background) {
    this.background = background;
  }

  boolean isFitWindowSet() {
    return fitWindow != null;
  }

  boolean isLightSet() {
    return light != null;
  }
}
