package com.welverio.smartcampus.viewmodel;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.SavedStateHandle;

import com.welverio.smartcampus.repo.PickupRepo;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * Builds PickupViewModel instances on demand. It holds a PickupRepo provider and resolves a repo
 * from it on every create call, so nothing is fetched when the factory itself is made.
 */
public final class PickupViewModel_AssistedFactory implements ViewModelAssistedFactory<PickupViewModel> {
  private final Provider<PickupRepo> pickupRepo;

  @Inject
  PickupViewModel_AssistedFactory(Provider<PickupRepo> pickupRepo) {
    this.pickupRepo = pickupRepo;
  }

  @Override
  public PickupViewModel create(SavedStateHandle savedStateHandle) {
    // The saved-state handle is ignored; the view model gets only the repo.
    return new PickupViewModel(pickupRepo.get());
  }
}
