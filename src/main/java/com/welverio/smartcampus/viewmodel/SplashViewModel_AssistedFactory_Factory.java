/*
 * Supplies SplashViewModel_AssistedFactory objects to Dagger. The static create wraps a SplashRepo
 * provider in this factory. Each get passes that provider, still unresolved, to newInstance, which
 * builds a fresh assisted factory that fetches the repo later.
 */
package com.welverio.smartcampus.viewmodel;

import com.welverio.smartcampus.repo.SplashRepo;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SplashViewModel_AssistedFactory_Factory implements Factory<SplashViewModel_AssistedFactory> {
  private final Provider<SplashRepo> splashRepoProvider;

  public SplashViewModel_AssistedFactory_Factory(Provider<SplashRepo> splashRepoProvider) {
    this.splashRepoProvider = splashRepoProvider;
  }

  @Override
  public SplashViewModel_AssistedFactory get() {
    // A new assisted factory is built on every call; nothing is cached.
    return newInstance(splashRepoProvider);
  }

  public static SplashViewModel_AssistedFactory_Factory create(
      Provider<SplashRepo> splashRepoProvider) {
    return new SplashViewModel_AssistedFactory_Factory(splashRepoProvider);
  }

  public static SplashViewModel_AssistedFactory newInstance(Provider<SplashRepo> splashRepo) {
    return new SplashViewModel_AssistedFactory(splashRepo);
  }
}
