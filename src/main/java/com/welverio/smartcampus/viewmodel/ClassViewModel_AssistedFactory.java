package com.welverio.smartcampus.viewmodel;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.SavedStateHandle;

import com.welverio.smartcampus.repo.ClassRepo;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * Builds ClassViewModel instances on demand. It stores a ClassRepo provider and pulls a repo from
 * it each time create runs, not when the factory is built.
 */
public final class ClassViewModel_AssistedFactory implements ViewModelAssistedFactory<ClassViewModel> {
  private final Provider<ClassRepo> classRepo;

  @Inject
  ClassViewModel_AssistedFactory(Provider<ClassRepo> classRepo) {
    this.classRepo = classRepo;
  }

  @Override
  public ClassViewModel create(SavedStateHandle savedStateHandle) {
    // The SavedStateHandle goes unused; ClassViewModel takes only the repo.
    return new ClassViewModel(classRepo.get());
  }
}
