package com.welverio.smartcampus.viewmodel;

import com.welverio.smartcampus.repo.UserRepo;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory for the assisted factory. It keeps the provider, not a UserRepo.
 */
public final class UserViewModel_AssistedFactory_Factory implements Factory<UserViewModel_AssistedFactory> {
  private final Provider<UserRepo> userRepoProvider;

  public UserViewModel_AssistedFactory_Factory(Provider<UserRepo> userRepoProvider) {
    this.userRepoProvider = userRepoProvider;
  }

  @Override
  public UserViewModel_AssistedFactory get() {
    // Passing the provider defers building any UserRepo until a ViewModel is created.
    return newInstance(userRepoProvider);
  }

  public static UserViewModel_AssistedFactory_Factory create(Provider<UserRepo> userRepoProvider) {
    return new UserViewModel_AssistedFactory_Factory(userRepoProvider);
  }

  /**
   * A static path lets the component construct without this factory.
   */
  public static UserViewModel_AssistedFactory newInstance(Provider<UserRepo> userRepo) {
    return new UserViewModel_AssistedFactory(userRepo);
  }
}
