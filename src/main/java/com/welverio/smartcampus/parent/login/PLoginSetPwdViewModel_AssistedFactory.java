/*
 * Builds PLoginSetPwdViewModel for Hilt's ViewModel factory, taking a PLoginRepo from the stored
 * provider each time create runs.
 */
package com.welverio.smartcampus.parent.login;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.SavedStateHandle;

import com.welverio.smartcampus.repo.PLoginRepo;

import javax.inject.Inject;
import javax.inject.Provider;

public final class PLoginSetPwdViewModel_AssistedFactory implements ViewModelAssistedFactory<PLoginSetPwdViewModel> {
  private final Provider<PLoginRepo> parent;

  @Inject
  PLoginSetPwdViewModel_AssistedFactory(Provider<PLoginRepo> parent) {
    this.parent = parent;
  }

  @Override
  public PLoginSetPwdViewModel create(SavedStateHandle arg0) {
    // The SavedStateHandle goes unused, and the repo is fetched per call, so the provider's
    // scoping decides whether view models share one repo.
    return new PLoginSetPwdViewModel(parent.get());
  }
}
