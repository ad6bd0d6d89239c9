/*
 * Supplies ClassViewModel_AssistedFactory objects to Dagger. The static create wraps a ClassRepo
 * provider in this factory. Every get hands that provider, still unresolved, to newInstance for a
 * fresh assisted factory.
 */
package com.welverio.smartcampus.viewmodel;

import com.welverio.smartcampus.repo.ClassRepo;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ClassViewModel_AssistedFactory_Factory implements Factory<ClassViewModel_AssistedFactory> {
  private final Provider<ClassRepo> classRepoProvider;

  public ClassViewModel_AssistedFactory_Factory(Provider<ClassRepo> classRepoProvider) {
    this.classRepoProvider = classRepoProvider;
  }

  @Override
  public ClassViewModel_AssistedFactory get() {
    // No instance is kept, so repeated calls give separate factories.
    return newInstance(classRepoProvider);
  }

  public static ClassViewModel_AssistedFactory_Factory create(
      Provider<ClassRepo> classRepoProvider) {
    return new ClassViewModel_AssistedFactory_Factory(classRepoProvider);
  }

  public static ClassViewModel_AssistedFactory newInstance(Provider<ClassRepo> classRepo) {
    return new ClassViewModel_AssistedFactory(classRepo);
  }
}
