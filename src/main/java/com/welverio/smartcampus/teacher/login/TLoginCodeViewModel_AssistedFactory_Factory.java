/*
 * Dagger factory that builds TLoginCodeViewModel_AssistedFactory. It forwards the TLoginRepo
 * provider unchanged, so resolving the repository is deferred to the assisted factory.
 */
package com.welverio.smartcampus.teacher.login;

import com.welverio.smartcampus.repo.TLoginRepo;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TLoginCodeViewModel_AssistedFactory_Factory implements Factory<TLoginCodeViewModel_AssistedFactory> {
  private final Provider<TLoginRepo> teacherProvider;

  public TLoginCodeViewModel_AssistedFactory_Factory(Provider<TLoginRepo> teacherProvider) {
    this.teacherProvider = teacherProvider;
  }

  @Override
  public TLoginCodeViewModel_AssistedFactory get() {
    // The provider itself is passed, not teacherProvider.get(). No TLoginRepo is created until the
    // assisted factory's create runs.
    return newInstance(teacherProvider);
  }

  /**
   * Static entry point for wiring this factory from a TLoginRepo provider.
   */
  public static TLoginCodeViewModel_AssistedFactory_Factory create(Provider<TLoginRepo> teacherProvider) {
    return new TLoginCodeViewModel_AssistedFactory_Factory(teacherProvider);
  }

  /**
   * Builds the assisted factory from a provider. It is usable because it shares this package with
   * that package-private constructor.
   */
  public static TLoginCodeViewModel_AssistedFactory newInstance(Provider<TLoginRepo> teacher) {
    return new TLoginCodeViewModel_AssistedFactory(teacher);
  }
}
