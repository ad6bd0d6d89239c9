/*
 * Single method through which a Hilt component injects a PAddPickupFragment's dependencies.
 */
package com.welverio.smartcampus.parent.mine;

public interface PAddPickupFragment_GeneratedInjector {
  void injectPAddPickupFragment(PAddPickupFragment pAddPickupFragment);
}
