/*
 * Builds AttendViewModel instances on demand. It holds an AttendRepo provider and resolves a repo
 * from it on every create call, so the repo is not fetched when this factory is constructed.
 */
package com.welverio.smartcampus.viewmodel;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.SavedStateHandle;

import com.welverio.smartcampus.repo.AttendRepo;

import javax.inject.Inject;
import javax.inject.Provider;

public final class AttendViewModel_AssistedFactory implements ViewModelAssistedFactory<AttendViewModel> {
  private final Provider<AttendRepo> attendRepo;

  @Inject
  AttendViewModel_AssistedFactory(Provider<AttendRepo> attendRepo) {
    this.attendRepo = attendRepo;
  }

  @Override
  public AttendViewModel create(SavedStateHandle savedStateHandle) {
    // The saved-state handle is ignored; only the repo reaches the view model.
    return new AttendViewModel(attendRepo.get());
  }
}
