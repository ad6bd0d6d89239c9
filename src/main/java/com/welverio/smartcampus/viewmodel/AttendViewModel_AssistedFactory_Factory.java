/*
 * Supplies AttendViewModel_AssistedFactory objects to Dagger. The static create wraps an
 * AttendRepo provider in this factory. Each get passes that provider unresolved to newInstance, so
 * the repo is only fetched later, when a view model is made.
 */
package com.welverio.smartcampus.viewmodel;

import com.welverio.smartcampus.repo.AttendRepo;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AttendViewModel_AssistedFactory_Factory implements Factory<AttendViewModel_AssistedFactory> {
  private final Provider<AttendRepo> attendRepoProvider;

  public AttendViewModel_AssistedFactory_Factory(Provider<AttendRepo> attendRepoProvider) {
    this.attendRepoProvider = attendRepoProvider;
  }

  @Override
  public AttendViewModel_AssistedFactory get() {
    // Builds a new assisted factory on every call, with no caching.
    return newInstance(attendRepoProvider);
  }

  public static AttendViewModel_AssistedFactory_Factory create(Provider<AttendRepo> attendRepoProvider) {
    return new AttendViewModel_AssistedFactory_Factory(attendRepoProvider);
  }

  public static AttendViewModel_AssistedFactory newInstance(Provider<AttendRepo> attendRepo) {
    return new AttendViewModel_AssistedFactory(attendRepo);
  }
}
