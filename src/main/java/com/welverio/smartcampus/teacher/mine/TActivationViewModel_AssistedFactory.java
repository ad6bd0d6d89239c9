/*
 * Builds TActivationViewModel instances on demand. It keeps a PickupRepo provider and asks it for
 * a repo each time create runs, so the repo is resolved per view model rather than when this
 * factory is built.
 */
package com.welverio.smartcampus.teacher.mine;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.SavedStateHandle;

import com.welverio.smartcampus.repo.PickupRepo;

import javax.inject.Inject;
import javax.inject.Provider;

public final class TActivationViewModel_AssistedFactory implements ViewModelAssistedFactory<TActivationViewModel> {
  private final Provider<PickupRepo> pickupRepo;

  @Inject
  TActivationViewModel_AssistedFactory(Provider<PickupRepo> pickupRepo) {
    this.pickupRepo = pickupRepo;
  }

  @Override
  public TActivationViewModel create(SavedStateHandle savedStateHandle) {
    // The SavedStateHandle argument is not used; the view model receives only the repo.
    return new TActivationViewModel(pickupRepo.get());
  }
}
