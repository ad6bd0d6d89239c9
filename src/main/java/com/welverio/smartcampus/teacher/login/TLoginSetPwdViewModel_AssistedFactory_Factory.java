/*
 * Dagger factory that produces TLoginSetPwdViewModel_AssistedFactory. It passes the TLoginRepo
 * provider through untouched, so the repository is obtained only when a view model is actually
 * created.
 */
package com.welverio.smartcampus.teacher.login;

import com.welverio.smartcampus.repo.TLoginRepo;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TLoginSetPwdViewModel_AssistedFactory_Factory implements Factory<TLoginSetPwdViewModel_AssistedFactory> {
  private final Provider<TLoginRepo> teacherProvider;

  public TLoginSetPwdViewModel_AssistedFactory_Factory(Provider<TLoginRepo> teacherProvider) {
    this.teacherProvider = teacherProvider;
  }

  @Override
  public TLoginSetPwdViewModel_AssistedFactory get() {
    // The provider, not a resolved TLoginRepo, is forwarded. get() on it happens later, inside the
    // assisted factory's create.
    return newInstance(teacherProvider);
  }

  /**
   * Static wiring point for building this factory from a TLoginRepo provider.
   */
  public static TLoginSetPwdViewModel_AssistedFactory_Factory create(
      Provider<TLoginRepo> teacherProvider) {
    return new TLoginSetPwdViewModel_AssistedFactory_Factory(teacherProvider);
  }

  /**
   * Calls the package-private assisted factory constructor, which is reachable because both
   * classes live in this package.
   */
  public static TLoginSetPwdViewModel_AssistedFactory newInstance(Provider<TLoginRepo> teacher) {
    return new TLoginSetPwdViewModel_AssistedFactory(teacher);
  }
}
