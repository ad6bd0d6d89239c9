package com.welverio.smartcampus.viewmodel;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.SavedStateHandle;

import com.welverio.smartcampus.repo.SchoolRepo;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * Builds SchoolViewModel instances on demand. It holds a SchoolRepo provider and fetches a repo
 * from it on each create call, rather than when this factory is constructed.
 */
public final class SchoolViewModel_AssistedFactory implements ViewModelAssistedFactory<SchoolViewModel> {
  private final Provider<SchoolRepo> schoolRepo;

  @Inject
  SchoolViewModel_AssistedFactory(Provider<SchoolRepo> schoolRepo) {
    this.schoolRepo = schoolRepo;
  }

  @Override
  public SchoolViewModel create(SavedStateHandle savedStateHandle) {
    // The SavedStateHandle is unused; SchoolViewModel receives only the repo.
    return new SchoolViewModel(schoolRepo.get());
  }
}
