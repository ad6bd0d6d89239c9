/*
 * Dagger factory for PLoginRegisterCodeViewModel_AssistedFactory that passes the PLoginRepo
 * provider along unresolved, so no repo is obtained until a view model is actually created.
 */
package com.welverio.smartcampus.parent.login;

import com.welverio.smartcampus.repo.PLoginRepo;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PLoginRegisterCodeViewModel_AssistedFactory_Factory implements Factory<PLoginRegisterCodeViewModel_AssistedFactory> {
  private final Provider<PLoginRepo> parentProvider;

  public PLoginRegisterCodeViewModel_AssistedFactory_Factory(Provider<PLoginRepo> parentProvider) {
    this.parentProvider = parentProvider;
  }

  @Override
  public PLoginRegisterCodeViewModel_AssistedFactory get() {
    // Each call builds a new assisted factory, and all of them share the same provider.
    return newInstance(parentProvider);
  }

  public static PLoginRegisterCodeViewModel_AssistedFactory_Factory create(
      Provider<PLoginRepo> parentProvider) {
    return new PLoginRegisterCodeViewModel_AssistedFactory_Factory(parentProvider);
  }

  /**
   * This static entry lets callers build the assisted factory without holding a factory instance.
   */
  public static PLoginRegisterCodeViewModel_AssistedFactory newInstance(Provider<PLoginRepo> parent) {
    return new PLoginRegisterCodeViewModel_AssistedFactory(parent);
  }
}
