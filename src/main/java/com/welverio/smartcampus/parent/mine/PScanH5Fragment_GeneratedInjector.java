/*
 * Single method through which a Hilt component injects a PScanH5Fragment's dependencies.
 */
package com.welverio.smartcampus.parent.mine;

public interface PScanH5Fragment_GeneratedInjector {
  void injectPScanH5Fragment(PScanH5Fragment pScanH5Fragment);
}
