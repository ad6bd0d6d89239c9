package com.welverio.smartcampus.viewmodel;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.SavedStateHandle;

import com.welverio.smartcampus.repo.TLoginRepo;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * Builds TLoginViewModel instances on demand. It holds a TLoginRepo provider named teacher and
 * resolves it within each create call, so every view model triggers its own repo lookup.
 */
public final class TLoginViewModel_AssistedFactory implements ViewModelAssistedFactory<TLoginViewModel> {
  private final Provider<TLoginRepo> teacher;

  @Inject
  TLoginViewModel_AssistedFactory(Provider<TLoginRepo> teacher) {
    this.teacher = teacher;
  }

  @Override
  public TLoginViewModel create(SavedStateHandle savedStateHandle) {
    // The SavedStateHandle is ignored; only the repo from teacher is passed on.
    return new TLoginViewModel(teacher.get());
  }
}
