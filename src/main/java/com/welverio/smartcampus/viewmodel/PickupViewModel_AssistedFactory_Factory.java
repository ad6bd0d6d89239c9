/*
 * Supplies PickupViewModel_AssistedFactory objects to Dagger. The static create wraps a PickupRepo
 * provider in this factory. Each get forwards that provider unresolved to newInstance, so the repo
 * is resolved later, inside the assisted factory.
 */
package com.welverio.smartcampus.viewmodel;

import com.welverio.smartcampus.repo.PickupRepo;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PickupViewModel_AssistedFactory_Factory implements Factory<PickupViewModel_AssistedFactory> {
  private final Provider<PickupRepo> pickupRepoProvider;

  public PickupViewModel_AssistedFactory_Factory(Provider<PickupRepo> pickupRepoProvider) {
    this.pickupRepoProvider = pickupRepoProvider;
  }

  @Override
  public PickupViewModel_AssistedFactory get() {
    // Builds a new assisted factory on each call, with no caching.
    return newInstance(pickupRepoProvider);
  }

  public static PickupViewModel_AssistedFactory_Factory create(
      Provider<PickupRepo> pickupRepoProvider) {
    return new PickupViewModel_AssistedFactory_Factory(pickupRepoProvider);
  }

  public static PickupViewModel_AssistedFactory newInstance(Provider<PickupRepo> pickupRepo) {
    return new PickupViewModel_AssistedFactory(pickupRepo);
  }
}
