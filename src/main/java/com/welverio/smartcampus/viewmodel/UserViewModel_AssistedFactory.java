package com.welverio.smartcampus.viewmodel;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.SavedStateHandle;

import com.welverio.smartcampus.repo.UserRepo;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * Builds UserViewModel on request. The SavedStateHandle argument is ignored.
 */
public final class UserViewModel_AssistedFactory implements ViewModelAssistedFactory<UserViewModel> {
  private final Provider<UserRepo> userRepo;

  @Inject
  UserViewModel_AssistedFactory(Provider<UserRepo> userRepo) {
    this.userRepo = userRepo;
  }

  @Override
  public UserViewModel create(SavedStateHandle savedStateHandle) {
    // Provider is queried per creation, so UserRepo's scope decides whether instances are
    // shared.
    return new UserViewModel(userRepo.get());
  }
}
