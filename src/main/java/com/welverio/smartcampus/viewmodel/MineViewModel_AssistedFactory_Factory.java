/*
 * Supplies MineViewModel_AssistedFactory objects to Dagger. The static create wraps a MineRepo
 * provider in this factory. Each get passes that provider to newInstance, which returns a new
 * assisted factory.
 */
package com.welverio.smartcampus.viewmodel;

import com.welverio.smartcampus.repo.MineRepo;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MineViewModel_AssistedFactory_Factory implements Factory<MineViewModel_AssistedFactory> {
  private final Provider<MineRepo> mineRepoProvider;

  public MineViewModel_AssistedFactory_Factory(Provider<MineRepo> mineRepoProvider) {
    this.mineRepoProvider = mineRepoProvider;
  }

  @Override
  public MineViewModel_AssistedFactory get() {
    // The provider is forwarded as is, not resolved here.
    return newInstance(mineRepoProvider);
  }

  public static MineViewModel_AssistedFactory_Factory create(Provider<MineRepo> mineRepoProvider) {
    return new MineViewModel_AssistedFactory_Factory(mineRepoProvider);
  }

  public static MineViewModel_AssistedFactory newInstance(Provider<MineRepo> mineRepo) {
    return new MineViewModel_AssistedFactory(mineRepo);
  }
}
