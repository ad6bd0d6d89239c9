// Stand-in for UltimateBarX (com.github.Zackratos:UltimateBarX, package com.zackratos.ultimatebarx.ultimatebarx),
// which the Maven registry here does not serve (it is published on JitPack only). Written from the app's call
// sites only: `statusBar { fitWindow / setFitWindow, light / setLight, background / setBackground }` on an
// activity and `BarBackground.newInstance().apply { color / setColor }`. It really applies what it is given to
// the activity's window (status bar colour, light icons, whether content lays out under the bar).
package com.zackratos.ultimatebarx.ultimatebarx.bean;

import android.graphics.Color;

/** The status bar's background; the app sets a colour (transparent until set). */
public class BarBackground {
  private int color = Color.TRANSPARENT;

  private BarBackground() {
  }

  public static BarBackground newInstance() {
    return new BarBackground();
  }

  public int getColor() {
    return color;
  }

  public void setColor(int color) {
    this.color = color;
  }
}
