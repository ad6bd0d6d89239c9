/*
 * Dagger factory that produces TLoginPwdViewModel_AssistedFactory. It hands over the TLoginRepo
 * provider as-is, so repository lookup waits until a view model is built.
 */
package com.welverio.smartcampus.teacher.login;

import com.welverio.smartcampus.repo.TLoginRepo;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TLoginPwdViewModel_AssistedFactory_Factory implements Factory<TLoginPwdViewModel_AssistedFactory> {
  private final Provider<TLoginRepo> teacherProvider;

  public TLoginPwdViewModel_AssistedFactory_Factory(Provider<TLoginRepo> teacherProvider) {
    this.teacherProvider = teacherProvider;
  }

  @Override
  public TLoginPwdViewModel_AssistedFactory get() {
    // Forwards the provider rather than its value. No TLoginRepo exists until the assisted
    // factory's create is called.
    return newInstance(teacherProvider);
  }

  /**
   * Static wiring point taking the TLoginRepo provider.
   */
  public static TLoginPwdViewModel_AssistedFactory_Factory create(
      Provider<TLoginRepo> teacherProvider) {
    return new TLoginPwdViewModel_AssistedFactory_Factory(teacherProvider);
  }

  /**
   * Reaches the package-private constructor of the assisted factory because both classes share
   * this package.
   */
  public static TLoginPwdViewModel_AssistedFactory newInstance(Provider<TLoginRepo> teacher) {
    return new TLoginPwdViewModel_AssistedFactory(teacher);
  }
}
