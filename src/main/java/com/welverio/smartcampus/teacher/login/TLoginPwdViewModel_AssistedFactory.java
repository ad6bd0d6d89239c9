/*
 * Lets Hilt's ViewModel machinery create a TLoginPwdViewModel. Each create call builds it around a
 * TLoginRepo taken from the injected provider.
 */
package com.welverio.smartcampus.teacher.login;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.SavedStateHandle;

import com.welverio.smartcampus.repo.TLoginRepo;

import javax.inject.Inject;
import javax.inject.Provider;

public final class TLoginPwdViewModel_AssistedFactory implements ViewModelAssistedFactory<TLoginPwdViewModel> {
  /**
   * Held as a Provider so the repository is resolved per view model creation, not at factory
   * construction.
   */
  private final Provider<TLoginRepo> teacher;

  @Inject
  TLoginPwdViewModel_AssistedFactory(Provider<TLoginRepo> teacher) {
    this.teacher = teacher;
  }

  @Override
  public TLoginPwdViewModel create(SavedStateHandle handle) {
    // Only the repository reaches the TLoginPwdViewModel constructor.
    return new TLoginPwdViewModel(teacher.get());
  }
}
