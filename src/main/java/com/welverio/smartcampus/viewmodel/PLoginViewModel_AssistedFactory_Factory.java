/*
 * Supplies PLoginViewModel_AssistedFactory objects to Dagger. The static create wraps a PLoginRepo
 * provider in this factory. Each get passes that provider, unresolved, to newInstance for a new
 * assisted factory.
 */
package com.welverio.smartcampus.viewmodel;

import com.welverio.smartcampus.repo.PLoginRepo;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PLoginViewModel_AssistedFactory_Factory implements Factory<PLoginViewModel_AssistedFactory> {
  private final Provider<PLoginRepo> parentProvider;

  public PLoginViewModel_AssistedFactory_Factory(Provider<PLoginRepo> parentProvider) {
    this.parentProvider = parentProvider;
  }

  @Override
  public PLoginViewModel_AssistedFactory get() {
    // A fresh assisted factory is made on every call.
    return newInstance(parentProvider);
  }

  public static PLoginViewModel_AssistedFactory_Factory create(
      Provider<PLoginRepo> parentProvider) {
    return new PLoginViewModel_AssistedFactory_Factory(parentProvider);
  }

  public static PLoginViewModel_AssistedFactory newInstance(Provider<PLoginRepo> parent) {
    return new PLoginViewModel_AssistedFactory(parent);
  }
}
