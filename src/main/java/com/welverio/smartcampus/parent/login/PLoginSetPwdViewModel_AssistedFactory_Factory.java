/*
 * Dagger factory for PLoginSetPwdViewModel_AssistedFactory that passes the PLoginRepo provider
 * along unresolved, so no repo is obtained until a view model is actually created.
 */
package com.welverio.smartcampus.parent.login;

import com.welverio.smartcampus.repo.PLoginRepo;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PLoginSetPwdViewModel_AssistedFactory_Factory implements Factory<PLoginSetPwdViewModel_AssistedFactory> {
  private final Provider<PLoginRepo> parentProvider;

  public PLoginSetPwdViewModel_AssistedFactory_Factory(Provider<PLoginRepo> parentProvider) {
    this.parentProvider = parentProvider;
  }

  @Override
  public PLoginSetPwdViewModel_AssistedFactory get() {
    // Each call builds a new assisted factory, and all of them share the same provider.
    return newInstance(parentProvider);
  }

  public static PLoginSetPwdViewModel_AssistedFactory_Factory create(
      Provider<PLoginRepo> parentProvider) {
    return new PLoginSetPwdViewModel_AssistedFactory_Factory(parentProvider);
  }

  /**
   * This static entry lets callers build the assisted factory without holding a factory instance.
   */
  public static PLoginSetPwdViewModel_AssistedFactory newInstance(Provider<PLoginRepo> parent) {
    return new PLoginSetPwdViewModel_AssistedFactory(parent);
  }
}
