/*
 * Builds PLoginRegisterCodeViewModel for Hilt's ViewModel factory, taking a PLoginRepo from the
 * stored provider each time create runs.
 */
package com.welverio.smartcampus.parent.login;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.SavedStateHandle;

import com.welverio.smartcampus.repo.PLoginRepo;

import javax.inject.Inject;
import javax.inject.Provider;

public final class PLoginRegisterCodeViewModel_AssistedFactory implements ViewModelAssistedFactory<PLoginRegisterCodeViewModel> {
  private final Provider<PLoginRepo> parent;

  @Inject
  PLoginRegisterCodeViewModel_AssistedFactory(Provider<PLoginRepo> parent) {
    this.parent = parent;
  }

  @Override
  public PLoginRegisterCodeViewModel create(SavedStateHandle arg0) {
    // The SavedStateHandle goes unused, and the repo is fetched per call, so the provider's
    // scoping decides whether view models share one repo.
    return new PLoginRegisterCodeViewModel(parent.get());
  }
}
