package com.welverio.smartcampus.viewmodel;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.SavedStateHandle;

import com.welverio.smartcampus.repo.SplashRepo;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * Builds SplashViewModel instances on demand. It holds a SplashRepo provider and resolves a repo
 * from it inside each create call, not when this factory is built.
 */
public final class SplashViewModel_AssistedFactory implements ViewModelAssistedFactory<SplashViewModel> {
  private final Provider<SplashRepo> splashRepo;

  @Inject
  SplashViewModel_AssistedFactory(Provider<SplashRepo> splashRepo) {
    this.splashRepo = splashRepo;
  }

  @Override
  public SplashViewModel create(SavedStateHandle savedStateHandle) {
    // The saved-state handle is not passed on; only the repo reaches the view model.
    return new SplashViewModel(splashRepo.get());
  }
}
