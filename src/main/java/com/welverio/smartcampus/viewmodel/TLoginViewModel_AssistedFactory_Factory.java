package com.welverio.smartcampus.viewmodel;

import com.welverio.smartcampus.repo.TLoginRepo;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory for the assisted factory. It keeps the provider, not a TLoginRepo.
 */
public final class TLoginViewModel_AssistedFactory_Factory implements Factory<TLoginViewModel_AssistedFactory> {
  private final Provider<TLoginRepo> teacherProvider;

  public TLoginViewModel_AssistedFactory_Factory(Provider<TLoginRepo> teacherProvider) {
    this.teacherProvider = teacherProvider;
  }

  @Override
  public TLoginViewModel_AssistedFactory get() {
    // Passing the provider defers building any TLoginRepo until a ViewModel is created.
    return newInstance(teacherProvider);
  }

  public static TLoginViewModel_AssistedFactory_Factory create(
      Provider<TLoginRepo> teacherProvider) {
    return new TLoginViewModel_AssistedFactory_Factory(teacherProvider);
  }

  /**
   * A static path lets the component construct without this factory.
   */
  public static TLoginViewModel_AssistedFactory newInstance(Provider<TLoginRepo> teacher) {
    return new TLoginViewModel_AssistedFactory(teacher);
  }
}
