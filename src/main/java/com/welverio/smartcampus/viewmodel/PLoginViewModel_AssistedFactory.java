package com.welverio.smartcampus.viewmodel;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.SavedStateHandle;

import com.welverio.smartcampus.repo.PLoginRepo;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * Builds PLoginViewModel instances on demand. It holds a PLoginRepo provider named parent and
 * resolves it within each create call, not at construction.
 */
public final class PLoginViewModel_AssistedFactory implements ViewModelAssistedFactory<PLoginViewModel> {
  private final Provider<PLoginRepo> parent;

  @Inject
  PLoginViewModel_AssistedFactory(Provider<PLoginRepo> parent) {
    this.parent = parent;
  }

  @Override
  public PLoginViewModel create(SavedStateHandle savedStateHandle) {
    // The SavedStateHandle is unused; only the resolved repo reaches the view model.
    return new PLoginViewModel(parent.get());
  }
}
