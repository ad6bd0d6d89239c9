/*
 * Supplies SchoolViewModel_AssistedFactory objects to Dagger. The static create wraps a SchoolRepo
 * provider in this factory. Each get hands that provider, unresolved, to newInstance, so the repo
 * lookup is deferred until a view model is created.
 */
package com.welverio.smartcampus.viewmodel;

import com.welverio.smartcampus.repo.SchoolRepo;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SchoolViewModel_AssistedFactory_Factory implements Factory<SchoolViewModel_AssistedFactory> {
  private final Provider<SchoolRepo> schoolRepoProvider;

  public SchoolViewModel_AssistedFactory_Factory(Provider<SchoolRepo> schoolRepoProvider) {
    this.schoolRepoProvider = schoolRepoProvider;
  }

  @Override
  public SchoolViewModel_AssistedFactory get() {
    // Each call yields a separate assisted factory; none is reused.
    return newInstance(schoolRepoProvider);
  }

  public static SchoolViewModel_AssistedFactory_Factory create(
      Provider<SchoolRepo> schoolRepoProvider) {
    return new SchoolViewModel_AssistedFactory_Factory(schoolRepoProvider);
  }

  public static SchoolViewModel_AssistedFactory newInstance(Provider<SchoolRepo> schoolRepo) {
    return new SchoolViewModel_AssistedFactory(schoolRepo);
  }
}
