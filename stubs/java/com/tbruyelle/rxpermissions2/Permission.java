// Stand-in for RxPermissions (com.github.tbruyelle:rxpermissions, package com.tbruyelle.rxpermissions2), which the
// Maven registry here does not serve (it is published on JitPack only). Written from the app's call sites only
// (grep RxPermissions / Permission in src/main/java; notes/deps.md "Small ones"). It does the real work: checks
// with ContextCompat.checkSelfPermission and asks the system through a headless fragment of the caller.
package com.tbruyelle.rxpermissions2;

/**
 * The outcome for one permission, or for several folded together by requestEachCombined (then
 * name is the requested names joined with ", ", granted means all were granted, and
 * shouldShowRequestPermissionRationale means at least one denied permission may still be asked
 * for).
 */
public class Permission {
  public final String name;
  public final boolean granted;
  public final boolean shouldShowRequestPermissionRationale;

  Permission(String name, boolean granted, boolean shouldShowRequestPermissionRationale) {
    this.name = name;
    this.granted = granted;
    this.shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale;
  }

  @Override
  public String toString() {
    return "Permission{name='" + name + "', granted=" + granted
        + ", shouldShowRequestPermissionRationale=" + shouldShowRequestPermissionRationale + "}";
  }
}
