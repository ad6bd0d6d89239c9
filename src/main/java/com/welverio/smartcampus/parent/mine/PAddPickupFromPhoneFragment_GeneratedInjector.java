/*
 * Single method through which a Hilt component injects a PAddPickupFromPhoneFragment's
 * dependencies.
 */
package com.welverio.smartcampus.parent.mine;

public interface PAddPickupFromPhoneFragment_GeneratedInjector {
  void injectPAddPickupFromPhoneFragment(PAddPickupFromPhoneFragment pAddPickupFromPhoneFragment);
}
