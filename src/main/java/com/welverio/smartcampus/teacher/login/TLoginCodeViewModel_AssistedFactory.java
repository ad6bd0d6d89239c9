/*
 * Lets Hilt's ViewModel machinery create a TLoginCodeViewModel. Each create call builds it around
 * a TLoginRepo taken from the injected provider.
 */
package com.welverio.smartcampus.teacher.login;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.SavedStateHandle;

import com.welverio.smartcampus.repo.TLoginRepo;

import javax.inject.Inject;
import javax.inject.Provider;

public final class TLoginCodeViewModel_AssistedFactory implements ViewModelAssistedFactory<TLoginCodeViewModel> {
  /**
   * Kept as a Provider, so the repository is fetched when a view model is created, not when this
   * factory is built.
   */
  private final Provider<TLoginRepo> teacher;

  @Inject
  TLoginCodeViewModel_AssistedFactory(Provider<TLoginRepo> teacher) {
    this.teacher = teacher;
  }

  @Override
  public TLoginCodeViewModel create(SavedStateHandle handle) {
    // The view model's constructor takes only the repository.
    return new TLoginCodeViewModel(teacher.get());
  }
}
