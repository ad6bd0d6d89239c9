/*
 * Supplies TActivationViewModel_AssistedFactory objects to Dagger. The static create wraps a
 * PickupRepo provider in this factory. Each get then passes that same provider, not a resolved
 * repo, to newInstance, which builds a fresh assisted factory.
 */
package com.welverio.smartcampus.teacher.mine;

import com.welverio.smartcampus.repo.PickupRepo;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TActivationViewModel_AssistedFactory_Factory implements Factory<TActivationViewModel_AssistedFactory> {
  private final Provider<PickupRepo> pickupRepoProvider;

  public TActivationViewModel_AssistedFactory_Factory(Provider<PickupRepo> pickupRepoProvider) {
    this.pickupRepoProvider = pickupRepoProvider;
  }

  @Override
  public TActivationViewModel_AssistedFactory get() {
    // Each call returns a new assisted factory; nothing is cached here.
    return newInstance(pickupRepoProvider);
  }

  public static TActivationViewModel_AssistedFactory_Factory create(
      Provider<PickupRepo> pickupRepoProvider) {
    return new TActivationViewModel_AssistedFactory_Factory(pickupRepoProvider);
  }

  /**
   * Shared by get and by callers that already hold a provider.
   */
  public static TActivationViewModel_AssistedFactory newInstance(Provider<PickupRepo> pickupRepo) {
    return new TActivationViewModel_AssistedFactory(pickupRepo);
  }
}
