/*
 * Dagger factory for PChoosePickupViewModel_AssistedFactory that passes the PickupRepo provider
 * along unresolved, so no repo is obtained until a view model is actually created.
 */
package com.welverio.smartcampus.parent.mine;

import com.welverio.smartcampus.repo.PickupRepo;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PChoosePickupViewModel_AssistedFactory_Factory implements Factory<PChoosePickupViewModel_AssistedFactory> {
  private final Provider<PickupRepo> pickupRepoProvider;

  public PChoosePickupViewModel_AssistedFactory_Factory(Provider<PickupRepo> pickupRepoProvider) {
    this.pickupRepoProvider = pickupRepoProvider;
  }

  @Override
  public PChoosePickupViewModel_AssistedFactory get() {
    // Each call builds a new assisted factory, and all of them share the same provider.
    return newInstance(pickupRepoProvider);
  }

  public static PChoosePickupViewModel_AssistedFactory_Factory create(
      Provider<PickupRepo> pickupRepoProvider) {
    return new PChoosePickupViewModel_AssistedFactory_Factory(pickupRepoProvider);
  }

  /**
   * This static entry lets callers build the assisted factory without holding a factory instance.
   */
  public static PChoosePickupViewModel_AssistedFactory newInstance(
      Provider<PickupRepo> pickupRepo) {
    return new PChoosePickupViewModel_AssistedFactory(pickupRepo);
  }
}
