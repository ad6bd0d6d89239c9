/*
 * Dagger factory for PLoginPwdViewModel_AssistedFactory that passes the PLoginRepo provider along
 * unresolved, so no repo is obtained until a view model is actually created.
 */
package com.welverio.smartcampus.parent.login;

import com.welverio.smartcampus.repo.PLoginRepo;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PLoginPwdViewModel_AssistedFactory_Factory implements Factory<PLoginPwdViewModel_AssistedFactory> {
  private final Provider<PLoginRepo> parentProvider;

  public PLoginPwdViewModel_AssistedFactory_Factory(Provider<PLoginRepo> parentProvider) {
    this.parentProvider = parentProvider;
  }

  @Override
  public PLoginPwdViewModel_AssistedFactory get() {
    // Each call builds a new assisted factory, and all of them share the same provider.
    return newInstance(parentProvider);
  }

  public static PLoginPwdViewModel_AssistedFactory_Factory create(
      Provider<PLoginRepo> parentProvider) {
    return new PLoginPwdViewModel_AssistedFactory_Factory(parentProvider);
  }

  /**
   * This static entry lets callers build the assisted factory without holding a factory instance.
   */
  public static PLoginPwdViewModel_AssistedFactory newInstance(Provider<PLoginRepo> parent) {
    return new PLoginPwdViewModel_AssistedFactory(parent);
  }
}
