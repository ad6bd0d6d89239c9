/*
 * Dagger factory for CMineChangePwdViewModel_AssistedFactory: it keeps the MineRepo provider and,
 * on each get, builds a new assisted factory around that same provider rather than around a
 * resolved repository.
 */
package com.welverio.smartcampus.common.mine;

import com.welverio.smartcampus.repo.MineRepo;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CMineChangePwdViewModel_AssistedFactory_Factory implements Factory<CMineChangePwdViewModel_AssistedFactory> {
  private final Provider<MineRepo> mineRepoProvider;

  public CMineChangePwdViewModel_AssistedFactory_Factory(Provider<MineRepo> mineRepoProvider) {
    this.mineRepoProvider = mineRepoProvider;
  }

  @Override
  public CMineChangePwdViewModel_AssistedFactory get() {
    return newInstance(mineRepoProvider);
  }

  public static CMineChangePwdViewModel_AssistedFactory_Factory create(
      Provider<MineRepo> mineRepoProvider) {
    return new CMineChangePwdViewModel_AssistedFactory_Factory(mineRepoProvider);
  }

  /**
   * The provider itself is passed along, so the repository is resolved only inside the assisted
   * factory's create.
   */
  public static CMineChangePwdViewModel_AssistedFactory newInstance(Provider<MineRepo> mineRepo) {
    return new CMineChangePwdViewModel_AssistedFactory(mineRepo);
  }
}
